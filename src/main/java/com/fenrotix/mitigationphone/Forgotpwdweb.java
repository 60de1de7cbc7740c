/*
 * Shows the password reset web page for the code passed in the intent and offers a back image that
 * returns to the login screen.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenrotix.mitigationphone.util.Utils;

public class Forgotpwdweb extends Activity{
	
	private WebView _wView;
	private ImageView _ivBack;
	private String _isOffset;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		// If the intent has no extras or the lookup fails, the error is swallowed and _isOffset
		// stays null.
		try {
			Intent i1 = getIntent();
			Bundle extras = i1.getExtras();
			_isOffset = extras.getString("code");
		} catch (Throwable T) {
		}
        setContentView(R.layout.forgetpwd);
        _wView = (WebView) findViewById(R.id.psywebview);        
        // The code is URL-encoded before it forms a path segment of the page address.
        Utils.loadUrlnWebView(_wView, (("https://app.example/" + Uri.encode(_isOffset) + "/ForgotPassword.event")));        
		_ivBack = (ImageView) findViewById(R.id.imageView1);
		_ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.changeActivity(Forgotpwdweb.this,
						LoginActivity.class);
			}
		});
    }
}
