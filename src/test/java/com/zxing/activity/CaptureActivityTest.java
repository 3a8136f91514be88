/*
 * Covers adding a device by QR code. setUp goes from the list's add dialog to the add form, which
 * starts CaptureActivity for a result, and grants the camera permission. capture() builds that
 * activity and fires surfaceCreated by hand so it sets up its camera. The tests then feed NV21
 * frames through the shadow camera's preview callback and hand the scan's result back to the form
 * with receiveResult.
 */
package com.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pritevo.def.ListActivity;
import com.pritevo.def.SydeFenAdd;
import com.pritevo.hdivs.two.R;

import common.device.EyeDeviceManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Add by QR code (job 13): the add form starts the scan, the scan decodes the camera's preview frames. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private SydeFenAdd add;
	private Intent scan;

	@Before
	public void openScanFromTheAddDialog() {
		EyeDeviceManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		ListActivity list = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("comefrom", 3)).setup().get();
		list.findViewById(R.id.addButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Choosing scan opens the form, and the form starts the scan for a result as soon as it is
		// set up.
		add = Robolectric.buildActivity(SydeFenAdd.class, shadowOf(list).getNextStartedActivity()).setup().get();
		scan = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Granted before capture() builds the scan activity, which opens the camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	private CaptureActivity capture() {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// Robolectric never creates a surface on its own, so each registered callback is told by
		// hand.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		return capture;
	}

	/** A 640x480 NV21 preview frame: white, with the QR code of text in the middle. */
	private static byte[] frame(String text) throws Exception {
		// NV21 is a 640x480 luma plane of 307200 bytes followed by 153600 bytes of interleaved
		// chroma; 255 makes the luma white and 128 makes the chroma neutral.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				if (qr.get(x, y))
					nv21[(y + 120) * 640 + x + 200] = 0;
		return nv21;
	}

	@Test
	public void previewFrameWithQrCodeReturnsItsTextAsUid() throws Exception {
		CaptureActivity capture = capture();
		// A frame that is all zeros holds no code, so the scan keeps running.
		shadowOf(capture.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertFalse(capture.isFinishing());
		shadowOf(capture.camera).invokePreviewCallback(frame("CAM87654321"));
		assertTrue(capture.isFinishing());
		ShadowActivity result = shadowOf(capture);
		// Result 1 carries the decoded text, which the form puts into its UID field.
		assertEquals(1, result.getResultCode());
		shadowOf(add).receiveResult(scan, 1, result.getResultIntent());
		assertEquals("CAM87654321", ((TextView) add.findViewById(R.id.set_uid)).getText().toString());
	}

	@Test
	public void backReturnsZeroAndTheAddFormCloses() {
		CaptureActivity capture = capture();
		capture.findViewById(R.id.buttonGoBack).performClick();
		// Back gives result 0, and on that result the add form closes too.
		assertEquals(0, shadowOf(capture).getResultCode());
		shadowOf(add).receiveResult(scan, 0, null);
		assertTrue(add.isFinishing());
	}
}
