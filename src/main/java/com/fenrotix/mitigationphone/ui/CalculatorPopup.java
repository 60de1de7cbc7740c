/*
 * Runs a dialog keypad that builds an area-quantity expression from digits, operators, parentheses
 * and short parameter codes, and shows its computed value. Each click in onClick appends a token
 * to _sb, copies the text into the caller's field and the dialog's own field, and lets
 * truncateData2 strip a token that may not follow what came before. It then recomputes once
 * isExpressionComplete accepts the text. setComputedValueToRelativeField sends a plain code
 * straight to GenericDAO.getAttQty, or has getArithmaticExpressionData2 swap each code for its
 * quantity and evalBodmas evaluate the arithmetic with Rhino, writing the result to both result
 * fields. The area's DryArea record, checked by levelchk and diableButtons, decides which code
 * buttons are enabled.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Handles every button click itself through onClick; attachListeners registers this dialog as the
 * listener of each button.
 */
public class CalculatorPopup extends Dialog implements android.view.View.OnClickListener {

	private Button _btn0, _btn1, _btn2, _btn3, _btn4, _btn5, _btn6, _btn7,
			_btn8, _btn9, _btnC, _btnDot, _btnErase, _btnClose,_btnFA,_btnFP,_btnCA,
			_btnCP,_btnAWA,_btnAWCA,_btnAP,_btnV,_btnAFF,_btnAFC,_btnAFP;
	private Button _btnWcf,_btnPlus,_btnMinus,_btnMultiply,_btnDivide,_btnOpBrace,_btnClBrace;
	int pressCount = 0;
	int popupWidth = 10000;
	int popupHeight = 200;
	
	private Button ok,back;
	/**
	 * Spinner labels; each label's index is the position handleEvent maps to a code, e.g. position
	 * 2 "Floor Perimeter" to "PF", while position 0 "Select" appends nothing.
	 */
	private String[] _options = { "Select", "Floor Area", "Floor Perimeter",
			"Ceiling Area", "Ceiling Perimeter", "All Wall Area",
			"All Wall & Ceiling Area", "Area Perimeter", "Volume (Cu.Ft.)" };

	/**
	 * Current expression text. It starts as the builder the caller passed in; the back, erase and
	 * truncateData2 paths replace it with a new builder, after which appends no longer reach the
	 * caller's builder, only the caller's EditText.
	 */
	private StringBuilder _sb;
	private Activity _act;
	/**
	 * _etText is the caller's field and _etText1 the dialog's own display; every edit writes the
	 * same text to both.
	 */
	private EditText _etText,_etText1;
	/**
	 * Caller's field that receives the computed result; _etRelativeFld1 shows the same value
	 * inside the dialog.
	 */
	private EditText _etRelativeFld;
	/**
	 * Area key passed to every GenericDAO lookup; DryArea records are always fetched for it with
	 * type "1".
	 */
	private String _areaId;
	private TextView _etRelativeFld1;
	private TableRow tableRowComp;
	private Spinner _spnParams;
	/**
	 * Parameter codes recognised inside an expression, filled in a fixed order by
	 * initAreaParamCodes.
	 */
	private ArrayList<String> areaParamCodes;

