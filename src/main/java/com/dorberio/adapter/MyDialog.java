/*
 * Shows alert dialogs through static helpers: each call first dismisses the dialog still showing
 * from an earlier call, builds a new one from the given context, title, message and cancelable
 * flag, and stores it in a shared static field. One one-button variant ignores the click and the
 * other reports 1 to the callback; the two-button variant reports 1 for the positive button and 2
 * for the negative one.
 */
package com.dorberio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyDialog {
	
	/**
	 * Shared by every helper, so a new call can dismiss only the most recently shown dialog.
	 */
	private static AlertDialog.Builder alertDialog=null; 
	private static AlertDialog dialog;
	
	public static void initMyDialog(Context context,String title,String message,boolean cancelable){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(cancelable);
		dialog = alertDialog.show();
	}
	public static void initMyDialogBy1Buttoon(Context context,String title,String message,boolean cancelable,String buttonText){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(cancelable);
		// The listener does nothing; the platform still closes the dialog when the button is
		// pressed.
		alertDialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener()
		//追加事件监听器，响应事件为OnClickListener
		{
		public void onClick(DialogInterface dialog, int which)//处理单击事件
			{
			}
		});
		dialog = alertDialog.show();
	}
	
	public static void initMyDialogBy1Buttoon(Context context,String title,String message,boolean cancelable,
			String buttonText,final OnMyDialogCallBack clickListener){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(cancelable);
		alertDialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener()
		//追加事件监听器，响应事件为OnClickListener
		{
		public void onClick(DialogInterface dialog, int which)//处理单击事件
			{
				// clickListener is called without a null check, so it must be non-null.
				clickListener.OnButtonClick(1);
			}
		});
		dialog = alertDialog.show();
		
	}
	public static void initMyDialogBy2Buttoon(Context context,String title,String message,boolean cancelable,
			String buttonText1,String buttonText2,final OnMyDialogCallBack clickListener){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(cancelable);
		alertDialog.setPositiveButton(buttonText1, new DialogInterface.OnClickListener()
		//追加事件监听器，响应事件为OnClickListener
		{
		public void onClick(DialogInterface dialog, int which)//处理单击事件
			{
				clickListener.OnButtonClick(1);
			}
		});
		// The negative button reports 2, letting one callback tell the two buttons apart.
		alertDialog.setNegativeButton(buttonText2, new DialogInterface.OnClickListener()
		//追加事件监听器，响应事件为OnClickListener
		{
		public void onClick(DialogInterface dialog, int which)//处理单击事件
			{
				clickListener.OnButtonClick(2);
			}
		});
		dialog = alertDialog.show();
		
	}
	
	/**
	 * which is 1 for the positive button and 2 for the negative one.
	 */
	public interface OnMyDialogCallBack{
		public void OnButtonClick(int which);
	}
}
