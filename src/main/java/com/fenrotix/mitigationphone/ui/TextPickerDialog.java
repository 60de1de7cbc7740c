/*
 * Text-entry dialog that returns the typed text to a listener when Done is pressed. When it is
 * built with a drylog GUID that has dry areas, it also shows a Room Names link. The link lists
 * those area names and returns the one picked instead.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class TextPickerDialog extends Dialog {

	private OnTextChangedListener mListener;
	private static final int INPUT_TEXT = 1;
	private static final int INPUT_NUM = 2;

	private EditText _tvText;
	private Context _ct;
	private Button _btnDone;
	private TextView _tvRmNames;
	ArrayList<DryArea> alDa;

	private String _dlGuid;// drylog guid

	public interface OnTextChangedListener {
		public void textChanged(String val);
	}

	private int _inputType;

	public TextPickerDialog(Context context, OnTextChangedListener listener) {
		super(context);
		_ct = context;
		mListener = listener;
	}

	/**
	 * _dlGuid has to be set before onCreate runs, since onCreate decides from it whether the room
	 * link appears.
	 */
	public TextPickerDialog(Context context, OnTextChangedListener listener, String dlGuid) {
		this(context, listener);
		_dlGuid = dlGuid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.textpicker);

		_tvText = (EditText) findViewById(R.id.txtData);

		_btnDone = (Button) findViewById(R.id.btnDone);

		_btnDone.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mListener.textChanged(_tvText.getText().toString());
				dispose();
			}
		});

		_tvRmNames = (TextView) findViewById(R.id.textViewRmNames);

		// The link stays hidden when there is no GUID or when no dry areas come back. So
		// showAvailableRooms only runs when alDa is loaded and not empty.
		if (StringUtil.isEmpty(_dlGuid)) {
			_tvRmNames.setVisibility(View.GONE);
		} else {
			alDa = GenericDAO.getDryAreas(_dlGuid, "1");
			if (alDa != null && alDa.size() > 0) {
				_tvRmNames.setVisibility(View.VISIBLE);
			} else {
				_tvRmNames.setVisibility(View.GONE);
			}

		}

		_tvRmNames.setClickable(true);
		_tvRmNames.setText(Html.fromHtml("<A href=#> Room Names </a>"));
		_tvRmNames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAvailableRooms();
			}
		});

	}

	/**
	 * Done closes through here, calling both dismiss and cancel, while picking a room calls only
	 * dismiss.
	 */
	protected void dispose() {
		dismiss();
		cancel();
	}

	private void showAvailableRooms() {
		int size = alDa.size();
		// Copies the area names in list order, so a clicked index idx maps straight back to
		// data[idx]. For example, with areas [Kitchen, Hall], a tap on the second row reports
		// "Hall".
		final String data[] = new String[size];
		for (int i = 0; i < size; i++) {
			data[i] = alDa.get(i).get_area_nm();
		}

		AlertDialog.Builder ab = new AlertDialog.Builder(_ct);

		ab.setItems(data, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int idx) {
				String pointId = data[idx];
				mListener.textChanged(pointId);
				dismiss();
			}
		});
		ab.show();

	}

}
