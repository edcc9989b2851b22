/*
 * Composes a cut-out image over a movie-style background and saves the result. onCreate loads the
 * image named by the launch Intent and scales it to fit the screen. Four gesture detectors update
 * shared fields (scaleFactor, rotationAngle, focusX/focusY, imageAlpha), and onTouch rebuilds the
 * top image's matrix from those fields on every event. Backgrounds come from five bundled
 * drawables or from images cached in BgImageStore; BgListLoadTask fills the store grid with server
 * URLs, and ImageDownloadTask downloads and caches the chosen one. Stickers are StickerView
 * children of the root layout, and saving renders that layout to a PNG that is handed to
 * ShareImage.
 */
package com.dalladex.backgroundremoverpro.Cut;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.backgroundremoverpro.MainActivity;
import com.dalladex.backgroundremoverpro.R;
import com.dalladex.backgroundremoverpro.ShareImage;
import com.dalladex.backgroundremoverpro.SubscriptionBgRemoverActivity;
import com.dalladex.backgroundremoverpro.Utils.HttpHandler;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdLoader;
import gestures.MoveGestureDetector;
import gestures.RotateGestureDetector;
import gestures.VerticalSwipeDetector;
import sticker.StickerView;
import storage.BgImageStore;

/**
 * Registers itself as the touch listener of the top image in onCreate, so every touch on the
 * cut-out image goes through onTouch below.
 */
public class MovieEffects extends AppCompatActivity implements OnTouchListener {
    /**
     * Created in onCreate with listeners that only change fields of this activity; onTouch feeds
     * each event to all four detectors before it reads those fields.
     */
    private ScaleGestureDetector scaleDetector;

    private RotateGestureDetector rotateDetector;

    private MoveGestureDetector moveDetector;
    private VerticalSwipeDetector alphaDetector;
    private LinearLayout bgStoreLayout;
    private ImageButton bgStoreCloseButton;
    private NumberProgressBar downloadProgressBar;
    ImageButton backgroundsButton, stickersButton, flipButton, saveButton;
    /**
     * True while the top image shows unflippedBitmap as it is; the flip button toggles it and
     * swaps in either a mirrored copy or the stored bitmap.
     */
    private Boolean flipped = true;
    TextView saveText, flipText, stickersText, backgroundsText,downloadText;

    private ImageView backgroundImage, topImage,downloadImageView;
    private HorizontalScrollView bgScroll;
    float density;
    RelativeLayout bgLayout;


    /**
     * Reset and rebuilt from scaleFactor, rotationAngle and the focus point on every touch event,
     * so it never accumulates older transforms.
     */
    private Matrix transformMatrix = new Matrix();
    /**
     * Starting zoom of the top image; PinchZoomListener keeps it within 0.1 to 5.0.
     */
    private float scaleFactor = .8f;
    private float minScale = 0.1f;

    /**
     * Degrees passed to postRotate in onTouch; RotateGestureListener changes it by subtracting
     * each rotation delta.
     */
    private float rotationAngle = 0.0f;
    /**
     * Point in the top image view where the scaled image's pivot point is placed; it starts at the
     * centre of the scaled bitmap, and PanGestureListener keeps it within 0..screenWidth and
     * 0..screenHeight.
     */
    private float focusX = 0.0f, focusY = 0.0f;
    /**
     * Passed to ImageView.setAlpha on each touch, where 0 is transparent and 255 is opaque.
     */
    private int imageAlpha = 255;
    private String stickerPrefix = null;


    /**
     * Holds the stickers currently on the canvas. onTop moves a sticker to the end of this list,
     * and onDelete removes it.
     */
    ArrayList<View> stickerViews;


    Context selfContext = this;

    /**
     * Indexed from 1 to match the background numbers, so slot 0 stays empty and the array is one
     * longer than the number of thumbnails.
     */
    ImageButton bgButtons[];
    ImageButton stickerButton;
    /**
     * Set to 66 each time the sticker palette opens; the palette then shows drawables sticker1
     * through sticker66.
     */
    int stickerCount = 0;
    /**
     * Number of stickers on the canvas, incremented in addSelectedImage and decremented in
     * onDelete. New stickers are refused once it is above 5, so at most six can be present.
     */
    int addedStickerCount = 0;
    Button yesButton, noButton;
    RelativeLayout rootLayout, downloadingLayout;
    StickerView selectedSticker;
    Bitmap originalImageBitmap;
    HorizontalScrollView stickerScroll;
    RelativeLayout exitLayout;
    /**
     * Request code that onActivityResult checks before it treats the result as a picked
     * background.
     */
    final int GALLERY_VALUE = 20;
    String selectedImagePath;
    int screenHeight, screenWidth;
    /**
     * Background numbers 1..5 are the drawables movie_bg_1..movie_bg_5, and number 6 and above map
     * to imageNames[number - 6]. In the store grid, position p is background number p + 6; for
     * example, position 2 is number 8.
     */
    int builtInBgCount = 5;
    Bitmap thumbnailBitmap;
    /**
     * Names of backgrounds already cached under the category MovieBgs. onCreate replaces this list
     * with the store's list, and loadBgThumbnails turns each entry into a thumbnail after the
     * built-in ones.
     */
    ArrayList<String> imageNames = new ArrayList<String>();
    ImageButton downloadCancelButton;
    BgImageStore bgImageStore;
    ProgressDialog progressDialog;
    /**
     * Static, so it survives the activity being finished and started again. onCreate sets it to
     * the stored premium flag, and onRestart sets it after one restart, so the activity is
     * restarted at most once.
     */
    public static boolean hasRecalled = false;

    /**
     * The response must be a JSON object holding an array under the category name, where each
     * element has an image_url string.
     */
    String bg_list_url = "http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/bg_echo_movies_images.json";
    /**
     * Filled by BgListLoadTask and read by BgThumbnailAdapter.getCount, so the grid shows one cell
     * per URL.
     */
    private ArrayList<String> bgUrls = new ArrayList<String>();

    private GridView gridView;
    private BgThumbnailAdapter bgAdapter;
    private String bgCategory;
    private String logTag = "BgStore";
    private String bgImagePrefix;

    /**
     * Used only as the name of the boolean entry in the BgRemoverMyPref preferences that holds the
     * subscription flag.
     */
    private static final String key =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsE66LGX/eLPHAGp4OnarzAlxqga5y1e7DogTETqi6GQHsphXem1g52cyIdYiIxljb9TdzQUD+BfDwdGEFmf8F2llf0DV4MS3vWK/WxnwE1Cz/vFU1kKBU1oaiE+BBBRK9nc/X5h05HC9RgK6AAFskOtDsUfocmf1a70/B07FTODiWc9PQrt1tLRrCc14oJjESQSGWqroPYpZPrySjNfo3GMGw3HGITzoCHsIFXmynWouJrwa8prpIHiylTb7BUVxHgzYiwunU3swgarf7PJResUJWRxS3r09IauAjTrcu7Q5BK/fw1ZoETzDvXj4hqfxndoEggm0ZXtH8b8somUxwIDAQAB";
    /**
     * Same bitmap object as the scaled originalImageBitmap. Each flip builds the mirrored copy
     * from this bitmap, so repeated flips alternate between the two orientations instead of
     * compounding.
     */
    private Bitmap unflippedBitmap;
    /**
     * The background bitmap currently on screen, replaced whenever a thumbnail, a cached store
     * image or a finished download is chosen.
     */
    private Bitmap currentBitmap;


    /**
     * Set by onBackPressed and cleared when each download starts; downloadBytes polls it after
     * every chunk.
     */
    private boolean downloadCancelled = false;
    /**
     * Set by downloadBytes when it sees downloadCancelled; doInBackground then deletes the entry
     * and discards the partial bytes.
     */
    private boolean downloadStopped = false;

