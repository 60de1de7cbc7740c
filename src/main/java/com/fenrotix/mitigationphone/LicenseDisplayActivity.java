/*
 * Shows the end-user licence, an HTML asset, in a WebView and records the user's answer. Accept
 * writes two USERCONFIGURATIONS rows for the current supervisor, TYPE LICENSE and TYPE
 * EulaLicense, each with CONFIG_VALUE "1", then opens HomeDrawerActivity with download=true and
 * finishes. Reject deletes all SUPERVISORINFO rows and shuts the app down. Database errors in
 * either path are swallowed.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LicenseDisplayActivity extends Activity {
	private Button _btnAccept, _btnReject;
	private WebView _wView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.licdisplay);

		_btnAccept = (Button) findViewById(R.id.ButtonAccept);
		_btnReject = (Button) findViewById(R.id.ButtonReject);

		_wView = (WebView) findViewById(R.id.psywebview);

		_btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Order matters: storeLicenseInfo loads SupervisorInfo.supervisor_id when it is
				// empty, and storeEulaLicenseInfo reads that id without loading it.
				storeLicenseInfo();
				storeEulaLicenseInfo();
				switchActivity();
			}
		});

		_btnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DBHelper dbHelper = DBInitializer.getDbHelper();
				try {
					// A failed delete is ignored so that shutDownApp still runs.
					dbHelper.execute("DELETE FROM SUPERVISORINFO");
				} catch (Throwable t1) {
				}

				Utils.shutDownApp(LicenseDisplayActivity.this);
			}
		});
		showLicense();
	}

	private void showLicense() {
		// Any error opening or reading the asset is swallowed, which leaves the WebView blank.
		try {
			InputStream inputStream = getAssets().open(
					"EULA_license_ngs_2020.html");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					inputStream));
			String line = null;
			StringBuilder builder = new StringBuilder();
			// readLine drops line terminators, so the lines are joined without line breaks.
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}

			String htmlstring = builder.toString();

			_wView.clearCache(true);
			_wView.clearHistory();
			_wView.loadDataWithBaseURL(
					"fake://why/o/why/is/this/needed", htmlstring,
					"text/html", "utf-8", "");

		} catch (Throwable t) {
		}
	}

	private void switchActivity() {
		Intent intent = new Intent(this, HomeDrawerActivity.class);
		// The download flag is passed on to HomeDrawerActivity.
		intent.putExtra("download", true);
		startActivity(intent);
		finish();
	}

	private void storeLicenseInfo() {
		try {
			ContentValues keyVals = new ContentValues();
			if (StringUtil.isEmpty(SupervisorInfo.supervisor_id))
				Utils.loadSupervisorInfo();
			keyVals.put("USER_ID", SupervisorInfo.supervisor_id);
			keyVals.put("TYPE", "LICENSE");
			keyVals.put("CONFIG_VALUE", "1");

			DBHelper dbHelper = DBInitializer.getDbHelper();
			dbHelper.insertRow("USERCONFIGURATIONS", keyVals);
		} catch (Throwable t) {
		}
	}
	
	private void storeEulaLicenseInfo() {
		try {
			ContentValues keyVals = new ContentValues();
			keyVals.put("USER_ID", SupervisorInfo.supervisor_id);
			keyVals.put("TYPE", "EulaLicense");
			keyVals.put("CONFIG_VALUE", "1");
			DBHelper dbHelper = DBInitializer.getDbHelper();
			dbHelper.insertRow("USERCONFIGURATIONS", keyVals);
		} catch (Throwable t) {
		}
	}
}
