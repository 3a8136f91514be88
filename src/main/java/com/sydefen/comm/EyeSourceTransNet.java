package com.sydefen.comm;

/**
 * Network source of one device channel; nothing is sent yet, so every request fails.
 */
public class EyeSourceTransNet extends EyeSourceTrans {

	public EyeSourceTransNet(SourceIdentNet ident, EyeSourceTransCallBack listener, int streamMode, int dataType, int Version, byte[] channelGroup) {
		super(ident, listener);
	}

	public void chanSwitch(byte dstChanIndex) {
	}

	public void chanGroupSwitch(byte[] srcChanIndex, byte[] dstChanIndex) {
	}

	public void addChannelStream(byte[] addChannel, byte dataType) {
	}

	public void stopChannelStream(byte videoChannel, byte audioChannel) {
	}

	public void remoteLock(String password, int action) {
	}

	public void remoteControl(EyeRemoteCommand cmd) {
	}

	public void sendVideoMode(int mode) {
	}

	public void setPause(boolean val) {
	}

	public boolean getAudio() {
		return false;
	}

	public boolean setAudio(boolean audio) {
		return false;
	}

	public boolean getTalk() {
		return false;
	}

	public boolean setTalk(boolean talk) {
		return false;
	}

	public boolean setPushToTalk(boolean pushToTalk) {
		return false;
	}

	public int getVideoFPS() {
		return 0;
	}

	public void writeVodCmd(int cmd, int dataType, int cmdValue, byte[] reverse, int starttime, int endtime) {
	}

	public void stopSendKeepAlive() {
	}
}
