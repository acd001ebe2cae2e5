/*
 * Stand-in for Fresco 1.3.0's native library libimagepipeline (the AAR ships it for Android ABIs
 * only): the native memory chunks that hold fetched image bytes, as plain heap memory, built for
 * the host by tools/android-prep.sh. Only NativeMemoryChunk's methods; nothing else is in it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

JNIEXPORT jlong JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeAllocate(JNIEnv *env, jclass clazz, jint size) {
  return (jlong) (intptr_t) malloc((size_t) size);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeFree(JNIEnv *env, jclass clazz, jlong address) {
  free((void *) (intptr_t) address);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeCopyToByteArray(JNIEnv *env, jclass clazz, jlong address, jbyteArray array, jint offset, jint count) {
  (*env)->SetByteArrayRegion(env, array, offset, count, (const jbyte *) (intptr_t) address);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeCopyFromByteArray(JNIEnv *env, jclass clazz, jlong address, jbyteArray array, jint offset, jint count) {
  (*env)->GetByteArrayRegion(env, array, offset, count, (jbyte *) (intptr_t) address);
}

JNIEXPORT void JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeMemcpy(JNIEnv *env, jclass clazz, jlong destination, jlong source, jint count) {
  memcpy((void *) (intptr_t) destination, (const void *) (intptr_t) source, (size_t) count);
}

JNIEXPORT jbyte JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_nativeReadByte(JNIEnv *env, jclass clazz, jlong address) {
  return *((jbyte *) (intptr_t) address);
}
