/*
 * Displays the bundled helppage2.html asset in a WebView. The back image and the Back key both
 * return to HomeDrawerActivity through Utils.changeActivity2.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenrotix.mitigationphone.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpActivity extends Activity {

	private ImageView _ivBack;
	private WebView _wView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		_wView = (WebView) findViewById(R.id.psywebview);

		// Runs before the back image is wired; a failure inside is swallowed, so the screen still
		// opens with an empty page.
		showHelpText();
		
		_ivBack = (ImageView) findViewById(R.id.back);
		_ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.changeActivity2(HelpActivity.this,
						HomeDrawerActivity.class);
			}
		});
		
	}

	/**
	 * readLine drops line terminators, so a newline is appended after each line, which
	 * matters for whitespace-sensitive HTML. Any error leaves the WebView empty.
	 */
	private void showHelpText() {
		try {
			InputStream is = getAssets().open("helppage2.html");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			StringBuilder buf = new StringBuilder();
			try {
				String line;
				while ((line = in.readLine()) != null)
					buf.append(line).append('\n');
			} finally {
				in.close();
			}
			String text = buf.toString();

			_wView.clearCache(true);
			_wView.clearHistory();
			// The HTML is loaded from a string with a placeholder base URL, which gives relative
			// references in the page something to resolve against; the history URL is empty.
			_wView.loadDataWithBaseURL(
					"fake://why/o/why/is/this/needed", text, "text/html",
					"utf-8", "");
		} catch (Throwable t) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the event and goes home; other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils
					.changeActivity2(HelpActivity.this,
							HomeDrawerActivity.class);
			return true;
		} else {
			return false;
		}
	}

    /**
     * Only passes the change to super; nothing is reloaded on rotation here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
