package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Push config block: 4 + 256 + 4 + 2 + 1 + 1 = 268 bytes.
 */
public class TLV_V_AlarmPushConfi
{
	public int deviceId;// The device ID like 00001234.
	public byte[] serverUrl = new byte[256];//The address (url) of AlarmServer.
	public byte[]        serverIP = new byte[4];//The address (IP) of AlarmServer.
	public short        serverPort;//The port of AlarmServer.
	public byte        enable;//The enable bit of serialnum push function 3-7 serial(0-noenable 1-enable).
	public byte        reserve;//字节对齐

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		dos.write(m_util.ChangeByteOrder(
				m_util.int2bytes(deviceId), 4), 0, 4);
		// serverUrl and serverIP must be at least 256 and 4 bytes long, or write throws; they are
		// written as is, with no reordering.
		dos.write(serverUrl, 0, 256);
		dos.write(serverIP, 0, 4);
		dos.write(m_util.ChangeByteOrder(
				m_util.short2bytes(serverPort), 2), 0, 2);
		dos.writeByte(enable);
		dos.writeByte(reserve);

		baos.close();
		dos.close();
		return baos.toByteArray();
	}
    public static int GetStructSize() {
        return 268;
    }
}
