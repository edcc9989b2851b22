package imaging;

/**
 * A square convolution kernel with the factor that divides the weighted sum and the offset added
 * after it. The convolution loop itself is written out by the caller.
 */
public class ConvolutionMatrix {
    public double[][] matrix;
    public double factor = 1;
    public double offset = 0;

    public ConvolutionMatrix(int size) {
        // A size-by-size grid whose weights all start at 0.
        matrix = new double[size][size];
    }
}
