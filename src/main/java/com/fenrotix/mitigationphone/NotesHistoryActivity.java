/*
 * Shows the saved notes for one category key as a list of dates and note texts, and lets the user
 * edit or soft-delete a note. onCreate reads the key and screen context from the launching intent.
 * With no key it switches to the picture category screen; otherwise it builds the list and wires
 * the navigation buttons. Tapping a row stores its position and decoded text in the shared fields
 * _selectedPos and _text, which the options dialog, edit popup and delete confirmation read later,
 * so every edit or delete depends on a prior row tap. Edits come back through textChanged, which
 * updates the PAD_INFORMATION row, then either queues an export record or flags the loss as
 * changed, and rebuilds the list.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenrotix.mitigationphone.beans.NotesManager;
import com.fenrotix.mitigationphone.beans.PadInformation;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.ui.NotesPopupDialog;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Receives edited note text from NotesPopupDialog through its OnTextChangedListener callback.
 */
public class NotesHistoryActivity extends Activity implements
		NotesPopupDialog.OnTextChangedListener {

	/**
	 * Context values copied from the launching intent and passed back unchanged when the back key
	 * returns to the loss notes screen.
	 */
	public String _dlGuid, _areaGuid, _areaName, _areaType, _fromScreen;
	private String _chamberGuid, _chamberIdNb, _key, _text;
	private ImageButton _btnNext, _btnWkFlow, _btnClose,_btnHome;
	/**
	 * When null, Next falls back to the pricing tab and Close falls back to the picture category
	 * screen.
	 */
	private Class _nextClass, _prevClass;
	private ListView _lShowNotesHistory;
	private SimpleAdapter notesHistory ;
    /**
     * Index into alPadInfo, set by the row click listener and read by the edit, delete and save
     * paths.
     */
    private int _selectedPos ;
	/**
	 * Filled in the same order as the adapter rows, so a list position indexes this list directly.
	 */
	ArrayList<PadInformation> alPadInfo;
	private ArrayList<WorkGroupItems> _alWgItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			// Missing extras throw here and are caught, leaving _key null, which sends the user to
			// the category picker below.
			_key = getIntent().getExtras().getString("key");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The context extras are read in their own try, so a failure here does not undo the key
		// already read.
		try {
			_dlGuid = getIntent().getExtras().getString("levelGuid");
			_areaGuid = getIntent().getExtras().getString("areaGuid");
			_areaName = getIntent().getExtras().getString("areaName");
			_areaType = getIntent().getExtras().getString("areaType");
			_fromScreen = getIntent().getExtras().getString("fromScreen");
			_chamberGuid = getIntent().getExtras().getString("chamberid");
			_chamberIdNb = getIntent().getExtras().getString("chamberidnb");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With an empty key no layout is set; the activity only switches screens.
		if (StringUtil.isEmpty(_key)) {
         Utils.changeActivity(this, PicCategorySelectActivity.class);
		}else{

		setContentView(R.layout.noteshistory);
		setTitle(CachedInfo._lossName);
		Utils.scrollTitle(this);
		_lShowNotesHistory = (ListView) findViewById(R.id.ListNotesHistory);
		

		GenericDAO.getNoteMacro("LOSS_LOSSNOTE");

		// Must run after the ListView is found, because buildNotesList sets its adapter and click
		// listener on it.
		buildNotesList();

		// Button NEXT..
		_btnNext = (ImageButton) findViewById(R.id.Button01);
		_btnNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (_nextClass == null) {
					Utils.changeActivity(NotesHistoryActivity.this,
							PricingTabActivity.class);
				} else {
					Utils.changeActivity(NotesHistoryActivity.this, _nextClass);
				}

			}
		});

		// Button for WorkFlow Dialog box menu
		_btnWkFlow = (ImageButton) findViewById(R.id.Button02);
		_btnWkFlow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				WorkflowDialog _Dialog = new WorkflowDialog(
						NotesHistoryActivity.this);
				_Dialog.show();

			}
		});

		// Button Close
		_btnClose = (ImageButton) findViewById(R.id.ButtonClose);
		_btnClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (_prevClass == null) {
                    Utils.changeActivity(NotesHistoryActivity.this,
                            PicCategorySelectActivity.class);
				} else {
					Utils.changeActivity(NotesHistoryActivity.this, _prevClass);
				}

			}
		});
		_btnHome = (ImageButton) findViewById(R.id.ButtonHome);
		_btnHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Utils.changeActivity(NotesHistoryActivity.this,
						HomeDrawerActivity.class);

			}
		});

	}
	}
   EditText _etNotes ;
    /**
     * Saves edited text for the row at _selectedPos with a raw UPDATE bound to the row GUID, then
     * either queues an export record or flags the loss as changed. Any failure is swallowed and
     * the list is still rebuilt.
     */
    public void getDialogValue(String value) {

        PadInformation padInfo = alPadInfo.get(_selectedPos);

        StringBuilder sb = new StringBuilder();
        /*********************************
         * Create Update String
         *********************************/

        // single quotes are doubled so the note text stays inside the SQL literal
        sb.append("UPDATE ").append("PAD_INFORMATION").append(" SET ")
                .append("DESC_TX='"+(value == null ? null : value.replace("'", "''"))+"'").append(" WHERE GUID_TX=?");

        DBHelper dbUtil = DBInitializer.getDbHelper();


        /*********************************
         * Persist into database
         *********************************/
        try {
            dbUtil.tryExecute(sb.toString(), padInfo.get_guid());



            // Carries the full row, because the export record needs every column, not just the
            // changed text.
            ContentValues map = new ContentValues();
            map.put("GUID_TX", padInfo.get_guid());

            map.put("PARENT_ID_NB",
                    padInfo.get_lossGuid());

            map.put("NM",
                    padInfo.get_categoryDescription());
            map.put("DESC_TX", value);
            map.put("TYPE",
                    padInfo.get_categoryType());
            map.put("CREATION_USER_ID",
                    padInfo.get_createdByUserId());
            map.put("CREATION_DT",padInfo.get_createdOnDate());
            map.put("ACTIVE", "1");
            map.put("SENDTOXACT", "true");
            // Losses not created on the device get an export record for this row; device-created
            // losses only get their changed flag set to "1".
            if(!GenericDAO.lossCreatedOnDevice()){
                createPadInfoExportTabRecord(map);
            }else {
                GenericDAO.updateLossChangedStatus("1");
            }
            URLDecoder.decode(value,Constants.DEFAULT_ENCODING);

        } catch (Throwable t) {

        }

        buildNotesList();




	}

    /**
     * Wraps the row's columns in the export XML header and footer for the PAD_INFORMATION table
     * under its LOSS parent, and stores the result in the export table. Only the columns copied
     * below reach the export, so SENDTOXACT and UPDATE_USER_ID in the input map are left out.
     */
    private void createPadInfoExportTabRecord(ContentValues map){
        StringBuilder sb = new StringBuilder();
        final String serverTabName = "PAD_INFORMATION";

        sb.append(StringUtil.getExportXmlHeaderPart("LOSS",
                "Guid_tx", serverTabName, "Guid_tx", "PARENT_ID_NB",
                "PARENT_ID_NB", "Guid_Tx", ""));

        HashMap<String,String> _map = new HashMap<String,String>();

        _map.put("GUID_TX",StringUtil.toString(map.get("GUID_TX")));
        _map.put("PARENT_ID_NB",StringUtil.toString(map.get("PARENT_ID_NB")));
        _map.put("NM",StringUtil.toString(map.get("NM")));

        // Plus signs in the note are exported as %20, so "a+b" is stored as "a%20b". An empty
        // description is exported as an empty string.
        if(!StringUtil.isEmpty(map.get("DESC_TX").toString())){
            String desc_tx = map.get("DESC_TX").toString();
            try {
                desc_tx = desc_tx.replaceAll("\\+","%20");
            }catch(Throwable t){

            }

            _map.put("DESC_TX",desc_tx);
        }else {
            _map.put("DESC_TX","");
        }

        _map.put("TYPE",StringUtil.toString(map.get("TYPE")));
        _map.put("CREATION_USER_ID",StringUtil.toString(map.get("CREATION_USER_ID")));
        _map.put("CREATION_DT",StringUtil.toString(map.get("CREATION_DT")));
        _map.put("ACTIVE",StringUtil.toString(map.get("ACTIVE")));

        StringUtil.appendToStringBuffer(_map,sb);
        sb.append(StringUtil.getExportXmlFooterPart());
        GenericDAO.storeInExportTab(sb.toString());
    }

    /**
     * Reloads the notes for _key, maps each note to a row1 date and a row2 text, replaces the
     * adapter, and registers the row click listener again.
     */
    private void buildNotesList() {
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> mapRec;

		alPadInfo = NotesManager.getMicaNotesByCategory(_key);
		for (PadInformation padInfo : alPadInfo) {
			mapRec = new HashMap<String, String>();

			// Dashes become slashes and the T separator becomes a space, so the stored timestamp
			// can be parsed and then reformatted for display.
			mapRec.put(
					"row1",
					StringUtil.formatDateInDoDigitYears(StringUtil
							.parseStringDate(padInfo.get_createdOnDate()
									.replaceAll("-", "/").replaceAll("T", " "))));
			// If a description is null, replaceAll throws, the error is caught, and _text keeps
			// whatever value it last held.
			try {
				_text = padInfo.get_description();
				// For display, plus signs become spaces and the entities become angle brackets, so
				// "a+&lt;b&gt;" shows as "a <b>".
				_text = _text.replaceAll("\\+", " ");
				_text = _text.replaceAll("&lt;", "<");
				_text = _text.replaceAll("&gt;", ">");
			}catch(Throwable t){
				t.printStackTrace();
			}
			mapRec.put("row2", _text);
			mylist.add(mapRec);
		}

		// The keys row1 and row2 feed the date and note text views of each two-line row.
		notesHistory = new SimpleAdapter(this, mylist,R.layout.notes_history_twoline_row, new String[] { "row1", "row2" }, new int[] {
						R.id.TextViewdate, R.id.TextViewnotes });
		_lShowNotesHistory.setAdapter(notesHistory);

		// Remembers the tapped position and decodes the stored text for editing: %20 becomes a
		// space, %26 becomes '&', and &lt; and &gt; become angle brackets. For example,
		// "a%20%26%20b" becomes "a & b".
		_lShowNotesHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				_selectedPos = position;
				_text = alPadInfo.get(position).get_description();
                _text = _text.replaceAll("%20"," ");
                _text = _text.replaceAll("%26","&");
				_text = _text.replaceAll("&lt;", "<");
				_text = _text.replaceAll("&gt;", ">");
				// The dialog opened here reads _text and _selectedPos, so both must be set before
				// it is shown.
				NotesHistoryActivity.this.showOptionsDialog();
				
			}
		});
	}
	
	/**
	 * Choice 0 opens the edit popup prefilled with _text, with this activity as listener so the
	 * saved text comes back through textChanged. Choice 1 asks for delete confirmation.
	 */
	private void showOptionsDialog(){
		String options[]={"Edit","Delete"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					String note = NotesHistoryActivity.this._text;

                    NotesPopupDialog _Dialog = new NotesPopupDialog(
                            NotesHistoryActivity.this, NotesHistoryActivity.this,
                            note);
                    _Dialog.show();
					break;
				case 1:
					NotesHistoryActivity.this.showDeleteConfirmationDialog();
					break;

				default:
					break;
				}
				
			}
		});
		
		builder.show();
	}
	
	/**
	 * Yes deletes the selected note and rebuilds the list; No only closes the dialog.
	 */
	private void showDeleteConfirmationDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Messages.DEL_LOSS_NOTES);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

                deleteNotes();

                NotesHistoryActivity.this.buildNotesList();
			}
		});
		builder.setNegativeButton("No", null);
		builder.show();
	}
    /**
     * Soft delete: the row stays in PAD_INFORMATION with ACTIVE set to '0'. Unlike an edit, no
     * export record is queued and no changed flag is set. Errors are swallowed.
     */
    private void deleteNotes(){
        String guid = alPadInfo.get(_selectedPos).get_guid();
        StringBuilder sb = new StringBuilder() ;
        sb.append("UPDATE PAD_INFORMATION SET ACTIVE='0' WHERE GUID_TX=?") ;
        try{
            DBHelper dbUtil = DBInitializer.getDbHelper();
            dbUtil.tryExecute(sb.toString(),guid);
        }catch(Throwable t){

        }

    }
	/**
	 * Back returns to the loss notes screen. When fromScreen is set, it restarts that screen with
	 * all the context extras plus log and id and finishes this one. The back key is consumed;
	 * every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!StringUtil.isEmpty(_fromScreen)) {
				Intent _changeActivity = new Intent(NotesHistoryActivity.this,
						LossNotesActivity.class);

				_changeActivity.putExtra("log", "os");
				_changeActivity.putExtra("id",
						GenericDAO.getOutsideGuid("O"));
				_changeActivity.putExtra("levelGuid", _dlGuid);
				_changeActivity.putExtra("areaGuid", _areaGuid);
				_changeActivity.putExtra("areaName", _areaName);
				_changeActivity.putExtra("areaType", _areaType);
				_changeActivity.putExtra("fromScreen", _fromScreen);
				_changeActivity.putExtra("chamberid", _chamberGuid);
				_changeActivity.putExtra("chamberidnb", _chamberIdNb);
				startActivity(_changeActivity);
				NotesHistoryActivity.this.finish();
			} else {
				Utils.changeActivity(NotesHistoryActivity.this, LossNotesActivity.class);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void textChanged(ContentValues map , String tableNm , String guid ,
							DBHelper _myUtil , String whereClause , int flag1 , int flag2 ,
							String devKey){
	}

	/**
	 * Popup callback for an edit. It updates DESC_TX, UPDATE_USER_ID and UPDATE_DT on the selected
	 * row, then either queues an export record or flags the loss as changed, as getDialogValue
	 * does. Failures are swallowed and the list is always rebuilt.
	 */
	@Override
	public void textChanged(String value) {
		PadInformation padInfo = alPadInfo.get(_selectedPos) ;

        DBHelper _myUtil = DBInitializer.getDbHelper();

		ContentValues map = new ContentValues();
		map.put("DESC_TX",value);
		map.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);

        // The current time, formatted by StringUtil, becomes the row's UPDATE_DT.
        long currentMillis = Calendar.getInstance().getTimeInMillis();

        StringUtil.formatDate(currentMillis) ;

        map.put("UPDATE_DT",StringUtil.formatDate(currentMillis));

		try {

			_myUtil.updateRow(
                    "PAD_INFORMATION",
					map,"GUID_TX" + "=?",
                    padInfo.get_guid());


            ContentValues __map = new ContentValues();
            __map.put("GUID_TX", padInfo.get_guid());
            __map.put("PARENT_ID_NB", padInfo.get_lossGuid());
            __map.put("NM", padInfo.get_categoryDescription());
            __map.put("DESC_TX", value);
            __map.put("TYPE",padInfo.get_categoryType());
            __map.put("CREATION_USER_ID", padInfo.get_createdByUserId());
            __map.put("CREATION_DT",padInfo.get_createdOnDate());
            __map.put("UPDATE_USER_ID",padInfo.get_createdByUserId());
            __map.put("ACTIVE", "1");

            if(!GenericDAO.lossCreatedOnDevice()){
                createPadInfoExportTabRecord(__map);
            }else {
                GenericDAO.updateLossChangedStatus("1");
            }

		} catch (Throwable t) {
		}
		buildNotesList();
	}
}
