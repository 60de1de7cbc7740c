/*
 * Shows the logged-in supervisor's name and franchise, read from static fields of SupervisorInfo.
 * A back image goes to HomeDrawerActivity through Utils.changeActivity2.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Utils;

/**
 * "关于我" 界面
 */
public class AboutMeActivity extends Activity {

	private ImageView _ivBack;
	private TextView _tvUNmae, _tvFran;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutme);

		_ivBack = (ImageView)findViewById(R.id.imageView1);
		_ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.changeActivity2(AboutMeActivity.this,HomeDrawerActivity.class);
			}
		});

		_tvUNmae = (TextView) findViewById(R.id.TxtUid);//登录者用户名
		_tvFran = (TextView) findViewById(R.id.TxtFran);
		_tvUNmae.setText(SupervisorInfo.supervisor_name);
		_tvFran.setText(SupervisorInfo.supervisor_franchise);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// The Back key goes to HomeDrawerActivity through Utils.changeActivity, while the image
		// uses changeActivity2; other keys fall through to the default handling.
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			Utils.changeActivity(AboutMeActivity.this, HomeDrawerActivity.class);
			return true;
		}
		return super.onKeyDown(keycode, event);
	}
}
