/*
 * Wraps a native UDP library that loads when the class initialises. UdpOpen(int) keeps the
 * returned descriptor in sockFd. The timed receive lets native code fill a recvAddress and then
 * copies the address to the caller's object.
 */
package com.altevel.test;

public class udp {

	private int sockFd;
	public class recvAddress {
		protected String host;
		protected int port;

		public String getHost() {
			return host;
		}
		public int getPort() {
			return port;
		}
	}
	public int UdpOpen(int protocol) {
		sockFd = UdpOpen();
		return sockFd;
	}

	public int sockFd() {
		return sockFd;
	}

	/**
	 * Receives into a fresh recvAddress so the native side can fill in the sender, then passes its
	 * host and port on through setInfo and returns the native result unchanged.
	 */
	public int UdpRecvfromTimeOut(int sockFd, String host, int port, byte[] data, int dataLen, int ms, recvAddressOut addr, int protocol) {
		int ret;
		recvAddress ra = new recvAddress();
		ret = this.UdpRecvfromTimeOut(sockFd, host, port, data, dataLen, ms, ra);
		addr.setInfo(ra.getHost(), ra.getPort());
       return ret;
	}

	public native int UdpOpen();
	public native int UdpOpenAndBind(int port);
	public native int UdpSendto(int sockFd, String host, int port, byte[] data, int dataLen);
	public native int UdpRecvfrom(int sockFd, String host, int port, byte[] data, int dataLen);
	public native int UdpRecvfromTimeOut(int sockFd, String host, int port, byte[] data, int dataLen, int ms, recvAddress addr);
	public native void UdpClose(int sockFd);
	public native void SockInit();
	public native void SockExit();
	static {
		System.loadLibrary("udp_test");
	}
}
