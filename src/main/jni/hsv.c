/*
 * The native side of yo.lib.skyeraser.colorkill.ColorKiller: clears the pixels of a bitmap that
 * have the colour of a touched pixel. Colours are compared in HSV: hue in degrees (0..360),
 * saturation in 0..1, value in 0..255. Pixels are read and written through Bitmap.getPixels and
 * Bitmap.setPixels.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

/* How far below and above the touched colour a pixel may lie, per channel. */
static float thresholds[3];
static float low[3], high[3];
static int rangesSet = 0;

static void toHsv(jint argb, float *hsv) {
    float r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
    float max = fmaxf(r, fmaxf(g, b)), min = fminf(r, fminf(g, b)), d = max - min;
    float h = 0;
    if (d > 0) {
        if (max == r) h = 60 * fmodf((g - b) / d + 6, 6);
        else if (max == g) h = 60 * ((b - r) / d + 2);
        else h = 60 * ((r - g) / d + 4);
    }
    hsv[0] = h;
    hsv[1] = max > 0 ? d / max : 0;
    hsv[2] = max;
}

static int matches(const float *hsv, const float *touched) {
    float diff[3];
    diff[0] = fmodf(hsv[0] - touched[0] + 540, 360) - 180; /* hue goes round: -180..180 */
    diff[1] = hsv[1] - touched[1];
    diff[2] = hsv[2] - touched[2];
    for (int i = 0; i < 3; i++) {
        float below = rangesSet ? low[i] : thresholds[i];
        float above = rangesSet ? high[i] : thresholds[i];
        if (diff[i] < -below || diff[i] > above) return 0;
    }
    return 1;
}

static jint size(JNIEnv *env, jobject bitmap, const char *getter) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), getter, "()I");
    return (*env)->CallIntMethod(env, bitmap, m);
}

static void pixels(JNIEnv *env, jobject bitmap, const char *name, jintArray array, jint w, jint h) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), name, "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, m, array, 0, w, 0, 0, w, h);
}

JNIEXPORT void JNICALL Java_yo_lib_skyeraser_colorkill_ColorKiller_updateThresholdValues(
        JNIEnv *env, jobject self, jfloat hue, jfloat saturation, jfloat value) {
    thresholds[0] = hue;
    thresholds[1] = saturation;
    thresholds[2] = value;
    rangesSet = 0;
}

JNIEXPORT void JNICALL Java_yo_lib_skyeraser_colorkill_ColorKiller_updateHSVThresholds(
        JNIEnv *env, jobject self, jfloat low0, jfloat high0, jfloat low1, jfloat high1, jfloat low2, jfloat high2) {
    low[0] = low0; high[0] = high0;
    low[1] = low1; high[1] = high1;
    low[2] = low2; high[2] = high2;
    rangesSet = 1;
}

/*
 * Pixels of the source with the colour of the pixel at row y, column x become transparent in
 * the foreground result, the others are copied; the background result, when given, gets the
 * complement. Either result may be null. Both results have the source's size. mode is not read:
 * no caller gives its values a meaning, so every mode clears the same way.
 */
JNIEXPORT void JNICALL Java_yo_lib_skyeraser_colorkill_ColorKiller_processHsv(
        JNIEnv *env, jobject self, jobject source, jobject fg, jobject bg, jint y, jint x, jint mode) {
    jint w = size(env, source, "getWidth"), h = size(env, source, "getHeight");
    jintArray array = (*env)->NewIntArray(env, w * h);
    pixels(env, source, "getPixels", array, w, h);
    jint *src = (*env)->GetIntArrayElements(env, array, NULL);
    jint *fgPixels = malloc(sizeof(jint) * w * h), *bgPixels = malloc(sizeof(jint) * w * h);
    float touched[3], hsv[3];
    toHsv(src[y * w + x], touched);
    for (jint i = 0; i < w * h; i++) {
        toHsv(src[i], hsv);
        int kill = matches(hsv, touched);
        fgPixels[i] = kill ? 0 : src[i];
        bgPixels[i] = kill ? src[i] : 0;
    }
    (*env)->ReleaseIntArrayElements(env, array, src, JNI_ABORT);
    if (fg != NULL) {
        (*env)->SetIntArrayRegion(env, array, 0, w * h, fgPixels);
        pixels(env, fg, "setPixels", array, w, h);
    }
    if (bg != NULL) {
        (*env)->SetIntArrayRegion(env, array, 0, w * h, bgPixels);
        pixels(env, bg, "setPixels", array, w, h);
    }
    free(fgPixels);
    free(bgPixels);
    (*env)->DeleteLocalRef(env, array);
}