    /**
     * Half the scaled bitmap's size; onCreate and onTouch derive the rotation pivot and the
     * translation from these values.
     */
    private int halfHeight;
    int halfWidth;
    /**
     * Set by the save handler to either a MediaStore content URI or a file URI, and passed as a
     * string to ShareImage.
     */
    private Uri savedImageUri;
    /**
     * Created in onResume and cancelled in onPause.
     */
    private Timer orientationTimer;

    /**
     * Shared by every thumbnail button. The button's tag holds its background number: 1..5 decode
     * the bundled drawable, and higher numbers read cached bytes for imageNames[number - 6], so
     * tag 7 reads imageNames.get(1).
     */
    private OnClickListener gridClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            ImageButton button = (ImageButton) v;
            // Tags are Integer values set in loadBgThumbnails; toString followed by parseInt turns
            // them back into an int.
            int index = Integer.parseInt(button.getTag().toString());
            System.out.println("########## index " + index);

            if (index <= builtInBgCount) {


                // getIdentifier builds the resource name, for example movie_bg_3, and looks it up
                // in this package's drawables.
                int id = getApplicationContext().getResources().getIdentifier("movie_bg_"
                        + index, "drawable", getApplication().getPackageName());
                currentBitmap = BitmapFactory.decodeResource(getResources(), id);

                // Scales the background to fit inside the screen while keeping its aspect ratio;
                // see scaleBitmap.
                currentBitmap = scaleBitmap(currentBitmap, screenWidth, screenHeight);
            } else {
                System.out.println("@@@@@@@@@@@@@@ image_names.get(Index-6) " + imageNames.get(index - (builtInBgCount + 1)));
                // Subtracting builtInBgCount + 1 turns the 1-based background number into a
                // 0-based list index; number 6 gives index 0.
                byte[] image = bgImageStore.getImageBytes(imageNames.get(index - (builtInBgCount + 1)));
                Bitmap imageBitmap = decodeBitmapFromBytes(image);
                currentBitmap = scaleBitmap(imageBitmap, screenWidth, screenHeight);
                System.out.println("@@@@@@@@@@@@@@ gridViewBitmap " + currentBitmap.getWidth() + " height " + currentBitmap.getHeight());


            }

