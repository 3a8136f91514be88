/*
 * Shows the camera preview on a surface and hands single preview frames to a zxing QR reader; a
 * failed decode asks for the next frame, and the first success ends the screen. The surface and
 * the permission can arrive in either order, so both surfaceCreated and onResume call startCamera,
 * which ignores calls that come too early or twice. onPause releases the camera and the next
 * onResume opens it again.
 */
package com.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pritevo.hdivs.two.R;

/**
 * QR-code scan screen: decodes the camera's preview frames one at a time until one holds a QR
 * code, then returns its text as extra "UID" with result code 1. Back returns result code 0.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null whenever no camera is open; startCamera and onPause test it to avoid opening twice or
	 * releasing twice.
	 */
	Camera camera;
	/**
	 * Non-null only while the preview surface exists; startCamera does nothing without it.
	 */
	private SurfaceHolder holder;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_camera);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.buttonGoBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			// the answer resumes this screen again
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		else
			startCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array counts as a refusal, as does a denial.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared first, so no frame reaches this activity while the camera is
			// being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startCamera();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the holder is dropped; releasing the camera is left to onPause.
		this.holder = null;
	}

	/**
	 * Starts the preview once both the surface and the camera permission are there.
	 */
	private void startCamera() {
		if (camera != null || holder == null
				|| checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			return;
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			// Continuous focus is set only when the camera lists it; otherwise the camera's
			// default mode stays.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// the screen is portrait, the camera's picture landscape
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers exactly one frame, and onPreviewFrame asks for another
			// only after its decode attempt, so frames are decoded one at a time.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.camera_fail, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * The frame is NV21; its first width*height bytes are the grey picture that zxing reads.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole frame is the crop area, read unreversed at the current preview size.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("UID", result.getText());
			setResult(1, intent);
			finish();
		} catch (ReaderException e) {
			camera.setOneShotPreviewCallback(this);
		}
	}
}
