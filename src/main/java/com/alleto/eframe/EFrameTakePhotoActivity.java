/*
 * Activity base that adds camera capture, gallery picking and a square crop. Each launcher records
 * its destination path before it starts the external app. onActivityResult dispatches on the
 * private request codes to the matching hook, and the default take and select hooks start
 * cropPhoto when needCrop is set. A selected image is first copied into a local photo file, so
 * cropping always works from a file path. Both path fields are saved and restored across process
 * death, and decodeSampledFile uses calculateInSampleSize to load an image scaled down.
 */
package com.alleto.eframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * title:带拍照、相册选图和裁剪的基础Activity
 * describe:takePhoto/selectPhoto启动相机或相册，结果分别交给doWhenTakePhotoFinish、
 * doWhenSelectPhotoFinish；needCrop为true时随后启动裁剪，结果交给doWhenCropPhotoFinish。
 * originalImagePath为拍照或选出的图片文件，croppedImagePath为裁剪输出文件。
 */
public abstract class EFrameTakePhotoActivity extends EFrameActivity {

	// 请求码，避开子类使用的请求码
	private static final int REQUEST_TAKE_PHOTO = 0x1101;
	private static final int REQUEST_SELECT_PHOTO = 0x1102;
	private static final int REQUEST_CROP_PHOTO = 0x1103;

	// 是否在拍照或选图后裁剪
	protected boolean needCrop = true;
	// 拍照或选出的图片路径
	protected String originalImagePath;
	// 裁剪后的图片路径
	protected String croppedImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 相机、相册打开期间进程可能被回收，恢复图片路径
		if (savedInstanceState != null) {
			// Restored before super.onCreate, because super runs initParameter, findView and
			// setListener, and those may already read the paths.
			originalImagePath = savedInstanceState
					.getString("eframe_originalImagePath");
			croppedImagePath = savedInstanceState
					.getString("eframe_croppedImagePath");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Null values are stored as they are and come back as null.
		outState.putString("eframe_originalImagePath", originalImagePath);
		outState.putString("eframe_croppedImagePath", croppedImagePath);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 拍照，照片写入originalImagePath
	 */
	protected void takePhoto() {
		// A fresh timestamped file each time, so an earlier photo is not overwritten.
		File file = new EFrameFile().getOutputFile(this, "photo", null, ".jpg");
		originalImagePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this Uri instead of returning a thumbnail in the
		// result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * 从相册选图
	 */
	protected void selectPhoto() {
		selectPhoto(this);
	}

	/**
	 * 从相册选图，由activity启动相册
	 */
	protected void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The result reaches the given activity's onActivityResult, so doWhenSelectPhotoFinish
		// only runs here when that activity is this one.
		activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			doWhenTakePhotoFinish(resultCode, data);
			break;
		case REQUEST_SELECT_PHOTO:
			doWhenSelectPhotoFinish(resultCode, data);
			break;
		case REQUEST_CROP_PHOTO:
			doWhenCropPhotoFinish(resultCode, data);
			break;
		default:
			break;
		}
		// Called for every request code, so the subclass's own requests still reach Activity's
		// default handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 拍照返回；照片在originalImagePath，需要时启动裁剪
	 */
	protected void doWhenTakePhotoFinish(int resultCode, Intent data) {
		// On cancel nothing happens, but originalImagePath still holds the path the camera was
		// asked to write.
		if (resultCode == RESULT_OK && needCrop) {
			cropPhoto(originalImagePath);
		}
	}

	/**
	 * 选图返回；把选中的图片复制到本地文件并记入originalImagePath，需要时启动裁剪
	 */
	protected void doWhenSelectPhotoFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			File file = new EFrameFile().getOutputFile(this, "photo", null,
					".jpg");
			// If the copy fails, originalImagePath keeps its previous value and no crop starts.
			if (copyToFile(data.getData(), file)) {
				originalImagePath = file.getAbsolutePath();
				if (needCrop) {
					cropPhoto(originalImagePath);
				}
			}
		}
	}

	/**
	 * 裁剪返回；裁剪结果在croppedImagePath
	 */
	protected void doWhenCropPhotoFinish(int resultCode, Intent data) {
	}

	/**
	 * 启动裁剪（1:1），输出文件路径在启动时记入croppedImagePath
	 */
	private void cropPhoto(String imagePath) {
		// The output path is recorded before launch, so it is saved if the process is killed while
		// the cropper is open.
		File output = new EFrameFile().getOutputFile(this, "photo", null, ".jpg");
		croppedImagePath = output.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		// With return-data false, the cropper writes to EXTRA_OUTPUT instead of putting a bitmap
		// into the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		try {
			startActivityForResult(intent, REQUEST_CROP_PHOTO);
		} catch (ActivityNotFoundException e) {
			// 系统没有裁剪程序时直接使用原图
			croppedImagePath = imagePath;
			// Called with RESULT_OK and null data, so the subclass handles this case like a
			// successful crop, with croppedImagePath equal to the original.
			doWhenCropPhotoFinish(RESULT_OK, null);
		}
	}

	/**
	 * Copies the content Uri's bytes into file in 8 KB chunks and returns true only after the
	 * whole stream is copied. On any exception it returns false, and file may then hold partial
	 * data.
	 */
	private boolean copyToFile(Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 计算图片解码的采样率：图片不超过要求的宽高时返回1，否则返回宽、高比例（四舍五入）中较大的一个
	 */
	protected int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// reqWidth and reqHeight must be positive; a zero divisor makes the ratio infinite,
			// and Math.round then returns Integer.MAX_VALUE.
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Example: a 4000x3000 image with a request of 800x600 gives ratios of 5 and 5, so 5.
			// Because of rounding, 1100 against 1000 gives 1, which leaves the image slightly
			// larger than requested.
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}

	/**
	 * 按要求的宽高采样解码图片文件（采样率见calculateInSampleSize）
	 */
	protected Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass fills outWidth and outHeight without allocating any pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}
}
