/*
 * A PopupWindow that drops down under a parent view and lists each given string as a full-width
 * button. Tapping a button selects the same position in the parent, which is cast to Spinner, and
 * then closes the popup. The constructor inflates the layout, finds the button container in
 * initialize, sizes the window from the parent, and then builds one button per string. The
 * container must be found before buildSpinnerAdapterData runs.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.fenrotix.mitigationphone.util.Utils;

/**
 * T can be any View, but onClick and onItemLongClick cast the parent to Spinner, so those handlers
 * throw ClassCastException unless the parent is a Spinner.
 */
public class SpinnerAdapterForDialog<T extends View> extends PopupWindow implements
        PopupWindow.OnDismissListener, AdapterView.OnItemLongClickListener,
        View.OnTouchListener, View.OnClickListener {
    private T _parent;
    private ListView lvData;
    private Context cxt;
    private WindowManager windowManager;
    private Activity _act;
    private LinearLayout lnParent;
    private View vw;
    LinearLayout popUpLayout;
    private String[] _fran;
    /**
     * Filled in the same order as _fran, so button i shows string i and maps to Spinner position i
     * in onClick.
     */
    private Button[] _btn;

    public SpinnerAdapterForDialog(Activity act, T parent, String[] str) {
        super(act);
        _act = act;
        cxt = act;
        // Must be set before setParent, because setSpinnerProperties reads _fran.length to pick
        // the height.
        _fran = str;
        setParent(parent);
        LayoutInflater inflaterCustom = (LayoutInflater) act
                .getLayoutInflater();
        vw = inflaterCustom.inflate(R.layout.drychamberlist, null);
        popUpLayout = new LinearLayout(cxt);
        setContentView(vw);
        initialize();
        setOutsideTouchable(true);
        setTouchable(true);
        buildSpinnerAdapterData();
        setOnDismissListener(this);
    }

    public T parent() {
        return _parent;
    }

    public void setParent(T parent) {
        this._parent = parent;
        // Sizing is recomputed each time a parent is set, so the popup follows the new parent's
        // width.
        setSpinnerProperties();
    }

    public void setSpinnerProperties() {
        T parent = parent();
        if (parent != null) {
            // Takes the layout parameter rather than the measured width, so a MATCH_PARENT or
            // WRAP_CONTENT constant is passed to setWidth as it is.
            int w = parent.getLayoutParams().width;
            setWidth(w);
            // For example, with 3 strings the height wraps the buttons, and with 4 or more it is
            // fixed at 100 pixels.
            if (_fran.length <= 3)
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                setHeight(100);
            parent.requestFocus();
            parent.setFocusableInTouchMode(true);
        }
    }

    private void buildSpinnerAdapterData() {
        // Removes every child of the inflated container, so after this call the container holds
        // only the buttons added below.
        lnParent.removeAllViews();
        _btn = new Button[_fran.length];
        for (int i = 0, l = _fran.length; i < l; i++) {
            _btn[i] = new Button(_act);
            _btn[i].setText(_fran[i]);
            _btn[i].setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            _btn[i].setBackgroundColor(Color.parseColor("#595859"));
            _btn[i].setBackgroundResource(R.drawable.btnlistselector);
            // All buttons share this one listener, and onClick tells them apart by reference.
            _btn[i].setOnClickListener(this);
            lnParent.addView(_btn[i]);
        }
    }

    private void initialize() {
        windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        lnParent = (LinearLayout) vw.findViewById(R.id.LnDialog);
        lnParent.getChildAt(0).setClickable(true);
        lvData = (ListView) vw.findViewById(R.id.LvDcList);
    }

    public void show() {
        // Anchors the popup at the parent's bottom-left corner with no offset.
        showAsDropDown(parent(), 0, 0);
    }

    @Override
    public void onDismiss() {
        dispose();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false so the touch still goes on to normal handling after the toast.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.showToast(_act, "Clicked");
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
            long l) {
        // Selects Spinner position i and returns true, so the long click is consumed.
        Spinner spn = ((Spinner) parent());
        spn.setSelection(i);
        return true;
    }

    @Override
    public void onClick(View view) {
        Spinner spn = ((Spinner) parent());
        // For example, tapping the third button matches at i = 2, so the code calls
        // setSelection(2) and then dismiss, which fires onDismiss. The buttons are distinct
        // objects, so at most one button matches.
        for (int i = 0; i < _btn.length; i++) {
            if (view == _btn[i]) {
                spn.setSelection(i);
                this.dismiss();
            }
        }
    }

    public void dispose() {
    }
}
