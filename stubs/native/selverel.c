/*
 * Stand-in for libselverel, the app's native OpenGL renderer (no GL here). It implements every
 * native method of com.selverel.superstar.layout.SuperStarGLView, com.selverel.glView and
 * com.selverel.JNIEntry. It keeps the state it is given and answers from it: the picture is the
 * model bitmap fitted, centred, into the view and then moved by the inner matrix; hair, hair
 * colour, makeup and tool use form an in-memory undo stack; images are read and written through
 * Bitmap.getPixels/setPixels (and copyPixelsTo/FromBuffer for a plain copy).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define SSV(ret, name) JNIEXPORT ret JNICALL Java_com_selverel_superstar_layout_SuperStarGLView_##name
#define MAXPTS 64
#define LAYERS 16
#define LEVELS 256
#define ADDONS 32

/* What an undo takes back. */
typedef struct {
	jobject hair; /* global ref, NULL while no hair is set */
	float hairPts[MAXPTS][2];
	int nHairPts, cartoonish;
	int hairColor[4][LEVELS], hairColorLen[4];
	int mkColor[LAYERS], mkDraw[LAYERS];
	float mkAlfa[LAYERS], mkBeta[LAYERS], mkGamma[LAYERS];
} Look;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Look cur;
static Look *undo;
static int undoCount, undoCap;
static char *undoPath;
static jobject model, background, before;
static int modelW, modelH, viewW, viewH;
static float matrix[9] = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
static float modelPts[MAXPTS][2], facePts[MAXPTS][2];
static int nModelPts, nFacePts, openMouth, publicModel, curvesUpdated, adjustMode;
static int hairShown, toolMode, hairMove, singleTouchPass;
static float maxZoom, minZoom;
static int cameraShown, cameraFlip, cameraRotate, cameraAllowSwitch, cameraW, cameraH;
static long cameraFrames;
static int appReady, filtersReady, colorizeReady;
static struct { jobject bmp; float m[9]; } addons[ADDONS];
static int nAddons;

#define LOCK pthread_mutex_lock(&lock)
#define UNLOCK pthread_mutex_unlock(&lock)

static void setRef(JNIEnv *env, jobject *slot, jobject obj) {
	if (*slot) (*env)->DeleteGlobalRef(env, *slot);
	*slot = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
}

static jint callInt(JNIEnv *env, jobject obj, const char *name) {
	jclass c = (*env)->GetObjectClass(env, obj);
	return (*env)->CallIntMethod(env, obj, (*env)->GetMethodID(env, c, name, "()I"));
}

/* Bitmap.getPixels into a malloc'd ARGB array; NULL on a Java exception. */
static jint *readPixels(JNIEnv *env, jobject bmp, int *w, int *h) {
	*w = callInt(env, bmp, "getWidth");
	*h = callInt(env, bmp, "getHeight");
	jintArray arr = (*env)->NewIntArray(env, *w * *h);
	if (!arr) return NULL;
	jclass c = (*env)->GetObjectClass(env, bmp);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), arr, 0, *w, 0, 0, *w, *h);
	jint *px = NULL;
	if (!(*env)->ExceptionCheck(env)) {
		px = malloc(sizeof(jint) * *w * *h);
		(*env)->GetIntArrayRegion(env, arr, 0, *w * *h, px);
	}
	(*env)->DeleteLocalRef(env, arr);
	return px;
}

static void writePixels(JNIEnv *env, jobject bmp, const jint *px, int w, int h) {
	jintArray arr = (*env)->NewIntArray(env, w * h);
	if (!arr) return;
	(*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
	jclass c = (*env)->GetObjectClass(env, bmp);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, arr);
}

/* Raw pixel bytes (the bitmap's own format) through Bitmap.copyPixelsTo/FromBuffer. */
static unsigned char *rawPixels(JNIEnv *env, jobject bmp, jlong bytes, int toJava, unsigned char *buf) {
	if (!buf) buf = malloc(bytes);
	jobject bb = (*env)->NewDirectByteBuffer(env, buf, bytes);
	jclass c = (*env)->GetObjectClass(env, bmp);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, toJava ? "copyPixelsFromBuffer" : "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V"), bb);
	(*env)->DeleteLocalRef(env, bb);
	return buf;
}

