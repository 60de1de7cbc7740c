/*
 * Shows the progress of loss exports kept in CachedInfo.exportStatusList, one row per entry with a
 * status icon, plus the export contact name. Each entry is a "|"-separated string whose first part
 * fills the loss number column and whose second part is the status. While LossExportService
 * reports an export in progress, a Timer refreshes the list every three seconds on the UI thread,
 * and onDestroy cancels it. With no entries, a dialog says so and closes the screen.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.LossExportService;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressNotificationActivity extends Activity {

    MyAdapter ma;

    AnimationDrawable frameAnimation;

    ArrayList<ImageView> _ivImages;

    private ListView _lvStatus;
    private TextView _tvDetails;
    private TableRow _trNameRow;
    private Button _btnDone;

    private Timer _tmr;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progressnotify);

        _lvStatus = (ListView) findViewById(R.id.listView1);
        _tvDetails = (TextView) findViewById(R.id.TxtUid);
        _trNameRow = (TableRow) findViewById(R.id.TableRow02);

        // The contact row stays hidden unless there are entries to show.
        _trNameRow.setVisibility(View.GONE);
        try {
            if (CachedInfo.exportStatusList == null || CachedInfo.exportStatusList.isEmpty()) {
                showMessage("No notifications");
            } else {
                if (LossExportService._isExporting) {
                    _tmr = new Timer();
                    TimerTask timerTask = new ListRefresh();
                    // build the list first so the refresh task never sees a null adapter
                    buildList();
                    // First run after three seconds, then every three seconds until onDestroy
                    // cancels the timer.
                    _tmr.scheduleAtFixedRate(timerTask, 3000, 3000);
                } else {
                    buildList();
                }
                showMessage();
            }
        } catch (Throwable t) {
        }
        _btnDone = (Button) findViewById(R.id.button11);
        _btnDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProgressNotificationActivity.this.finish();
            }
        });
    }

    private void showMessage() {
        _tvDetails.setText(CachedInfo.exportContactName);
        _trNameRow.setVisibility(View.VISIBLE);
    }

    /**
     * Pressing Ok closes the whole activity, not just the dialog.
     */
    private void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ProgressNotificationActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * The adapter is built over CachedInfo.exportStatusList, the same list getView reads by
     * position.
     */
    private void buildList() {
        ma = new MyAdapter(this, R.layout.progressnotifylist);
        _lvStatus.setAdapter(ma);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("On destroy called...");
        // _tmr is set only when an export was running; cancelling it stops the task from posting
        // updates after the activity is gone.
        if (_tmr != null) {
            _tmr.cancel();
            _tmr = null;
        }
    }

    class MyAdapter extends ArrayAdapter {

        public MyAdapter(Context context, int layout) {
            super(context, layout, CachedInfo.exportStatusList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.progressnotifylist, parent, false);
            TextView tvLossNm = (TextView) view.findViewById(R.id.tvLossNum);
            TextView tvOwnName = (TextView) view.findViewById(R.id.tvOwnerNm);
            ImageView imView = (ImageView) view.findViewById(R.id.imageView0);
            // For an entry "L-100|EXPORTING" the first column shows L-100, the second EXPORTING,
            // and the in-progress icon is used; any status other than EXPORTED or EXPORTING,
            // ignoring case, gets the incomplete icon.
            String[] keyValue = getKeyValue(CachedInfo.exportStatusList.get(position));
            tvLossNm.setText(keyValue[0]);
            tvOwnName.setText(keyValue[1]);
            if ("EXPORTED".equalsIgnoreCase(keyValue[1])) {
                imView.setImageDrawable(getResources().getDrawable(R.drawable.completedsmall));
            } else if ("EXPORTING".equalsIgnoreCase(keyValue[1])) {
                imView.setImageDrawable(getResources().getDrawable(R.drawable.inprogress));
            } else {
                imView.setImageDrawable(getResources().getDrawable(R.drawable.incompletesmall));
            }
            return view;
        }

        /**
         * Splits on "|" into a two-slot array. With a single token the second slot stays null,
         * which matches neither status and so shows the incomplete icon. StringTokenizer skips
         * empty tokens, so "a||b" yields a and b.
         */
        private String[] getKeyValue(String tagname) {
            String[] arr = new String[2];
            int i = 0;
            StringTokenizer st = new StringTokenizer(tagname, "|");
            while (st.hasMoreTokens()) {
                arr[i] = st.nextToken();
                i++;
            }
            return arr;
        }
    }

    class ListRefresh extends TimerTask {
        public void run() {
            try {
                System.out.println("timer task run...");
                // Timer tasks run on the timer's own thread, so the adapter and list view are
                // touched only inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ma.notifyDataSetChanged();
                        _lvStatus.invalidate();
                    }
                });
                System.out.println("timer task run1...");
            } catch (Throwable t) {
                System.out.println("Error here");
                t.printStackTrace();
            }
        }
    }
}
