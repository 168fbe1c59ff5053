/*
 * A generic one-field editor. The caller passes "title" and "content": the title heads the screen
 * and forms the hint, and the field starts with the content and the cursor at its end. "确定"
 * returns the trimmed text as "text" with RESULT_OK. Back only finishes, so the caller gets a
 * canceled result.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.alleto.huaqian.R;

import xtom.frame.net.XtomNetTask;

/**
 * 文本编辑界面：标题为要编辑的项目，输入框预填原内容。
 * 点“确定”返回RESULT_OK，输入的文本放在extra "text"里；点“返回”不改动。
 */
public class EditTextActivity extends TitleActivity implements View.OnClickListener {

	private EditText editText;
	private String title;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_text);
		super.onCreate(savedInstanceState);
		textCenter.setText(title);
		textRight.setText("确定");
		textRight.setVisibility(View.VISIBLE);
		editText.setHint("请输入" + title);
		// Price, age and the cup count are read back as whole numbers by the callers.
		if (title.equals(getString(R.string.servicePrice)) || title.equals(getString(R.string.age))
				|| title.equals("非诚勿扰")) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		editText.setText(content);
		// Puts the cursor after the prefilled text; with empty content the length is 0.
		editText.setSelection(editText.getText().length());
	}

	/**
	 * Overload for activities; the result arrives in the activity's onActivityResult.
	 */
	public static void actionStartForResult(Activity activity, String title, String content,
			int requestCode) {
		Intent intent = new Intent(activity, EditTextActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Overload for fragments. Starting through the fragment delivers the result to the fragment's
	 * onActivityResult rather than the activity's.
	 */
	public static void actionStartForResult(Fragment fragment, String title, String content,
			int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), EditTextActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initParameter() {
		title = inIntent.getStringExtra("title");
		content = inIntent.getStringExtra("content");
		// Missing extras become "". Without this, title.equals would throw, and the hint would
		// show the text "null".
		if (title == null) {
			title = "";
		}
		if (content == null) {
			content = "";
		}
	}

	@Override
	protected void findView() {
		super.findView();
		editText = (EditText) findViewById(R.id.editTextInput);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.textRight:
			Intent intent = new Intent();
			// The text is trimmed, so whitespace-only input comes back as an empty string rather
			// than being rejected.
			intent.putExtra("text", editText.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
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
