/*
 * Registration screen that signs a user up by mailbox and password. onCreate loads the stored
 * device ID and wires the two buttons. The register button checks the network, validates both
 * fields, encrypts each value and posts a JSON body to /reg.php on the user server. MyHttp calls
 * back onGetHttpResult, which closes the progress dialog, decrypts the "re" field and shows a
 * message chosen by its code. The login button just closes the screen.
 */
package com.pritevo.def;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.sydefen.comm.MyHttp;
import com.ui.pack.MyDialog2;
import com.ui.pack.MyProgressDialog;
import com.video.h264.GlobalUtil;

import common.setting.EditorKey;
import common.util.Utils;

public class RegisActivity extends Activity implements View.OnClickListener,
		MyHttp.MyHttpCallBack {

	
	/**
	 * Name of the SharedPreferences file the device ID is read from.
	 */
	private String shareFile = "sharefile";
	// 控件
	private EditText  passwordEdit ,mailboxEdit;
	private Button regButton,  loginButton;
	
	/**
	 * Null when the preference is missing; string concatenation then puts the text "null" after
	 * the prefix in the token.
	 */
	private String phoneId;		// 设备ID
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
        

		setContentView(R.layout.registration);
		
		SharedPreferences settings = this.getSharedPreferences(shareFile,
				Context.MODE_APPEND);
		phoneId = settings.getString(EditorKey.PREF_DEVICE_ID, null);

		initUI();

	}



	/**
	 * 初始化控件
	 */
	private void initUI() {
		passwordEdit = (EditText) this.findViewById(R.id.editText2);
		mailboxEdit = (EditText) this.findViewById(R.id.editText4);
		passwordEdit.setSingleLine();
		mailboxEdit.setSingleLine();
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mailboxEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		regButton = (Button) this.findViewById(R.id.button1);
		regButton.setOnClickListener(this);
		
		loginButton = (Button) this.findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 按钮监听
	 */
	public void onClick(View v) {
		// Checks run in the order network, mailbox, password; the first failure shows its message,
		// and nothing is posted.
		if (v == regButton) { // 注册
			// 先判断网络是否通畅
			if (Utils.getCurrentNetType() == -1) {
				String errTip = RegisActivity.this.getResources().getString(
						R.string.IDS_InternetOff);
				MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "", errTip,
						false, RegisActivity.this.getResources().getString(
								R.string.IDS_Sure));
			} else {
				String password = passwordEdit.getText().toString();
				String mailbox = mailboxEdit.getText().toString();

				// 验证输入状态
				int veriResult = MyHttp.mailBoxVerification(mailbox);
				// For -1 and -2 a specific reason is added to the input_err text; any other
				// non-zero code shows input_err alone.
				if (veriResult != 0) {
					String errTip = RegisActivity.this.getResources().getString(
							R.string.input_err);
					if (veriResult == -1) {
						errTip += getResources().getString(R.string.mailbox_null);
					} else if (veriResult == -2) {
						errTip += getResources().getString(R.string.mailbox_err);
					}
					Toast toast = Toast.makeText(RegisActivity.this, errTip,
							Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				// The bounds are passed as {5, 20}, the range named by the len_5_20 message shown
				// for result -2.
				veriResult = MyHttp.spaceVerification(password, new int[] { 5,
						20 });
				if (veriResult != 0) {
					String errTip = RegisActivity.this.getResources().getString(
							R.string.input_err);
					errTip += getResources().getString(R.string.ddns_passworld);
					if (veriResult == -1) {
						errTip += getResources().getString(R.string.char_err);
					} else if (veriResult == -2) {
						errTip += getResources().getString(R.string.len_5_20);
					}
					Toast toast = Toast.makeText(RegisActivity.this, errTip,
							Toast.LENGTH_SHORT);
					toast.show();
					return;
				}

				// 进行注册
				String postinfo = "";
				// 获取相应的专属语言
				String pLanguage = RegisActivity.this.getResources().getString(
						R.string.push_language);
				// 注册类型
				String pType = "3";

				// 加密信息
				password = MyHttp.encryption(password);
				// Every field, including the fixed type "3", is encrypted separately before it
				// goes into the JSON.
				mailbox = MyHttp.encryption(mailbox);

				// The token is the push ID prefix and the device ID joined by a slash; for
				// example, prefix "p" and ID "42" give "p/42" before encryption.
				String token = MyHttp.encryption(GlobalUtil.push_IDPrefix + "/"
						+ phoneId);
				pLanguage = MyHttp.encryption(pLanguage);
				pType = MyHttp.encryption(pType);
				// When SHAREINFO is set, postinfo stays empty and MyHttp is given an empty string.
				if (GlobalUtil.SHAREINFO == null) {
					postinfo = String
							.format("{\"ue\":\"%s\",\"up\":\"%s\",\"token\":\"%s\",\"plang\":\"%s\",\"ptype\":\"%s\"}",
									mailbox, password, token, pLanguage, pType);
				}
				MyHttp myHttp = new MyHttp(this, GlobalUtil.userURL,
						"/reg.php", postinfo);
				// The progress dialog is shown before the post starts. onGetHttpResult dismisses
				// it once a result arrives.
				MyProgressDialog.initMyProgressDialog(
						RegisActivity.this,
						RegisActivity.this.getResources().getString(
								R.string.wait), RegisActivity.this
								.getResources().getString(R.string.reging),
						false, false, null, true);
				myHttp.startPost();
			}
		} else if (v == loginButton) {
			// Only finishes this activity, which returns to the screen below it.
			finish();
		}
	}

	/**
	 * result must not be null: the == check fails for null, and length() then throws.
	 */
	@Override
	public void onGetHttpResult(String result) {
		// An empty result dismisses the progress dialog and returns here.
		if (result == ""|| result.length() == 0) {// 无返回结果
			MyProgressDialog.dismiss();
			String errTip = RegisActivity.this.getResources()
					.getString(R.string.reg_fail);
			MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "", errTip,
					false, RegisActivity.this.getResources().getString(
							R.string.IDS_Sure));
			return;
		}
		String[] resolve = null;
		// With SHAREINFO set, resolve stays null and the response is treated as a failure below.
		if (GlobalUtil.SHAREINFO == null) {
			resolve = MyHttp.parseJSONDecryption(result, new String[] { "re" });
		}
		// 关闭
		MyProgressDialog.dismiss();

		// A null or empty array from the parser shows reg_fail.
		if (resolve == null || resolve.length < 1) { // 失败

			String errTip = RegisActivity.this.getResources()
					.getString(R.string.reg_fail);
			MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "", errTip,
					false, RegisActivity.this.getResources().getString(
							R.string.IDS_Sure));
			return;
		}
		// Only "1" counts as success; codes without a branch below keep the reg_fail text that is
		// set first.
		if (!resolve[0].equals("1")) {
			String errTip = RegisActivity.this.getResources()
					.getString(R.string.reg_fail);

			if (resolve[0].equals("-1")) { // 操作失败
				errTip = RegisActivity.this.getResources().getString(
						R.string.com_err);
			} else if (resolve[0].equals("2")) { // 注册失败
				errTip = RegisActivity.this.getResources().getString(
						R.string.reg_fail);
			} else if (resolve[0].equals("3")) { // 参数错误
				errTip = RegisActivity.this.getResources().getString(
						R.string.par_err);
			} else if (resolve[0].equals("4")) { // 邮箱已经存在
				errTip = RegisActivity.this.getResources().getString(
						R.string.mailbox_exist);
			}
			MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "", errTip,
					false, RegisActivity.this.getResources().getString(
							R.string.IDS_Sure));
			return;
		} else { // 注册成功
			// On success the fields are cleared and the screen stays open, so the user can
			// register again or go back with the login button.
			passwordEdit.setText("");
			mailboxEdit.setText("");

			String promptSucc = RegisActivity.this.getResources().getString(
					R.string.reg_succ);
			MyDialog2.initMyDialogBy1Buttoon(RegisActivity.this, "", promptSucc,
					false, RegisActivity.this.getResources().getString(
							R.string.IDS_Sure));
		}
	}
}
