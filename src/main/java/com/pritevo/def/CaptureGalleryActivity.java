/*
 * Full-screen picture browser over a list of file paths. A Gallery backed by ImageAdapter shows
 * one decoded picture per path, and the selection listener writes the file name and position into
 * the title text. The path array from the intent is shared by the adapter and the listener, and
 * the picture shown first is the one at the index passed in.
 */
package com.pritevo.def;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.hdivs.two.R;

import java.io.File;

/**
 * Shows the pictures of one folder (extra "pathArray"), starting at the tapped one (extra
 * "select"); a swipe moves to the next or previous picture, the title names the one shown.
 */
public class CaptureGalleryActivity extends Activity {

	/**
	 * Read once in onCreate. Its length is the item count, and adapter positions index into it
	 * directly.
	 */
	private String[] pathArray;
	private TextView textViewResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capturelist);

		pathArray = getIntent().getStringArrayExtra("pathArray");
		textViewResult = (TextView) findViewById(R.id.textViewResult);
		findViewById(R.id.buttonGoBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// e.g. "20261214093000123.jpg (2/5)"
				textViewResult.setText(new File(pathArray[position]).getName() + " ("
						+ (position + 1) + "/" + pathArray.length + ")");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Without the extra, the first picture is selected.
		gallery.setSelection(getIntent().getIntExtra("select", 0));
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pathArray.length;
		}

		@Override
		public Object getItem(int position) {
			return pathArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view keeps its layout and scale type, so only the bitmap changes.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(CaptureGalleryActivity.this);
				image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// Each call decodes the whole file again. decodeFile gives null for an unreadable
			// path, and the view is then left empty.
			image.setImageBitmap(BitmapFactory.decodeFile(pathArray[position]));
			return image;
		}
	}
}
