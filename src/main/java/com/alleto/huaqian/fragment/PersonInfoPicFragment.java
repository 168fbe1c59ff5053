/*
 * Shows one large album picture. initParameter takes the HuaQianPicture from the "picture"
 * argument, and onCreate, once the views exist, hands its large-image URL to imageWorker. The
 * network callbacks are empty because this page sends no requests.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HuaQianPicture;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;

/**
 * 用户相册里的一张图片，作为个人资料页图片翻页中的一页：显示参数"picture"（HuaQianPicture）的大图
 */
public class PersonInfoPicFragment extends EFrameFragment {

	private ImageView picView;
	private HuaQianPicture picture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personinfo_pic, null, false);
		super.onCreate(savedInstanceState);
		// Without a "picture" argument, the ImageView stays empty.
		if (picture != null) {
			try {
				imageWorker.loadImage(new XtomImageTask(picView, new URL(picture.getImageLargePath()), this));
			} catch (MalformedURLException e) {
				// A malformed URL is only logged, and no image is loaded.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initParameter() {
		if (getArguments() != null) {
			picture = getArguments().getParcelable("picture");
		}
	}

	@Override
	protected void findView() {
		picView = (ImageView) fragmentView.findViewById(R.id.iv_pic);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {

	}
}
