/*
 * Shows the current loss's adjustments as groups of rows and saves the user's choices to the
 * database. onCreate builds the rows from GenericDAO data. Each group gets a title row with a
 * checkbox and a data row with the values, and the checkbox, data row and adjustment id lists are
 * filled in step, so one index addresses the same group in each. Values are edited through a
 * NumericCalculator (editable fields) or the inner popup (predefined values shown as underlined
 * links). Save walks the groups by index, reads every tagged value from each data row, and writes
 * a LOSS_ADJUSTMENT header row followed by one LOSS_ADJUSTMENT_DETAILS row per value.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SimpleLossAdjustment;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.NumericCalculator;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnTouchListener so the activity itself can open a calculator for every editable value
 * field it creates.
 */
public class SimpleLossAdjustMents extends Activity implements
		View.OnTouchListener {
	/**
	 * Container that gets the title and data rows in pairs after building; its views are removed
	 * on each rebuild.
	 */
	private LinearLayout tableLayout;
	/**
	 * Title rows, one per adjustment group, in the same order and count as the data rows and
	 * _alAdIdNbs.
	 */
	private ArrayList<TableRow> alTableRowTitle;
	/**
	 * Data rows, read back by index in saveLossAdjustmentsDetails to collect each group's values.
	 */
	private ArrayList<TableRow> altableRowsData;
	private ArrayList<SimpleLossAdjustment> alCusAdjustment;
	private ArrayList<EditText> alEditTextLAdjust;
	private ArrayList<CheckBox> alChkBoxLAdjust;
	/**
	 * Adjustment id of each group in build order; the save pass takes the id for checkbox n from
	 * position n.
	 */
	private ArrayList<String> _alAdIdNbs;
	private int i = 0;

	// buttons
	private ImageButton _btnAdjustSave;

	/**
	 * Save button handler; it saves every group, not just the changed ones.
	 */
	private View.OnClickListener Button_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveLossAdjustmentsDetails();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplelossadjust);
		initialize();
		clearAllList();
		addAdjustmentToTableRows();
		_btnAdjustSave.setOnClickListener(Button_OnClick);
		if(this.getParent()!=null){
			TextView title=(TextView)this.getParent().findViewById(R.id.tv1);
			title.setText("Pricing");
		}
	}

	/**
	 * Makes one pass per checkbox, which is one per group, taking the group's id and data row from
	 * the same index. The three lists must keep the length and order set by
	 * addAdjustmentToTableRows. Failed detail inserts are only printed, so the success message
	 * still appears after them.
	 */
	private void saveLossAdjustmentsDetails() {
		ArrayList<CheckBox> alCheckBoxes = checkBoxesLossAdjust();
		ArrayList<String> alValues = null;
		ArrayList<String> alParamIds = null;
		String adjId = null;
		boolean isChecked = false;
		int index = 0;
		for (CheckBox chkBox : alCheckBoxes) {
			alValues = new ArrayList<String>();
			alParamIds = new ArrayList<String>();
			adjId = _alAdIdNbs.get(index);
			if (tableRowsAdjData() != null) {
				TableRow tr = (TableRow) tableRowsAdjData().get(index);
				int childs = tr.getChildCount();
				for (int i = 0; i < childs; i++) {
					View child = tr.getChildAt(i);
					
					child.getClass();
					
					// EditText is tested first and CheckBox before TextView, because both are
					// TextView subclasses. In any other order, fields and checkboxes would fall
					// into the TextView branch. Each editable field adds its text and the params
					// GUID from its tag.
					if (child instanceof EditText) {
						EditText et = (EditText) child;
						String value = et.getText().toString();
						String paramId = et.getTag().toString();
						alValues.add(value);
						alParamIds.add(paramId);
					} else if (child instanceof CheckBox) {
						continue;
					} else if (child instanceof TextView) {
						try {
							TextView tv = (TextView) child;
							if (tv.getTag() != null) {
								String value = tv.getText().toString();
								String paramId = tv.getTag().toString();
								alValues.add(value);
								alParamIds.add(paramId);
							}
						}
						// if fails to process child
						catch (Throwable ignore) {
							ignore.printStackTrace();
						}
					}
				}
			}
			isChecked = chkBox.isChecked();
			// alValues and alParamIds stay parallel: entry n of one belongs to entry n of the
			// other.
			createRow(alValues, alParamIds, adjId, isChecked);
			index++;
		}
		Utils.showSuccessMessage(this, "Adjustments saved successfully");
	}

	/**
	 * Decides whether a group is written. A checked group is saved with active "1". An unchecked
	 * group that was never saved is skipped. An unchecked group that was already saved is written
	 * again with active "0", which switches its stored rows off instead of deleting them.
	 */
	private void createRow(ArrayList<String> alValues,
			ArrayList<String> alParamIds, String adjId, boolean isChecked) {
		String isClick = isChecked ? "1" : "0";
		if (!isChecked) {
			if (!isAdjusmentSaved(adjId)) {
				return;
			} else {
				isClick = "0";
			}
		}
		saveInLossAdjustmentDetails(alValues, alParamIds, adjId, isClick);

	}

	/**
	 * Writes the header row for one adjustment and returns its GUID, which the detail rows use as
	 * their parent id. An existing GUID for the adjustment id is reused so repeat saves point at
	 * the same header; a new one is made only when none is found.
	 */
	private String insertIntoSimpleLossAdjust(String adjIdNb, String active) {
		String guId = null;

		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");

		guId = GenericDAO.getSimpleLossAdjustmentGuId(adjIdNb);

		if (StringUtil.isEmpty(guId)) {
			guId = StringUtil.getGuid();
		}

		Calendar c = Calendar.getInstance();
		// The row id is the current time in milliseconds as text, so each call passes a new
		// LOSS_ADJ_ID_NB.
		String id = c.getTimeInMillis()+"";

		String rateCode = "0.0";
		String taskId = Utils.getKeyValue("LOSS_ID_KEY");

		String parentId = guId;
		// Argument order must match the column list. VALUE_DC is empty, RATE_DC is "0.0", and
		// PARENT_ID_TX gets the value stored under LOSS_ID_KEY.
		String a[] = new String[] { id, adjIdNb, loss.get_loss_id_nb(), "",
				StringUtil.getUTCTime2(), SupervisorInfo.supervisor_id, guId,
				rateCode, taskId, active };
		DBInitializer
				.getDbHelper()
				.insertWithArgs(
						"INSERT OR REPLACE INTO LOSS_ADJUSTMENT(LOSS_ADJ_ID_NB,ADJ_ID_NB,LOSS_ID_NB,VALUE_DC,CREATION_DT,CREATION_USER_ID,GUID_TX,RATE_DC,PARENT_ID_TX,ACTIVE) VALUES(?,?,?,?,?,?,?,?,?,?)",
						a);
		return parentId;
	}

	/**
	 * Writes the header first, then one detail row per collected value, using the header GUID as
	 * parent id. If that GUID comes back empty, nothing more is written.
	 */
	private void saveInLossAdjustmentDetails(ArrayList<String> alValues,
			ArrayList<String> alParamIds, String adjIdNb, String active) {

		String insQuery = "INSERT OR REPLACE INTO LOSS_ADJUSTMENT_DETAILS(LOSS_GUID,ADJ_ID_NB,PARAM_ID_TX,PARENT_ID_TX,VALUE_DC,GUID_TX,ACTIVE,CREATION_DT,UPDATE_DT,CREATION_USER_ID,UPDATE_USER_ID) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
		int i = 0;
		String guId = null;
		String parentId = insertIntoSimpleLossAdjust(adjIdNb, active);

		if (StringUtil.isEmpty(parentId))
			return;

		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");

		// i walks alParamIds in step with the values: values ["10","2"] with ids ["p1","p2"] write
		// two rows, (10,p1) and (2,p2). An existing detail GUID for the same loss, adjustment,
		// parent and param is reused, so a repeat save passes the same GUID_TX.
		for (String value : alValues) {
			guId = GenericDAO.getAdjustmentDetailsGuid(loss.get_loss_id_nb(),
					adjIdNb, parentId, alParamIds.get(i));
			if (StringUtil.isEmpty(guId)) {
				guId = StringUtil.getGuid();
			}
			String[] a = new String[] { Utils.getKeyValue("LOSS_ID_KEY"),
					adjIdNb, alParamIds.get(i), parentId, value, guId, active,
					StringUtil.getUTCTime2(), StringUtil.getUTCTime2(),
					SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_id };
			// A failed detail insert is printed and skipped, and the loop goes on with the next
			// value.
			try {
				DBInitializer.getDbHelper().insertWithArgs(insQuery, a);
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
			i++;
		}

	}

	/**
	 * Empties the checkbox and field lists so a rebuild starts from nothing; the row lists are
	 * cleared separately during the build.
	 */
	private void clearAllList() {
		checkBoxesLossAdjust().clear();
		editTextLossAdjustValue().clear();
	}

	private ArrayList<SimpleLossAdjustment> loadSimpleLossAdjustMents() {
		alCusAdjustment = GenericDAO.getSimpleLossAdjustments();
		return alCusAdjustment;
	}

	private enum ADJTYPE {PERCENT, LUMSUM, RATE, FIXED, RATETYPE,TAX}
	/**
	 * Gives the column span for an adjustment type: RATE gives 4, RATETYPE 8, and every other enum
	 * constant 2. valueOf needs the exact upper-case constant name and throws
	 * IllegalArgumentException for any other text. In addAdjustmentToTableRows, that exception
	 * ends the build at the catch.
	 */
	private int getNoOfColumns(String adjType) {
		int result = 0;
        ADJTYPE adjtype=ADJTYPE.valueOf(adjType);
		switch (adjtype) {
			case RATE:
				result = 4;
				break;
			case RATETYPE:
				result = 8;
				break;
			default:
				result = 2;
				break;
		}
		return result;
	}

	private boolean isAdjusmentSaved(String adjNbId) {
		return GenericDAO.isSimpleAdjustmentsSaved(adjNbId);
	}

	/**
	 * Groups consecutive adjustments that share an id. A new title/data row pair, checkbox and
	 * _alAdIdNbs entry is made for the first entry and whenever the id differs from the previous
	 * one. For example, ids A, A, B give two groups, with both A entries in the first data row; an
	 * id that reappears after another id starts a fresh group.
	 */
	private void addAdjustmentToTableRows() {

		TableRow trTitle = null;
		TableRow tableRowsData = null;
		CheckBox chkBoxEquip = null;
		ArrayList<SimpleLossAdjustment> alSimpleAdjustment = null;

		try {
			tableLayout = (LinearLayout) findViewById(R.id.tablayuoutdehulistrecs);
			tableLayout.removeAllViews();
			tableLayout.setVisibility(View.VISIBLE);
			clearAllTableRowsData();
			alSimpleAdjustment = loadSimpleLossAdjustMents();
			// Sizes come from the display width: on a 720 px wide screen, spanWidth is 670 and
			// each title text gets 550.
			int width = UIUtils.getDisplayMetrics(this).widthPixels;
			int spanWidth = width - 50;
			int span;
			if (alSimpleAdjustment != null) {
				_alAdIdNbs = new ArrayList<String>();
				String adjId = null;
				EditText etValue = null;
				int index = 0;
				TextView tvEachIdem = null;

				for (SimpleLossAdjustment simpleLossAdjustment : alSimpleAdjustment) {
					span = getNoOfColumns(simpleLossAdjustment.get_adjTy());
					// The first entry starts the first group and sets adjId, so the comparison
					// below is false for it and no duplicate group is made.
					if (index == 0) {
						_alAdIdNbs.add(simpleLossAdjustment.get_adjIdNb());
						adjId = simpleLossAdjustment.get_adjIdNb();

						trTitle = new TableRow(this);
						tableRowsData = new TableRow(this);

						tableRowsTitle().add(trTitle);
						tableRowsAdjData().add(tableRowsData);

						UIUtils.setTableRowLayout(tableRowsData, this);
						chkBoxEquip = UIUtils.addCheckBoxToList(trTitle, this,
								"", StringUtil.toString(i), 50, 1);
						chkBoxEquip.setTextColor(Color.BLACK);

						// The checkbox starts checked when the adjustment already has saved rows,
						// so unchecking it later makes createRow write it as inactive.
						if (isAdjusmentSaved(simpleLossAdjustment
								.get_adjIdNb())) {
							chkBoxEquip.setChecked(true);
						}
						checkBoxesLossAdjust().add(chkBoxEquip);

						UIUtils.addListTextTitle(
								trTitle,
								this,
								alSimpleAdjustment.get(index).get_adjName()
										+ " ("
										+ alSimpleAdjustment.get(index)
												.get_adjDesc() + " )",
								width - 170, 1).setTextColor(Color.BLACK);
					}
					if (!adjId.equalsIgnoreCase(simpleLossAdjustment
							.get_adjIdNb())) {
						_alAdIdNbs.add(simpleLossAdjustment.get_adjIdNb());
						adjId = simpleLossAdjustment.get_adjIdNb();

						trTitle = new TableRow(this);
						tableRowsData = new TableRow(this);

						tableRowsTitle().add(trTitle);
						tableRowsAdjData().add(tableRowsData);

						UIUtils.setTableRowLayout(tableRowsData, this);
						chkBoxEquip = UIUtils.addCheckBoxToList(trTitle, this,
								"", StringUtil.toString(i), 50, 1);

						chkBoxEquip.setTextColor(Color.BLACK);

						if (isAdjusmentSaved(simpleLossAdjustment
								.get_adjIdNb())) {
							chkBoxEquip.setChecked(true);
						}
						checkBoxesLossAdjust().add(chkBoxEquip);
						UIUtils.addListTextTitle(
								trTitle,
								this,
								alSimpleAdjustment.get(index).get_adjName()
										+ " ("
										+ alSimpleAdjustment.get(index)
												.get_adjDesc() + " )",
								width - 170, 1).setTextColor(Color.BLACK);
					}
					trTitle.setBackgroundResource(R.drawable.table_row_title_trans);
					// Predefined entries show a caption and then the value as an underlined link.
					// "Fixed" and "Each Additional" use "$", "RATE" uses "@  $", and any other
					// caption is shown as it is.
					if (simpleLossAdjustment.isPredefined()) {
						if ("Fixed".equalsIgnoreCase(simpleLossAdjustment
								.get_adjCaption())) {
							UIUtils.addListTextItem(tableRowsData, this, "$",
									10, 1).setTextColor(Color.BLACK);
						} else if ("Each Additional"
								.equalsIgnoreCase(simpleLossAdjustment
										.get_adjCaption())) {
							UIUtils.addListTextItem(tableRowsData, this, "$",
									10, 1).setTextColor(Color.BLACK);
						} else if ("RATE"
								.equalsIgnoreCase(simpleLossAdjustment
										.get_adjCaption())) {
							UIUtils.addListTextItem(tableRowsData, this, "@  $",
									50, 1).setTextColor(Color.BLACK);
						} else {
							UIUtils.addListTextItem(tableRowsData, this,
									simpleLossAdjustment.get_adjCaption(),
									spanWidth, span).setTextColor(Color.BLACK);
						}

						final TextView tvLink = (TextView) UIUtils
								.addListTextItem(tableRowsData, this,
										simpleLossAdjustment.get_adjValue(),
										spanWidth, span);

						if ("Each Additional"
								.equalsIgnoreCase(simpleLossAdjustment
										.get_adjCaption())) {
							tvEachIdem = (TextView) UIUtils.addListTextItem(
									tableRowsData, this, "for", width - 130,
									span);
							tvEachIdem.setTextColor(Color.BLACK);

						}

						tvLink.setTextAppearance(this,
								R.style.tableheaderequipforfitem);
						SpannableString ss = new SpannableString(
								simpleLossAdjustment.get_adjValue());
						ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
						tvLink.setText(ss);

						// The tag holds the params GUID; the save pass reads only tagged
						// TextViews, so this tag is what gets the link's text saved.
						tvLink.setTag(simpleLossAdjustment.get_paramsGuId());

						// Tapping the link opens the popup with the current text. The popup writes
						// its result back into this TextView, which a later save then reads.
						tvLink.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String tvValue = StringUtil.toString(tvLink
										.getText());
								ShowAdjustmentPopup p = new ShowAdjustmentPopup(
										SimpleLossAdjustMents.this, tvLink,
										tvValue);
								p.show();
							}
						});
						if ("For"
								.equalsIgnoreCase(simpleLossAdjustment
										.get_adjCaption())) {
							UIUtils.addListTextItem(tableRowsData, this,
									simpleLossAdjustment.get_adjUnit(),
									spanWidth, span).setTextColor(Color.BLACK);
						}

					} else {
						// Non-predefined entries become EditTexts. With a unit, RATETYPE and RATE
						// fields get a unit label after them; without a unit, the field uses span
						// 4.
						if (!StringUtil.isEmpty(simpleLossAdjustment
								.get_adjUnit())) {
							if ("RATETYPE".equalsIgnoreCase(simpleLossAdjustment
									.get_adjTy())) {
								etValue = UIUtils.addEditTextValueToList(
										tableRowsData,
										this,
										simpleLossAdjustment.get_adjValue(),
										"", width + 30, 6);

								UIUtils.addListTextItem(
										tableRowsData,
										this,
										simpleLossAdjustment.get_adjUnit(),
										spanWidth, 6).setTextColor(Color.BLACK);
							} else if ("RATE".equalsIgnoreCase(simpleLossAdjustment
									.get_adjTy())) {
								etValue = UIUtils.addEditTextValueToList(
										tableRowsData,
										this,
										simpleLossAdjustment.get_adjValue(),
										"", width + 30, span);
								UIUtils.addListTextItem(
										tableRowsData,
										this,
										simpleLossAdjustment.get_adjUnit(),
										spanWidth, 6).setTextColor(Color.BLACK);

							} else {
								etValue = UIUtils.addEditTextValueToList(
										tableRowsData,
										this,
										simpleLossAdjustment.get_adjValue(),
										"", width + 30, span);
								etValue.setTextColor(Color.BLACK);
							}
						} else {
							etValue = UIUtils.addEditTextValueToList(
									tableRowsData, this,
									simpleLossAdjustment.get_adjValue(), "",
									width + 30, 4);
							etValue.setTextColor(Color.BLACK);
						}

						etValue.setTag(simpleLossAdjustment.get_paramsGuId());
						etValue.setTextColor(Color.BLACK);
						// The field is not focusable, so the soft keyboard stays closed and input
						// goes through the NumericCalculator opened in onTouch.
						etValue.setFocusable(false);
						etValue.setOnTouchListener(this);
						editTextLossAdjustValue().add(etValue);
					}
					index++;
				}
			}
		} catch (Throwable ignore) {
			// Any failure stops the build, but the loop below still adds every pair built so far,
			// each title row before its data row.
			ignore.printStackTrace();
		}
		for (int i = 0; i < tableRowsTitle().size(); i++) {
			UIUtils.addTableRow(tableLayout, tableRowsTitle().get(i));
			UIUtils.addTableRow(tableLayout, tableRowsAdjData().get(i));
		}
	}

	/**
	 * These lazy getters create each list on first use, so callers never get null.
	 */
	private ArrayList<TableRow> tableRowsAdjData() {
		if (altableRowsData == null) {
			altableRowsData = new ArrayList<TableRow>();
		}
		return altableRowsData;
	}

	private ArrayList<CheckBox> checkBoxesLossAdjust() {
		if (alChkBoxLAdjust == null) {
			alChkBoxLAdjust = new ArrayList<CheckBox>();
		}
		return alChkBoxLAdjust;
	}

	private ArrayList<EditText> editTextLossAdjustValue() {
		if (alEditTextLAdjust == null) {
			alEditTextLAdjust = new ArrayList<EditText>();
		}
		return alEditTextLAdjust;
	}

	private ArrayList<TableRow> tableRowsTitle() {
		if (alTableRowTitle == null) {
			alTableRowTitle = new ArrayList<TableRow>();
		}
		return alTableRowTitle;
	}

	/**
	 * Must run before the save button listener is attached in onCreate.
	 */
	private void initialize() {
		_btnAdjustSave = (ImageButton) findViewById(R.id.BtnAdjSave);
	}

	private void clearAllTableRowsData() {
		tableRowsTitle().clear();
		tableRowsAdjData().clear();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			EditText editText = (EditText) v;
			NumericCalculator calc = new NumericCalculator(this, editText);
			calc.show();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (CachedInfo._prevWkFlowActivityStack != null) {
				if (CachedInfo._prevWkFlowActivityStack.isEmpty() == false) {
					Activity _previousActivity = CachedInfo._prevWkFlowActivityStack
							.pop();
					if (_previousActivity != null) {
						Utils.changeActivity(this,
								_previousActivity.getClass());
					} else {
						Utils.changeActivity(this, LossListActivity.class);
					}
				} else {
					Utils.changeActivity(this, LossListActivity.class);
				}

			} else {
				Utils.changeActivity(this, LossListActivity.class);
			}
			return true;
		}
		return false;
	}

	/**
	 * Dialog that edits one predefined value shown as a link; the result reaches the given
	 * TextView only when Save is pressed.
	 */
	class ShowAdjustmentPopup extends Dialog implements android.view.View.OnClickListener{

		EditText _etValue;
		String _val;
		Button _btnSave;
		Button _btnCancel;
		TextView _txtVal;

		public ShowAdjustmentPopup(Activity a,TextView txtVal, String value) {
			super(a);
			this._val = value;
			this._txtVal=txtVal;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Views must be looked up before listeners are attached and the value is set, so this
			// order is required.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.adjustpopup);
			setTitle("Edit Adjustments");
			initializePopup();
			attachListener();
			setValue();
		}

		private void attachListener() {
			_btnSave.setOnClickListener(this);
			_btnCancel.setOnClickListener(this);
		}

		/**
		 * Preselects the whole value so typing replaces it, then forces the keyboard open.
		 */
		private void setValue() {
			_etValue.setText(_val);
			_etValue.selectAll();
			openKeyBoard();
		}

		private void openKeyBoard() {
			InputMethodManager mgr = (InputMethodManager) SimpleLossAdjustMents.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}

		private void initializePopup() {
			_etValue = (EditText) findViewById(R.id.etVal);
			_btnSave = (Button) findViewById(R.id.btnSave);
			_btnCancel = (Button) findViewById(R.id.btnCancel);
			// Input is limited to five characters.
			_etValue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		}

		/**
		 * Empty input becomes "0", so the link never ends up blank and a later save writes a
		 * value.
		 */
		private String setValues(String val){
			if(StringUtil.isEmpty(val)){
				val="0";
			}
			return val;
		}

		@Override
		public void onClick(View v) {
			if (v == _btnSave) {
				String value=setValues(_etValue.getText().toString());
				_txtVal.setText(value);
				SpannableString ss = new SpannableString(value);
				ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
				_txtVal.setText(ss);
				disPose(_etValue);
			} else {
				disPose(_etValue);
			}
		}

		private void disPose(EditText et) {
			// The keyboard is hidden before dismissing, while the field still has its window
			// token.
			closeKeyBoard(et);
			this.dismiss();
			this.cancel();
		}

		private void closeKeyBoard(EditText et) {
			InputMethodManager imm = (InputMethodManager) SimpleLossAdjustMents.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}

	}
}
