/*
 * Picks a storage root once and derives the two shared folder paths from it. The paths stay null
 * until initFileValues runs, so it must come before any FileManager call.
 */
package common.file;

import android.content.Context;

import java.io.File;

/**
 * Folders of the pictures and recordings taken on the phone; under each, one folder per device
 * and in that one per channel.
 */
public class FileValues {
	public static String PICTURE_PATH;
	public static String VIDEO_PATH;

	/**
	 * Uses the app's folder on the external storage, or its private folder when there is none.
	 */
	public static void initFileValues(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		PICTURE_PATH = new File(root, "picture").getPath();
		VIDEO_PATH = new File(root, "video").getPath();
		// Made at once, so the folders exist to be listed.
		new File(PICTURE_PATH).mkdirs();
		new File(VIDEO_PATH).mkdirs();
	}
}
