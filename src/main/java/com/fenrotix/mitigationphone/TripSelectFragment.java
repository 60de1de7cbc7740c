package com.fenrotix.mitigationphone;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.TripInfo;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;

/**
 * The trip list of the trip manager. Works only inside TripSelectActivity: it loads the loss's
 * trips into the activity (alTripInfo, and data with one label per trip) and uses its edit and
 * delete actions, and New Trip opens its new-trip dialog. Tapping a trip selects it and opens the drawer with that trip's workflow steps.
 */
public class TripSelectFragment extends Fragment {

    private TripSelectActivity _act;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tripfragment, container, false);
        _act = (TripSelectActivity) getActivity();

        ListView lvTrips = (ListView) root.findViewById(R.id.lvTrips);
        TextView tvNoTrip = (TextView) root.findViewById(R.id.tvnotrip);
        root.findViewById(R.id.btnNewTrip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _act.showRecordNewTripDialog(true, null, 0);
            }
        });

        ArrayList<TripInfo> trips = _act.getTrips();
        _act.data = new String[trips.size()];
        for (int i = 0; i < trips.size(); i++) {
            _act.data[i] = getTripLabel(i, trips.get(i));
        }

        if (trips.isEmpty()) {
            tvNoTrip.setVisibility(View.VISIBLE);
            lvTrips.setVisibility(View.GONE);
        } else {
            tvNoTrip.setVisibility(View.GONE);
            lvTrips.setVisibility(View.VISIBLE);
            lvTrips.setAdapter(new TripAdapter());
            lvTrips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectTrip(position);
                    ((TripAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            });
        }
        return root;
    }

    /**
     * For example "2. Trip 2 Monitoring 12/03/2024 (10:30)". The drawer header keeps the text
     * after "Trip ".
     */
    private String getTripLabel(int position, TripInfo trip) {
        String type;
        if ("I".equalsIgnoreCase(trip.getTripType())) {
            type = "Initial";
        } else if ("M".equalsIgnoreCase(trip.getTripType())) {
            type = "Monitoring";
        } else {
            type = "Final";
        }
        return (position + 1) + ". Trip " + trip.getTrip() + " " + type + " "
                + DateUtil.formatToDate(trip.getTimeStamp()) + " (" + DateUtil.formatToHhMm(trip.getTimeStamp()) + ")";
    }

    private void selectTrip(int position) {
        TripInfo trip = _act.alTripInfo.get(position);
        TripSelectActivity.selectedPosition = position;
        CachedInfo.globalReadingDate = trip.getTimeStamp();
        CachedInfo.globalReadingTrip = trip.getTrip();
        // As when the drawer opens: the trip type's workflow steps, or the fixed list when no
        // trip workflow is set up (the step list would have no rows).
        if (GenericDAO.getTripWfItems(trip.getTripType(), _act, false).isEmpty()) {
            _act.initializeMenuItems2();
        } else {
            _act.initializeMenuItems(trip.getTripType());
        }
        _act.mDrawerLayout.openDrawer(_act.lnrListParent);
    }

    /**
     * One row per trip: its label, an edit and a delete button. The selected trip is highlighted.
     */
    class TripAdapter extends ArrayAdapter<String> {

        TripAdapter() {
            super(_act, R.layout.tripselectrow, _act.data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = _act.getLayoutInflater().inflate(R.layout.tripselectrow, parent, false);
            TextView label = (TextView) row.findViewById(R.id.label);
            label.setText(_act.data[position]);
            row.setBackgroundColor(position == TripSelectActivity.selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);

            ImageView ivEdit = (ImageView) row.findViewById(R.id.tripEdit);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _act.editTrip(position);
                }
            });
            ImageView ivDelete = (ImageView) row.findViewById(R.id.tripDelete);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _act.deleteTrip(position);
                }
            });
            return row;
        }
    }
}
