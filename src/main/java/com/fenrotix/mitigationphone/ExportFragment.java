/*
 * Inflates the export layout and hands it to the host, which must be an ExportActivity or the cast
 * fails.
 */
package com.fenrotix.mitigationphone;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ExportFragment  extends Fragment{
    private ExportActivity exportActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.export_fragment, container, false);
        exportActivity = (ExportActivity)getActivity();
        // The root is stored on the activity before init, setPadDates and hascomplaince run, in
        // that order.
        exportActivity._fragmantRootVew = root;
        exportActivity.init();
        exportActivity.setPadDates();
        exportActivity.hascomplaince();
        return root;
    }
  
}
