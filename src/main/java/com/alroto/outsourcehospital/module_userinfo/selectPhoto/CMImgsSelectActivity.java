/*
 * Shows a three-button sheet for getting one photo: by camera, by an in-app MultiImageSelector
 * limited to one image, or by cancelling. Every path ends in exit(), which finishes with RESULT_OK
 * plus extras naming the button pressed and the file path. The camera writes to a timestamped file
 * under External_Storage_Directory_FilePath. On return that file is either cropped to a 200×200
 * square and saved as a new file (SELECTPHOTOTYPESYSTEM, the default) or media-scanned and
 * returned as is (SELECTPHOTOTYPECUSTOM). mSavePath carries the path from the launch through
 * onActivityResult to exit(). A non-OK result from any launched screen leaves this activity open.
 */
package com.alroto.outsourcehospital.module_userinfo.selectPhoto;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_userinfo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelector;

public class CMImgsSelectActivity extends AppCompatActivity {

	public static final int REQUEST_CODE = 1001;

	/**
	 * These values are sent back under RESULT_WHICH_BUTTOM. SELECTCANCEL is also mWhichButtom's
	 * starting value.
	 */
	public static final int SELECTCANCEL = 0;

	public static final int SELECTFROMCAMERA = 1;

	public static final int SELECTFROMALBUM = 2;

	/**
	 * Extra key for the chosen or cropped file path. Its value is null when cancel is pressed
	 * before any photo was taken or picked.
	 */
	public static final String RESULT_FILE_PATH = "com.fiberhome.kcool.resultfilepath";

	public static final String PHOTOUUID = "com.fiberhome.kcool.photouuid";

	public static final String RESULT_WHICH_BUTTOM = "com.fiberhome.kcool.resultcode";

	/**
	 * Evaluated once, when the class loads, from the external storage root.
	 */
	public static final String External_Storage_Directory_Root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kmcloud";

	public static final String External_Storage_Directory_FilePath = External_Storage_Directory_Root
			+ "/files/";
	/*********************************************/
	/********************** 控制参数 ************************/
	/*********************************************/
	private int mSelectType = SELECTPHOTOTYPESYSTEM;
	/** 使用系统相册 */
	public static final int SELECTPHOTOTYPESYSTEM = 0;
	/** 使用自定义相册 */
	public static final int SELECTPHOTOTYPECUSTOM = 1;
	/************************************************/
	/************************* 调用系统相机 ***********************/
	/************************************************/
	public static final int TAKE_PHOTO_USING_CAMERA = 1001;
	/************************************************/
	/************************* 调用系统相册 ***********************/
	/************************************************/
	public static final int PICK_PHOTO_FROM_SYSTEM = 1002;
	/************************************************/
	/************************* 调用自定义相册 ***********************/
	/************************************************/
	public static final int PICK_PHOTO_FROM_CUSTOM = 1003;
	/************************************************/
	/************************* 调用图片裁剪功能 ***********************/
	/************************************************/
	public static final int CROP_PHOTO_BY_SYSTEM = 1004;

	protected Context context;
	protected Context applicationContext;
	// 按钮点击选项
	private int mWhichButtom = 0;
	// 照片保存的路径
	private String mSavePath;

	// 用于保存的图片路径集合
	private ArrayList<String> mSelectPath = new ArrayList<String>();

