package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a level's floor-plan image, the "imagepath" file URI that FloorPlanLevelSelectActivity and
 * FloorPlanDownloadHandler pass.
 */
public class FplanFromServerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView plan = new ImageView(this);
		setContentView(plan);
		plan.setImageURI(Uri.parse(getIntent().getStringExtra("imagepath")));
	}
}
