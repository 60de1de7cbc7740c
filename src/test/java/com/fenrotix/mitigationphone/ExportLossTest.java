package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.fenrotix.mitigationphone.util.LossExportService_NoS3;
import com.fenrotix.stubserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J38: the loss's Export step sends the loss to the server; the failed status of an earlier export goes. */
@RunWith(RobolectricTestRunner.class)
public class ExportLossTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void stopServer() {
		LocalServer.stop(server);
	}

	@Test
	public void exportSendsTheLossAndClearsTheFailedStatus() throws Exception {
		Activity export = OpenLoss.step(app, "Export", () -> {
			OpenLoss.row("USERCONFIGURATIONS", "USER_ID", "MICA", "TYPE", "URL", "CONFIG_VALUE",
					server.url().replace("?", LocalServer.ACCESS_CODE));
			OpenLoss.row("TRIP_WORKFLOW_ITEMS", "AC_CODE", "FR01", "AC_TYPE", "F", "TRIP_TYPE", "I", "WF_STEP_KEY", "EXPORTLOSS",
					"WF_STEP_NM", "Export", "VISIBLE_BY_DEF", "1", "ACTIVE", "1", "ORDER_NB", "5");
			OpenLoss.row("LOSS_EXP_STAT", "LOSS_GUID_TX", OpenLoss.LOSS, "STATUS", "F", "MESSAGE", "Export failed for Pat Owner:timeout");
		});

		export.findViewById(R.id.button18).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(LossExportService_NoS3.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(LossExportService_NoS3.class, start).create().startCommand(0, 1);
		NotificationManager notes = app.getSystemService(NotificationManager.class);
		OpenLoss.await(() -> shadowOf(notes).getAllNotifications().size() == 1 && !LossExportService_NoS3._isExporting);

		assertEquals("UPMTGDATA_V2", server.received().get(0)[0]);
		assertTrue(server.received().get(0)[2].contains("GUID_TX=\"" + OpenLoss.LOSS + "\""));
		assertEquals(0, OpenLoss.count("SELECT * FROM LOSS_EXP_STAT WHERE LOSS_GUID_TX=?", OpenLoss.LOSS));
		Intent tap = shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("Export successful for Pat Owner", tap.getStringExtra("Message"));
	}
}
