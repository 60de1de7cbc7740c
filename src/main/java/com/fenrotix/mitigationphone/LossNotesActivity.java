/*
 * Shows the notes recorded for the current loss, filtered by a category spinner, and lets the user
 * open a new-note screen, edit notes in a popup, delete notes and navigate through the workflow.
 * onCreate first picks the category picklist code from the loss type. It then binds the views in
 * initialize, builds the spinner in setAdapter and wires the listeners. A spinner selection calls
 * setListAdapter, which reloads the sectioned list for that category key. Edits come back through
 * textChanged, and deletions come back through the confirmation dialog; both write through
 * NotesManager and then reload the list with _selectedKey.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.Note;
import com.fenrotix.mitigationphone.beans.NotesManager;
import com.fenrotix.mitigationphone.beans.PadInformation;
import com.fenrotix.mitigationphone.beans.ProAssistEventFlowState;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.NotesPopupDialog;
import com.fenrotix.mitigationphone.ui.Sectionizer;
import com.fenrotix.mitigationphone.ui.SimpleSectionAdapter;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.NotesUtil;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the NotesPopupDialog listener, so that edits made in the popup opened from a list row
 * come back here through textChanged.
 */
public class LossNotesActivity extends Activity implements NotesPopupDialog.OnTextChangedListener1 {

