/*
 * Drives the Documents screens against the stub server that ServerJobTest keeps in the server
 * field. The path is Home menu, then the documents list, then buttonChangeArea to open the
 * download screen, where button2 fills lnr01 with one checkbox per offered document. Ticking boxes
 * and tapping buttonChangeArea, or tapping buttonAll, downloads files and writes DOCUMENTS rows
 * holding FILENM and DISPNM. The positive button of the result dialog returns to the list.
 * Downloads run in the background, so each step waits with LocalServer.waitFor, and the query
 * helper reads single values back from the database.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Home's "Documents" lists the server's documents, downloads the chosen one, lists it and opens it. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends ServerJobTest {

	@Test
	public void theChosenDocumentComesDownAndIsListed() throws Exception {
		Activity home = LocalServer.home(app, server);
		LocalServer.tapMenu(home, "Documents");
		Activity list = LocalServer.open(LocalServer.next(home));
		Activity download = fetchList(list);
		LinearLayout boxes = download.findViewById(R.id.lnr01);
		assertEquals(1, boxes.getChildCount()); // the other franchise's document is not offered
		CheckBox box = (CheckBox) ((ViewGroup) boxes.getChildAt(0)).getChildAt(0);
		assertEquals("Drying Guide.txt", box.getText().toString());
		box.performClick();
		download.findViewById(R.id.buttonChangeArea).performClick();
		// The row appears only after the background download stores it, so the test polls for it
		// instead of asserting at once.
		LocalServer.waitFor(() -> "Drying Guide.txt".equals(query("SELECT DISPNM FROM DOCUMENTS")));

		// FILENM holds the local path of the downloaded file, so its contents can be checked
		// against the server's text.
		String file = query("SELECT FILENM FROM DOCUMENTS WHERE ID=?", "5d2c8e71-0b3a-4f9e-a6d4-7e19c3b20a11");
		assertTrue(new String(Files.readAllBytes(new File(file).toPath())).startsWith("Set air movers"));
		// Dismissing the result dialog is what starts the return to the documents list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity listed = LocalServer.open(LocalServer.next(download));
		assertTrue(LocalServer.shows(listed, "Drying Guide.txt"));
		((ListView) listed.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// Tapping the stored row starts the viewer screen, and its filePath extra is exactly the
		// FILENM path read above.
		Intent view = LocalServer.next(listed);
		assertEquals(FranchiseDocumentViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(file, view.getStringExtra("filePath"));
	}

	@Test
	public void downloadingOneMoreDocumentKeepsTheOthersStillListed() throws Exception {
		StartApp.launch(app);
		// The first launch and pastLogin get through login; the supervisor row is then rewritten
		// to tech2 with two franchises.
		LocalServer.pastLogin(app, server);
		// tech2's franchises (FR01, FR02) see both of the server's documents
		DBInitializer.getDbHelper().getWritableDatabase().execSQL(
				"UPDATE SUPERVISORINFO SET SUPERVISOR_NAME='tech2', SUPERVISOR_PASSWORD='secret2', FRAN_LIST='FR01,FR02'");
		// Relaunching makes Home read the rewritten supervisor row, so both documents are offered.
		Activity home = StartApp.launch(app);
		LocalServer.tapMenu(home, "Documents");
		Activity list = LocalServer.open(LocalServer.next(home));
		Activity download = fetchList(list);
		assertEquals(2, ((LinearLayout) download.findViewById(R.id.lnr01)).getChildCount());
		// buttonAll downloads every offered box. The wait checks both the Safety Sheet row and the
		// static _downloadInProgress flag, so the next download cannot start while this one is
		// still running.
		download.findViewById(R.id.buttonAll).performClick();
		LocalServer.waitFor(() -> "Safety Sheet.txt".equals(query("SELECT DISPNM FROM DOCUMENTS WHERE ID='9a41f6c2-3e87-4b15-8d20-c6f0e58a7b32'"))
				&& !DocumentDownloadActivity._downloadInProgress);
		// The first path is kept, so a fresh download of the same document can later be detected
		// by a changed FILENM.
		String sheet = query("SELECT FILENM FROM DOCUMENTS WHERE ID='9a41f6c2-3e87-4b15-8d20-c6f0e58a7b32'");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		list = LocalServer.open(LocalServer.next(download));

		Activity again = fetchList(list);
		LinearLayout offered = again.findViewById(R.id.lnr01);
		// Index 1 relies on the Safety Sheet being the second offered box, which the next
		// assertion confirms.
		CheckBox box = (CheckBox) ((ViewGroup) offered.getChildAt(1)).getChildAt(0);
		assertEquals("Safety Sheet.txt", box.getText().toString());
		box.performClick();
		again.findViewById(R.id.buttonChangeArea).performClick();
		// Only the sheet is downloaded again; a new FILENM together with the cleared flag marks
		// the end of that download.
		LocalServer.waitFor(() -> !sheet.equals(query("SELECT FILENM FROM DOCUMENTS WHERE ID='9a41f6c2-3e87-4b15-8d20-c6f0e58a7b32'"))
				&& !DocumentDownloadActivity._downloadInProgress);

		// The guide's row must still point to a file that exists, so downloading one document must
		// leave the other in place.
		String guide = query("SELECT FILENM FROM DOCUMENTS WHERE ID=?", "5d2c8e71-0b3a-4f9e-a6d4-7e19c3b20a11");
		assertTrue("Drying Guide.txt was deleted", guide != null && new File(guide).exists());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(LocalServer.shows(LocalServer.open(LocalServer.next(again)), "Drying Guide.txt"));
	}

	@Test
	public void aDownloadedPdfOpensInTheDeviceViewer() throws Exception {
		Activity home = LocalServer.home(app, server);
		// The PDF is written straight to external storage and its row inserted by hand, so no
		// server download is involved.
		File pdf = new File(Environment.getExternalStorageDirectory(), "1700000000000.pdf");
		Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("INSERT INTO DOCUMENTS(ID,FILENM,DISPNM,PARENTTYPE,ACTIVE)"
				+ " VALUES('D1',?,'Moisture Chart.pdf','USER','1')", new Object[]{pdf.getPath()});
		LocalServer.tapMenu(home, "Documents");
		Activity list = LocalServer.open(LocalServer.next(home));
		((ListView) list.findViewById(R.id.listView1)).performItemClick(null, 0, 0);

		Intent view = LocalServer.next(list);
		// For a PDF the tap starts an ACTION_VIEW intent for another app instead of the in-app
		// viewer.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The URI goes through the app's file provider under the external path segment, followed
		// by the bare file name.
		assertEquals("content://com.fenrotix.mitigationphone.fileprovider/external/1700000000000.pdf", view.getDataString());
		// Masking the flags checks only the read grant, so any other flags on the intent do not
		// matter.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/** Opens the download screen from the documents list and waits for the server's list of documents. */
	private static Activity fetchList(Activity list) throws Exception {
		// The list's buttonChangeArea opens the download screen; its button2 asks the server for
		// the document list.
		list.findViewById(R.id.buttonChangeArea).performClick();
		Activity download = LocalServer.open(LocalServer.next(list));
		download.findViewById(R.id.button2).performClick();
		LinearLayout boxes = download.findViewById(R.id.lnr01);
		// The checkboxes are added only after the server answers, so the method polls until at
		// least one child exists.
		LocalServer.waitFor(() -> boxes.getChildCount() > 0);
		return download;
	}

	private static String query(String sql, String... args) {
		// Returns the first column of the first row, or null when the query matches nothing; the
		// cursor is closed in finally even when reading fails.
		Cursor c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
