/*
 * Native side of zalderel.comicz.imagelib.ImageLib.Companion (System.loadLibrary("imagelib")).
 *
 * Pixels go through android.graphics.Bitmap's Java methods getWidth, getHeight, getPixels and
 * setPixels as non-premultiplied ARGB ints (0xAARRGGBB). Every filter leaves its input bitmap as it
 * is and returns a mutable copy holding the result: UnsharpMaskFilter needs the original next to
 * the blurred one, ThresholdCropFilter crops the original after making a gray copy, and
 * ImageEffect.applyEffects returns the untouched caller's bitmap when an effect fails.
 * A null return leaves a pending Java exception (or a failed Bitmap.copy) to the caller.
 */
#include <jni.h>
#include <stdlib.h>

#define FN(name) JNICALL Java_zalderel_comicz_imagelib_ImageLib_00024Companion_##name

/* Bit offsets of the channels in an ARGB int, in the order R, G, B, A (colorMatrix's order). */
static const int SH[4] = {16, 8, 0, 24};

static int ch(jint p, int i) { return (int)(((unsigned)p >> SH[i]) & 255u); }

/* Rounds to the nearest 8-bit level and clamps to 0..255. */
static unsigned cl(float v) {
  v += 0.5f;
  return v < 0.0f ? 0u : v > 255.0f ? 255u : (unsigned)v;
}

static int clampi(int v, int hi) { return v < 0 ? 0 : v > hi ? hi : v; }

static jmethodID mid(JNIEnv *e, jobject o, const char *name, const char *sig) {
  return (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), name, sig);
}

/* Reads the w*h top-left pixels of bmp into a new int[]; with *w < 0, w and h are bmp's size. */
static jintArray pixels(JNIEnv *e, jobject bmp, int *w, int *h) {
  jintArray a;
  jmethodID get = mid(e, bmp, "getPixels", "([IIIIIII)V");
  if (*w < 0) {
    jmethodID gw = mid(e, bmp, "getWidth", "()I"), gh = mid(e, bmp, "getHeight", "()I");
    *w = (*e)->CallIntMethod(e, bmp, gw);
    if ((*e)->ExceptionCheck(e)) return NULL;
    *h = (*e)->CallIntMethod(e, bmp, gh);
    if ((*e)->ExceptionCheck(e)) return NULL;
  }
  a = (*e)->NewIntArray(e, (jsize)(*w * *h));
  if (a == NULL) return NULL;
  (*e)->CallVoidMethod(e, bmp, get, a, 0, *w, 0, 0, *w, *h);
  return (*e)->ExceptionCheck(e) ? NULL : a;
}

/* Commits p back to a, then returns bmp.copy(bmp.getConfig(), true) with a's pixels set in it. */
static jobject result(JNIEnv *e, jobject bmp, jintArray a, jint *p, int w, int h) {
  jmethodID cf = mid(e, bmp, "getConfig", "()Landroid/graphics/Bitmap$Config;"),
      cp = mid(e, bmp, "copy", "(Landroid/graphics/Bitmap$Config;Z)Landroid/graphics/Bitmap;"),
      set = mid(e, bmp, "setPixels", "([IIIIIII)V");
  jobject conf, out;
  (*e)->ReleaseIntArrayElements(e, a, p, 0);
  conf = (*e)->CallObjectMethod(e, bmp, cf);
  if ((*e)->ExceptionCheck(e)) return NULL;
  out = (*e)->CallObjectMethod(e, bmp, cp, conf, JNI_TRUE);
  if ((*e)->ExceptionCheck(e) || out == NULL) return NULL;
  (*e)->CallVoidMethod(e, out, set, a, 0, w, 0, 0, w, h);
  return (*e)->ExceptionCheck(e) ? NULL : out;
}

/*
 * Bounding box of the pixels that stand out from the background in a luma copy (R = G = B, so the
 * R channel is the luma). threshold is in 0..1 of the 8-bit range. With blackBackground the
 * background is dark and a pixel counts when its luma is above threshold; otherwise the background
 * is light and a pixel counts when its luma is below it. Returns Rect(left, top, right, bottom) with
 * right and bottom exclusive, or an empty Rect(0, 0, 0, 0) when no pixel counts.
 */
