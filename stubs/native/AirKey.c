/*
 * STAND-IN for libAirKey, the app's native key library, which is not part of this project.
 * It implements only JniKeyUtils.airEncrypt, as a keyed signature of its own: the HmacSHA1 of
 * the text under this stand-in's key, Base64, computed by JniKeyUtils.encrypt. The backend
 * stand-in (stub.backend.UserRoute) checks signatures with the same key. Nothing of the real
 * library's key is decoded or guessed. Built by the Maven build into target/native.
 */
#include <jni.h>

static const char STAND_IN_KEY[] = "air-key-stand-in";

JNIEXPORT jstring JNICALL
Java_com_jalmelio_assistant_config_jni_JniKeyUtils_airEncrypt(JNIEnv *env, jclass cls, jstring text)
{
    jmethodID encrypt = (*env)->GetStaticMethodID(env, cls, "encrypt",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (encrypt == NULL) {
        return NULL;
    }
    jstring key = (*env)->NewStringUTF(env, STAND_IN_KEY);
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, encrypt, key, text);
}
