package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;

import com.fenrotix.stubserver.ReplacementServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A support request sends the device's database, encrypted, with the problem and its key, and the request's text to the server. */
@RunWith(RobolectricTestRunner.class)
public class SupportRequestTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aSupportRequestSendsTheDatabaseZip() throws Exception {
		ReplacementServer server = LocalServer.start();
		LocalServer.home(app, server);
		// the app's database where Android keeps it, under the data directory (here a folder of the test's own)
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", app.getDir("androiddata", 0));
		File db = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/databases/MICA");
		db.getParentFile().mkdirs();
		Files.copy(app.getDatabasePath("MICA").toPath(), db.toPath());
		// nothing in the program opens the support screen (README): it is opened as Android would
		SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
		support.findViewById(R.id.buttonSrchItems).performClick();
		Dialog request = ShadowDialog.getLatestDialog();
		((EditText) request.findViewById(R.id.editText1)).setText("Readings screen freezes");
		((EditText) request.findViewById(R.id.editTextPhn)).setText("5550100");
		request.findViewById(R.id.button11).performClick();
		LocalServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" and Database uploaded to server"));
		List<String> files = new ArrayList<String>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.supportFiles().get(0)))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				files.add(e.getName());
		}
		assertEquals("[ANDROIDMICAPHENCRYPTED.db, clientinfo_enc.txt, dbencryptionkey.txt]", files.toString());
		String[] sent = server.received().get(server.received().size() - 1);
		assertTrue(sent[0], sent[2].endsWith("Call Back#5550100  \nReadings screen freezes"));
		LocalServer.stop(server);
	}
}
