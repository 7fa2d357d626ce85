/*
 * Stand-in for the game engine's native library (libcocos2dcpp): the C++ game is absent. It holds the
 * natives that the Java side declares and prints each call; it keeps no state. Of the URLs an overlay web
 * view opens, the game takes those of its own scheme (game://...) and leaves the others to the web view.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jboolean JNICALL
Java_jp_co_ixvomex_util_OSServiceHelpers_shouldOverrideUrlLoadingNative(JNIEnv *env, jclass cls, jint handle, jstring url)
{
    const char *text = (*env)->GetStringUTFChars(env, url, NULL);
    jboolean take = strncmp(text, "game://", 7) == 0 ? JNI_TRUE : JNI_FALSE;
    printf("cocos2dcpp: shouldOverrideUrlLoadingNative(%d, %s) -> %s\n", (int) handle, text, take ? "true" : "false");
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, url, text);
    return take;
}

JNIEXPORT void JNICALL
Java_jp_co_ixvomex_util_OSServiceHelpers_showReviewCallback(JNIEnv *env, jclass cls, jboolean dontshow)
{
    printf("cocos2dcpp: showReviewCallback(%s)\n", dontshow ? "true" : "false");
    fflush(stdout);
}
