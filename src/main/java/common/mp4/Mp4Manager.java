package common.mp4;

import java.io.File;

public class Mp4Manager {

	/**
	 * The given videos less those still being recorded; nothing is listed yet.
	 */
	public static File[] getFileWithoutRecording(File[] files) {
		return new File[0];
	}
}
