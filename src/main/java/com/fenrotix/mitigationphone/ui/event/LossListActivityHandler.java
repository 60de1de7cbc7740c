/*
 * Handles clicks on the loss list screen. Back and home both go to HomeDrawerActivity. New loss
 * starts CreateLossActivity with activityType 1 and finishes the list. Any other view stores the
 * GUID of the first checked row as LOSS_ID_KEY and reopens LossListActivity.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.content.Intent;
import android.view.View;

import com.fenrotix.mitigationphone.CreateLossActivity;
import com.fenrotix.mitigationphone.HomeDrawerActivity;
import com.fenrotix.mitigationphone.LossListActivity;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.util.Utils;

public class LossListActivityHandler implements View.OnClickListener {

    private LossListActivity _act;

    public LossListActivityHandler(LossListActivity act) {
        _act = act;
    }

    public void onClick(View view) {
        if (view == _act._btnBack) {
            goBack();
        } else if (view == _act._btnHome) {
            goHome();
        } else if (view == _act._btnNewLoss) {
            Intent i = new Intent(_act, CreateLossActivity.class);
            i.putExtra("activityType", 1);
            _act.startActivity(i);
            _act.finish();
        } else {
            showNextMenu();
        }
    }

    private void goBack() {
        Utils.changeActivity(_act, HomeDrawerActivity.class);
    }

    private void goHome() {
        goBack();
    }

    private void showNextMenu() {
        int i = 0;
        Loss l = null;
        // _rbCnts and _lossList are indexed in parallel, and the first checked button wins. If
        // none is checked, l stays null and the click does nothing.
        for (int s = _act._rbCnts.length; i < s; i++)
            if (_act._rbCnts[i].isChecked()) {
                l = (Loss) _act._lossList.get(i);
                break;
            }

        if (l != null) {
            Utils.setKeyValue("LOSS_ID_KEY", l.get_guid_tx());
            Utils.changeActivity(_act, LossListActivity.class);
        }
    }
}
