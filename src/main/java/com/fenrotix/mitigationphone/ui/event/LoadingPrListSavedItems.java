/*
 * Loads the saved pricing items for a template and parent from GenericDAO on a background thread,
 * then renders them into the given container on the UI thread. Each item becomes three table rows:
 * a visible summary row with checkbox, description and total, a hidden label row, and a hidden row
 * of price, calc and qty editors. The widgets are collected in lazily created lists that
 * CustomPricingModi can read; the parent also receives the click, check and touch events. Before a
 * rebuild, all views are removed and the row and checkbox lists are cleared, so list positions
 * follow the order of the loaded items.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.CustomPricingModi;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.custompricing.PricingItems;
import com.fenrotix.mitigationphone.beans.custompricing.PricingSavedItems;
import com.fenrotix.mitigationphone.ui.CalculatorPopup;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class LoadingPrListSavedItems extends AsyncTask<String, Integer, String> {

	private String _prTemplateId;
	private String _parentId;

	/**
	 * Written by doInBackground and read in onPostExecute; when it is null or empty, the container
	 * is simply cleared.
	 */
	private ArrayList<PricingSavedItems> alPrSavedItems = null;
	public ArrayList<TextView> alTextView;
	public ArrayList<CheckBox> alCheckBoxes;
	public ArrayList<TableRow> alTableRow;
	public ArrayList<TableRow> alTableRowEdit;
	public ArrayList<PricingItems> alPrItemsToSave;
	ProgressScreenDialog _psDialog = null;

	private ArrayList<TableRow> alTabSubHeader;
	private ArrayList<ImageView> alImageView;
	private CalculatorPopup cPop;

	private int CON_COLUMNS = 1;

	/**
	 * Each getter like this one creates its list on first use, so the getters never return null,
	 * though the public fields stay null until their getter runs.
	 */
	public ArrayList<ImageView> imageView() {
		if (alImageView == null) {
			alImageView = new ArrayList<ImageView>();
		}
		return alImageView;
	}

	public ArrayList<CheckBox> checkBoxes() {
		if (alCheckBoxes == null) {
			alCheckBoxes = new ArrayList<CheckBox>();
		}
		return alCheckBoxes;
	}

	public ArrayList<TableRow> tableRows() {
		if (alTableRow == null) {
			alTableRow = new ArrayList<TableRow>();
		}
		return alTableRow;
	}

	public ArrayList<TableRow> tableRowsEdit() {
		if (alTableRowEdit == null) {
			alTableRowEdit = new ArrayList<TableRow>();
		}
		return alTableRowEdit;
	}

	public ArrayList<PricingItems> getPricingItemsToEdit() {
		if (alPrItemsToSave == null) {
			alPrItemsToSave = new ArrayList<PricingItems>();
		}
		return alPrItemsToSave;
	}

	public ArrayList<TableRow> tableRowsSubHeader() {
		if (alTabSubHeader == null) {
			alTabSubHeader = new ArrayList<TableRow>();
		}
		return alTabSubHeader;
	}

	/**
	 * Acts as the context, the progress dialog owner and the listener for every row, checkbox and
	 * editor built here.
	 */
	CustomPricingModi _parent = null;

	public LoadingPrListSavedItems(CustomPricingModi custodmCustomPricingModi,
			String _prTemplateId, String _parentId,
			LinearLayout l_layoutSavedItems, TableRow tableRow) {
		this._parent = custodmCustomPricingModi;
		this._parentId = _parentId;
		this._prTemplateId = _prTemplateId;

		this.lnContainer = l_layoutSavedItems;
		this._trHeader = tableRow;
	}

	@Override
	public void onPreExecute() {
		_psDialog = new ProgressScreenDialog(_parent, "Loading");
		_psDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		alPrSavedItems = GenericDAO.getPricingSavedItems(_prTemplateId,
				_parentId);
		return "";
	}

	@Override
	public void onPostExecute(String unused) {
		_psDialog.dismiss();
		// onPostExecute already runs on the UI thread, so runOnUiThread runs this action
		// immediately.
		_parent.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (alPrSavedItems != null && alPrSavedItems.size() > 0) {
					buildPrlSavedItemsList(alPrSavedItems);
				} else {

					lnContainer.removeAllViews();

				}
			}
		});
	}

	private TableRow _trHeader;

	protected void buildPrlSavedItemsList(ArrayList<PricingSavedItems> result) {

		setLayoutParamsForSavedItemsHeader();

		this.lnContainer.removeAllViews();
		clearAllItems();

		// The loop index becomes each summary row's tag. Because the lists were just cleared, that
		// tag equals the row's index in tableRows() and in the checkbox, edit and label lists, as
		// long as display metrics were available for every item.
		int i = 0;
		for (PricingSavedItems items : result) {
			TableRow tblRow = addSavedItemsRow(this.lnContainer, items, i);
			tableRows().add(tblRow);
			i++;

		}

	}

	private void clearAllItems() {
		tableRows().clear();
		checkBoxes().clear();
		tableRowsEdit().clear();
		tableRowsSubHeader().clear();

	}

	public void setLayoutParamsForSavedItemsHeader() {
		DisplayMetrics dis = UIUtils.getDisplayMetrics(_parent);
		if (dis != null) {
			int p_width = dis.widthPixels;

			// Expects the header row to be inside a TableLayout already; otherwise this cast
			// throws.
			TableLayout tl = (TableLayout) _trHeader.getParent();
			tl.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		}
	}

	public TableRow addSavedItemsRow(LinearLayout tl,
			final PricingSavedItems prItem, int pos) {
		// Without display metrics nothing is built and null is returned, and the caller still adds
		// that null to tableRows().
		DisplayMetrics dis = UIUtils.getDisplayMetrics(_parent);
		TableRow tblRow = null;
		if (dis != null) {

			int p_width = dis.widthPixels;
			// Widths come from the screen width minus 50 px: on a 1080 px screen w is 1030, the
			// description gets 686 px and the total 257 px.
			int w = p_width - 50;

			/* Creating First Row **/
			tblRow = new TableRow(_parent);// first row
			tblRow.setTag(pos);

			/* second row for edit option */
			TableRow tblRowEdit = new TableRow(_parent);

			tblRow.setOnClickListener(_parent.TableRow_OnClick);
			// Unlike the summary row, which is tagged with its position, the edit row is tagged
			// with the item id.
			tblRowEdit.setTag(prItem.get_id());// set tag to edit row as item
												// GUID

			tableRowsEdit().add(tblRowEdit);

			UIUtils.setTableRowLayoutForCp(tblRow, _parent);
			UIUtils.setTableRowLayoutForCp(tblRowEdit, _parent);

			// build First row
			CheckBox cbCheckbox = UIUtils.addCheckBoxToList(tblRow, _parent,
					"AA", prItem.get_id(), UIUtils.getConvertDpToPx(_parent, 30.0F), 1);
			cbCheckbox.setOnCheckedChangeListener(_parent);
			cbCheckbox.setButtonDrawable(R.drawable.checkedbox_style);
			checkBoxes().add(cbCheckbox);

			String itemDescription = StringUtil.toString(prItem.get_itemCd());
			if (!StringUtil.isEmpty(itemDescription))
				itemDescription = (itemDescription.replace("%26gt;", ">"))
						.replace("%26lt;", "<");
			else
				itemDescription = "";
			TextView txtView = UIUtils.addListTextFirstItem(tblRow, _parent,
					prItem.itemDesc(), prItem.get_id(), (w * 2) / 3, CON_COLUMNS, true);
			txtView.setTextColor(Color.BLACK);
			// The total is rate times quantity, so 12.5 times 4 gives 50.0, which is then
			// formatted through Utils.getDecimalFormat.
			float total = getTotal(prItem.get_rateValue(), prItem.get_qtyValue());
			TextView txtViewTotal = UIUtils.addListTextItemForCalc(tblRow, _parent,
					StringUtil.toString(Utils.getDecimalFormat(_parent, total)), w / 4,
					CON_COLUMNS, true);
			txtViewTotal.setTextColor(Color.BLUE);
			// Notes are stored with %20 in place of spaces; only that escape is turned back here,
			// and the note view starts hidden.
			String itemNote = StringUtil.toString(prItem.get_itemNote()).replace(
					"%20", " ");
			if (StringUtil.isEmpty(itemNote)) {
				itemNote = "";
			}
			TextView txtNote = UIUtils.addListTextItemForCalc(tblRow, _parent,
					itemNote, w, CON_COLUMNS);
			txtNote.setVisibility(View.GONE);
			txtNote.setTextColor(Color.BLACK);

			// End build first row*****************************
			// build second row
			// -------------------------------------------------------
			TableRow tblRowSub = new TableRow(_parent);

			tableRowsSubHeader().add(tblRowSub);

			// Both hidden rows use 80 dp fields separated by 10 dp spacers, so each label sits
			// above its editor.
			TextView txtsub1 = UIUtils.addListTextItem(tblRowSub, _parent,
					"Price", Utils.convertDpeqvPix(_parent, 80), 1);
			txtsub1.setTextColor(Color.BLACK);
			TextView txtsub2 = UIUtils.addListTextItem(tblRowSub, _parent, "",
					Utils.convertDpeqvPix(_parent, 10), 1);
			EditText edtPrice = UIUtils.addEditTextToListVer2(tblRowEdit, _parent,
					"Price", Utils.convertDpeqvPix(_parent, 80));
			edtPrice.setText(StringUtil.toString(prItem.get_rateValue()));
			edtPrice.setTextColor(Color.BLACK);
			edtPrice.setOnTouchListener(_parent);

			edtPrice.setBackgroundResource(R.drawable.edit_bar_placeholder);

			// Calc
			TextView txtsub3 = UIUtils.addListTextItem(tblRowSub, _parent, "Calc",
					Utils.convertDpeqvPix(_parent, 80), 1);
			txtsub3.setTextColor(Color.BLACK);
			TextView txtsub4 = UIUtils.addListTextItem(tblRowSub, _parent, "",
					Utils.convertDpeqvPix(_parent, 10), 1);
			TextView txtempty = UIUtils.addListTextItem(tblRowEdit, _parent, "",
					Utils.convertDpeqvPix(_parent, 10), 1);
			final EditText edtCalc = UIUtils.addEditTextToListVer2(tblRowEdit, _parent,
					"Calc", Utils.convertDpeqvPix(_parent, 80));
			edtCalc.setText(StringUtil.toString(prItem.get_attVal()));
			edtCalc.setTextColor(Color.BLACK);
			edtCalc.setBackgroundResource(R.drawable.edit_bar_placeholder);

			// Qty
			TextView txtsub5 = UIUtils.addListTextItem(tblRowSub, _parent, "Qty",
					Utils.convertDpeqvPix(_parent, 80), 1);
			txtsub5.setTextColor(Color.BLACK);
			TextView txtsub6 = UIUtils.addListTextItem(tblRowSub, _parent, "",
					Utils.convertDpeqvPix(_parent, 10), 1);
			TextView txtempty1 = UIUtils.addListTextItem(tblRowEdit, _parent, "",
					Utils.convertDpeqvPix(_parent, 10), 1);
			final EditText edtQtyEdit = UIUtils.addEditTextToListVer2(tblRowEdit,
					_parent, "Qty", Utils.convertDpeqvPix(_parent, 80));
			edtQtyEdit.setText(StringUtil.toString(prItem.get_qtyValue()));
			edtQtyEdit.setTextColor(Color.BLACK);
			edtQtyEdit.setBackgroundResource(R.drawable.edit_bar_placeholder);

			// Touching Calc closes any open calculator popup before opening a new one bound to the
			// calc and qty fields, so at most one popup is shown; returning true consumes the
			// touch.
			edtCalc.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					StringBuilder sbBuilder = new StringBuilder();
					if (cPop != null) {
						cPop.dismiss();
						cPop.cancel();
						cPop = null;
					}
					cPop = new CalculatorPopup(_parent, sbBuilder, edtCalc,
							edtQtyEdit, _parentId);

					cPop.show();
					return true;

				}

			});

			edtQtyEdit.setTag(prItem.setTag(prItem));
			edtQtyEdit.setOnTouchListener(_parent);

			// for adding view in screen
			UIUtils.addTableRow(tl, tblRow);
			UIUtils.addTableRow(tl, tblRowSub);
			UIUtils.addTableRow(tl, tblRowEdit);

			tblRowEdit.setVisibility(View.GONE);
			tblRowSub.setVisibility(View.GONE);
			textViews().add(txtView);

		}
		return tblRow;

	}

	private String getText(PricingSavedItems pricingSavedItems) {
		if (pricingSavedItems.get_qtyValue() == 0)
			return "Qty";
		return "Qty";
	}

	/**
	 * Collects the description view of each built item, in build order.
	 */
	public ArrayList<TextView> textViews() {

		if (alTextView == null) {
			alTextView = new ArrayList<TextView>();

		}
		return alTextView;
	}

	private LinearLayout lnContainer;

	/**
	 * Float product of rate and quantity, with no rounding done here.
	 */
	private float getTotal(float price, float qty) {
		return (price * qty);
	}

}
