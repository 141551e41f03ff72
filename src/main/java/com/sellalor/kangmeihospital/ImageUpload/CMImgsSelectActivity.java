/*
 * Presents camera, album and cancel buttons and returns a chosen image's file path to the caller
 * through the activity result. A camera shot is written to a timestamped file under the external
 * kmcloud/files directory. With the default "type" extra 0, the shot is then handed to the system
 * crop activity; otherwise it is scanned and compressed in place. An album pick is compressed into
 * a new timestamped file. Completed flows end in exit(), which returns the last pressed button and
 * mSavePath, so mSavePath must be set before cropImage or exit runs.
 */
package com.sellalor.kangmeihospital.ImageUpload;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.utils.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CMImgsSelectActivity extends MyBaseActivity {
	private Context mContext = this;
	/**
	 * Overwritten from the launching intent's "type" extra in onCreate. SELECTPHOTOTYPESYSTEM
	 * sends camera shots to cropping; any other value skips cropping.
	 */
	private int mSelectType = SELECTPHOTOTYPESYSTEM ;
	public static final int SELECTPHOTOTYPESYSTEM = 0;
	public static final int SELECTPHOTOTYPECUSTOM = 1;
	/**
	 * Shares the value 1001 with TAKE_PHOTO_USING_CAMERA.
	 */
	public static final int REQUEST_CODE=1001 ;
	public static final int TAKE_PHOTO_USING_CAMERA = 1001;
	public static final int PICK_PHOTO_FROM_SYSTEM = 1002 ;
	public static final int PICK_PHOTO_FROM_CUSTOM = 1003 ;
	public static final int CROP_PHOTO_BY_SYSTEM  = 1004 ;
	public static final String RESULT_WHICH_BUTTOM = "com.fiberhome.kcool.resultcode";
	public static final String RESULT_FILE_PATH = "com.fiberhome.kcool.resultfilepath";
	public static final String PHOTOUUID = "com.fiberhome.kcool.photouuid";
	/**
	 * Output path of the current operation. startCamera sets it, the album and crop branches
	 * replace it, and exit() returns it. It is still null if exit runs before any of these, as on
	 * cancel.
	 */
	private String mSavePath ;
	public static final int SELECTCANCEL = 0 ;
	public static final int SELECTFROMCAMERA = 1 ;
	public static final int SELECTFROMALBUM = 2 ;
	/**
	 * Last button pressed, returned under RESULT_WHICH_BUTTOM so the caller can tell camera, album
	 * and cancel apart.
	 */
	private int mWhichButtom = SELECTCANCEL ;
	/**
	 * Evaluated once at class load. Images go into its files/ subdirectory, which startCamera
	 * creates if it is absent.
	 */
	public static final String External_Storage_Directory_Root = Environment.getExternalStorageDirectory().getAbsolutePath()+"/kmcloud" ;
	public static final String External_Storage_Directory_FilePath = External_Storage_Directory_Root+"/files/" ;

	/**
	 * Name resolution is one second, so two calls within the same second give the same name.
	 * startCamera and createFile delete an existing file of that name before recreating it.
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kcool_layout_activity_selectphoto);
		Intent tempIntent = getIntent();
		if( null != tempIntent ){
			// A missing extra defaults to 0, the crop-after-camera mode.
			mSelectType = tempIntent.getIntExtra("type", 0);
		}
		Button btn_take_photo = (Button) this.findViewById(R.id.btn_take_photo);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWhichButtom = SELECTFROMCAMERA ;
				startCamera();
			}
		});
		Button btn_pick_photo = (Button) this.findViewById(R.id.btn_pick_photo);
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWhichButtom = SELECTFROMALBUM ;
				selectPhoto();
			}
		});

		Button btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWhichButtom = SELECTCANCEL ;
				exit();
			}
		});
	}

	/**
	 * 调用照相机
	 */
	private void startCamera() {
		// Proceeds only when external storage is mounted, since the shot is written there.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mSavePath = External_Storage_Directory_FilePath + getPhotoFileName();
				//判断外部存储文件夹是否存在
				File file = new File(External_Storage_Directory_FilePath);
				// Creates kmcloud/files and any missing parents so that createNewFile below does
				// not throw.
				if (!file.exists()){
					file.mkdirs();
				}
				File out = new File(mSavePath) ;
				// Removes a leftover file with the same timestamped name so the camera starts from
				// an empty file.
				if(out.exists()){
					out.delete();
				}
				out.createNewFile();
				// With EXTRA_OUTPUT set, the camera writes its image to this file URI instead of
				// returning it in the result intent.
				Uri uri = Uri.fromFile(out);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, TAKE_PHOTO_USING_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "系统相机打不开", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, "没有检测到SD卡，不能进行拍照", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 从系统相册选择照片
	 */
	private void selectPhoto() {
		try{
			// 打开系统自带相册来选择.
			Intent mIntent = new Intent(Intent.ACTION_PICK, null);
			mIntent.setType("image/*");
			startActivityForResult(mIntent, PICK_PHOTO_FROM_SYSTEM );
		}catch (Exception e) {
			Toast.makeText(mContext, "系统相册打不开", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	/**
	 * 裁剪图片
	 */
	private void cropImage(){
		try {
			// Crops the camera file at mSavePath to a square region scaled to 200x200. With
			// return-data true, it asks for the result as a Bitmap in the "data" extra, which the
			// CROP_PHOTO_BY_SYSTEM branch saves.
			Intent intent = new Intent("com.android.camera.action.CROP");
			Uri uri = Uri.parse("file://" + mSavePath);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROP_PHOTO_BY_SYSTEM);
		} catch (Exception e) {
			Toast.makeText(mContext, "找不到可以裁剪照片的应用", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	private void exit() {
		// mSavePath may be null (cancel before any shot) or empty (custom branch), and the caller
		// receives it as is. The result is RESULT_OK even for cancel, so callers must read
		// RESULT_WHICH_BUTTOM.
		Intent intent = new Intent();
		intent.putExtra(RESULT_WHICH_BUTTOM,mWhichButtom);
		intent.putExtra(RESULT_FILE_PATH, mSavePath);

		// 返回个文件路径
		setResult(RESULT_OK, intent);
		finish();
		// Zero animations, so the activity closes without a transition.
		overridePendingTransition(0, 0);
	}
	private void scanLoad(String imgPath) {
        // Asks the media scanner to index the new file so it appears in the gallery.
        Uri data = Uri.parse("file://" + imgPath);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}
	/**
	 * 操作照片结束，拿到了操作的照片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored, which leaves this activity open with its
		// buttons.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
			case TAKE_PHOTO_USING_CAMERA: {
				// Default mode crops first and exits only after the crop result arrives. Other
				// modes register and compress the shot in place, then return at once.
				if(mSelectType == SELECTPHOTOTYPESYSTEM){
					if(!TextUtils.isEmpty(mSavePath)){
						// 对照片进行裁切
						cropImage();
					}
				}else{
					if(!TextUtils.isEmpty(mSavePath)){
						// 通知媒体库更新
						scanLoad(mSavePath);
						ActivityUtil.compressImage(mSavePath, mSavePath);
					}
					exit();
				}
				break;
			}
			case PICK_PHOTO_FROM_SYSTEM: {
				// 从系统相册读取
				Uri uri = data.getData();
				Cursor cur = CMImgsSelectActivity.this.getContentResolver().query(uri,
						new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				cur.moveToFirst();
				try {
					mSavePath = External_Storage_Directory_FilePath + getPhotoFileName();
					ActivityUtil.compressImage(cur.getString(0),mSavePath);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cur.close();
				}
				exit();
				break;
			}
			// Clears the path, so the caller gets an empty string for this request code.
			case PICK_PHOTO_FROM_CUSTOM: {
				mSavePath = "";
				exit();
				break;
			}
			case CROP_PHOTO_BY_SYSTEM: {
				// Without result data, exit returns the uncropped camera file path.
				if(data != null){
					try {
						// If the extra holds no Bitmap, saveBitmapToFile returns false without
						// writing, and mSavePath keeps the camera file.
						Bitmap bmp =data.getParcelableExtra("data");
						String croppedPath = External_Storage_Directory_FilePath + getPhotoFileName();
						if (saveBitmapToFile(bmp,croppedPath )) {
							mSavePath = croppedPath;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				exit();
				break;
			}
		}

	}
	/**
	 * 将Bitmap存储到SD卡的指定目录下
	 * @param mBitmap
	 * @param filepath
	 * @return 是否保存成功
	 */
	public static boolean saveBitmapToFile(Bitmap mBitmap, String filepath){

		// Writes PNG whatever the path's extension, even a .jpg name from getPhotoFileName.
		// Returns compress()'s result, or false for a null bitmap, a blank path or an IOException.
		boolean result = false;
		if(mBitmap!=null && filepath!=null && filepath.trim().length()!=0)
		{
			File file = createFile(filepath);
			FileOutputStream fos;
			try
			{
				fos = new FileOutputStream(file);
				try
				{
					result = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				}
				finally
				{
					// Closed in finally so the stream is released even when compress or flush
					// throws.
					fos.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 在SD卡指定目录上创建文件
	 * @param imgUrl
	 * @return 创建的文件，路径为空时返回null
	 */
	public static File createFile(String imgUrl){

		// Deletes any existing file at the path, then creates an empty one. If creation throws,
		// for example because the parent directory is missing, it creates the parents and retries
		// once. It returns the File even when both attempts fail, and null only for a null or
		// blank path.
		File file = null;
		if(imgUrl!=null && imgUrl.trim().length()!=0){
			try{
				file = new File(imgUrl);

				if(file!=null && file.exists()){
					file.delete();
				}
				file.createNewFile();
			}catch(Exception e){

				try {
					String ParentPath = file.getParent()+"/";
					File pFile = new File(ParentPath);
					pFile.mkdirs();
					file.createNewFile();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}
		return file;
	}
}
