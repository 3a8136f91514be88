/*
 * Shows a themed message dialog with no button, one button or two buttons, all built from the same
 * layout. Each variant switches the layout's three button containers and two divider lines on or
 * off. A single static Dialog is shared: each call that proceeds dismisses the one showing, then
 * creates, shows and fills a new one. So at most one dialog from this class is visible at a time.
 * Button callbacks receive 1 for the middle or left button and 2 for the right.
 */
package com.ui.pack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritevo.hdivs.two.R;

/**
 * @class: MyDialog2
 * @Description:自定义提示对话框
 */
public class MyDialog2
{
	// 静态用法，不同Activity调用，请在程序退出的时候dismiss这个对话框
	private static Dialog alertDialog = null;

	/**
	 * 显示没有按钮的自定义Dialog
	 * 
	 * @param title
	 *            弹出消息框的标题
	 * @param message
	 *            弹出消息框的内容文本
	 * @param cancelable
	 *            是否可点击Back键取消这个消息框
	 */
	public static void initMyDialog(Context context, String title,
			String message, boolean cancelable)
	{
		// isShowing guards the dismiss; a previous dialog that is already closed is simply
		// replaced.
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
		// Unlike the button variants, this one neither casts the context to Activity nor checks
		// isFinishing.
		alertDialog = new Dialog(context, R.style.MyNoticeDialog);
		alertDialog.setCancelable(cancelable);
		// The dialog is shown first, and its content view is set only at the end, after the
		// inflated layout has been configured.
		alertDialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);

		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);

		// A null or empty title falls back to the string resource tishi; any other title, even a
		// single space, is used as given.
		if (null == title || title.equals("")) // 判断字符串是否为null和空值""
		{
			titleText.setText(R.string.tishi);
		}
		else
		{
			titleText.setText(title);
		}
		messageText.setText(message);

		RelativeLayout middle_layout = (RelativeLayout) v
				.findViewById(R.id.middle_layout);
		RelativeLayout left_layout = (RelativeLayout) v
				.findViewById(R.id.left_layout);
		RelativeLayout right_layout = (RelativeLayout) v
				.findViewById(R.id.right_layout);
		// No-button layout: all three containers and both divider lines are hidden, leaving title
		// and message. It closes by Back when cancelable is true, or when a later call from this
		// class dismisses it.
		middle_layout.setVisibility(View.GONE);
		left_layout.setVisibility(View.GONE);
		right_layout.setVisibility(View.GONE);

		View heng_line = (View) v.findViewById(R.id.heng_line);
		View shu_line = (View) v.findViewById(R.id.shu_line);
		heng_line.setVisibility(View.GONE);
		shu_line.setVisibility(View.GONE);

		alertDialog.setContentView(v);
	}

	/**
	 * 显示只有单按钮的自定义Dialog
	 * 
	 * @param title
	 *            弹出消息框的标题
	 * @param message
	 *            弹出消息框的内容文本
	 * @param cancelable
	 *            是否可点击Back键取消这个消息框
	 * @param buttonText
	 *            弹出消息框上面按钮的文本内容
	 */
	public static void initMyDialogBy1Buttoon(Context context, String title,
			String message, boolean cancelable, String buttonText)
	{
		// Requires an Activity context; if that Activity is finishing, nothing is shown and
		// alertDialog keeps its previous value.
		if (((Activity) context).isFinishing())
		{
			return;
		}

		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
		alertDialog = new Dialog(context, R.style.MyNoticeDialog);
		alertDialog.setCancelable(cancelable);
		alertDialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);

		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);

		if (null == title || title.equals("")) // 判断字符串是否为null和空值""
		{
			titleText.setText(R.string.tishi);
		}
		else
		{
			titleText.setText(title);
		}
		messageText.setText(message);

		RelativeLayout middle_layout = (RelativeLayout) v
				.findViewById(R.id.middle_layout);
		RelativeLayout left_layout = (RelativeLayout) v
				.findViewById(R.id.left_layout);
		RelativeLayout right_layout = (RelativeLayout) v
				.findViewById(R.id.right_layout);
		// Single-button layout: only the middle container and heng_line are shown, and shu_line is
		// hidden.
		middle_layout.setVisibility(View.VISIBLE);
		left_layout.setVisibility(View.GONE);
		right_layout.setVisibility(View.GONE);

		View heng_line = (View) v.findViewById(R.id.heng_line);
		View shu_line = (View) v.findViewById(R.id.shu_line);
		heng_line.setVisibility(View.VISIBLE);
		shu_line.setVisibility(View.GONE);

		middle_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismiss only; this overload has no callback.
				alertDialog.dismiss();
			}
		});
		TextView middleText = (TextView) v.findViewById(R.id.middle_text);
		middleText.setText(buttonText);

		alertDialog.setContentView(v);
	}

	/**
	 * 显示只有单按钮的自定义Dialog
	 * 
	 * @param title
	 *            弹出消息框的标题
	 * @param message
	 *            弹出消息框的内容文本
	 * @param cancelable
	 *            是否可点击Back键取消这个消息框
	 * @param buttonText
	 *            弹出消息框上面按钮的文本内容
	 * @param clickListener
	 *            按钮点击事件回调
	 */
	public static void initMyDialogBy1Buttoon(Context context, String title,
			String message, boolean cancelable, String buttonText,
			final OnMyDialogCallBack clickListener)
	{
		if (((Activity) context).isFinishing())
		{
			return;
		}

		// A dialog still on screen from any of the builders is closed first, since they all share
		// alertDialog.
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
		alertDialog = new Dialog(context, R.style.MyNoticeDialog);
		alertDialog.setCancelable(cancelable);
		alertDialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);

		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);

		if (null == title || title.equals("")) // 判断字符串是否为null和空值""
		{
			titleText.setText(R.string.tishi);
		}
		else
		{
			titleText.setText(title);
		}
		messageText.setText(message);

		RelativeLayout middle_layout = (RelativeLayout) v
				.findViewById(R.id.middle_layout);
		RelativeLayout left_layout = (RelativeLayout) v
				.findViewById(R.id.left_layout);
		RelativeLayout right_layout = (RelativeLayout) v
				.findViewById(R.id.right_layout);
		middle_layout.setVisibility(View.VISIBLE);
		left_layout.setVisibility(View.GONE);
		right_layout.setVisibility(View.GONE);

		View heng_line = (View) v.findViewById(R.id.heng_line);
		View shu_line = (View) v.findViewById(R.id.shu_line);
		heng_line.setVisibility(View.VISIBLE);
		shu_line.setVisibility(View.GONE);

		middle_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismissal happens before the callback, so the callback may open another dialog
				// from this class, which then replaces alertDialog. clickListener must be non-null
				// or this click throws.
				alertDialog.dismiss();
				clickListener.OnButtonClick(1);
			}
		});
		TextView middleText = (TextView) v.findViewById(R.id.middle_text);
		middleText.setText(buttonText);

		alertDialog.setContentView(v);
	}

	/**
	 * 显示两个按钮的自定义Dialog
	 * 
	 * @param title
	 *            弹出消息框的标题
	 * @param message
	 *            弹出消息框的内容文本
	 * @param cancelable
	 *            是否可点击Back键取消这个消息框
	 * @param buttonText1
	 *            弹出消息框左边按钮的文本内容
	 * @param buttonText2
	 *            弹出消息框右边按钮的文本内容
	 * @param clickListener
	 *            按钮点击事件回调
	 */
	public static void initMyDialogBy2Buttoon(Context context, String title,
			String message, boolean cancelable, String buttonText1,
			String buttonText2, final OnMyDialogCallBack clickListener)
	{
		if (((Activity) context).isFinishing())
		{
			return;
		}

		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
		alertDialog = new Dialog(context, R.style.MyNoticeDialog);
		alertDialog.setCancelable(cancelable);
		alertDialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);

		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);

		if (null == title || title.equals("")) // 判断字符串是否为null和空值""
		{
			titleText.setText(R.string.tishi);
		}
		else
		{
			titleText.setText(title);
		}
		messageText.setText(message);

		RelativeLayout middle_layout = (RelativeLayout) v
				.findViewById(R.id.middle_layout);
		RelativeLayout left_layout = (RelativeLayout) v
				.findViewById(R.id.left_layout);
		RelativeLayout right_layout = (RelativeLayout) v
				.findViewById(R.id.right_layout);
		// Two-button layout: the middle container is hidden, while the left and right containers
		// and both divider lines are shown.
		middle_layout.setVisibility(View.GONE);
		left_layout.setVisibility(View.VISIBLE);
		right_layout.setVisibility(View.VISIBLE);

		View heng_line = (View) v.findViewById(R.id.heng_line);
		View shu_line = (View) v.findViewById(R.id.shu_line);
		heng_line.setVisibility(View.VISIBLE);
		shu_line.setVisibility(View.VISIBLE);

		left_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
				// Left reports 1, the same code the single-button variant uses for its only
				// button.
				clickListener.OnButtonClick(1);
			}
		});
		right_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
				// Right reports 2, again after the dialog is dismissed.
				clickListener.OnButtonClick(2);
			}
		});
		// buttonText1 labels the left container and buttonText2 the right one.
		TextView leftText = (TextView) v.findViewById(R.id.left_text);
		TextView rightText = (TextView) v.findViewById(R.id.right_text);
		leftText.setText(buttonText1);
		rightText.setText(buttonText2);

		alertDialog.setContentView(v);
	}

	/**
	 * Called on a button click after the dialog has been dismissed; the builders shown pass only 1
	 * or 2.
	 */
	public interface OnMyDialogCallBack
	{
		void OnButtonClick(int whichButton);
	}
}
