/*
 * Launches the app as a launcher would and records the screen it settles on. start() builds
 * whatever Activity the manifest names as launcher, runs the main looper past that Activity's
 * timer, then builds the Activity it started, using the Intent it started it with. print() walks
 * the visible view tree and writes each TextView's id and text to standard out. save() lays the
 * decor view out at a fixed 480 by 800 and writes it as a PNG.
 */
package com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the host's part for the app under Robolectric. It starts the stand-ins, starts the launcher
 * Activity of the manifest with the real AppApplication, lets LoadingActivity's 2-second timer run, follows it
 * to the next screen, prints what that screen shows and saves a PNG of it in target/.
 * Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		// StandIns.start() runs before any Activity is built.
		StandIns.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the manifest's launch Intent rather than from a named class, so the
		// test follows whichever Activity is declared as the launcher.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity loading = Robolectric.buildActivity(cls, launch).setup().get();
		System.out.println("started " + loading.getClass().getName());
		// Two seconds of looper time let the timer's callback fire; the Intent it started is then
		// read from the shadow.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(nextCls, next).setup().get();
		// Another half second lets the work the new screen posted during start run before the
		// screen is read.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		System.out.println("shown " + shown.getClass().getName() + ":");
		View root = shown.getWindow().getDecorView();
		print(root);
		// The output directory is the app.outDir system property, or target by default; the file
		// is named after the screen's class, for example MainActivity.png.
		File png = new File(System.getProperty("app.outDir", "target"), nextCls.getSimpleName() + ".png");
		save(root, png);
		System.out.println("screenshot " + png.getAbsolutePath());
	}

	static void print(View view) {
		// A view that isn't VISIBLE is skipped together with all its children, so text inside a
		// hidden layout is never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Views without an id print an empty id, because getResourceEntryName needs a real
			// resource id.
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
			// Empty text falls back to the hint; when there is no hint either, string
			// concatenation prints "hint: null".
			String text = tv.getText().length() > 0 ? tv.getText().toString() : "hint: " + tv.getHint();
			System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": " + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}

	static void save(View root, File png) throws Exception {
		int w = 480, h = 800;
		// Exact measure specs fix the size at 480 by 800 whatever the window's own size, and
		// layout places the root at the origin.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// Creates the output directory if it is missing, so the stream can open the file.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