	/**
	 * Request code for MultiImageSelector. It matches none of the switch cases in
	 * onActivityResult, so its result is handled before the switch and nothing more runs for it.
	 */
	private static final int REQUEST_IMAGE = 2;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kcool_layout_activity_selectphoto);
		context = this;
		applicationContext = this.getApplicationContext();
		initView();
	}

	public void initView() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing "type" extra falls back to system mode, in which camera photos are
			// cropped.
			mSelectType = intent.getIntExtra("type", SELECTPHOTOTYPESYSTEM);
		}

		View button = findViewById(R.id.btn_take_photo);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before launching, so exit() still reports the camera button after the round
				// trip through onActivityResult.
				mWhichButtom = SELECTFROMCAMERA;
				startCamera();
			}
		});

		button = findViewById(R.id.btn_pick_photo);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mWhichButtom = SELECTFROMALBUM;
				// 自定义相册
				MultiImageSelector selector = MultiImageSelector.create(
						CMImgsSelectActivity.this);
				// At most one image and no camera tile. origin passes the previous selection so it
				// shows as preselected.
				selector.showCamera(false);
				selector.count(1);
				selector.multi();
				selector.origin(mSelectPath);
				selector.start(CMImgsSelectActivity.this,
						REQUEST_IMAGE);

			}
		});

		button = findViewById(R.id.btn_cancel);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWhichButtom = SELECTCANCEL;
				exit();
			}
		});
	}

	/***************************************************/
	/******************* 调用相机拍照 ********************
	 * ************************************************/
	private void startCamera() {
		// Runs only with mounted external storage. It makes sure the target directory exists,
		// replaces any file of the same name with an empty one, and passes that file's URI as
		// EXTRA_OUTPUT so the camera writes the full image there.
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			try {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// Set before the launch so onActivityResult can crop or scan it. Names have
				// one-second resolution, so two launches in the same second share one file.
				mSavePath = External_Storage_Directory_FilePath + getPhotoFileName();
				File fileDir = new File(External_Storage_Directory_FilePath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				File imgFile = new File(mSavePath);
				if (imgFile.exists()) {
					imgFile.delete();
				}
				imgFile.createNewFile();
				Uri imageUri = Uri.fromFile(imgFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, TAKE_PHOTO_USING_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
				ViewUtils.showLongFlexibleToast("系统相机打不开");
			}
		} else {
			ViewUtils.showLongFlexibleToast("没有检测到SD卡，不能进行拍照");
		}
	}

	/***************************************************/
	/******************* 调用相册选择 ********************
	 * ************************************************/
	private void selectPhoto() {
		// Opens the system picker for any image type. Its result is read under
		// PICK_PHOTO_FROM_SYSTEM.
		try {
			Intent innerIntent = new Intent("android.intent.action.PICK", null);
			innerIntent.setType("image/*");
			startActivityForResult(innerIntent, PICK_PHOTO_FROM_SYSTEM);
		} catch (Exception e) {
			ViewUtils.showLongFlexibleToast("系统相册打不开");
			e.printStackTrace();
		}
	}

	/***************************************************/
	/******************* 调用功能图片裁剪 ********************
	 * ************************************************/
	private void cropImage() {
		// Asks a crop activity for a 1:1 square scaled to 200×200. return-data asks for the bitmap
		// itself in the result's "data" extra, which the CROP_PHOTO_BY_SYSTEM case saves to a
		// file.
		try {
			Intent innerIntent = new Intent("com.android.camera.action.CROP");
			innerIntent.setDataAndType(Uri.parse("file://" + mSavePath), "image/*");
			innerIntent.putExtra("crop", "true");
			innerIntent.putExtra("aspectX", 1);
			innerIntent.putExtra("aspectY", 1);
			innerIntent.putExtra("outputX", 200);
			innerIntent.putExtra("outputY", 200);
			innerIntent.putExtra("return-data", true);
			startActivityForResult(innerIntent, CROP_PHOTO_BY_SYSTEM);
		} catch (Exception e) {
			ViewUtils.showLongFlexibleToast("找不到可以裁剪照片的应用");
			e.printStackTrace();
		}
	}

	/**
	 * The timestamp has one-second precision in the default locale, giving 14 digits plus ".jpg".
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		return format.format(date) + ".jpg";
	}

	// 退出方法
	private void exit() {
		// The result code is RESULT_OK even for cancel. The caller tells the cases apart by
		// RESULT_WHICH_BUTTOM (0 cancel, 1 camera, 2 album). overridePendingTransition(0, 0) after
		// finish() turns off the closing animation.
		Intent intent = new Intent();
		intent.putExtra(RESULT_WHICH_BUTTOM, mWhichButtom);
		intent.putExtra(RESULT_FILE_PATH, mSavePath);
		this.setResult(RESULT_OK, intent);
		this.finish();
		this.overridePendingTransition(0, 0);
	}

	private void scanLoad(String mPath) {
		// Broadcasts a media-scan request for the file URI so the new photo appears in gallery
		// apps.
		Uri uri = Uri.parse("file://" + mPath);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		this.sendBroadcast(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled or failed child screen returns here without calling exit(), so the user
		// stays on the button sheet.
		if (resultCode != RESULT_OK) {
			return;
		}
		if ((requestCode == REQUEST_IMAGE) && (resultCode == RESULT_OK)) {
			// The selector returns paths under "select_result". With count(1) only the first entry
			// is used, and an empty list returns without finishing.
			mSelectPath = intent.getStringArrayListExtra("select_result");
			if (mSelectPath.size() == 0)
				return;
			mSavePath = mSelectPath.get(0);
			exit();
		}

		switch (requestCode) {
			case TAKE_PHOTO_USING_CAMERA:
				// System mode crops first and exits only once the crop result arrives. Custom mode
				// scans and exits at once.
				if (mSelectType == SELECTPHOTOTYPESYSTEM) {
					if (!TextUtils.isEmpty(mSavePath)) {
						cropImage();
					}
				} else {
					if (!TextUtils.isEmpty(mSavePath)) {
						scanLoad(mSavePath);
					}
					exit();
				}
				break;
			case PICK_PHOTO_FROM_SYSTEM:
				String path = "";
				Uri uri = intent.getData();
				// The DATA column of the first row is taken as the file path. When no cursor is returned,
				// the URI's own path is used.
				Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					path = cursor.getString(0);
					cursor.close();
				} else {
					path = uri.getPath();
				}
				try {
					mSavePath = External_Storage_Directory_FilePath + getPhotoFileName();
					mSavePath = path;
				} catch (Exception e) {
					e.printStackTrace();
				}
				exit();
				break;
			case PICK_PHOTO_FROM_CUSTOM:
				// Clears the path, so the caller receives an empty string.
				mSavePath = "";
				exit();
				break;
			case CROP_PHOTO_BY_SYSTEM:
				if (intent != null) {
					try {
						Bitmap bitmap = intent.getParcelableExtra("data");
						// The cropped bitmap from the "data" extra is written to a new timestamped
						// file; when that succeeds the caller gets this path instead of the camera file.
						String croppedPath = External_Storage_Directory_FilePath + getPhotoFileName();
						if (saveBitmapToFile(bitmap, croppedPath)) {
							mSavePath = croppedPath;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// exit() runs whether or not the bitmap was saved. With a null intent or a failed
				// save, the camera file path is returned.
				exit();
				break;
		}
	}

	/**
	 * 保存bitmap到文件
	 *
	 * @param bitmap
	 * @param path
	 * @return
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
		// Returns false for a null bitmap or a blank path. Otherwise the result is what
		// Bitmap.compress reports, or false on IOException. PNG is lossless, so the quality
		// argument of 100 has no effect. The stream is closed in finally even when compress or
		// flush throws.
		if (bitmap == null || path == null || path.trim().length() == 0)
			return false;

		boolean success = false;

		File file = createFile(path);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			try {
				success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Replaces any existing file with a new empty one. If createNewFile throws, as it does when
	 * the parent directory is missing, the parent directories are made and creation is retried
	 * once. Returns null only for a null or blank path; otherwise the File is returned whether or
	 * not creation succeeded.
	 */
	public static File createFile(String filePath) {
		if (filePath == null || filePath.trim().length() == 0)
			return null;
		File file = new File(filePath);
		try {
			if (file.exists())
				file.delete();
			file.createNewFile();
		} catch (Exception e) {
			// 路径不存在则创建
			try {
				String path = file.getParent() + "/";
				File dir = new File(path);
				dir.mkdirs();
				file.createNewFile();
			} catch (Exception excep) {
				excep.printStackTrace();
			}
		}
		return file;
	}

}
