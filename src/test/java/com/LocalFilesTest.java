/*
 * Drives the app's local media features under Robolectric: taking a snapshot and recording H.264
 * into an MP4 from the main screen's video view, browsing device folders in the file manager,
 * opening photos in the gallery viewer, handing videos to a player and deleting files. Each test
 * builds real activities and feeds the focused EyeVideoView frames made by the jcodec encoder. It
 * then checks the files under FileValues.PICTURE_PATH and VIDEO_PATH and the views and intents
 * that result. The helpers media, frames and frame make the inputs, while tap, confirm and titles
 * run the main looper around each UI action so adapters and dialogs have settled before anything
 * is asserted.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberio.adapter.EyeFrameData;
import com.pritevo.def.CaptureGalleryActivity;
import com.pritevo.def.FileManagerActivity;
import com.pritevo.def.MainActivity;
import com.pritevo.hdivs.two.R;
import com.sydefen.comm.SourceIdent;
import com.ui.pack.AllViewSet;
import com.video.h264.EyeVideoView;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.file.FileValues;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.jcodec.api.FrameGrab;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Snapshots, local recording, the file manager and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
	/**
	 * Size of every encoded frame and of most bitmaps, so the MP4, saved photos and grid pictures
	 * can be checked against exact dimensions; 2 * W marks the one larger photo in media.
	 */
	private static final int W = 176, H = 144;

	@Before
	public void storage() {
		// The device manager gets the application context before any activity is built.
		EyeDeviceManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		// Storage counts as mounted by default; the no-storage test overrides this after this
		// method has run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void noRecording() {
		// A path left here would make the next test treat that file as still being recorded; the
		// empty value is what the view itself leaves once a recording stops.
		GlobalUtil.luxiangFile[0] = "";
	}

	/**
	 * Channel 2 of device gate is shown, so the photo lands in gate/3: the folder number is the
	 * channel plus one (channel 0 gives gate/1 in the recording test).
	 */
	@Test
	public void snapshotSavesTheShownFrameInTheDeviceChannelFolder() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EyeVideoView view = play(main, 2);
		// The bitmap passed with the frame is what the snapshot saves, which is why the saved file
		// decodes to W x H.
		view.onUpdateData(frames(1)[0], frame(W, H));

		main.findViewById(R.id.cb_main_screenshot).performClick();

		File[] photos = new File(FileValues.PICTURE_PATH, "gate/3").listFiles();
		assertEquals(1, photos.length);
		Bitmap saved = BitmapFactory.decodeFile(photos[0].getPath());
		assertEquals(W, saved.getWidth());
		assertEquals(H, saved.getHeight());
	}

	@Test
	public void withoutStorageNothingIsSavedAndTheMessageShows() {
		// Overrides the mounted state set in storage(), before the main screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EyeVideoView view = play(main, 0);
		view.onUpdateData(frames(1)[0], frame(W, H));

		main.findViewById(R.id.cb_main_screenshot).performClick();
		assertEquals(main.getString(R.string.nosdcard), ShadowToast.getTextOfLatestToast());
		// Recording without storage must not start, and it must leave the toggle unchecked.
		main.findViewById(R.id.cb_main_videotape).performClick();
		assertFalse(view.isSavingVideo());
		assertFalse(((CheckBox) main.findViewById(R.id.cb_main_videotape)).isChecked());
		// File.list returns null for a missing folder, so a length of 0 means both roots exist but
		// neither action wrote anything into them.
		assertEquals(0, new File(FileValues.PICTURE_PATH).list().length);
		assertEquals(0, new File(FileValues.VIDEO_PATH).list().length);
	}

	@Test
	public void recordingWritesTheReceivedFramesIntoAnMp4() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		EyeVideoView view = play(main, 0);
		EyeFrameData[] frames = frames(6);
		// The first I-frame is handed over before any frame is shown; the recording starts with
		// it.
		view.getFirstIFrame(frames[0]);
		for (int i = 0; i < 3; i++) {
			view.onUpdateData(frames[i], frame(W, H));
		}

		main.findViewById(R.id.cb_main_videotape).performClick();
		assertTrue(view.isSavingVideo());
		File[] files = new File(FileValues.VIDEO_PATH, "gate/1").listFiles();
		// The folder can hold another file next to the MP4, so the video is picked by its
		// extension.
		File video = files[0].getName().endsWith(".mp4") ? files[0] : files[1];
		// While recording, luxiangFile[0] holds the path of the open MP4; stopping resets it to
		// empty, as asserted below.
		assertEquals(video.getPath(), GlobalUtil.luxiangFile[0]);
		for (int i = 3; i < 6; i++) {
			view.onUpdateData(frames[i], frame(W, H));
		}
		main.findViewById(R.id.cb_main_videotape).performClick();
		assertFalse(view.isSavingVideo());
		assertEquals("", GlobalUtil.luxiangFile[0]);

		// The first I-frame, the buffered frames since the latest I-frame (the same three here),
		// then the live ones; the size comes from the stream's SPS, as no stream info was given.
		MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video));
		DemuxerTrack track = demuxer.getVideoTrack();
		// 1 first I-frame + 3 buffered frames (frames 0 to 2, frame 0 being the latest I-frame) +
		// 3 live frames (3 to 5) = 7.
		assertEquals(7, track.getMeta().getTotalFrames());
		Size size = track.getMeta().getVideoCodecMeta().getSize();
		assertEquals(W, size.getWidth());
		assertEquals(H, size.getHeight());
		// it plays: the first frame decodes
		assertEquals(W, FrameGrab.createFrameGrab(NIOUtils.readableChannel(video)).getNativeFrame().getWidth());
	}

	@Test
	public void fileManagerListsDeviceFoldersThenTheirFiles() throws Exception {
		// Three photos and two videos for gate, the second video marked as still being recorded.
		media("gate");
		// a renamed device keeps its files
		FileManager.changeDeviceFileName("gate", "yard");
		// The recording path is moved by hand to the renamed folder, so the in-progress video
		// under yard is still the one hidden below.
		GlobalUtil.luxiangFile[0] = GlobalUtil.luxiangFile[0].replace("/gate/", "/yard/");
		FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		ListView list = (ListView) fm.findViewById(R.id.lv_file);
		// The top level shows one row per device folder, titled with the device name.
		assertArrayEquals(new String[] { "yard" }, titles(list));
		tap(list, 0);
		// Inside yard the image tab lists all three photos, those of channel 1 and channel 2
		// together.
		assertEquals(3, list.getAdapter().getCount());

		// videos: the one still being recorded is hidden; the grid shows the other by the picture
		// taken when its recording began
		fm.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		fm.findViewById(R.id.rdb_video).performClick();
		assertArrayEquals(new String[] { "yard" }, titles(list));
		tap(list, 0);
		// Two videos exist, but only one is listed, since the other's path is in luxiangFile[0].
		assertEquals(1, list.getAdapter().getCount());
		fm.findViewById(R.id.rdb_gridview).performClick();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) fm.findViewById(R.id.gv_file);
		ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.item_grid_image);
		// The cell's width W is the size of the bitmap given to createVidoFile for the finished
		// video in media.
		assertEquals(W, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

		// a folder opened from the grid opens in the list, whose files then open
		fm.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		fm.findViewById(R.id.rdb_gridview).performClick();
		ShadowLooper.idleMainLooper();
		// A folder tapped in grid mode switches the screen back to the list, as the visibility
		// checks show.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		tap(list, 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(fm).getNextStartedActivity().getAction());
	}

	@Test
	public void tappingAPhotoShowsItInTheViewer() throws Exception {
		media("yard");
		FileManagerActivity fm = open(R.id.rdb_image);
		// Position 1 is the second photo saved, the 2W-wide one, as the width check below
		// confirms.
		tap((ListView) fm.findViewById(R.id.lv_file), 1);

		Intent shown = shadowOf(fm).getNextStartedActivity();
		CaptureGalleryActivity viewer = Robolectric.buildActivity(CaptureGalleryActivity.class, shown).setup().get();
		Gallery gallery = (Gallery) viewer.findViewById(R.id.gallery);
		// The viewer opens on the tapped photo, and the caption counts from 1: position 1 of three
		// reads (2/3).
		assertEquals(1, gallery.getSelectedItemPosition());
		ImageView image = (ImageView) gallery.getSelectedView();
		assertEquals(2 * W, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertTrue(((TextView) viewer.findViewById(R.id.textViewResult)).getText().toString().endsWith("(2/3)"));
	}

	@Test
	public void tappingAVideoHandsItToAPlayer() throws Exception {
		File video = media("yard");
		FileManagerActivity fm = open(R.id.rdb_video);
		// Only the finished video is listed, so position 0 is the file media returns.
		tap((ListView) fm.findViewById(R.id.lv_file), 0);

		Intent play = shadowOf(fm).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals(Uri.fromFile(video), play.getData());
	}

	@Test
	public void editModeDeletesOneFileAndCleanDeletesTheRest() throws Exception {
		media("yard");
		FileManagerActivity fm = open(R.id.rdb_image);
		ListView list = (ListView) fm.findViewById(R.id.lv_file);
		// In edit mode a tap asks to delete that file, and the deletion waits for the dialog's
		// confirmation.
		fm.findViewById(R.id.btn_edite).performClick();
		tap(list, 0);
		confirm();
		// The files on disk and the adapter both drop from three to two.
		assertEquals(2, FileManager.getPictures("yard").length);
		assertEquals(2, list.getAdapter().getCount());

		// Clean removes every remaining photo in the folder after a single confirmation.
		fm.findViewById(R.id.btn_clean).performClick();
		confirm();
		assertEquals(0, FileManager.getPictures("yard").length);
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Three photos of a device (channel 1, then twice channel 2, the first of these twice as
	 * large) and two videos of channel 1, the second still being recorded; returns the first.
	 */
	private static File media(String device) throws Exception {
		FileManager.savePhoto(frame(W, H), device, 1);
		// The pauses keep consecutive saves out of the same millisecond, so their order stays
		// fixed.
		Thread.sleep(5);
		FileManager.savePhoto(frame(2 * W, 2 * H), device, 2);
		Thread.sleep(5);
		FileManager.savePhoto(frame(W, H), device, 2);
		File video = FileManager.createVidoFile(frame(W, H), device, 1, 0, RuntimeEnvironment.getApplication());
		// Opening and closing a stream leaves the video as an empty file, which is enough for
		// listing and for intents.
		new FileOutputStream(video).close();
		Thread.sleep(5);
		// This second video gets no bitmap or context, and its path goes into luxiangFile[0],
		// marking it as the recording in progress, which the file manager hides.
		GlobalUtil.luxiangFile[0] = FileManager.createVidoFile(null, device, 1, 0, null).getPath();
		new FileOutputStream(GlobalUtil.luxiangFile[0]).close();
		return video;
	}

	/** The file manager on the image or video tab, inside the folder of the only device. */
	private static FileManagerActivity open(int tab) {
		FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		fm.findViewById(tab).performClick();
		// Position 0 is the only device folder.
		tap((ListView) fm.findViewById(R.id.lv_file), 0);
		return fm;
	}

	/** The focused view of the main screen playing a channel of a device that is not stored, so nothing connects. */
	private static EyeVideoView play(MainActivity main, int channel) {
		AllViewSet pad = (AllViewSet) main.findViewById(R.id.com_ui_pack_allviewset);
		EyeVideoView view = (EyeVideoView) pad.getChildAt(0);
		view.requestSource(SourceIdent.createSourceIdent("gate", (byte) channel), 1, 2, true, null, 1, false, null);
		return view;
	}

	/** H.264 frames as a device sends them: an I-frame (SPS, PPS, IDR slice), then P-frames. */
	private static EyeFrameData[] frames(int count) {
		H264Encoder encoder = H264Encoder.createH264Encoder();
		// One blank picture is encoded again and again; only the frame structure matters, not the
		// content.
		Picture picture = Picture.create(W, H, ColorSpace.YUV420J);
		EyeFrameData[] frames = new EyeFrameData[count];
		for (int i = 0; i < count; i++) {
			// Each frame is encoded into a new buffer sized by estimateBufferSize for one picture.
			VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture)));
			// The encoder decides which frames are key frames; the 7-frame count in the recording
			// test relies on only the first one being one.
			frames[i] = new EyeFrameData(encoded.isKeyFrame() ? EyeFrameData.FrameType.FrameI : EyeFrameData.FrameType.FrameP,
					NIOUtils.toArray(encoded.getData()));
		}
		return frames;
	}

	/**
	 * A solid blue ARGB bitmap of the given size; the tests only check its dimensions.
	 */
	private static Bitmap frame(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		return bitmap;
	}

	/**
	 * The looper runs before the click so the adapter has produced its rows, and after it so work
	 * posted by the click has finished.
	 */
	private static void tap(ListView list, int position) {
		ShadowLooper.idleMainLooper();
		shadowOf(list).performItemClick(position);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Presses the positive button of the most recent dialog, then runs the looper so the deletion
	 * reaches the list.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Reads only the rows laid out as children after the looper has run, so rows scrolled out of
	 * view would be missed.
	 */
	private static String[] titles(ListView list) {
		ShadowLooper.idleMainLooper();
		String[] titles = new String[list.getChildCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString();
		}
		return titles;
	}
}
