/*
 * Stand-in for libluyou.so, the native recorder behind com.dordero.core.AppRecorder (the V1 record and
 * live back end of LuYouService), a device codec that is not in the tree. It does no capture and encodes
 * nothing: setParam keeps the settings; start starts no capture threads; a recording to a file
 * (videoDstFilePath) becomes, at stop, an MP4 holding only its header (see mp4head.h); a live reports
 * publishing to the Java side, as the real pusher does once its server answers, and pushes nothing.
 * Stop tells the Java side through stopVideoRecord/stopAudioRecord, as on API 21+. Built by build/native.sh.
 */
#include <jni.h>
#include "mp4head.h"

static jobject self_ref;
static char dst_path[1024];
static FILE *out;
static int live, recording, paused;
static long long started_ms, paused_ms, pause_sum_ms;

static void call_back(JNIEnv *env, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, self_ref);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()V");
    if (m) (*env)->CallVoidMethod(env, self_ref, m);
}

static jint duration(void) {
    if (!recording) return 0;
    return (jint) ((paused ? paused_ms : now_ms()) - started_ms - pause_sum_ms);
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_setJavaObject(JNIEnv *env, jobject self) {
    if (self_ref) (*env)->DeleteGlobalRef(env, self_ref);
    self_ref = (*env)->NewGlobalRef(env, self);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_setParam(JNIEnv *env, jobject self, jstring key, jstring value) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    if (!strcmp(k, "videoDstFilePath")) snprintf(dst_path, sizeof dst_path, "%s", v);
    else if (!strcmp(k, "liveEnable")) live = !strcmp(v, "1");
    (*env)->ReleaseStringUTFChars(env, key, k);
    (*env)->ReleaseStringUTFChars(env, value, v);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_start(JNIEnv *env, jobject self, jint width, jint height) {
    if (recording) return -1;
    if (!live) {
        out = fopen(dst_path, "wb");
        if (!out) return -1;
    }
    recording = 1; paused = 0; pause_sum_ms = 0;
    started_ms = now_ms();
    if (live) call_back(env, "onPublishing");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_stop(JNIEnv *env, jobject self) {
    if (!recording) return -1;
    if (out) write_mp4_head(out, (uint32_t) duration());
    out = NULL;
    recording = 0;
    call_back(env, "stopAudioRecord");
    call_back(env, "stopVideoRecord");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_pause(JNIEnv *env, jobject self) {
    if (!recording || paused) return -1;
    paused = 1; paused_ms = now_ms();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_resume(JNIEnv *env, jobject self) {
    if (!paused) return -1;
    paused = 0; pause_sum_ms += now_ms() - paused_ms;
    return 0;
}

JNIEXPORT void JNICALL Java_com_dordero_core_AppRecorder_SetHideMode(JNIEnv *env, jobject self, jboolean hideMode) {}
JNIEXPORT jboolean JNICALL Java_com_dordero_core_AppRecorder_isRecording(JNIEnv *env, jobject self) { return recording; }
JNIEXPORT jboolean JNICALL Java_com_dordero_core_AppRecorder_isPaused(JNIEnv *env, jobject self) { return paused; }
JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_getDuration(JNIEnv *env, jobject self) { return duration(); }
/* the host can record (0) and in UHD (1) */
JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_support(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_supportUhd(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT jlong JNICALL Java_com_dordero_core_AppRecorder_getSendBitrate(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlongArray JNICALL Java_com_dordero_core_AppRecorder_testUploadSpeed(JNIEnv *env, jobject self, jstring url, jint timeoutMS) {
    return (*env)->NewLongArray(env, 2);
}
JNIEXPORT jfloat JNICALL Java_com_dordero_core_AppRecorder_getVideoFrameDropRate(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jfloat JNICALL Java_com_dordero_core_AppRecorder_getAudioFrameDropRate(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_parseVideoParams(JNIEnv *env, jobject self, jstring videoParams) { return 0; }
JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_writeVideoData(JNIEnv *env, jobject self, jobject data, jint len, jint metaData) { return 0; }
JNIEXPORT jint JNICALL Java_com_dordero_core_AppRecorder_writeAudioData(JNIEnv *env, jobject self, jbyteArray data, jint len) { return 0; }
