/*
 * Serializable description of one recording: its channel, file name, device id, length, frame
 * count, and start and end times.
 */
package com.dorberio.adapter;

import java.io.Serializable;

/**
 * One recording in the device's search result; handed to the playback screen as an Intent
 * extra, hence Serializable.
 */
public class RecordFile implements Serializable {
	public byte channel;
	public String fileName;
	public int deviceId;
	public int length;
	public int frames;
	public OWSP_DateTime startTime;
	public OWSP_DateTime endTime;
}