    private ImageButton _btnback, _btnTrip;
    private TextView _tvMsg;
    private Button _btnClose, _btnNext, _btnWkFlow, _btnMacro,
            _btnSave, _btnHome, _btnNew;
    private EditText _etNewNotes;
    private Spinner _spinNotesCategory;
    /**
     * Display labels for the spinner, kept in step with _keys by index. Index 0 is always the
     * all-categories label.
     */
    private String[] _items;
    /**
     * Category keys that match _items by position, so a spinner position resolves to the key it
     * shows.
     */
    private ArrayList<String> _keys;
    private ListView _lvSavedNotesList;
    private ImageView _ivdel, _ivSpToTxt;
    private CheckBox _cbSendToXa, _cbPublic;
    private Class _prevClass, _nextClass;
    private TableRow _trCbPanel;
    private LinearLayout footer;
    private String[] _ntsMacroData;
    private ImageView _ivedit;
    private TextView ttext;
    /**
     * Key of the category whose notes are listed now. It is reused for every reload after a save,
     * a delete or an edit.
     */
    private String _selectedKey;
    /**
     * Localized all-categories label. It doubles as a key, and setListAdapter compares against it
     * to load every category at once.
     */
    private String _allCategories;
    /**
     * Stays empty unless the loss is ClaimConnect or Xa data. This value picks which category set
     * NotesManager returns.
     */
    String picklistCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lossnotesview);

        boolean isClaimConnectDataAvailable = GenericDAO
                .isClaimConnect(Utils.getKeyValue("LOSS_ID_KEY"));
        boolean isXactDataAvailable = GenericDAO
                .isXaLoss(Utils.getKeyValue("LOSS_ID_KEY"));
        // ClaimConnect is checked first, so a loss that both checks accept gets "XN".
        if (isClaimConnectDataAvailable)
            picklistCode = "XN";
        else if (isXactDataAvailable)
            picklistCode = "SYMBILITY";
        // initialize must run before setAdapter, because setAdapter reads _allCategories and the
        // spinner, and both are set in initialize.
        initialize();
        setAdapter();
        attachListener();
        // attachListener has already registered Button_OnClick on these buttons. Each
        // setOnClickListener call here replaces it, so for these five buttons only the lambdas
        // below run.
        this._btnWkFlow.setOnClickListener(view -> new WorkflowDialog(LossNotesActivity.this).show());
        this._btnTrip.setOnClickListener(view -> Utils.changeActivity2(LossNotesActivity.this, TripSelectActivity.class));
        this._btnClose.setOnClickListener(view -> {
            if (_prevClass == null) {
                Utils.changeActivity2(LossNotesActivity.this,
                        PicCategorySelectActivity.class);
            } else {
                Utils.changeActivity2(LossNotesActivity.this, _prevClass);
            }
        });
        // The target is chosen by testing _prevClass: null opens ReadingTabActivity, and anything
        // else opens _nextClass.
        this._btnNext.setOnClickListener(view -> {
            if (_prevClass == null) {
                Utils.changeActivity(LossNotesActivity.this,
                        ReadingTabActivity.class);
            } else {
                Utils.changeActivity(LossNotesActivity.this, _nextClass);
            }
        });

        this._btnHome.setOnClickListener(view -> Utils.changeActivity(LossNotesActivity.this, HomeDrawerActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the spinner every time the screen returns to the foreground, so the data icons
        // reflect notes added in EditnotesActivity.
        setAdapter();
    }

    /**
     * Replaces the list adapter with the notes for key. When nothing matches, it clears the
     * adapter and shows the empty message. The New button is hidden for all categories, and for a
     * single category loadNotesByCategory decides.
     */
    public void setListAdapter(String key) {
        ArrayList<Note> allNotes = new ArrayList<Note>();
        this._selectedKey = key;

        if (this._allCategories.equalsIgnoreCase(key)) {
            this._btnNew.setVisibility(View.GONE);
            allNotes = getAllNotes();
        } else {
            loadNotesByCategory(allNotes, key);
        }

        if (!allNotes.isEmpty()) {
            // The row adapter is wrapped in SimpleSectionAdapter, which uses DistanceSectionizer
            // to insert section_header rows titled with each note's category description.
            CityAdapter adapter = new CityAdapter(this,
                    R.layout.list_item_notes, allNotes);
            SimpleSectionAdapter<Note> mSectionAdapter;
            DistanceSectionizer sectionizer = new DistanceSectionizer();
            mSectionAdapter = new SimpleSectionAdapter<Note>(this, adapter,
                    R.layout.section_header, R.id.title, sectionizer);

            this._lvSavedNotesList.setAdapter(mSectionAdapter);
            this._tvMsg.setVisibility(View.GONE);
        } else {
            this._lvSavedNotesList.setAdapter(null);
            this._tvMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On Yes, marks the note inactive by its guid and touches the loss timestamp. It then reloads
     * both the list and the spinner, so the category icon disappears once a category's last note
     * is gone.
     */
    private void showDeleteConfirmationDialog(final String noteCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Messages.DEL_LOSS_NOTES).setPositiveButton("Yes",
                (dialogInterface, i) -> {
                    NotesManager.markMicaNoteInactive(noteCode);
                    Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                    setListAdapter(_selectedKey);
                    setAdapter();
                }).setNegativeButton("No", null);
        AlertDialog alert = builder.create();
        // The dialog slides in with DialogAnimation_2 and is anchored to the bottom of the screen.
        // This must be set before show().
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        alert.getWindow().setGravity(Gravity.BOTTOM);
        alert.show();
    }

    /**
     * Gathers notes across every category. Internal notes come first and external notes follow.
     */
    private ArrayList<Note> getAllNotes() {
        ArrayList<Pair<String, String>> keyDescPairs = NotesManager.getNotesCategories(picklistCode);

        // When the picklist returns no categories, the built-in default categories are used, so
        // the all-categories view is never queried with an empty key set.
        if (keyDescPairs.isEmpty()) { // load default
            keyDescPairs.addAll(NotesUtil.extractDefaultNotesCategories());
        }

        // Only the keys (pair.first) are passed on. For example, pairs (A,"Alpha"),(B,"Beta")
        // become {"A","B"}.
        String[] packedNotesIds = new String[keyDescPairs.size()];
        int i = 0;
        for (Pair<String, String> pair : keyDescPairs) {
            packedNotesIds[i] = pair.first;
            i++;
        }

        ArrayList<Note> result = new ArrayList<Note>();
        ArrayList<PadInformation> info = NotesManager.getMicaNotesByCategories(packedNotesIds);
        result.addAll(info);
        result.addAll(NotesManager.getExternalNotesByCategories(packedNotesIds));
        return result;
    }

    /**
     * Appends into the caller's list rather than returning one. External categories hide the New
     * button, because new notes can only be created for internal categories.
     */
    private void loadNotesByCategory(ArrayList<Note> manageNotes, String key) {
        if (NotesManager.isExternalNoteCategory(key)) {
            this._btnNew.setVisibility(View.GONE);
            manageNotes.addAll(NotesManager.getExternalNotesByCategory(key));
        } else {
            this._btnNew.setVisibility(View.VISIBLE);
            manageNotes.addAll(NotesManager.getMicaNotesByCategory(key));
        }
    }

    /**
     * Builds _keys and _items in parallel, with the all-categories entry at index 0 ahead of the
     * picklist. For example, pairs (A,"Alpha"),(B,"Beta") give _keys [All,A,B] and _items
     * [All,Alpha,Beta], so spinner position 2 maps to key B.
     */
    private void setAdapter() {
        ArrayList<Pair<String, String>> keyDescPairs = NotesManager.getNotesCategories(picklistCode);
        if (keyDescPairs.isEmpty()) // load default
            keyDescPairs.addAll(NotesUtil.extractDefaultNotesCategories());
        this._keys = new ArrayList<String>();
        this._keys.add(this._allCategories);

        this._items = new String[keyDescPairs.size() + 1];
        this._items[0] = this._allCategories;
        int i = 1;
        for (Pair<String, String> pair : keyDescPairs) {
            this._keys.add(pair.first);
            this._items[i] = pair.second;
            i++;
        }

        IconicAdapter adapter = new IconicAdapter(this,
                R.layout.spinnerrow, this._items);
        this._spinNotesCategory.setAdapter(adapter);
        // Drop-down rows still come from IconicAdapter.getDropDownView. This resource is only the
        // fallback layout that ArrayAdapter records.
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
    }

    /**
     * Also fills the title with the loss number, read from GenericDAO for the current loss id.
     */
    private void attachListener() {
        this._btnNew.setOnClickListener(Button_OnClick);
        this._btnSave.setOnClickListener(Button_OnClick);
        this._btnClose.setOnClickListener(Button_OnClick);
        this._btnHome.setOnClickListener(Button_OnClick);
        this._btnNext.setOnClickListener(Button_OnClick);
        this._btnWkFlow.setOnClickListener(Button_OnClick);
        this._btnTrip.setOnClickListener(Button_OnClick);
        ttext = (TextView) findViewById(R.id.textView1);
        String lossNo = StringUtil.toString(GenericDAO.getLoss(
                Utils.getKeyValue("LOSS_ID_KEY"), "1").get_loss_nm());
        ttext.setText(getString(R.string.notes) + " ( Loss# " + lossNo + " )");

        this._spinNotesCategory
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View view,
                                               int position, long id) {
                        // The position indexes _keys directly, which relies on _keys being rebuilt
                        // together with the adapter in setAdapter.
                        String key = _keys.get(position);
                        setListAdapter(key);
                        _selectedKey = key;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Registered only on _ivSpToTxt in initialize, so the speech branch is the one it reaches from
     * this wiring.
     */
    private View.OnClickListener Image_OnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == _btnClose) {

                if (_prevClass == null) {
                    Utils.changeActivity2(LossNotesActivity.this,
                            PicCategorySelectActivity.class);
                } else {
                    Utils.changeActivity2(LossNotesActivity.this, _prevClass);
                }
            } else if (v == _btnHome) {
                Utils.changeActivity(LossNotesActivity.this, HomeDrawerActivity.class);
            } else if (v == _btnNext) {
                // When _nextClass is null, this path opens PricingTabActivity.
                if (_nextClass == null) {
                    Utils.changeActivity(LossNotesActivity.this,
                            PricingTabActivity.class);
                } else {
                    Utils.changeActivity(LossNotesActivity.this, _nextClass);
                }
            } else if (v == _ivSpToTxt) {
                startSpeechRecognition();
            } else {
                new WorkflowDialog(LossNotesActivity.this).show();

            }
        }
    };

    /**
     * Asks for free-form US English recognition under request code 1. If no activity can handle
     * the intent, startActivityForResult throws, and the user sees a toast instead.
     */
    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Opps! Your device doesn't support Speech to Text",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any successful result is accepted without checking requestCode. The first entry of
        // EXTRA_RESULTS replaces the editor text, because recognizers order candidates with the
        // best match first.
        if (resultCode == RESULT_OK && null != intent) {
            ArrayList<String> text = intent
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!text.isEmpty()) {
                this._etNewNotes.setText(text.get(0));
            }
        }
    }

    /**
     * After the later lambdas in onCreate replace the others, this listener still handles _btnNew
     * and _btnSave.
     */
    private View.OnClickListener Button_OnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == _btnNew) {
                Intent intent = new Intent(LossNotesActivity.this,
                        EditnotesActivity.class);
                // EditnotesActivity receives the selected category key under "_keys" and its
                // display label under "name".
                intent.putExtra("_keys", _selectedKey);
                intent.putExtra("name", _spinNotesCategory.getSelectedItem()
                        .toString());
                startActivity(intent);
            } else {
                // Save reloads the list and the spinner. It then resets the editor: the text is
                // cleared, the checkbox panel and macro button are hidden, and the keyboard is
                // closed.
                setListAdapter(_selectedKey);
                setAdapter();

                _etNewNotes.setText("");
                _trCbPanel.setVisibility(View.GONE);
                Utils.closeKeyBoard(LossNotesActivity.this, _btnSave);
                _btnMacro.setVisibility(View.GONE);
            }
        }
    };

    private void initialize() {
        this._btnClose = (Button) findViewById(R.id._btnClose1);
        this._btnHome = (Button) findViewById(R.id.ButtonHome1);
        this._btnNext = (Button) findViewById(R.id.ButtonNext);

        _btnWkFlow = (Button) findViewById(R.id.Button021);
        _btnTrip = (ImageButton) findViewById(R.id.imageButton13);
        this._btnback = (ImageButton) findViewById(R.id.back);
        // The on-screen back arrow and the hardware back key both go through moveBack.
        this._btnback.setOnClickListener(view -> moveBack());
        this._tvMsg = (TextView) findViewById(R.id.textViewMsg);
        this._btnNew = (Button) findViewById(R.id.btnNewNotes1);
        this._btnSave = (Button) findViewById(R.id.btnNotesSave);
        this._etNewNotes = (EditText) findViewById(R.id.etNewNotes);

        this._spinNotesCategory = (Spinner) findViewById(R.id.spinNotesCategory);
        this._lvSavedNotesList = (ListView) findViewById(R.id.lvSavedNotes);
        this._ivedit = (ImageView) findViewById(R.id.imageView84);
        this._ivdel = (ImageView) findViewById(R.id.deleteNote);
        this._ivSpToTxt = (ImageView) findViewById(R.id.imgSpToText1);
        // This call dereferences _etNewNotes, _ivSpToTxt and _btnSave, so it has to come after
        // those three are bound.
        setTextAreaVisibility(View.GONE);
        this.footer = (LinearLayout) findViewById(R.id.footer);
        this._ivSpToTxt.setVisibility(View.GONE);
        this._ivSpToTxt.setOnClickListener(Image_OnClick);

        this._trCbPanel = (TableRow) findViewById(R.id.TableRowCbPanel);
        this._trCbPanel.setVisibility(View.GONE);
        this._cbSendToXa = (CheckBox) findViewById(R.id.checkBoxSendToXact);
        this._cbPublic = (CheckBox) findViewById(R.id.checkBoxPublic);
        this._btnMacro = (Button) findViewById(R.id.btnMacro);
        this._btnMacro.setOnClickListener(view -> showPickList());

        // The spinner's first entry and the all-categories comparison in setListAdapter use this
        // label.
        this._allCategories = getString(R.string.all_categories);
    }

    private void showPickList() {
        AlertDialog.Builder ab = new AlertDialog.Builder(
                LossNotesActivity.this);
        // The chosen macro is appended after a space. For example, "Roof wet" plus the pick
        // "dried" gives "Roof wet dried".
        ab.setItems(_ntsMacroData, (dialog, which) -> _etNewNotes.setText(_etNewNotes.getText() + " " + _ntsMacroData[which]));
        ab.show();
    }

    protected void setTextAreaVisibility(int visibility) {
        this._etNewNotes.setVisibility(visibility);
        this._ivSpToTxt.setVisibility(visibility);
        // Save is enabled only while the text area is visible.
        this._btnSave.setEnabled(visibility == View.VISIBLE);
    }

    /**
     * Groups list rows under a header per category description, so notes sharing a description
     * fall under one title.
     */
    class DistanceSectionizer implements Sectionizer<Note> {

        @Override
        public String getSectionTitleForItem(Note city) {
            return city.get_categoryDescription();
        }

    }

    /**
     * Renders each note as a text line and a date line, plus edit and delete icons. It uses a
     * Holder kept in the row tag so that recycled rows skip the findViewById lookups.
     */
    class CityAdapter extends ArrayAdapter<Note> {

        private List<Note> _cities;

        public CityAdapter(Context context, int textViewResourceId,
                           List<Note> objects) {
            super(context, textViewResourceId, objects);
            this._cities = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final Holder holder;
            if (row == null) {
                row = View.inflate(LossNotesActivity.this,
                        R.layout.list_item_notes, null);

                holder = new Holder();
                holder.cityTextView = (TextView) row.findViewById(R.id.city);
                holder.geoPointTextView = (TextView) row
                        .findViewById(R.id.geo_point);

                row.setTag(holder);
            } else {
                holder = (Holder) row.getTag();
            }

            final Note city = _cities.get(position);
            // Content and click listeners are reassigned on every call, because a recycled row
            // still carries the previous note's values.
            setDisplayInfo(holder, city);
            setControlsAttributes(row, city);

            return row;
        }

        private void setDisplayInfo(Holder holder, Note nd) {
            String notesText;

            // Event flow states show two lines, the appointment status and then the description.
            // Other notes show only the cleaned description.
            if (nd instanceof ProAssistEventFlowState) {
                ProAssistEventFlowState info = (ProAssistEventFlowState) nd;
                String status = StringUtil.cleanText(info.get_appointmentStatus());
                String description = StringUtil.cleanText(nd.get_description());
                notesText = getString(R.string.status) + ":" + status + System.lineSeparator()
                        + getString(R.string.notes) + ":" + description;
            } else {
                notesText = StringUtil.cleanText(nd.get_description());
            }

            holder.cityTextView.setText(notesText);

            // The creation date is pulled from the note by NotesUtil and then reformatted for
            // display by Utils.parseStringValurToDate.
            String createDate = NotesUtil.extractCreationDate(nd);
            holder.geoPointTextView.setText(Utils.parseStringValurToDate(createDate));
        }

        private void setControlsAttributes(View row,
                                           final Note note) {
            ImageView editNote = (ImageView) row.findViewById(R.id.imageView84);
            editNote.setOnClickListener(view -> {
                // The activity is passed as the listener, so saving in the popup ends up in
                // textChanged with this note.
                NotesPopupDialog popupDialog = new NotesPopupDialog(LossNotesActivity.this, LossNotesActivity.this,
                        note);
                popupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                popupDialog.show();
            });

            boolean isExternalNote = NotesManager.isExternalNoteCategory(note.get_categoryType());
            ImageView deleteImageView = (ImageView) row.findViewById(R.id.deleteNote);
            deleteImageView.setOnClickListener(view -> showDeleteConfirmationDialog(note.get_guid()));
            // External notes hide the delete icon with INVISIBLE rather than GONE, which keeps the
            // row layout aligned.
            deleteImageView.setVisibility(isExternalNote ? View.INVISIBLE
                    : View.VISIBLE);
        }

    }

    static class Holder {
        public TextView cityTextView;
        public TextView geoPointTextView;
    }

    /**
     * Used for the spinner icons. The all-categories key checks every category, and any other key
     * queries the external or internal store to match its type. If a query throws, isEmpty stays
     * true, so the icon is hidden.
     */
    private boolean isNotesCollectionEmpty(String key) {
        boolean isEmpty = true;
        boolean isAllCategoryKey = getString(R.string.all_categories)
                .equalsIgnoreCase(key);

        if (isAllCategoryKey) {
            boolean dataFound = doesNotesExistsForAnyCategory();
            isEmpty = !dataFound;
            return isEmpty;
        }

        try {
            boolean isExternalNote = NotesManager
                    .isExternalNoteCategory(key);

            if (isExternalNote) {
                List<? extends Note> notes = NotesManager.getExternalNotesByCategory(key);
                isEmpty = notes.isEmpty();
            } else {
                ArrayList<PadInformation> notes = NotesManager.getMicaNotesByCategory(key);
                isEmpty = notes.isEmpty();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();

        }

        return isEmpty;
    }

    /**
     * Returns true as soon as internal notes exist, and only queries external notes when there are
     * none. A failed category lookup falls back to the default categories. A failed notes query
     * reports that nothing exists.
     */
    private boolean doesNotesExistsForAnyCategory() {
        boolean notExists = true;
        ArrayList<Pair<String, String>> allCategories = null;

        try {
            allCategories = NotesManager.getNotesCategories(picklistCode);
        } catch (Throwable ex) {
            ex.printStackTrace();
            allCategories = new ArrayList<Pair<String, String>>();
        }

        if (allCategories.isEmpty()) {
            allCategories = NotesUtil.extractDefaultNotesCategories();
        }

        String[] packedNotesIds = new String[allCategories.size()];
        for (int i = 0; i < allCategories.size(); i++) {
            packedNotesIds[i] = allCategories.get(i).first;
        }

        try {
            ArrayList<PadInformation> micaNotes = NotesManager.getMicaNotesByCategories(packedNotesIds);
            notExists = micaNotes.isEmpty();

            if (notExists) {
                List<? extends Note> externalNotes = NotesManager
                        .getExternalNotesByCategories(packedNotesIds);
                notExists = externalNotes.isEmpty();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            notExists = true;
        }

        return !notExists;
    }


    /**
     * Spinner adapter whose rows show the category label plus a data icon when that category holds
     * notes.
     */
    class IconicAdapter extends ArrayAdapter<String> {

        private String[] _objects;
        private int _resourceId;

        public IconicAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            this._objects = objects;
            this._resourceId = resource;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // Builds one spinner row with the category label and its data icon
        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. Each call also
            // runs the note queries in setIcon, so drawing the spinner costs one lookup per
            // visible row.
            View row = getLayoutInflater().inflate(R.layout.spinnerrow,
                    parent, false);
            TextView label = (TextView) row
                    .findViewById(R.id.label);
            label.setText(this._objects[position]);
            setIcon((ImageView) row.findViewById(R.id.icon), position);
            return row;
        }

        private void setIcon(ImageView hazReport, int position) {
            String tmpKey = getKey(position);

            // A category with no notes gets an INVISIBLE icon, which keeps the label column
            // aligned across rows.
            if (isNotesCollectionEmpty(tmpKey)) {
                hazReport.setVisibility(View.INVISIBLE);
            } else {
                hazReport.setVisibility(View.VISIBLE);
                hazReport.setImageResource(R.drawable.datacorrect);
            }

        }

    }

    /**
     * Returns "" when _keys is null or empty. Otherwise position must be inside _keys.
     */
    private String getKey(int position) {
        String key = "";
        if (null != this._keys && this._keys.size() > 0) {
            key = this._keys.get(position);
        }
        return key;
    }

    /**
     * Saves a popup edit. Only PadInformation notes are written, and any other note type returns
     * without saving or reloading.
     */
    @Override
    public void textChanged(String text, Note editedNote) {
        if (editedNote instanceof PadInformation == false) {
            return;
        }

        ContentValues values = new ContentValues();
        // The new text is stored in DESC_TX. The editing supervisor and a formatted timestamp go
        // into UPDATE_USER_ID and UPDATE_DT.
        values.put("DESC_TX", text);
        values.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
        long now = Calendar.getInstance().getTimeInMillis();
        StringUtil.formatDate(now);
        values.put("UPDATE_DT", StringUtil.formatDate(now));

        PadInformation editedPadInfo = (PadInformation) (editedNote);

        try {
            NotesManager.updateMicaNote(editedPadInfo, values);
            // After the update, the loss timestamp is touched. A loss created on the device is
            // also flagged as changed with "1".
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
            if (GenericDAO.lossCreatedOnDevice()) {
                GenericDAO.updateLossChangedStatus("1");
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "The note could not be saved",
                    Toast.LENGTH_SHORT).show();
        }

        // The list reloads with _selectedKey, and this happens even when the update threw.
        this.setListAdapter(_selectedKey);
    }

    /**
     * Back is consumed and routed through moveBack. All other keys return false without calling
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack();
            return true;
        }

        return false;
    }

    /**
     * The cached notes selection index is reset to 0 after navigating, so the next visit starts at
     * the first entry.
     */
    private void moveBack() {
        goBack();
        CachedInfo._lastSelectedNotesIndex = 0;
    }

    /**
     * Checks in order: coming from ExportActivity returns there; no workflow stack opens
     * TripSelectActivity; an empty stack opens LossListActivity; otherwise it pops the shared
     * stack and opens the popped activity's class.
     */
    private void goBack() {
        if (CachedInfo._lastActivity instanceof ExportActivity) {
            Utils.changeActivity2(LossNotesActivity.this, ExportActivity.class);
            return;
        }

        if (null == CachedInfo._prevWkFlowActivityStack) {
            Utils.changeActivity2(LossNotesActivity.this,
                    TripSelectActivity.class);
        } else if (CachedInfo._prevWkFlowActivityStack.isEmpty()) {
            Utils.changeActivity2(LossNotesActivity.this,
                    LossListActivity.class);
        } else {
            // pop removes the entry from the shared CachedInfo stack, so each back press walks one
            // step further back.
            Activity activity = CachedInfo._prevWkFlowActivityStack.pop();
            if (null != activity) {
                Utils.changeActivity2(LossNotesActivity.this,
                        activity.getClass());
            } else {
                Utils.changeActivity2(LossNotesActivity.this,
                        LossListActivity.class);
            }
        }
    }

}
