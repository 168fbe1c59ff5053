/*
 * Builds one line per profile visit next to the visitor's avatar: the visitor name, then "看了你的",
 * then the service name. The visitor name takes the app's black colour resource and the service
 * name the accent colour. An avatar tap opens PersonInfoBrowseActivity directly for that visitor's
 * uId, without going through a listener.
 */
package com.alleto.huaqian.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.PersonInfoBrowseActivity;
import com.alleto.huaqian.entity.PersonBrowseService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

public class PersonBrowseServiceAdapter extends
		EFrameArrayAdapter<PersonBrowseService> {

	public PersonBrowseServiceAdapter(Context context, int resource,
			List<PersonBrowseService> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
		}
		final PersonBrowseService personBrowseService = getItem(position);
		ImageView portrait = (ImageView) convertView
				.findViewById(R.id.portrait);
		TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
		// A malformed avatar URL is logged and clears the image, so a recycled row does not show
		// the previous visitor.
		try {
			URL url = new URL(personBrowseService.getPortraitPath());
			imageWorker.loadImage(new XtomImageTask(portrait,url, inputContext));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			portrait.setImageDrawable(null);
		}

		String visitorName = personBrowseService.getNickname();
		String serviceName = personBrowseService.getServiceName();
		String str = String.format("%s看了你的%s", visitorName, serviceName);
		SpannableString styledText = new SpannableString(str);
		styledText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_black)), 0,
				visitorName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The service name starts 4 characters after the visitor name because "看了你的" is four
		// characters long. Example: visitor "Ann" and service "Yoga" give "Ann看了你的Yoga", coloured
		// black over 0..3 and accent over 7..11.
		styledText.setSpan(new ForegroundColorSpan(0xffc53554),
				visitorName.length() + 4,
				visitorName.length() + serviceName.length() + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		nickname.setText(styledText);

		portrait.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PersonInfoBrowseActivity.actionStart(inputContext,
						personBrowseService.getuId());
			}
		});
		return convertView;
	}

}
