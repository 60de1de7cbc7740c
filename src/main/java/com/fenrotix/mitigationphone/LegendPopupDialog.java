/*
 * Dialog titled "Legends" that shows the given layout and closes when its ButtonDone is pressed;
 * the layout must contain that button.
 */
package com.fenrotix.mitigationphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

public class LegendPopupDialog extends Dialog {

	private Button _btnDone;

	public LegendPopupDialog(Context context, int layout) {
		super(context);
		setContentView(layout);
		setTitle("Legends");

		_btnDone = (Button) findViewById(R.id.ButtonDone);
		
		_btnDone.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
	}	
}
