package common.file;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Pictures and recorded videos kept on the phone; nothing is stored yet, so every list is empty.
 */
public class FileManager {

	public static File[] getPictures() {
		return new File[0];
	}

	public static File[] getPictures(String deviceName) {
		return new File[0];
	}

	public static File[] getPictures(String deviceName, int channel) {
		return new File[0];
	}

	public static File[] getPictureDirctorFile() {
		return new File[0];
	}

	public static File[] getPictureDirctorFile(String deviceName) {
		return new File[0];
	}

	public static File[] getVideos() {
		return new File[0];
	}

	public static File[] getVideos(String deviceName) {
		return new File[0];
	}

	public static File[] getVideos(String deviceName, int channel) {
		return new File[0];
	}

	public static File[] getVideoDirctorFile() {
		return new File[0];
	}

	public static File[] getVideoDirctorFile(String deviceName) {
		return new File[0];
	}

	public static boolean isPicture(File file) {
		return false;
	}

	public static boolean isVideo(File file) {
		return false;
	}

	public static String getFileSize(File file) {
		return "";
	}

	public static File getVideoThumbnail(File file) {
		return null;
	}

	public static void deleteFile(File file) {
	}

	public static File[] deleteFiles(File[] files, int position) {
		return new File[0];
	}

	public static void changeDeviceFileName(String oldName, String newName) {
	}

	public static void savePhoto(Bitmap bmp, String deviceName, int channel) {
	}

	public static File createVidoFile(Bitmap bmp, String deviceName, int channel, int index, Context context) {
		return null;
	}
}
