/*
 * Shows one picture list for the current loss, chosen by the TYPE extra: dry areas or rooms,
 * equipment, the loss itself (one "External" row), or moisture points. onCreate reads the extras,
 * shows the matching ListView and sets the header. onResume calls GenericDAO.entitycheck and then
 * the matching build method, which loads rows from GenericDAO, attaches an adapter and sets the
 * shared alert row from validation queries. Each adapter's getView queries picture and
 * missing-download counts per row. A row click opens PictureListsActivity with the same extras and
 * finishes this screen.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.AreaEquipmentforPicture;
import com.fenrotix.mitigationphone.beans.AreaPointforPicture;
import com.fenrotix.mitigationphone.beans.AreaforPicture;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.FloorObject;
import com.fenrotix.mitigationphone.beans.VAlidationQuery;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class GuidelineArea extends Activity {
	private ImageButton _btnback;
	String _diname, _selectedDaGuid;
	/**
	 * pictype holds the TYPE extra; it selects the list and goes into every validation query.
	 * projectid holds the LOSSID extra and is passed only to entitycheck in onResume.
	 */
	String pictype, mg, guide, projectid;
	Button vall;
	/**
	 * piccode holds the CODE extra. When it is empty, counts cover all pictures of an id;
	 * otherwise they are filtered by this code. It also decides where the on-screen back button
	 * leads.
	 */
	String meg, piccode;
	/**
	 * Each build method reloads this from getDryLevels. The equipment list, and the area and
	 * moisture lists without an entity, build rows only when it is non-empty.
	 */
	ArrayList<DryLevel> _alvl = null;
	private String programId;
	private ArrayList<String> alEqpGuids;

	/**
	 * Rows of the loss list. buildl refills it with a single entry. IconicAdapter2, labelarea and
	 * the loss click handler index it by row position.
	 */
	ArrayList<DryArea> _dArea = new ArrayList<DryArea>();
	TextView tv1, tv11, tvheader;

	ImageView iv, iv2;
	ImageButton back;

	IconicAdapter2 ic3;
	IconicAdapter ic;
	IconicAdapter1 ic2;
	IconicAdapter31 ic31;
	/**
	 * temppic backs the equipment list, temppic1 the area list and temppic2 the moisture-point
	 * list. Adapters read these by row position, so their order must match the name and id arrays
	 * given to each adapter.
	 */
	ArrayList<AreaEquipmentforPicture> temppic = new ArrayList<AreaEquipmentforPicture>();
	ArrayList<AreaforPicture> temppic1 = new ArrayList<AreaforPicture>();
	ArrayList<AreaPointforPicture> temppic2 = new ArrayList<AreaPointforPicture>();
	ListView lvDarea, lvEqp, lvLoss, lvMMpt;

	ArrayList<FloorObject> _alFObject = new ArrayList<FloorObject>();
	/**
	 * Shared alert row. onCreate shows it, the build methods show or hide it, and seticon may show
	 * it again while rows are drawn.
	 */
	TableRow tralertmsg;
	String programname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.equipmentcategoryselect);
		back = (ImageButton) findViewById(R.id.imageButton16);
		back.setImageResource(R.drawable.back233);
		tvheader = (TextView) findViewById(R.id.tv1);
		_btnback = (ImageButton) findViewById(R.id.back);
		_btnback.setVisibility(View.GONE);
		((View) findViewById(R.id.ButtonHome).getParent()).setVisibility(View.GONE);
		lvDarea = (ListView) findViewById(R.id.listView1);
		lvEqp = (ListView) findViewById(R.id.listView2);
		lvLoss = (ListView) findViewById(R.id.listView3);
		lvMMpt = (ListView) findViewById(R.id.listView4);

		vall = (Button) findViewById(R.id.button17);
		vall.setText(R.string.ecs_categories);

		// Opens category selection with the current CODE and TYPE, and finishes this screen so it
		// is not left behind on the back stack.
		vall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i3 = new Intent(GuidelineArea.this,
						PicCategorySelectActivity.class);
				i3.putExtra("fromScreen", "from");
				i3.putExtra("fromScreen", "from");
				i3.putExtra("CODE", piccode);
				i3.putExtra("TYPE", pictype);
				startActivity(i3);
				finish();

			}
		});

		iv2 = (ImageView) findViewById(R.id.imageView41);
		tralertmsg = (TableRow) findViewById(R.id.trshowall);
		// Starts visible; the build method run from onResume decides whether it stays.
		tralertmsg.setVisibility(View.VISIBLE);
		// If the intent carries no extras, getExtras() returns null and the first getString
		// throws. The catch then leaves every field null, so no list is shown and onResume builds
		// nothing.
		try {
			guide = this.getIntent().getExtras().getString("GUIDE");
			_diname = this.getIntent().getExtras().getString("DISPLAY");
			mg = this.getIntent().getExtras().getString("MSG");
			pictype = this.getIntent().getExtras().getString("TYPE");
			entitycode = this.getIntent().getExtras().getString("ENTITY");
			programId = this.getIntent().getExtras().getString("PROGRAMID");
			programname = this.getIntent().getExtras().getString("PROGRAMNAME");

			// The TYPE extra picks one of the four lists, and onResume repeats the same tests to
			// fill it, so a new type has to be added in both places. The third test trims TYPE
			// only when it is present.
			if("DRYAREA".equalsIgnoreCase(pictype) || "ROOM".equalsIgnoreCase(pictype))
			{
				lvDarea.setVisibility(View.VISIBLE);
				lvEqp.setVisibility(View.GONE);
				lvLoss.setVisibility(View.GONE);
				lvMMpt.setVisibility(View.GONE);
				// For example, DISPLAY "Kitchen" and PROGRAMNAME "P1" give the header "DryArea
				// (Kitchen [P1])".
				tvheader.setText("DryArea (" + _diname + " [" + programname + "])");
			}else if("Equipment".equalsIgnoreCase(pictype) || "EQP".equalsIgnoreCase(pictype))
			{
				lvEqp.setVisibility(View.VISIBLE);
				lvDarea.setVisibility(View.GONE);
				lvLoss.setVisibility(View.GONE);
				lvMMpt.setVisibility(View.GONE);
				tvheader.setText("Equipment (" + _diname + ")");
			}else if("LOSS".equalsIgnoreCase(pictype) || "Specialty Equipment".equalsIgnoreCase(pictype == null ? null : pictype.trim()))
			{
				lvDarea.setVisibility(View.GONE);
				lvEqp.setVisibility(View.GONE);
				lvLoss.setVisibility(View.VISIBLE);
				lvMMpt.setVisibility(View.GONE);
				tvheader.setText("Picture for (" + _diname + ")");
			}else if("Moisture Point".equalsIgnoreCase(pictype) || "MMPOINT".equalsIgnoreCase(pictype))
			{
				lvDarea.setVisibility(View.GONE);
				lvEqp.setVisibility(View.GONE);
				lvLoss.setVisibility(View.GONE);
				lvMMpt.setVisibility(View.VISIBLE);
				tvheader.setText("Picture For MM Point" + " (" + _diname + ")");
			}
			projectid = this.getIntent().getExtras().getString("LOSSID");
			piccode = this.getIntent().getExtras().getString("CODE");

		} catch (Exception e) {
			e.printStackTrace();
		}
		tv11 = (TextView) findViewById(R.id.textView47);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A non-empty CODE returns to the picture guide, otherwise to category selection.
				// The hardware back key always goes to the picture guide (see onKeyDown).
				if (!StringUtil.isEmpty(piccode)) {

					Utils.changeActivity(GuidelineArea.this,
							PictureGuideActivity.class);

				} else {
					Utils.changeActivity(GuidelineArea.this,
							PicCategorySelectActivity.class);
				}

			}
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the lists and counts are rebuilt with fresh data after
		// returning from another screen. entitycheck is called before any list query.
		GenericDAO.entitycheck(piccode, projectid);
		if ("DRYAREA".equalsIgnoreCase(pictype) || "ROOM".equalsIgnoreCase(pictype)) {
			buildlv();

		} else if ("Equipment".equalsIgnoreCase(pictype) || "EQP".equalsIgnoreCase(pictype)) {

			buildeqlv();

		} else if ("LOSS".equalsIgnoreCase(pictype) || "Specialty Equipment".equalsIgnoreCase(pictype == null ? null : pictype.trim())) {
			buildl();
		} else if ("Moisture Point".equalsIgnoreCase(pictype) ||
				"MMPOINT".equalsIgnoreCase(pictype)) {

			buildlmp();

		}

	}

	/**
	 * These four helpers differ only in the object-type string passed with _selectedDaGuid to the
	 * same GenericDAO query.
	 */
	private ArrayList<FloorObject> getAirMovers() {
		return GenericDAO.getDehusOrAirMoversOrRescueMates(_selectedDaGuid,
				"AirMover");
	}

	private ArrayList<FloorObject> getDehus() {
		return GenericDAO.getDehusOrAirMoversOrRescueMates(_selectedDaGuid,
				"Dehu");
	}

	private ArrayList<FloorObject> getScrubbers() {
		return GenericDAO.getDehusOrAirMoversOrRescueMates(_selectedDaGuid,
				"Scrubbers");
	}

	private ArrayList<FloorObject> getRescumeMats() {
		return GenericDAO.getDehusOrAirMoversOrRescueMates(_selectedDaGuid,
				"RescueMats");
	}

	/**
	 * Adapter for the loss list. Each getView inflates a new row and ignores convertView, so every
	 * row drawn runs several database queries. Labels come from _data, but the level and icon come
	 * from _dArea at the same position.
	 */
	class IconicAdapter2 extends ArrayAdapter {
		String[] _data;

		IconicAdapter2(String[] data) {
			super(GuidelineArea.this, R.layout.guidearearow, data);
			this._data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.guidearearow, parent, false);
			TextView label = (TextView) row.findViewById(R.id.label);
			LinearLayout lnr = (LinearLayout) row.findViewById(R.id.lnrRowData);
			// Rows at level 0 get the translucent background and the validation icon; other rows
			// keep the default look and no icon.
			if (_dArea.get(position).getLevelNum() == 0) {
				lnr.setBackgroundColor(getResources().getColor(
						R.color.translucent));
			}

			ImageView iv1 = (ImageView) row.findViewById(R.id.icon);
			ImageView iv = (ImageView) row.findViewById(R.id.imageView38);
			iv.setVisibility(View.VISIBLE);

			int imgCount = 0;
			iv1.setVisibility(View.GONE);
			String id = (_dArea.get(position).get_guid_tx());
			if (_dArea.get(position).getLevelNum() == 0) {
				iv1.setVisibility(View.VISIBLE);
				// The icon is checked against the loss id itself, not against the row's own guid.
				seticon(piccode, iv1, Utils.getKeyValue("LOSS_ID_KEY"));
			}
			int missingImgCount = 0;
			// An empty piccode uses the untagged count and missing-path count; otherwise both
			// counts are limited to the tag. For example, 3 pictures give the label "External [ 3
			// ]".
			if (StringUtil.isEmpty(piccode)) {
				imgCount = GenericDAO.getPictureCount(
						Utils.getKeyValue("LOSS_ID_KEY"), false);
				missingImgCount = getMissingPathCount(Utils
						.getKeyValue("LOSS_ID_KEY"));
			} else {
				imgCount = GenericDAO.getPictureCountonTag(
						Utils.getKeyValue("LOSS_ID_KEY"), piccode);
				missingImgCount = getMissingPathCount(
						Utils.getKeyValue("LOSS_ID_KEY"), piccode);
			}

			label.setText(_data[position] + " [ " + imgCount + " ]");

			// A positive missing count shows a second red line such as "2 images not downloaded.";
			// otherwise that line is hidden.
			if (missingImgCount > 0) {
				LinearLayout ln = (LinearLayout) row
						.findViewById(R.id.lnrRowData2);
				ln.setVisibility(View.VISIBLE);
				TextView tv2 = (TextView) row.findViewById(R.id.labe2);
				tv2.setText(missingImgCount + " images not downloaded.");
				tv2.setTextColor(Color.RED);
			} else {
				LinearLayout ln = (LinearLayout) row
						.findViewById(R.id.lnrRowData2);
				ln.setVisibility(View.GONE);
			}

			return (row);
		}
	}

	/**
	 * Adapter for the moisture-point list. Counts and the icon use the id from temppic2, while the
	 * label colour uses the validation query on _guids at the same position.
	 */
	class IconicAdapter31 extends ArrayAdapter {
		String[] _data, _guids;

		IconicAdapter31(String[] data, String[] guids) {
			super(GuidelineArea.this, R.layout.guidearearow, data);
			this._data = data;
			this._guids = guids;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.guidearearow, parent, false);
			TextView label = (TextView) row.findViewById(R.id.label);
			LinearLayout lnr = (LinearLayout) row.findViewById(R.id.lnrRowData);

			ImageView iv = (ImageView) row.findViewById(R.id.imageView1);
			ImageView iv2 = (ImageView) row.findViewById(R.id.imageView38);
			iv2.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
			label.setText(_data[position]);

			ImageView iw = (ImageView) row.findViewById(R.id.icon);

			String id = (temppic2.get(position).get_id());
			int imgCount = 0;
			// Besides setting the icon, this may make the shared alert row visible (see seticon).
			seticon(piccode, iw, id);
			int missingImgCount = 0;
			if (StringUtil.isEmpty(piccode)) {
				imgCount = GenericDAO.getPictureCount(id, false);
				missingImgCount = getMissingPathCount(id);
			} else {
				imgCount = GenericDAO.getPictureCountonTag(id, piccode);
				missingImgCount = getMissingPathCount(id, piccode);
			}

			// A null result or id 0 gives a plain label. Any other id colours only the bracketed
			// count red, for example "Point A [ 2 ]" with "[ 2 ]" in red.
			VAlidationQuery ll = GenericDAO.getGenericwValidatonQry(
					Utils.getKeyValue("LOSS_ID_KEY"), piccode, pictype,
					_guids[position], programId);
			if (ll == null) {
				label.setText(_data[position] + " [ " + imgCount + " ]");

			} else {
				if (ll.get_id() == 0) {
					label.setText(_data[position] + " [ " + imgCount + " ]");

				} else {

					// Html.fromHtml turns the font tag into styled text, so only the count is
					// coloured and the name keeps the default colour.
					label.setText(Html.fromHtml(_data[position]
							+ "<font color='red'> [ " + imgCount + " ] </font>"));

				}
			}

			if (missingImgCount > 0) {
				LinearLayout ln = (LinearLayout) row
						.findViewById(R.id.lnrRowData2);
				ln.setVisibility(View.VISIBLE);
				TextView tv2 = (TextView) row.findViewById(R.id.labe2);
				tv2.setText(missingImgCount + " images not downloaded.");
				tv2.setTextColor(Color.RED);
			} else {
				LinearLayout ln = (LinearLayout) row
						.findViewById(R.id.lnrRowData2);
				ln.setVisibility(View.GONE);
			}

			return (row);
		}
	}

	/**
	 * Adapter for the equipment list. It builds rows the same way as IconicAdapter31, but reads
	 * ids from temppic.
	 */
	class IconicAdapter1 extends ArrayAdapter {
		String[] _data, _guids;

		IconicAdapter1(String[] data, String[] guids) {
			super(GuidelineArea.this, R.layout.guidearearow, data);
			this._data = data;
			this._guids = guids;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.guidearearow, parent, false);
			TextView label = (TextView) row.findViewById(R.id.label);
			LinearLayout lnr = (LinearLayout) row.findViewById(R.id.lnrRowData);

			ImageView iv = (ImageView) row.findViewById(R.id.imageView1);
			iv.setVisibility(View.GONE);
			label.setText(_data[position]);

			ImageView iw = (ImageView) row.findViewById(R.id.icon);
			ImageView iv2 = (ImageView) row.findViewById(R.id.imageView38);
			iv2.setVisibility(View.VISIBLE);

			int imgCount = 0;
			String id = (temppic.get(position).get_id());
			seticon(piccode, iw, id);
			int missingImgCount = 0;
			if (StringUtil.isEmpty(piccode)) {
				imgCount = GenericDAO.getPictureCount(id, false);
				missingImgCount = getMissingPathCount(id);
			} else {
				imgCount = GenericDAO.getPictureCountonTag(id, piccode);
				missingImgCount = getMissingPathCount(id, piccode);
			}

			VAlidationQuery ll = GenericDAO.getGenericwValidatonQry(
					Utils.getKeyValue("LOSS_ID_KEY"), piccode, pictype,
					_guids[position], programId);
			if (ll == null) {
				label.setText(_data[position] + " [ " + imgCount + " ]");

			} else {
				if (ll.get_id() == 0) {
					label.setText(_data[position] + " [ " + imgCount + " ]");

				} else {

					label.setText(Html.fromHtml(_data[position]
							+ "<font color='red'> [ " + imgCount + " ] </font>"));

				}
			}

			if (missingImgCount > 0) {
				LinearLayout ln = (LinearLayout) row
						.findViewById(R.id.lnrRowData2);
				ln.setVisibility(View.VISIBLE);
				TextView tv2 = (TextView) row.findViewById(R.id.labe2);
				tv2.setText(missingImgCount + " images not downloaded.");
				tv2.setTextColor(Color.RED);
			} else {
				LinearLayout ln = (LinearLayout) row
						.findViewById(R.id.lnrRowData2);
				ln.setVisibility(View.GONE);
			}

			return (row);
		}
	}

	/**
	 * Adapter for the dry-area list. The label is never coloured. The icon is first set to the
	 * picture-guide image, and seticon then replaces it or hides it.
	 */
	class IconicAdapter extends ArrayAdapter {
		String[] _data;

		IconicAdapter(String[] data) {
			super(GuidelineArea.this, R.layout.guidearearow, data);
			this._data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.guidearearow, parent, false);
			TextView label = (TextView) row.findViewById(R.id.label);
			LinearLayout lnr = (LinearLayout) row.findViewById(R.id.lnrRowData);

			ImageView iv = (ImageView) row.findViewById(R.id.imageView1);
			ImageView iv2 = (ImageView) row.findViewById(R.id.imageView38);
			iv2.setVisibility(View.VISIBLE);

			ImageView iw = (ImageView) row.findViewById(R.id.icon);
			iw.setImageResource(R.drawable.pictureguide);

			int imgCount = 0;
			String id = (temppic1.get(position).get_id());
			seticon(piccode, iw, id);
			int missingImgCount = 0;
			if (StringUtil.isEmpty(piccode)) {
				imgCount = GenericDAO.getPictureCount(id, false);
				missingImgCount = getMissingPathCount(id);
			} else {
				imgCount = GenericDAO.getPictureCountonTag(id, piccode);
				missingImgCount = getMissingPathCount(id, piccode);
			}
			label.setText(_data[position] + " [ " + imgCount + " ]");

			if (missingImgCount > 0) {
				LinearLayout ln = (LinearLayout) row
						.findViewById(R.id.lnrRowData2);
				ln.setVisibility(View.VISIBLE);
				TextView tv2 = (TextView) row.findViewById(R.id.labe2);
				tv2.setText(missingImgCount + " images not downloaded.");
				tv2.setTextColor(Color.RED);
			} else {
				LinearLayout ln = (LinearLayout) row
						.findViewById(R.id.lnrRowData2);
				ln.setVisibility(View.GONE);
			}

			return (row);
		}
	}

	/**
	 * Builds the loss list. It always holds exactly one row named "External", whose guid is the
	 * value stored under LOSS_ID_KEY, so pictures are listed for the loss as a whole.
	 */
	private void buildl() {

		_alvl = GenericDAO.getDryLevels(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");

		// Clearing keeps the same list object, which the adapter and the click handler read by
		// position.
		if (_dArea != null) {
			_dArea.clear();
		} else {
			_dArea = new ArrayList<DryArea>();
		}
		DryArea ll = new DryArea();
		ll.set_guid_tx(
				Utils.getKeyValue("LOSS_ID_KEY"));
		ll.set_area_nm("External");
		_dArea.add(ll);

		lvLoss = (ListView) findViewById(R.id.listView3);
		String[] area_name = new String[_dArea.size()];

		int i = 0;
		for (DryArea area : _dArea) {
			String name = area.get_area_nm();
			area_name[i] = name;
			i++;
		}

		ic3 = new IconicAdapter2(area_name);
		try {
			lvLoss.setAdapter(ic3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The alert row follows the validation of the loss id alone. A null result or id 0 hides
		// it; anything else shows the red icon and the query's message.
		VAlidationQuery ll1 = GenericDAO
				.getGenericwValidatonQry(
						Utils.getKeyValue("LOSS_ID_KEY"), piccode,
						pictype,
						Utils.getKeyValue("LOSS_ID_KEY"), programId);
		GenericDAO.getprojectid();
		if (ll1 != null) {
			if (ll1.get_id() == 0) {
				tralertmsg.setVisibility(View.GONE);
			} else {
				tralertmsg.setVisibility(View.VISIBLE);
				iv2.setImageResource(R.drawable.actionred);
				tv11.setText(ll1.get_meg());

			}

		} else {
			tralertmsg.setVisibility(View.GONE);
		}

		lvLoss.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Only level-0 rows open the picture list. pictype is non-null here, because
				// buildl runs only when one of its TYPE tests matched. It is trimmed because the
				// "Specialty Equipment" test also accepts the value with surrounding spaces.
				int levelnum = _dArea.get(arg2).getLevelNum();
				if (levelnum == 0) {

					Intent iLoss = new Intent(GuidelineArea.this,
							PictureListsActivity.class);
					iLoss.putExtra("TYPE", pictype.trim());
					iLoss.putExtra("ID", _dArea.get(arg2).get_guid_tx());
					iLoss.putExtra("CODE", piccode);
					iLoss.putExtra("MEG", mg);
					iLoss.putExtra("PICTYPE", pictype);
					iLoss.putExtra("DISPLAY", _diname);
					iLoss.putExtra("fromScreen", "PIC");
					iLoss.putExtra("PROGRAMNAME", programname);
					iLoss.putExtra("PROGRAMID", programId);
					startActivity(iLoss);
					finish();
				}
			}
		});

	}

	/**
	 * Builds the moisture-point list. Without an entity code, it lists every point of the loss,
	 * but only if at least one level exists. With an entity code, it lists only that entity's
	 * points.
	 */
	private void buildlmp() {

		_alvl = GenericDAO.getDryLevels(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");
		if (temppic2 != null) {
			temppic2.clear();
		} else {
			temppic2 = new ArrayList<AreaPointforPicture>();
		}
		if(StringUtil.isEmpty(entitycode))
		{
		if (_alvl != null && _alvl.size() > 0) {
						ArrayList<AreaPointforPicture> eqplist = GenericDAO
								.areaPointforPictures(Utils.getKeyValue("LOSS_ID_KEY"));
						if (eqplist != null && eqplist.size() > 0) {
							for (AreaPointforPicture eqData : eqplist) {
								temppic2.add(eqData);
							}
						}
		}
		}
		else
		{
			ArrayList<AreaPointforPicture> eqplist = GenericDAO
					.areaPointforPictureWithEntity(entitycode);
			if (eqplist != null && eqplist.size() > 0) {
				for (AreaPointforPicture eqData : eqplist) {
					temppic2.add(eqData);
				}
			}
		}

		lvMMpt = (ListView) findViewById(R.id.listView4);
		// ids is kept in step with area_name. The adapter uses it for validation, and the loop
		// below uses it to set the alert row.
		String[] area_name = new String[temppic2.size()];
		int i = 0;
		String[] ids = new String[temppic2.size()];

		for (AreaPointforPicture area : temppic2) {
			String name = area.get_dname();
			area_name[i] = name;
			ids[i] = area.get_id();
			i++;
		}
		ic31 = new IconicAdapter31(area_name, ids);

		try {
			lvMMpt.setAdapter(ic31);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// the alert row shows the first point that fails validation
		for (int j = 0; j < ids.length; j++) {
			String guid = ids[j];

			VAlidationQuery v = GenericDAO
					.getGenericwValidatonQry(
							Utils.getKeyValue("LOSS_ID_KEY"), piccode,
							pictype, guid, programId);
			if (v != null) {
				if (v.get_id() != 0) {
					tralertmsg.setVisibility(View.VISIBLE);
					iv2.setImageResource(R.drawable.actionred);
					tv11.setText(v.get_meg());
					break;
				}
				tralertmsg.setVisibility(View.GONE);
			}
			else
			{
				tralertmsg.setVisibility(View.GONE);
			}
		}
		// TYPE is always sent as "Moisture Point", even when this screen was opened with
		// "MMPOINT". The raw value still goes along as PICTYPE.
		lvMMpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent iLoss = new Intent(GuidelineArea.this,
						PictureListsActivity.class);
				iLoss.putExtra("TYPE", "Moisture Point");
				iLoss.putExtra("ID", temppic2.get(arg2).get_id());
				iLoss.putExtra("NAME", temppic2.get(arg2).get_dname());
				iLoss.putExtra("CODE", piccode);
				iLoss.putExtra("MEG", mg);
				iLoss.putExtra("PICTYPE", pictype);
				iLoss.putExtra("DISPLAY", _diname);
				iLoss.putExtra("ENTITY", entitycode);
				iLoss.putExtra("fromScreen", "PIC");
				iLoss.putExtra("PROGRAMNAME", programname);
				iLoss.putExtra("PROGRAMID", programId);
				startActivity(iLoss);
				finish();

			}
		});

	}

	/**
	 * Builds the equipment list. Without an entity code, it walks levels, then the dry areas of
	 * each level, then the equipment of each area, and keeps that order. With an entity code, it
	 * uses the entity query, but only when at least one level exists.
	 */
	private void buildeqlv() {

		_alvl = GenericDAO.getDryLevels(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");

		if (temppic != null) {
			temppic.clear();
		} else {
			temppic = new ArrayList<AreaEquipmentforPicture>();
		}
		
		

		if (_alvl != null && _alvl.size() > 0) {

			if(StringUtil.isEmpty(entitycode))
			{
				
			for (DryLevel level : _alvl) {
				ArrayList<DryArea> darealist = GenericDAO.getDryAreasForMM(level
						.get_guid_tx());
				if (darealist != null && darealist.size() > 0) {
					for (DryArea tempData : darealist) {
						ArrayList<AreaEquipmentforPicture> eqplist = GenericDAO
								.areaEquipmentforPicture(tempData.get_guid_tx());
						if (eqplist != null && eqplist.size() > 0) {
							for (AreaEquipmentforPicture eqData : eqplist) {
								temppic.add(eqData);
							}
						}
					}
				}
			}
			
			}else
			{
				ArrayList<AreaEquipmentforPicture> eqplist = GenericDAO.areaEquipmentforPictureWithEntity(entitycode);
				for (AreaEquipmentforPicture data : eqplist) {
					temppic.add(data);
				}
			}
		}

		lvEqp = (ListView) findViewById(R.id.listView2);

		String[] area_name = new String[temppic.size()];
		int i = 0;
		String[] ids = new String[temppic.size()];

		for (AreaEquipmentforPicture area : temppic) {
			String name = area.get_dname();
			area_name[i] = name;
			ids[i] = area.get_id();
			i++;
		}

		ic2 = new IconicAdapter1(area_name, ids);
		try {
			lvEqp.setAdapter(ic2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same rule as for moisture points. For ids [a, b, c] where only b fails, a hides the row,
		// b shows it with b's message and the loop stops, so c is never queried here.
		for (int j = 0; j < ids.length; j++) {
			String guid = ids[j];
			VAlidationQuery v = GenericDAO
					.getGenericwValidatonQry(
							Utils.getKeyValue("LOSS_ID_KEY"), piccode,
							pictype, guid, programId);
			if (v != null) {
				if (v.get_id() != 0) {
					tralertmsg.setVisibility(View.VISIBLE);
					iv2.setImageResource(R.drawable.actionred);
					tv11.setText(v.get_meg());
					break;
				}
				tralertmsg.setVisibility(View.GONE);
			} else {
				tralertmsg.setVisibility(View.GONE);
			}
		}
		// TYPE and PICTYPE both carry pictype unchanged. ENTITY is forwarded so the next screen
		// can use the same scope.
		lvEqp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent iLoss = new Intent(GuidelineArea.this,
						PictureListsActivity.class);
				iLoss.putExtra("TYPE", pictype);
				iLoss.putExtra("ID", temppic.get(arg2).get_id());
				iLoss.putExtra("NAME", temppic.get(arg2).get_dname());
				iLoss.putExtra("CODE", piccode);
				iLoss.putExtra("MEG", mg);
				iLoss.putExtra("PICTYPE", pictype);
				iLoss.putExtra("DISPLAY", _diname);
				iLoss.putExtra("ENTITY", entitycode);
				iLoss.putExtra("fromScreen", "PIC");
				iLoss.putExtra("PROGRAMNAME", programname);
				iLoss.putExtra("PROGRAMID", programId);
				startActivity(iLoss);
				finish();

			}
		});
	}

	/**
	 * Builds the dry-area list. Without an entity code, it adds the areas of every level in level
	 * order; with one, it adds only the entity's areas.
	 */
	private void buildlv() {

		_alvl = GenericDAO.getDryLevels(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");
		if (temppic1 != null) {
			temppic1.clear();
		} else {
			temppic1 = new ArrayList<AreaforPicture>();
		}

		
		if(StringUtil.isEmpty(entitycode))
		{
		
			if (_alvl != null && _alvl.size() > 0) {
			for (DryLevel level : _alvl) {

				ArrayList<AreaforPicture> darealist = GenericDAO
						.areaforPicture(level.get_guid_tx());
				for (AreaforPicture data : darealist) {
					temppic1.add(data);
				}
			}

			}
		} else {
			ArrayList<AreaforPicture> darealist = GenericDAO
					.areaforPictureWithEntity(entitycode);
			for (AreaforPicture data : darealist) {
				temppic1.add(data);
			}
		}
		lvDarea = (ListView) findViewById(R.id.listView1);
		String[] area_name = new String[temppic1.size()];

		int i = 0;
		String[] ids = new String[temppic1.size()];

		for (AreaforPicture area : temppic1) {
			String name = area.get_dname();
			area_name[i] = name;
			ids[i] = area.get_id();
			i++;
		}

		ic = new IconicAdapter(area_name);
		try {
			lvDarea.setAdapter(ic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Presets the alert text from meg. The first failing area found below overwrites it with
		// that area's message.
		tv11.setText(meg);

		for (int j = 0; j < ids.length; j++) {
			String guid = ids[j];
			VAlidationQuery v = GenericDAO
					.getGenericwValidatonQry(
							Utils.getKeyValue("LOSS_ID_KEY"), piccode,
							pictype, guid, programId);
			if (v != null) {
				if (v.get_id() != 0) {
					tralertmsg.setVisibility(View.VISIBLE);
					iv2.setImageResource(R.drawable.actionred);
					tv11.setText(v.get_meg());
					break;
				}
				tralertmsg.setVisibility(View.GONE);
			} else {
				tralertmsg.setVisibility(View.GONE);
			}
		}
		// The clicked row's id comes from temppic1 at the same position as the displayed name.
		lvDarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent iLoss = new Intent(GuidelineArea.this,
						PictureListsActivity.class);
				iLoss.putExtra("TYPE", pictype);
				iLoss.putExtra("ID", temppic1.get(arg2).get_id());
				iLoss.putExtra("CODE", piccode);
				iLoss.putExtra("MEG", mg);
				iLoss.putExtra("PICTYPE", pictype);
				iLoss.putExtra("DISPLAY", _diname);
				iLoss.putExtra("ENTITY", entitycode);
				iLoss.putExtra("fromScreen", "PIC");
				iLoss.putExtra("PROGRAMNAME", programname);
				iLoss.putExtra("PROGRAMID", programId);
				startActivity(iLoss);
				finish();

			}
		});
	}

	/**
	 * Shows a dialog whose Ok button moves to the picture guide screen.
	 */
	private void showMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.changeActivity(GuidelineArea.this,
						PictureGuideActivity.class);
			}
		});

		builder.show();

	}

	/**
	 * Maps level 0 to "DRYLEVEL" and 1 to "DRYAREA"; any other level gives an empty string.
	 */
	private String getParentType(int level) {
		String parentType = "";
		if (level == 0) {
			parentType = "DRYLEVEL";
		} else if (level == 1) {
			parentType = "DRYAREA";
		}

		return parentType;

	}

	/**
	 * Like getParentType, but level 2 also maps to "EQP".
	 */
	private String getParentType1(int level) {
		String parentType = "";
		if (level == 0) {
			parentType = "DRYLEVEL";
		} else if (level == 1) {
			parentType = "DRYAREA";
		} else if (level == 2) {
			parentType = "EQP";
		}

		return parentType;

	}

	/**
	 * Number of pictures for id whose file path is missing, counted over all pictures of that id.
	 */
	private int getMissingPathCount(String id) {
		int missingPathCount = GenericDAO.getLossPicturesWithMissingPath(id);

		return missingPathCount;
	}

	/**
	 * Same count, limited to pictures matching the given code; callers pass piccode.
	 */
	private int getMissingPathCount(String id, String type) {
		int missingPathCount = GenericDAO.getLossPictureswithMissingPath(id,
				type);

		return missingPathCount;
	}

	/**
	 * Besides the icon, this also shows the shared alert row for a result of 1, but never hides it,
	 * so the visibility the build method chose stands. A result of 1 gives
	 * the red icon, any other value the green one, and no query result hides the icon.
	 */
	private void seticon(String piccode, ImageView iv, String id) {

		// The query uses the field this.piccode, not the parameter. Every caller passes that
		// field, so the values are the same.
		VAlidationQuery ll = GenericDAO
				.getGenericwValidatonQry(
						Utils.getKeyValue("LOSS_ID_KEY"), this.piccode, pictype,
						id, programId);

		if (ll != null) {
			int result = ll.get_id();
			String msg = ll.get_meg();
			if (result == 1) {
				iv.setImageResource(R.drawable.actionred);
				tralertmsg.setVisibility(View.VISIBLE);
			} else {
				iv.setImageResource(R.drawable.tripgreen);
			}
		} else {

			iv.setVisibility(View.GONE);

		}

	}

	/**
	 * Indents by level before the name: level 0 adds 3 spaces, level 1 adds 8 spaces, any other
	 * level adds none. For example, level 1, "Hall" and size 4 give "        Hall{4}".
	 */
	private void labelarea(int arg2, TextView tv, int size) {

		int levelnum = _dArea.get(arg2).getLevelNum();
		String temp = "";
		String temp2 = "";
		if (levelnum == 0) {
			temp2 = "   ";
		} else if (levelnum == 1) {
			temp2 = "        ";
		}
		temp = temp2 + _dArea.get(arg2).get_area_nm();
		tv.setText(temp + "{" + size + "}");
	}

	/**
	 * Same label as labelarea without the indent, for example "Hall{4}".
	 */
	private void labelareal(int arg2, TextView tv, int size) {

		int levelnum = _dArea.get(arg2).getLevelNum();
		String temp = "";
		String temp2 = "";
		temp = temp2 + _dArea.get(arg2).get_area_nm();
		tv.setText(temp + "{" + size + "}");
	}

	/**
	 * Sets the label to the equipment display name at this position in temppic.
	 */
	private void labelareaeq(int arg2, TextView tv) {

		int levelnum = _dArea.get(arg2).getLevelNum();
		String temp = "";
		String temp2 = "";
		temp = temp2 + temppic.get(arg2).get_dname();
		tv.setText(temp);
	}

	/**
	 * Consumes the back key and sends it to moveBack; every other key returns false, so it is
	 * reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			moveBack();

			return true;
		}
		return false;

	}

	private void moveBack() {
		Utils.changeActivity(GuidelineArea.this, PictureGuideActivity.class);
	}

	/**
	 * Adds the areas of every level to temppic1 without clearing it first, so it extends whatever
	 * buildlv left there. It returns true on every path.
	 */
	private boolean idconchk(String _guids, String pictyp) {
		_alvl = GenericDAO.getDryLevels(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");
		if (_alvl != null && _alvl.size() > 0) {
			for (DryLevel level : _alvl) {
				AreaforPicture areapic = new AreaforPicture();
				ArrayList<AreaforPicture> darealist = GenericDAO
						.areaforPicture(level.get_guid_tx());
				for (AreaforPicture data : darealist) {
					temppic1.add(data);
				}

			}

			for (AreaforPicture data : temppic1) {
			}
			return true;
		}
		return true;
	}

	/**
	 * Holds the ENTITY extra. When it is empty, the lists are built from the loss's levels;
	 * otherwise the entity-specific queries are used. It is also forwarded on row clicks.
	 */
	String entitycode;

	/**
	 * Like idconchk, but it queries equipment directly by each level guid and appends to temppic
	 * without clearing it; it also returns true on every path.
	 */
	private boolean idconchk1(String _guids, String pictyp) {
		_alvl = GenericDAO.getDryLevels(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");
		if (_alvl != null && _alvl.size() > 0) {
			for (DryLevel level : _alvl) {
				AreaEquipmentforPicture areapic = new AreaEquipmentforPicture();
				ArrayList<AreaEquipmentforPicture> darealist = GenericDAO
						.areaEquipmentforPicture(level.get_guid_tx());
				for (AreaEquipmentforPicture data : darealist) {
					temppic.add(data);
				}

			}

			for (AreaEquipmentforPicture data : temppic) {
			}
			return true;
		}
		return true;
	}

}
