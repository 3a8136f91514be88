/*
 * Collects an email address, prefilled from the account intent extra, checks it locally, and posts
 * it encrypted as JSON to getpwd.php under GlobalUtil.userURL. A progress dialog covers the
 * request. MyHttp then calls onGetHttpResult, which closes the dialog and shows a single dialog
 * with a message chosen from the server's re code.
 */
package com.pritevo.def;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.sydefen.comm.MyHttp;
import com.ui.pack.MyDialog2;
import com.ui.pack.MyProgressDialog;
import com.video.h264.GlobalUtil;

public class GetPasswordActivity extends Activity implements View.OnClickListener,MyHttp.MyHttpCallBack{
	private EditText accountEdit,mailboxEdit;
	private Button sendButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpassword);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		accountEdit=(EditText)findViewById(R.id.editText1);
		mailboxEdit=(EditText)findViewById(R.id.editText4);
		sendButton=(Button)findViewById(R.id.button1);
		sendButton.setOnClickListener(this);
		String mailboxString=getIntent().getStringExtra("account");
		mailboxEdit.setText(mailboxString);
		((RelativeLayout)findViewById(R.id.backlayout)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		if(v==sendButton){
			String mailbox=mailboxEdit.getText().toString();
			// mailBoxVerification returns 0 for a usable address; -1 and -2 add the empty or
			// format message, and any other nonzero code shows input_err alone.
			int verifiresult=MyHttp.mailBoxVerification(mailbox);
			if(verifiresult!=0){
				String errString=getResources().getString(R.string.input_err);
				if (verifiresult==-1) {
					errString+=getResources().getString(R.string.mailbox_null);
				}else if (verifiresult==-2) {
					errString+=getResources().getString(R.string.mailbox_err);
				}
				Toast.makeText(this, errString, Toast.LENGTH_SHORT).show();
			}else {
				mailbox=MyHttp.encryption(mailbox);
				// The address is encrypted before it is wrapped, so the JSON carries the encrypted
				// form under key ue.
				String valueString=String.format("{\"ue\":\"%s\"}", mailbox);
				MyHttp myHttp=new MyHttp(this, GlobalUtil.userURL, "/getpwd.php", valueString);
				// The dialog is opened before startPost so that it exists when onGetHttpResult
				// dismisses it.
				MyProgressDialog.initMyProgressDialog(this, getResources().getString(R.string.wait)
						, getResources().getString(R.string.sendemail_ing), false, false, null, true);
				myHttp.startPost();
			}
		}
	}
	@Override
	public void onGetHttpResult(String result) {
		// Code 1 means success. -1, 2 and 3 replace the default failure text, 4 and 5 add a reason
		// after it, and any other code keeps the default.
		String[] resultStrings= MyHttp.parseJSONDecryption(result, new String[]{"re"});
		MyProgressDialog.dismiss();
		try{
			if(!resultStrings[0].equals("1")){
				String errString=getResources().getString(R.string.sendemail_fail);
				if(resultStrings[0].equals("-1")){
					errString=getResources().getString(R.string.com_err);
				}else if(resultStrings[0].equals("2")){
					errString=getResources().getString(R.string.email_format_err);
				}else if(resultStrings[0].equals("3")){
					errString=getResources().getString(R.string.par_err);
				}else if(resultStrings[0].equals("4")){
					errString+=":"+getResources().getString(R.string.account_notexist);
				}else if(resultStrings[0].equals("5")){
					errString+=":"+getResources().getString(R.string.mail_mismatch);
				}
				MyDialog2.initMyDialogBy1Buttoon(this, "", errString, false, getResources().getString(R.string.IDS_Sure));
			}else {
				String errString=getResources().getString(R.string.sendemail_succ);
				MyDialog2.initMyDialogBy1Buttoon(this, "", errString, false, getResources().getString(R.string.IDS_Sure));
			}
		}catch (Exception e) {
			e.printStackTrace();
			String errString=getResources().getString(R.string.sendemail_fail);
			MyDialog2.initMyDialogBy1Buttoon(this, "", errString, false, getResources().getString(R.string.IDS_Sure));
		}
	}

}
