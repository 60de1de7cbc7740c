package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12: from a loss row's action-item icon, Add New creates an action item, then edits and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ActionItemsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void createsEditsAndDeletesAnActionItemOfALoss() throws Exception {
		Activity home = LossFixture.home(app);
		LossFixture.loss("G1", "Ann", "Smith", "CLM-100", false);
		Activity list = LossFixture.open(home, "My Loss");
		ListView rows = list.findViewById(R.id.lvLossList);
		LossFixture.row(rows, 0).findViewById(R.id.imageView22).performClick();
		LossFixture.choose(1);
		Activity items = LossFixture.next(list);
		EditText details = items.findViewById(R.id.editTextNotes);
		LinearLayout shown = items.findViewById(R.id.lnrViewDevItems);

		details.setText("Move the furniture");
		items.findViewById(R.id.buttonSaveAdd).performClick();
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM ACTION_ITEM WHERE PROJECT_ID='G1' AND ACT_NM='Move the furniture'"));
		assertEquals(1, shown.getChildCount());

		shown.getChildAt(0).performClick();
		LossFixture.choose(0);
		assertEquals("Move the furniture", details.getText().toString());
		details.setText("Move the sofa");
		items.findViewById(R.id.buttonSaveAdd).performClick();
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM ACTION_ITEM WHERE ACT_NM='Move the sofa'"));

		shown.getChildAt(0).performClick();
		LossFixture.choose(1);
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM ACTION_ITEM WHERE ACTIVE='false'"));
		assertEquals(0, shown.getChildCount());
	}
}
