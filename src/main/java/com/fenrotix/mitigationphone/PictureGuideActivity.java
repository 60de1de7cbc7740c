/*
 * Shows the picture guidelines for the current loss as a sectioned list, filtered by a program
 * spinner, a type spinner and an all-or-pending radio group. onCreate loads the loss name and
 * program list, then init wires the views and fills the program spinner. Picking a program fills
 * the type spinner through populateSpinner, and picking a type or changing the radio group calls
 * loadlist, which reads the shared fields selectedType, showAll and _selectedProgramId. loadlist
 * fetches guidelines from GenericDAO and passes them through getModifiedGuideLines to set icons
 * and, when showAll is false, drop rows. It then binds them with IconicAdapter1 under
 * DistanceSectionizer headers; tapping a row opens GuidelineArea and finishes this screen.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.AreaforPicture;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.PictureTags;
import com.fenrotix.mitigationphone.beans.Pictureguideline;
import com.fenrotix.mitigationphone.beans.PictureguidelineDefault;
import com.fenrotix.mitigationphone.beans.VAlidationQuery;
import com.fenrotix.mitigationphone.ui.Sectionizer;
import com.fenrotix.mitigationphone.ui.SimpleSectionAdapter;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureGuideActivity extends Activity {

	/**
	 * Set in init from LOSS_ID_KEY and passed as the project id to the tag-type and guideline
	 * queries.
	 */
	String _ptojectId;

	private ImageButton _btnback;
	private Spinner _spntype, _spnname;
	private ListView lstView;
	private ImageView _ivTrip, info;
	private TextView vall, tv1, tvheader;
	private RadioGroup rgrp;
	TableLayout[] tlArr;

	TableRow trlegend, trdefault;

	String meg;

	/**
	 * Filled only by iconchk2.
	 */
	ArrayList<DryLevel> _alvl = null;
	/**
	 * iconchk2 appends to this list and nothing here clears it, so repeated calls accumulate
	 * areas.
	 */
	ArrayList<AreaforPicture> temppic = new ArrayList<AreaforPicture>();
	ArrayList<VAlidationQuery> tempvaq = new ArrayList<VAlidationQuery>();
	ArrayList<Pictureguideline> pgl1 = new ArrayList<Pictureguideline>();

	/**
	 * True keeps every guideline; false keeps only those with a validation query. The radio group
	 * sets it.
	 */
	boolean showAll = true;
	/**
	 * typeData holds the raw tag types from the DAO, and adapterData holds their display labels at
	 * the same indices, so a type spinner position indexes both.
	 */
	String[] typeData = null;
	String[] adapterData = null;
	/**
	 * Holds a raw type code or "ALL". The radio listener reads it, so a radio change before any
	 * type is picked loads with "" as a single type.
	 */
	String selectedType = "";
	String[] pronameData = null;
	String[] dtv = null;
	String[] mtv = null;
	String[] typ = null;
	String[] vq = null;

	String[] progIds = null;
	ArrayList<PictureTags> programList;
	/**
	 * Stays "ALL" until a program is picked; populateSpinner maps an empty program id to "ALL".
	 */
	private String _selectedProgramId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pictureg);
		tvheader = (TextView) findViewById(R.id.textView64);
		// The loss is looked up by the stored loss id with the second argument "1", and its name
		// is passed through StringUtil.toString before it goes into the header.
		String lossnm = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").get_loss_nm();
		lossnm = StringUtil.toString(lossnm);
		tvheader.setText("Picture GuideLines( Loss# " + lossnm + ")");
		// Loaded before init because populatepronameSpinner, called from init, builds the program
		// spinner from this list.
		programList = GenericDAO.getProgramList(Utils.getKeyValue("LOSS_ID_KEY"));
		_selectedProgramId = "ALL";

		init();
	}

	private void init() {
		_ptojectId = Utils.getKeyValue("LOSS_ID_KEY");
		_ivTrip = (ImageView) findViewById(R.id.bckpic);
		_ivTrip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.changeActivity(PictureGuideActivity.this, TripSelectActivity.class);
			}
		});
		trlegend = (TableRow) findViewById(R.id.trshowall);
	
		rgrp = (RadioGroup) findViewById(R.id.radioGroup1);
		// A radio change reloads the list with the type picked last, so the filter applies without
		// picking the type again.
		rgrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioAll) {
					showAll = true;
				} else {
					showAll = false;
				}
				loadlist(selectedType, showAll);
			}
		});

		vall = (TextView) findViewById(R.id.infopic);

		vall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens category selection flagged as coming from the guide, and finishes this
				// activity.
				Intent i = new Intent(PictureGuideActivity.this, PicCategorySelectActivity.class);
			
				i.putExtra("FROM", "PICGUIDE");
				i.putExtra("GUIDE", "GUIDE");

				startActivity(i);
				finish();

			}
		});

		_btnback = (ImageButton) findViewById(R.id.back);
		_btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveBack();
			}
		});

		lstView = (ListView) findViewById(R.id.lstvwpic);
		_spntype = (Spinner) findViewById(R.id.type);
		_spnname = (Spinner) findViewById(R.id.name);

		trdefault = (TableRow) findViewById(R.id.trdefault);
		// Kept hidden until loadlist finds no guidelines to show.
		trdefault.setVisibility(View.GONE);
		// A Spinner reports its first selection through onItemSelected once it has an adapter, so
		// filling it here goes on into populateSpinner and then loadlist for the first program.
		populatepronameSpinner();
	}

	/**
	 * progPosition must be a valid index into programList, which holds because the program spinner
	 * is built from that list in the same order.
	 */
	private void populateSpinner(int progPosition) {

		_selectedProgramId = programList.get(progPosition).getProgramId();

		if (StringUtil.isEmpty(_selectedProgramId)) {
			_selectedProgramId = "ALL";
		}

		// The tag types depend on the chosen program, so this list is rebuilt on every program
		// change.
		typeData = GenericDAO.getPictureTagTypes(_ptojectId, true, _selectedProgramId);

		// Known codes get readable labels and any other code is upper-cased, e.g. "eqp" becomes
		// "EQUIPMENT" and "All (Category)" becomes "ALL (CATEGORY)".
		if (typeData != null && typeData.length > 0) {
			adapterData = new String[typeData.length];

			for (int i = 0; i < typeData.length; i++) {
				if ("DRYAREA"
						.equalsIgnoreCase(typeData[i])) {
					adapterData[i] = "ROOM";
				} else if ("EQP"
						.equalsIgnoreCase(typeData[i])) {
					adapterData[i] = "EQUIPMENT";
				} else if ("MMPOINT".equalsIgnoreCase(typeData[i])) {
					adapterData[i] = "MOISTURE POINT";
				} else if ("WORKAUTH".equalsIgnoreCase(typeData[i])) {
					adapterData[i] = "WORK AUTHORIZATION";
				} else if ("SMARTFORM".equalsIgnoreCase(typeData[i])) {
					adapterData[i] = "SMARTFORM";
				} else if ("ACTIONITEM".equalsIgnoreCase(typeData[i])) {
					adapterData[i] = "ACTIONITEM";
				} else {
					adapterData[i] = typeData[i].toUpperCase();
				}
			}

			ArrayAdapter adapterNames = new ArrayAdapter<String>(this,
					R.layout.spinner_text, adapterData);
			adapterNames
					.setDropDownViewResource(R.layout.simple_spinner_dropdown);

			_spntype.setAdapter(adapterNames);
			// A new listener replaces the old one on each program change, so it always reads the
			// current typeData.
			_spntype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					// The raw code, not the label, is kept because loadlist and the DAO query by
					// code.
					selectedType = typeData[position];
					
					// If type selected is all (category) use ALL only.
					if ("All (Category)".equalsIgnoreCase(selectedType)){
						selectedType = "ALL";
					}

					loadlist(selectedType, showAll);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} else {
			// With no types the type spinner is cleared but loadlist is not called, so the list
			// from the last load stays on screen.
			_spntype.setAdapter(null);
		}

	}

	private void populatepronameSpinner() {

		// Program names are copied in programList order so a spinner position maps back to the
		// same PictureTags entry.
		if (programList != null && programList.size() > 0) {
			pronameData = new String[programList.size()];
			int idx = 0;
			for (PictureTags pt : programList) {
				pronameData[idx] = pt.getProgramName();
				idx++;
			}
		}

		// If programList is null or empty no adapter is set, so neither the type spinner nor the
		// list gets loaded.
		if (pronameData != null && pronameData.length > 0) {
			ArrayAdapter adapterNames = new ArrayAdapter<String>(this,
					R.layout.spinner_text, pronameData);
			adapterNames
					.setDropDownViewResource(R.layout.simple_spinner_dropdown);

			_spnname.setAdapter(adapterNames);
			_spnname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					// populateSpinner sets this field again and turns an empty id into "ALL".
					_selectedProgramId = programList.get(position).getProgramId();
					populateSpinner(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		}

	}

	/**
	 * Returns a new list with one fresh PictureguidelineDefault per input, in input order,
	 * carrying the same field values; both branches copy the same fields. pgllist must not be
	 * null.
	 */
	private ArrayList<PictureguidelineDefault> getModifiedGuideLinesdefault(
			ArrayList<PictureguidelineDefault> pgllist, boolean b) {

		ArrayList<PictureguidelineDefault> pgl = new ArrayList<PictureguidelineDefault>();
		if (b) {
			for (PictureguidelineDefault pictureguidelineDefault : pgllist) {
				PictureguidelineDefault pictureguideline1 = new PictureguidelineDefault();
				pictureguideline1
						.setValidQ(pictureguidelineDefault.getValidQ());
				pictureguideline1.setEntityQ(pictureguidelineDefault
						.getEntityQ());
				pictureguideline1.setProgramid(pictureguidelineDefault
						.getProgramid());
				pictureguideline1.setId(pictureguidelineDefault.getId());
				pictureguideline1.setMasswg(pictureguidelineDefault.getMasswg());
				pictureguideline1.setDisplayname(pictureguidelineDefault
						.getDisplayname());
				pictureguideline1.setCode(pictureguidelineDefault.getCode());
				pictureguideline1.setType(pictureguidelineDefault.getType());
				pictureguideline1.setCategory((pictureguidelineDefault
						.getCategory()));
				pictureguideline1.setFranid(pictureguidelineDefault.getFranid());
				pictureguideline1.setPrimaryAcct(pictureguidelineDefault.getPrimaryAcct());
				pictureguideline1.setProgramName(pictureguidelineDefault.getProgramName());
				pgl.add(pictureguideline1);
			}
		} else {
			for (PictureguidelineDefault pictureguidelineDefault : pgllist) {
				PictureguidelineDefault pictureguideline1 = new PictureguidelineDefault();
				pictureguideline1
						.setValidQ(pictureguidelineDefault.getValidQ());
				pictureguideline1.setEntityQ(pictureguidelineDefault
						.getEntityQ());
				pictureguideline1.setProgramid(pictureguidelineDefault
						.getProgramid());
				pictureguideline1.setId(pictureguidelineDefault.getId());
				pictureguideline1.setMasswg(pictureguidelineDefault.getMasswg());
				pictureguideline1.setDisplayname(pictureguidelineDefault
						.getDisplayname());
				pictureguideline1.setCode(pictureguidelineDefault.getCode());
				pictureguideline1.setType(pictureguidelineDefault.getType());
				pictureguideline1.setCategory((pictureguidelineDefault
						.getCategory()));
				pictureguideline1.setFranid(pictureguidelineDefault.getFranid());
				pictureguideline1.setPrimaryAcct(pictureguidelineDefault.getPrimaryAcct());
				pictureguideline1.setProgramName(pictureguidelineDefault.getProgramName());
				pgl.add(pictureguideline1);

			}
		}

		return pgl;
	}

	/**
	 * Builds new guideline rows and sets each row's icon from its validation query: no query gives
	 * no icon, a query with id 1 gives the red action icon, and any other id gives the green one.
	 * With b true every input is kept; with b false only rows with a query are kept. Example with
	 * A (no query), B (id 1) and C (id 2): true gives A with a hidden icon, B red and C green;
	 * false gives B red and C with its text blanked.
	 */
	private ArrayList<Pictureguideline> getModifiedGuideLines(
			ArrayList<Pictureguideline> pgllist, boolean b) {

		ArrayList<Pictureguideline> pgl = new ArrayList<Pictureguideline>();
		VAlidationQuery genericwValidatonQry = null;
		if (b) {
			for (Pictureguideline pictureguideline : pgllist) {
				Pictureguideline pictureguideline1 = new Pictureguideline();
				pictureguideline1.setCode(pictureguideline.getCode());
				pictureguideline1.setType(pictureguideline.getType());
				pictureguideline1.setMasswg(pictureguideline.getMasswg());
				pictureguideline1.setEntityQ(pictureguideline.getEntityQ());
				pictureguideline1.setDisplayname(pictureguideline
						.getDisplayname());
				pictureguideline1.setProjectid(pictureguideline.getProjectid());
				pictureguideline1.setCategory(pictureguideline.getCategory());
				pictureguideline1.setDisplayType(pictureguideline
						.getDisplayType());
				// set program id and name for icon
				pictureguideline1.setProgramId(pictureguideline.getProgramId());
				pictureguideline1.setProgramName(pictureguideline
						.getProgramName());

				GenericDAO.getprojectid();
				if (StringUtil.isEmpty(_selectedProgramId)) {
					_selectedProgramId = "ALL";
				}

				// When all rows are shown, each query uses the guideline's own program id.
				genericwValidatonQry = GenericDAO.getGenericwValidatonQry2(Utils.getKeyValue("LOSS_ID_KEY"), pictureguideline.getCode(),
						pictureguideline.getType(), pictureguideline.getProgramId());

				if (genericwValidatonQry == null) {
					// INVISIBLE keeps the icon's space in the row, so text stays aligned with rows
					// that show an icon.
					pictureguideline1
							.setVisibilityCode(View.INVISIBLE);
				} else {
					pictureguideline1
							.setVisibilityCode(View.VISIBLE);
					if (genericwValidatonQry.get_id() == 1) {

						pictureguideline1
								.setIconCode(R.drawable.actionred);

					} else {

						pictureguideline1.setIconCode(R.drawable.tripgreen);

					}
				}

				pgl.add(pictureguideline1);
			}
		} else {
			for (Pictureguideline pictureguideline : pgllist) {
				Pictureguideline pictureguideline1 = new Pictureguideline();
				pictureguideline1.setCode(pictureguideline.getCode());
				pictureguideline1.setType(pictureguideline.getType());
				pictureguideline1.setMasswg(pictureguideline.getMasswg());
				pictureguideline1.setEntityQ(pictureguideline.getEntityQ());
				pictureguideline1.setDisplayname(pictureguideline
						.getDisplayname());
				pictureguideline1.setProjectid(pictureguideline.getProjectid());
				pictureguideline1.setCategory(pictureguideline.getCategory());
				pictureguideline1.setDisplayType(pictureguideline
						.getDisplayType());
				pictureguideline1.setProgramId(pictureguideline.getProgramId());
				pictureguideline1.setProgramName(pictureguideline
						.getProgramName());

				GenericDAO.getprojectid();
				if (StringUtil.isEmpty(_selectedProgramId)) {
					_selectedProgramId = "ALL";
				}

				// When only pending rows are shown, the query uses the selected program id, which
				// may be "ALL", not the guideline's own.
				genericwValidatonQry = GenericDAO.getGenericwValidatonQry2(Utils.getKeyValue("LOSS_ID_KEY"), pictureguideline.getCode(),
						pictureguideline.getType(), _selectedProgramId);

				if (genericwValidatonQry != null) {

					pictureguideline1
							.setVisibilityCode(View.VISIBLE);
					if (genericwValidatonQry.get_id() == 1) {

						pictureguideline1
								.setIconCode(R.drawable.actionred);

					} else {

						pictureguideline1.setIconCode(R.drawable.tripgreen);
						// An empty display name makes IconicAdapter1 hide the row's content, so
						// this row shows nothing.
						pictureguideline1.setDisplayname("");
						pictureguideline1.setMasswg("");
						pictureguideline1
								.setVisibilityCode(View.GONE);

					}
					pgl.add(pictureguideline1);
				}
			}
		}

		return pgl;
	}

	/**
	 * "ALL" expands to every tag type for the project and program; any other value is queried as a
	 * one-element type array.
	 */
	private void loadlist(String type, boolean showAll) {

		ArrayList<Pictureguideline> pgllist1 = null;
		GenericDAO.getprojectid();

		if ("ALL".equalsIgnoreCase(type)) {
			typ = GenericDAO.getPictureTagTypes(_ptojectId, true, _selectedProgramId);
		} else {
			typ = new String[1];
			typ[0] = type;
		}

		pgllist1 = GenericDAO.loadPictureGuidLines(typ, _selectedProgramId, _ptojectId);
		pgllist1 = getModifiedGuideLines(pgllist1, showAll);
		if (pgllist1 != null && pgllist1.size() > 0) {
			// dtv is sized to the result only to mark the list as non-empty for the check below.
			dtv = new String[pgllist1.size()];
		} else {
			dtv = null;
		}

		if (dtv != null && dtv.length > 0) {

			// SimpleSectionAdapter wraps the row adapter and adds a section_header row wherever
			// DistanceSectionizer returns a new title.
			IconicAdapter1 iconba1 = new IconicAdapter1(this, R.layout.guidelinerow, pgllist1);
			DistanceSectionizer sec = new DistanceSectionizer();
			SimpleSectionAdapter<Pictureguideline> ba = new SimpleSectionAdapter<Pictureguideline>(this,
					iconba1, R.layout.section_header, R.id.title, sec);
			lstView.setAdapter(ba);
			trdefault.setVisibility(View.GONE);

		} else {
			lstView.setAdapter(null);
			// With no rows the list is cleared and the trdefault row is shown in its place.
			trdefault.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds guideline rows from the list given to the constructor, the same list the ArrayAdapter
	 * holds.
	 */
	class IconicAdapter1 extends ArrayAdapter<Pictureguideline> {
		boolean showAll;
		private List<Pictureguideline> displayname;

		public IconicAdapter1(Context context, int resource, List<Pictureguideline> gl) {
			super(context, resource, gl);
			this.displayname = gl;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			final Pictureguideline pictureguideline;
			View row = convertView;
			// Recycled rows reuse their Holder so the two text views are not looked up again.
			if (row == null) {
				row = View.inflate(PictureGuideActivity.this,
						R.layout.guidelinerow, null);
				holder = new Holder();
				holder.tvguidelineHeader = (TextView) row
						.findViewById(R.id.text1);
				holder.tvguidelineSubHeader = (TextView) row
						.findViewById(R.id.text2);
				row.setTag(holder);
			} else {
				holder = (Holder) row.getTag();
			}
			pictureguideline = displayname.get(position);
			// The picture count is queried on every bind and appended to the name, e.g. display
			// name "Front" with 3 pictures gives "Front  [3]". Html.fromHtml means markup in the
			// name is rendered.
			int capturedPics = GenericDAO.getGuidelinePictureCountonTag(pictureguideline.getCode());
			String tagDesc = pictureguideline.getDisplayname()
					+ "  [" + capturedPics + "]";
			holder.tvguidelineHeader.setText(Html.fromHtml(tagDesc));
			holder.tvguidelineSubHeader.setText(pictureguideline.getMasswg());

			LinearLayout ll1 = (LinearLayout) row.findViewById(R.id.guide);
			// Rows blanked by getModifiedGuideLines have an empty name, so their whole guide
			// layout is hidden.
			if (StringUtil.isEmpty(pictureguideline.getDisplayname())) {
				ll1.setVisibility(View.GONE);
			} else {
				ll1.setVisibility(View.VISIBLE);
			}
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			ImageView trip = (ImageView) row.findViewById(R.id.imageView42);
			trip.setImageResource(R.drawable.chevron);
			trip.setVisibility(View.GONE);
			// Visibility and icon come from getModifiedGuideLines, so they follow the validation
			// query for this row.
			icon.setVisibility(displayname.get(position).getVisibilityCode());
			icon.setImageResource(displayname.get(position).getIconCode());

			// The listener captures this bind's guideline, so a recycled row opens the guideline
			// it is showing now.
			ll1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent i = new Intent(PictureGuideActivity.this,
							GuidelineArea.class);
					GenericDAO.getprojectid();
					i.putExtra("LOSSID", Utils.getKeyValue("LOSS_ID_KEY"));
					i.putExtra("DISPLAY", pictureguideline.getDisplayname());
					i.putExtra("MSG", pictureguideline.getMasswg());
					i.putExtra("TYPE", pictureguideline.getType());
					i.putExtra("CODE", pictureguideline.getCode());
					i.putExtra("ENTITY", pictureguideline.getEntityQ());

					i.putExtra("PROGRAMID", pictureguideline.getProgramId());
					i.putExtra("PROGRAMNAME", pictureguideline.getProgramName());

					startActivity(i);
					finish();
				}
			});
			return row;
		}

	}



	/**
	 * Section titles come from the category, or from the type when the category is empty. DRYAREA
	 * maps to ROOM in both cases, but EQP and MMPOINT are mapped only from the type, e.g. empty
	 * category with type "EQP" gives "EQUIPMENT" while category "EQP" stays "EQP".
	 */
	class DistanceSectionizer implements Sectionizer<Pictureguideline> {

		@Override
		public String getSectionTitleForItem(Pictureguideline pg) {
			String category;

			if (StringUtil.isEmpty(pg.getCategory())) {

				if ("DRYAREA"
						.equalsIgnoreCase(pg.getType())) {
					category = "ROOM";
				} else if ("EQP"
						.equalsIgnoreCase(pg.getType())) {
					category = "EQUIPMENT";
				} else if ("MMPOINT".equalsIgnoreCase(pg.getType())) {
					category = "MOISTURE POINT";
				} else {
					category = pg.getType();
				}

			} else {
				if ("DRYAREA"
						.equalsIgnoreCase(pg.getCategory())) {
					category = "ROOM";
				} else {
					category = pg.getCategory();
				}
			}
			return category;
		}

	}

	/**
	 * Caches the two text views per row; the other views are looked up on each bind.
	 */
	static class Holder {
		public TextView tvguidelineHeader;
		public TextView tvguidelineSubHeader;

	}

	/**
	 * Back goes through moveBack and is consumed; other keys return false without reaching the
	 * superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			moveBack();
			handled = true;
		}
		return handled;
	}

	/**
	 * Returns to the export screen when CachedInfo records it as the last activity, and to trip
	 * selection otherwise.
	 */
	private void moveBack() {
		if (CachedInfo._lastActivity instanceof ExportActivity) {
			Utils.changeActivity(PictureGuideActivity.this, ExportActivity.class);
		} else {
			Utils.changeActivity(PictureGuideActivity.this, TripSelectActivity.class);
		}
	}

	/**
	 * Loads the loss's dry levels (level argument "1") and appends every area of every level to
	 * temppic. The three parameters are not read, and it returns true on every path, including
	 * when there are no levels.
	 */
	private boolean iconchk2(String lid, String projectid, String string) {
		_alvl = GenericDAO.getDryLevels(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		if (_alvl != null && _alvl.size() > 0) {

			// fill arraylist
			Iterator it = _alvl.iterator();
			DryLevel drl = null;

			while (it.hasNext()) {
				drl = (DryLevel) it.next();
				AreaforPicture pic1 = new AreaforPicture();
				ArrayList<AreaforPicture> pic2 = GenericDAO
						.areaforPicture(drl.get_guid_tx());
				Iterator it2 = pic2.iterator();
				while (it2.hasNext()) {
					temppic.add((AreaforPicture) it2.next());
				}
			}

			String[] areaArr = new String[temppic.size()];
			it = temppic.iterator();
			while (it.hasNext()) {
				it.next();
			}

		}
		return true;

	}

}
