/*
 * An Android screen that lists losses from the local database, filtered by the search box and the
 * radio group, and downloads from the server when nothing local matches a long enough search.
 * buildList is the central refresh: the search box, the radio group and the checkbox all call it,
 * and it rebuilds the adapter and the count and legend views. The class also seeds floor-plan
 * rows. createFloorObjectIfRequired and createFacesForInnerWalls write FLOOROBJECT and
 * FLOOROBJECTPROPERTIES rows, and updateInsuranceContact fills the LOSS row. These three act on
 * whichever loss id is stored under LOSS_ID_KEY.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.ContactType;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.ui.CustomLossListAdapter;
import com.fenrotix.mitigationphone.ui.event.LossDownloadHandler;
import com.fenrotix.mitigationphone.ui.event.LossListActivityHandler;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LossListActivity extends Activity {
	private ListView _lvLossList;
	public RadioButton[] _rbCnts;
	HashMap<String, String> map = new HashMap<String, String>();
	private CustomLossListAdapter clossAdapter;
	public Button legend;
	private TableRow textrow;
	public Button _btnHome,img_search, _btnNewLoss,_btnBack;
	public ArrayList<Loss> _lossList;
	private EditText _etSrch;
	private RadioGroup rgrp;
	private CheckBox chkStatus;
	private TextView _tvCount,_tvCount1;
	private ImageView img_search1;

	/**
	 * Holds the result of the latest buildList query; each call replaces it, and the adapter shows
	 * this list.
	 */
	ArrayList<Loss> al= null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.losslist);

		_tvCount= (TextView) findViewById(R.id.TextViewCnt);
		_tvCount1= (TextView) findViewById(R.id.TextView01);

		_btnBack = (Button) findViewById(R.id.clmselectback); // back button
		_btnHome = (Button) findViewById(R.id.clmselecthome); // home button
		_btnNewLoss = (Button) findViewById(R.id.ButtonNewLoss);
		img_search=(Button) findViewById(R.id.imageView1);
		// Starts hidden; buildList shows it only when a non-empty search finds nothing locally.
		img_search.setVisibility(View.GONE);
		legend=(Button) findViewById(R.id.button19);
		legend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				legendpopup();
			}
		});
		img_search1=(ImageView) findViewById(R.id.imageView31);
		textrow=(TableRow) findViewById(R.id.TableRow01);
		// The button and the image both start the same server search using the current search
		// text.
		img_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchLossFromServer();
			}
		});
		img_search1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchLossFromServer();
			}
		});
        chkStatus=(CheckBox) findViewById(R.id.chkStatus);
        chkStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               buildList();
            }
        });
		LossListActivityHandler eventHandler = new LossListActivityHandler(this);
		_btnBack.setOnClickListener(eventHandler);
		_btnHome.setOnClickListener(eventHandler);
		_btnNewLoss.setOnClickListener(eventHandler);
		_lvLossList = (ListView) findViewById(R.id.lvLossList);
	   
		_etSrch = (EditText) findViewById(R.id.editTextSrch);
		// Each edit reruns the local query, so typing can also start a server download through
		// buildList's empty-result branch.
		_etSrch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				buildList();

			}
		});


		rgrp = (RadioGroup) findViewById(R.id.radioGroup1);
		rgrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Clearing the text fires afterTextChanged, which calls buildList once
						// with the new radio choice; the next line then builds the list a second
						// time.
						_etSrch.setText("");
						buildList();
					}
				});

		// If the first build throws, the activity closes at once and skips the focus setup below.
		try {
			buildList();

		} catch (Throwable e) {
			e.printStackTrace();
			this.finish();
			return;
		}
		// Moving focus to the back button keeps the search box from holding focus when the screen
		// opens.
		_btnBack.setFocusable(true);
		_btnBack.setFocusableInTouchMode(true);
		_btnBack.requestFocus();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter stays null until a query returns at least one loss, so there may be nothing
		// to refresh.
		if (clossAdapter != null) {
			clossAdapter.notifyDataSetChanged();
		}
	}
	
	//legend popup
	private void legendpopup() {
		Dialog dialog = new Dialog(LossListActivity.this);
		 // As with the activity, the title must be removed before the dialog's content is set.
		 dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.legend);
		 
		 dialog.getWindow().setGravity(Gravity.BOTTOM);
		 
		 WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		 
		 // wmlp is the window's own attributes object, so this animation applies to the dialog
		 // shown below.
		 wmlp.windowAnimations = R.style.DialogAnimation_2;
		 dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		 
		   dialog.show();
	}


	public void resetText() {
		_etSrch.setText("");
	}

	public void buildList() {
		String queryType=_etSrch.getText().toString();

		// The radioNe choice passes true to the DAO's status flag; every other choice passes
		// false.
		if (rgrp.getCheckedRadioButtonId() == R.id.radioNe)
		{
			al = GenericDAO.getLossListForMyLossWithExpStatusCheck(true, queryType);
		}
		else
		{
			al = GenericDAO.getLossListForMyLossWithExpStatusCheck(false, queryType);
		}
		if (al != null&& al.size() != 0) {

			img_search.setVisibility(View.GONE);
			_tvCount.setText(String.valueOf(al.size()));
			_tvCount.setVisibility(View.VISIBLE);
			_tvCount1.setVisibility(View.VISIBLE);
			legend.setVisibility(View.VISIBLE);
			textrow.setVisibility(View.GONE);
			
			// A new adapter is built on every refresh rather than updating the old one.
			clossAdapter = new CustomLossListAdapter(this,al);
			_lvLossList.setAdapter(clossAdapter);

		} else {
			
			img_search.setVisibility(View.GONE);
			_tvCount.setText("0");
			_tvCount.setVisibility(View.GONE);
			_tvCount1.setVisibility(View.GONE);
			textrow.setVisibility(View.GONE);
			legend.setVisibility(View.GONE);
			_lvLossList.setAdapter(null);
			// With 1 to 4 typed characters only the search button appears. At 5 or more, for
			// example "12345", the cached list in CachedInfo._vLosses is reset and the server
			// search starts at once.
			if (_etSrch.getText().toString().length()>0)	{
				
				if (_etSrch.getText().toString().length()>4) {
					CachedInfo._vLosses=new ArrayList<>();
					searchLossFromServer();
				}

				
				img_search.setVisibility(View.VISIBLE);
				
			}
			else {
				
				img_search.setVisibility(View.GONE);
			}

		}
	}
	
	private void searchLossFromServer() {
		// Without a connection the search does nothing and gives no feedback.
		if (InetConnectionUtils.isInetConnectionAvailable(this)) {
			// Only the search text is passed; the other three arguments are empty strings.
			LossDownloadHandler downloadHandler = new LossDownloadHandler(this,
					"", "", _etSrch.getText().toString(), "");
			downloadHandler.downloadLoss();
		}
	}

	/**
	 * Copies the loss's insurance-company contact name into LOSS.INSURANCE_NM, but only when the
	 * loss has no insurance company and a name was found. An existing value is therefore never
	 * overwritten.
	 */
	public void updateInsuranceContact() {
		// update insurance company
		String contactId = GenericDAO.getContactId(
				Utils.getKeyValue("LOSS_ID_KEY"), "Insurance Company");
		String contactName = "";
		// If no contact exists, get(0) throws; the exception is printed and contactName stays
		// empty, so no update is written.
		try {
			contactName = ((Contact) GenericDAO
					.getContacts(contactId, ContactType.InsuranceCompany)
					.get(0)).get_contact_nm();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (StringUtil.isEmpty(GenericDAO.getLoss(
				Utils.getKeyValue("LOSS_ID_KEY"), "1").get_insurancecompany())
				&& !StringUtil.isEmpty(contactName)) {
			ContentValues cv = new ContentValues();
			cv.put("INSURANCE_NM", contactName);
			// Update failures are swallowed silently.
			try {
				DBInitializer
						.getDbHelper()
						.updateRow("LOSS", cv, "GUID_TX=?",
								Utils.getKeyValue("LOSS_ID_KEY"));
			} catch (Throwable e) {

			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK and HOME both return to HomeDrawerActivity.
		// Other keys return false so default handling still applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.changeActivity(this, HomeDrawerActivity.class);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Utils.changeActivity(this, HomeDrawerActivity.class);
			return true;
		}

		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Walks every dry level of the current loss. Each area with zero walls gets default wall,
	 * floor and ceiling objects from createFloorObject.
	 */
	public void createFloorObjectIfRequired() {
		ArrayList<DryLevel> levels = GenericDAO.getDryLevels(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");
		for (DryLevel l : levels) {
			String floorId = l.get_guid_tx();
			ArrayList<DryArea> areas = GenericDAO.getDryAreasForMM(l
					.get_guid_tx());
			for (DryArea area : areas) {
				int wallCount = GenericDAO.getWallCountForArea(area
						.get_guid_tx());
				if (wallCount == 0) {
					createFloorObject(area.get_guid_tx(), floorId);
				}
			}
		}
	}

	// Adds two faces to every partition wall that has no child objects yet
	public void createFacesForInnerWalls() {

		ArrayList<DryLevel> levels = GenericDAO.getDryLevels(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");

		for (DryLevel l : levels) {

			ArrayList<DryArea> areas = GenericDAO.getDryAreasForMM(l
					.get_guid_tx());

			for (DryArea da : areas) {
				// A row counts as active when ACTIVE is '1', 'true' in any case, or NULL. The same
				// rule is used for the child query below.
				String sql = "SELECT UNIQUEID,NAME FROM FLOOROBJECT WHERE PARENTID=? AND (ACTIVE='1' OR UPPER(ACTIVE)='TRUE' OR ACTIVE IS NULL) and TYPE='PartitionWall'";
				Cursor cur = null;
				Cursor cursor2 = null;
				try {
					DBHelper dbh = DBInitializer.getDbHelper();
					cur = dbh.getWritableDatabase().rawQuery(sql,
							new String[] { da.get_guid_tx() });
					while (cur.moveToNext()) {
						// i is reset for each wall. The pre-increment in the name makes the two
						// faces "<wall>-Face1" and "<wall>-Face2".
						int i = 0;
						String wallId = cur.getString(0);
						String wallName = cur.getString(1);
						String sql2 = "SELECT * FROM FLOOROBJECT WHERE PARENTID=? and (active='1' or upper(active)='TRUE' OR ACTIVE IS NULL) ORDER BY Name";
						try {
							cursor2 = dbh.getReadableDatabase().rawQuery(sql2,
									new String[] { wallId });
						} catch (Throwable e) {
							// If the child query fails, this wall is skipped and gets no faces.
							continue;
						}
						try {
							// Faces are added only when the wall has no active children. A second
							// run therefore does not duplicate them.
							if (!cursor2.moveToNext()) {
								while (i < 2) {
									ContentValues cv1 = new ContentValues();
									String faceId = StringUtil.getGuid();
									cv1.put("UNIQUEID", faceId);
									cv1.put("NAME", wallName + "-Face" + ++i);
									cv1.put("DESCRIPTION", "");
									cv1.put("LEFTVALUE", "0.0");
									cv1.put("TOPVALUE", "0.0");
									cv1.put("WIDTH", "0.0");
									cv1.put("HEIGHT", "0.0");
									cv1.put("TYPE", "MoistureArea");
									cv1.put("PARENTID", wallId);
									cv1.put("FLOORID", l.get_guid_tx());
									cv1.put("LENGTH", "0.0");
									cv1.put("ACTIVE", "1");
									try {
										dbh.insertRow("FLOOROBJECT", cv1);
									} catch (Throwable e) {
										e.printStackTrace();
									}
									// Each face gets an AreaIndex property with an empty value.
									// The property is written even if the face insert failed.
									createFloorObjectProperties("", faceId,
											l.get_guid_tx());
								}
							}
						} catch (Throwable e) {
						}
						if (cursor2 != null) {
							cursor2.close();
						}
					}
					// cur is closed on both the normal path and the error path; cursor2 is closed
					// after each wall.
					if (cur != null) {
						cur.close();
					}
				} catch (Throwable e) {
					if (cur != null) {
						cur.close();
					}
				}
			}
		}
	}

	private void createFloorObject(String areaId, String floorId) {
		Cursor cursor = null;
		try {
			DBHelper db = DBInitializer.getDbHelper();
			// Counts the walls of the floor's IrregularShape object. If no such object exists, the
			// subquery yields NULL, the comparison matches nothing, and the count is 0.
			String query = "SELECT COUNT(*) FROM FLOOROBJECTWALLS WHERE PARENTID=(SELECT UNIQUEID FROM FLOOROBJECT WHERE FLOORID=? AND type='IrregularShape')";
			cursor = db.getWritableDatabase().rawQuery(query,
					new String[] { floorId });
			// COUNT(*) always returns one row. Floor and Ceiling are therefore created even when
			// the wall count is 0.
			if (cursor.moveToNext()) {
				int wallCount = cursor.getInt(0);
				// For example, 4 walls give Wall1 to Wall4 with AreaIndex 1 to 4, then Floor with
				// index 0 and Ceiling with index -1.
				for (int i = 0; i < wallCount; i++) {
					String name = "Wall" + (i + 1);
					String wallId = createFloorArea(areaId, floorId, name,
							"MoistureArea");
					createFloorObjectProperties(String.valueOf((i + 1)),
							wallId, floorId);
				}
				String floorObjectId = createFloorArea(areaId, floorId,
						"Floor", "MoistureArea");
				createFloorObjectProperties("0", floorObjectId, floorId);
				floorObjectId = createFloorArea(areaId, floorId, "Ceiling",
						"MoistureArea");
				createFloorObjectProperties("-1", floorObjectId, floorId);
			}
		} catch (Throwable e) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Writes one active AreaIndex property row linking a floor object, given by parentId, to its
	 * floor.
	 */
	private void createFloorObjectProperties(String areaIndex, String parentId,
			String floorId) {
		DBHelper db = DBInitializer.getDbHelper();
		ContentValues cv = new ContentValues();
		cv.put("ParentId", parentId);
		cv.put("FloorId", floorId);
		cv.put("PropertyName", "AreaIndex");
		cv.put("PropertyValue", areaIndex);
		cv.put("Active", "1");
		try {
			db.insertRow("FLOOROBJECTPROPERTIES", cv);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts an active FLOOROBJECT row with zeroed geometry under the given area. It returns the
	 * generated id even when the insert fails, so callers may attach properties to a missing row.
	 */
	private String createFloorArea(String areaId, String floorId, String name,
			String type) {
		String uniqueId = StringUtil.getGuid();
		DBHelper db = DBInitializer.getDbHelper();
		ContentValues cv = new ContentValues();
		cv.put("UNIQUEID", uniqueId);
		cv.put("NAME", name);
		cv.put("DESCRIPTION", "");
		cv.put("LEFTVALUE", "0.0");
		cv.put("TOPVALUE", "0.0");
		cv.put("WIDTH", "0.0");
		cv.put("HEIGHT", "0.0");
		cv.put("TYPE", type);
		cv.put("PARENTID", areaId);
		cv.put("FLOORID", floorId);
		cv.put("LENGTH", "0.0");
		cv.put("ACTIVE", "1");
		try {
			db.insertRow("FLOOROBJECT", cv);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return uniqueId;
	}
}
