/*
 * Plain serializable holder of a timestamp split into year, month, day, hour, minute, second and
 * microsecond fields.
 */
package com.dorberio.adapter;

import java.io.Serializable;

/**
 * Date and time of a recording as plain ints (month 1-12).
 */
public class OWSP_DateTime implements Serializable {
	public int m_year;
	public int m_month;
	public int m_day;
	public int m_hour;
	public int m_minute;
	public int m_second;
	public int m_microsecond;
}
