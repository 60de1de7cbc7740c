/*
 * Bottom-sheet progress popup showing a blinking image and an optional message row. The
 * constructor tints the window's title bar if one exists, loads the layout, starts the blink, and
 * shows the message row only for a fixed set of activity classes. setTitleMessage and
 * setTitleHeader post their updates through runOnUiThread, so background work can call them; a
 * non-empty message also reveals a hidden row.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.CreateLossActivity;
import com.fenrotix.mitigationphone.DocumentDownloadActivity;
import com.fenrotix.mitigationphone.DownloadMenuActivity;
import com.fenrotix.mitigationphone.EquipmentAddActivity4;
import com.fenrotix.mitigationphone.HomeDrawerActivity;
import com.fenrotix.mitigationphone.LoginActivity;
import com.fenrotix.mitigationphone.LossListActivity;
import com.fenrotix.mitigationphone.LossSearchActivity;
import com.fenrotix.mitigationphone.LossSelectActivity;
import com.fenrotix.mitigationphone.MicaMitigationActivity;
import com.fenrotix.mitigationphone.PictureListsActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.ReadingsActivity;
import com.fenrotix.mitigationphone.SupportActivity;
import com.fenrotix.mitigationphone.ViewActionItem;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ProgressScreenDialog extends BottomSheetDialog {
    private Activity _act;
    private ImageView button;
    private TableRow trMsg;
    private TextView _tvMsgText;

    public ProgressScreenDialog(Context context, String title) {
        super(context, R.style.CommentDialogTheme);
        // The cast requires an Activity context, which is also used for runOnUiThread.
        _act = (Activity) context;
        View titleView = getWindow().findViewById(android.R.id.title);
        if (titleView != null) {
            ViewParent parent = titleView.getParent();
            // Only the title's parent container is recolored, and only when the window has a title
            // view.
            if (parent != null && parent instanceof View) {
                View parentView = (View) parent;
                parentView.setBackgroundColor(Color.parseColor("#f1fafe"));
            }

        }
        setContentView(R.layout.progresspopup);
        setTitle("");
        button = findViewById(R.id.blinking_animation);
        startBlinkingAnimation();
        _tvMsgText = (TextView) findViewById(R.id.TextView01);
        trMsg = (TableRow) findViewById(R.id.tableRow1);
        // Activities in this list show the message row from the start; all others keep it hidden
        // until a non-empty message arrives.
        if (_act instanceof DownloadMenuActivity
                || _act instanceof MicaMitigationActivity
                || _act instanceof LoginActivity
                || _act instanceof PictureListsActivity
                || _act instanceof DocumentDownloadActivity
                || _act instanceof LossSearchActivity
                || _act instanceof SupportActivity
                || _act instanceof HomeDrawerActivity
                || _act instanceof LossSelectActivity
                || _act instanceof LossListActivity
                || _act instanceof ViewActionItem
                || _act instanceof CreateLossActivity
                || _act instanceof EquipmentAddActivity4
                || _act instanceof ReadingsActivity) {

            trMsg.setVisibility(View.VISIBLE);

        } else
            trMsg.setVisibility(View.GONE);


    }

    public void startBlinkingAnimation() {      // Load the animation

        // Called from the constructor after the image view has been found, since button must not
        // be null here.
        Animation animation = AnimationUtils.loadAnimation(_act.getApplicationContext(), R.anim.blinking_animation);

        // Start the animation on the image

        button.startAnimation(animation);

    }


    public void setTitleMessage(final String message) {
        try {
            _act.runOnUiThread(() -> {
                _tvMsgText.setText(message);
                // An empty message updates the text but leaves the row's visibility unchanged.
                if (StringUtil.isNotEmpty(message)) {
                    trMsg.setVisibility(View.VISIBLE);
                }
            });

        } catch (Throwable e) {
            // Failures while posting are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    public void setTitleHeader(final String message) {
        // Posted to the UI thread, like setTitleMessage.
        _act.runOnUiThread(() -> setTitle(message));
    }

}
