package com.fenrotix.mitigationphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.fenrotix.stubserver.ProAssistService;
import com.fenrotix.stubserver.ReplacementServer;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test set-up for the ProAssist jobs: the app's server and the ProAssist REST service
 * (stubs/com/fenrotix/stubserver) on localhost, a past login with the given permissions and the
 * APICONFIG row a login stores (encoded), the technician's picture, and a loss with its owner
 * (address and mobile phone). open() goes Home, My Loss, the loss, the trip manager's ProAssist menu.
 */
final class ProAssistSeed {

	static final String LOSS = "L-1", OWNER = "C-OWNER", MOBILE = "5550100123";
	/** The loss's resource path: application name, primary account, "loss", guid. */
	static final String ENTITY = "MICA-PA01/loss/" + LOSS;
	static final String CLIENT = "mica-client", KEY = "key-1";

	private ProAssistSeed() {
	}

	static ProAssistService service() throws Exception {
		return ProAssistService.start(new File("stubs/server-data"), CLIENT, KEY);
	}

	/** Home after the past login, with the loss and its owner on the device. */
	static Activity home(Context app, ReplacementServer server, ProAssistService service, String... permissions) throws Exception {
		StartApp.launch(app);
		LocalServer.pastLogin(app, server, permissions);
		apiConfig(service.baseUri(), KEY);
		OpenLoss.row("USERCONFIGURATIONS", "USER_ID", PastLogin.USER_ID, "TYPE", "UserLogoUrl", "CONFIG_VALUE", "https://localhost/tech.png");
		OpenLoss.row("LOSS", "GUID_TX", LOSS, "LOSS_ID_NB", "100", "LOSS_NM", "JOB-1", "CONTACT_NM", "Owen Owner", "LOSS_CLAIM_NB",
				"CLM-100", "JOB_TYPE", "WATER", "FRANID", "FR01", "PRI_ACCT_CD", "PA01", "ACTIVE", "1", "CLS_ID_NB", "1", "CAT_ID_NB", "1");
		contact(OWNER, "Property Owner", "Owen", "Owner");
		OpenLoss.row("ADDRESS", "GUID_TX", "A-1", "PARENT_ID_TX", OWNER, "ADDRESS_TX", "1 Main St", "ADDRESS_CITY_NM", "Springfield",
				"ADDRESS_STATE_NM", "IL", "ADDRESS_ZIP_CD", "62701", "ADDRESS_COUNTRY_NM", "United States", "ADDRESS_PRI_IN", "1");
		OpenLoss.row("PHONE", "GUID_TX", "P-1", "PARENT_ID_TX", OWNER, "PHONE_TYPE", "Mobile", "PHONE_NB", MOBILE);
		return StartApp.launch(app);
	}

	/** The APICONFIG row as the login stores it (each value encoded). */
	static void apiConfig(String baseUri, String key) {
		OpenLoss.row("APICONFIG", "BASE_URI", StringUtil.getEncodedData(baseUri), "CLIENT_API_KEY", StringUtil.getEncodedData(key),
				"CLIENT_IDENTIFIER", StringUtil.getEncodedData(CLIENT), "APPLICATION_NAME", StringUtil.getEncodedData("MICA"),
				"IS_ENCRYPTED", "1");
	}

	static void sql(String statement, Object... args) {
		DBInitializer.getDbHelper().getWritableDatabase().execSQL(statement, args);
	}

	/** A contact of the loss (stored under it and linked to it). */
	static void contact(String guid, String type, String first, String last) {
		OpenLoss.row("CONTACT", "GUID_TX", guid, "PARENT_ID_TX", LOSS, "CONTACT_TYPE", type, "CONTACT_NM", first + " " + last,
				"CONTACT_FIRST_NM", first, "CONTACT_LAST_NM", last);
		OpenLoss.row("LOSSCONTACT", "GUID_TX", guid, "PARENT_ID_TX", LOSS, "CONTACT_TYPE", type);
	}

	/** Home, My Loss, the loss's row, the trip manager's ProAssist menu item, Open ProAssist. */
	static ProAssistActivity open(Activity home) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.listView1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity list = LocalServer.open(LocalServer.next(home));
		ListView rows = (ListView) list.findViewById(R.id.lvLossList);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.start).performClick();
		Activity trips = LocalServer.open(LocalServer.next(list));
		Menu menu = new RoboMenu(trips);
		trips.onCreateOptionsMenu(menu);
		if (!menu.findItem(R.id.contextMenu).isVisible())
			throw new AssertionError("no ProAssist menu item");
		trips.onOptionsItemSelected(menu.findItem(R.id.contextMenu));
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		options.findViewById(R.id.openProAssist).performClick();
		return settled((ProAssistActivity) LocalServer.open(LocalServer.next(trips)));
	}

	/** The ProAssist screen of the loss opened again (as from the trip manager). */
	static ProAssistActivity reopen(Context app) throws Exception {
		Intent intent = new Intent(app, ProAssistActivity.class).putExtra("LossId", LOSS)
				.putExtra("OriginatedFrom", WorkflowOriginator.LossTripManager);
		return settled(Robolectric.buildActivity(ProAssistActivity.class, intent).setup().get());
	}

	/** Lets the screen's first requests (current state, previous invites) come back. */
	private static ProAssistActivity settled(ProAssistActivity screen) throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			OpenLoss.idle();
		}
		return screen;
	}
}
