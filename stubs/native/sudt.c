/*
 * Stand-in for the native UDT library "sudt" (com.drarolio.sudt): a plain stand-in, not UDT.
 * Each UDT socket is a plain TCP socket of this machine, so the Java side's handle is a file descriptor;
 * startup/cleanup only count. Built by the pom with gcc into target/native/libsudt.so.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

static int started = 0;

JNIEXPORT jint JNICALL Java_com_drarolio_sudt_startup(JNIEnv *env, jclass cls)
{
	started++;
	return 1;
}

JNIEXPORT jint JNICALL Java_com_drarolio_sudt_cleanup(JNIEnv *env, jclass cls)
{
	if (started > 0)
		started--;
	return 1;
}

JNIEXPORT jint JNICALL Java_com_drarolio_sudt_socket(JNIEnv *env, jobject obj, jint protocol)
{
	return socket(AF_INET, SOCK_STREAM, 0);
}

JNIEXPORT jint JNICALL Java_com_drarolio_sudt_socketUdp(JNIEnv *env, jobject obj, jint protocol)
{
	return socket(AF_INET, SOCK_STREAM, 0);
}

static int make_addr(JNIEnv *env, jstring ip, jint port, struct sockaddr_in *addr)
{
	const char *host;
	int ok;

	memset(addr, 0, sizeof(*addr));
	addr->sin_family = AF_INET;
	addr->sin_port = htons((unsigned short) port);
	if (ip == NULL) {
		addr->sin_addr.s_addr = htonl(INADDR_ANY);
		return 1;
	}
	host = (*env)->GetStringUTFChars(env, ip, NULL);
	ok = inet_pton(AF_INET, host, &addr->sin_addr) == 1;
	(*env)->ReleaseStringUTFChars(env, ip, host);
	return ok;
}

JNIEXPORT jint JNICALL Java_com_drarolio_sudt_connect(JNIEnv *env, jobject obj, jint handle, jstring ip, jint port)
{
	struct sockaddr_in addr;

	if (!make_addr(env, ip, port, &addr))
		return -1;
	return connect(handle, (struct sockaddr *) &addr, sizeof(addr)) == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_drarolio_sudt_bind(JNIEnv *env, jobject obj, jint handle, jstring ip, jint port, jint s)
{
	struct sockaddr_in addr;
	int on = 1;

	/* bound to the UDP socket s (a punched hole): a TCP socket cannot share it, so it stays unbound */
	if (s > 0)
		return 0;
	if (!make_addr(env, ip, port, &addr))
		return -1;
	setsockopt(handle, SOL_SOCKET, SO_REUSEADDR, &on, sizeof(on));
	return bind(handle, (struct sockaddr *) &addr, sizeof(addr)) == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_drarolio_sudt_send(JNIEnv *env, jobject obj, jint handle, jbyteArray buffer,
		jint offset, jint length, jint flags)
{
	jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
	int n = (int) send(handle, data + offset, length, MSG_NOSIGNAL);

	(*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
	return n;
}

JNIEXPORT jint JNICALL Java_com_drarolio_sudt_recv(JNIEnv *env, jobject obj, jint handle, jbyteArray buffer,
		jint offset, jint length, jint flags)
{
	jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
	int n = (int) recv(handle, data + offset, length, 0);

	(*env)->ReleaseByteArrayElements(env, buffer, data, 0);
	return n;
}

JNIEXPORT jint JNICALL Java_com_drarolio_sudt_close(JNIEnv *env, jobject obj, jint handle)
{
	shutdown(handle, SHUT_RDWR);	/* wakes a reader blocked in recv */
	return close(handle);
}
