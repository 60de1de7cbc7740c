/*
 * Builds a focusable popup around the multi-select layout and registers this builder as the list
 * adapter's selection callback. Each Select toggle reaches onItemSelected, which adds or removes
 * the entry in _selectedItems. Callers read that list from their button or dismiss listeners.
 * Nothing here dismisses the popup on a click.
 */
package com.fenrotix.mitigationphone.ui.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.BasicWorkflow;
import com.fenrotix.mitigationphone.beans.ContextualWorkflowWrapper;
import com.fenrotix.mitigationphone.beans.ISelectItemCallbackHandler;
import com.fenrotix.mitigationphone.beans.VisualRepresentationWorkflow;
import com.fenrotix.mitigationphone.ui.MultiSelectListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing workflow entries (one per row, with a Select button), a title and up to two
 * buttons. The entries selected so far are kept and returned by getSelectedItems. The setters
 * return the builder so they can be chained; showPopup shows it.
 */
public class MultiSelectListPopupBuilder implements ISelectItemCallbackHandler {

    private final Activity _context;
    private final PopupWindow _popupWindow;
    private final View _contentView;
    private final List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> _items;
    /**
     * The live selection, in click order, with at most one entry per wrapped info list.
     */
    private final List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> _selectedItems =
            new ArrayList<ContextualWorkflowWrapper<VisualRepresentationWorkflow>>();

    public MultiSelectListPopupBuilder(Activity context, List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> items) {
        _context = context;
        _items = items;
        // Inflated with no parent, so the popup's size comes from the width and height passed
        // below.
        _contentView = context.getLayoutInflater().inflate(R.layout.multiselectlist, null);
        // Full width, with height wrapping the content; the final true makes the popup focusable.
        _popupWindow = new PopupWindow(_contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        _popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        _popupWindow.setOutsideTouchable(false);

        ListView listView = (ListView) _contentView.findViewById(R.id.multiSelectList);
        listView.setAdapter(new MultiSelectListAdapter(context, this, items));
        ((Button) _contentView.findViewById(R.id.multiSelectPositiveButton)).setVisibility(View.GONE);
        ((Button) _contentView.findViewById(R.id.multiSelectNegativeButton)).setVisibility(View.GONE);
    }

    public MultiSelectListPopupBuilder setTitle(String title) {
        ((TextView) _contentView.findViewById(R.id.multiSelectListTitle)).setText(title);
        return this;
    }

    public MultiSelectListPopupBuilder setPositiveButton(String text, boolean visible, View.OnClickListener listener) {
        setButton((Button) _contentView.findViewById(R.id.multiSelectPositiveButton), text, visible, listener);
        return this;
    }

    public MultiSelectListPopupBuilder setNegativeButton(String text, boolean visible, View.OnClickListener listener) {
        setButton((Button) _contentView.findViewById(R.id.multiSelectNegativeButton), text, visible, listener);
        return this;
    }

    /**
     * The listener replaces any earlier one and does not dismiss the popup, so it must call
     * dismiss itself. Passing visible as false hides the button even when a listener is set.
     */
    private void setButton(Button button, String text, boolean visible, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the popup at the bottom of the window that holds anchor.
     */
    public MultiSelectListPopupBuilder showPopup(View anchor) {
        // The anchor only supplies its window, so it must already be attached when this is called.
        _popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        _popupWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        _popupWindow.dismiss();
    }

    public List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> getSelectedItems() {
        // Returns the list itself, not a copy. Later clicks show through, and changes the caller
        // makes alter what the builder holds.
        return _selectedItems;
    }

    /**
     * The adapter hands a new wrapper on every click, so entries are matched by the info list they
     * wrap.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onItemSelected(ContextualWorkflowWrapper<BasicWorkflow> item, boolean isSelected) {
        List<BasicWorkflow> info = item.getContextualWorkflowInfo();
        ContextualWorkflowWrapper<VisualRepresentationWorkflow> existing = null;
        for (ContextualWorkflowWrapper<VisualRepresentationWorkflow> selected : _selectedItems) {
            // Compares the identity of the info list, not equals; the Object cast lets the two
            // generic types be compared. Example: a select sends wrapper A1, which is stored. A
            // later deselect sends A2 around the same list, which finds A1 and removes it.
            if (selected.getContextualWorkflowInfo() == (Object) info) {
                existing = selected;
                break;
            }
        }
        // A repeated select, or a deselect of something not held, leaves the list unchanged.
        if (isSelected && existing == null) {
            // Generics are erased, so this cast does no runtime check and the adapter's wrapper is
            // stored as it is.
            _selectedItems.add((ContextualWorkflowWrapper<VisualRepresentationWorkflow>) (Object) item);
        } else if (!isSelected && existing != null) {
            _selectedItems.remove(existing);
        }
    }
}
