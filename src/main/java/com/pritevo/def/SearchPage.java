/*
 * Lets the user pick a channel, a record type and a start and end time, then searches a device for
 * recordings over its socket and lists the files it finds. A search button starts a worker thread
 * (connectSocket) that connects, sends the login packet, starts a parser thread and feeds the
 * bytes it reads into the shared mRawBuffer. The parser thread splits those bytes into packets and
 * typed TLV blocks; the login reply sends the search request, the search reply sets RecordCount,
 * and each file-info block is added to recordVector. The outcome reaches the UI thread through
 * handler, which also stops both threads, the timer and the buffer. A once-a-second timer reports
 * a result after about 60 ticks, and each reply pushes that limit further out.
 */
package com.pritevo.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.dorberio.adapter.OWSP_DateTime;
import com.dorberio.adapter.RecordFile;
import com.sydefen.comm.EyeSocket;
import com.sydefen.comm.EyeSocketWrap;
import com.sydefen.protocol.TLV_HEADER;
import com.sydefen.protocol.TLV_V_FileInfo;
import com.sydefen.protocol.TLV_V_LoginResponse;
import com.sydefen.protocol.TLV_V_SearchFileResponse;
import com.umeng.analytics.MobclickAgent;
import com.video.h264.EyeParseParam;
import com.video.h264.EyeProtocolPacker;
import com.video.h264.EyeProtocolParser;
import com.video.h264.EyeVideoView;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.EyeBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class SearchPage extends Activity {

	/**
	 * Message codes for saleHandler and dialog ids for onCreateDialog share one number space; the
	 * even codes open the date picker whose id is one higher.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK2 = 2;
	private static final int DATE_DIALOG_ID2 = 3;
	private static final int CHANNEL_ID = 4;
	private static final int TYPE_ID = 5;
	private TextView StartTime = null;
	private TextView EndTime = null;
	private TextView channelMask2 = null;
	/**
	 * Index into typeStrings; saleHandler turns it into the bit mask in typeString.
	 */
	private int typeId = 0;
	private String[] typeStrings;
	/**
	 * Record-type mask sent with the search request: 0xFF for all types, otherwise one bit per
	 * type (1, 2, 4 or 8).
	 */
	private int typeString = 0xFF;
	/**
	 * Index into channels; 0 means all channels, and any other value is the channel number itself.
	 */
	private int mChannelId;
	private String[] channels = null;
	/**
	 * Result codes posted to handler by the worker, parser and timer threads.
	 */
	private final int SEARCHSUCC = 0;
	private final int SEARCHFAIL = 1;
	private final int SEARCHNULL = 2;

	private RelativeLayout searchagainlayout;
	private int mYear, mMonth, mDay, mHour, mMin;
	private int mYear2, mMonth2, mDay2, mHour2, mMin2;
	byte[] data;

	RelativeLayout channelLayout, startTimeLayout, endTimeLayout,
			recordTypeLayout;

	EyeDeviceInfo deviceInfo;

	EyeSocket eyeSocket;

	Animation showAction, hideAction;

	public byte[] tempBuf;

	TextView recordName, typeText;

	FileOutputStream fileout;

	ListView recordFileList = null;

	Timer timer;

	/**
	 * Which screen is showing; onKeyDown and SendUserPass branch on it.
	 */
	private int VIEWMODE = 0;
	private int SEARCHVIEW = 1;
	private int LISTVIEW = 2;
	private int PLAYVIEW = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(android.R.style.Theme_Black_NoTitleBar);

		Intent intent = getIntent();

		// The "current" extra holds the name used to look up the device record.
		String deviceName = intent.getStringExtra("current");

		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();

		assert deviceMgr.isLoaded();

		// Stored devices are loaded before the lookup so that getDeviceInfo can find the device.
		deviceMgr.loadStoreAll();

		deviceInfo = deviceMgr.getDeviceInfo(deviceName);

		// The order of these labels must match the typeId-to-mask switch in saleHandler: index 0
		// is all types, and indices 1 to 4 map to bits 1, 2, 4 and 8.
		typeStrings = new String[] { getString(R.string.videoall) + "",
				getString(R.string.videoswitch) + "",
				getString(R.string.videomove) + "",
				getString(R.string.videocommand) + "",
				getString(R.string.videohand) + "" };

		// Flag 1 makes setDateTime fill in today's default range.
		initSearchView(1);

	}

	/**
	 * 设置日前和时间
	 * 
	 * @param flag
	 */

	private void setDateTime(int flag) {
		// Flag 1 resets the range to today from 00:00 to 23:59; any other flag, such as 2 from the
		// back key, keeps the earlier choice and only redraws it.
		final Calendar c = Calendar.getInstance();

		if (flag == 1) {
			mYear = c.get(Calendar.YEAR);
			mYear2 = c.get(Calendar.YEAR);
			mMonth2 = c.get(Calendar.MONTH);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			mDay2 = c.get(Calendar.DAY_OF_MONTH);
			mHour = 0;
			mHour2 = 23;
			mMin = 0;
			mMin2 = 59;
		}
		updateDisplay();
	}

	/**
	 * 显示时间和日前
	 */

	private void updateDisplay() {
		// Builds "year-MM-DD-HH-mm-00" for both ends. Calendar months count from 0, so month index
		// 2, day 5, hour 9, minute 7 gives "-03-05-09-07-00" after the year.
		StringBuilder StarTimes = new StringBuilder();
		StarTimes
				.append((new StringBuilder(mYear + "")).append("-"))
				.append(
						mMonth + 1 < 10 ? "0" + (mMonth + 1)
								: (mMonth + 1) + "")
				.append("-")
				.append(mDay < 10 ? "0" + mDay : mDay + "")
				.append("-")
				.append(mHour < 10 ? "0" + mHour : mHour + "")
				.append("-")
				.append(mMin < 10 ? "0" + mMin : mMin + "").append("-00");
		this.StartTime.setText(StarTimes);

		StringBuilder endTimes = new StringBuilder();
		endTimes
				.append((new StringBuilder(mYear2 + "")).append("-"))
				.append(
						mMonth2 + 1 < 10 ? "0" + (mMonth2 + 1)
								: (mMonth2 + 1) + "")
				.append("-")
				.append(mDay2 < 10 ? "0" + mDay2 : mDay2 + "")
				.append("-")
				.append(mHour2 < 10 ? "0" + mHour2 : mHour2 + "")
				.append("-")
				.append(mMin2 < 10 ? "0" + mMin2 : mMin2 + "").append("-00");
		this.EndTime.setText(endTimes);
	}

	/**
	 * 响应对话框的控制
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the two date ids build a dialog; any other id returns null. Activity.showDialog
		// reuses the dialog built the first time for each id.
		DatePickerDialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case DATE_DIALOG_ID2:
			dialog = new DatePickerDialog(this, mDateSetListener2, mYear2,
					mMonth2, mDay2);
			break;
		}
		return dialog;
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Stores the start time chosen after the start date, then redraws both fields.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMin = minute;
			updateDisplay();
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
		// The same for the end time.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour2 = hourOfDay;
			mMin2 = minute;
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// saleHandler clears showTime1 before each showDialog, so only the first date
			// confirmation after opening the picker stores the date and opens the 24-hour time
			// picker.
			if (!showTime1) {
				showTime1 = true;
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay();
				Log.e("", "show time dialog");
				new TimePickerDialog(SearchPage.this, mTimeSetListener, mHour,
						mMin, true).show();
			}
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The same one-shot guard for the end date, using showTime2.
			if (!showTime2) {
				showTime2 = true;
				mYear2 = year;
				mMonth2 = monthOfYear;
				mDay2 = dayOfMonth;
				updateDisplay();
				new TimePickerDialog(SearchPage.this, mTimeSetListener2, mHour2,
						mMin2, true).show();
			}
		}
	};

	private boolean showTime1 = false;
	private boolean showTime2 = false;

	/**
	 * Runs UI updates on the main thread for the pickers and the channel and type choice dialogs.
	 */
	Handler saleHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SHOW_DATAPICK:
				Log.e("", "showDialog");
				// The one-shot flag is reset here so that the next date confirmation opens the
				// time picker again.
				showTime1 = false;
				showDialog(DATE_DIALOG_ID);
				break;

			case SHOW_DATAPICK2:
				showTime2 = false;
				showDialog(DATE_DIALOG_ID2);
				break;
			case CHANNEL_ID:
				// mChannelId indexes channels, which has chanTotal + 1 entries, so entry 0 is the
				// "all" label.
				channelMask2.setText(channels[mChannelId]);
				break;
			case TYPE_ID:
				// Maps the list position to the single bit the request expects: 0 becomes 0xFF, 1
				// becomes 1, 2 becomes 2, 3 becomes 4 and 4 becomes 8.
				switch (typeId) {
				case 0:
					typeString = 0xFF;
					break;
				case 1:
					typeString = 1;
					break;
				case 2:
					typeString = 1 << 1;
					break;
				case 3:
					typeString = 1 << 2;
					break;
				case 4:
					typeString = 1 << 3;
					break;
				}
				typeText.setText(typeStrings[typeId]);
				break;
			}
		}
	};

	/**
	 * 录像搜索进程窗口
	 */

	private ProgressDialog zoomProgressDialog = null;

	/**
	 * 搜索
	 */

	private boolean isSocket = false;

	/**
	 * Timeout counter: the timer adds 1 each second, and replies subtract from it to give the
	 * search more time.
	 */
	private int getChannelTime = 0;

	boolean isLoginErr = false;

	/**
	 * Receives the search outcome from the background threads. Every message first drops the parse
	 * buffer and cancels the timer. Only a message that finds isSocket still true changes the UI,
	 * and clearing isSocket ends the read loop and the parser thread, so later or repeated
	 * messages only clean up.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;

			cleanParse();

			if (timer != null)
				timer.cancel();

			switch (what) {
			case SEARCHSUCC:
				if (isSocket) {
					isSocket = false;
					if (zoomProgressDialog != null)
						zoomProgressDialog.cancel();
					Toast.makeText(
							SearchPage.this,
							getString(R.string.searchss) + ":"
									+ recordVector.size(), Toast.LENGTH_SHORT)
							.show();
					initListView();
				}
				break;
			case SEARCHFAIL:
				if (isSocket) {
					isSocket = false;
					if (zoomProgressDialog != null)
						zoomProgressDialog.cancel();
					// A failure after some files have arrived still shows the partial list.
					if (recordVector.size() > 0) {
						Toast.makeText(
								SearchPage.this,
								getString(R.string.searchss) + ":"
										+ recordVector.size(),
								Toast.LENGTH_SHORT).show();
						initListView();
					} else
						Toast.makeText(SearchPage.this,
								getString(R.string.searchf), Toast.LENGTH_SHORT)
								.show();
				}
				break;
			case SEARCHNULL:
				if (isSocket) {
					isSocket = false;
					if (zoomProgressDialog != null)
						zoomProgressDialog.cancel();
					Toast.makeText(SearchPage.this,
							getString(R.string.searchnul), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the "searchRec" thread and blocks until the read loop ends.
	 */
	private void searchRec() {
		connectSocket();
	}

	/**
	 * Opens the output file on the first call, deleting any earlier copy, then appends len bytes
	 * and flushes after each write.
	 */
	private void writeErr(byte[] data, int len) throws IOException {
		if (fileout == null) {
			File file = new File("/sdcard/search.stream");
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fileout = new FileOutputStream(file);
		}
		fileout.write(data, 0, len);
		fileout.flush();
	}

	/**
	 * The order matters: connect, send the login, create the buffer, wrap the buffer, start the
	 * parser, then read. The wrapper gets the mRawBuffer reference, so initparse must run before
	 * it. The parser thread must start while isSocket is true and mRawBuffer is set.
	 */
	private void connectSocket() {
		try {
			// 64 KiB is used both as the socket receive buffer size and as the read chunk.
			int SocketRevBufferSize = 64 * 1024;

			eyeSocket = new EyeSocket(deviceInfo);
			eyeSocket.setReceiveBufferSize(SocketRevBufferSize);
			boolean suc = eyeSocket.connect(deviceInfo.getNetMode(), 0);

			if (suc == false) {
				handler.sendEmptyMessage(SEARCHFAIL);
				return;
			}

			SendUserPass();

			initparse();

			EyeSocketWrap wrap = new EyeSocketWrap(null, null, mRawBuffer,
					eyeSocket);

			onParseData();

			byte[] tempBuf = wrap.getSocketBuffer(SocketRevBufferSize);

			// Each read chunk is appended to mRawBuffer through the wrapper for the parser thread.
			// A zero or negative read reports failure, which also clears isSocket through handler.
			while (isSocket) {
				int iGetLength = 0;

				iGetLength = eyeSocket.read(tempBuf, 0, tempBuf.length);

				if (iGetLength > 0) {
					wrap.writeRawData(tempBuf, 0, iGetLength);
				} else {
					Log.e("", "data = -1");
					handler.sendEmptyMessage(SEARCHFAIL);
					break;
				}
			}
			// Reached after handler clears isSocket or after a read failure; the socket is closed
			// in both cases and after an exception.
			wrap.clear(true);
		} catch (Exception e) {
			handler.sendEmptyMessage(SEARCHFAIL);
		}

		if (eyeSocket != null) {
			eyeSocket.close(true);
		}
	}

	private void SendUserPass() throws IOException {

		// The stream-type field in the login packet selects playback (VOD) or settings mode; a
		// search uses settings mode. m_sequence increases with every packet sent.
		if (VIEWMODE == PLAYVIEW) {// 播放录像
			data = EyeProtocolPacker.createUserPassPacket(
					deviceInfo.getDeviceInfo(), deviceInfo.getUser(),
					deviceInfo.getPassword(), new byte[] { 1 },
					OWSP_StreamType.OWSP_STREAM_VOD,
					OWSP_StreamDataType.OWSP_VIDEO_DATA, m_sequence++);
		} else {// 搜索设置
			data = EyeProtocolPacker.createUserPassPacket(
					deviceInfo.getDeviceInfo(), deviceInfo.getUser(),
					deviceInfo.getPassword(), new byte[] { 1 },
					OWSP_StreamType.OWSP_MODE_SETTING,
					OWSP_StreamDataType.OWSP_VIDEO_DATA, m_sequence++);

			Log.e("", "sendUserPass : search");
		}

		eyeSocket.write(data, 0, data.length, true);
	}

	/**
	 * 解析
	 */

	private int m_sequence = 1;
	/**
	 * Byte queue written by the socket thread and read by the parser thread; cleanParse clears it
	 * to null, which ends the parser loop.
	 */
	private EyeBuffer mRawBuffer = null;
	private EyeParseParam param = null;

	private void initparse() {
		// 512 KiB, eight times the read chunk, so several reads can queue up before parsing
		// catches up.
		mRawBuffer = new EyeBuffer(512 * 1024);
		param = new EyeParseParam();
	}

	/**
	 * Called by handler on every outcome. Once mRawBuffer is null, the parser thread leaves its
	 * loop at the next pass.
	 */
	private void cleanParse() {

		if (mRawBuffer != null) {
			mRawBuffer.clear();
		}
		mRawBuffer = null;
		param = null;
	}

	private void onParseData() {

		Thread tOnParseData = new Thread("onParseData") {

			@Override
			public void run() {
				// Each pass compacts the buffer when it reports the need, then parses whole
				// packets up to the write position taken at the start of the pass. A parse result
				// other than Suc leaves the read position unchanged, because parse sets newPosRead
				// back to the old read position, and bytes it did not use wait for the next pass.
				while (isSocket) {
					try {
						if (mRawBuffer != null) {
							boolean needCompact = mRawBuffer.needCompact();

							if (needCompact) {
								mRawBuffer.compact();
							}

							EyeProtocolParser.ParserState eParseErr = EyeProtocolParser.ParserState.ParserStateSuc;

							int mPosWrite = mRawBuffer.posWrite();
							// Stops at the first result that is not success, such as an incomplete
							// packet (None) or bad data (Err).
							while (eParseErr == EyeProtocolParser.ParserState.ParserStateSuc) {
								int mPosRead = mRawBuffer.posRead();

								param.setBuffer(mRawBuffer.array(), mPosRead,
										mPosWrite);

								eParseErr = parse(param);

								int newPosRead = param.getNewPosRead();
								mRawBuffer.setPosRead(newPosRead);
							}

						} else {
							Log.v("EyeSourceTransNet",
									"onSocketReaded - parser not init");
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		tOnParseData.start();
	}

	/**
	 * 登录返回
	 */

	private void OnLoginResponse(byte[] data_Buf, int iReadBeforeIndex)
			throws IOException {

		TLV_V_LoginResponse loginRespond = null;
		try {
			loginRespond = TLV_V_LoginResponse.deserialize(data_Buf,
					iReadBeforeIndex);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(SEARCHFAIL);
			return;
		}

		// Result 1 means the login was accepted. The hasSendRequest flag makes sure the search
		// request goes out only once per search, even if types 39 or 40 also trigger it.
		short result = loginRespond.result;
		if (result == 1) {
			Log.e("", "Login success");
			if (isSocket && !hasSendRequest)
				SerachRecordRequest();
		} else {
			Log.e("", "Login Fail");
			handler.sendEmptyMessage(SEARCHFAIL);
		}
	}

	/**
	 * Parses one packet from param's window and reports Suc when a whole packet was used, None
	 * when more bytes are needed, and Err on bad data or once the socket flag is cleared. The new
	 * read position is set to the old one first, so None and Err use up nothing.
	 */
	public EyeProtocolParser.ParserState parse(EyeParseParam param) {

		if (param == null)
			return EyeProtocolParser.ParserState.ParserStateNone;

		byte[] rawBuffer = param.getBuffer();
		int rawReadIndex = param.getPosRead();
		int rawWriteIndex = param.getPosWrite();

		param.setNewPosRead(rawReadIndex);

		if (!isSocket)
			return EyeProtocolParser.ParserState.ParserStateErr;

		if (rawReadIndex >= rawWriteIndex) {
			return EyeProtocolParser.ParserState.ParserStateNone;
		} else if (rawWriteIndex - rawReadIndex >= OWSPACKETSIZE) {
			OwspPacketHeader owsp_header = null;

			try {
				owsp_header = OwspPacketHeader.deserialize(rawBuffer,
						rawReadIndex);

				int OWSPPACKETLEN = owsp_header.packet_length;

				if (OWSPPACKETLEN < 0) {
					return EyeProtocolParser.ParserState.ParserStateErr;
				}

				int OWSPHEADERLEN = OWSPACKETSIZE;

				if ((rawWriteIndex - rawReadIndex) < (OWSPPACKETLEN + TVLHEADERSIZE)) {
					return EyeProtocolParser.ParserState.ParserStateNone;
				}

				Log.e("", "packet_length:" + OWSPPACKETLEN);

				// The read position moves past the whole packet before its blocks are handled, so
				// blocks that are not recognised are still skipped.
				param.setNewPosRead(rawReadIndex + OWSPPACKETLEN
						+ TVLHEADERSIZE);

				TLV_HEADER owsp_data_header = null;

				rawReadIndex += OWSPHEADERLEN;
				// Turns the count into the number of bytes left for TLV blocks after the 8-byte
				// header; in the example, 20 becomes 16.
				OWSPPACKETLEN -= TVLHEADERSIZE;// 去掉TLV_V

				int TLVLEN = TVLHEADERSIZE;
				// Each block is a 4-byte TLV header followed by tlv_len bytes of body, and the
				// body starts at iBefore + 4. A block with tlv_len 8 uses 12 of 16 bytes, leaving
				// 4, which stops the loop because only a block header could fit.
				while (OWSPPACKETLEN > TLVLEN) {
					int iBefore = rawReadIndex;
					try {
						owsp_data_header = TLV_HEADER.deserialize(rawBuffer,
								rawReadIndex);
					} catch (IOException e) {
						e.printStackTrace();
						return EyeProtocolParser.ParserState.ParserStateErr;
					}
					// Rejects a block length that is negative or runs past the bytes left in the
					// packet, before any body is read.
					if (owsp_data_header.tlv_len < 0
							|| owsp_data_header.tlv_len > OWSPPACKETLEN - TVLHEADERSIZE) {
						return EyeProtocolParser.ParserState.ParserStateErr;
					}
					Log.i("", "header.tlv_type" + (int) owsp_data_header.tlv_type
							+ "header.tlv_len" + owsp_data_header.tlv_len);
					// The block type picks the handler: 39 and 40 send the search request, 42 is
					// the login reply, 334 is the search reply with its file count, and 335 is one
					// file's details. Other types are skipped.
					switch (owsp_data_header.tlv_type) {
					case 39:
						if (isSocket && !hasSendRequest)
							SerachRecordRequest();
						break;

					case 40:
						if (isSocket && !hasSendRequest)
							SerachRecordRequest();
						break;

					case 42:
						OnLoginResponse(rawBuffer, iBefore + TVLHEADERSIZE);
						break;

					case 334:

						SerachRecordResponse(rawBuffer, iBefore + TVLHEADERSIZE);

						break;

					case 335:

						GetRecordFileInfo(rawBuffer, iBefore + TVLHEADERSIZE);
						Log.e("", "录像文件:" + recordVector.size());
						break;
					}

					// 去掉TLV的，指向下一个
					rawReadIndex += (owsp_data_header.tlv_len + TVLHEADERSIZE);
					OWSPPACKETLEN -= (owsp_data_header.tlv_len + TVLHEADERSIZE);
				}

				// 有可能中途断开了连接了 ，所以这里要重新判断一次
				if (!isSocket)
					return EyeProtocolParser.ParserState.ParserStateErr;
			} catch (IOException e) {
				e.printStackTrace();
				return EyeProtocolParser.ParserState.ParserStateErr;
			}
			return EyeProtocolParser.ParserState.ParserStateSuc;
		}
		return EyeProtocolParser.ParserState.ParserStateNone;
	}

	// 频道转化.
	private static long getChannelMask(int[] channel) {
		// Sets bit (n - 1) for each channel number n, so {1, 2, 3} gives 1 + 2 + 4 = 7. Any number
		// below 1 returns -1 at once.
		long sum = 0;
		for (int i = 0; i < channel.length; i++) {
			if (channel[i] < 1) {
				sum = -1;
				return sum;
			}
			sum += Math.pow(2, channel[i] - 1);
		}
		System.out.println("转化后" + sum);
		return sum;
	}

	/***********************************************************
	 * 发出搜索录像请求
	 * 
	 * @throws IOException
	 ***********************************************************/
	private boolean hasSendRequest = false;

	public void SerachRecordRequest() throws IOException {
		// Set first, so that a later login reply or a type 39 or 40 block does not send a second
		// request.
		hasSendRequest = true;
		OWSP_DateTime startTime = new OWSP_DateTime();
		OWSP_DateTime endTime = new OWSP_DateTime();

		startTime.m_year = mYear;
		// OWSP_DateTime gets a 1-based month, while the picker fields hold a 0-based one.
		startTime.m_month = mMonth + 1;
		startTime.m_day = mDay;
		startTime.m_hour = mHour;
		startTime.m_minute = mMin;

		endTime.m_year = mYear2;
		endTime.m_month = mMonth2 + 1;
		endTime.m_day = mDay2;
		endTime.m_hour = mHour2;
		endTime.m_minute = mMin2;

		int[] channelArr;
		// Channel 0 means all channels, so it lists 1 to chanTotal; a device with 4 channels gets
		// mask 15.
		if (mChannelId == 0) {
			channelArr = new int[deviceInfo.getChanTotal()];

			for (int i = 0; i < deviceInfo.getChanTotal(); i++)
				channelArr[i] = i + 1;

		} else {
			channelArr = new int[] { mChannelId };
		}
		int ManuOrAuto = 0;

		// The mask is narrowed to int, and GlobalUtil.VideoSearchCount is sent as the file count
		// the request asks for.
		byte[] data = EyeProtocolPacker.createSearchRecordReqPack(
				0,
				(int) getChannelMask(channelArr), typeString, ManuOrAuto,
				GlobalUtil.VideoSearchCount, startTime, endTime, m_sequence++);
		eyeSocket.write(data, 0, data.length, true);
		Log.e("", "SerachRecordRequest");
	}

	/**************************************************************************
	 * 搜索录像返回
	 **************************************************************************/

	private int RecordCount = 0;

	public void SerachRecordResponse(byte[] data_Buf, int iReadBeforeIndex) {
		TLV_V_SearchFileResponse channel_res = null;
		try {
			channel_res = TLV_V_SearchFileResponse.deserialize(data_Buf,
					iReadBeforeIndex);
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte result = channel_res.result;
		// find out file count
		int count = channel_res.count & 0xff;
		short reserve = channel_res.count2;

		Log.e("搜索结果", result + "");
		Log.e("搜索count", count + "");
		Log.e("搜索reserve", reserve + "");

		// With no files, result 1 reports an empty search and any other result reports failure.
		// With files, RecordCount is kept for GetRecordFileInfo, and the counter drops by 10 so
		// the timer allows about 10 more seconds.
		if (result == 1) {
			Log.e("搜索录像数", count + "");
			RecordCount = count;
			if (RecordCount <= 0) {
				handler.sendEmptyMessage(SEARCHNULL);
			} else {
				getChannelTime -= 10;
				// 搜索录像对话框继续走;
			}

		} else {
			RecordCount = count;
			if (RecordCount <= 0) {
				handler.sendEmptyMessage(SEARCHFAIL);
			} else {
				getChannelTime -= 10;
				// 搜索录像对话框继续走;
			}

			Log.e("搜索录像", "失败");
		}
	}

	/**************************************************************************
	 * 录像列表,由device回复
	 **************************************************************************/

	final int OWSPACKETSIZE = 8;
	final int TVLHEADERSIZE = 4;

	public void GetRecordFileInfo(byte[] data_Buf, int iReadBeforeIndex) {
		OWSP_DateTime startTime = new OWSP_DateTime();
		OWSP_DateTime endTime = new OWSP_DateTime();

		TLV_V_FileInfo channel_res = null;

		try {
			channel_res = TLV_V_FileInfo.deserialize(data_Buf, iReadBeforeIndex);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The name field is a fixed-size byte array, so the string is cut at the first NUL
		// character: "rec01" followed by zeros becomes "rec01".
		String fileName = new String(channel_res.fileName);
		int deviceId = channel_res.deviceId;
		int length = channel_res.length;
		int frames = channel_res.frames;

		startTime.m_year = channel_res.Sm_year;
		startTime.m_month = channel_res.Sm_month;
		startTime.m_day = channel_res.Sm_day;
		startTime.m_hour = channel_res.Sm_hour;
		startTime.m_minute = channel_res.Sm_minute;
		startTime.m_second = channel_res.Sm_second;
		startTime.m_microsecond = channel_res.Sm_microsecond;

		endTime.m_year = channel_res.Em_year;
		endTime.m_month = channel_res.Em_month;
		endTime.m_day = channel_res.Em_day;
		endTime.m_hour = channel_res.Em_hour;
		endTime.m_minute = channel_res.Em_minute;
		endTime.m_second = channel_res.Em_second;
		endTime.m_microsecond = channel_res.Em_microsecond;

		byte channel = channel_res.channel;

		int index = fileName.indexOf(0);
		if (index != -1)
			fileName = fileName.substring(0, index);
		RecordFile file = new RecordFile();

		file.fileName = fileName;
		file.deviceId = deviceId;
		file.length = length;
		file.frames = frames;

		file.startTime = startTime;
		file.endTime = endTime;
		file.channel = channel;

		recordVector.add(file);
		// Subtracts 1 after each odd-numbered file (1st, 3rd, ...), so a steady stream of files
		// keeps pushing back the 60-second limit.
		getChannelTime -= (recordVector.size() % 2);

		// The search counts as complete once the number of files stored equals the count from the
		// search reply.
		if (recordVector.size() == RecordCount) {
			handler.sendEmptyMessage(SEARCHSUCC);
		}
	}

	/**
	 * 将录像文件信息保存到List
	 */

	private Vector<RecordFile> recordVector = new Vector<RecordFile>();
	RecordFile E_file = new RecordFile();
	private int listItem = 0;

	public void getChannels(int number) {
		// number is chanTotal + 1, so index i from 1 upward is labelled with channel i and lines
		// up with the channel number sent in the request.
		channels = new String[number];
		for (int i = 0; i < number; i++) {
			if (i == 0) {
				channels[i] = getResources().getString(R.string.all)
						+ getResources().getString(R.string.IDS_Channel);
			} else {

				channels[i] = getResources().getString(R.string.IDS_Channel)
						+ i;
			}

		}

	}

	/**
	 * 搜索视图
	 */

	private void initSearchView(int flag) {
		// Rebuilds the whole search screen. It is called from onCreate with flag 1, and from the
		// back key with flag 2, which keeps the last chosen times.
		getChannels(deviceInfo.getChanTotal() + 1);
		setContentView(R.layout.searchpage);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		searchagainlayout = (RelativeLayout) findViewById(R.id.searchagainlayout);

		channelMask2 = (TextView) findViewById(R.id.channelMask2);
		// Restores the labels for the current channel and type choices, so a return from the list
		// shows what was last picked.
		channelMask2.setText(channels[mChannelId]);

		StartTime = (TextView) findViewById(R.id.startTime2);
		EndTime = (TextView) findViewById(R.id.endTime2);
		typeText = (TextView) findViewById(R.id.recordtypetext);
		typeText.setText(typeStrings[typeId]);

		Button searchFlie = (Button) findViewById(R.id.searchFlies2);
		searchFlie.setOnClickListener(new SearchFlieOnClickListener());

		setDateTime(flag);

		// showAction grows the view from zero height downward, and hideAction shrinks it back;
		// both last 500 ms.
		showAction = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		showAction.setDuration(500);
		hideAction = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		hideAction.setDuration(500);

		channelLayout = (RelativeLayout) findViewById(R.id.channellayout);
		startTimeLayout = (RelativeLayout) findViewById(R.id.starttimelayout);
		endTimeLayout = (RelativeLayout) findViewById(R.id.endtimelayout);
		recordTypeLayout = (RelativeLayout) findViewById(R.id.recodrtype);

		channelLayout.setOnClickListener(new ChannelOnClickListener());
		startTimeLayout.setOnClickListener(new DateButtonOnClickListener());
		endTimeLayout.setOnClickListener(new DateButtonOnClickListener());
		recordTypeLayout.setOnClickListener(new TypeOnClickListener());

		VIEWMODE = SEARCHVIEW;
	}

	private class ButtonOnClick implements
			android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			// DialogInterface button constants are negative, so only a tap on a list item (index 0
			// or more) changes the choice.
			if (whichButton < 0)
				return;

			// The list position is the channel index: 0 means all channels, and n means channel n.
			mChannelId = whichButton;

			Message msg = new Message();
			msg.what = CHANNEL_ID;
			saleHandler.sendMessage(msg);

			dialog.cancel();
		}
	}

	class ChannelOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.d("SearchPage", "channels:::::" + channels + "::::mChannelId:::::" + mChannelId);
			// The list starts with the current channel checked; item taps and both buttons share
			// one handler, which ignores the buttons.
			new AlertDialog.Builder(SearchPage.this)
					.setTitle(getString(R.string.channelMask))
					.setSingleChoiceItems(channels, mChannelId, new ButtonOnClick())
					.setPositiveButton("", new ButtonOnClick())
					.setNegativeButton("", new ButtonOnClick()).show();
		}
	}

	class DateButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			// Both time rows share this listener, and the tapped view decides which date picker
			// message is sent.
			if (v == startTimeLayout) {
				msg.what = SHOW_DATAPICK;
			} else if (v == endTimeLayout) {
				msg.what = SHOW_DATAPICK2;
			}
			saleHandler.sendMessage(msg);

		}
	}

	class TypeOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each record type can be chosen once, starting with the current one checked; button
			// taps are ignored by TypeOnClick.
			new AlertDialog.Builder(SearchPage.this)
					.setTitle(getString(R.string.videotype))
					.setSingleChoiceItems(typeStrings, typeId, new TypeOnClick())
					.setPositiveButton("", new TypeOnClick())
					.setNegativeButton("", new TypeOnClick()).show();

		}
	}

	class SearchFlieOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Compares start and end field by field, from year down to minute, and shows an error
			// when the start is later. Equal times pass.
			if ((mYear > mYear2)) {
				Toast.makeText(SearchPage.this,
						getString(R.string.daterror), Toast.LENGTH_SHORT)
						.show();
			} else if ((mMonth > mMonth2) && (mYear == mYear2)) {
				Toast.makeText(SearchPage.this,
						getString(R.string.daterror), Toast.LENGTH_SHORT)
						.show();
			} else if ((mDay > mDay2) && (mMonth == mMonth2)
					&& (mYear == mYear2)) {
				Toast.makeText(SearchPage.this,
						getString(R.string.daterror), Toast.LENGTH_SHORT)
						.show();
			} else if ((mHour > mHour2) && (mMonth == mMonth2)
					&& (mYear == mYear2) && (mDay == mDay2)) {
				Toast.makeText(SearchPage.this,
						getString(R.string.daterror), Toast.LENGTH_SHORT)
						.show();
			} else if ((mMin > mMin2) && (mHour == mHour2)
					&& (mMonth == mMonth2) && (mYear == mYear2)
					&& (mDay == mDay2)) {
				Toast.makeText(SearchPage.this,
						getString(R.string.daterror), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Clears the last results before the new search, so the count in the reply and the
				// completion check start from zero.
				RecordCount = 0;
				recordVector.clear();
				zoomProgressDialog = ProgressDialog.show(SearchPage.this,
						SearchPage.this.getText(R.string.wait),
						SearchPage.this.getString(R.string.searching), true);
				Thread t = new Thread("searchRec") {
					@Override
					public void run() {
						// isSocket and hasSendRequest are set on the worker thread just before it
						// connects.
						isSocket = true;
						hasSendRequest = false;
						searchRec();
					}
				};

				t.start();

				// 超时计时，每秒加一
				getChannelTime = 0;
				timer = new Timer();
				// Ticks every 1000 ms from now. Once the counter reaches 60, each tick while the
				// search is running reports success if any files arrived and failure if none did,
				// until handler cancels the timer.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (isSocket) {
							getChannelTime++;
							if (getChannelTime >= 60) {

								if (recordVector.size() <= 0)
									handler.sendEmptyMessage(SEARCHFAIL);
								else
									handler.sendEmptyMessage(SEARCHSUCC);

							}
						}
					}
				}, 0, 1000);
			}
		}
	}

	private class TypeOnClick implements
			android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton < 0)
				return;

			// The list position becomes typeId, and saleHandler turns it into the matching mask.
			typeId = whichButton;

			Message msg = new Message();
			msg.what = TYPE_ID;
			saleHandler.sendMessage(msg);

			dialog.cancel();
		}
	}

	class ReListOnclick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			listItem = arg2;
			// The list rows follow recordVector order, so the row position picks the record that
			// is passed to RecordPlay with the device name and file name.
			String fileName = recordVector.elementAt(listItem).fileName;
			Intent intent = new Intent(SearchPage.this, RecordPlay.class);
			intent.putExtra("recordName", deviceInfo.getDeviceName());
			intent.putExtra("fileName", fileName);
			intent.putExtra("recordFile", (Serializable) recordVector.elementAt(listItem));
			startActivity(intent);
		}

	}

	class searchFliesagainOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Starts the hide animation and hides the layout at once.
			searchagainlayout.startAnimation(hideAction);
			searchagainlayout.setVisibility(View.GONE);
			searchagainlayout.setVisibility(View.GONE);
		}

	}

	private void initListView() {
		int size = recordVector.size();
		// Replaces the search screen with a new list of the file names, and sets the mode that the
		// back key checks.
		recordFileList = new ListView(this);
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			arrayList.add(new String(recordVector.elementAt(i).fileName));
		}

		recordFileList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.listtext, arrayList));

		recordFileList.setOnItemClickListener(new ReListOnclick());

		setContentView(recordFileList);

		VIEWMODE = LISTVIEW;
	}

	private EyeVideoView mFocusVideoView = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from the list rebuilds the search screen with the earlier choices; back from
		// playback stops the video and shows the list again; any other case goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (VIEWMODE == LISTVIEW) {
				initSearchView(2);
				return true;
			}

			if (VIEWMODE == PLAYVIEW) {
				mFocusVideoView.stopSource(true);
				initListView();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the resume and pause events to MobclickAgent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
