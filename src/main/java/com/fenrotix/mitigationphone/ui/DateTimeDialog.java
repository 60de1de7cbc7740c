/*
 * Shows a dialog with four wheels (day, hour, minute, AM/PM), starts them at the current moment
 * and, on Select, writes the chosen date and time as text into the EditText it was given. The day
 * wheel's adapter counts items from _numDays days before today up to today, which is the last
 * item. The Select handler reads the wheels, turns the day index back into a date using the
 * adapter's calendar, and closes the dialog. All views are built in onCreate.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.view.AbstractWheelTextAdapter;
import com.fenrotix.mitigationphone.view.ArrayWheelAdapter;
import com.fenrotix.mitigationphone.view.NumericWheelAdapter;
import com.fenrotix.mitigationphone.view.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeDialog extends Dialog {

	Activity _parent;
	/**
	 * How many days back from today the day wheel reaches; 365 unless the three-argument
	 * constructor sets it. It must be set before onCreate, because the day adapter copies it when
	 * it is built there.
	 */
	private int _numDays;
	private EditText _editText;
	WheelView day, hours, mins, ampm;
	/**
	 * Day wheel adapter; its calendar is the moment onCreate ran and is the base that every day
	 * index is offset from.
	 */
	DayArrayAdapter da;
	private Button _btnSelect, _btnCancel;

	public DateTimeDialog(Activity parent, EditText editText) {
		super(parent);
		this._parent = parent;
		this._editText = editText;
		this._numDays = 365;
	}

	public DateTimeDialog(Activity parent, EditText editText, int numDays) {
		this(parent, editText);
		this._numDays = numDays;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the platform rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.time2_layout);

		_btnSelect = (Button) findViewById(R.id.btnSelect);
		_btnCancel = (Button) findViewById(R.id.btnCancel);

		_btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});

		_btnSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Output example: day item _numDays (today, Dec 17 2026), hour item 0, minute 5 and PM
				// give "12-17-2026 12:5:00 PM". Minutes are not zero-padded here.
				String dString = getDateInFormat(da.calendar,
						day.getCurrentItem());
				// Hour item 0 is written as 12, so items 0 and 12 both give 12.
				dString += " " + convertToHourFormat(hours.getCurrentItem())
						+ ":" + mins.getCurrentItem() + ":00 "
						+ getAmPmValue(ampm.getCurrentItem());
				_editText.setText(dString);
				close();
			}

			private String getDateInFormat(Calendar calendar, int currentItem) {
				// Cloned so the shift below does not move the adapter's base calendar, which later
				// row drawing and selections still read.
				calendar = (Calendar) calendar.clone();
				// Item _numDays is today, so the item is turned into a day offset back from today.
				// The date format has no year, so the year is appended separately below.
				calendar.add(Calendar.DAY_OF_YEAR, currentItem - _numDays);
				StringBuilder date = new StringBuilder();

				{
					Calendar cal = Calendar.getInstance();
					int currentDay = cal.get(Calendar.DAY_OF_YEAR);
					// absDays is how many wheel items fall before January 1 of this year when
					// _numDays is 365; for example, today being day 100 gives 265.
					int absDays = _numDays - currentDay;
					DateFormat dateFormate = new SimpleDateFormat("MM-dd");
					if (_numDays == 365) {
						// With today as day 100 of 2026, item 265 is offset -100, the last day of
						// the prior year, so it gets 2025. Item 266 is offset -99, January 1, so
						// it gets 2026.
						if (currentItem <= absDays) {
							date.append(dateFormate.format(calendar.getTime()));
							date.append("-").append(cal.get(Calendar.YEAR) - 1);
						} else {
							date.append(dateFormate.format(calendar.getTime()));
							date.append("-").append(cal.get(Calendar.YEAR));
						}
					} else {
						// For other spans, the year is taken from the chosen day itself.
						if (currentItem >= 365) {
							if (currentItem > absDays) {
								date.append(
										dateFormate.format(calendar.getTime()))
										.append("-")
										.append(calendar.get(Calendar.YEAR));
							} else {
								date.append(
										dateFormate.format(calendar.getTime()))
										.append("-")
										.append(calendar.get(Calendar.YEAR));
							}
						} else {
							if (currentItem <= 365 - currentDay) {
								date.append(
										dateFormate.format(calendar.getTime()))
										.append("-")
										.append(calendar.get(Calendar.YEAR));
							} else {
								date.append(
										dateFormate.format(calendar.getTime()))
										.append("-")
										.append(calendar.get(Calendar.YEAR));
							}
						}
					}

				}
				return date.toString();
			}

			private String getAmPmValue(int currentItem) {
				return currentItem == 0 ? "AM" : "PM";
			}

			private int convertToHourFormat(int currentItem) {

				return currentItem == 0 ? 12 : currentItem;

			}
		});

		Calendar current = Calendar.getInstance(Locale.US);

		hours = (WheelView) findViewById(R.id.hour);
		// Thirteen items, 0 through 12, shown two digits wide; item 0 stands for 12 when read back
		// on Select.
		NumericWheelAdapter hourArr = new NumericWheelAdapter(_parent, 0, 12,
				"%02d");
		hourArr.setItemResource(R.layout.wheel_text_item);
		hourArr.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourArr);

		mins = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter minArr = new NumericWheelAdapter(_parent, 0, 59,
				"%02d");
		minArr.setItemResource(R.layout.wheel_text_item);
		minArr.setItemTextResource(R.id.text);
		mins.setViewAdapter(minArr);
		mins.setCyclic(true);
		ampm = (WheelView) findViewById(R.id.ampm);
		ArrayWheelAdapter<String> ampmArr = new ArrayWheelAdapter<String>(
				_parent, new String[] { "AM", "PM" });
		ampmArr.setItemResource(R.layout.wheel_text_item);
		ampmArr.setItemTextResource(R.id.text);
		ampm.setViewAdapter(ampmArr);

		day = (WheelView) findViewById(R.id.day);
		da = new DayArrayAdapter(_parent, current);

		day.setViewAdapter(da);

		// Calendar.HOUR is 0-11, matching hour items 0-11, so noon and midnight land on item 0.
		hours.setCurrentItem(current.get(Calendar.HOUR));
		mins.setCurrentItem(current.get(Calendar.MINUTE));
		ampm.setCurrentItem(current.get(Calendar.AM_PM));
		// Item _numDays is today.
		day.setCurrentItem(_numDays);

	}

	protected void close() {
		dismiss();
	}

	/**
	 * Day adapter
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter {

		/**
		 * Item index minus this value gives the day offset from the base calendar.
		 */
		private int daysCount = _numDays; // numdays back + remaining to easily
											// sync with calendar
		Calendar calendar;

		/**
		 * Constructor
		 */
		protected DayArrayAdapter(Context context, Calendar current) {
			super(context, R.layout.time2_day, 0);
			this.calendar = current;

			if (current != null)
				setDaysCount(current);

			setItemTextResource(R.id.time2_monthday);
		}

		private void setDaysCount(Calendar current) {
			
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Index 0 is daysCount days back and index daysCount is today; with 365, index 364 is
			// yesterday.
			int days = -daysCount + index;
			Calendar newDay = (Calendar) calendar.clone();
			newDay.add(Calendar.DAY_OF_YEAR, days);
			View view = super.getItem(index, cachedView, parent);
			TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
			// Today's row leaves the weekday blank; other rows show the short weekday name.
			if (days == 0) {
				weekday.setText("");// Today
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("EEE");
				weekday.setText(sdf.format(newDay.getTime()));
			}

			TextView monthday = (TextView) view
					.findViewById(R.id.time2_monthday);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
			monthday.setText(sdf.format(newDay.getTime()));
			monthday.setTextColor(0xFF111111);

			return view;
		}

		@Override
		public int getItemsCount() {
			// One more than daysCount, so today at index daysCount is included.
			return daysCount + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Row text is filled in getItem, so the base text is left empty.
			return "";
		}
	}
}
