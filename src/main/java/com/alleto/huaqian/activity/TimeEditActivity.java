/*
 * Lets the user choose a date and time, starting half an hour ahead of now, and returns them as
 * strings. The picker listeners copy each change into the year, month, day, hour and min fields.
 * On save, a time earlier than the opening time on today's date is raised to it. The result is
 * returned with RESULT_OK as zero-padded "year", "month", "day", "hour" and "min" extras. The
 * month is kept 0-based inside and returned 1-based.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alleto.huaqian.R;

import java.util.Calendar;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;

/**
 * 时间弹出框界面
 */
public class TimeEditActivity extends XtomActivity implements View.OnClickListener {
	private TextView back;
	private TextView save;
	private TextView title;

	/**
	 * The current selection, with a 0-based month as in Calendar; written by the picker listeners
	 * and read on save.
	 */
	private int currentYear;
	private int month;
	private int day;
	private int hour;
	private int min;
	
	/**
	 * This is the time of day when the screen opened. Saving never returns a time earlier than
	 * this on today's date.
	 */
	private int minHourOfDay;
	/**
	 * Minute that goes with minHourOfDay.
	 */
	private int minMinuteOfHour;

	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_time_edit);
		super.onCreate(savedInstanceState);

		title.setText(R.string.chooseTime);
		save.setText(R.string.save);
		save.setVisibility(View.VISIBLE);
		timePicker.setIs24HourView(true);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		minHourOfDay = hour;
		int min = calendar.get(Calendar.MINUTE);
		minMinuteOfHour = min;
		// Presets the pickers 30 minutes ahead: 10:20 gives 10:50, 10:40 gives 11:10, and 23:45
		// rolls to 00:15 on the next day, with Calendar.add carrying month and year over.
		if (min + 30 >= 60) {
			hour = hour + 1;
			min = (min + 30) % 60;
			if (hour == 24) {
				calendar.add(Calendar.DATE, 1);
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DATE);
				hour = 0;
			}
		} else {
			min += 30;
		}
		// The locals above shadow the fields, so the fields are set through this.
		currentYear = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.min = min;
		Calendar cal = Calendar.getInstance();
		// Today at 00:00:00, so earlier days cannot be picked while any time today still can.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE), 0, 0, 0);
		long time = cal.getTimeInMillis();
		datePicker.setMinDate(time);
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				currentYear = year;
				TimeEditActivity.this.month = monthOfYear;
				TimeEditActivity.this.day = dayOfMonth;
			}
		});
		// If the time picker is never moved, save uses this preset, since the listener is the only
		// other writer of hour and min.
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(min);

		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				TimeEditActivity.this.hour = hourOfDay;
				TimeEditActivity.this.min = minute;
			}
		});
	}

	@Override
	protected void findView() {
		back = (TextView) findViewById(R.id.textLeft);
		title = (TextView) findViewById(R.id.textCenter);
		save = (TextView) findViewById(R.id.textRight);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	protected boolean onKeyBack() {
		return false;
	}

	protected boolean onKeyMenu() {
		return false;
	}

	@Override
	protected void callBeforeDataBack(XtomNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForGetDataSuccess(XtomNetTask netTask, Object result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.textRight:
			dealWithSaveBtnClick();
			break;
		}
	}

	/**
	 * 处理点击保存按钮
	 */
	private void dealWithSaveBtnClick() {
		// 所选日期为今天且所选时间早于打开界面时的时间时，改为打开界面时的时间
		Calendar now = Calendar.getInstance();
		boolean today = currentYear == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) && day == now.get(Calendar.DATE);
		// Opened at 14:20: picking today 13:50 becomes 14:20, today 14:05 becomes 14:20, and today
		// 14:30 or any other day stays unchanged.
		if(today && hour < minHourOfDay){
			hour = minHourOfDay;
			min = minMinuteOfHour;
		}
		if(today && hour == minHourOfDay && min < minMinuteOfHour){
			min = minMinuteOfHour;
		}
		Intent intent = new Intent();

		intent.putExtra("year", String.valueOf(currentYear));
		// Month 0 is returned as "01" and month 11 as "12"; day, hour and minute get a leading
		// zero below 10, so 7 becomes "07".
		intent.putExtra("month",
				month + 1 < 10 ? "0" + String.valueOf(month + 1) : String
						.valueOf(month + 1));
		intent.putExtra("day", day < 10 ? "0" + String.valueOf(day) : String
				.valueOf(day));
		intent.putExtra("hour", hour < 10 ? "0" + String.valueOf(hour) : String
				.valueOf(hour));
		intent.putExtra("min", min < 10 ? "0" + String.valueOf(min) : String
				.valueOf(min));

		setResult(RESULT_OK, intent);
		finish();
	}
}
