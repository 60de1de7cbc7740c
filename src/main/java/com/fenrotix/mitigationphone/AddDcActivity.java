/*
 * Screen to add or edit a drying chamber in a given area and level. onCreate reads the location
 * and chamber extras, builds the views and an AddDcActivityHandler that handles Save and Close,
 * then fills the name field. The previous, next and home buttons move to other screens, and the
 * workflow button opens a WorkflowDialog. Back returns to SelectDryingChamberActivity, passing the
 * location on when fromScreen is set.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.ui.event.AddDcActivityHandler;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

/**
 * 添加烘干仓,
 * 操作:添加对应楼层及房间下的烘干仓
 */
public class AddDcActivity extends Activity {
	private String dcGuid, dcName, dcDesc;
	public EditText _efName, _efDesc;
	public Button _btnSave, _btnClose;
	private Button _ibNext, _ibPrev, _ibHome, _ibWkFlow;
	public String _areaGuid, _areaName, _areaType, _dlGuid;
	private boolean edit;
	private AddDcActivityHandler _handler;
	private ArrayList<WorkGroupItems> _alWgItems;
	private Class _nextClass, _prevClass;
	public String _fromScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requesting to turn the title OFF
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adddc);

		// Extras are read in two separate try blocks, so a failure in the location group does not
		// stop the chamber group. Within one block, a failure skips the reads after it. With no
		// extras at all, getExtras() is null, the exception is swallowed, every field stays null
		// and edit stays false.
		try {
			_dlGuid = this.getIntent().getExtras().getString("levelGuid");
			_areaGuid = this.getIntent().getExtras().getString("areaGuid");
			_areaName = this.getIntent().getExtras().getString("areaName");
			_areaType = this.getIntent().getExtras().getString("areaType");
			_fromScreen = this.getIntent().getExtras().getString("fromScreen");
		} catch (Throwable _th) {
		}

		try {
			dcGuid = this.getIntent().getExtras().getString("dcGuid");
			dcName = this.getIntent().getExtras().getString("dcName");
			dcDesc = this.getIntent().getExtras().getString("dcDesc");
			edit = this.getIntent().getExtras().getBoolean("edit");
		} catch (Exception e) {
		}

		// Calling the function of scrolling title
		Utils.scrollTitle(this);
		// initialize must run after the extras are read, because it builds the handler from edit
		// and dcGuid. attachListeners must follow it, because it needs the buttons and the
		// handler.
		initialize();
		attachListeners();
		// A new chamber gets the default name Drying Chamber followed by the value from
		// GenericDAO.getLastDryChamberId(); edit mode shows the passed name and description
		// instead.
		if (!edit)
			_efName.setText("Drying Chamber" + GenericDAO.getLastDryChamberId());
		else {
			_efName.setText(dcName);
			_efDesc.setText(dcDesc);
		}
	}

	private void attachListeners() {
		_btnSave.setOnClickListener(_handler);
		_btnClose.setOnClickListener(_handler);
	}

	private void initialize() {
		_efName = (EditText) findViewById(R.id.EditTextDcName);
		_efDesc = (EditText) findViewById(R.id.EditTextDcDescr);
		_btnSave = (Button) findViewById(R.id.ButtonDcSave);
		_btnClose = (Button) findViewById(R.id.ButtonDcClose);
		// The handler receives this activity, so it can reach the public fields such as _efName,
		// _efDesc and the location strings.
		_handler = new AddDcActivityHandler(this, edit, dcGuid);
		_ibHome = (Button) findViewById(R.id.Button02);
		_ibNext = (Button) findViewById(R.id.ButtonNxt);
		_ibPrev = (Button) findViewById(R.id.Button01);
		_ibWkFlow = (Button) findViewById(R.id.Button03);

		_ibHome.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.changeActivity(AddDcActivity.this, HomeDrawerActivity.class);
			}
		});
		// 回到上一个节点
		_ibPrev.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no previous class set, this falls back to FpDefinitionActivity.
				if (_prevClass == null)
					Utils.changeActivity(AddDcActivity.this, FpDefinitionActivity.class);
				else
					Utils.changeActivity(AddDcActivity.this, _prevClass);
			}
		});
		// 进入下一个节点
		_ibNext.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no next class set, this falls back to EquipmentAddActivity4.
				if (_nextClass == null)
					Utils.changeActivity(AddDcActivity.this, EquipmentAddActivity4.class);
				else
					Utils.changeActivity(AddDcActivity.this, _nextClass);
			}
		});
		// 活动列表,当前group定义好的wf步骤列表
		_ibWkFlow.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkflowDialog vwdialog = new WorkflowDialog(AddDcActivity.this);
				vwdialog.show();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:// 退出按键
			moveBack(); // 关闭窗口
			return true;
		}
		// Keys other than Back return false without passing to the superclass.
		return false;
	}

	public void moveBack() {
		// When a source screen was given, the list is reopened with the same level, area and
		// fromScreen extras and this activity is finished. Otherwise Utils.changeActivity performs
		// the plain navigation.
		if (!StringUtil.isEmpty(_fromScreen)) {
			Intent activity = new Intent(this, SelectDryingChamberActivity.class);
			activity.putExtra("levelGuid", _dlGuid);
			activity.putExtra("areaGuid", _areaGuid);
			activity.putExtra("areaName", _areaName);
			activity.putExtra("areaType", _areaType);
			activity.putExtra("fromScreen", _fromScreen);
			startActivity(activity);
			finish();
		} else {
			Utils.changeActivity(AddDcActivity.this,
					SelectDryingChamberActivity.class);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {//屏幕旋转
		super.onConfigurationChanged(newConfig);
	}

}
