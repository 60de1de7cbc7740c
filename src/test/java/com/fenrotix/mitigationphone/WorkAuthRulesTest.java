/*
 * Robolectric tests of the checks a work authorization form makes before it can be signed. An
 * unticked required box, or a manual field left empty, makes the Customer signature link show an
 * alert, and no activity starts. The first test then ticks the box from the Options list, and
 * shows that once a signature row exists a box change is refused with a toast. The second fills
 * the manual field on its own screen, and the reloaded form shows the value and lets the signing
 * go ahead. button() finds a dialog button by its label.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The check-box and required-field rules of a work authorization form. */
@RunWith(RobolectricTestRunner.class)
public class WorkAuthRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void requiredBoxComesBeforeSigningAndACompletedFormKeepsItsBoxes() throws Exception {
		WoTemplateActivity form = PricedLoss.requiredForm(app, "");
		WoTemplateActivity.JavascriptBridge jb = PricedLoss.bridge(form);

		// No box is ticked yet, so the link stops at the required-checkbox alert.
		jb.showLink("Customer", "", "", "", "", "");
		assertEquals("You need to check required checkbox(es) in order to sign this template.  Do you want to go back and check the checkboxes?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The alert is all that happens: no drawing screen is started.
		assertNull(shadowOf(form).getNextStartedActivity());

		// Options, "CheckBox Items": the box's text is asked with Yes, No, Cancel; Yes ticks it.
		form.findViewById(R.id.imageButtonOptions).performClick();
		ListView options = (ListView) form.findViewById(R.id.lvOptions);
		// The Options row is found by its label, not by a fixed position.
		PricedLoss.click(options, PricedLoss.indexOf(options, "CheckBox Items"));
		Dialog ask = ShadowDialog.getLatestDialog();
		// The Yes button is found by walking the dialog's decor view with button(); on this path
		// the box is stored as "1", not the "true" the bridge writes.
		button(ask.getWindow().getDecorView(), "Yes").performClick();
		assertEquals("1", OpenLoss.value("SELECT CHECKED FROM WATemplateCheckBoxDetail WHERE CHECKBOX_ID=?", "cb1"));
		jb.showLink("Customer", "", "", "", "", "");
		// With the box ticked, the same link now starts DrawActivity.
		assertEquals(DrawActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		// Once every signature is on the form, a box can no longer be changed.
		PricedLoss.insert("WORK_AUTH_SIG", "GUID_TX", "SIG1", "WORK_TYPE_REL_GUID", "REL1", "LOSS_GUID", PricedLoss.LOSS, "ACTIVE", "1");
		// Once the signature row is inserted, the bridge's change to "false" is refused with a
		// toast, and the stored value stays "1".
		jb.updateCheckBox("cb1", "false");
		assertEquals("Changes not applied, because work authorization is already completed", ShadowToast.getTextOfLatestToast());
		assertEquals("1", OpenLoss.value("SELECT CHECKED FROM WATemplateCheckBoxDetail WHERE CHECKBOX_ID=?", "cb1"));
	}

	@Test
	public void manualFieldLeftOpenIsAskedAboutThenFilledOnItsOwnScreen() throws Exception {
		// The suffix adds an OWNER manual field to the template and leaves it empty.
		WoTemplateActivity form = PricedLoss.requiredForm(app, " Owner: ##OWNER##");
		WoTemplateActivity.JavascriptBridge jb = PricedLoss.bridge(form);
		// The box is ticked first, so that the manual-field check is the one that blocks signing.
		jb.updateCheckBox("cb1", "true");

		jb.showLink("Customer", "", "", "", "", "");
		assertEquals("You haven't entered data for the all the manual fields.\n\n Once template is signed you won't be able to edit it!! \n\n Continue?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(form).getNextStartedActivity());

		// showManualLink opens the manual-data screen for the OWNER key.
		jb.showManualLink("OWNER", "", "", "", "", "");
		Activity manual = OpenLoss.next(form);
		// Each row of TableLayoutManualData pairs a label (child 0) with an edit box (child 1);
		// the first row is OWNER.
		ViewGroup row = (ViewGroup) ((ViewGroup) manual.findViewById(R.id.TableLayoutManualData)).getChildAt(0);
		assertEquals("OWNER", ((TextView) row.getChildAt(0)).getText().toString());
		((EditText) row.getChildAt(1)).setText("Ann Smith");
		// Save writes the value to WORKAUTHORIZATION_TEMPLATE_DETAILS under the key OWNER, then
		// starts a new WoTemplateActivity.
		manual.findViewById(R.id.ButtonManualSave).performClick();
		assertEquals("Ann Smith", OpenLoss.value("SELECT VALUE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE KEYCODE=?", "OWNER"));

		WoTemplateActivity filled = (WoTemplateActivity) OpenLoss.next(manual);
		// The reloaded page puts the saved value in place of the token, as the text of the
		// showManualLink('OWNER') link.
		assertTrue(shadowOf(filled._wView).getLastLoadDataWithBaseURL().data.contains("showManualLink('OWNER')\">Ann Smith</a>"));
		PricedLoss.bridge(filled).showLink("Customer", "", "", "", "", "");
		// With the box ticked and the field filled, signing goes straight to DrawActivity.
		assertEquals(DrawActivity.class.getName(), shadowOf(filled).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Depth-first search: returns the view itself when it is a Button whose text equals text, else
	 * the first match among its children in order, else null. contentEquals compares with the
	 * CharSequence label without a toString.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
