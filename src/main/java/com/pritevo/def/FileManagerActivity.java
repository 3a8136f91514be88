/*
 * Browses stored images and videos in a list or grid, lets the user step into entries and back
 * out, opens images in CaptureGalleryActivity or videos in an outside player, and deletes one file
 * or the whole current listing. Two flags drive it: ImageOrVideo picks which PathInfo (imagesPath
 * or videoPath) feeds mFiles, and ListOrGrid picks which adapter and view show them. Radio
 * changes, item clicks, back navigation and deletions first update a flag or a PathInfo and then
 * call freshChangeFile to reload. The edit button sets isBianji, which turns item clicks from
 * navigation into single-file deletion.
 */
package com.pritevo.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.dorberio.adapter.PathInfo;
import com.ui.pack.GridAdapter;
import com.ui.pack.GridViewHolder;
import com.ui.pack.ItemAdapter;
import com.ui.pack.ItemViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.video.h264.GlobalUtil;

import common.file.FileManager;

import java.io.File;

public class FileManagerActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private RadioButton rdbImage, rdbVideo;
	public TextView ckbEdite;
	private TextView ckbClean;
	/**
	 * isBianji is true while the edit button has put the screen in delete mode; goBack sets it
	 * back to false.
	 */
	private boolean isBianji;
	// 类型：image or video
	protected boolean ImageOrVideo = false;// false-image,true-video.
	// 显示类型：listview 与 gridview
	protected boolean ListOrGrid = true;// list/:true.
	// 路径
	private PathInfo imagesPath = new PathInfo(null, -1);
	/**
	 * Each media type keeps its own PathInfo object, so switching radios reloads that type from
	 * the level it was last left at.
	 */
	private PathInfo videoPath = new PathInfo(null, -1);

	private ListView lv_file;
	private GridView gv_file;

	protected ItemAdapter adt_file;
	protected GridAdapter adt_grid;
	/**
	 * Click positions index straight into this array, so it must match the adapter built from it;
	 * deleteAll may set it to null.
	 */
	private File[] mFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_file);

		initLvAndGv();
		// The image listing in list layout is shown first because ImageOrVideo and ListOrGrid
		// start as false and true.
		freshChangeFile(imagesPath);

		initRadios();

		initAnotherViews();
	}

	private void initAnotherViews() {
		ckbEdite = (TextView) findViewById(R.id.btn_edite);
		ckbEdite.setOnClickListener(this);
		ckbClean = (TextView) findViewById(R.id.btn_clean);
		ckbClean.setOnClickListener(this);
	}

	private void initLvAndGv() {
		lv_file = (ListView) findViewById(R.id.lv_file);
		lv_file.setOnItemClickListener(mOnItemClickListener);
		gv_file = (GridView) findViewById(R.id.gv_file);
		gv_file.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Reloads mFiles from the given path, rebuilds only the adapter for the current layout and shows
	 * that layout's view. The list adapter is cleaned before it is replaced, so its bitmaps are
	 * released. The grid adapter is not cleaned.
	 */
	private void freshChangeFile(PathInfo pathInfo) {
		// The PathInfo is not checked against ImageOrVideo, so callers set the flag before passing
		// the matching path.
		if (ImageOrVideo) {
			mFiles = pathInfo.getFiles(PathInfo.PathInfoStyle.video, true);
		} else {
			mFiles = pathInfo.getFiles(PathInfo.PathInfoStyle.image, true);
		}

		if (ListOrGrid) {
			if (adt_file != null) {
				adt_file.clean();
			}
			adt_file = new ItemAdapter(FileManagerActivity.this, mFiles);
			lv_file.setAdapter(adt_file);
			adt_file.updataBitmap();
		} else {
			adt_grid = new GridAdapter(mFiles, FileManagerActivity.this);
			gv_file.setAdapter(adt_grid);
			adt_grid.notifyDataSetInvalidated();
		}
		lv_file.setVisibility(ListOrGrid ? View.VISIBLE : View.GONE);
		gv_file.setVisibility(ListOrGrid ? View.GONE : View.VISIBLE);
	}

	private void initRadios() {
		rdbImage = (RadioButton) findViewById(R.id.rdb_image);
		rdbVideo = (RadioButton) findViewById(R.id.rdb_video);
		// The radios are checked before the group listener is attached below, so these calls do
		// not fire onCheckedChanged and reload a second time.
		rdbImage.setChecked(!ImageOrVideo);
		rdbVideo.setChecked(ImageOrVideo);
		((RadioGroup) findViewById(R.id.rdg_file))
				.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list adapter is the only one cleaned when the screen is destroyed.
		if (adt_file != null) {
			adt_file.clean();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One RadioGroup serves both button pairs: the type buttons reload mFiles from their own
		// PathInfo, while the layout buttons rebuild an adapter for the mFiles already loaded
		// without reading the directory again.
		switch (checkedId) {
		case R.id.rdb_image:
			// oldSelectId changes only when it holds the other value of the same pair, so a stored
			// layout value such as OLD_SELECT_GRID stays as it is when the type changes.
			if (oldSelectId == OLD_SELECT_VIDEO) {
				oldSelectId = OLD_SELECT_IMAGE;
			}
			ImageOrVideo = false;
			freshChangeFile(imagesPath);
			break;

		case R.id.rdb_video:
			if (oldSelectId == OLD_SELECT_IMAGE) {
				oldSelectId = OLD_SELECT_VIDEO;
			}
			ImageOrVideo = true;
			freshChangeFile(videoPath);
			break;

		case R.id.rdb_gridview:
			if (oldSelectId == OLD_SELECT_LIST) {
				oldSelectId = OLD_SELECT_GRID;
			}
			ListOrGrid = false;
			// With no listing loaded yet only the flag changes, and the next freshChangeFile
			// builds the grid.
			if (mFiles != null) {
				lv_file.setVisibility(View.GONE);
				adt_grid = new GridAdapter(mFiles, FileManagerActivity.this);
				gv_file.setAdapter(adt_grid);
				gv_file.setVisibility(View.VISIBLE);
				adt_grid.notifyDataSetInvalidated();
			}
			break;

		case R.id.rdb_listview:
			if (oldSelectId == OLD_SELECT_GRID) {
				oldSelectId = OLD_SELECT_LIST;
			}
			ListOrGrid = true;
			if (mFiles != null) {
				gv_file.setVisibility(View.GONE);
				// The old list adapter is cleaned before it is replaced, as freshChangeFile does.
				if (adt_file != null) {
					adt_file.clean();
				}
				adt_file = new ItemAdapter(FileManagerActivity.this, mFiles);
				lv_file.setAdapter(adt_file);
				lv_file.setVisibility(View.VISIBLE);
				adt_file.updataBitmap();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		}

		// BACK first steps up one level through goBack, and then false is returned for every key.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back_to_menu:
			goBack();
			break;

		case R.id.btn_edite:
			// Entering delete mode hides the radio group and shows the clean button, and leaving
			// it restores them. Either way the current adapter is refreshed so its items redraw
			// for the new mode.
			if (isBianji) {
				((RadioGroup) findViewById(R.id.rdg_file))
						.setVisibility(View.VISIBLE);
				ckbEdite.setText(R.string.IDS_DELETE);
				isBianji = false;
				ckbClean.setVisibility(View.GONE);
			} else {
				((RadioGroup) findViewById(R.id.rdg_file))
						.setVisibility(View.GONE);
				ckbEdite.setText(R.string.alarmclose);
				isBianji = true;
				ckbClean.setVisibility(View.VISIBLE);
			}
			if (ListOrGrid) {
				// If no adapter is stored yet, the one attached to the view is used, and the cast
				// expects an ItemAdapter there.
				if (adt_file == null) {
					adt_file = (ItemAdapter) lv_file.getAdapter();
					adt_file.updataBitmap();
				} else {
					adt_file.notifyDataSetInvalidated();
				}
			} else {
				if (adt_grid == null) {
					adt_grid = (GridAdapter) gv_file.getAdapter();
				}
				adt_grid.notifyDataSetInvalidated();
			}
			break;
		case R.id.btn_clean:
			deleteAll();
			break;
		default:
			break;
		}
	}

	/**
	 * Steps one level out of the current type's PathInfo, or finishes the activity when it is at
	 * its root. Edit mode is reset first, so a back press always leaves delete mode.
	 */
	private void goBack() {
		ckbEdite.setText(R.string.IDS_DELETE);
		ckbClean.setVisibility(View.GONE);
		isBianji = false;

		if (ImageOrVideo) {// 视频 video
			if(videoPath.isRootPath()){
				finish();
			} else {
				videoPath.clickOuto();
				// If isSubfileNotDirector is false after stepping out, the radios hidden on entry
				// are shown again and list layout is forced. The adapter built here still wraps
				// the old mFiles, and freshChangeFile replaces it right after with the reloaded
				// listing.
				if(!videoPath.isSubfileNotDirector()){
					rdbImage.setVisibility(View.VISIBLE);
					rdbVideo.setVisibility(View.VISIBLE);

					// 1 equals OLD_SELECT_VIDEO.
					oldSelectId = 1;
					ListOrGrid = true;

					// If the video button was not already checked, this fires onCheckedChanged,
					// which reloads videoPath as well.
					rdbVideo.setChecked(true);
					gv_file.setVisibility(View.GONE);
					if (adt_file != null) {
						adt_file.clean();
					}
					adt_file = new ItemAdapter(this, mFiles);
					lv_file.setAdapter(adt_file);
					lv_file.setVisibility(View.VISIBLE);
					adt_file.updataBitmap();
				}
				freshChangeFile(videoPath);
			}
		} else {// 图片 images
			if(imagesPath.isRootPath()){
				finish();
			} else {
				imagesPath.clickOuto();
				if(!imagesPath.isSubfileNotDirector()){
					rdbImage.setVisibility(View.VISIBLE);
					rdbVideo.setVisibility(View.VISIBLE);
					// 0 equals OLD_SELECT_IMAGE.
					oldSelectId = 0;
					ListOrGrid = true;
					rdbImage.setChecked(true);
					gv_file.setVisibility(View.GONE);
					if (adt_file != null) {
						adt_file.clean();
					}
					adt_file = new ItemAdapter(this, mFiles);
					lv_file.setAdapter(adt_file);
					lv_file.setVisibility(View.VISIBLE);
					adt_file.updataBitmap();
				}
				freshChangeFile(imagesPath);
			}
		}
	}

	/**
	 * Values for oldSelectId: 0 and 1 belong to the type pair and 2 and 3 to the layout pair;
	 * goBack writes 0 and 1 as plain numbers.
	 */
	private static final int OLD_SELECT_IMAGE = 0;
	private static final int OLD_SELECT_VIDEO = 1;
	private static final int OLD_SELECT_GRID = 2;
	private static final int OLD_SELECT_LIST = 3;
	private int oldSelectId = OLD_SELECT_IMAGE;// 图片=0

	/**
	 * For a button with id btn_edite, refreshes the current adapter: the list adapter is cleaned
	 * and its bitmaps are reloaded, while the grid adapter is only invalidated.
	 */
	CompoundButton.OnCheckedChangeListener ckbEditeOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_edite:
				if (ListOrGrid) {
					if (adt_file == null) {
						adt_file = (ItemAdapter) lv_file.getAdapter();
					} else {
						adt_file.clean();
					}
					adt_file.updataBitmap();
				} else {
					if (adt_grid == null) {
						adt_grid = (GridAdapter) gv_file.getAdapter();
					}
					adt_grid.notifyDataSetInvalidated();
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * In edit mode the tapped position is offered for deletion. Otherwise the tag on the holder's
	 * image decides whether to step into the entry or open the file, and stepping in always
	 * switches to list layout.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(isEditing()){
				delectPosition(position);
			}else if (ImageOrVideo) {
				// a tagged view is a directory, an untagged one a file
				Object file = null;
				if (ListOrGrid) {
					ItemViewHolder viewHolder = (ItemViewHolder) view
							.getTag();
					file = (Object) viewHolder.image.getTag();
				} else {
					GridViewHolder viewHolder = (GridViewHolder) view
							.getTag();
					file = (Object) viewHolder.image.getTag();
				}

				if (file != null) {
					oldSelectId = OLD_SELECT_LIST;
					ListOrGrid = true;

					// The tag's string form is the path handed to clickInto.
					String imgPath = file.toString();
					videoPath.clickInto(imgPath);
					freshChangeFile(videoPath);
					// The radios are hidden when the new level is flagged by isSubfileNotDirector,
					// and goBack shows them again.
					if(videoPath.isSubfileNotDirector()){
						rdbImage.setVisibility(View.GONE);
						rdbVideo.setVisibility(View.GONE);
					}
					videoPath.isRootPath();
				} else {
					// Playback needs mounted external storage. A file under the data directory
					// gets a toast but is still opened.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (mFiles[position].getAbsoluteFile().toString()
								.startsWith(Environment.getDataDirectory().toString())) {
							Toast.makeText(FileManagerActivity.this, "不是在SD卡里面的东西 ",
									Toast.LENGTH_SHORT).show();
						}
						Intent it = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.fromFile(mFiles[position]);
						System.out.println("URI:" + uri);
						// Every video is sent to the viewer as video/mp4, and its result only
						// reaches the logging in onActivityResult.
						it.setDataAndType(uri, "video/mp4");
						startActivityForResult(it, 0);
					} else {
						Toast.makeText(FileManagerActivity.this,
								R.string.no_sdcard_cannot_play,
								Toast.LENGTH_SHORT).show();
					}
					return;
				}
			} else {
				Object file = null;
				if (ListOrGrid) {
					ItemViewHolder viewHolder = (ItemViewHolder) view
							.getTag();
					file = (Object) viewHolder.image.getTag();
				} else {
					GridViewHolder viewHolder = (GridViewHolder) view
							.getTag();
					file = (Object) viewHolder.image.getTag();
				}
				// For an image file, the paths of the whole current listing go to
				// CaptureGalleryActivity with the tapped index as select. For example, tapping the
				// third of five files sends five paths and select 2.
				if (file == null) {
					Intent mIntent = new Intent(FileManagerActivity.this,
							CaptureGalleryActivity.class);
					int num = mFiles.length;
					String pathArray[] = new String[num];
					for(int i=0;i<num;i++){
						pathArray[i] = mFiles[i].getPath();
					}
					mIntent.putExtra("pathArray", pathArray );
					mIntent.putExtra("select", position );
					startActivity(mIntent);
					return;
				}
				oldSelectId = OLD_SELECT_LIST;
				ListOrGrid = true;

				String imgPath = file.toString();
				imagesPath.clickInto(imgPath);
				freshChangeFile(imagesPath);
				if(imagesPath.isSubfileNotDirector()){
					rdbImage.setVisibility(View.GONE);
					rdbVideo.setVisibility(View.GONE);
				}
				imagesPath.isRootPath();
			}
		}
	};

	/**
	 * Asks for confirmation before deleting mFiles[position]. On confirm the file is removed from
	 * disk, dropped from mFiles, and the listing is reloaded from the current PathInfo.
	 */
	private void delectPosition(final int position) {
		if (mFiles[position] == null)
			return;
		String msg = getResources().getText(R.string.sure_delete) + "\""
				+ mFiles[position].getName()  + "\"";
		new AlertDialog.Builder(FileManagerActivity.this).setTitle(msg)
				.setPositiveButton(R.string.IDS_Sure,new DialogInterface.OnClickListener() {
										
					@Override
					public void onClick(DialogInterface dialog, int which) {
						boolean skip=false;
						if (ImageOrVideo) {
							// files still being recorded must not be deleted
							String filePath = mFiles[position].getPath();
							// A video is refused if any of the first nine GlobalUtil.luxiangFile
							// entries equals its path or contains it as a substring. The loop
							// expects at least nine non-null entries.
							for(int i=0;i<9;i++){
								if((GlobalUtil.luxiangFile[i].equals(filePath)) || (GlobalUtil.luxiangFile[i].indexOf(filePath) != -1)){
									skip = true;
								}
							}
						}
						
						if(skip){
							Toast.makeText(FileManagerActivity.this, R.string.file_notdelete, Toast.LENGTH_SHORT).show();
						}else{
							File deleteFile = mFiles[position];
							FileManager.deleteFile(deleteFile);
							mFiles = FileManager.deleteFiles(mFiles, position );
							if (ImageOrVideo) {
								freshChangeFile(videoPath);
							} else {
								freshChangeFile(imagesPath);
							}
						}
					}

				}).setNegativeButton(R.string.IDS_Dispos, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}

				}).show();	
	}
	
	/**
	 * Deletes every file in the current listing after a single confirmation. Videos are checked
	 * against GlobalUtil.luxiangFile in the same way as in delectPosition.
	 */
	private void deleteAll(){
		if(mFiles == null || mFiles.length == 0 )
			return;
		
		String msg = getResources().getText(R.string.clean) + "?";
		new AlertDialog.Builder(FileManagerActivity.this).setTitle(msg)
				.setPositiveButton(R.string.IDS_Sure,new DialogInterface.OnClickListener() {
										
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File deleteFile;
						// mSkip records whether any file was kept: if none was, mFiles is cleared;
						// otherwise one toast covers all the skipped files.
						boolean mSkip = false;
						for(int position=0;position<mFiles.length;position++){
							boolean skip=false;
							if (ImageOrVideo) {
								// files still being recorded must not be deleted
								String filePath = mFiles[position].getPath();
								for(int i=0;i<9;i++){
									if((GlobalUtil.luxiangFile[i].equals(filePath)) || (GlobalUtil.luxiangFile[i].indexOf(filePath) != -1)){
										skip = true;
										mSkip = true;
										// The first match is enough to keep this file; skip is
										// reset for each file in the outer loop.
										break;
									}
								}
							}
							
							if(!skip){
								deleteFile = mFiles[position];
								FileManager.deleteFile(deleteFile);
							}
						}						
						if(!mSkip){
							mFiles = null;
						}else{
							Toast.makeText(FileManagerActivity.this, R.string.file_notdelete, Toast.LENGTH_SHORT).show();
						}
						
						// The listing is reloaded from the PathInfo whether or not any file was
						// skipped.
						if (ImageOrVideo) {
							freshChangeFile(videoPath);
						} else {
							freshChangeFile(imagesPath);
						}
					}

				}).setNegativeButton(R.string.IDS_Dispos, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}

				}).show();	
	}
	
	public boolean isEditing(){
		return isBianji;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the codes returned by the video viewer, which was started with request code 0.
		Log.e("", "requestCode:" + requestCode);
		Log.e("", "resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
