/*
 * Stand-in for the native library "G711aDec" of com.dalravik.g711adec: a real G.711 A-law codec.
 * Both buffers are direct ByteBuffers; a frame is the whole input buffer (its capacity).
 * PCM is 16-bit in the machine's byte order, as AudioTrack/AudioRecord take it.
 * Each call returns the bytes it wrote into the output buffer, -1 for a buffer that is not direct.
 * The handle is not used. Built by the pom with gcc into target/native/libG711aDec.so.
 */
#include <jni.h>

static const int seg_end[8] = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };

static unsigned char linear2alaw(int pcm)
{
	int mask, seg, aval;

	pcm >>= 3;
	if (pcm >= 0) {
		mask = 0xD5;
	} else {
		mask = 0x55;
		pcm = -pcm - 1;
	}
	for (seg = 0; seg < 8 && pcm > seg_end[seg]; seg++)
		;
	if (seg >= 8)
		return 0x7F ^ mask;
	aval = seg << 4;
	if (seg < 2)
		aval |= (pcm >> 1) & 0xF;
	else
		aval |= (pcm >> seg) & 0xF;
	return aval ^ mask;
}

static short alaw2linear(unsigned char a)
{
	int t, seg;

	a ^= 0x55;
	t = (a & 0xF) << 4;
	seg = (a & 0x70) >> 4;
	if (seg == 0) {
		t += 8;
	} else {
		t += 0x108;
		if (seg > 1)
			t <<= seg - 1;
	}
	return (a & 0x80) ? t : -t;
}

JNIEXPORT jint JNICALL Java_com_dalravik_g711adec_EncodeOneFrame(JNIEnv *env, jclass cls, jlong handle, jobject in, jobject out)
{
	short *pcm = (*env)->GetDirectBufferAddress(env, in);
	unsigned char *alaw = (*env)->GetDirectBufferAddress(env, out);
	jlong n = (*env)->GetDirectBufferCapacity(env, in) / 2;
	jlong i;

	if (pcm == NULL || alaw == NULL)
		return -1;
	if (n > (*env)->GetDirectBufferCapacity(env, out))
		n = (*env)->GetDirectBufferCapacity(env, out);
	for (i = 0; i < n; i++)
		alaw[i] = linear2alaw(pcm[i]);
	return (jint) n;
}

JNIEXPORT jint JNICALL Java_com_dalravik_g711adec_DecodeOneFrame(JNIEnv *env, jclass cls, jlong handle, jobject in, jobject out)
{
	unsigned char *alaw = (*env)->GetDirectBufferAddress(env, in);
	short *pcm = (*env)->GetDirectBufferAddress(env, out);
	jlong n = (*env)->GetDirectBufferCapacity(env, in);
	jlong i;

	if (alaw == NULL || pcm == NULL)
		return -1;
	if (n > (*env)->GetDirectBufferCapacity(env, out) / 2)
		n = (*env)->GetDirectBufferCapacity(env, out) / 2;
	for (i = 0; i < n; i++)
		pcm[i] = alaw2linear(alaw[i]);
	return (jint) (n * 2);
}
