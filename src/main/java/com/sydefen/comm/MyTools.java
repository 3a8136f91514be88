/*
 * Reads the native descriptor number of a DatagramSocket by reflection. It follows the socket to
 * its implementation object, then to that object's FileDescriptor, then to the private int inside
 * it.
 */
package com.sydefen.comm;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.DatagramSocketImpl;

public class MyTools {
	/**
	 * Reads the file descriptor number of socket through its field named name (its
	 * DatagramSocketImpl); -1 when reflection fails.
	 */
	public static int setAllComponentsName(DatagramSocket socket, String name) {
		try {
			// A missing field, refused access or a null implementation object all throw here or
			// below and end in the catch, which returns -1.
			Field implField = DatagramSocket.class.getDeclaredField(name);
			implField.setAccessible(true);
			Field fdField = DatagramSocketImpl.class.getDeclaredField("fd");
			fdField.setAccessible(true);
			// implField.get(socket) gives the socket's implementation object, and fdField reads
			// that object's FileDescriptor.
			FileDescriptor fd = (FileDescriptor) fdField.get(implField.get(socket));
			Field descriptor = FileDescriptor.class.getDeclaredField("descriptor");
			descriptor.setAccessible(true);
			return descriptor.getInt(fd);
		} catch (Exception e) {
			return -1;
		}
	}
}
