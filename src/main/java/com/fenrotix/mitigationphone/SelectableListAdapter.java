/*
 * Adapts an array of StateListItem to rows of multipleimagerow. Each row shows the item's toString
 * label, rendered as HTML only inside ImageSelectActivity, an always-visible second icon, a first
 * icon shown or hidden by _showImage, and a background that depends on isItemSelected. The
 * constructors differ in the optional values they store; getView reads _showImage and
 * _rowHighlightColor. Every constructor casts the context to Activity, so it must be one.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.StateListItem;
import com.fenrotix.mitigationphone.ui.multiImage.ImageSelectActivity;

public class SelectableListAdapter extends ArrayAdapter {
    private Activity _context;
    private StateListItem[] _sil;
    private String _type;
    private boolean _showImage;
    /**
     * Static, so the "Area" value set by the highlight-color constructor is shared by every
     * instance.
     */
    private static String _areaType;
    int mCurrSelected = -1;
    private Dialog _dlg = null;
    private String mSelId;
    /**
     * Zero means no custom color, and selected rows then use R.color.lightblack.
     */
    private int _rowHighlightColor = 0;
    private int _showPointIcon = 0;
    private String[] _prTemplaeteGuids;
    private boolean[] _isChecked;

    public SelectableListAdapter(Context context, StateListItem[] siList,
                                 boolean showImage) {
        super(context, R.layout.multipleimagerow, siList);
        _context = (Activity) context;
        _sil = siList;
        _showImage = showImage;
    }

    public SelectableListAdapter(Context context, StateListItem[] siList,
                                 boolean showImage, int rowHighlightColor) {
        // Chains to the basic constructor and then sets the highlight color and the shared area
        // type.
        this(context, siList, showImage);
        _rowHighlightColor = rowHighlightColor;
        _areaType = "Area";
    }

    public SelectableListAdapter(Context context, StateListItem[] siList,
                                 String selectedId, boolean showImage) {
        super(context, R.layout.multipleimagerow, siList);
        _context = (Activity) context;
        _sil = siList;
        _type = selectedId;
        _showImage = showImage;
    }

    public SelectableListAdapter(Context context, StateListItem[] siList,
                                 String[] prTemplaeteGuids, boolean[] isChecked, boolean showImage) {
        // The GUID and checked-flag arrays are stored as passed, next to the basic settings.
        this(context, siList, showImage);
        _prTemplaeteGuids = prTemplaeteGuids;
        _isChecked = isChecked;
    }

    public SelectableListAdapter(Context context, StateListItem[] siList,
                                 String selId) {
        super(context, R.layout.multipleimagerow, siList);
        _context = (Activity) context;
        _sil = siList;
        mSelId = selId;
    }


    public SelectableListAdapter(Context context, StateListItem[] siList,
                                 String selId, int pointIcon) {
        super(context, R.layout.multipleimagerow, siList);
        _context = (Activity) context;
        _sil = siList;
        mSelId = selId;
        _showPointIcon = pointIcon;
        // This constructor always shows the first icon, whatever the caller wants.
        _showImage = true;
    }

    public SelectableListAdapter(Context context, Dialog dlg, StateListItem[] siList,
                                 boolean showImage) {
        super(context, R.layout.multipleimagerow, siList);
        _context = (Activity) context;
        _sil = siList;
        _dlg = dlg;
        _showImage = showImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = _context.getLayoutInflater();
        // A new row is inflated for every position and convertView is not reused.
        View row = inflater.inflate(R.layout.multipleimagerow, parent, false);
        // getItem(position) and _sil[position] are the same element, because the same array is
        // given to super.
        StateListItem sListItem = (StateListItem) getItem(position);
        TextView label = (TextView) row.findViewById(R.id.label);
        if (_context instanceof ImageSelectActivity) {
            label.setText(Html.fromHtml(_sil[position].toString()));
        } else {
            label.setText(_sil[position].toString());
        }

        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        ImageView iconEqp = (ImageView) row.findViewById(R.id.icon1);
        // The second icon is made visible on every row; only the first icon depends on _showImage.
        iconEqp.setVisibility(View.VISIBLE);
        if (_showImage)
            icon.setVisibility(View.VISIBLE);
        else
            icon.setVisibility(View.GONE);
        // Selected rows get the lightblack background only when no highlight color was given (0).
        // With a non-zero color, selected rows get that color. Unselected rows are
        // transparent.
        if (sListItem.isItemSelected == true) {
            if (_rowHighlightColor == 0)
                row.setBackgroundColor((_context.getResources()
                        .getColor(R.color.lightblack)));
            else
                row.setBackgroundColor(_rowHighlightColor);
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
        }
        return (row);
    }

}
