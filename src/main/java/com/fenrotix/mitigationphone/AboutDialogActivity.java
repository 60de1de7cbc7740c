/*
 * Shows an about screen in landscape without a title bar. It lists a fixed version label, two
 * addresses cut from Constants.SERIVCE_URL, the supervisor name held statically in SupervisorInfo,
 * and device details from SupportActivity. Both the back image and the Back key hand off to
 * Utils.changeActivity2 with HomeDrawerActivity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;

/**
 * 关于 界面
 */
public class AboutDialogActivity extends Activity{

	TextView txtVname, txtUrl, _txtUname,_txtLinkedUrl;
	private TextView _tvDevInfo;
	private ImageView _ivBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // requestWindowFeature has to come before setContentView, or Android throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.aboutdialog);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		txtVname=(TextView)findViewById(R.id.TxtVersion);
		txtVname.setText("18.0");

		txtUrl=(TextView)findViewById(R.id.TxtServiceUrl);
		 _txtLinkedUrl=(TextView)findViewById(R.id.TextView11);
		// Drops the last path segment, so a/b/c becomes a/b. The URL needs a slash, because
		// lastIndexOf would give -1 and substring(0, -1) throws.
		String vUrl=Constants.SERIVCE_URL.substring(0, Constants.SERIVCE_URL.lastIndexOf("/"));
		txtUrl.setText(vUrl);
		
		// Drops one more segment, so a/b/c ends as a; this needs a second slash as well.
		String linkedUrl=vUrl.substring(0, vUrl.lastIndexOf("/"));
		_txtLinkedUrl.setText(linkedUrl);
		// LinkMovementMethod makes link spans in this text respond to taps.
		_txtLinkedUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		_txtUname=(TextView)findViewById(R.id.TextViewUserName);
		_txtUname.setText(SupervisorInfo.supervisor_name);
		
		_tvDevInfo=(TextView)findViewById(R.id.TextViewDevInfo);
		_tvDevInfo.setText(SupportActivity.getDeviceInfo());
		
		_ivBack=(ImageView)findViewById(R.id.imageView1);
		_ivBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Utils.changeActivity2(AboutDialogActivity.this,HomeDrawerActivity.class);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Only Back is consumed here; other keys go to the default handling.
		switch(keycode) {
        	case KeyEvent.KEYCODE_BACK:
        		Utils.changeActivity2(AboutDialogActivity.this,HomeDrawerActivity.class);
        		return true;
		}
		return super.onKeyDown(keycode, event);
	}
}
