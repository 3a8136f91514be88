/*
 * Serializable holder for two kinds of alarm payload: a numeric type with a message, or alarm
 * info, record name, channel id and time as strings.
 */
package com.dorberio.adapter;

import java.io.Serializable;

public class AlarmMessage implements Serializable {
	private int m_type;
	private String m_message;
	private String alarminfo;
	private String recordName;
	private String channelId;
	private String alarmTime;

	/**
	 * Sets only type and message, so the four alarm strings stay null; the other constructor
	 * leaves type at 0 and message null.
	 */
	public AlarmMessage(int mtype, String mmess) {
		this.m_type = mtype;
		this.m_message = mmess;
	}
	public AlarmMessage(String alarminfo, String recordName, String channelId, String alarmTime) {
		this.alarminfo = alarminfo;
		this.recordName = recordName;
		this.channelId = channelId;
		this.alarmTime = alarmTime;
	}
	
	public String alarminfo(){
		return alarminfo;
	}
	public String recordName(){
		return recordName;
	}
	public String channelId(){
		return channelId;
	}
	public String alarmTime(){
		return alarmTime;
	}

	public int type() {
		return m_type;
	}

	public String message() {
		return m_message;
	}
}
