/*
 * Drives an on-screen price keypad built from two Keyboard layouts and from views looked up in the
 * host Activity. Key presses edit a separate preview field, and the delete key never leaves it
 * empty. The preview allows at most two characters after a single decimal point. The done key
 * validates the preview, appends a unit taken from the checked radio button, and writes the result
 * into the target EditText.
 */
package com.alleto.huaqian.uicustomviews;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.huaqian.R;

import java.util.List;

public class KeyboardUtil {
	private Activity act;
	private Context ctx;
	private LinearLayout containerLayout;
	private RadioGroup unitLayout;
	private EditText previewEd;
	private EditText ed;
	private Keyboard letterKeyboard;// 字母键盘
	private Keyboard numberKeyboard;// 数字键盘
	private TextView unitTextView;
	private KeyboardView keyboardView;
	/**
	 * True while the number keyboard is showing; only the mode-change key flips it.
	 */
	public boolean isnun = true;
	/**
	 * Current letter case of letterKeyboard's keys; changeKey flips it together with their labels
	 * and codes.
	 */
	public boolean isupper = false;
	/**
	 * -1 while the preview has no decimal point; otherwise it is the index just past the point.
	 * Example: typing "." on "12" sets it to 3.
	 */
	private int clumPostion = -1;
	private View view_hide;

	/**
	 * The host Activity must contain keyboard_view, view_hide, ai_keyboard_layout,
	 * price_unit_layout and price_preview, since each lookup result is used directly.
	 */
	public KeyboardUtil(Activity act, Context ctx, EditText edit,
			TextView unitTx) {
		this.act = act;
		this.ctx = ctx;
		this.ed = edit;
		this.unitTextView = unitTx;
		letterKeyboard = new Keyboard(ctx, R.xml.wordskeyboard);
		numberKeyboard = new Keyboard(ctx, R.xml.numberkeybord);
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		this.view_hide = act.findViewById(R.id.view_hide);
		containerLayout = (LinearLayout) act
				.findViewById(R.id.ai_keyboard_layout);
		unitLayout = (RadioGroup) act.findViewById(R.id.price_unit_layout);
		previewEd = (EditText) act.findViewById(R.id.price_preview);
		previewEd.setText("0");
		keyboardView.setKeyboard(numberKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);

		view_hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});

		// Returning true consumes every touch on the container, so nothing beneath the keypad
		// receives it.
		containerLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Consuming touches stops the preview from handling taps itself, so its text changes only
		// through onKey.
		previewEd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = previewEd.getText();// 预览框中的内容
			// Length of the preview before this key is applied; every insertion below appends at
			// this index, not at a cursor.
			int start = previewEd.getText().length();// 当前文本长度
			if (primaryCode == Keyboard.KEYCODE_DONE) {// 完成
				if (previewEd.getText().length() == 0
						|| previewEd.getText().toString().equals("0")) {
					Toast.makeText(ctx, "请输入价格", Toast.LENGTH_SHORT).show();
					unitTextView.setText("");
				} else {
					if (previewEd.getText().toString().equals("0.0")
							|| previewEd.getText().toString().equals("0.00")) {
						Toast.makeText(ctx, "价格必须大于0.01元", Toast.LENGTH_SHORT)
								.show();
						unitTextView.setText("");
					} else {
						// A unit button must be checked, because getCheckedRadioButtonId returns
						// -1 when none is. Example: preview "25.5" with a button labelled "每小时"
						// gives the unit "元/小时" and the target text "25.5元/小时".
						RadioButton rdoBtn = (RadioButton) act
								.findViewById(unitLayout
										.getCheckedRadioButtonId());
						unitTextView.setText("元/"
								+ rdoBtn.getText().toString().replace("每", ""));// 单位显示
						ed.setText(previewEd.getText().toString()
								+ unitTextView.getText().toString());
						ed.invalidate();
						hideKeyboard();
					}
				}
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				hideKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						editable.delete(start - 1, start);
					}
					// The point was the last character exactly when the pre-delete length equals
					// clumPostion, e.g. deleting from "12." (length 3, clumPostion 3).
					if (start == clumPostion) {// "."已被删除
						clumPostion = -1;// 删除了点
					}
					// If the only character was just removed, "0" is put back so the preview is
					// never left empty.
					if (start - 1 == 0) {
						editable.insert(0, "0");
					}
				}
			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				changeKey();
				keyboardView.setKeyboard(letterKeyboard);
			} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {

				if (isnun) {
					isnun = false;
					keyboardView.setKeyboard(letterKeyboard);
				} else {
					isnun = true;
					keyboardView.setKeyboard(numberKeyboard);
				}
			} else if (primaryCode == 57419) { // go left
				if (start > 0) {
					ed.setSelection(start - 1);
				}
			} else if (primaryCode == 57421) { // go right
				if (start < ed.length()) {
					ed.setSelection(start + 1);
				}
			} else if (primaryCode == 57422) {
				// Appends "00" unless the preview is just "0" or a digit already follows the
				// point. Examples: "12" becomes "1200", "12." becomes "12.00", and "12.5" stays as
				// it is.
				if (!editable.toString().equals("0")
						&& (clumPostion < 0 || start <= clumPostion)) {
					editable.insert(start, "00");
				}
			} else {
				// A lone "0" is replaced by the first key that is not a point, so "0" then "7"
				// gives "7"; a point instead yields "0.".
				if (start == 1 && editable.toString().equals("0")
						&& primaryCode != '.') {
					editable.delete(start - 1, start);
					editable.insert(start - 1, Character.toString((char) primaryCode));
					
				} else {
					// Only the first point is recorded; clumPostion then points just past it.
					// Later points are ignored.
					if (primaryCode == '.' && clumPostion < 0) {
						clumPostion = start + 1;
					} else if (primaryCode == '.') {
						return;
					}
					// Once there is a point, characters are accepted only while the length is
					// below clumPostion + 2. Example: on "12." (clumPostion 3), "5" and "0" are
					// taken, and a third digit at length 5 is dropped.
					if (clumPostion > 0 && start < clumPostion + 2
							|| clumPostion < 0) {

						editable.insert(start,
								Character.toString((char) primaryCode));
					}
				}

			}

		}
	};

	/**
	 * Rewrites each letter key of letterKeyboard in place; 32 is the ASCII gap between lower and
	 * upper case, e.g. 'a' 97 and 'A' 65.
	 */
	private void changeKey() {
		List<Keyboard.Key> keylist = letterKeyboard.getKeys();
		if (isupper) {// 大写切换小写
			isupper = false;
			for (Keyboard.Key key : keylist) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					key.codes[0] = key.codes[0] + 32;
				}
			}
		} else {// 小写切换大写
			isupper = true;
			for (Keyboard.Key key : keylist) {
				if (key.label != null && isword(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
	}

	public void showKeyboard() {
		int visibility = containerLayout.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
			containerLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideKeyboard() {
		int visibility = containerLayout.getVisibility();
		if (visibility == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);
			containerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * True for any single letter in either case, and also for any run of consecutive letters such
	 * as "de", because the test is substring containment.
	 */
	private boolean isword(String str) {
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		if (wordstr.indexOf(str.toLowerCase()) > -1) {
			return true;
		}
		return false;
	}

}
