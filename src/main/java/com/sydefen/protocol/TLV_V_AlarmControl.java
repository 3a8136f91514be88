/*
 * Packs an alarm control command into 8 bytes. deviceId goes first as four bytes through
 * ChangeByteOrder, then channel, command, mode and the reserved byte follow as one byte each, 4+4
 * = 8.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_AlarmControl
{
	public int deviceId;// The device ID like 00001234.
	public byte  channel;// The channel, which will be operation.
	public byte  command;// the command.
	public byte  mode;// the alarm mode (close(0)/move(1)/external(2)/audio(0x11)/temperature(0x12)/humidity(0x13)/fire(0x14)/gas(0x15)).
	public byte  reserve;// 字节对齐

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		dos.write(m_util.ChangeByteOrder(
				m_util.int2bytes(deviceId), 4), 0, 4);
		// The single-byte fields follow the four-byte id with no padding, in declaration order.
		dos.writeByte(channel);
		dos.writeByte(command);
		dos.writeByte(mode);
		dos.writeByte(reserve);

		baos.close();
		dos.close();
		return baos.toByteArray();
	}
    public static int GetStructSize() {
        return 8;
    }
}
