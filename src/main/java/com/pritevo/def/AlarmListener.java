/*
 * Keeps a static list of alarm callbacks and calls OnViewAlarm on each in order; an exception from
 * any callback is swallowed and skips the rest.
 */
package com.pritevo.def;

import java.util.LinkedList;

public class AlarmListener
{
	private static LinkedList<AlarmCallBack> listenerList = new LinkedList<AlarmCallBack>();

	
	public static void addListener(AlarmCallBack listener)
	{
		listenerList.add(listener);
	}
	
	public static void removeListener(AlarmCallBack listener)
	{
		listenerList.remove(listener);
	}
	public static void ViewAlarm()
	{
		try
		{
			for(int i=0;i < listenerList.size();++i)
			{
				AlarmCallBack callback = (AlarmCallBack) listenerList.get(i);
				callback.OnViewAlarm();
			}
		}catch(Exception e)
		{
		}
	}
	
	public interface AlarmCallBack{
		public void OnViewAlarm();
	}
}
