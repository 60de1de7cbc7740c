package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.os.Bundle;

import com.fenrotix.mitigationphone.ui.DocumetListPopup;

/** Opened from LossSyncService's notification: the updated losses to download (DocumetListPopup). */
public class UpdatedLossSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new DocumetListPopup(this).show();
	}
}
