package com.fenrotix.mitigationphone.util.string;

import java.math.BigDecimal;
import java.util.ArrayList;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ParsingUtil extends DefaultHandler {

	private ArrayList<String> _alSqlStrings;

	/**
	 * Turns the three escapes for <, > and " back into characters, both as entities and with the
	 * ampersand URL-encoded as %26. Other escapes such as &amp; are left as they are.
	 */
	private String decodeString(String instring) {
		String bstring = instring.replaceAll("&lt;", "<");
		bstring = bstring.replaceAll("&gt;", ">");
		bstring = bstring.replaceAll("&quot;", "\"");

		// These run after the &-forms, so "%26lt;b%26gt;" still becomes "<b>".
		bstring = bstring.replaceAll("%26lt;", "<");
		bstring = bstring.replaceAll("%26gt;", ">");
		bstring = bstring.replaceAll("%26quot;", "\"");

		return bstring;
	}

	/**
	 * convert a string in exponential form like 3.6e2 to 360 conversion happens
	 * via BigDecimal
	 * 
	 * @param expvalue
	 *            is string to convert
	 * @return converted integer value
	 */
	private String reformatExponentialValue(String expvalue) {
		BigDecimal big = new BigDecimal(expvalue);
		// intValue drops the fraction, so "3.67e1" gives "36". Values outside int range keep only
		// the low 32 bits. Malformed input throws NumberFormatException to the caller.
		return String.valueOf(big.intValue());
	}

	/**
	 * convert a string in exponential form like 3.6e2 to 360.0 conversion
	 * happens via BigDecimal
	 * 
	 * @param expvalue
	 *            is string to convert
	 * @return 0 in case of any error else converted value
	 */
	public static String reformatExponentialToDoubleValue(String expvalue) {
		// Any failure, including null or malformed input, returns "0", not "0.0". Callers cannot
		// tell that from a real zero except by the printed stack trace.
		String finalval = "0";

		try {
			BigDecimal big = new BigDecimal(expvalue);
			// "3.6e2" gives "360.0". Magnitudes beyond double range give "Infinity".
			finalval = String.valueOf(big.doubleValue());

		} catch (Exception e) {

			e.printStackTrace();
		}
		return finalval;
	}

	/**
	 * Each handler adds one entry to _alSqlStrings per call, so the list follows the order in
	 * which the elements are handled.
	 */
	private void processComment(Attributes att) {
		_alSqlStrings.add(processAttributes("COMMENT", att));
	}

	private void processDehus(Attributes att) {
		_alSqlStrings.add(processAttributes("DEHUS", att));
	}

	private void processNoteMacros(Attributes att) {
		_alSqlStrings.add(processAttributes("NOTEMACRO", att));
	}

	private void processDryArea(Attributes att) {
		_alSqlStrings.add(processAttributes("DRY_AREA", att));
	}

	private void processDryChamber(Attributes att) {
		_alSqlStrings.add(processAttributes("DRY_CHAMBER", att));
	}

	private void processProjecQueries(Attributes att) {
		_alSqlStrings.add(processAttributes("ProjectQueries", att));
	}

	private void processLossLinkedJobs(Attributes att) {
		_alSqlStrings.add(processAttributes("LossLinkedJobs", att));
	}

	private void processProjectWfItems(Attributes att) {
		_alSqlStrings.add(processAttributes("ProjectWorkflowItems", att));
	}
	private void processDryChamberArea(Attributes att) {
		_alSqlStrings.add(processAttributes("DRY_CHAMBER_AREA", att));
	}

	private void processDryLevel(Attributes att) {
		_alSqlStrings.add(processAttributes("DRY_LEVEL", att));
	}

	private void processDryLog(Attributes att) {
		_alSqlStrings.add(processAttributes("DRY_LOG", att));
	}

	private void processPictureTag(Attributes att) {
		_alSqlStrings.add(processAttributes("ProjectPictureTags", att));
	}

	private void processDefaultPictureTag(Attributes att) {
		_alSqlStrings.add(processAttributes(
				"PictureGuidelineDefaults", att));
	}

	private void processComplianceNotes(Attributes att) {
		_alSqlStrings.add(processAttributes("ComplianceNotes", att));
	}

	private void processProgramCompliance(Attributes att) {
		_alSqlStrings.add(processAttributes("ProgramCompliance", att));
	}

	private void processDryLogDetail(Attributes att) {
		_alSqlStrings.add(processAttributes("DRY_LOG_DETAIL", att));
	}

	private void processDryOutsideLog(Attributes att) {
		_alSqlStrings.add(processAttributes("DRY_OUTSIDE_LOG", att));
	}

	private void processDryOutsideLogDetail(Attributes att) {
		_alSqlStrings
				.add(processAttributes("DRY_OUTSIDE_LOG_DETAIL", att));
	}

	private void processFloorObject(Attributes att) {
		_alSqlStrings.add(processAttributes("FLOOROBJECT", att));
	}

	private void processFloorObjectProperties(Attributes att) {
		_alSqlStrings
				.add(processAttributes("FLOOROBJECTPROPERTIES", att));
	}

	private void processFloorObjectWalls(Attributes att) {
		_alSqlStrings.add(processAttributes("FLOOROBJECTWALLS", att));
	}

	private void processWorkAuthSignRequestLog(Attributes att) {
		_alSqlStrings.add(
				processAttributes("WorkAuthSignRequestLog", att));
	}

	private void processLineItem(Attributes att) {
		_alSqlStrings.add(
				processAttributes("LINE_ITEM", att));
	}
	
	private void processClaimStatusRule(Attributes att) {
		_alSqlStrings.add(
				processAttributes("CLAIM_STATUS_RULE_SETTING", att));
	}
	
	private void processSlaRules(Attributes att) {
		_alSqlStrings.add(
				processAttributes("SLA_Rules", att));
	}
	
	private void processRequiredForms(Attributes att) {
		_alSqlStrings.add(
				processAttributes("REQUIRED_FORMS", att));
	}
	
	private void processProjectProperty(Attributes att) {
		_alSqlStrings.add(
				processAttributes("PROJECT_PROPERTY", att));
	}

}
