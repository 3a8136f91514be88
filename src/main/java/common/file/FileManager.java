/*
 * Finds, names, saves and deletes the files of the device and channel folder tree. Lookups go
 * through getFiles a fixed number of folder levels down: two for all devices, one for a device,
 * none for a channel, collecting files by suffix in name order. New files are named from the
 * current time to the millisecond, so names sort by when they were taken.
 * FileValues.initFileValues must have set the root paths first.
 */
package common.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Pictures and recorded videos kept on the phone, under FileValues.PICTURE_PATH and VIDEO_PATH:
 * one folder per device and in that one per channel (one-based), e.g.
 * PICTURE_PATH/porch/1/20261214093000123.jpg. A video keeps its first picture beside it, with the
 * same name ending in .jpg.
 */
public class FileManager {
	private static final String TAG = "FileManager";
	private static final String PICTURE = ".jpg";
	private static final String VIDEO = ".mp4";

	// the pictures of every device and channel
	public static File[] getPictures() {
		// Depth 2 passes through the device and then the channel folders; files lying at a
		// shallower level are not returned.
		return getFiles(new File(FileValues.PICTURE_PATH), 2, PICTURE);
	}

	public static File[] getPictures(String deviceName) {
		return getFiles(new File(FileValues.PICTURE_PATH, deviceName), 1, PICTURE);
	}

	public static File[] getPictures(String deviceName, int channel) {
		return getFiles(getChannelDir(FileValues.PICTURE_PATH, deviceName, channel), 0, PICTURE);
	}

	// the device folders
	public static File[] getPictureDirctorFile() {
		return getDirectors(new File(FileValues.PICTURE_PATH));
	}

	// the channel folders of a device
	public static File[] getPictureDirctorFile(String deviceName) {
		return getDirectors(new File(FileValues.PICTURE_PATH, deviceName));
	}

	public static File[] getVideos() {
		return getFiles(new File(FileValues.VIDEO_PATH), 2, VIDEO);
	}

	public static File[] getVideos(String deviceName) {
		return getFiles(new File(FileValues.VIDEO_PATH, deviceName), 1, VIDEO);
	}

	public static File[] getVideos(String deviceName, int channel) {
		return getFiles(getChannelDir(FileValues.VIDEO_PATH, deviceName, channel), 0, VIDEO);
	}

	public static File[] getVideoDirctorFile() {
		return getDirectors(new File(FileValues.VIDEO_PATH));
	}

	public static File[] getVideoDirctorFile(String deviceName) {
		return getDirectors(new File(FileValues.VIDEO_PATH, deviceName));
	}

	public static boolean isPicture(File file) {
		return file.isFile() && file.getName().endsWith(PICTURE);
	}

	public static boolean isVideo(File file) {
		return file.isFile() && file.getName().endsWith(VIDEO);
	}

	/**
	 * Under 1 MB in KB, e.g. "35KB", otherwise in MB with two decimals, e.g. "2.50MB".
	 */
	public static String getFileSize(File file) {
		long size = file.length();
		// Results are rounded down: 1,048,575 bytes gives "1023KB", 2,621,440 bytes gives
		// "2.50MB".
		if (size < 1024 * 1024) {
			return size / 1024 + "KB";
		}
		return new DecimalFormat("0.00").format(size / (1024.0 * 1024.0)) + "MB";
	}

	public static File getVideoThumbnail(File file) {
		String name = file.getName();
		// Cuts the four characters of VIDEO and adds PICTURE, so clip.mp4 becomes clip.jpg in the
		// same folder; the name must end in VIDEO.
		return new File(file.getParentFile(), name.substring(0, name.length() - VIDEO.length()) + PICTURE);
	}

	/**
	 * Deletes the file; a video takes its picture with it.
	 */
	public static void deleteFile(File file) {
		if (isVideo(file)) {
			// The picture's delete result is ignored, so a video without a picture is still
			// deleted.
			getVideoThumbnail(file).delete();
		}
		file.delete();
	}

	/**
	 * The array without the entry at position.
	 */
	public static File[] deleteFiles(File[] files, int position) {
		List<File> list = new ArrayList<File>(Arrays.asList(files));
		// remove(int) throws for a position outside the array; the array passed in is left as it
		// is.
		list.remove(position);
		return list.toArray(new File[list.size()]);
	}

	/**
	 * A renamed device keeps its pictures and videos: both device folders take the new name.
	 */
	public static void changeDeviceFileName(String oldName, String newName) {
		// The renameTo results are ignored; a folder that can't be renamed keeps its files under
		// the old name.
		new File(FileValues.PICTURE_PATH, oldName).renameTo(new File(FileValues.PICTURE_PATH, newName));
		new File(FileValues.VIDEO_PATH, oldName).renameTo(new File(FileValues.VIDEO_PATH, newName));
	}

	public static void savePhoto(Bitmap bmp, String deviceName, int channel) {
		File dir = getChannelDir(FileValues.PICTURE_PATH, deviceName, channel);
		// Makes the device and channel folders as needed; if that fails, saveBitmap logs the
		// error.
		dir.mkdirs();
		saveBitmap(bmp, new File(dir, getTimeName() + PICTURE));
	}

	/**
	 * Makes the channel folder and returns the new video's file, which the mp4 writer creates;
	 * bmp, the picture on screen, is kept as the video's picture. index and context are not used.
	 */
	public static File createVidoFile(Bitmap bmp, String deviceName, int channel, int index, Context context) {
		File dir = getChannelDir(FileValues.VIDEO_PATH, deviceName, channel);
		dir.mkdirs();
		File file = new File(dir, getTimeName() + VIDEO);
		if (bmp != null) {
			// The picture is written before any video data, so it exists even when nothing is
			// recorded.
			saveBitmap(bmp, getVideoThumbnail(file));
		}
		return file;
	}

	private static File getChannelDir(String path, String deviceName, int channel) {
		return new File(new File(path, deviceName), String.valueOf(channel));
	}

	private static String getTimeName() {
		// The milliseconds keep names apart within one second. Two saves in the same millisecond
		// and folder get the same name.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	private static void saveBitmap(Bitmap bmp, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "save " + file + ": " + e);
		}
	}

	private static File[] getDirectors(File dir) {
		List<File> list = new ArrayList<File>();
		// listFiles gives null for a missing or unreadable folder, which yields an empty array
		// here.
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					list.add(file);
				}
			}
		}
		return list.toArray(new File[list.size()]);
	}

	/**
	 * The files ending in suffix, deep folder levels below dir (0 = in dir itself), in name order.
	 */
	private static File[] getFiles(File dir, int deep, String suffix) {
		List<File> list = new ArrayList<File>();
		addFiles(list, dir, deep, suffix);
		return list.toArray(new File[list.size()]);
	}

	private static void addFiles(List<File> list, File dir, int deep, String suffix) {
		// A missing folder at any level adds nothing.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting each folder before descending orders the result by device, then channel, then
		// file name.
		Arrays.sort(files);
		for (File file : files) {
			// Above the last level only folders are followed; at the last level only files with
			// the suffix are taken.
			if (deep > 0) {
				if (file.isDirectory()) {
					addFiles(list, file, deep - 1, suffix);
				}
			} else if (file.isFile() && file.getName().endsWith(suffix)) {
				list.add(file);
			}
		}
	}
}
