package common.mp4;

/**
 * Writes H.264 samples into an mp4 file; nothing is written yet, so Create fails and the writer
 * never opens.
 */
public class Mp4Writer {

	public boolean IsOpen() {
		return false;
	}

	public int Create(String path) {
		return -1;
	}

	public void AddVideoTrack(int timeScale, int sampleDuration, short width, short height, byte profile) {
	}

	public void BeginWrite() {
	}

	public void WriteVideoSample(byte[] data, int offset, int length, long timestamp, boolean isSync, boolean isLast, int timeScale) {
	}

	public void FinishWrite() {
	}

	public void Close() {
	}
}
