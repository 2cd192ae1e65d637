/*
 * Stand-in for libzaldato.so, the native encoder/pusher behind com.garnotro.core.RecordNative (the V2
 * record and live back end of LuYouV2Service), a device codec that is not in the tree. It does no capture
 * and encodes nothing: start keeps the settings; a recording to a file becomes, at stop, an MP4 holding
 * only its header (ftyp + moov/mvhd with the recorded duration, no tracks); a live reports connected and
 * streaming to the Java side, as the real pusher does once its server answers, and pushes nothing.
 * Built by build/native.sh.
 */
#include <jni.h>
#include "mp4head.h"

static jobject self_ref;
static FILE *out;
static long long started_ms;

static void call_back(JNIEnv *env, const char *name) {
    if (!self_ref) return;
    jclass cls = (*env)->GetObjectClass(env, self_ref);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()V");
    if (m) (*env)->CallVoidMethod(env, self_ref, m);
}

JNIEXPORT jint JNICALL Java_com_garnotro_core_RecordNative_setJavaObject(JNIEnv *env, jobject self) {
    if (self_ref) (*env)->DeleteGlobalRef(env, self_ref);
    self_ref = (*env)->NewGlobalRef(env, self);
    return 0;
}

JNIEXPORT void JNICALL Java_com_garnotro_core_RecordNative_setWaterMarkData(JNIEnv *env, jobject self, jbyteArray b, jint stride, jint w, jint h, jint fmt) {}
JNIEXPORT void JNICALL Java_com_garnotro_core_RecordNative_setHideModeBg(JNIEnv *env, jobject self, jbyteArray b, jint stride, jint w, jint h, jint fmt) {}

JNIEXPORT jint JNICALL Java_com_garnotro_core_RecordNative_start(JNIEnv *env, jobject self, jint format, jint srcX, jint srcW, jint srcH,
        jint dstX, jint dstW, jint dstH, jint framerate, jint bitrate, jboolean audioEnable, jboolean isLive, jboolean toFile, jstring filePath) {
    started_ms = now_ms();
    if (toFile && filePath) {
        const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
        out = fopen(path, "wb");
        (*env)->ReleaseStringUTFChars(env, filePath, path);
        if (!out) return -1;
    }
    if (isLive) {
        call_back(env, "onConnected");
        call_back(env, "onStreaming");
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_garnotro_core_RecordNative_stop(JNIEnv *env, jobject self) {
    if (!out) return 0;
    write_mp4_head(out, (uint32_t) (now_ms() - started_ms));
    out = NULL;
    return 0;
}

JNIEXPORT jfloat JNICALL Java_com_garnotro_core_RecordNative_getVideoFrameDropRate(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_garnotro_core_RecordNative_getAudioFrameDropRate(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL Java_com_garnotro_core_RecordNative_getSendRate(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_com_garnotro_core_RecordNative_setVideoWidthStride(JNIEnv *env, jobject self, jint stride) { return 0; }
JNIEXPORT jint JNICALL Java_com_garnotro_core_RecordNative_inputVideoData(JNIEnv *env, jobject self, jobject buffer, jint length, jlong timestamp) { return 0; }
JNIEXPORT jint JNICALL Java_com_garnotro_core_RecordNative_inputAudioData(JNIEnv *env, jobject self, jbyteArray buffer, jint length, jlong timestamp) { return 0; }
JNIEXPORT jint JNICALL Java_com_garnotro_core_RecordNative_setExVideo(JNIEnv *env, jobject self, jint id, jboolean enable) { return 0; }
JNIEXPORT jint JNICALL Java_com_garnotro_core_RecordNative_inputExVideoData(JNIEnv *env, jobject self, jint id, jlong pts, jint stride, jint width,
        jint key, jint format, jint bytes, jint aliStride, jint aliWidth) { return 0; }
JNIEXPORT jint JNICALL Java_com_garnotro_core_RecordNative_restartEnc(JNIEnv *env, jobject self, jint rotate, jint width, jint height, jint bitrate) { return 0; }
JNIEXPORT void JNICALL Java_com_garnotro_core_RecordNative_setHideMode(JNIEnv *env, jobject self, jboolean mode) {}

/* no upload is measured: the sent bytes and the errors are both 0 */
JNIEXPORT jlongArray JNICALL Java_com_garnotro_core_RecordNative_upSpeedTest(JNIEnv *env, jobject self, jstring path, jint ms) {
    return (*env)->NewLongArray(env, 2);
}
