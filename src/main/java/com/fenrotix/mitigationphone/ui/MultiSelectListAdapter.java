/*
 * Shows each workflow wrapper as a card: a table of heading/value rows for its visible entries,
 * plus a button that toggles the card's selection. getView inflates a new card for each position,
 * displayListItems fills the table, and setEventHandler restores the selection look and wires the
 * toggle. Selected positions are kept in a set, so a card rebuilt during scrolling shows its
 * earlier state. Each toggle is reported to the callback handler with a new wrapper around the
 * same entry list.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.ContextualWorkflowWrapper;
import com.fenrotix.mitigationphone.beans.ISelectItemCallbackHandler;
import com.fenrotix.mitigationphone.beans.VisualRepresentationWorkflow;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiSelectListAdapter extends ArrayAdapter<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> {

    private Activity _context;

    private List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> _contextualWorkflowWrapperCollection;

    private ISelectItemCallbackHandler _callbackHandler;

    /**
     * Holds indexes into the wrapper list; select adds one and deselect removes it, and adding the
     * same position twice keeps one copy.
     */
    private Set<Integer> _selectedPositions = new HashSet<>();

    public MultiSelectListAdapter(Context context, ISelectItemCallbackHandler callbackHandler,
                                  List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> contextualWorkflowWrapperCollection) {
        super(context, R.layout.multiselectlistcontent, contextualWorkflowWrapperCollection);

        // A null handler, a null list or an empty list throws IllegalArgumentException; the check
        // runs after super because Java requires the super call first.
        if (callbackHandler == null || contextualWorkflowWrapperCollection == null || contextualWorkflowWrapperCollection.isEmpty()) {
            throw new IllegalArgumentException();
        }

        // The context must be an Activity, since getView takes its layout inflater from it; any
        // other context fails this cast.
        _context = (Activity) context;
        _callbackHandler = callbackHandler;
        _contextualWorkflowWrapperCollection = contextualWorkflowWrapperCollection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = _context.getLayoutInflater();
        // Because each card is newly inflated, its table starts empty and rows are never added to
        // a card twice.
        View listContentWrapper = inflater.inflate(R.layout.multiselectlistcontent, parent, false);
        TableLayout listContentContainer = (TableLayout) listContentWrapper
                .findViewById(R.id.multiSelectListContentContainer);

        displayListItems(listContentContainer, position);
        setEventHandler(listContentContainer, position);
        return listContentWrapper;
    }

    private void displayListItems(TableLayout listContentContainer, int position) {
        List<VisualRepresentationWorkflow> contextualWorkflowInfo = _contextualWorkflowWrapperCollection
                .get(position).getContextualWorkflowInfo();

        // rowIndex counts only rows that were added, so hidden entries leave no gaps: entries
        // visible, hidden, visible fill slots 0 and 1.
        int rowIndex = 0;
        for (int i = 0; i < contextualWorkflowInfo.size(); i++) {
            VisualRepresentationWorkflow item = contextualWorkflowInfo.get(i);
            if (!item.isVisible()) {
                continue;
            }

            TableRow row = createRow();
            listContentContainer.addView(row, rowIndex++);

            row.addView(createLabelColumn(item.getHeading()), 0);
            row.addView(createValueColumn(item.getValue()), 1);
        }
    }

    private TableRow createRow() {
        TableRow row = new TableRow(_context);
        row.setPadding(0, 10, 0, 0);
        row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        return row;
    }

    private TextView createLabelColumn(String label) {
        TextView labelColumn = new TextView(_context);
        labelColumn.setText(label);
        labelColumn.setGravity(Gravity.RIGHT);
        labelColumn.setTextAppearance(_context, R.style.item_label_style);

        float weight = getColumnWeight(ColumnType.Label);
        labelColumn.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight));

        return labelColumn;
    }

    private TextView createValueColumn(String value) {
        TextView valueColumn = new TextView(_context);
        valueColumn.setText(value);
        valueColumn.setTextAppearance(_context, R.style.item_value_style);

        float weight = getColumnWeight(ColumnType.Value);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight);
        // The 40 pixel left margin keeps the value apart from the right-aligned label beside it.
        layoutParams.leftMargin = 40;
        valueColumn.setLayoutParams(layoutParams);
        return valueColumn;
    }

    /**
     * With a width of 0, these weights split each row's width 30/70 between heading and value.
     */
    private float getColumnWeight(ColumnType columnType) {
        return columnType == ColumnType.Label ? 0.3f : 0.7f;
    }

    private void setEventHandler(TableLayout listContentContainer, final int position) {
        final Button selectButton = (Button) listContentContainer.findViewById(R.id.multiSelectButton);
        // The adapter records the selected positions and restores the button's state on each new
        // view.
        if (_selectedPositions.contains(position)) {
            selectButton.setText(_context.getResources().getString(R.string.selected));
            selectButton.setBackground(_context.getDrawable(R.drawable.primary_button));
            selectButton.setTextColor(_context.getResources().getColor(R.color.white));
        }
        // The button's current text decides the toggle: matching the select string (case ignored)
        // selects the card, and any other text deselects it.
        selectButton.setOnClickListener((View v) -> {
            String buttonText = selectButton.getText().toString();
            String selectText = _context.getResources().getString(R.string.select);

            List<VisualRepresentationWorkflow> contextualWorkflowInfo = _contextualWorkflowWrapperCollection
                    .get(position).getContextualWorkflowInfo();
            // The handler receives a new wrapper built on the same entry list, not the wrapper
            // object stored in the adapter.
            ContextualWorkflowWrapper contextualWorkflowWrapper =
                    new ContextualWorkflowWrapper(contextualWorkflowInfo);

            if (buttonText.equalsIgnoreCase(selectText)) {
                selectButton.setText(_context.getResources().getString(R.string.selected));
                selectButton.setBackground(_context.getDrawable(R.drawable.primary_button));
                selectButton.setTextColor(_context.getResources().getColor(R.color.white));

                _selectedPositions.add(position);
                _callbackHandler.onItemSelected(contextualWorkflowWrapper, true);
            } else {
                selectButton.setText(_context.getResources().getString(R.string.select));
                selectButton.setBackground(_context.getDrawable(R.drawable.tertiary_button));
                selectButton.setTextColor(_context.getResources().getColor(R.color.tertiary_button_color));

                // Removing a position that is not in the set has no effect.
                _selectedPositions.remove(position);
                _callbackHandler.onItemSelected(contextualWorkflowWrapper, false);
            }
        });
    }

    private enum ColumnType {Label, Value}
}
