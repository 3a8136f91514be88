/*
 * One static filter; matching is on exact path strings, so a file given under a different but
 * equivalent path is kept. The input order is preserved.
 */
package common.mp4;

import com.video.h264.GlobalUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Mp4Manager {

	/**
	 * The given videos less those still being recorded (the paths in GlobalUtil.luxiangFile).
	 */
	public static File[] getFileWithoutRecording(File[] files) {
		List<String> recording = Arrays.asList(GlobalUtil.luxiangFile);
		List<File> list = new ArrayList<File>();
		for (File file : files) {
			if (!recording.contains(file.getPath())) {
				list.add(file);
			}
		}
		return list.toArray(new File[list.size()]);
	}
}
