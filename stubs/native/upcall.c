/*
 * Stand-in for libupcall.so, the native session-record library of the management server that
 * util/LogSessionLib calls. logSessionShutdown appends the four strings it is given as one line,
 * separated by tabs, to session.log in the directory that holds this library (the /K directory
 * that LogSession.init loads it from). The Maven build compiles it to target/libupcall.so.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void put(FILE *f, JNIEnv *env, jstring s, const char *end)
{
    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    fprintf(f, "%s%s", chars ? chars : "", end);
    if (chars)
        (*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT void JNICALL Java_com_syrerio_pcremote_util_LogSessionLib_logSessionShutdown(
    JNIEnv *env, jobject self, jstring userID, jstring ipAddress, jstring serviceIdentifier,
    jstring operatingSystem)
{
    Dl_info info;
    char path[4096] = "session.log";
    if (dladdr((void *) Java_com_syrerio_pcremote_util_LogSessionLib_logSessionShutdown, &info)
        && info.dli_fname && strrchr(info.dli_fname, '/')) {
        snprintf(path, sizeof(path), "%.*ssession.log",
                 (int) (strrchr(info.dli_fname, '/') - info.dli_fname + 1), info.dli_fname);
    }
    FILE *f = fopen(path, "a");
    if (!f)
        return;
    put(f, env, userID, "\t");
    put(f, env, ipAddress, "\t");
    put(f, env, serviceIdentifier, "\t");
    put(f, env, operatingSystem, "\n");
    fclose(f);
}
