/* Replacement for the photo-filter library's native NativeImageProcessor (not served): the pixel
 * work of processors.NativeImageProcessor through JNI. The pom builds it with the machine's gcc as
 * target/libNativeImageProcessor.so. Pixels are ARGB ints; alpha is kept, channels are clamped. */
#include <jni.h>

static int clamp(float value) {
    return value < 0 ? 0 : value > 255 ? 255 : (int) value;
}

#define RED(p) (((p) >> 16) & 0xFF)
#define GREEN(p) (((p) >> 8) & 0xFF)
#define BLUE(p) ((p) & 0xFF)
#define ARGB(p, r, g, b) (((p) & 0xFF000000u) | ((unsigned) (r) << 16) | ((unsigned) (g) << 8) | (unsigned) (b))

#define FOR_EACH_PIXEL(env, array, p) \
    jsize count = (*env)->GetArrayLength(env, array); \
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL); \
    for (jsize i = 0; i < count; i++) { \
        unsigned p = (unsigned) pixels[i];

#define END_FOR_EACH_PIXEL(env, array) \
    } \
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);

JNIEXPORT void JNICALL Java_processors_NativeImageProcessor_colorOverlay(JNIEnv *env, jclass cls, jintArray array,
        jint depth, jfloat red, jfloat green, jfloat blue) {
    FOR_EACH_PIXEL(env, array, p)
        pixels[i] = (jint) ARGB(p, clamp(RED(p) + depth * red), clamp(GREEN(p) + depth * green), clamp(BLUE(p) + depth * blue));
    END_FOR_EACH_PIXEL(env, array)
}

JNIEXPORT void JNICALL Java_processors_NativeImageProcessor_contrast(JNIEnv *env, jclass cls, jintArray array, jfloat contrast) {
    FOR_EACH_PIXEL(env, array, p)
        pixels[i] = (jint) ARGB(p, clamp((RED(p) - 127.5f) * contrast + 127.5f), clamp((GREEN(p) - 127.5f) * contrast + 127.5f),
                clamp((BLUE(p) - 127.5f) * contrast + 127.5f));
    END_FOR_EACH_PIXEL(env, array)
}

JNIEXPORT void JNICALL Java_processors_NativeImageProcessor_brightness(JNIEnv *env, jclass cls, jintArray array, jint level) {
    FOR_EACH_PIXEL(env, array, p)
        pixels[i] = (jint) ARGB(p, clamp(RED(p) + level), clamp(GREEN(p) + level), clamp(BLUE(p) + level));
    END_FOR_EACH_PIXEL(env, array)
}

JNIEXPORT void JNICALL Java_processors_NativeImageProcessor_saturation(JNIEnv *env, jclass cls, jintArray array, jfloat level) {
    FOR_EACH_PIXEL(env, array, p)
        float grey = 0.299f * RED(p) + 0.587f * GREEN(p) + 0.114f * BLUE(p);
        pixels[i] = (jint) ARGB(p, clamp(grey + (RED(p) - grey) * level), clamp(grey + (GREEN(p) - grey) * level),
                clamp(grey + (BLUE(p) - grey) * level));
    END_FOR_EACH_PIXEL(env, array)
}

JNIEXPORT void JNICALL Java_processors_NativeImageProcessor_curves(JNIEnv *env, jclass cls, jintArray array,
        jintArray redArray, jintArray greenArray, jintArray blueArray) {
    jint red[256], green[256], blue[256];
    (*env)->GetIntArrayRegion(env, redArray, 0, 256, red);
    (*env)->GetIntArrayRegion(env, greenArray, 0, 256, green);
    (*env)->GetIntArrayRegion(env, blueArray, 0, 256, blue);
    FOR_EACH_PIXEL(env, array, p)
        pixels[i] = (jint) ARGB(p, clamp(red[RED(p)]), clamp(green[GREEN(p)]), clamp(blue[BLUE(p)]));
    END_FOR_EACH_PIXEL(env, array)
}

JNIEXPORT void JNICALL Java_processors_NativeImageProcessor_vignette(JNIEnv *env, jclass cls, jintArray array,
        jint width, jint height, jint alpha) {
    float centreX = width / 2.0f, centreY = height / 2.0f;
    float farthest = centreX * centreX + centreY * centreY;
    FOR_EACH_PIXEL(env, array, p)
        float dx = i % width - centreX, dy = i / width - centreY;
        float keep = 1.0f - alpha / 255.0f * (dx * dx + dy * dy) / farthest;
        pixels[i] = (jint) ARGB(p, clamp(RED(p) * keep), clamp(GREEN(p) * keep), clamp(BLUE(p) * keep));
    END_FOR_EACH_PIXEL(env, array)
}
