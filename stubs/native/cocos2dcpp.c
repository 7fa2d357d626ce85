/*
 * Stand-in for the game engine's native library (libcocos2dcpp): the C++ game is absent. It holds the
 * natives that the Java side declares and prints each call; it vetoes no URL and keeps no state.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL
Java_jp_co_ixvomex_util_OSServiceHelpers_shouldOverrideUrlLoadingNative(JNIEnv *env, jclass cls, jint handle, jstring url)
{
    const char *text = (*env)->GetStringUTFChars(env, url, NULL);
    printf("cocos2dcpp: shouldOverrideUrlLoadingNative(%d, %s) -> false\n", (int) handle, text);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, url, text);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_jp_co_ixvomex_util_OSServiceHelpers_showReviewCallback(JNIEnv *env, jclass cls, jboolean dontshow)
{
    printf("cocos2dcpp: showReviewCallback(%s)\n", dontshow ? "true" : "false");
    fflush(stdout);
}