/* Nearest-neighbour scale of rows of bpp-byte pixels. */
static void scaleNearest(const unsigned char *src, int sw, int sh, int srow, unsigned char *dst, int dw, int dh, int drow, int bpp) {
	for (int y = 0; y < dh; y++) {
		const unsigned char *s = src + (long)(y * (long)sh / dh) * srow;
		for (int x = 0; x < dw; x++)
			memcpy(dst + (long)y * drow + (long)x * bpp, s + (long)(x * (long)sw / dw) * bpp, bpp);
	}
}

static void lookCopy(JNIEnv *env, Look *dst, const Look *src) {
	*dst = *src;
	dst->hair = src->hair ? (*env)->NewGlobalRef(env, src->hair) : NULL;
}

static void lookFree(JNIEnv *env, Look *l) {
	if (l->hair) (*env)->DeleteGlobalRef(env, l->hair);
	l->hair = NULL;
}

/* Records the current look as one undoable step; only while a model is set. */
static void pushUndo(JNIEnv *env) {
	if (!model) return;
	if (undoCount == undoCap) {
		undoCap = undoCap ? undoCap * 2 : 16;
		undo = realloc(undo, sizeof(Look) * undoCap);
	}
	lookCopy(env, &undo[undoCount++], &cur);
}

/* Drops the history; the current look (with a model) becomes its one base step. */
static void resetUndo(JNIEnv *env) {
	while (undoCount > 0) lookFree(env, &undo[--undoCount]);
	pushUndo(env);
}

/* Displayed rectangle of the model in view pixels (y down): fitted, centred, then inner matrix. */
static void displayRect(float *x, float *y, float *w, float *h) {
	if (modelW <= 0 || modelH <= 0) { *x = *y = *w = *h = 0; return; }
	float fit = 1;
	if (viewW > 0 && viewH > 0) {
		float fx = (float)viewW / modelW, fy = (float)viewH / modelH;
		fit = fx < fy ? fx : fy;
	}
	float fw = modelW * fit, fh = modelH * fit;
	*w = fw * matrix[0];
	*h = fh * matrix[4];
	*x = (viewW > 0 ? (viewW - fw) / 2 : 0) * matrix[0] + matrix[2];
	*y = (viewH > 0 ? (viewH - fh) / 2 : 0) * matrix[4] + matrix[5];
}

/* Tells the Java view (glView.onRendererTransformChanged) that the transform changed. */
static void notifyTransform(JNIEnv *env, jobject view) {
	jclass c = (*env)->GetObjectClass(env, view);
	jmethodID m = (*env)->GetMethodID(env, c, "onRendererTransformChanged", "()V");
	if (m) (*env)->CallVoidMethod(env, view, m);
}

static void resetAll(JNIEnv *env) {
	LOCK;
	while (undoCount > 0) lookFree(env, &undo[--undoCount]);
	lookFree(env, &cur);
	memset(&cur, 0, sizeof cur);
	setRef(env, &model, NULL);
	setRef(env, &background, NULL);
	setRef(env, &before, NULL);
	while (nAddons > 0) setRef(env, &addons[--nAddons].bmp, NULL);
	free(undoPath);
	undoPath = NULL;
	modelW = modelH = nModelPts = nFacePts = openMouth = publicModel = curvesUpdated = adjustMode = 0;
	hairShown = toolMode = hairMove = singleTouchPass = 0;
	cameraShown = cameraFlip = cameraRotate = cameraAllowSwitch = cameraW = cameraH = 0;
	cameraFrames = 0;
	maxZoom = minZoom = 0;
	memset(matrix, 0, sizeof matrix);
	matrix[0] = matrix[4] = matrix[8] = 1;
	appReady = 1;
	UNLOCK;
}

/* ---- glView ---- */

