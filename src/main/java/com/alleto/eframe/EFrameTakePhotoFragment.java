/*
 * Fragment base that offers camera capture and gallery picking, and keeps the resulting image in a
 * single File field. takePhoto picks a new file and tells the camera to write to it. selectPhoto's
 * result is copied into a new file. onActivityResult routes the private request codes to the two
 * hooks. The file path is saved and restored across process death, and two helpers swap the left
 * or right compound drawable of a TextView.
 */
package com.alleto.eframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * title:带拍照和相册选图的基础Fragment
 * describe:takePhoto/selectPhoto启动相机或相册，结果交给doWhenTakePhotoFinish、
 * doWhenSelectPhotoFinish。两种方式得到的图片都在outputImage：拍照直接写入，
 * 选图时复制一份到outputImage，子类可以直接改写该文件。
 */
public abstract class EFrameTakePhotoFragment extends EFrameFragment {

	// 请求码，避开子类使用的请求码
	private static final int REQUEST_TAKE_PHOTO = 0x1201;
	private static final int REQUEST_SELECT_PHOTO = 0x1202;

	// 拍照或选出的图片文件
	protected File outputImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 相机、相册打开期间进程可能被回收，恢复图片文件
		if (savedInstanceState != null) {
			// This is null when the key was never saved, which happens whenever outputImage was
			// null at save time.
			String path = savedInstanceState.getString("eframe_outputImage");
			if (path != null) {
				outputImage = new File(path);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outputImage != null) {
			outState.putString("eframe_outputImage", outputImage.getAbsolutePath());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 拍照，照片写入outputImage
	 */
	protected void takePhoto() {
		// Assigned before launch, so onSaveInstanceState can store it while the camera is open.
		outputImage = new EFrameFile().getOutputFile(getActivity(), "photo", null,
				".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * 从相册选图
	 */
	protected void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Started from the fragment, so the result comes back to this fragment's onActivityResult.
		startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			doWhenTakePhotoFinish(resultCode, data);
			break;
		case REQUEST_SELECT_PHOTO:
			doWhenSelectPhotoFinish(resultCode, data);
			break;
		default:
			break;
		}
		// Every code reaches super, so other requests still get default handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 拍照返回；照片在outputImage
	 */
	protected void doWhenTakePhotoFinish(int resultCode, Intent data) {
	}

	/**
	 * 选图返回；把选中的图片复制到新的outputImage
	 */
	protected void doWhenSelectPhotoFinish(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getData() != null) {
			// This replaces any earlier outputImage; the old file stays on disk with no reference
			// left to it.
			outputImage = new EFrameFile().getOutputFile(getActivity(), "photo",
					null, ".jpg");
			InputStream in = null;
			OutputStream out = null;
			try {
				in = getActivity().getContentResolver().openInputStream(
						data.getData());
				out = new FileOutputStream(outputImage);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 复制失败，不保留不完整的图片文件
				outputImage.delete();
				// After a failure outputImage is null, so subclasses must check it before use.
				outputImage = null;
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
	}

	/**
	 * 设置TextView左侧图标，其他方向的图标不变
	 */
	protected void setViewDrawableLeft(TextView view, int drawableId) {
		// The array order is left, top, right, bottom.
		Drawable[] drawables = view.getCompoundDrawables();
		view.setCompoundDrawables(getBoundedDrawable(drawableId), drawables[1],
				drawables[2], drawables[3]);
	}

	/**
	 * 设置TextView右侧图标，其他方向的图标不变
	 */
	protected void setViewDrawableRight(TextView view, int drawableId) {
		Drawable[] drawables = view.getCompoundDrawables();
		view.setCompoundDrawables(drawables[0], drawables[1],
				getBoundedDrawable(drawableId), drawables[3]);
	}

	private Drawable getBoundedDrawable(int drawableId) {
		Drawable drawable = getResources().getDrawable(drawableId);
		// setCompoundDrawables uses the drawable's current bounds, which start empty; the minimum
		// size gives the drawable its natural size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}
}
