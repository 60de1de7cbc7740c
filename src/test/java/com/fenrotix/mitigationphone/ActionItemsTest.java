/*
 * Follows one action item of a loss from the loss list's icon. Saving it adds an ACTION_ITEM row,
 * shows it and sends UPLOADPROJECTITEM; editing renames that row; deleting marks it inactive and
 * removes it from the screen.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From a loss row's action-item icon, Add New creates an action item (uploaded to the server,
 * which holds the loss), then edits and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionItemsTest extends ServerJobTest {

	/**
	 * The same loss id seeds the fixture and narrows the first ACTION_ITEM query.
	 */
	private static final String LOSS = "6f1c2a40-5b7e-4c11-9a31-0c2f8e410231";

	@Test
	public void createsEditsAndDeletesAnActionItemOfALoss() throws Exception {
		Activity home = LocalServer.home(app, server);
		LossFixture.loss(LOSS, "Dana", "Whitfield", "CLM-88231", false);
		Activity list = LossFixture.open(home, "My Loss");
		ListView rows = list.findViewById(R.id.lvLossList);
		LossFixture.row(rows, 0).findViewById(R.id.imageView22).performClick();
		LossFixture.choose(1);
		Activity items = OpenLoss.next(list);
		EditText details = items.findViewById(R.id.editTextNotes);
		LinearLayout shown = items.findViewById(R.id.lnrViewDevItems);

		details.setText("Move the furniture");
		items.findViewById(R.id.buttonSaveAdd).performClick();
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM ACTION_ITEM WHERE PROJECT_ID=? AND ACT_NM='Move the furniture'", LOSS));
		assertEquals(1, shown.getChildCount());
		// The upload runs off the test thread; waiting for VERSION_ID_NB to read 1 lets it finish
		// before the server's received requests are checked.
		LocalServer.waitFor(() -> LossFixture.count("SELECT VERSION_ID_NB FROM LOSS") == 1);
		assertEquals("UPLOADPROJECTITEM", server.received().get(0)[0]);
		assertEquals(1, LossFixture.count("SELECT VERSION_ID_NB FROM LOSS"));

		shown.getChildAt(0).performClick();
		// Entry 0 of the chooser on a shown item loads its name back into the notes field for
		// editing.
		LossFixture.choose(0);
		assertEquals("Move the furniture", details.getText().toString());
		details.setText("Move the sofa");
		items.findViewById(R.id.buttonSaveAdd).performClick();
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM ACTION_ITEM WHERE ACT_NM='Move the sofa'"));

		shown.getChildAt(0).performClick();
		// Entry 1 deletes: the row stays with ACTIVE 'false' while the item leaves the screen.
		LossFixture.choose(1);
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM ACTION_ITEM WHERE ACTIVE='false'"));
		assertEquals(0, shown.getChildCount());
	}
}