JNIEXPORT void JNICALL Java_com_selverel_glView_jniSetViewSize(JNIEnv *env, jobject thiz, jint w, jint h) {
	LOCK;
	int changed = (w != viewW || h != viewH) && model;
	viewW = w;
	viewH = h;
	UNLOCK;
	if (changed) notifyTransform(env, thiz);
}

/* ---- JNIEntry ---- */

/* The mask goes into the hair's alpha: alpha = mask luminance x mask alpha (mask scaled to fit). */
JNIEXPORT void JNICALL Java_com_selverel_JNIEntry_jniCombineHair(JNIEnv *env, jclass cls, jobject hair, jobject mask) {
	int hw, hh, mw, mh;
	jint *hp = readPixels(env, hair, &hw, &hh);
	jint *mp = hp ? readPixels(env, mask, &mw, &mh) : NULL;
	if (mp && hw > 0 && hh > 0) {
		for (int y = 0; y < hh; y++) {
			for (int x = 0; x < hw; x++) {
				unsigned int m = (unsigned int)mp[(long)(y * (long)mh / hh) * mw + x * (long)mw / hw];
				unsigned int lum = (((m >> 16) & 255) * 299 + ((m >> 8) & 255) * 587 + (m & 255) * 114) / 1000;
				unsigned int a = lum * (m >> 24) / 255;
				hp[(long)y * hw + x] = (jint)((((unsigned int)hp[(long)y * hw + x]) & 0xffffff) | (a << 24));
			}
		}
		jclass c = (*env)->GetObjectClass(env, hair);
		(*env)->CallVoidMethod(env, hair, (*env)->GetMethodID(env, c, "setHasAlpha", "(Z)V"), JNI_TRUE);
		writePixels(env, hair, hp, hw, hh);
	}
	free(hp);
	free(mp);
}

/* ---- SuperStarGLView: set-up ---- */

/* The natives are bound by their JNI names; nothing is left to register. */
SSV(void, registerSuperStarNatives)(JNIEnv *env, jclass cls) { }
SSV(void, registerMakeupNatives)(JNIEnv *env, jclass cls) { }
SSV(void, registerHairStyleNatives)(JNIEnv *env, jclass cls) { }
SSV(void, initSuperStarApplication)(JNIEnv *env, jobject thiz) { resetAll(env); }
SSV(void, jniInitFilters)(JNIEnv *env, jobject thiz) { LOCK; filtersReady = 1; UNLOCK; }
SSV(void, jniInitColorize)(JNIEnv *env, jobject thiz) { LOCK; colorizeReady = 1; UNLOCK; }
/* The stand-in has one filter, a plain copy, used for every index. */
SSV(jint, jniGetFiltersCount)(JNIEnv *env, jobject thiz) { LOCK; int n = filtersReady; UNLOCK; return n; }

/* ---- bitmaps and addons ---- */

SSV(void, jniSetBackgroundBitmap)(JNIEnv *env, jobject thiz, jobject bmp) { LOCK; setRef(env, &background, bmp); UNLOCK; }
SSV(void, jniRenderBefore)(JNIEnv *env, jobject thiz, jobject bmp) { LOCK; setRef(env, &before, bmp); UNLOCK; }

SSV(void, jniAddAddon)(JNIEnv *env, jobject thiz, jobject bmp) {
	LOCK;
	if (nAddons < ADDONS) {
		addons[nAddons].bmp = NULL;
		setRef(env, &addons[nAddons].bmp, bmp);
		memset(addons[nAddons].m, 0, sizeof addons[nAddons].m);
		addons[nAddons].m[0] = addons[nAddons].m[4] = addons[nAddons].m[8] = 1;
		nAddons++;
	}
	UNLOCK;
}

SSV(void, jniRemoveAddon)(JNIEnv *env, jobject thiz, jint i) {
	LOCK;
	if (i >= 0 && i < nAddons) {
		setRef(env, &addons[i].bmp, NULL);
		memmove(&addons[i], &addons[i + 1], sizeof addons[0] * (nAddons - i - 1));
		nAddons--;
	}
	UNLOCK;
}