	/**
	 * Keeps references to the caller's builder and fields; layout views are not looked up until
	 * onCreate.
	 */
	public CalculatorPopup(Activity c, StringBuilder sb, EditText e,
			EditText rfld, String areaId) {
		super(c);
		_sb = sb;
		_act = c;
		_etText = e;
		_etRelativeFld = rfld;
		_areaId = areaId;
		areaParamCodes = new ArrayList<String>();
		initAreaParamCodes();
		_etText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * Leaves the expression, fields and area id unset; onCreate and onClick read them, so only the
	 * five-argument constructor prepares a dialog those methods can run on.
	 */
	public CalculatorPopup(Context context) {
		super(context);
	}
	/**
	 * Orders the codes so each comes before every shorter code found inside it (APF and WCF before
	 * PF, WC, P, W, F and C). getArithmaticExpressionData2 needs this to replace "APF" whole
	 * before "F" matches its last letter, and truncateData2 needs it so its first endsWith match
	 * is the code just typed.
	 */
	private void initAreaParamCodes() {
		areaParamCodes.add("APF");
		areaParamCodes.add("WCF");
		areaParamCodes.add("PF");
		areaParamCodes.add("PC");
		areaParamCodes.add("WC");
		areaParamCodes.add("AF");
		areaParamCodes.add("AC");
		areaParamCodes.add("P");
		areaParamCodes.add("W");
		areaParamCodes.add("F");
		areaParamCodes.add("C");
		areaParamCodes.add("V");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeButtons, since findViewById searches it;
		// listeners and enablement checks then need the buttons it finds.
		setContentView(R.layout.worksheetcalculator2);
		UIUtils.getDisplayMetrics(_act);
		initializeButtons();
		attachListeners();
		// levelchk switches the code buttons off when the area has no record, then diableButtons
		// settles the AF, AC and APF buttons from the saved affected totals.
		levelchk();
		diableButtons();
		
		try {
			// Reopening with a non-empty expression shows it in the dialog and recomputes at once
			// so the result field matches it.
			if (!StringUtil.isEmpty(_sb.toString())) {
				_etText1.setText(_sb.toString());
				setComputedValueToRelativeField();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Every view registered in attachListeners is a Button, so the cast holds; the digit
		// branch reads the label from it.
		Button b = (Button) v;	
		
		// Close and OK both push a final result before dismissing, except when the expression is
		// empty.
		if (v == _btnClose || v == ok) {
			if (!StringUtil.isEmpty(_sb.toString())) {
				setComputedValueToRelativeField();
				}			
                     dismiss();
			
		}else if(v==back){
			
			try {
				Editable bckspce = _etText1.getText();
				int len = _etText1.length();
				if (bckspce != null && len > 0) {
					// Example: "2*APF" loses all three letters and becomes "2*", while "2*12"
					// loses only its last "2".
					if(Character.isAlphabetic(_etText1.getText().toString().charAt(_etText1.getText().toString().length()-1))){
					// remove the whole trailing parameter code at once
					int strlen = _etText1.getText().toString().length();
					while(strlen != 0 && Character.isAlphabetic(_etText1.getText().toString().charAt(strlen - 1)) && 			
							strlen>0){
						strlen--;					
						}
					bckspce.delete(strlen, _etText1.length());
					}else{	
					bckspce.delete(len - 1, len);
					}
					// The shortened Editable is written to both fields and copied into a fresh _sb
					// so all three agree.
					_etText.setText(bckspce);
					_etText1.setText(bckspce);
					_sb = new StringBuilder();
					_sb.append(bckspce);	
				}
			// Recomputes only for balanced text not ending in an operator or "("; "3*(PF" cut to
			// "3*(" keeps the old result. Emptied text counts as complete and is recomputed.
			if (isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
		}
		else if (v == _btnErase) {
			// Erase resets the expression, re-enables the spinner and reruns the enablement
			// checks, then recomputes with the empty text.
			_sb = new StringBuilder();
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());	
			_spnParams.setEnabled(true);
			enableButtons(true);
			diableButtons();
			levelchk();			
			setComputedValueToRelativeField();
		} else if (v == _btnFA) {
			_sb.append("F");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("F", _etText, areaParamCodes);
				if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
					setComputedValueToRelativeField();
				}
		}
		else if (v == _btnFP) {
			_sb.append("PF");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("PF", _etText, areaParamCodes);
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnCA) {
			_sb.append("C");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("C", _etText, areaParamCodes);
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnCP) {
			_sb.append("PC");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("PC", _etText, areaParamCodes);
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnAWA) {
			_sb.append("W");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("W", _etText, areaParamCodes);
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnAWCA) {
			_sb.append("WC");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("WC", _etText, areaParamCodes);
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnAP) {
			_sb.append("P");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("P", _etText, areaParamCodes);			
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnV) {
			_sb.append("V");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("V", _etText, areaParamCodes);
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnAFF) {
			_sb.append("AF");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("AF", _etText, areaParamCodes);
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnAFC) {
			_sb.append("AC");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("AC", _etText, areaParamCodes);		
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnAFP) {
			_sb.append("APF");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("APF", _etText, areaParamCodes);
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnWcf) {
			_sb.append("WCF");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());
			enableButtons(false);
			truncateData2("WCF", _etText, areaParamCodes);
			if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
				setComputedValueToRelativeField();
			}
		}
		else if (v == _btnPlus) {
			// Operators never recompute, since text ending in one is incomplete; truncateData2
			// returns early for them.
			_sb.append("+");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());			
			truncateData2("+", _etText, areaParamCodes);
			
		}
		else if (v == _btnMinus) {
			_sb.append("-");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());			
			truncateData2("-", _etText, areaParamCodes);
		}
		else if (v == _btnMultiply) {
			_sb.append("*");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());			
			truncateData2("*", _etText, areaParamCodes);
			
		}
		else if (v == _btnDivide) {
			_sb.append("/");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());			
			truncateData2("/", _etText, areaParamCodes);
			
		}
		else if (v == _btnOpBrace) {
			_sb.append("(");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());			
			truncateData2("(", _etText, areaParamCodes);
			
		}
		else if (v == _btnClBrace) {
			// A closing parenthesis recomputes without the completeness check; text Rhino cannot
			// evaluate ends in the error message shown by setComputedValueToRelativeField.
			_sb.append(")");
			_etText.setText(_sb.toString());
			_etText1.setText(_sb.toString());			
			truncateData2(")", _etText, areaParamCodes);
			setComputedValueToRelativeField();
			
		}
		else {
			// A dot only appends and lets truncateData2 remove a second dot in the same number; no
			// recompute happens until a digit follows.
			if (b == _btnDot) {
				_sb.append(b.getText());
				_etText.setText(_sb.toString());
				_etText1.setText(_sb.toString());			
				truncateData2(".", _etText, areaParamCodes);
			} else {
				// Digits take their value from the button label; truncateData2 removes a digit
				// typed straight after a code, e.g. "2F3" back to "2F".
				_sb.append(b.getText());
				_etText.setText(_sb.toString());
				_etText1.setText(_sb.toString());
				truncateData2(b.getText().toString(), _etText, areaParamCodes);			
				if (!StringUtil.isEmpty(_sb.toString()) && isExpressionComplete(_sb.toString())) {
					setComputedValueToRelativeField();
				}
				}
			  	
		}
	}

	/**
	 * Refreshes floor values from the area values, ignoring any failure, then reads the type-1
	 * DryArea's affected floor, wall, ceiling and lower-wall square feet and affected linear feet.
	 * GenericDAO.hasOnlyLowerWallDamage decides from these and the area's floor-wet-only flag;
	 * linear feet or lower-wall feet that fail to read count as 0.
	 */
	private boolean isFloorWetOnly() {
		String areaId = _areaId;

		try {
			GenericDAO.updateFloorValuesWithAreaValues(areaId);
		} catch (Throwable t) {
	}
		int areaType = 1;
		DryArea da = GenericDAO.getDryArea(areaId, "" + areaType);
		double affLnrFt = 0f;
		try {
			affLnrFt = Double.parseDouble(da.AffLnrFeet());
		} catch (Exception e) {
			e.printStackTrace();
  		}
		da.getfloorSqft();
		double AffFloorSqFt = da.getAffFloorSqft();
		double affLowerWallSqFt = 0f;
		try {
			affLowerWallSqFt = da.get_LowerWallAffSqFtDc();
		} catch (Exception e) {
  			e.printStackTrace();
  		}
		double affWallSqFt = da.getAffWallSqft();
		double affCeilSqFt = da.getAffCeilSqft();
		return GenericDAO.hasOnlyLowerWallDamage(AffFloorSqFt, affCeilSqFt, affWallSqFt, affLowerWallSqFt, affLnrFt,
				GenericDAO.getFloorWetOnly(da.get_guid_tx()));
	}
	/**
	 * Once affected totals are saved, one of two modes holds: floor-wet-only enables APF and
	 * disables AF and AC, otherwise AF and AC are on and APF off. Without saved totals all three
	 * are disabled.
	 */
	private void diableButtons(){
		
	if (GenericDAO.isTotalAffectedSaved(_areaId)){ 	
	if(isFloorWetOnly()){
		_btnAFC.setEnabled(false);
		_btnAFF.setEnabled(false);
	_btnAFP.setEnabled(true);
			}	
		else{	
		_btnAFC.setEnabled(true);
		_btnAFF.setEnabled(true);
		_btnAFP.setEnabled(false);
		}
	}else{
		_btnAFC.setEnabled(false);
		_btnAFF.setEnabled(false);
		_btnAFP.setEnabled(false);
	}		
		}
		
		
	
	/**
	 * Enables AF and AC when any affected floor, wall or ceiling area, formatted to two digits, is
	 * positive. Otherwise enables APF when affected linear feet are positive; with no area record
	 * no button changes.
	 */
	private void damagechk(){
		DryArea da = GenericDAO.getDryArea(_areaId, ""+1);
		if (da != null) {
			String floorSqFt = String.valueOf(Utils.formatToTwoDigits(da.getAffFloorSqft()));
            String wallSqFt = String.valueOf(Utils.formatToTwoDigits(da.getAffWallSqft()));
            String ceilSqFt = String.valueOf(Utils.formatToTwoDigits(da.getAffCeilSqft()));
			if(Float.valueOf(floorSqFt) > 0 || Float.valueOf(ceilSqFt) > 0 || Float.valueOf(wallSqFt)>0){
				_btnAFC.setEnabled(true);
				_btnAFF.setEnabled(true);
			}
			else if(Float.valueOf(da.get_affected_lnr_ft()) > 0){
				_btnAFP.setEnabled(true);
			}
		}
	}
	/**
	 * With no type-1 record every code button except _btnWcf is disabled; with a record nothing
	 * changes here.
	 */
	private void levelchk(){
		DryArea da = GenericDAO.getDryArea(_areaId, ""+1);
		if (da == null) {
			_btnAFP.setEnabled(false);
			_btnFA.setEnabled(false);
			_btnFP.setEnabled(false);
			_btnCA.setEnabled(false);
			_btnCP.setEnabled(false);
			_btnAWA.setEnabled(false);
			_btnAWCA.setEnabled(false);
			_btnV.setEnabled(false);
			_btnAP.setEnabled(false);
			_btnAFF.setEnabled(false);
			_btnAFC.setEnabled(false);
		}
	}	

	/**
	 * Looks up every view in the inflated layout, so it must run after setContentView. The spinner
	 * gets its labels from _options and a listener whose methods are empty, so choosing an item
	 * changes nothing.
	 */
	private void initializeButtons() {
		_btn0 = (Button) findViewById(R.id.Button0);
		_btn1 = (Button) findViewById(R.id.Button1);
		_btn2 = (Button) findViewById(R.id.Button2);
		_btn3 = (Button) findViewById(R.id.Button3);
		_btn4 = (Button) findViewById(R.id.Button4);
		_btn5 = (Button) findViewById(R.id.Button5);
		_btn6 = (Button) findViewById(R.id.Button6);
		_btn7 = (Button) findViewById(R.id.Button7);
		_btn8 = (Button) findViewById(R.id.Button8);
		_btn9 = (Button) findViewById(R.id.Button9);
		_btnC = (Button) findViewById(R.id.ButtonC);
		_btnDot = (Button) findViewById(R.id.ButtonDot);
		_btnErase = (Button) findViewById(R.id.ButtonErase);
		_btnClose = (Button) findViewById(R.id.ButtonCalcClose);
		_btnFA = (Button) findViewById(R.id.buttonErase1);
		_btnFP = (Button) findViewById(R.id.buttonErase3);
		_btnCP = (Button) findViewById(R.id.buttonErase27);
		_btnCA = (Button) findViewById(R.id.buttonErase28);
		_btnAWA = (Button) findViewById(R.id.buttonErase31);
		_btnAWCA = (Button) findViewById(R.id.buttonErase33);
		_btnV = (Button) findViewById(R.id.buttonErase36);
		_btnAP = (Button) findViewById(R.id.buttonErase35);
		_btnAFF = (Button) findViewById(R.id.ButtonCalcClose1);
		_btnAFC = (Button) findViewById(R.id.buttonErase361);
		_btnAFP = (Button) findViewById(R.id.buttonErase351);
		_spnParams = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(_act,
				R.layout.spinner_text, _options);
		_spnParams.setAdapter(aa);
		aa.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		_spnParams.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		_btnWcf = (Button) findViewById(R.id.ButtonWCF);
		_btnPlus = (Button) findViewById(R.id.ButtonPlus);
		_btnMinus = (Button) findViewById(R.id.ButtonMinus);
		_btnMultiply = (Button) findViewById(R.id.ButtonMultiply);
		_btnDivide = (Button) findViewById(R.id.buttonDivide);
		_btnOpBrace = (Button) findViewById(R.id.buttonOpBrace);
		_btnClBrace = (Button) findViewById(R.id.buttonClBrace);
		_etRelativeFld1 = (TextView) findViewById(R.id.editText10);
		_etText1 = (EditText) findViewById(R.id.editText8);
		 ok = (Button) findViewById(R.id.button27);
		 back = (Button)findViewById(R.id.back); 
	}

	/**
	 * Maps a spinner position to the code matching its label, positions 1 to 8 following _options
	 * after "Select", appends it to both fields and disables the spinner.
	 */
	private void handleEvent(int pos) {

		String comp = "";
		switch (pos) {
		case 0:
			return;

		case 1:
			comp = "F";
			break;

		case 2:
			comp = "PF";
			break;

		case 3:
			comp = "C";
			break;

		case 4:
			comp = "PC";
			break;

		case 5:
			comp = "W";
			break;

		case 6:
			comp = "WC";
			break;

		case 7:
			comp = "P";
			break;

		case 8:
			comp = "V";
			break;
		}

		String sci_val = _sb.toString();
		// A code is added only to an empty expression or right after a digit, so "12" with Floor
		// Area gives "12F", while after "+" the selection is ignored.
		if (!StringUtil.isEmpty(sci_val)) {
			char ch = sci_val.charAt(sci_val.length() - 1);
			if (!Character.isDigit(ch))
				return;
		}

		_sb.append(comp);
		_etText.setText(_sb.toString());
		_etText1.setText(_sb.toString());
		_spnParams.setEnabled(false);
		enableButtons(false);
	}

	private void enableButtons(boolean t) {
	}

	// True when the parentheses are balanced and the text does not end in an operator or "(".
	private boolean isExpressionComplete(String expr) {
		// Example: "(2+F)" ends at depth 0 with ")" last, so it is complete; "(2+F" ends at depth
		// 1 and "2+" ends in "+", so neither is, and one ")" too many leaves depth at -1.
		int depth = 0;
		for (char ch : expr.toCharArray()) {
			if (ch == '(') depth++;
			else if (ch == ')') depth--;
		}
		return depth == 0 && (expr.isEmpty() || "+-*/(".indexOf(expr.charAt(expr.length() - 1)) < 0);
	}

	/**
	 * Registers this dialog for each keypad, code, operator and control button; it needs
	 * initializeButtons to have run first. _btnC is not registered.
	 */
	private void attachListeners() {
		_btn0.setOnClickListener(this);
		_btn1.setOnClickListener(this);
		_btn2.setOnClickListener(this);
		_btn3.setOnClickListener(this);
		_btn4.setOnClickListener(this);
		_btn5.setOnClickListener(this);
		_btn6.setOnClickListener(this);
		_btn7.setOnClickListener(this);
		_btn8.setOnClickListener(this);
		_btn9.setOnClickListener(this);
		_btnFA.setOnClickListener(this);
		_btnFP.setOnClickListener(this);
		_btnCA.setOnClickListener(this);
		_btnCP.setOnClickListener(this);
		_btnAWA.setOnClickListener(this);
		_btnAWCA.setOnClickListener(this);
		_btnV.setOnClickListener(this);
		_btnAP.setOnClickListener(this);
		_btnErase.setOnClickListener(this);
		_btnClose.setOnClickListener(this);
		_btnDot.setOnClickListener(this);
		_btnAFF.setOnClickListener(this);
		_btnAFC.setOnClickListener(this);
		_btnAFP.setOnClickListener(this);
		_btnWcf.setOnClickListener(this);
		_btnPlus.setOnClickListener(this);
		_btnMinus.setOnClickListener(this);
		_btnMultiply.setOnClickListener(this);
		_btnDivide.setOnClickListener(this);
		_btnOpBrace.setOnClickListener(this);
		_btnClBrace.setOnClickListener(this);
		ok.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	protected void setComputedValueToRelativeField() {
		float result = 0;
		
			String areaExpressionText = _sb.toString();
			// Without a type-1 DryArea record nothing is written and both result fields keep their
			// previous text.
			if (isDryArea(_areaId)) {
				// Parentheses count as operators here, so only a lone number or a code with an
				// optional numeric prefix, such as "3F", goes to getAttQty whole.
				if (!containsArithmaticOperator(areaExpressionText)) {
					result = GenericDAO.getAttQty(_sb.toString(), _areaId);
					System.out.println(result);
					_etRelativeFld.setText(String.valueOf(result));
					_etRelativeFld1.setText(String.valueOf(result));
				} else {
					String expression;
					expression = getArithmaticExpressionData2(_sb.toString());
					try {
						// Example: "2*F" with F worth 12.5 becomes "2*12.5", which evaluates to 25
						// and is rounded to two places for both fields.
						double value = evalBodmas(expression);
						BigDecimal num = new BigDecimal(value);
                        num = num.setScale(2, BigDecimal.ROUND_HALF_UP);
                        double rounded = num.floatValue();
                        _etRelativeFld.setText(String.valueOf(Utils.round(rounded, 2)));
                        _etRelativeFld1.setText(String.valueOf(Utils.round(rounded, 2)));
					} catch (Exception e) {
						e.printStackTrace();
						Utils.showMessage1(_act, "Please enter a valid expression to calculate.");
						_etRelativeFld.setText("");
						_etRelativeFld1.setText("");
						_etText.setText("");
					}
					
				}

			}

	}
	
	/**
	 * Treats the area as calculable exactly when a type-1 DryArea record exists.
	 */
	protected boolean isDryArea(String areaId) {
		int areaType = 1;
		DryArea da = GenericDAO.getDryArea(areaId, "" + areaType);
		if (da == null) {
			return false;
		} else {
			return true;
		}
	
	}
	
	/**
	 * Any of + - * / ( ) makes the text arithmetic; a lone "-" before a number counts too.
	 */
	public boolean containsArithmaticOperator(String areaExpressionData) {
		if (!areaExpressionData.contains("+")
				&& !areaExpressionData.contains("-")
				&& !areaExpressionData.contains("*")
				&& !areaExpressionData.contains("/")
				&& !areaExpressionData.contains("(")
				&& !areaExpressionData.contains(")")) {
			return false;
		} else {
			return true;
		}
	}

	// Replaces each parameter code (with its optional numeric prefix) by its computed quantity.
	public String getArithmaticExpressionData2(String areaExpressionData) {
		// Works on a copy; for each code in areaParamCodes order it finds every occurrence, widens
		// it left over digits and dots, and replaces that slice with getAttQty's value. Example:
		// "2F+PF" first turns "PF" into, say, "40.0", then "2F" into its quantity; a failed lookup
		// inserts "0.0".
		StringBuilder sb = new StringBuilder(areaExpressionData);
		for (String areaParamCode : areaParamCodes) {
			try {
				int i = -1;
				int j = 0;
				int searchFrom = 0;
				i = sb.toString().indexOf(areaParamCode, searchFrom);
				while (i >= 0) {
					// A code at index 0 has no prefix to scan, so the else branch replaces the
					// code alone.
					if (i > 0) {
						int firstCharIndex = i;
						char firstChar = sb.charAt(firstCharIndex - 1);
						int strIndexCount = 0;
						// Walks left while the character is a digit or dot, stopping at the start;
						// for "12.5W" this ends with i at "1" and strIndexCount 4, so the slice is
						// "12.5W".
						while (Character.isDigit(firstChar) || firstChar == '.') {
							firstCharIndex--;
							strIndexCount++;
							if (firstCharIndex == 0) {
								break;
							}
							firstChar = sb.charAt(firstCharIndex - 1);
						}
						i = firstCharIndex;
						j = firstCharIndex + strIndexCount + areaParamCode.length();
						String activeAreaIdpart = sb.substring(i, j);
						System.out.println(activeAreaIdpart);
						double calcAffArea = 0f;
						try {
							calcAffArea = GenericDAO.getAttQty(activeAreaIdpart, _areaId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						sb.replace(i, j, String.valueOf(calcAffArea));
						// searchFrom grows by the length of each inserted number instead of being
						// set to the end of the replacement, and the next search starts from it.
						searchFrom += String.valueOf(calcAffArea).length();
					} else {
						j = i + areaParamCode.length();
						String activeAreaIdpart = sb.substring(i, j);
						System.out.println(activeAreaIdpart);
						double calcAffArea = 0f;
						try {
							calcAffArea = GenericDAO.getAttQty(activeAreaIdpart, _areaId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						sb.replace(i, j, String.valueOf(calcAffArea));
						searchFrom += String.valueOf(calcAffArea).length();
					}
					i = sb.toString().indexOf(areaParamCode, searchFrom);
				}
			} catch (Throwable t) {

			}

		}
		return sb.toString();
	}
	/**
	 * Evaluates the arithmetic text as JavaScript with Rhino and rounds half up to two decimals,
	 * e.g. "10/3" gives 3.33. Any letters still left in the text make Rhino throw, and the caller
	 * reports it.
	 */
	public static float evalBodmas(String expression) throws Exception {
		float value = 0f;
		org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
        // Level -1 makes Rhino interpret the script instead of generating Java bytecode.
        rhino.setOptimizationLevel(-1);
        try { 
            value=Float.parseFloat(rhino.evaluateString(rhino.initStandardObjects(), expression, "JavaScript", 1, null).toString());
        } finally {
            // exit must pair with enter even when evaluation throws, or the Context stays bound to
            // this thread.
            org.mozilla.javascript.Context.exit();
        }
        // new BigDecimal of the float keeps its binary error; setScale then rounds that value to
        // two places.
        BigDecimal num = new BigDecimal(value);
        num = num.setScale(2, BigDecimal.ROUND_HALF_UP);
		value = num.floatValue();
		return value;
	}
	
	// Removes invalid input (digits after a parameter code, repeated decimal points, doubled codes).
	public void truncateData2(String txt, EditText editText, ArrayList<String> listOfParams) {
		// txt is the token just appended and editText already holds it at the end. A trailing
		// digit or dot is checked against the character before it; otherwise operators return
		// early and a code is checked against what precedes its last occurrence. Each change
		// rebuilds _sb and rewrites both fields.
		try {

			if (txt != null && txt.length() > 0) {
				StringBuilder s = new StringBuilder(editText.getText().toString());
				char lastCharofTxt = s.charAt(s.length() - 1);
				if (Character.isDigit(lastCharofTxt) ||  lastCharofTxt == '.' ) {
					char lasttwoCharofTxt = s.charAt(s.length() - 2);
					// These five letters are the last letters of every code in areaParamCodes, so
					// this catches a digit or dot typed right after any code.
					if (lasttwoCharofTxt == 'C' || lasttwoCharofTxt == 'W' || lasttwoCharofTxt == 'P' || lasttwoCharofTxt == 'F' || lasttwoCharofTxt == 'V' ) {
						txt = s.substring(0, s.length() - 1);
						editText.setText(txt);
						_sb=new StringBuilder();
						editText.setSelection(editText.getText().length());
						_sb.append(txt);						
						_etText.setText(_sb.toString());
						_etText1.setText(_sb.toString());						
						}
					else{
						// For a new dot, scans back through the current number: "1.5." finds the
						// earlier "." and drops the last character, while "1+2." stops at "+" and
						// keeps it.
						if(".".equalsIgnoreCase(txt)){
							for(int n = s.length()-1;n>0;n--){
								char lastTwoCharofTxt = s.charAt(n-1);
								if(lastTwoCharofTxt == '+' || lastTwoCharofTxt == '-' || lastTwoCharofTxt == '*' || lastTwoCharofTxt == '/' || lastTwoCharofTxt == '(' || lastTwoCharofTxt == ')'){
									break;
								}
								else if(lastTwoCharofTxt == '.'){
									s.deleteCharAt(s.length()-1);
									txt = s.toString();
									editText.setText(txt);
									_sb=new StringBuilder();
									editText.setSelection(editText.getText().length());
									_sb.append(txt);						
									_etText.setText(_sb.toString());
									_etText1.setText(_sb.toString());
									break;
									
								}
							}
                            
						}
					}
				} else {
					if (containsArithmaticOperator(txt)) {
						return;
					}
				}
				// The first code txt ends with decides; thanks to the list order that is the whole
				// code just typed.
				for (String areaParamCode : listOfParams) {

					StringBuilder sb = new StringBuilder(editText.getText()
							.toString());
					if (txt.endsWith(areaParamCode)) {
						int i = sb.toString().lastIndexOf(areaParamCode);
						if (i > -1) {
							char lastDigit = sb.toString().charAt(i - 1);
							// A code right after another code is removed again, e.g. "W" then "C"
							// gives "WC" and is cut back to "W"; a dot before a code is dropped,
							// so "2.F" becomes "2F".
							if (lastDigit == 'C' || lastDigit == 'W' || lastDigit == 'P' || lastDigit == 'F' || lastDigit == 'V'){
								sb.delete(i, sb.length());
								txt = sb.toString();
								_sb=new StringBuilder();
								editText.setSelection(editText.getText().length());
								_sb.append(txt);						
								_etText.setText(_sb.toString());
								_etText1.setText(_sb.toString());
							} else if (lastDigit == '.') {
								sb.deleteCharAt(i - 1);
								txt = sb.toString();
								_sb=new StringBuilder();
								editText.setSelection(editText.getText().length());
								_sb.append(txt);						
								_etText.setText(_sb.toString());
								_etText1.setText(_sb.toString());
							}

						}
						break;
					}
				}

			}
		}catch (Throwable t) {
			// A first character or a code at index 0 makes the look at the preceding character go
			// out of range; that exception lands here and the text stays as typed.
			t.printStackTrace();
		}
	}		
}
