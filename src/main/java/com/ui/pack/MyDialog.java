/*
 * A Dialog with a title, one button, a progress bar and a list. Its views are looked up in
 * onCreate, which the platform runs on the first show or create, so the setters must be called
 * after that. The button reports OnStopClick and a list tap reports OnClickItem with the row
 * position; neither dismisses the dialog.
 */
package com.ui.pack;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritevo.hdivs.two.R;

/**
 * @class: MyDialog
 * @Description:带进度条和列表的对话框
 */
public class MyDialog extends Dialog implements View.OnClickListener
{
	Context context;

	DialogCallBack listener ;
	
	public interface DialogCallBack
	{
		void OnStopClick();
		void OnClickItem(int position);
	}
	
	TextView titleText;

	public MyDialog(Context context, DialogCallBack listener)
	{
	        super(context);
			this.context = context;
			this.listener = listener;
	}

	public MyDialog(Context context, int theme,DialogCallBack listener)
	{
			super(context, theme);
			this.context = context;
			this.listener = listener; 
	}

	ListView listView;
	Button button1 ;
	ProgressBar proBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.mydialog);
			titleText = (TextView)this.findViewById(R.id.title_text);
			button1 = (Button)findViewById(R.id.dialog_button_cancel);
			button1.setOnClickListener(this);
			proBar = (ProgressBar)findViewById(R.id.progressBar1);
			listView = (ListView)findViewById(R.id.listView1);
			listView.setOnItemClickListener(new popItemClick());
	}

	public void setTitle1(String title)
	{
		titleText.setText(title);
	}

	/**
	 * Replaces only the field, so later setAdapter calls go to the given ListView, which does not
	 * receive this dialog's item-click listener.
	 */
	public void setList(ListView list)
	{
		listView = list;
	}

	public void setAdapter(ListAdapter adapter)
	{
		listView.setAdapter(adapter);
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setBarVisibility(int mode)
	{
		proBar.setVisibility(mode);
	}
	
	public void setButtonText(String text)
	{
		button1.setText(text);
	}

	@Override
	public void onClick(View v)
	{
		// The listener is called without a null check, so it must be non-null when the button is
		// pressed.
		if (v == button1)
		{
			listener.OnStopClick();
		}
	}
	
	class popItemClick implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			listener.OnClickItem(position);
		}
	}
}
