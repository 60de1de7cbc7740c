package com.fenrotix.mitigationphone.util.string;

import android.content.ContentValues;
import android.util.Log;
import com.fenrotix.mitigationphone.beans.DrawingAttributes;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.StrokePointColor;
import com.fenrotix.mitigationphone.beans.StylusPoint;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler whose process methods turn an element's attributes into SQL strings collected in
 * _alSqlStrings. It also has DOM-based parsers that fill static caches or caller-supplied lists.
 */
public class ParsingUtil extends DefaultHandler {
	private ArrayList<String> _alSqlStrings;
	private Loss _lossInfo;
	private DBHelper _dh;

	// segment process

	private void processSegments(Attributes attributes) {
		// Only queues the statement built from this element's attributes; nothing is written to
		// the database here.
		_alSqlStrings.add(processAttributes("SEGMENTS", attributes));
	}

	private void deleteExistingLossDetails(DBHelper dbHelper, String projId) {
		// Each delete has its own try so a failure on one table does not stop the remaining
		// deletes. Errors are discarded.
		try {
			dbHelper.performFun2("DELETE FROM TRIPINFO WHERE LOSS_GUID=?", projId);
		} catch (Throwable exp) {

		}
		// delete the status rule setting values
		try {
			dbHelper.performFun2("DELETE FROM CLAIM_STATUS_RULE_SETTING WHERE LOSSID=?", projId);
		} catch (Throwable exp) {
		}
		// Delete the sla rules
		try {
			dbHelper.performFun2("DELETE FROM SLA_Rules WHERE ProjectId=?", projId);
		} catch (Throwable exp) {
		}
		// delete the loss documents if exists
		try {
			dbHelper.performFun2("DELETE FROM REQUIRED_FORMS WHERE PROJECTID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the loss queries if exists
		try {
			dbHelper.performFun2("DELETE FROM ProjectQueries WHERE PROJECTID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the loss picture tags if exists
		try {
			dbHelper.performFun2("DELETE FROM ProjectPictureTags WHERE PROJECTID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the loss workflow items if exists
		try {
			dbHelper.performFun2("DELETE FROM ProjectWorkflowItems WHERE PROJECTID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the project workflow tab information
		try {
			dbHelper.performFun2("DELETE FROM WORKFLOW_TAB WHERE PROJECT_ID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the supervisor sign request logs
		try {
			dbHelper.performFun2("DELETE FROM WorkAuthSignRequestLog WHERE LossId=?", projId);
		} catch (Throwable exp) {
		}
		// delete supervisor sign log info
		try {
			dbHelper.performFun2("DELETE FROM SIGNINFOEXPORTLOG LOSS_ID WHERE LossId=?", projId);
		} catch (Throwable exp) {
		}
	}

	// Method to insert a row in the local db
	private void insertRow(String tableName, ContentValues values) {
		// Insert failures are only logged and never reach the caller.
		try {
			boolean inserted = _dh.insertRow(tableName, values);
			System.out.println(inserted);
		} catch (Throwable t) {
			Log.i("AA", "Insertion failed");
		}
	}

	// Collects the non-blank texts enclosed between "##" markers.
	public static ArrayList<String> GetManualDataList(String sMessage) {
		ArrayList<String> res = new ArrayList<String>();

		int iFrom = 0;
		try {
			// A null message throws here and is caught below, so the caller gets an empty list
			// rather than an exception.
			while (iFrom < sMessage.length()) {
				int iFirst = sMessage.indexOf("##", iFrom);
				if (iFirst == -1)
					break;
				int iSecond = sMessage.indexOf("##", iFirst + 2);
				if (iSecond == -1)
					break;

				// Markers are consumed in pairs, so text between a closing and the next opening
				// "##" is skipped. For "##a##b##c##" the pairs are at 0/3 and 6/9, giving ["a",
				// "c"]. "b" is never returned.
				iFrom = iSecond + 2;

				try {
					String s = sMessage.substring(iFirst + 2, iSecond);

					// Blank segments are dropped, but kept segments are added untrimmed, so "## x
					// ##" yields " x ".
					if (s == null || s.trim().equals(""))
						continue;

					res.add(s);
				} catch (Throwable exp) {
				}

			}
		} catch (Throwable exp) {
		}
		return res;
	}

	public static String parseErrorResponse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		dbf.newDocumentBuilder();
		// Parse failures are outside the try and propagate to the caller. Only a missing or empty
		// Message element yields "".
		Document doc = ParsingUtil.getXmlDocument(xml);
		String errRes = "";
		try {
			NodeList nlist = doc.getElementsByTagName("Message");
			errRes = nlist.item(0).getFirstChild().getNodeValue();
			errRes = StringUtil.toString(errRes);
		} catch (Exception e) {
			errRes = "";
		}
		return errRes;
	}

	/**
	 * @param xml:
	 *            Loss information loaded from server..
	 * @return void: the parsed losses are cached in CachedInfo._vLosses.
	 */
	public void parseLossInfo(String xml) {

		try {
			// The cache is replaced before parsing, so earlier losses are discarded even when this
			// response cannot be read.
			CachedInfo._vLosses = new ArrayList<Loss>();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.newDocumentBuilder();

			Document doc = null;
			try {
				doc = ParsingUtil.getXmlDocument(xml);
			} catch (Exception e) {
				// server response is not in proper format
			}

			Node node;
			// If parsing failed, doc is null and this throws. The outer catch then leaves
			// CachedInfo._vLosses as the empty list set above.
			NodeList nlist = doc.getElementsByTagName("Table1");

			String nodeName;
			for (int i = 0, l = nlist.getLength(); i < l; i++) {
				node = nlist.item(i);
				// A fresh Loss per Table1 row; the field is reused across rows, so after the loop
				// it holds the last one.
				_lossInfo = new Loss();
				NodeList nl = node.getChildNodes();
				for (int j = 0, m = nl.getLength(); j < m; j++) {
					Node childNode = nl.item(j);
					nodeName = StringUtil.toString(childNode.getNodeName());
					String nodeValue = "";
					// An element with no child keeps the empty string as its value.
					if (childNode.getFirstChild() != null) {
						nodeValue = StringUtil.toString(childNode.getFirstChild().getNodeValue());
					}

					if ("Loss_Id_Nb".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_loss_id_nb(nodeValue);
					}
					if ("Claim".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_claimnum(nodeValue);
					} else if ("Cause".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_loss_cause(nodeValue);
					} else if ("TypeOfLoss".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_typesofloss(nodeValue);
					} else if ("ASSIGNMENTTYPE".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_assigntype(nodeValue);
					} else if ("Contact_Nm".equalsIgnoreCase(nodeName)) {
						_lossInfo.setName(nodeValue);
					} else if ("Id".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_guid_tx(nodeValue);
					} else if ("Loss_Nm".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_loss_nm(nodeValue);
					} else if ("LossDate".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_loss_dt(nodeValue);
					}

					if ("ReceivedDate".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_vendor_rcv_dt(nodeValue);
					} else if ("FranId".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_franid(nodeValue);
					}
				}
				// Every loss read from this response is stored as not encrypted.
				_lossInfo.setIsEncrypted("0");
				CachedInfo._vLosses.add(_lossInfo);
			}
		} catch (Throwable t) {
			// dont do anything
		}
	}

	private void processPrimaryAcctTeams(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PRIMARY_ACCOUNT_TEAMS", attributes));
	}

	private void processPhone(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PHONE", attributes));
	}

	private void processPadDates(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PAD_DATES", attributes));
	}

	// parse meter read sql.
	private void processMeterReadings(Attributes attributes) {
		_alSqlStrings.add(processAttributes("Dehu_OdometerReadings", attributes));
	}

	// parse textbox sql.
	private void processTextBox(Attributes attributes) {
		_alSqlStrings.add(processAttributes("WATemplateTextBoxDetail", attributes));
	}

	// parse checkbox sql.
	private void processCheckBox(Attributes attributes) {
		_alSqlStrings.add(processAttributes("WATemplateCheckBoxDetail", attributes));
	}

	private void processPropertyMaster(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PROPERTY_MASTER", attributes));
	}

	private void processPropertyDetail(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PROPERTY_DETAIL", attributes));
	}

	private void processPropertyRecord(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PROPERTY_RECORD", attributes));
	}

	private void processPropertyRecordValues(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PROPERTY_RECORD_VALUES", attributes));
	}

	private void processSketchName(Attributes attributes) {
		_alSqlStrings.add(processAttributes("SKETCHNAME", attributes));
	}

	private void processSketchDetails(Attributes attributes) {
		_alSqlStrings.add(processAttributes("SKETCHDETAILS", attributes));
	}

	private void processWorkAuthSig(Attributes attributes) {
		_alSqlStrings.add(processAttributes("WORK_AUTH_SIG", attributes));
	}

	private void processTrackingItems(Attributes attributes) {
		_alSqlStrings.add(processAttributes("TRACKINGITEMDETAILS", attributes));
	}

	private void processMoistureReading(Attributes attributes) {
		_alSqlStrings.add(processAttributes("MOISTUREREADING", attributes));
	}

	// to parse moisture point mapping value.
	private void processMoistureMappingPts(Attributes attributes) {
		_alSqlStrings.add(processAttributes("MOISTUREMAPPINGPOINTS", attributes));
	}

	/**
	 * @param xml:
	 *            Stroke data to be parsed.
	 * @return void: the stroke points, colors and drawing attributes are added to the given lists.
	 */
	public void parseStylusPoints(String xml, ArrayList<StylusPoint> pointList, ArrayList<ArrayList<StylusPoint>> strokeList, ArrayList<StrokePointColor> strokePointColor, ArrayList<DrawingAttributes> strokeDrawingAttributes) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.newDocumentBuilder();
			Document doc = ParsingUtil.getXmlDocument(xml);

			NodeList strokeItemList = doc.getElementsByTagName("Stroke");
			int strokeItemListLenth = strokeItemList.getLength();
			for (int i = 0; i < strokeItemListLenth; i++) {
				NodeList strokeItemEntry = strokeItemList.item(i).getChildNodes();
				int strokeItemEntryListLength = strokeItemEntry.getLength();
				for (int j = 0; j < strokeItemEntryListLength; j++) {

					Node n = strokeItemEntry.item(j);
					// Both names are compared so elements match whether or not the parser reports
					// a local name for them.
					if ("StylusPointCollection".equalsIgnoreCase(n.getLocalName()) || "StylusPointCollection".equalsIgnoreCase(n.getNodeName())) {
						// The pointList argument is replaced here. Each StylusPointCollection
						// becomes its own list in strokeList, and the caller's list is not filled.
						pointList = new ArrayList<StylusPoint>();
						NodeList dataList = n.getChildNodes();
						int len = dataList.getLength();
						for (int k = 0; k < len; k++) {
							StylusPoint spoint = new StylusPoint();
							Node pointDataNode = dataList.item(k);

							if ("StylusPoint".equalsIgnoreCase(pointDataNode.getLocalName()) || "StylusPoint".equalsIgnoreCase(pointDataNode.getNodeName())) {
								NamedNodeMap NMap = pointDataNode.getAttributes();
								for (int l = 0; l < NMap.getLength(); l++) {
									Attr attributes = (Attr) NMap.item(l);
									if ("X".equalsIgnoreCase(attributes.getName())) {
										// A non-numeric X or Y throws NumberFormatException. The
										// catch at the end then stops all remaining strokes,
										// leaving the output lists partly filled.
										spoint.setX(Float.parseFloat(attributes.getValue()));
									} else if ("Y".equalsIgnoreCase(attributes.getName())) {
										spoint.setY(Float.parseFloat(attributes.getValue()));
									}
								}
								pointList.add(spoint);
							}
						}
						strokeList.add(pointList);
					}
					if ("DrawingAttributes".equalsIgnoreCase(n.getLocalName()) || "DrawingAttributes".equalsIgnoreCase(n.getNodeName())) {
						NodeList colorList = n.getChildNodes();
						DrawingAttributes strokeDrawingAttribute;
						NamedNodeMap NMap = n.getAttributes();
						strokeDrawingAttribute = new DrawingAttributes();
						for (int l = 0; l < NMap.getLength(); l++) {
							Attr attributes = (Attr) NMap.item(l);

							if ("Width".equalsIgnoreCase(attributes.getName())) {
								// Width must be an integer string; a value such as "2.5" aborts
								// the rest of the parse.
								strokeDrawingAttribute.set_width((int) Integer.parseInt(attributes.getValue()));
							}
						}
						// One entry per DrawingAttributes element, added even when it has no Width
						// attribute.
						strokeDrawingAttributes.add(strokeDrawingAttribute);
						int len = colorList.getLength();
						for (int k = 0; k < len; k++) {
							StrokePointColor color = new StrokePointColor();
							Node pointDataNode = colorList.item(k);

							if ("Color".equalsIgnoreCase(pointDataNode.getLocalName()) || "Color".equalsIgnoreCase(pointDataNode.getNodeName())) {
								NMap = pointDataNode.getAttributes();
								for (int l = 0; l < NMap.getLength(); l++) {
									Attr attributes = (Attr) NMap.item(l);
									if ("B".equalsIgnoreCase(attributes.getName())) {
										color.set_blue(Integer.parseInt(attributes.getValue()));
									} else if ("G".equalsIgnoreCase(attributes.getName())) {
										color.set_green(Integer.parseInt(attributes.getValue()));
									}
									if ("R".equalsIgnoreCase(attributes.getName())) {
										color.set_red(Integer.parseInt(attributes.getValue()));
									}
									if ("A".equalsIgnoreCase(attributes.getName())) {
										color.set_alpha(Integer.parseInt(attributes.getValue()));
									}
								}
								// Colors go into one flat list across all strokes, one entry per
								// Color element, and are not grouped by stroke.
								strokePointColor.add(color);
							}

						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reads the supervisor info from the server response into SupervisorInfo
	public static Document parseSupervisorData(String xml) throws Exception {
		Document doc = ParsingUtil.getXmlDocument(xml);
		try {
			// SupervisorInfo fields are static and each is guarded on its own. A missing tag
			// leaves the value from an earlier call in place instead of clearing it.
			SupervisorInfo.supervisor_pri_acct_cd = (doc.getElementsByTagName("PRI_ACCT_CD").item(0).getFirstChild().getNodeValue());
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_id = doc.getElementsByTagName("USER_ID").item(0).getFirstChild().getNodeValue();
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_franchise = doc.getElementsByTagName("FRANID").item(0).getFirstChild().getNodeValue();
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_first_name = doc.getElementsByTagName("FIRST_NAME").item(0).getFirstChild().getNodeValue();
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_last_name = doc.getElementsByTagName("LAST_NAME").item(0).getFirstChild().getNodeValue();
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_address = StringUtil.toString((doc.getElementsByTagName("ADDRESS").item(0).getFirstChild().getNodeValue()));
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_city = StringUtil.toString(doc.getElementsByTagName("CITY").item(0).getFirstChild().getNodeValue());
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_country = StringUtil.toString(doc.getElementsByTagName("COUNTRY").item(0).getFirstChild().getNodeValue());
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_phone = StringUtil.toString((doc.getElementsByTagName("PHONE_N").item(0).getFirstChild().getNodeValue()));
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_email = StringUtil.toString((doc.getElementsByTagName("EMAIL_ID").item(0).getFirstChild().getNodeValue()));
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_fran_list = StringUtil.toString((doc.getElementsByTagName("FRAN_LIST").item(0).getFirstChild().getNodeValue()));
		} catch (Throwable t) {
		}
		try {
			// read as string, the server may send either 1/0 or TRUE/FALSE
			String isMfaStatus = StringUtil.toString((doc.getElementsByTagName("IsMFARequired").item(0).getFirstChild().getNodeValue()));
			// Only "1" or "TRUE", in any case, enable MFA; any other text stores "0". A missing
			// tag leaves the previous value.
			if ("1".equalsIgnoreCase(isMfaStatus) || "TRUE".equalsIgnoreCase(isMfaStatus)) {
				SupervisorInfo.isMfaEnabled = "1";
			} else {
				SupervisorInfo.isMfaEnabled = "0";
			}
		} catch (Throwable t) {
		}
		return doc;
	}

	/**
	 * @param String
	 *            xml - The Tables to be parsed.
	 * @return void: The work-Authorization information will be saved in database.
	 */
	public void parseWoAuthData(String xml) {

		// Adding WorkAuth _Type
		processData(xml, "WORK_AUTH_TYPE", "WORK_AUTH_TYPE");

		// Adding WorkType_SignType
		processData(xml, "WORKTYPE_SIGNTYPE_RELATIONSHIP", "WORKTYPE_SIGNTYPE_RELATIONSHIP");

		// Adding signtype.
		processData(xml, "SIGNATURE_TYPE", "SIGNTYPE");

		// Only the predecessor table is guarded here; a failure in it does not propagate to the
		// caller.
		try {
			processData(xml, "WAPREDECESSOR", "WAPredecessor");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void parseRuleExpressions(String xml) {
		// Only &gt; and &lt; are unescaped; other entities such as &amp; are passed on unchanged.
		xml = xml.replace("&gt;", ">");
		xml = xml.replace("&lt;", "<");
		processDataForStaturRuleQryTxt(xml, "STATUS_RULE_SETTING", "STATUS_RULE_SETTING");
	}

	public void parseGeneralRuleSettings(String xml) {
		processData(xml, "GENERAL_RULE_SETTING", "GENERAL_RULE_SETTING");
	}

	public void parseGeneralStatusRuleParams(String xml) {
		processData(xml, "GENERAL_STATUS_RULE_PARAMETERS", "GENERAL_STATUS_RULE_PARAMETERS");
	}

	public void parseRuleParameters(String xml) {
		processData(xml, "RULE_PARAMTERS", "RULE_PARAMTERS");
	}

	public void parseModuleSubscription(String xml) {
		processData(xml, "ModuleSubscription", "ModuleSubscription");
	}

	public void parseModuleSubscriptionDetails(String xml) {
		processData(xml, "ModuleSubscription_Detail", "ModuleSubscription_Detail");
	}

	public void parseTypeList(String xml) {
		processData(xml, "TYPE_LIST", "TYPE_LIST");
	}

	public void parsePicTagTypes(String xml) {
		processData(xml, "CAMERAIMAGE_TAG_MASTER", "CAMERAIMAGE_TAG_MASTER");
	}

	public void processCustomPriceList(String xml) {
		// All price tables share one try, so a failure in one table skips every table after it in
		// this list.
		try {
			processData(xml, "PRICING_VENDOR_FRANCHISE", "PRICING_VENDOR_FRANCHISE");
			processData(xml, "PRICING_VENDOR", "PRICING_VENDOR");
			processData(xml, "PRICING_CATEGORY", "PRICING_CATEGORY");
			processData(xml, "PRICING_ITEMS", "PRICING_ITEMS");
			processData(xml, "PRICELISTS", "PRICELISTS");
			processData(xml, "PRL_ZIP_CODES", "PRL_ZIP_CODES");
			processData(xml, "PRICELIST_ITEMS", "PRICELIST_ITEMS");
			processData(xml, "PRICING_FRANCHISE_PRICELIST", "PRICING_FRANCHISE_PRICELIST");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}// end of ParsingUtil class