/* Translation, rotation (radians) and uniform scale, kept as a 3x3 matrix. */
SSV(void, jniSetAddonMatrix)(JNIEnv *env, jobject thiz, jint i, jfloat x, jfloat y, jfloat angle, jfloat scale) {
	/* cos and sin by their series after range reduction, so no libm is needed */
	double a = angle, t = 1, c = 1, s = 0;
	while (a > 3.14159265358979) a -= 6.28318530717959;
	while (a < -3.14159265358979) a += 6.28318530717959;
	for (int k = 1; k < 24; k++) {
		t *= a / k;
		if (k % 4 == 1) s += t; else if (k % 4 == 2) c -= t; else if (k % 4 == 3) s -= t; else c += t;
	}
	LOCK;
	if (i >= 0 && i < nAddons) {
		float *m = addons[i].m;
		m[0] = scale * c; m[1] = -scale * s; m[2] = x;
		m[3] = scale * s; m[4] = scale * c;  m[5] = y;
		m[6] = 0; m[7] = 0; m[8] = 1;
	}
	UNLOCK;
}

SSV(void, jniSetAddonMatrixVals)(JNIEnv *env, jobject thiz, jint i, jfloat m0, jfloat m1, jfloat m2, jfloat m3, jfloat m4, jfloat m5, jfloat m6, jfloat m7, jfloat m8) {
	LOCK;
	if (i >= 0 && i < nAddons) {
		float v[9] = { m0, m1, m2, m3, m4, m5, m6, m7, m8 };
		memcpy(addons[i].m, v, sizeof v);
	}
	UNLOCK;
}

/* A new model starts a new history with itself as the base step; null removes it. */
SSV(void, jniSetModelBitmap)(JNIEnv *env, jobject thiz, jobject bmp) {
	LOCK;
	setRef(env, &model, bmp);
	modelW = bmp ? callInt(env, bmp, "getWidth") : 0;
	modelH = bmp ? callInt(env, bmp, "getHeight") : 0;
	resetUndo(env);
	UNLOCK;
	if (bmp) notifyTransform(env, thiz);
}

/* ---- points ---- */

static void setPoint(float pts[][2], int *n, int i, float x, float y) {
	if (i < 0 || i >= MAXPTS) return;
	pts[i][0] = x;
	pts[i][1] = y;
	if (i >= *n) *n = i + 1;
}

SSV(void, jniSetModelPoint)(JNIEnv *env, jobject thiz, jint i, jfloat x, jfloat y) { LOCK; setPoint(modelPts, &nModelPts, i, x, y); UNLOCK; }
SSV(void, jniSetFacePoint)(JNIEnv *env, jobject thiz, jint i, jfloat x, jfloat y) { LOCK; setPoint(facePts, &nFacePts, i, x, y); UNLOCK; }
SSV(void, jniSetHairPoint)(JNIEnv *env, jobject thiz, jint i, jfloat x, jfloat y) { LOCK; setPoint(cur.hairPts, &cur.nHairPts, i, x, y); UNLOCK; }
SSV(void, jniUpdateCurves)(JNIEnv *env, jobject thiz) { LOCK; curvesUpdated = nFacePts; UNLOCK; }
SSV(void, jniSetIsOpenMouth)(JNIEnv *env, jobject thiz, jint v) { LOCK; openMouth = v; UNLOCK; }
SSV(void, jniSetIsPublicModel)(JNIEnv *env, jobject thiz, jint v) { LOCK; publicModel = v; UNLOCK; }

/* ---- hair ---- */

/* Setting a hair, or removing one that was set, is an undoable step. */
SSV(void, jniSetHairBitmap)(JNIEnv *env, jobject thiz, jobject bmp) {
	LOCK;
	int had = cur.hair != NULL;
	setRef(env, &cur.hair, bmp);
	if (bmp || had) pushUndo(env);
	UNLOCK;
}

