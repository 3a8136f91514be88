/*
 * Compares today's date with a given year, month and day, records the first day a check ran, and
 * builds a dialog that reports the lapse. isOutOfTime returns true once today is later than the
 * given date. On any other day it stores today as yyyyMMdd under "time" in the "shareFile"
 * preferences, but only when nothing is stored there yet. setDate is static and only publishes
 * today's date to GlobalUtil.date. Both dialog exits call the listener passed to the constructor.
 */
package com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.pritevo.hdivs.two.R;
import com.video.h264.GlobalUtil;

import java.util.Calendar;

public class TimeOutCheckTool {
	Context context;
	OutOfTimeActionListener outOfTimeActionListener;

	public TimeOutCheckTool(Context context, OutOfTimeActionListener outOfTimeActionListener) {
		this.context = context;
		this.outOfTimeActionListener = outOfTimeActionListener;
	}

	/**
	 * 判断当前系统时间的日期比标准日期晚/相同/早？ 如果晚返回true 反之返回false
	 * 
	 * @return
	 */
	public boolean isOutOfTime(int standYear, int standMonth, int standDay) {
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		// Calendar.MONTH runs from 0 to 11, so one is added before each comparison, and standMonth
		// is taken as 1 to 12.
		int currentMonth = c.get(Calendar.MONTH);
		int currentDay = c.get(Calendar.DAY_OF_MONTH);
		if (currentYear > standYear) {
			return true;
		} else if (currentYear == standYear) {
			if ((currentMonth + 1) > standMonth)
				return true;
			else if ((currentMonth + 1) == standMonth) {
				if (currentDay > standDay)
					return true;
			}
		}

		String m_month;
		// Pads month and day to two digits; month index 2 and day 5 become "03" and "05", so the
		// date reads yyyy0305.
		if (currentMonth + 1 < 10) {
			m_month = "0" + (currentMonth + 1);
		} else {
			m_month = "" + (currentMonth + 1);
		}
		String m_day;
		if (currentDay < 10) {
			m_day = "0" + currentDay;
		} else {
			m_day = "" + currentDay;
		}
		String date = currentYear + m_month + m_day;
		// 文件存储
		SharedPreferences timesettings = context.getSharedPreferences("shareFile", Context.MODE_APPEND);
		SharedPreferences.Editor sharedata = timesettings.edit();
		String getValue = timesettings.getString("time", "");
		// 第二个参数是读取不到的时候的默认值
		if (getValue.equals("")) {
			sharedata.putString("time", date);
			sharedata.commit();
		}
		return false;
	}

	/**
	 * 设置当前日期
	 */
	public static String setDate() {
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		int currentMonth = c.get(Calendar.MONTH);
		int currentDay = c.get(Calendar.DAY_OF_MONTH);
		String m_month;
		if (currentMonth + 1 < 10) {
			m_month = "0" + (currentMonth + 1);
		} else {
			m_month = "" + (currentMonth + 1);
		}

		String m_day;
		if (currentDay < 10) {
			m_day = "0" + currentDay;
		} else {
			m_day = "" + currentDay;
		}
		String date = currentYear + m_month + m_day;
		// Uses the same padding as isOutOfTime, so both produce matching yyyyMMdd strings.
		GlobalUtil.date = date;
		return date;
	}

	/**
	 * Builds the dialog but does not show it, so the caller must call show().
	 */
	public Dialog OutOfTimeExitDialog(Context context) {
		Dialog alertDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.soft_icon);
		builder.setTitle(R.string.softOutOfTimeTittle);
		builder.setMessage(context.getResources().getString(R.string.softOutOfTimeInfo));
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The listener may be null; the button then only closes the dialog.
				if (outOfTimeActionListener != null) {
					outOfTimeActionListener.onOutOfTimeAction();
				}
			}
		};
		builder.setPositiveButton(R.string.softOutOfTimeExit, ok);
		alertDialog = builder.create();
		DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (outOfTimeActionListener != null) {
					outOfTimeActionListener.onOutOfTimeAction();
				}
			}
		};
		// Blocks the back key, so this cancel listener runs only if code cancels the dialog
		// directly.
		alertDialog.setCancelable(false);
		alertDialog.setOnCancelListener(cancel);
		return alertDialog;
	}

	public interface OutOfTimeActionListener {
		public void onOutOfTimeAction();
	}
}