            backgroundImage.setImageBitmap(currentBitmap);

        }
    };

    /**
     * Sets up the full-screen editor. It loads and scales the incoming image, places it with the
     * initial matrix, wires every button, builds the thumbnail row and prepares the store grid. If
     * no image can be decoded, it finishes before any of that setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_movie_effects);
        MainActivity.movieEffectsOpened = true;

        // The premium flag is copied both into the shared static in MainActivity and into
        // hasRecalled, so a user who is already premium is never restarted by onRestart.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("BgRemoverMyPref", Context.MODE_PRIVATE);
        hasRecalled = MainActivity.isSubscriptionPremiumUser = sharedPreferences.getBoolean(key, false);

        // A placeholder that keeps progressDialog non-null for the isShowing check in onRestart;
        // the save handler replaces it with a dialog from ProgressDialog.show.
        progressDialog = new ProgressDialog(getApplicationContext());
        bgImageStore = new BgImageStore(this);

        // Screen size in pixels is the target for all background and image scaling, and density
        // converts the dp sizes of the thumbnail and sticker rows.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;

        backgroundImage = findViewById(R.id.background_img);

        topImage = findViewById(R.id.top_image);
        bgLayout = findViewById(R.id.movie_bg_images_layout);
        bgScroll = findViewById(R.id.movie_bg_images_scroll);
        bgLayout.setVisibility(View.INVISIBLE);
        stickerScroll = findViewById(R.id.sticker_scroll);
        rootLayout = findViewById(R.id.rootRelative_movie);
        backgroundsButton = findViewById(R.id.backgrounds_movie);
        stickersButton = findViewById(R.id.stickers_movie);
        flipButton = findViewById(R.id.flip_movie);
        saveButton = findViewById(R.id.save_movie);
        saveText = findViewById(R.id.save_movie_text);
        flipText = findViewById(R.id.flip_movie_text);
        stickersText = findViewById(R.id.stickers_movie_text);
        backgroundsText = findViewById(R.id.backgrounds_movie_text);


        // The root layout and the top image are sized to the full screen, so the saved capture of
        // the root layout has screen dimensions.
        rootLayout.getLayoutParams().width = screenWidth;
        rootLayout.getLayoutParams().height = screenHeight;

        topImage.getLayoutParams().width = screenWidth;
        topImage.getLayoutParams().height = screenHeight;

        stickerScroll.setVisibility(View.INVISIBLE);

        backgroundImage.setImageResource(R.drawable.movie_bg_1);

        // The extra may be either a content URI or a plain file path; the catch block below
        // handles the path case.
        String imagePath = getIntent().getStringExtra("image_Uri");

        Uri imageUri = Uri.parse(imagePath);
        InputStream inputStream = null;

        try {

            // First attempt: open the value directly through the content resolver.
            inputStream = getContentResolver().openInputStream(imageUri);
            originalImageBitmap = BitmapFactory.decodeStream(inputStream);


        } catch (FileNotFoundException e) {
            // Fallback when the resolver cannot open it: treat the string as a file path, find the
            // MediaStore row whose DATA column equals that path, and open that row's content URI.
            Bitmap bitmap = null;
            File fileToCheck = new File(imagePath);
            System.out.println("#### file " + fileToCheck);
            String selection = MediaStore.Images.Media.DATA + " = ?";
            String[] projection = {MediaStore.Images.Media._ID};
            String[] selectionArgs = {fileToCheck.getAbsolutePath()};
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            Cursor imagecursor = this.getContentResolver().query(queryUri, projection, selection, selectionArgs, null);


            // Only the first matching row is used, and the cursor is closed on every branch.
            if (imagecursor.moveToFirst()) {


                long id = imagecursor.getLong(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri imageContentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                InputStream in = null;

                try {
                    in = getContentResolver().openInputStream(imageContentUri);
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                }
                if (in != null) {
                    bitmap = BitmapFactory.decodeStream(in);
                    originalImageBitmap = bitmap;
                    imagecursor.close();
                    try {
                        in.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    imagecursor.close();
                }

            } else {
                imagecursor.close();
            }
            // Reassigns the result of the fallback, which stays null when no row matched or the
            // stream could not be opened.
            originalImageBitmap = bitmap;


            e.printStackTrace();
        }
        // Without a bitmap nothing else can be set up, so the activity closes; the return keeps
        // the rest of onCreate from reaching a null bitmap.
        if (originalImageBitmap == null) {
            finish();
            return;
        }


        // Example: a 2000x1000 image on a 1920x1080 screen gets ratios 0.96 and 1.08. The smaller
        // one is used, giving 1920x960.
        originalImageBitmap = scaleBitmap(originalImageBitmap, screenWidth, screenHeight);
        unflippedBitmap = originalImageBitmap;

        int width = originalImageBitmap.getWidth();


        int height = originalImageBitmap.getHeight();


        // The focus point starts at the centre of the scaled bitmap; for 1920x960 that is (960,
        // 480).
        focusX = (float) width / 2;
        focusY = (float) height / 2;


        System.out.println("##### " + focusX + " mFocusY : ++++ " + focusY);

        // Same view as topImage, since both are looked up by R.id.top_image.
        final ImageView imageView = findViewById(R.id.top_image);
        imageView.setOnTouchListener(MovieEffects.this);


        halfHeight = originalImageBitmap.getHeight() / 2;
        halfWidth = originalImageBitmap.getWidth() / 2;
        System.out.println("##### " + halfWidth + " mFocusY : ++++ " + halfHeight);

        // Same placement formula as onTouch, without rotation. Example: a 1920x960 bitmap gives
        // halves of 960x480; at scale 0.8 these become 768x384, the pivot is (384, 192), and the
        // translation is (960 - 384, 480 - 192) = (576, 288).
        float newWidth = halfWidth * scaleFactor;
        float newHeight = halfHeight * scaleFactor;

        float centerOfImageX = newWidth / 2;
        float centerOfImageY = newHeight / 2;


        // The only scale applied here is scaleFactor about the origin; the translation below then
        // moves the pivot onto the focus point.
        transformMatrix.postScale(scaleFactor, scaleFactor);
        if (scaleFactor <= minScale) {
            scaleFactor = .2f;
            transformMatrix.postScale(scaleFactor, scaleFactor);

        }
        float centerInNewImageX = focusX - centerOfImageX;
        float centerInNewImageY = focusY - centerOfImageY;

        transformMatrix.postTranslate(centerInNewImageX, centerInNewImageY);
        imageView.setImageMatrix(transformMatrix);
        System.out.println("MFocus x:" + focusX + "MFocus y:" + focusY + "Nex x" + centerInNewImageX + "New Y:" + centerInNewImageY);
        // Each listener only updates fields; the matrix changes when onTouch runs after the
        // detectors.
        scaleDetector = new ScaleGestureDetector(getApplicationContext ( ), new PinchZoomListener ( ));
        rotateDetector = new RotateGestureDetector(getApplicationContext ( ), new RotateGestureListener ( ));
        moveDetector = new MoveGestureDetector(getApplicationContext ( ), new PanGestureListener ( ));
        alphaDetector = new VerticalSwipeDetector(getApplicationContext ( ), new AlphaSwipeListener ( ));


        // The scaled bitmap is shown and drawn through the matrix set above.
        topImage.setImageBitmap(originalImageBitmap);


        // Mirrors the cut-out image or restores it. The highlight on the flip button lasts 200 ms.
        flipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening another tool closes the store grid; removing the adapter keeps a later
                // reattach in BgListLoadTask from reusing the old cells.
                bgStoreLayout.setVisibility(View.INVISIBLE);
                gridView.setAdapter(null);

                if (topImage.getDrawable() == null) {
                    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                    return;
                }
                flipButton.setColorFilter(getResources().getColor(R.color.selected_color));

                flipText.setTextColor(getResources().getColor(R.color.selected_color));

                // getBitmap on the current drawable is used only as a null check; the flip itself
                // always starts from unflippedBitmap.
                Bitmap bitmap_active = ((BitmapDrawable) topImage.getDrawable()).getBitmap();

                if (bitmap_active == null) {
                    return;
                }
                if (flipped) {
                    flipped = false;
                    // mirror the person image horizontally
                    Matrix matrix = new Matrix();
                    // A scale of -1 on x mirrors the bitmap horizontally; Bitmap.createBitmap
                    // repositions the result so it starts at the origin again.
                    matrix.preScale(-1.0f, 1.0f);
                    topImage.setImageBitmap(Bitmap.createBitmap(unflippedBitmap, 0, 0, unflippedBitmap.getWidth(), unflippedBitmap.getHeight(), matrix, true));
                    flipButton.setImageResource(R.drawable.flip_2);
                } else {
                    flipped = true;
                    topImage.setImageBitmap(unflippedBitmap);
                    flipButton.setImageResource(R.drawable.flip);
                }
                // Resets the button and label colours 200 ms later, so the tap shows as a short
                // highlight.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        flipButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                        flipText.setTextColor(getResources().getColor(R.color.unselected_color));
                    }
                }, 200);


            }
        });
        // Toggles the row of background thumbnails. The sticker palette is always emptied and
        // hidden first, so only one tool row is visible.
        backgroundsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                clearStickers();
                stickersButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                stickersText.setTextColor(getResources().getColor(R.color.unselected_color));
                stickerScroll.setVisibility(View.INVISIBLE);

                // The visibility of bgLayout is the only state this toggle uses, and it decides
                // whether the next tap opens or closes the row.
                if (bgLayout.getVisibility() == View.INVISIBLE) {
                    bgLayout.setVisibility(View.VISIBLE);
                    backgroundsButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    backgroundsText.setTextColor(getResources().getColor(R.color.selected_color));

                } else {
                    bgLayout.setVisibility(View.INVISIBLE);
                    backgroundsButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                    backgroundsText.setTextColor(getResources().getColor(R.color.unselected_color));

                }

            }
        });
        // Toggles the sticker palette and rebuilds it from scratch each time it opens; closing
        // calls clearStickers to remove the row that was built.
        stickersButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundsButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                backgroundsText.setTextColor(getResources().getColor(R.color.unselected_color));
                bgLayout.setVisibility(View.INVISIBLE);
                // A HorizontalScrollView can hold only one direct child, so the row must be
                // removed (clearStickers) before a new one is added here.
                if (stickerScroll.getVisibility() == View.INVISIBLE) {
                    stickerScroll.setVisibility(View.VISIBLE);
                    stickersButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    stickersText.setTextColor(getResources().getColor(R.color.selected_color));

                    // The palette looks up drawables sticker1..sticker66. Each button is 45 dp
                    // square, the same as the row height.
                    stickerCount = 66;
                    stickerScroll.setVisibility(View.VISIBLE);
                    int height = (int) (45 * getResources().getDisplayMetrics().density);
                    LinearLayout stickerRow = new LinearLayout(MovieEffects.this);
                    stickerRow.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    stickerRow.setBackgroundColor(Color.TRANSPARENT);
                    stickerRow.setLayoutParams(linearParams);
                    stickerScroll.addView(stickerRow);
                    stickerPrefix = "sticker";
                    for (int j = 1; j <= stickerCount; j++) {
                        String imageName = stickerPrefix + j;
                        // getIdentifier returns 0 when no drawable has that name.
                        int stickerId = selfContext.getResources().getIdentifier(imageName, "drawable", selfContext.getPackageName());
                        stickerButton = new ImageButton(MovieEffects.this);
                        stickerButton.setLayoutParams(new LinearLayout.LayoutParams(height, height));
                        stickerButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        stickerButton.setBackgroundColor(Color.parseColor("#00ffffff"));
                        // The tag, for example sticker_12, is the drawable name that
                        // addSelectedImage resolves when the button is tapped. The palette image
                        // comes from the name without the underscore.
                        String tagPrefix = stickerPrefix + "_";
                        String tag = tagPrefix + j;
                        stickerButton.setId(j);
                        stickerButton.setTag(tag);
                        stickerButton.setBackgroundResource(stickerId);
                        stickerButton.setOnClickListener(new StickerClickListener());
                        stickerRow.addView(stickerButton);
                    }


                } else {
                    stickerScroll.setVisibility(View.INVISIBLE);
                    stickersButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                    stickersText.setTextColor(getResources().getColor(R.color.unselected_color));
                    clearStickers();
                }

            }
        });
        // Saves the composed screen. It shows a progress dialog, ends sticker editing, and after 1
        // s renders rootRelative_movie to a PNG, stores it, and opens ShareImage with its URI.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgStoreLayout.setVisibility(View.INVISIBLE);
                gridView.setAdapter(null);
                progressDialog = ProgressDialog.show(MovieEffects.this, "Please Wait", "Image is saving");
                saveButton.setColorFilter(getResources().getColor(R.color.selected_color));
                saveText.setTextColor(getResources().getColor(R.color.selected_color));

                // The selected sticker leaves edit mode so that the capture shows it as it appears
                // outside editing.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                // The 1 s delay lets the views redraw after the dialog and edit-mode changes
                // before the layout is captured.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View rootView = findViewById(R.id.rootRelative_movie);


                        // The drawing-cache copy is only used for its width and height; the saved
                        // pixels come from drawing rootView onto the new ARGB_8888 bitmap.
                        rootView.setDrawingCacheEnabled(true);
                        Bitmap bmp = Bitmap.createBitmap(rootView.getDrawingCache());
                        rootView.setDrawingCacheEnabled(false);

                        Bitmap bmp2 = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp2);
                        rootView.draw(canvas);


                        FileOutputStream outputStream = null;
                        File file = null;
                        // The file name gets a random suffix from 0 to 9999, so two saves can
                        // produce the same name.
                        Random generator = new Random();
                        int n = 10000;
                        n = generator.nextInt(n);


                        // On Android 10 and later the image goes through MediaStore into
                        // Pictures/BackgroundRemoverPro, and savedImageUri is the content URI
                        // returned by insert.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "background_remover_pro" + n + ".png");
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "BackgroundRemoverPro");
                            savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            System.out.println("#### savedImageUri >Q " + savedImageUri);
                            OutputStream fos = null;

                            try {
                                // requireNonNull turns a null URI from insert into a
                                // NullPointerException before any stream is opened.
                                Objects.requireNonNull(savedImageUri);
                                fos = getContentResolver().openOutputStream(savedImageUri);
                                bmp2.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                Objects.requireNonNull(fos);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Before Android 10 the PNG is written to a folder under the external
                            // storage root and then registered with MediaStore through its DATA
                            // path; savedImageUri is a file URI.
                            String path = "/BackgroundRemoverPro";
                            file = new File(Environment.getExternalStorageDirectory().toString() + path);

                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Produces a name such as background_remover_pro_42.png inside that
                            // folder.
                            file = new File(file, String.format("%s_%d.png", "background_remover_pro", n));
                            try {

                                outputStream = new FileOutputStream(file);
                                bmp2.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            } catch (Exception ignored) {
                            }
                            String newfile = file.toString();
                            ContentValues values = new ContentValues(3);
                            values.put(MediaStore.Images.Media.TITLE, "background_remover_pro");
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                            values.put(MediaStore.Images.Media.DATA, newfile);

                            savedImageUri = Uri.fromFile(file);

                            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                            // Registers the file path so gallery apps can list the image.
                            getContentResolver().insert(external, values);
                            System.out.println("#### savedImageUri <Q " + savedImageUri);

                        }
                        // ShareImage reads the saved image's URI string from the image_Uri extra,
                        // the same key this activity reads from its own Intent.
                        Intent in = new Intent(MovieEffects.this, ShareImage.class);
                        in.putExtra("image_Uri", savedImageUri.toString());
                        startActivity(in);
                        progressDialog.dismiss();
                        saveButton.setColorFilter(getResources().getColor(R.color.unselected_color));
                        saveText.setTextColor(getResources().getColor(R.color.unselected_color));

                    }
                }, 1000);
            }
        });
        // The background names must be loaded before loadBgThumbnails, because it builds one
        // button per name after the five built-in ones.
        stickerViews = new ArrayList<>();
        imageNames = bgImageStore.getBgImageNames("MovieBgs");

        System.out.println("##### image_names " + imageNames);
        loadBgThumbnails();

        // The exit panel is shown by onBackPressed. Both answers hide it and create an AdLoader
        // for this activity, and only the yes button continues back navigation.
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
                new AdLoader(MovieEffects.this);
            }
        });
        yesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
                new AdLoader(MovieEffects.this);
                // Goes through the dispatcher instead of calling the onBackPressed override, which
                // would only show the exit panel again.
                getOnBackPressedDispatcher().onBackPressed();

            }
        });
        // The category and prefix are used by the list task, the adapter and the downloads to
        // build JSON keys, store names such as movie_bg_7, and server paths.
        bgCategory = "MovieBgs";
        bgImagePrefix = "movie_bg_";
        downloadText = findViewById(R.id.download_text);
        downloadProgressBar = findViewById(R.id.number_progress_bar);
        downloadingLayout = findViewById(R.id.downloading_layout);
        downloadingLayout.setVisibility(View.INVISIBLE);
        gridView = findViewById(R.id.addBg_gridView);
        bgStoreCloseButton = findViewById(R.id.addBg_gridView_close);
        bgStoreLayout = findViewById(R.id.addBg_gridView_layout);
        downloadCancelButton = findViewById(R.id.close_download_layout);
        ImageButton bgStoreButton = findViewById(R.id.addbg_Bg_store_button);
        bgStoreLayout.setVisibility(View.INVISIBLE);

        // Opens the online store only when a network reports CONNECTED. The URL list is cleared
        // and reloaded, and the grid gets its adapter when the load finishes.
        bgStoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {

                    bgStoreLayout.setVisibility(View.VISIBLE);

                    if (bgUrls.size() != 0)
                        bgUrls.clear();

                    new BgListLoadTask().execute();
                } else {
                    Toast.makeText(MovieEffects.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();

                }

            }
        });
        bgStoreCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgStoreLayout.setVisibility(View.INVISIBLE);

            }
        });

        // Only hides the progress overlay; downloadCancelled, which stops a running download, is
        // set by onBackPressed, not here.
        downloadCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadingLayout.setVisibility(View.INVISIBLE);

            }
        });


        // One adapter instance is created here; BgListLoadTask attaches it again after each list
        // load.
        bgAdapter = new BgThumbnailAdapter(MovieEffects.this);
    }

    // builds the row of background thumbnails: the built-in ones first, then the downloaded ones
    public void loadBgThumbnails() {
        // The scroll view can hold only one child, so any earlier thumbnail row is removed before
        // a new one is added.
        if (bgScroll != null) {
            bgScroll.removeAllViews();
        }
        LinearLayout thumbnailLayout = new LinearLayout(this);
        thumbnailLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (density * 48));
        thumbnailLayout.setBackgroundColor(Color.TRANSPARENT);
        thumbnailLayout.setLayoutParams(layoutParams);
        // Example: with 3 cached backgrounds, totalCount is 8, buttons 1..8 are created, and
        // bgButtons has 9 slots.
        int totalCount = imageNames.size() + builtInBgCount;
        System.out.println("$$$$$$$$$ size " + totalCount);
        bgButtons = new ImageButton[totalCount + 1];
        for (int i = 1; i <= totalCount; i++) {
            Bitmap bitmap;
            // Numbers up to builtInBgCount come from drawables; the rest come from the store,
            // matching the mapping in gridClickListener.
            if (i <= builtInBgCount) {
                int id = getApplicationContext().getResources().getIdentifier("movie_bg_"
                        + i, "drawable", getApplication().getPackageName());
                bitmap = BitmapFactory.decodeResource(getResources(), id);
                thumbnailBitmap = bitmap;
            } else {
                System.out.println("$$$$$$$$$ i else " + i);
                System.out.println("$$$$$$$$$ i-5 " + (i - (builtInBgCount + 1)));
                byte[] image = bgImageStore.getImageBytes(imageNames.get(i - (builtInBgCount + 1)));
                bitmap = decodeBitmapFromBytes(image);
            }
            // Each thumbnail is scaled to fit within a fifth of the screen and shown in an 85x48
            // dp button with CENTER_CROP.
            thumbnailBitmap = scaleBitmap(bitmap, screenWidth / 5, screenHeight / 5);
            bgButtons[i] = new ImageButton(getApplicationContext());
            bgButtons[i].setLayoutParams(new LinearLayout.LayoutParams((int) (85 * density), (int) (density * 48)));
            bgButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgButtons[i].setPadding(3, 3, 3, 3);
            bgButtons[i].setBackgroundResource(0);
            bgButtons[i].setBackgroundColor(Color.TRANSPARENT);
            // The Integer tag is the background number that gridClickListener parses back.
            bgButtons[i].setTag(i);
            bgButtons[i].setId(i);
            bgButtons[i].setImageBitmap(thumbnailBitmap);
            bgButtons[i].setOnClickListener(gridClickListener);
            thumbnailLayout.addView(bgButtons[i]);
        }
        bgScroll.addView(thumbnailLayout);
    }

    /**
     * Opens the store, inserts the bytes under the category and name, and closes the database. On
     * any exception it closes the database and returns false, and the caller then deletes the
     * entry.
     */
    private boolean saveToCache(String categoryName, String imageName, byte[] imageBytes) {
        System.out.println("####### category_name " + categoryName);
        System.out.println("####### image_name " + imageName);

        try {

            bgImageStore.open();
            bgImageStore.insertImage(categoryName, imageName, imageBytes);
            bgImageStore.database.close();
            return true;
        } catch (Exception e) {

            // The database is closed on the failure path as well as on success.
            bgImageStore.database.close();
        }

        return false;
    }

    /**
     * When the user comes back, possibly from the subscription screen, any save dialog is
     * dismissed and the premium flag is read again. If the flag has become true and no restart has
     * happened yet, the activity restarts itself with its own Intent so onCreate runs with the new
     * flag.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // progressDialog is non-null here because onCreate assigns a placeholder before any
        // restart can happen.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("BgRemoverMyPref", Context.MODE_PRIVATE);
        MainActivity.isSubscriptionPremiumUser = sharedPreferences.getBoolean(key, false);

        if (!hasRecalled) {

            if (MainActivity.isSubscriptionPremiumUser) {
                System.out.println("########### Mirror message onRestart isSubscriptionPremiumUser " + MainActivity.isSubscriptionPremiumUser);

                Intent intent = getIntent();
                finish();
                startActivity(intent);
                // Set after the restart so later onRestart calls skip this branch.
                hasRecalled = true;
            }
            System.out.println("########### RecallActivity " + hasRecalled);
        } else {
            System.out.println("########### RecallActivity Don't Recall " + hasRecalled);

        }
    }

    /**
     * Back does not leave directly. It asks any running download to stop at its next chunk and
     * shows the exit confirmation panel.
     */
    @Override
    public void onBackPressed() {
        downloadCancelled=true;
        exitLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Deletes the app's cache directory and everything in it, ignoring any exception.
     */
    public static void clearCacheDir(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false. A directory is
     * deleted only after all its children are gone. Null or a path that is neither a file nor a
     * directory returns false.
     */
    static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * On API 27 and later, a timer re-requests sensor landscape orientation every 300 ms, starting
     * immediately, from a timer thread. Each resume creates a new timer.
     */
    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            orientationTimer = new Timer();
            orientationTimer.scheduleAtFixedRate(new TimerTask() {
                @Override

                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }, 0, 300);
            System.out.println("%%%%%%%%%%% RESUME landscape");
        }
        super.onResume();

    }

    @Override
    public void onPause() {
        // onResume starts a new timer each time, so the running one stops here.
        if (orientationTimer != null) {
            orientationTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state, and false when the manager or the list is null.
     */
    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and a null array
     * throws when its length is read.
     */
    public static Bitmap decodeBitmapFromBytes(byte[] imageBytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        return bitmap;

    }

    /**
     * Empties and removes the palette row, so the next time the sticker button opens the palette
     * it can add a fresh row to the scroll view.
     */
    public void clearStickers() {
        View child = stickerScroll.getChildAt(0);
        LinearLayout lLayout = (LinearLayout) child;

        if (lLayout != null && lLayout.getChildCount() > 0) {
            lLayout.removeAllViews();
        }

        if (stickerScroll.getChildCount() > 0) {
            stickerScroll.removeAllViews();
        }
        stickerScroll.setVisibility(View.INVISIBLE);
    }

    /**
     * Scales to fit inside reqWidth by reqHeight while keeping the aspect ratio; the smaller ratio
     * wins, so the result can be smaller than the box. Example: 1000x3000 into 1080x1920 gives
     * ratios 1.08 and 0.64, so the result is 640x1920. Any exception, such as a null input or a
     * zero size, is swallowed and the input is returned unchanged.
     */
    public Bitmap scaleBitmap(Bitmap bm, int reqWidth, int reqHeight) {
        try {
            int width = bm.getWidth();

            int height = bm.getHeight();

            float scaleWidth = (float) reqWidth;
            float scaleHeight = (float) reqHeight;
            // When the size already matches, scaleWidth and scaleHeight still hold reqWidth and
            // reqHeight, so createScaledBitmap is asked for the same size.
            if (height != reqHeight || width != reqWidth) {
                scaleWidth = ((float) reqWidth) / width;
                scaleHeight = ((float) reqHeight) / height;
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                } else {
                    scaleWidth = scaleHeight;
                }
                scaleHeight *= height;
                scaleWidth *= width;

            }
            // The float results are truncated toward zero by the int casts.
            bm = Bitmap.createScaledBitmap(bm, (int) scaleWidth, (int) scaleHeight, true);
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Recycles the bitmaps this activity created, clears its lists, deletes the cache directory
     * and requests garbage collection before the platform teardown.
     */
    @Override
    protected void onDestroy() {

        if (originalImageBitmap != null) {
            originalImageBitmap.recycle();
            originalImageBitmap = null;
        }

        // unflippedBitmap is the same object as originalImageBitmap, which was recycled just
        // above.
        if (unflippedBitmap != null) {
            unflippedBitmap.recycle();
            unflippedBitmap = null;
        }
        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (stickerViews != null && stickerViews.size() != 0) {
            stickerViews.clear();
        }
        if (imageNames.size() != 0) {
            imageNames.clear();

        }
        clearCacheDir(this);

        Runtime.getRuntime().gc();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        super.onDestroy();

    }


    /**
     * Handles every touch on the top image. All detectors see the event first and update the
     * shared fields, then the matrix is rebuilt: scale about the origin, rotate about the scaled
     * pivot, and translate that pivot onto the focus point. Example: halfWidth 960 at scale 1.0
     * gives a pivot x of 480, so a focusX of 960 translates by 480. Returning true consumes the
     * event so the gesture keeps arriving here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        alphaDetector.onTouchEvent(event);
        // Touching the cut-out image takes the selected sticker out of edit mode.
        if (selectedSticker != null)
            selectedSticker.setInEdit(false);

        float newWidth = (halfWidth) * scaleFactor;
        float newHeight = (halfHeight) * scaleFactor;

        float centerOfImageX = newWidth / 2;
        float centerOfImageY = newHeight / 2;


        transformMatrix.reset();
        transformMatrix.postScale(scaleFactor, scaleFactor);

        transformMatrix.postRotate(rotationAngle, centerOfImageX, centerOfImageY);

        // The translation places the pivot at (focusX, focusY); moving the focus point moves the
        // image.
        float centerInNewImageX = focusX - centerOfImageX;
        float centerInNewImageY = focusY - centerOfImageY;

        transformMatrix.postTranslate(centerInNewImageX, centerInNewImageY);

        ImageView view = (ImageView) v;
        view.setImageMatrix(transformMatrix);
        // ImageView.setAlpha(int) takes 0..255 and applies it to the image.
        view.setAlpha(imageAlpha);
        return true;
    }

    private class AlphaSwipeListener extends VerticalSwipeDetector.VerticalSwipeListener {
        @Override
        public boolean onSwipe(VerticalSwipeDetector detector) {
            // The swipe delta is added and the sum is clamped to 0..255; the line below then sets
            // the value back to 255.
            imageAlpha += detector.getSwipeDelta();
            if (imageAlpha > 255)
                imageAlpha = 255;
            else if (imageAlpha < 0)
                imageAlpha = 0;


            // the image is always kept fully opaque
            imageAlpha = 255;

            return true;
        }
    }

    /**
     * Multiplies scaleFactor by each pinch step and clamps the result to 0.1..5.0. Example: 0.8
     * times 1.1 gives 0.88, and 4.8 times 1.1 gives 5.28, which becomes 5.0.
     */
    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scaleFactor *= detector.getScaleFactor();


            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
            return true;
        }
    }

    /**
     * Fetches the store's URL list on a background thread and attaches the adapter on the UI
     * thread once bgUrls is filled.
     */
    private class BgListLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (bgUrls != null)
                bgUrls.clear();

        }


        @Override
        protected Void doInBackground(Void... args) {

            HttpHandler serviceHandler = new HttpHandler();
            String jsonStr = serviceHandler.makeServiceCall(bg_list_url);
            Log.e(logTag, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    System.out.println("##### category_name " + bgCategory);

                    // getJSONArray throws JSONException when the category key is absent; the catch
                    // logs it, and bgUrls keeps whatever was added before the error.
                    JSONArray categoryUrls = jsonObj.getJSONArray(bgCategory);
                    for (int i = 0; i < categoryUrls.length(); i++) {
                        JSONObject c = categoryUrls.getJSONObject(i);
                        String imageUrl = c.getString("image_url");
                        bgUrls.add(imageUrl);
                        System.out.println("##### bgs Url" + bgUrls.get(i) + " size " + bgUrls.size());

                    }
                } catch (final JSONException e) {
                    Log.e(logTag, "Json parsing error: " + e.getMessage());

                }
            } else {
                Log.e(logTag, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {

            super.onPostExecute(dummy);
            // Setting the adapter after the list is filled makes the grid read the new count from
            // getCount.
            gridView.setAdapter(bgAdapter);

        }
    }

    /**
     * Grid of store backgrounds with one cell per URL. Each cell shows a Picasso preview and an
     * icon: forward when the image is cached, download when it is not, and the premium icon on
     * locked numbers for non-premium users. Tapping the icon or the preview runs the same
     * selection logic.
     */
    private class BgThumbnailAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater = null;

        BgThumbnailAdapter(Context c) {
            context = c;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {

            return bgUrls.size();

        }

        /**
         * The position serves as both the item and its id; the cells read bgUrls directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            try {
                System.out.println("#### image_name " + bgImagePrefix + " category_name " + bgCategory);

                // Recycled cells are reused; only a missing view is inflated.
                if (convertView == null) {

                    convertView = inflater.inflate(R.layout.grid_bg_download_land_layout, null);
                }
                ImageView bgImageView = convertView.findViewById(R.id.bg_imageView);
                ImageView downImageView = convertView.findViewById(R.id.download_server_image);

                RelativeLayout relativeLayout = convertView.findViewById(R.id.grid_view_layout);
                // Each cell is half the screen wide and half the screen tall.
                relativeLayout.getLayoutParams().width = screenWidth / 2;
                relativeLayout.getLayoutParams().height = screenHeight / 2;
                downloadImageView = downImageView;
                bgImageStore.open();
                // The store returns the same name when that background is cached. Position 0
                // checks movie_bg_6, and a match switches the icon to forward.
                String imagePathString = bgImageStore.getImageName(bgImagePrefix + (position + builtInBgCount + 1));
                bgImageStore.database.close();
                if (imagePathString.equals(bgImagePrefix + (position + builtInBgCount + 1))) {
                    downImageView.setImageResource(R.drawable.forward);
                } else {
                    downImageView.setImageResource(R.drawable.download);
                }
                if (!MainActivity.isSubscriptionPremiumUser) {

                    System.out.println("########## position+6 " + (position + builtInBgCount + 1));


                    // these backgrounds are only available with a subscription
                    switch (position + builtInBgCount + 1) {
                        // Background numbers 8, 11, 14, 15, 18 and 19 are grid positions 2, 5, 8,
                        // 9, 12 and 13; repeated calls in a case leave the same icon as a single
                        // call.
                        case 8:
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            break;
                        case 11:
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            break;
                        case 18:
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            break;
                        case 14:
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            break;
                        case 15:
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            downImageView.setImageResource(R.drawable.premium__icon);
                            break;
                        case 19:
                            downImageView.setImageResource(R.drawable.premium__icon);
                            break;
                        default:
                            break;
                    }
                }
                bgImageView.getLayoutParams().width = screenWidth / 2;
                bgImageView.getLayoutParams().height = screenHeight / 2;
                // The preview is loaded from the URL list, resized to the cell size,
                // centre-cropped, and shows load_images until it arrives.
                RequestCreator request = Picasso.with(context).load(bgUrls.get(position));
                request.resize(screenWidth / 2, screenHeight / 2);
                request.centerCrop();
                request.placeholder(R.drawable.load_images);
                request.into(bgImageView, null);
                // Locked numbers send non-premium users to the subscription screen and close the
                // grid. Otherwise a cached image is shown at once, or a download starts from a
                // path built from the category and the background number (for example
                // .../MovieBgs/movie_bg_9.webp) rather than from the preview URL.
                downImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers the tapped cell's icon so SavedRunnable can switch it to
                        // forward after the download.
                        downloadImageView = downImageView;
                        switch (position + builtInBgCount + 1) {
                            // The locked cases fall through to one shared body.
                            case 8:

                            case 11:

                            case 14:

                            case 15:

                            case 18:

                            case 19:

                                if (!MainActivity.isSubscriptionPremiumUser) {
                                    Intent in = new Intent(MovieEffects.this, SubscriptionBgRemoverActivity.class);
                                    startActivity(in);
                                    bgStoreLayout.setVisibility(View.INVISIBLE);
                                    gridView.setAdapter(null);


                                } else {
                                    bgImageStore.open();
                                    String storedName = bgImageStore.getImageName(bgImagePrefix + (position + builtInBgCount + 1));
                                    bgImageStore.database.close();
                                    if (!storedName.equals(bgImagePrefix + (position + builtInBgCount + 1))) {

                                        new ImageDownloadTask(position + builtInBgCount + 1).execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/" + bgCategory + "/" + bgImagePrefix + (position + builtInBgCount + 1) + ".webp");

                                    } else {
                                        byte[] image = bgImageStore.getImageBytes(bgImagePrefix + (position + builtInBgCount + 1));

                                        Bitmap bitmap = decodeBitmapFromBytes(image);
                                        currentBitmap = scaleBitmap(bitmap, screenWidth, screenHeight);
                                        backgroundImage.setImageBitmap(currentBitmap);
                                        bgStoreLayout.setVisibility(View.INVISIBLE);

                                    }

                                }
                                break;
                            // Unlocked numbers skip the subscription check but use the same
                            // cached-or-download logic.
                            default:
                                bgImageStore.open();
                                String storedName = bgImageStore.getImageName(bgImagePrefix + (position + builtInBgCount + 1));
                                bgImageStore.database.close();
                                if (!storedName.equals(bgImagePrefix + (position + builtInBgCount + 1))) {
                                    new ImageDownloadTask(position + builtInBgCount + 1).execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/" + bgCategory + "/" + bgImagePrefix + (position + builtInBgCount + 1) + ".webp");

                                } else {
                                    byte[] image = bgImageStore.getImageBytes(bgImagePrefix + (position + builtInBgCount + 1));

                                    Bitmap bitmap = decodeBitmapFromBytes(image);
                                    currentBitmap = scaleBitmap(bitmap, screenWidth, screenHeight);
                                    backgroundImage.setImageBitmap(currentBitmap);
                                    bgStoreLayout.setVisibility(View.INVISIBLE);

                                }

                                break;
                        }


                    }
                });
                // Tapping the preview behaves exactly like tapping the icon.
                bgImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadImageView = downImageView;
                        switch (position + builtInBgCount + 1) {
                            case 8:

                            case 11:

                            case 14:

                            case 15:

                            case 18:

                            case 19:

                                if (!MainActivity.isSubscriptionPremiumUser) {
                                    Intent in = new Intent(MovieEffects.this, SubscriptionBgRemoverActivity.class);
                                    startActivity(in);
                                    bgStoreLayout.setVisibility(View.INVISIBLE);
                                    gridView.setAdapter(null);

                                } else {
                                    bgImageStore.open();
                                    String storedName = bgImageStore.getImageName(bgImagePrefix + (position + builtInBgCount + 1));
                                    bgImageStore.database.close();
                                    if (!storedName.equals(bgImagePrefix + (position + builtInBgCount + 1))) {
                                        new ImageDownloadTask(position + builtInBgCount + 1).execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/" + bgCategory + "/" + bgImagePrefix + (position + builtInBgCount + 1) + ".webp");

                                    } else {
                                        byte[] image = bgImageStore.getImageBytes(bgImagePrefix + (position + builtInBgCount + 1));

                                        Bitmap bitmap = decodeBitmapFromBytes(image);
                                        currentBitmap = scaleBitmap(bitmap, screenWidth, screenHeight);
                                        backgroundImage.setImageBitmap(currentBitmap);
                                        bgStoreLayout.setVisibility(View.INVISIBLE);

                                    }
                                }
                                break;
                            default:
                                bgImageStore.open();
                                String storedName = bgImageStore.getImageName(bgImagePrefix + (position + builtInBgCount + 1));
                                bgImageStore.database.close();
                                if (!storedName.equals(bgImagePrefix + (position + builtInBgCount + 1))) {
                                    new ImageDownloadTask(position + builtInBgCount + 1).execute("http://" + HttpHandler.serverHost() + "/backgroundremoverpro_new/" + bgCategory + "/" + bgImagePrefix + (position + builtInBgCount + 1) + ".webp");

                                } else {
                                    byte[] image = bgImageStore.getImageBytes(bgImagePrefix + (position + builtInBgCount + 1));

                                    Bitmap bitmap = decodeBitmapFromBytes(image);
                                    currentBitmap = scaleBitmap(bitmap, screenWidth, screenHeight);
                                    backgroundImage.setImageBitmap(currentBitmap);
                                    bgStoreLayout.setVisibility(View.INVISIBLE);

                                }

                                break;
                        }


                    }
                });


            } catch (Exception ignored) {
            }
            // Exceptions while binding are swallowed, and the cell is returned in whatever state
            // it reached.
            return convertView;

        }

    }

    /**
     * Downloads one store background by number, shows progress, caches it on success and updates
     * the UI through runnables posted to the UI thread. Every outcome hides the progress overlay.
     */
    private class ImageDownloadTask extends AsyncTask<String, Integer, Void> {


        /**
         * Background number, for example 9, used to build the cache name movie_bg_9.
         */
        private int bgIndex;

        ImageDownloadTask(int bgIndex) {
            this.bgIndex = bgIndex;
        }


        @Override
        protected void onPreExecute() {
            downloadingLayout.setVisibility(View.VISIBLE);
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress(0);
            // The overlay's close button is disabled while a download runs; onPostExecute and
            // onCancelled enable it again.
            downloadCancelButton.setClickable(false);
            // Both flags are cleared so a cancel from an earlier download does not stop this one.
            downloadCancelled=false;
            downloadStopped=false;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            if (!isNetworkAvailable()) {
                runOnUiThread(new NoNetworkRunnable());
                return null;
            }
            URL imgUrl;
            try {
                imgUrl = new URL(params[0]);
                System.out.println("############# url " + imgUrl);
                byte[] imageBytes = downloadBytes(imgUrl);
                // A stopped download may return partial bytes, so this flag is checked before the
                // bytes and the partial data is never saved.
                if (downloadStopped) {
                    bgImageStore.deleteImage(bgImagePrefix + bgIndex);
                    runOnUiThread(new DownloadCancelledRunnable());

                } else if (imageBytes != null) {
                    // Stored under the category with the prefix and number; SavedRunnable reads
                    // the same name back.
                    boolean isSaved = saveToCache(bgCategory, bgImagePrefix + bgIndex, imageBytes);
                    if (isSaved) {
                        System.out.println("############# isSaved " + isSaved);
                        runOnUiThread(new SavedRunnable());
                    } else {
                        bgImageStore.deleteImage(bgImagePrefix + bgIndex);
                        runOnUiThread(new SaveFailedRunnable());
                    }
                } else {
                    // A null result from downloadBytes, including a zero length or an I/O error,
                    // deletes the entry and reports not found.
                    bgImageStore.deleteImage(bgImagePrefix + bgIndex);
                    runOnUiThread(new NotFoundRunnable());
                }

            } catch (Exception e) {
                // Any other exception, such as a malformed URL, is reported as a fetch error.
                e.printStackTrace();
                runOnUiThread(new FetchErrorRunnable());
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            downloadCancelButton.setClickable(true);
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            downloadCancelButton.setClickable(true);

        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            System.out.println("############## values[0] " + values[0]);
            downloadProgressBar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        /**
         * Opens one connection only to read the content length, then reads the body through a
         * second stream from openStream in 1 KB chunks, posting the percentage after each chunk. A
         * length of 0 returns null. An IOException posts DownloadErrorRunnable and returns null,
         * so the caller also runs its not-found branch.
         */
        private byte[] downloadBytes(URL imgUrl) {


            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            int lenghtOfFile;
            try {
                URLConnection urlConnection = imgUrl.openConnection();
                urlConnection.connect();
                lenghtOfFile = urlConnection.getContentLength();
                System.out.println("############ Length of file is : " + lenghtOfFile);
                InputStream input = new BufferedInputStream(imgUrl.openStream(), 8192);
                if (lenghtOfFile != 0) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        System.out.println("############ total " + total + " lenghtOfFile " + lenghtOfFile);

                        // Example: with a length of 200000, after 50 chunks the total is 51200, so
                        // 5120000 / 200000 = 25 percent.
                        int progress = (int) (total * 100) / lenghtOfFile;
                        runOnUiThread(new DownloadProgressRunnable(progress));

                        outStream.write(data, 0, count);
                        // Cancellation is checked after each chunk is stored, so the loop ends
                        // with whatever bytes arrived so far.
                        if (downloadCancelled) {
                            downloadStopped = true;
                            downloadCancelButton.setClickable(true);
                            break;
                        }
                    }
                    if (downloadCancelled) {
                        downloadStopped = true;
                        downloadCancelButton.setClickable(true);
                    }

                    // Returns the collected bytes, partial when cancelled; the caller decides with
                    // downloadStopped.
                    return outStream.toByteArray();
                }

            } catch (IOException e) {
                e.printStackTrace();

                runOnUiThread(new DownloadErrorRunnable());

                return null;
            }
            return null;

        }

        /**
         * Carries one percentage value to the progress bar on the UI thread.
         */
        private class DownloadProgressRunnable implements Runnable {
            private int progress;

            DownloadProgressRunnable(int progress) {
                this.progress = progress;
            }

            @Override
            public void run() {
                downloadProgressBar.setProgress(progress);
            }
        }

        private class FetchErrorRunnable implements Runnable {
            @Override
            public void run() {

                downloadingLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(MovieEffects.this, "Error fetching data. Please try again.", Toast.LENGTH_LONG).show();

            }
        }

        private class DownloadErrorRunnable implements Runnable {
            @Override
            public void run() {
                downloadingLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(MovieEffects.this, "Error downloading data. Please try again.", Toast.LENGTH_LONG).show();

            }
        }

        private class NoNetworkRunnable implements Runnable {
            @Override
            public void run() {
                downloadingLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(MovieEffects.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
            }
        }

        private class DownloadCancelledRunnable implements Runnable {
            @Override
            public void run() {
                downloadingLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(MovieEffects.this, "Download Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Reads the just-saved bytes back from the store, scales them to the screen, shows them as
         * the background, marks the tapped cell as cached and closes the grid.
         */
        private class SavedRunnable implements Runnable {
            @Override
            public void run() {
                downloadingLayout.setVisibility(View.INVISIBLE);
                byte[] image = bgImageStore.getImageBytes(bgImagePrefix + bgIndex);
                Bitmap bitmap = decodeBitmapFromBytes(image);
                currentBitmap = scaleBitmap(bitmap, screenWidth, screenHeight);

                backgroundImage.setImageBitmap(currentBitmap);
                downloadImageView.setImageResource(R.drawable.forward);
                bgStoreLayout.setVisibility(View.INVISIBLE);

            }
        }

        private class SaveFailedRunnable implements Runnable {
            @Override
            public void run() {
                downloadingLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(MovieEffects.this, "Image download failed. Please try again.", Toast.LENGTH_LONG).show();
            }
        }

        private class NotFoundRunnable implements Runnable {
            @Override
            public void run() {
                downloadingLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(MovieEffects.this, "Image not found on server", Toast.LENGTH_LONG).show();

            }
        }
    }


    /**
     * Adds the sticker named by the tapped palette button's tag. It first estimates free heap and
     * refuses with an alert when too little is left, then refuses with a toast when more than five
     * stickers are present. Otherwise it creates a full-size StickerView on the root layout and
     * selects it.
     */
    public void addSelectedImage(View v) {

        System.out.println("########## view " + v + "   %   ");

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();

        // Heap sizes are divided by 1000024 to get rough megabyte-like units; a 268435456-byte
        // limit gives 268.
        int maxMemoryAsInt = (int) (maxMemory / 1000024L);
        long allocatedMemory = rt.totalMemory();
        long freeMemory = rt.freeMemory();
        long memory = allocatedMemory - freeMemory;
        // Headroom is the maximum heap minus the memory in use, where in use is total allocated
        // minus free.
        long finalMemory = maxMemory - memory;
        int finalMemoryInt = (int) (finalMemory / 1000024L);
        // Integer arithmetic: 268 / 10 * 2 = 52, so the add is refused when fewer than 52 units
        // remain, about 20 percent of the limit.
        if (finalMemoryInt < maxMemoryAsInt / 10 * 2) {
            clearCacheDir(v.getContext());
            Runtime.getRuntime().runFinalization();
            Runtime.getRuntime().gc();
            AlertDialog.Builder builder = new AlertDialog.Builder(MovieEffects.this);
            builder.setTitle("Alert Message");
            builder.setMessage("Low on memory. Please delete few stickers to add new stickers");
            builder.setPositiveButton("OK", null);
            builder.show();

            return;
        }

        // The count is checked before adding, so a sixth sticker is allowed and a seventh is
        // refused.
        if (addedStickerCount > 5) {
            Toast.makeText(MovieEffects.this, "Please remove some stickers to add New stickers", Toast.LENGTH_SHORT).show();

        } else {

            ImageButton button = (ImageButton) v;
            System.out.println("#### button.getTag() " + button.getTag());
            String buttonTagVal = String.valueOf(button.getTag());

            // The tag, such as sticker_12, is looked up as a drawable name in this package.
            int image_id = selfContext.getResources().getIdentifier(buttonTagVal, "drawable", selfContext.getPackageName());

            final StickerView sticker = new StickerView(getApplicationContext ( ));
            sticker.setImageResource(image_id);
            sticker.setOperationListener(new StickerView.StickerOperationListener ( ) {
                @Override
                public void onTop(StickerView sticker_view) {
                    // Moves the sticker to the end of stickerViews; the list order is all this
                    // changes.
                    int currentIndex = stickerViews.indexOf(sticker_view);
                    if (currentIndex == stickerViews.size() - 1)
                        return;

                    StickerView sticker = (StickerView) stickerViews.remove(currentIndex);
                    stickerViews.add(stickerViews.size(), sticker);

                }

                @Override
                public void onDelete() {
                    // Removes the sticker from the list and from the layout and frees one slot of
                    // the six-sticker limit.
                    stickerViews.remove(sticker);
                    rootLayout.removeView(sticker);

                    addedStickerCount--;
                }

                @Override
                public void onEdit(StickerView currentSticker) {
                    // Moves edit mode from the previous sticker to the tapped one and raises the
                    // tapped one above the other children.
                    selectedSticker.setInEdit(false);
                    selectedSticker = currentSticker;
                    selectedSticker.setInEdit(true);
                    selectedSticker.bringToFront();

                }


            });

            // The sticker fills the root layout, so it is included in the saved capture of that
            // layout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(sticker, layoutParams);


            stickerViews.add(sticker);
            if (selectedSticker != null)
                selectedSticker.setInEdit(false);
            // The new sticker becomes the only one in edit mode.
            selectedSticker = sticker;
            selectedSticker.setInEdit(true);
            addedStickerCount++;

        }
        // The cache directory is cleared after every attempt, including refused ones.
        clearCacheDir(v.getContext());
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

    }

    /**
     * Handles a background picked from the gallery. It looks up the file path for EXIF, decodes
     * the stream, rotates by the EXIF orientation and shows the result only when it is wider than
     * tall.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALLERY_VALUE && resultCode == RESULT_OK
                && data.getData() != null) {


            Uri uri = data.getData();
            InputStream inputStream = null;
            Cursor cursor;
            int columnIndex;
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                // Reads the DATA column of the last row as the file path; on failure a toast is
                // shown but decoding still goes ahead with whatever path was there before.
                cursor = managedQuery(data.getData(), projection, null, null, null);
                columnIndex = cursor.
                        getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToLast();
                selectedImagePath = cursor.getString(columnIndex);
            } catch (Exception e) {
                Toast.makeText(this, "Image is empty, Please select another one", Toast.LENGTH_SHORT).show();
                System.out.println("################ S Error");
            }
            try {
                inputStream = getContentResolver().openInputStream(uri);

                currentBitmap = BitmapFactory.decodeStream(inputStream);
                ExifInterface exif = null;


                // Rejects a failed decode or an image under 10 pixels on both sides.
                if (currentBitmap == null || (currentBitmap.getWidth() < 10 && currentBitmap.getHeight() < 10)) {
                    Toast.makeText(this, "Image is empty, Please select another one", Toast.LENGTH_SHORT).show();
                    return;

                }
                try {
                    // ExifInterface reads from the path found above. An IOException clears
                    // currentBitmap, and any other exception keeps the bitmap unrotated.
                    exif = new ExifInterface(selectedImagePath);
                    int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    int rotationInDegrees = 0;
                    // Maps the EXIF orientation to degrees; any other value leaves 0, so no
                    // rotation happens.
                    switch (rotation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotationInDegrees = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotationInDegrees = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotationInDegrees = 270;
                            break;
                    }
                    if (rotationInDegrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.preRotate(rotationInDegrees);
                        // A 90-degree rotation swaps the sides; for example, 3000x4000 becomes
                        // 4000x3000 and then passes the width check below.
                        Bitmap adjustedBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, false);
                        currentBitmap = adjustedBitmap;
                    }
                } catch (IOException e) {
                    currentBitmap = null;
                } catch (Exception e) {
                    System.out.println("################ Error");
                }
                System.out.println("################ " + currentBitmap.getWidth() + "   " + currentBitmap.getHeight());
                // Only landscape images are shown as the background; others get a toast instead.
                if (currentBitmap.getWidth() > currentBitmap.getHeight()) {


                    backgroundImage.setImageBitmap(currentBitmap);

                } else
                    Toast.makeText(MovieEffects.this, "Width must be greater than height", Toast.LENGTH_LONG).show();


            } catch (FileNotFoundException e) {
                Toast.makeText(this, "Image is empty, Please select another one", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }


    /**
     * Subtracts each rotation delta from rotationAngle, so turns accumulate across gestures until
     * the activity is recreated.
     */
    private class RotateGestureListener extends RotateGestureDetector.RotateGestureDetectorListener {


        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            rotationAngle -= detector.getRotationDelta();
            return true;
        }
    }

    /**
     * Adds each drag delta to the focus point and clamps it to the screen. Each check returns
     * right after clamping, so only the first axis out of range is corrected in that event; for
     * example, focusX of -5 becomes 0 and focusY is not checked until the next move.
     */
    private class PanGestureListener extends MoveGestureDetector.MoveGestureListener {


        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.focusDelta;

            focusX += d.x;
            focusY += d.y;
            if (focusX <= 0) {
                focusX = 0;
                return true;
            }
            if (focusY <= 0) {
                focusY = 0;
                return true;
            }

            if (focusX > screenWidth) {
                focusX = screenWidth;
                return true;
            }

            if (focusY > screenHeight) {
                focusY = screenHeight;
                return true;
            }
            return true;
        }


    }


    /**
     * Tap handler for every palette button. It closes the background row and resets its highlight,
     * re-highlights the sticker tool after 100 ms, and then adds the sticker.
     */
    public class StickerClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            final Handler handler = new Handler();
            bgLayout.setVisibility(View.INVISIBLE);
            backgroundsButton.setColorFilter(getResources().getColor(R.color.unselected_color));
            backgroundsText.setTextColor(getResources().getColor(R.color.unselected_color));

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stickersButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    stickersText.setTextColor(getResources().getColor(R.color.selected_color));


                }
            }, 100);

            addSelectedImage(v);

        }
    }


}
