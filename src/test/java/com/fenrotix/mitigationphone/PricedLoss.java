package com.fenrotix.mitigationphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Test set-up for the pricing and form jobs: a water loss on the device (one level, one room of
 * class 2 category 1, 100 sq ft) after a past login, opened the way a user opens it: Home, My Loss,
 * the loss's row, then the trip manager's drawer.
 */
final class PricedLoss {

	static final String LOSS = "LOSS-G1";
	static final String AREA = "AREA-G1";

	private PricedLoss() {
	}

	/** Inserts one row; values are given as column, value pairs. */
	static void insert(String table, String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		DBInitializer.getDbHelper().getWritableDatabase().insertOrThrow(table, null, values);
	}

	/** Launcher, past login, launcher again: Home. The loss, its level and its room are seeded on the way. */
	static Activity home(Context app) throws Exception {
		seed(app);
		return StartApp.launch(app);
	}

	/** For the rule tests: the database built, the past login and the loss seeded, the loss chosen. */
	static void ready(Context app) throws Exception {
		seed(app);
		Utils.loadSupervisorInfo();
		Utils.setKeyValue("LOSS_ID_KEY", LOSS);
	}

	private static void seed(Context app) throws Exception {
		StartApp.launch(app);
		PastLogin.seed(app);
		insert("LOSS", "GUID_TX", LOSS, "LOSS_NM", "Smith-01", "LOSS_ID_NB", "5001", "CONTACT_NM", "Ann Smith",
				"JOB_TYPE", "WATER", "CLS_ID_NB", "2", "CAT_ID_NB", "1", "FRANID", "FR01", "PRI_ACCT_CD", "PA01", "ACTIVE", "1",
				"UPDATE_TS", "2026-12-01");
		insert("DRY_LEVEL", "GUID_TX", "LVL-G1", "PARENT_ID_TX", LOSS, "LEVEL_NM", "Main", "ACTIVE", "1");
		insert("DRY_AREA", "GUID_TX", AREA, "PARENT_ID_TX", "LVL-G1", "AREA_NM", "Kitchen", "CLS_ID_NB", "2",
				"CAT_ID_NB", "1", "AREA_SQ_FEET_DC", "100", "AREA_SQ_FEET_TX", "100'0''", "ACTIVE", "1");
	}

	/** Home, My Loss, tap the loss: the trip manager. */
	static TripSelectActivity open(Context app) throws Exception {
		Activity home = home(app);
		GridView menu = (GridView) home.findViewById(R.id.listView1);
		click(menu, 0);
		Activity list = OpenLoss.next(home);
		ListView losses = (ListView) list.findViewById(R.id.lvLossList);
		View row = losses.getAdapter().getView(0, null, losses);
		row.findViewById(R.id.start).performClick();
		return (TripSelectActivity) OpenLoss.next(list);
	}

	/**
	 * A water-damage work authorization ("Water Work Auth": the loss number, one required check box,
	 * the Customer signature) that the loss must have, opened the way the user reaches it: the
	 * drawer's Export, its warning that forms are missing, the required forms list, the form. more
	 * is more of the form's body.
	 */
	static WoTemplateActivity requiredForm(Context app, String more) throws Exception {
		TripSelectActivity trip = open(app);
		insert("STATUS_RULE_SETTING", "ID", "1", "TEXT_MESSAGE", "Work authorization not signed", "TYPE", "WARNING",
				"TYPECODE", "FORMS", "ACTIVE", "1");
		insert("ModuleSubscription", "id", "M1", "parent_id", "WA1", "parent_type", "WORKAUTH", "required", "1", "active", "1");
		insert("WORK_AUTH_TYPE", "GUID_TX", "WA1", "WORK_NM", "Water Work Auth", "WO_TEMPLATE_DESCR", "<html><head></head><body>"
				+ "Loss ££Loss#££ <span type=\"checkbox\" title=\"REQUIRED\"><input type=\"checkbox\" id=\"cb1\">I allow drying</span>"
				+ more + " Sign: **Customer**</body></html>");
		insert("SIGNTYPE", "GUID_TX", "SG1", "SIGN_NM", "Customer");
		insert("WORKTYPE_SIGNTYPE_RELATIONSHIP", "GUID_TX", "REL1", "SIGN_TYPE_GUID", "SG1", "WORK_TYPE_GUID", "WA1", "ORDER_NB", "1");
		Activity export = drawer(trip, "Export");
		click((ListView) export.findViewById(R.id.left_drawer), 0);
		Activity forms = OpenLoss.next(export);
		click((ListView) forms.findViewById(R.id.ListView01), 0);
		return (WoTemplateActivity) OpenLoss.next(forms);
	}

	/** The object the form's page calls as "jb". */
	static WoTemplateActivity.JavascriptBridge bridge(WoTemplateActivity form) {
		return (WoTemplateActivity.JavascriptBridge) shadowOf(form._wView).getJavascriptInterface("jb");
	}

	/** Taps the trip manager's drawer row with this label and returns the screen it opens. */
	static Activity drawer(TripSelectActivity trip, String label) throws Exception {
		ListView rows = (ListView) trip.findViewById(R.id.left_drawer);
		// The user swipes the drawer open (without the animation, which needs drawing).
		DrawerLayout drawer = (DrawerLayout) trip.findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START, false);
		drawer.openDrawer(GravityCompat.START, false);
		click(rows, indexOf(rows, label));
		return OpenLoss.next(trip);
	}

	/** Taps the screen's workflow button, then the popup's row with this label: the screen it opens. */
	static Activity workflow(Activity from, int button, String label) throws Exception {
		from.findViewById(button).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
		click(rows, indexOf(rows, label));
		return OpenLoss.next(from);
	}

	/**
	 * Shows tab i of a tab screen and starts the screen of that tab with the tab's own intent
	 * (Robolectric's TabHost keeps the intent but does not run the embedded activity).
	 */
	static Activity tab(TabActivity host, int i) throws Exception {
		host.getTabHost().setCurrentTab(i);
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host.getTabHost()).getCurrentTabSpec());
		return LocalServer.open(spec.getContentAsIntent());
	}

	static int indexOf(AdapterView<?> list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				return i;
			}
		}
		throw new AssertionError("no row " + label);
	}

	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

}
