/*
 * Opens the shared full-screen picture viewer on one picture: the path is wrapped in a one-element
 * list sent as "picPaths".
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;

import com.alleto.huaqian.entity.HuaQianPicture;

import java.util.ArrayList;

/**
 * 单张大图预览：BigPictureDisplay显示只含这一张图片的列表
 */
public class ShowLargePicActivity extends BigPictureDisplay {

	public static void actionStart(Context context, String largePicPath) {
		HuaQianPicture picture = new HuaQianPicture();
		picture.setImageLargePath(largePicPath);
		ArrayList<HuaQianPicture> pictureList = new ArrayList<HuaQianPicture>();
		pictureList.add(picture);
		Intent intent = new Intent(context, ShowLargePicActivity.class);
		intent.putParcelableArrayListExtra("picPaths", pictureList);
		// Index 0 selects the only entry.
		intent.putExtra("current_id", 0);
		context.startActivity(intent);
	}
}
