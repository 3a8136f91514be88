/*
 * Holds the host and port of a datagram's sender, set together through setInfo and read back by
 * the getters.
 */
package com.altevel.test;

/**
 * Sender address of a datagram, filled by udp.UdpRecvfromTimeOut.
 */
public class recvAddressOut {
	protected String host;
	protected int port;

	public void setInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}
	public String getHost() {
		return host;
	}
	public int getPort() {
		return port;
	}
}
