/*
 * Shows a full-screen dialog that either edits a bare text or shows a Note, choosing its controls
 * by the kind of note. The text constructor pairs with a one-argument listener and the note
 * constructor with a two-argument one. onCreate works out which case applies from whether _note is
 * null and whether its category is external, then sets up the checkboxes, macro button, Done,
 * Cancel, heading and body. External notes are read-only: the body is a plain text view and Done
 * is hidden. On Done, a PadInformation note first has its public and send flags saved, and then
 * the listener receives the edited text.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.ExternalNote;
import com.fenrotix.mitigationphone.beans.Note;
import com.fenrotix.mitigationphone.beans.NotesManager;
import com.fenrotix.mitigationphone.beans.PadInformation;
import com.fenrotix.mitigationphone.beans.ProAssistEventFlowState;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class NotesPopupDialog extends Dialog {
    private Note _note;

    private Context _context;

    private Activity _activity;

    private String _displayText;

    /**
     * Set only by the text constructor, while _textChangedListener is set only by the note
     * constructor; which of the two is non-null matches whether _note is null.
     */
    private OnTextChangedListener mListener;

    private OnTextChangedListener1 _textChangedListener;

    private CheckBox _cbPublic, _cbSendToXact;

    private Button _btnDone, _btnCancel, _btnMacro;

    private String[] _ntsMacroData;

    /**
     * Creates a new dialog for the given text.
     */
    public NotesPopupDialog(Context context, OnTextChangedListener textChangedListener, String text) {
        super(context);
        // A null listener, or text that StringUtil.isEmpty reports as empty, throws
        // IllegalArgumentException.
        if (textChangedListener == null||StringUtil.isEmpty(text)) {
            throw new IllegalArgumentException("Invalid argument passed");
        }

        _context = context;
        // The context must be an Activity, because strings and the keyboard helpers are taken from
        // it.
        _activity = (Activity) context;
        mListener = textChangedListener;
        _displayText = text;
    }

    /**
     * Creates a new dialog that views or edits the given note.
     */
    public NotesPopupDialog(Context context, OnTextChangedListener1 textChangedListener, Note note) {
        super(context);
        if (textChangedListener == null || note == null) {
            throw new IllegalArgumentException("Invalid argument passed");
        }

        _context = context;
        _activity = (Activity) context;
        _textChangedListener = textChangedListener;
        _note = note;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notespopupdialog);

        // Both window dimensions are set to MATCH_PARENT after setContentView, so the dialog fills
        // the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);

        String category = _note != null ? _note.get_categoryType() : null;
        // A dialog made from a text alone edits that text.
        boolean isExternalNote = _note != null && NotesManager.isExternalNoteCategory(category);

        setSendToXactCheckboxBehavior(isExternalNote);
        setPublicCheckboxBehavior(isExternalNote);
        setMacroButtonBehavior(isExternalNote);
        setSaveButtonBehavior(category, isExternalNote);
        setCancelButtonBehavior();
        setHeading(isExternalNote);
        displayNoteDescription(isExternalNote);

        // The keyboard opens only when the body is editable, that is, for bare text or a
        // non-external note.
        if (!isExternalNote) {
            Utils.openKeyBoard(_activity);
        }
    }

    private void setSendToXactCheckboxBehavior(boolean isExternalNote) {
        boolean shouldSendToXact = false;
        boolean isSendToXactCheckBoxVisiable = false;

        // The send checkbox appears only for a non-external note when GenericDAO.isXaLoss is true
        // for the value Utils.getKeyValue returns for LOSS_ID_KEY.
        if (_note != null && !isExternalNote && GenericDAO.isXaLoss(Utils.getKeyValue("LOSS_ID_KEY"))) {
            isSendToXactCheckBoxVisiable = true;
        }

        if (_note != null && !isExternalNote) {
            // Every non-external note is cast to PadInformation here, so the note constructor
            // expects that type unless the category is external.
            PadInformation note = (PadInformation) _note;
            // "TRUE" in any case or "1" checks the box; any other value, including null, leaves it
            // unchecked.
            shouldSendToXact = "TRUE".equalsIgnoreCase(note.get_sendToXact())
                    || "1".equalsIgnoreCase(note.get_sendToXact());
        }

        _cbSendToXact = (CheckBox) findViewById(R.id.checkBoxSendToXact);
        _cbSendToXact.setVisibility(isSendToXactCheckBoxVisiable ? View.VISIBLE : View.GONE);
        _cbSendToXact.setChecked(shouldSendToXact);
    }

    private void setPublicCheckboxBehavior(boolean isExternalNote) {
        boolean isPublic = false;
        int isPublicCheckBoxVisiable = View.VISIBLE;
        boolean isEnabled = true;

        if (_note != null && !isExternalNote) {
            PadInformation note = (PadInformation) _note;
            String visibilityCode = note.get_visibilityCode();
            // A missing visibility code counts as public; otherwise only "PB", case ignored, is
            // public, so "PV" leaves the box unchecked.
            isPublic = StringUtil.isEmpty(visibilityCode) ? true : "PB".equalsIgnoreCase(visibilityCode);

        } else {
            // For bare text and for external notes, the public box is both hidden and disabled.
            isEnabled = false;
            isPublicCheckBoxVisiable = View.GONE;
        }

        _cbPublic = (CheckBox) findViewById(R.id.checkBoxPublic);
        _cbPublic.setChecked(isPublic);
        _cbPublic.setEnabled(isEnabled);
        _cbPublic.setVisibility(isPublicCheckBoxVisiable);

    }

    private void setMacroButtonBehavior(boolean isExternalNote) {
        final EditText editText = (EditText) findViewById(R.id.micaNoteText);
        // Macros are loaded on every create; the button shows only when at least one macro exists
        // and the note is not external.
        _ntsMacroData = GenericDAO.getNoteMacro("LOSS_LOSSNOTE");
        int macroButtonVisibilityValue = View.GONE;

        if (_ntsMacroData != null && _ntsMacroData.length > 0 && !isExternalNote) {
            macroButtonVisibilityValue = View.VISIBLE;
        }

        _btnMacro = (Button) findViewById(R.id.ButtonMacro);
        _btnMacro.setVisibility(macroButtonVisibilityValue);
        _btnMacro.setOnClickListener(view -> {
            showPickList(editText);
        });
    }

    private void setSaveButtonBehavior(final String category, boolean isExternalNote) {
        final EditText text = (EditText) findViewById(R.id.micaNoteText);

        _btnDone = (Button) findViewById(R.id.btnDone);
        _btnDone.setVisibility(isExternalNote ? View.GONE : View.VISIBLE);

        _btnDone.setOnClickListener(view -> {
            // With no note, the text goes to the one-argument listener and no flags are saved.
            if (_note == null) {
                mListener.textChanged(text.getText().toString());
                Utils.closeKeyBoard(_activity, _btnDone);
                dismiss();
                return;
            }
            // The flags are saved before the listener runs and rebuilds the list for the category
            // the screen shows, so the rebuilt list shows the new flags.
            if (_note instanceof PadInformation) {
                updateXactAndPb();
            }

            _textChangedListener.textChanged(text.getText().toString(), _note);
            Utils.closeKeyBoard(_activity, _btnDone);
            dismiss();
        });
    }

    private void setCancelButtonBehavior() {
        _btnCancel = (Button) findViewById(R.id.ButtonCancel);
        _btnCancel.setOnClickListener(view -> {
            Utils.closeKeyBoard(_activity, _btnCancel);
            dismiss();
        });
    }

    private void setHeading(boolean isExternalNote) {
        TextView noteDialogHeading = (TextView) findViewById(R.id.noteDialogHeading);
        String heading = isExternalNote ? _activity.getString(R.string.view_note) : _activity
                .getString(R.string.edit_note);

        noteDialogHeading.setText(heading);
    }

    private void displayNoteDescription(boolean isExternalNote) {
        EditText editText = (EditText) findViewById(R.id.micaNoteText);
        TextView externalNoteDescription = (TextView) findViewById(R.id.externalNoteText);

        if (_note instanceof ExternalNote) {
            String fullNote = ((ExternalNote) _note).get_fullNote();
            if (!StringUtil.isEmpty(fullNote)) {
                // An empty full note leaves _displayText unchanged, which is null under the note
                // constructor.
                _displayText = StringUtil.cleanText(fullNote);
            }
        } else if (_note instanceof ProAssistEventFlowState) {
            String appointmentStatus = StringUtil.cleanText(((ProAssistEventFlowState) _note).get_appointmentStatus());
            String notes = StringUtil.cleanText(_note.get_description());

            // Builds two lines, status then notes, each made of a label string, a colon and the
            // cleaned value with no space between.
            _displayText = _activity.getString(R.string.status) + ":" + appointmentStatus
                    + System.lineSeparator() + _activity.getString(R.string.notes) + ":" + notes;
        } else if (_note instanceof PadInformation) {
            _displayText = StringUtil.cleanText(_note.get_description());
        }

        if (isExternalNote) {
            editText.setVisibility(View.GONE);
            externalNoteDescription.setVisibility(View.VISIBLE);
            externalNoteDescription.setText(_displayText);
        } else {
            externalNoteDescription.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.setText(_displayText);
        }
    }

    private void updateXactAndPb() {
        // Checked public maps to PB and unchecked to PV. The send flag is written as lowercase
        // true/false, which the checkbox setup reads back ignoring case. DIRTY is set to 1
        // alongside both values.
        String visibilityValue = _cbPublic.isChecked() ? "PB" : "PV";
        String sendToXactValue = _cbSendToXact.isChecked() ? "true" : "false";

        ContentValues params = new ContentValues();
        params.put("VISIBILITY_CD", visibilityValue);
        params.put("SENDTOXACT", sendToXactValue);
        params.put("DIRTY", 1);

        NotesManager.updateMicaNote((PadInformation) _note, params);
    }

    private void showPickList(final EditText text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        // which is the tapped index into _ntsMacroData; the chosen macro replaces the whole text
        // rather than being inserted at the cursor.
        builder.setItems(_ntsMacroData, (dialog, which) -> {
            text.setText(_ntsMacroData[which]);
        });
        builder.show();
    }

    /**
     * Receives the edited text from a dialog opened on bare text.
     */
    public interface OnTextChangedListener {
        public void textChanged(String newText);
    }

    /**
     * Receives the edited text and its note; for a PadInformation note it is called after the
     * flags are stored.
     */
    public interface OnTextChangedListener1 {
        public void textChanged(String newText, Note note);
    }
}