SSV(jint, jniIsHairSet)(JNIEnv *env, jobject thiz) { LOCK; int set = cur.hair != NULL; UNLOCK; return set; }

SSV(void, jniSetHairColor)(JNIEnv *env, jobject thiz, jintArray r, jintArray g, jintArray b, jintArray levels) {
	jintArray a[4] = { r, g, b, levels };
	LOCK;
	for (int k = 0; k < 4; k++) {
		int n = a[k] ? (*env)->GetArrayLength(env, a[k]) : 0;
		if (n > LEVELS) n = LEVELS;
		if (n) (*env)->GetIntArrayRegion(env, a[k], 0, n, cur.hairColor[k]);
		cur.hairColorLen[k] = n;
	}
	pushUndo(env);
	UNLOCK;
}

SSV(void, jniShowHair)(JNIEnv *env, jobject thiz, jint show) { LOCK; hairShown = show; UNLOCK; }
SSV(void, jniSetCartoonish)(JNIEnv *env, jobject thiz, jint v) { LOCK; cur.cartoonish = v; UNLOCK; }
SSV(void, jniSetHairMoveEnabled)(JNIEnv *env, jobject thiz, jint v) { LOCK; hairMove = v; UNLOCK; }
SSV(void, jniSetSingleTouchPass)(JNIEnv *env, jobject thiz, jint v) { LOCK; singleTouchPass = v; UNLOCK; }

/*
 * Modes follow HairTool: 0 none, 1 irons, 2 scissors, 3 brush. No strokes reach the stand-in, so
 * taking up scissors or brush on a set hair is the tool's use and counts as a step.
 */
SSV(void, jniSetHairToolMode)(JNIEnv *env, jobject thiz, jint mode) {
	LOCK;
	if (mode >= 2 && mode != toolMode && cur.hair) pushUndo(env);
	toolMode = mode;
	UNLOCK;
}

/* ---- makeup ---- */

SSV(void, jniSetColor)(JNIEnv *env, jobject thiz, jint i, jint color, jfloat alfa, jfloat beta, jfloat gamma) {
	LOCK;
	if (i >= 0 && i < LAYERS) {
		cur.mkColor[i] = color;
		cur.mkAlfa[i] = alfa;
		cur.mkBeta[i] = beta;
		cur.mkGamma[i] = gamma;
	}
	UNLOCK;
}

SSV(void, jniSetDrawOption)(JNIEnv *env, jobject thiz, jint i, jint draw) { LOCK; if (i >= 0 && i < LAYERS) cur.mkDraw[i] = draw; UNLOCK; }
/* Applying the makeup layers to the face is an undoable step. */
SSV(void, jniColorFace)(JNIEnv *env, jobject thiz) { LOCK; pushUndo(env); UNLOCK; }

/* ---- camera ---- */

SSV(void, jniUpdateCamera)(JNIEnv *env, jobject thiz, jbyteArray data, jint w, jint h) {
	LOCK;
	cameraW = w;
	cameraH = h;
	cameraFrames++;
	UNLOCK;
}

SSV(void, jniShowCamera)(JNIEnv *env, jobject thiz, jint v) { LOCK; cameraShown = v; UNLOCK; }
SSV(void, jniCameraFlip)(JNIEnv *env, jobject thiz, jint v) { LOCK; cameraFlip = v; UNLOCK; }
SSV(void, jniCameraRotate180)(JNIEnv *env, jobject thiz, jint v) { LOCK; cameraRotate = v; UNLOCK; }
SSV(void, jniCameraAllowSwitch)(JNIEnv *env, jobject thiz, jint v) { LOCK; cameraAllowSwitch = v; UNLOCK; }
/* The stand-in has no camera pan to re-centre. */
SSV(void, jniCenterCamera)(JNIEnv *env, jobject thiz) { }
SSV(void, jniGotoAdjustMode)(JNIEnv *env, jobject thiz, jint mode) { LOCK; adjustMode = mode; UNLOCK; }

/* ---- view transform ---- */

