/*
 * Shows a dialog for editing a note's text, prefilled with the stored text after decoding. Save
 * depends on the mode and the opening activity. In Edit mode it writes the text through GenericDAO
 * straight away. Otherwise it passes the id and text to the parent activity's loadNotes. Cancel
 * only closes the dialog.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotix.mitigationphone.CustomPricingModi;
import com.fenrotix.mitigationphone.ExportActivity;
import com.fenrotix.mitigationphone.LineItemsActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.Rules;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class NotesPopup extends Dialog implements View.OnClickListener {

    private Activity _parent;

    private EditText _etNotes;

    private Button _btnCancel, _btnSave;

    private String _notes, guId, _mode;
    private Rules _rules;
    /**
     * Set from the activity's runtime class by the first constructor, and compared in onClick
     * against exact classes, so a subclass of a listed activity does not match.
     */
    Class<?> className;

    public NotesPopup(Activity activity, String guId, String notes, String mode) {
        super(activity);
        _notes = notes;
        this.guId = guId;
        this._mode = mode;
        _parent = activity;
        className = activity.getClass();
    }

    /**
     * This constructor keeps only the activity and the rule; notes, id, mode and class stay null.
     */
    public NotesPopup(Activity activity, Rules rule) {
        super(activity);
        _parent = activity;
        _rules = rule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notespopup);
        initialize();
        attachListener();
        // setNotes must follow initialize, because it writes into the field that initialize looks
        // up.
        setNotes(_notes);

    }

    private void attachListener() {
        _btnSave.setOnClickListener(this);
        _btnCancel.setOnClickListener(this);
    }

    private void setNotes(String notes) {
        if (!StringUtil.isEmpty(notes)) {
            // Decodes the percent-encoded <, > and & along with the &lt; and &gt; entities, so
            // "%3Cb%3E" shows as "<b>". Because %26 is decoded first, "%26lt;" ends up as "<".
            notes = notes.replaceAll("%3C", "<").replaceAll("%3E", ">").replaceAll("%26", "&").replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">");
            _etNotes.setText(notes);
        }
    }

    private void initialize() {
        _etNotes = (EditText) findViewById(R.id.editNotes);
        _etNotes.setGravity(Gravity.TOP | Gravity.LEFT);
        _btnSave = (Button) findViewById(R.id.btnSave);
        _btnCancel = (Button) findViewById(R.id.btnCancel);
    }

    @Override
    public void onClick(View v) {

        if (v == _btnSave) {
            // The mode is compared ignoring case, so "edit" also saves directly. Any other value,
            // including null, goes to the parent's loadNotes.
            if ("Edit".equalsIgnoreCase(_mode)) {
                // In Edit mode the pricing screen's notes go to updatePrSavedItems, and every
                // other screen's go to updateLineItemNotes.
                if (this.className == CustomPricingModi.class)
                    GenericDAO.updatePrSavedItems(guId, _etNotes.getText().toString());
                else
                    GenericDAO.updateLineItemNotes(guId, _etNotes.getText().toString());
                dismiss();
                cancel();
            } else {
                // CustomPricingModi and LineItemsActivity are matched exactly. Any other activity
                // is cast to ExportActivity, so a parent of another type fails that cast.
                if (this.className == CustomPricingModi.class)
                    ((CustomPricingModi) _parent).loadNotes(guId, _etNotes.getText().toString());
                else if (this.className == LineItemsActivity.class)
                    ((LineItemsActivity) _parent).loadNotes(guId, _etNotes.getText().toString());
                else
                    ((ExportActivity) _parent).loadNotes(guId, _etNotes.getText().toString());
                dismiss();
                cancel();
            }
        } else if (v == _btnCancel) {
            dismiss();
            cancel();
        }
    }
}
