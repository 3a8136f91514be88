/*
 * Stand-in for the native library "udp_test" (com.altevel.test.udp): plain UDP sockets of this machine.
 * The Java side's socket is the file descriptor; UdpRecvfromTimeOut fills the sender's address into
 * udp.recvAddress. SockInit/SockExit have nothing to do here. Built by the pom with gcc into
 * target/native/libudp_test.so.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <poll.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

static int make_addr(JNIEnv *env, jstring host, jint port, struct sockaddr_in *addr)
{
	const char *ip;
	int ok;

	memset(addr, 0, sizeof(*addr));
	addr->sin_family = AF_INET;
	addr->sin_port = htons((unsigned short) port);
	if (host == NULL)
		return 0;
	ip = (*env)->GetStringUTFChars(env, host, NULL);
	ok = inet_pton(AF_INET, ip, &addr->sin_addr) == 1;
	(*env)->ReleaseStringUTFChars(env, host, ip);
	return ok;
}

JNIEXPORT jint JNICALL Java_com_altevel_test_udp_UdpOpen(JNIEnv *env, jobject obj)
{
	return socket(AF_INET, SOCK_DGRAM, 0);
}

JNIEXPORT jint JNICALL Java_com_altevel_test_udp_UdpOpenAndBind(JNIEnv *env, jobject obj, jint port)
{
	struct sockaddr_in addr;
	int fd = socket(AF_INET, SOCK_DGRAM, 0);

	memset(&addr, 0, sizeof(addr));
	addr.sin_family = AF_INET;
	addr.sin_port = htons((unsigned short) port);
	addr.sin_addr.s_addr = htonl(INADDR_ANY);
	if (fd >= 0 && bind(fd, (struct sockaddr *) &addr, sizeof(addr)) != 0) {
		close(fd);
		return -1;
	}
	return fd;
}

JNIEXPORT jint JNICALL Java_com_altevel_test_udp_UdpSendto(JNIEnv *env, jobject obj, jint fd, jstring host, jint port,
		jbyteArray data, jint len)
{
	struct sockaddr_in addr;
	jbyte *buf;
	int n;

	if (!make_addr(env, host, port, &addr))
		return -1;
	buf = (*env)->GetByteArrayElements(env, data, NULL);
	n = (int) sendto(fd, buf, len, 0, (struct sockaddr *) &addr, sizeof(addr));
	(*env)->ReleaseByteArrayElements(env, data, buf, JNI_ABORT);
	return n;
}

static int recv_from(JNIEnv *env, jint fd, jbyteArray data, jint len, struct sockaddr_in *from)
{
	socklen_t fromLen = sizeof(*from);
	jbyte *buf = (*env)->GetByteArrayElements(env, data, NULL);
	int n = (int) recvfrom(fd, buf, len, 0, (struct sockaddr *) from, &fromLen);

	(*env)->ReleaseByteArrayElements(env, data, buf, 0);
	return n;
}

JNIEXPORT jint JNICALL Java_com_altevel_test_udp_UdpRecvfrom(JNIEnv *env, jobject obj, jint fd, jstring host, jint port,
		jbyteArray data, jint len)
{
	struct sockaddr_in from;

	return recv_from(env, fd, data, len, &from);
}

JNIEXPORT jint JNICALL Java_com_altevel_test_udp_UdpRecvfromTimeOut(JNIEnv *env, jobject obj, jint fd, jstring host,
		jint port, jbyteArray data, jint len, jint ms, jobject out)
{
	struct pollfd pfd = { fd, POLLIN, 0 };
	struct sockaddr_in from;
	char ip[INET_ADDRSTRLEN];
	jclass cls;
	int n;

	if (poll(&pfd, 1, ms) <= 0)
		return -1;
	n = recv_from(env, fd, data, len, &from);
	if (n > 0) {
		inet_ntop(AF_INET, &from.sin_addr, ip, sizeof(ip));
		cls = (*env)->GetObjectClass(env, out);
		(*env)->SetObjectField(env, out, (*env)->GetFieldID(env, cls, "host", "Ljava/lang/String;"),
				(*env)->NewStringUTF(env, ip));
		(*env)->SetIntField(env, out, (*env)->GetFieldID(env, cls, "port", "I"), ntohs(from.sin_port));
	}
	return n;
}

JNIEXPORT void JNICALL Java_com_altevel_test_udp_UdpClose(JNIEnv *env, jobject obj, jint fd)
{
	close(fd);
}

JNIEXPORT void JNICALL Java_com_altevel_test_udp_SockInit(JNIEnv *env, jobject obj)
{
}

JNIEXPORT void JNICALL Java_com_altevel_test_udp_SockExit(JNIEnv *env, jobject obj)
{
}