/* Android Matrix order: scale x, skew x, trans x, skew y, scale y, trans y, persp 0..2. */
SSV(void, jniSetMatrixVals)(JNIEnv *env, jobject thiz, jfloat v0, jfloat v1, jfloat v2, jfloat v3, jfloat v4, jfloat v5, jfloat v6, jfloat v7, jfloat v8) {
	float v[9] = { v0, v1, v2, v3, v4, v5, v6, v7, v8 };
	LOCK;
	int changed = memcmp(v, matrix, sizeof v) != 0 && model;
	memcpy(matrix, v, sizeof v);
	UNLOCK;
	if (changed) notifyTransform(env, thiz);
}

SSV(void, jniSetMaxZoom)(JNIEnv *env, jobject thiz, jfloat z) { LOCK; maxZoom = z; UNLOCK; }
SSV(void, jniSetMinZoom)(JNIEnv *env, jobject thiz, jfloat z) { LOCK; minZoom = z; UNLOCK; }

/* Left edge in view pixels. */
SSV(jfloat, jniGetXOffset)(JNIEnv *env, jobject thiz) { float x, y, w, h; LOCK; displayRect(&x, &y, &w, &h); UNLOCK; return x; }
/* GL style: bottom edge measured up from the bottom of the view. */
SSV(jfloat, jniGetYOffset)(JNIEnv *env, jobject thiz) { float x, y, w, h; LOCK; displayRect(&x, &y, &w, &h); float r = viewH - (y + h); UNLOCK; return r; }
SSV(jfloat, jniGetXSize)(JNIEnv *env, jobject thiz) { float x, y, w, h; LOCK; displayRect(&x, &y, &w, &h); UNLOCK; return w; }
SSV(jfloat, jniGetYSize)(JNIEnv *env, jobject thiz) { float x, y, w, h; LOCK; displayRect(&x, &y, &w, &h); UNLOCK; return h; }

/* ---- undo ---- */

/* Counts the steps since the model was set, the model itself being the first. */
SSV(jint, jniGetUndoStackCount)(JNIEnv *env, jobject thiz) { LOCK; int n = undoCount; UNLOCK; return n; }

/* Drops the last step and restores the look of the one before (the model's base step stays). */
SSV(void, jniUndoLastAction)(JNIEnv *env, jobject thiz) {
	LOCK;
	if (undoCount > 1) {
		lookFree(env, &undo[--undoCount]);
		lookFree(env, &cur);
		lookCopy(env, &cur, &undo[undoCount - 1]);
	}
	UNLOCK;
}

/* The history is kept in memory; the path is only kept. */
SSV(void, jniSetUndoHistoryPath)(JNIEnv *env, jobject thiz, jstring path) {
	const char *s = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	LOCK;
	free(undoPath);
	undoPath = s ? strdup(s) : NULL;
	UNLOCK;
	if (s) (*env)->ReleaseStringUTFChars(env, path, s);
}

SSV(void, jniClearUndoHistory)(JNIEnv *env, jobject thiz) { LOCK; resetUndo(env); UNLOCK; }

/* ---- images ---- */

/*
 * Writes the model photo, scaled to bmp, into bmp, with the hair over it while shown. The hair
 * is placed by the best scale and shift taking its points onto the model's hair points (index
 * for index); with fewer than two points it is stretched over the photo.
 */