JNIEXPORT jobject FN(thresholdAndBoundingBox)(JNIEnv *e, jobject thiz, jobject bitmap,
    jfloat threshold, jboolean blackBackground) {
  int w = -1, h, x, y, l, t, r = -1, b = -1;
  float th = threshold * 255.0f;
  jintArray a = pixels(e, bitmap, &w, &h);
  jint *p;
  jclass rc;
  if (a == NULL || (p = (*e)->GetIntArrayElements(e, a, NULL)) == NULL) return NULL;
  l = w;
  t = h;
  for (y = 0; y < h; y++) {
    for (x = 0; x < w; x++) {
      int v = ch(p[y * w + x], 0);
      if (blackBackground ? v > th : v < th) {
        if (x < l) l = x;
        if (x > r) r = x;
        if (y < t) t = y;
        b = y;
      }
    }
  }
  (*e)->ReleaseIntArrayElements(e, a, p, JNI_ABORT);
  if (r < 0) {
    l = t = 0;
    r = b = -1;
  }
  rc = (*e)->FindClass(e, "android/graphics/Rect");
  if (rc == NULL) return NULL;
  return (*e)->NewObject(e, rc, (*e)->GetMethodID(e, rc, "<init>", "(IIII)V"), l, t, r + 1, b + 1);
}

/*
 * Separable convolution of all four channels: kernel_h along each row, then kernel_v along each
 * column, tap k of an n-tap kernel weighing the pixel at offset k - n/2, with coordinates past an
 * edge clamped to the edge pixel. The row pass is kept in float (a ring of kernel_v rows), so
 * results are rounded once.
 */
JNIEXPORT jobject FN(sepFilter)(JNIEnv *e, jobject thiz, jobject bitmap, jfloatArray kernel_h,
    jfloatArray kernel_v) {
  int w = -1, h, x, y, k, i, nh, nv, rh, rv, *tag;
  float *kh, *kv, *ring;
  jintArray a = pixels(e, bitmap, &w, &h);
  jint *p;
  if (a == NULL) return NULL;
  nh = (*e)->GetArrayLength(e, kernel_h);
  nv = (*e)->GetArrayLength(e, kernel_v);
  rh = nh / 2;
  rv = nv / 2;
  /* One block: kernel_h, kernel_v, a ring of nv rows of 4 floats per pixel, then nv row tags. */
  kh = malloc(sizeof(float) * ((size_t)nh + nv + 4 * (size_t)w * nv) + sizeof(int) * nv);
  if (kh == NULL) {
    (*e)->ThrowNew(e, (*e)->FindClass(e, "java/lang/OutOfMemoryError"), "sepFilter");
    return NULL;
  }
  kv = kh + nh;
  ring = kv + nv;
  tag = (int *)(ring + 4 * (size_t)w * nv);
  (*e)->GetFloatArrayRegion(e, kernel_h, 0, nh, kh);
  (*e)->GetFloatArrayRegion(e, kernel_v, 0, nv, kv);
  if ((p = (*e)->GetIntArrayElements(e, a, NULL)) == NULL) {
    free(kh);
    return NULL;
  }
  for (k = 0; k < nv; k++) tag[k] = -1;
  for (y = 0; y < h; y++) {
    /* Rows y - rv .. y - rv + nv - 1 (clamped) are at most nv consecutive rows, so each has its
     * own slot row % nv. Each row's horizontal pass enters the ring before that row is overwritten
     * by output row y, and a row never re-enters the window once it has left. */
    for (k = 0; k < nv; k++) {
      int yy = clampi(y + k - rv, h - 1), s = yy % nv;
      float *dst = ring + (size_t)s * 4 * w;
      if (tag[s] == yy) continue;
      tag[s] = yy;
      for (x = 0; x < w; x++) {
        float acc[4] = {0, 0, 0, 0};
        for (i = 0; i < nh; i++) {
          jint px = p[yy * w + clampi(x + i - rh, w - 1)];
          acc[0] += kh[i] * (float)ch(px, 0);
          acc[1] += kh[i] * (float)ch(px, 1);
          acc[2] += kh[i] * (float)ch(px, 2);
          acc[3] += kh[i] * (float)ch(px, 3);
        }
        for (i = 0; i < 4; i++) dst[x * 4 + i] = acc[i];
      }
    }
    for (x = 0; x < w; x++) {
      float acc[4] = {0, 0, 0, 0};
      unsigned out = 0;
      for (k = 0; k < nv; k++) {
        float *src = ring + (size_t)(clampi(y + k - rv, h - 1) % nv) * 4 * w + x * 4;
        for (i = 0; i < 4; i++) acc[i] += kv[k] * src[i];
      }
      for (i = 0; i < 4; i++) out |= cl(acc[i]) << SH[i];
      p[y * w + x] = (jint)out;
    }
  }
  free(kh);
  return result(e, bitmap, a, p, w, h);
}

