/*
 * Checks that HTMLTable.renderHtml writes the table's attributes, including a width of 100% that
 * was never set here, and then each child tag with its inline style and text.
 */
package com.fenrotix.mitigationphone.ui.htmlcontrols;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HTMLTagTest {

	@Test
	public void rendersAttributesStylesTextAndChildrenInOrder() {
		HTMLTable table = new HTMLTable();
		table.setBorder("0");
		HTMLTag cell = new HTMLTag("td");
		cell.setTextAlign("right");
		cell.setInnerText("12 ft");
		table.ChildNodes().add(cell);

		String html = table.renderHtml();

		// Only the start and the end of the output are pinned; the order of the table's attributes
		// is not asserted.
		assertEquals(true, html.startsWith("<table "));
		assertEquals(true, html.contains(" width=\"100%\""));
		assertEquals(true, html.contains(" border=\"0\""));
		assertEquals(true, html.endsWith("><td  style=\"text-align:right;\">12 ft</td></table>"));
	}
}
