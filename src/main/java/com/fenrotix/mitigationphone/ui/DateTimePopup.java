/*
 * Shows a dialog with a DatePicker and TimePicker and, on Done, writes the picked date and time
 * into the given EditText, in a text format chosen by the type of the host activity. Constructor
 * arguments set a minimum-age limit in minutes, an error message and whether future dates may be
 * picked. initialize reads these values, so every constructor sets them before calling it. On
 * Done, isDateRangeValid checks the pick against the limit; for EditDatesActivity the result is
 * stored in that activity's flag arrays. The popup then dismisses and asks the host to revalidate
 * its dates.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.fenrotix.mitigationphone.EditDatesActivity;
import com.fenrotix.mitigationphone.EquipmentAddActivity4;
import com.fenrotix.mitigationphone.ExportActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.TripSelectActivity;
import com.fenrotix.mitigationphone.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateTimePopup extends Dialog {

	private boolean _applyTimecheck = false;
	private EditText _etDfld;
	private DatePicker _dtPicker;
	private TimePicker _tmPicker;
	private Button _btnDtClose, _btnDone;
	private Activity act;
	private String errMsg;
	/**
	 * A picked time more than this many minutes before now fails isDateRangeValid. Zero or less
	 * turns that check off and lets initialize cap the date picker at today instead.
	 */
	private long minTimeLimit;
	EditDatesActivity edtAct;
	EquipmentAddActivity4 eqp;
	Calendar saveCheckInstance;
	private boolean allowFuture;
	public DateTimePopup(Context context, EditText etField) {
		super(context);
		this._etDfld = etField;
		// The context must be an Activity, since the cast fails otherwise, and later type checks
		// pick formats from it.
		act = (Activity) context;
		initialize();
	}

	public DateTimePopup(Context context, EditText etField, long minTimeLimit,
			String errMsg) {
		super(context);
		this.minTimeLimit = minTimeLimit;
		this.errMsg = errMsg;
		this._etDfld = etField;
		act = (Activity) context;
		if (act instanceof EditDatesActivity)
			edtAct = (EditDatesActivity) act;
		else if (act instanceof EquipmentAddActivity4)
			eqp = (EquipmentAddActivity4) act;
		initialize();
	}
	
	public DateTimePopup(Context context, EditText etField, long minTimeLimit,
			String errMsg,boolean allowFuture) {
		super(context);
		this.minTimeLimit = minTimeLimit;
		this.errMsg = errMsg;
		this._etDfld = etField;
		act = (Activity) context;
		if (act instanceof EditDatesActivity)
			edtAct = (EditDatesActivity) act;
		// Only EditDatesActivity is captured here, so for other hosts edtAct and eqp stay null and
		// Done calls no validateDates.
		this.allowFuture=allowFuture;
		initialize();
	}
	
	public DateTimePopup(Context context, EditText etField, boolean allowFuture) {
		super(context);
		this._etDfld = etField;
		act = (Activity) context;
		this.allowFuture=allowFuture;
		initialize();
	}
	
	public DateTimePopup(Context context,EditText etField,Calendar calendar){
		// Runs the two-argument constructor first, so initialize has created the pickers before
		// they are set to the given calendar.
		this(context, etField);
		if (calendar != null) {
			_dtPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			_tmPicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			_tmPicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		}
	}

	private void initialize() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.datetimepopup);
		_dtPicker = (DatePicker) findViewById(R.id.DatePicker01);
		_tmPicker = (TimePicker) findViewById(R.id.TimePicker01);

		Calendar c = Calendar.getInstance();
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH);
		int cday = c.get(Calendar.DATE);
		long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
		
		// With no limit, hosts of these four types get the date picker capped at now unless
		// allowFuture is set.
		if(minTimeLimit<=0){
			if (act instanceof EditDatesActivity
					|| act instanceof TripSelectActivity||act instanceof EquipmentAddActivity4 ||
					act instanceof ExportActivity) {
					if(!allowFuture){
						_dtPicker.setMaxDate(System.currentTimeMillis()); 
						_applyTimecheck = true;
					}
			}
		
		}
	
		_btnDone = (Button) findViewById(R.id.ButtonDone);
		_btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For EditDatesActivity the value is always written and the popup closed; validity
				// only decides whether the field's flags are set to 0 or 1.
				if (act instanceof EditDatesActivity) {
					EditDatesActivity edtAct = (EditDatesActivity) act;
					edtAct.setDirty(true);
					if (isDateRangeValid()) {
						resetSlaFlags(edtAct, _etDfld, 0);
						setDateTimeFormat();
						DateTimePopup.this.dismiss();
						edtAct.validateDates();

					} else {
						resetSlaFlags(edtAct, _etDfld, 1);
						setDateTimeFormat();
						DateTimePopup.this.dismiss();
						if(edtAct!=null)
						edtAct.validateDates();
					}
				} else {
					// For other hosts, a pick that fails the check leaves the popup open and the
					// field unchanged.
					if (isDateRangeValid()) {
						setDateTimeFormat();
						DateTimePopup.this.dismiss();
						if (edtAct != null)
							edtAct.validateDates();
						else if(eqp!=null) eqp.validateDates();
					}

				}
			}
		});

		_btnDtClose = (Button) findViewById(R.id.btnDtClose);
		_btnDtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DateTimePopup.this.dismiss();
			}
		});

	}

	private void notallow(EditDatesActivity edtAct, EditText _etDfld2) {
		if (_etDfld2 == edtAct._etTargetCompDt)
			;
		else if (_etDfld2 == edtAct._etTargetStDt)
			;
	}

	/**
	 * Each EditDatesActivity date field owns one index, 0 to 8, in four flag arrays. The field is
	 * matched by reference, and all four entries at its index get i; a field that matches none
	 * leaves the arrays as they are.
	 */
	private void resetSlaFlags(EditDatesActivity edtAct, EditText _etDfld2,
			int i) {
		if (_etDfld2 == edtAct._etLossDt) {
			edtAct.slaRuleflags[0] = i;
			edtAct.slaHardStopflags[0] = i;
			edtAct.backDateRuleFlags[0] = i;
			edtAct.backDateHardStopFlags[0] = i;

		}
		if (_etDfld2 == edtAct._etVendorRcdDt) {
			edtAct.slaRuleflags[1] = i;
			edtAct.slaHardStopflags[1] = i;
			edtAct.backDateRuleFlags[1] = i;
			edtAct.backDateHardStopFlags[1] = i;
		}
		if (_etDfld2 == edtAct._etInsCntDt) {
			edtAct.slaRuleflags[2] = i;
			edtAct.slaHardStopflags[2] = i;
			edtAct.backDateRuleFlags[2] = i;
			edtAct.backDateHardStopFlags[2] = i;

		}
		if (_etDfld2 == edtAct._etSiteInspectedDt) {
			edtAct.slaRuleflags[3] = i;
			edtAct.slaHardStopflags[3] = i;
			edtAct.backDateRuleFlags[3] = i;
			edtAct.backDateHardStopFlags[3] = i;

		}
		if (_etDfld2 == edtAct._etJobStDt) {
			edtAct.slaRuleflags[4] = i;
			edtAct.slaHardStopflags[4] = i;
			edtAct.backDateRuleFlags[4] = i;
			edtAct.backDateHardStopFlags[4] = i;
		}
		if (_etDfld2 == edtAct._etDoutCnfDt) {
			edtAct.slaRuleflags[5] = i;
			edtAct.slaHardStopflags[5] = i;
			edtAct.backDateRuleFlags[5] = i;
			edtAct.backDateHardStopFlags[5] = i;
		}
		if (_etDfld2 == edtAct._etJbCompleteDt) {
			edtAct.slaRuleflags[6] = i;
			edtAct.slaHardStopflags[6] = i;
			edtAct.backDateRuleFlags[6] = i;
			edtAct.backDateHardStopFlags[6] = i;
		}
		if (_etDfld2 == edtAct._etTargetStDt) {
			edtAct.slaRuleflags[7] = i;
			edtAct.slaHardStopflags[7] = i;
			edtAct.backDateRuleFlags[7] = i;
			edtAct.backDateHardStopFlags[7] = i;
		}
		if (_etDfld2 == edtAct._etTargetCompDt) {
			edtAct.slaRuleflags[8] = i;
			edtAct.slaHardStopflags[8] = i;
			edtAct.backDateRuleFlags[8] = i;
			edtAct.backDateHardStopFlags[8] = i;
		}
	}

	/**
	 * Always builds MM-dd-yyyy h:mm:00 AM/PM, whatever the host, as the text that
	 * DateUtil.convertToDate parses for the range check.
	 */
	private String getDateString() {
		String dString = "";

		// DatePicker months are 0-based, so March is 2 and becomes 03 here.
		String month = String.valueOf(_dtPicker.getMonth() + 1);
		if (!month.startsWith("0") && month.length() == 1)
			month = "0" + Integer.parseInt(month);
		String day = String.valueOf(_dtPicker.getDayOfMonth());
		if (!day.startsWith("0") && day.length() == 1)
			day = "0" + day;
		dString = month + "-" + day + "-" + _dtPicker.getYear() + " "
				+ getTimeForDateActivity();
		return dString;
	}

	private String getTimeForDateActivity() {
		int thr = _tmPicker.getCurrentHour();
		int tmi = _tmPicker.getCurrentMinute();
		String min = (tmi < 10) ? ("0" + tmi) : ("" + tmi);
		String result = "";

		// Converts the 24-hour picker value: 0:07 gives 12:07:00 AM, 12:30 gives 12:30:00 PM, and
		// 15:05 gives 3:05:00 PM.
		if (thr == 0)
			result = "12:" + min + ":" + "00" + " " + "AM";
		else if (thr == 12)
			result = "12:" + min + ":" + "00" + " " + "PM";
		else if (thr > 12)
			result = (thr - 12) + ":" + min + ":" + "00" + " " + "PM";
		else
			result = thr + ":" + min + ":" + "00" + " " + "AM";

		return result;
	}

	protected void setDateTimeFormat() {
		String month = String.valueOf(_dtPicker.getMonth() + 1);
		if (!month.startsWith("0") && month.length() == 1) {
			month = "0" + Integer.parseInt(month);
		}
		String day = String.valueOf(_dtPicker.getDayOfMonth());
		if (!day.startsWith("0") && day.length() == 1) {
			day = "0" + day;
		}

			String dString = "";
			// Dashes for the trip and dates screens, slashes for every other host, for example
			// 03/09/2026.
			if (act instanceof TripSelectActivity
					|| act instanceof EditDatesActivity) {
				dString = month + "-" + day + "-" + _dtPicker.getYear();
			} else {
				dString = month + "/" + day + "/" + _dtPicker.getYear();
			}
			if (act instanceof TripSelectActivity) {
				_etDfld.setText(dString + " " + getTimeForTrip());
			} else if (act instanceof EditDatesActivity) {
				edtAct = (EditDatesActivity) act;
				dString += " " + getTimeForDateActivity();
				edtAct.formatDateForDisplay(_etDfld, dString);
			} else if (act instanceof ExportActivity) {
				ExportActivity exportAct = (ExportActivity) act;
				dString += " " + getTimeForDateActivity();
				exportAct.formatDateForDisplay(_etDfld, dString);
			} else {
				_etDfld.setText(dString + " " + getTimeIn24HourFormat());
			}

	}

	/**
	 * Minutes are not zero-padded here, so 9:05 gives 9:5:00; hour 0 is written as 00 and the
	 * others as the plain number.
	 */
	private String getTimeIn24HourFormat() {
		String dString = "";
		int hr = _tmPicker.getCurrentHour();
		if (hr == 0) {
			dString = "00:" + _tmPicker.getCurrentMinute() + ":00";
		} else if (hr == 12) {
			dString = "12:" + _tmPicker.getCurrentMinute() + ":00";
		} else {
			dString = hr + ":" + _tmPicker.getCurrentMinute() + ":00";
		}
		return dString;
	}

	private String getTimeForTrip() {
		String dString = "";
		int hr = _tmPicker.getCurrentHour();
		if (hr == 0)
			dString = "00:" + _tmPicker.getCurrentMinute() + ":00";
		else if (hr == 12)
			dString = "12:" + _tmPicker.getCurrentMinute() + ":00";
		else
			dString = hr + ":" + _tmPicker.getCurrentMinute() + ":00";

		return dString;
	}

	/**
	 * Returns false only when a limit is set and the pick lies more than minTimeLimit minutes
	 * before now. For example, with a limit of 60, a pick 90 minutes ago gives a difference of 90
	 * and fails, while a future pick gives a negative difference and passes.
	 */
	private boolean isDateRangeValid() {
		if(saveCheckInstance == null)
			saveCheckInstance = Calendar.getInstance(); 		
		if (minTimeLimit > 0) {
			saveCheckInstance.setTimeInMillis(saveCheckInstance.getTimeInMillis()-(minTimeLimit * 60 * 1000));
			Date selectedDate = DateUtil.convertToDate(getDateString());
				Calendar cur = Calendar.getInstance();
				long diffInMillise = cur.getTimeInMillis()
						- selectedDate.getTime();
				long difInMins = TimeUnit.MILLISECONDS.toMinutes(diffInMillise);
				if (difInMins > minTimeLimit) {
					cur.setTimeInMillis(cur.getTimeInMillis()
							- (minTimeLimit * 60 * 1000));
					int hr = cur.get(Calendar.HOUR_OF_DAY);
					int tmi = cur.get(Calendar.MINUTE);
					String min = (tmi < 10) ? ("0" + tmi) : ("" + tmi);
					
					return false;
				}
		}
		return true;
	}

}