/*
 * 4x4 colour matrix, column-major: out[i] = sum over j of matrix[4 * j + i] * in[j], with
 * channels in the order R, G, B, A on the 0..255 scale (the matrix has no offset column, so the
 * scale does not change the result). Each result is rounded and clamped to 0..255; alpha goes
 * through the matrix like the others (the callers' last column 0, 0, 0, 1 keeps it).
 */
JNIEXPORT jobject FN(colorMatrix)(JNIEnv *e, jobject thiz, jobject bitmap, jfloatArray matrix) {
  int w = -1, h, n, i, j;
  jfloat m[16];
  jintArray a = pixels(e, bitmap, &w, &h);
  jint *p;
  if (a == NULL) return NULL;
  (*e)->GetFloatArrayRegion(e, matrix, 0, 16, m);
  if ((*e)->ExceptionCheck(e) || (p = (*e)->GetIntArrayElements(e, a, NULL)) == NULL) return NULL;
  for (n = 0; n < w * h; n++) {
    unsigned out = 0;
    for (i = 0; i < 4; i++) {
      float v = 0.0f;
      for (j = 0; j < 4; j++) v += m[4 * j + i] * (float)ch(p[n], j);
      out |= cl(v) << SH[i];
    }
    p[n] = (jint)out;
  }
  return result(e, bitmap, a, p, w, h);
}

/*
 * Unsharp mask of bitmap against its blurred copy unsharpMask (same size): for R, G and B,
 * d = original - blurred; where |d| >= threshold (in 0..1 of the 8-bit range) the channel becomes
 * original + amount * d, rounded and clamped, else it stays. Alpha is the original's.
 */
JNIEXPORT jobject FN(unsharpMask)(JNIEnv *e, jobject thiz, jobject bitmap, jobject unsharpMask,
    jfloat threshold, jfloat amount) {
  int w = -1, h, n, i;
  float th = threshold * 255.0f;
  jintArray a = pixels(e, bitmap, &w, &h), bl;
  jint *p, *q;
  if (a == NULL || (bl = pixels(e, unsharpMask, &w, &h)) == NULL) return NULL;
  if ((p = (*e)->GetIntArrayElements(e, a, NULL)) == NULL) return NULL;
  if ((q = (*e)->GetIntArrayElements(e, bl, NULL)) == NULL) {
    (*e)->ReleaseIntArrayElements(e, a, p, JNI_ABORT);
    return NULL;
  }
  for (n = 0; n < w * h; n++) {
    unsigned out = (unsigned)p[n] & 0xff000000u;
    for (i = 0; i < 3; i++) {
      float o = (float)ch(p[n], i), d = o - (float)ch(q[n], i);
      out |= ((d < 0 ? -d : d) >= th ? cl(o + amount * d) : (unsigned)o) << SH[i];
    }
    p[n] = (jint)out;
  }
  (*e)->ReleaseIntArrayElements(e, bl, q, JNI_ABORT);
  return result(e, bitmap, a, p, w, h);
}

/* 256-entry lookup table applied to R, G and B (alpha kept): channel c becomes table[c]. */
JNIEXPORT jobject FN(lut)(JNIEnv *e, jobject thiz, jobject bitmap, jintArray table) {
  int w = -1, h, n, i;
  jint t[256];
  jintArray a = pixels(e, bitmap, &w, &h);
  jint *p;
  if (a == NULL) return NULL;
  (*e)->GetIntArrayRegion(e, table, 0, 256, t);
  if ((*e)->ExceptionCheck(e) || (p = (*e)->GetIntArrayElements(e, a, NULL)) == NULL) return NULL;
  for (n = 0; n < w * h; n++) {
    unsigned out = (unsigned)p[n] & 0xff000000u;
    for (i = 0; i < 3; i++) out |= (unsigned)t[ch(p[n], i)] << SH[i];
    p[n] = (jint)out;
  }
  return result(e, bitmap, a, p, w, h);
}
