package com.fenrotix.mitigationphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrotix.mitigationphone.util.data.DBInitializer;


/** Test set-up for the loss jobs: Home after a past login and loss rows. */
final class LossFixture {

	private LossFixture() {
	}

	/** The launcher after a past login: Home. */
	static Activity home(Application app) throws Exception {
		StartApp.launch(app);
		PastLogin.seed(app);
		return StartApp.launch(app);
	}

	/** Taps the Home menu entry (grid or drawer) with this label; returns the screen it opens. */
	static Activity open(Activity home, String label) throws Exception {
		AdapterView<?> grid = home.findViewById(R.id.listView1);
		int pos = indexOf(grid, label);
		if (pos < 0) {
			grid = home.findViewById(R.id.left_drawer);
			pos = indexOf(grid, label);
		}
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		return OpenLoss.next(home);
	}

	private static int indexOf(AdapterView<?> menu, String label) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
				return i;
			}
		}
		return -1;
	}

	/** A loss as a download leaves it: owner, claim number, class and category. */
	static void loss(String guid, String first, String last, String claim, boolean changed) {
		ContentValues v = new ContentValues();
		v.put("GUID_TX", guid);
		v.put("LOSS_NM", "L-" + guid);
		v.put("LOSS_ID_NB", guid);
		v.put("CONTACT_NM", first + " " + last);
		v.put("CONTACT_F_NM", first);
		v.put("CONTACT_L_NM", last);
		v.put("LOSS_CLAIM_NB", claim);
		v.put("ADDRESS_TX", "1 Main St");
		v.put("FRANID", "FR01");
		v.put("CLS_ID_NB", "0");
		v.put("CAT_ID_NB", "0");
		v.put("ACTIVE", "1");
		v.put("IS_CHANGED", changed ? "1" : "0");
		v.put("DIRTY", changed ? 1 : 0);
		DBInitializer.getDbHelper().getWritableDatabase().insert("LOSS", null, v);
	}

	/** Taps the positive button of the alert shown last, then lets its handler run. */
	static void confirm() throws InterruptedException {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();
	}

	/** Taps an item of the list alert shown last. */
	static void choose(int item) throws InterruptedException {
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		OpenLoss.idle();
	}

	/** The row view of a list, laid out as the list shows it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** True when a shown view under root has exactly this text. */
	static boolean findText(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (findText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static int count(String sql, String... args) {
		Cursor c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}
}