SSV(void, jniGetDisplayedImage)(JNIEnv *env, jobject thiz, jobject out) {
	float hp[MAXPTS][2], mp[MAXPTS][2];
	LOCK;
	jobject m = model ? (*env)->NewLocalRef(env, model) : NULL;
	jobject hair = cur.hair && hairShown ? (*env)->NewLocalRef(env, cur.hair) : NULL;
	int n = cur.nHairPts < nModelPts ? cur.nHairPts : nModelPts;
	memcpy(hp, cur.hairPts, sizeof hp);
	memcpy(mp, modelPts, sizeof mp);
	UNLOCK;
	if (!m || !out) return;
	int sw, sh, hw = 0, hh = 0;
	int ow = callInt(env, out, "getWidth"), oh = callInt(env, out, "getHeight");
	jint *src = readPixels(env, m, &sw, &sh);
	jint *hpx = src && hair ? readPixels(env, hair, &hw, &hh) : NULL;
	if (!src || ow <= 0 || oh <= 0) { free(src); return; }
	/* hair pixel = (model point - t) / s */
	float sx = hw ? (float)sw / hw : 1, sy = hh ? (float)sh / hh : 1, tx = 0, ty = 0;
	if (n >= 2) {
		float chx = 0, chy = 0, cmx = 0, cmy = 0, num = 0, den = 0;
		for (int i = 0; i < n; i++) { chx += hp[i][0]; chy += hp[i][1]; cmx += mp[i][0]; cmy += mp[i][1]; }
		chx /= n; chy /= n; cmx /= n; cmy /= n;
		for (int i = 0; i < n; i++) {
			float dx = hp[i][0] - chx, dy = hp[i][1] - chy;
			num += dx * (mp[i][0] - cmx) + dy * (mp[i][1] - cmy);
			den += dx * dx + dy * dy;
		}
		if (den > 0 && num > 0) {
			sx = sy = num / den;
			tx = cmx - sx * chx;
			ty = cmy - sy * chy;
		}
	}
	jint *dst = malloc(sizeof(jint) * ow * oh);
	for (int y = 0; y < oh; y++) {
		for (int x = 0; x < ow; x++) {
			float mx = (x + 0.5f) * sw / ow, my = (y + 0.5f) * sh / oh;
			unsigned int p = (unsigned int)src[(long)(int)my * sw + (int)mx];
			if (hpx) {
				float fx = (mx - tx) / sx, fy = (my - ty) / sy;
				if (fx >= 0 && fy >= 0 && fx < hw && fy < hh) {
					unsigned int q = (unsigned int)hpx[(long)(int)fy * hw + (int)fx], a = q >> 24, r = 0;
					for (int sh8 = 0; sh8 < 24; sh8 += 8)
						r |= ((((q >> sh8) & 255) * a + ((p >> sh8) & 255) * (255 - a)) / 255) << sh8;
					p = r | ((a + (p >> 24) * (255 - a) / 255) << 24);
				}
			}
			dst[(long)y * ow + x] = (jint)p;
		}
	}
	writePixels(env, out, dst, ow, oh);
	free(dst);
	free(src);
	free(hpx);
}

/*
 * Writes input into output, scaled when the sizes differ. Bytes are copied in the bitmaps' own
 * format (so an immutable output is written too); if the formats differ, ARGB pixels are used.
 */
SSV(void, jniApplyFilter)(JNIEnv *env, jobject thiz, jobject in, jobject out, jint index) {
	int iw = callInt(env, in, "getWidth"), ih = callInt(env, in, "getHeight");
	int ow = callInt(env, out, "getWidth"), oh = callInt(env, out, "getHeight");
	if (iw <= 0 || ih <= 0 || ow <= 0 || oh <= 0) return;
	jlong ib = callInt(env, in, "getByteCount"), ob = callInt(env, out, "getByteCount");
	int irow = (int)(ib / ih), orow = (int)(ob / oh);
	if (irow / iw == orow / ow) {
		unsigned char *src = rawPixels(env, in, ib, 0, NULL);
		unsigned char *dst = malloc(ob);
		scaleNearest(src, iw, ih, irow, dst, ow, oh, orow, irow / iw);
		if (!(*env)->ExceptionCheck(env)) rawPixels(env, out, ob, 1, dst);
		free(src);
		free(dst);
	} else {
		jint *src = readPixels(env, in, &iw, &ih);
		jint *dst = malloc(sizeof(jint) * ow * oh);
		if (src) {
			scaleNearest((unsigned char *)src, iw, ih, iw * 4, (unsigned char *)dst, ow, oh, ow * 4, 4);
			writePixels(env, out, dst, ow, oh);
		}
		free(src);
		free(dst);
	}
}
