/*
 * Stand-in for libplayer.so, the native RTMP/HTTP stream decoder behind com.ixsatro.streamingplayer.Player
 * (a device codec that is not in the tree). Plain stand-in: it decodes nothing and plays nothing; each
 * call returns at once, so the screens that hold a player run. Built by build/native.sh.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeInit(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeDeinit(JNIEnv *env, jobject self) {}
JNIEXPORT jint JNICALL Java_com_ixsatro_streamingplayer_Player_nativePlay(JNIEnv *env, jobject self, jstring url, jint live, jstring logPath) { return 0; }
JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeStop(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativePause(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeResume(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeMute(JNIEnv *env, jobject self, jboolean enableMute) {}
JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeRotate(JNIEnv *env, jobject self, jint anglez) {}
JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeSeek(JNIEnv *env, jobject self, jfloat time) {}
