/*
 * Stand-in for the native library behind phdl.Phdl, which is the maker's and can't be had here.
 * It checks the settings that IO reads, keeps the values set by SIF and contacts no server: a send
 * answers success once IO has succeeded.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define PHDL_ERR_NOT_INITIALIZED -1
#define PHDL_SUCCESS 0
#define PHDL_ERR_NULL_PARAMETER 2
#define PHDL_INIT_UNKNOWN_CLASS_MEMBER 12
#define ERR_NULL_SERVER_URLS 100
#define ERR_SERVER_URLS_CONTAINS_NULL 101
#define ERR_INVALID_NUMBER_OF_URLS 102
#define ERR_INVALID_PRODUCT_NAME 106
#define ERR_INVALID_PRODUCT_VERSION 107
#define ERR_NULL_ENCRYPTION_KEY 111
#define INFO_FIELD_COUNT 17

static int initialised = 0;
static char *infoFields[INFO_FIELD_COUNT];

/* Reads one of Phdl's static settings by name; clears found when JNI can't find the field. */
static jobject getSetting(JNIEnv *env, jclass cls, const char *name, const char *signature, int *found)
{
    jfieldID field = (*env)->GetStaticFieldID(env, cls, name, signature);
    if (field == NULL)
    {
        (*env)->ExceptionClear(env);
        *found = 0;
        return NULL;
    }
    return (*env)->GetStaticObjectField(env, cls, field);
}

static int isNullOrEmpty(JNIEnv *env, jstring value)
{
    return value == NULL || (*env)->GetStringLength(env, value) == 0;
}

JNIEXPORT jint JNICALL Java_phdl_Phdl_IO(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    int found = 1;
    jobjectArray urls = getSetting(env, cls, "arrayOfServerUrls", "[Ljava/lang/String;", &found);
    jstring productName = getSetting(env, cls, "productName", "Ljava/lang/String;", &found);
    jstring productVersion = getSetting(env, cls, "productVersion", "Ljava/lang/String;", &found);
    jobject encryptionKey = getSetting(env, cls, "encryptionKey", "[B", &found);

    if (!found) return PHDL_INIT_UNKNOWN_CLASS_MEMBER;
    if (urls == NULL) return ERR_NULL_SERVER_URLS;
    jsize count = (*env)->GetArrayLength(env, urls);
    for (jsize i = 0; i < count; i++)
    {
        if ((*env)->GetObjectArrayElement(env, urls, i) == NULL) return ERR_SERVER_URLS_CONTAINS_NULL;
    }
    if (count == 0) return ERR_INVALID_NUMBER_OF_URLS;
    if (isNullOrEmpty(env, productName)) return ERR_INVALID_PRODUCT_NAME;
    if (isNullOrEmpty(env, productVersion)) return ERR_INVALID_PRODUCT_VERSION;
    if (encryptionKey == NULL) return ERR_NULL_ENCRYPTION_KEY;

    initialised = 1;
    return PHDL_SUCCESS;
}

JNIEXPORT jint JNICALL Java_phdl_Phdl_IC(JNIEnv *env, jobject self)
{
    if (!initialised) return PHDL_ERR_NOT_INITIALIZED;
    for (int i = 0; i < INFO_FIELD_COUNT; i++)
    {
        free(infoFields[i]);
        infoFields[i] = NULL;
    }
    initialised = 0;
    return PHDL_SUCCESS;
}

JNIEXPORT jint JNICALL Java_phdl_Phdl_SDOTF(JNIEnv *env, jobject self)
{
    return initialised ? PHDL_SUCCESS : PHDL_ERR_NOT_INITIALIZED;
}

JNIEXPORT jint JNICALL Java_phdl_Phdl_SDOTFAC(JNIEnv *env, jobject self, jobject inf, jobject obj)
{
    if (!initialised) return PHDL_ERR_NOT_INITIALIZED;
    if (inf == NULL) return PHDL_ERR_NULL_PARAMETER;

    jint code = Java_phdl_Phdl_SDOTF(env, self);
    jclass callbackClass = (*env)->GetObjectClass(env, inf);
    jmethodID callback = (*env)->GetMethodID(env, callbackClass, "phdlCallback", "(ILjava/lang/Object;)V");
    (*env)->CallVoidMethod(env, inf, callback, code, obj);
    return code;
}

JNIEXPORT jint JNICALL Java_phdl_Phdl_NRDS(JNIEnv *env, jobject self)
{
    return Java_phdl_Phdl_SDOTF(env, self);
}

JNIEXPORT jint JNICALL Java_phdl_Phdl_PIC(JNIEnv *env, jobject self)
{
    return Java_phdl_Phdl_SDOTF(env, self);
}

JNIEXPORT jint JNICALL Java_phdl_Phdl_SIF(JNIEnv *env, jobject self, jobject field, jstring value)
{
    if (!initialised) return PHDL_ERR_NOT_INITIALIZED;
    if (field == NULL || value == NULL) return PHDL_ERR_NULL_PARAMETER;

    jmethodID getValue = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, field), "getValue", "()I");
    jint index = (*env)->CallIntMethod(env, field, getValue);
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    free(infoFields[index]);
    infoFields[index] = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return PHDL_SUCCESS;
}
