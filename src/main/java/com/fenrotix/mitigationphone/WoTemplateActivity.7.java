package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Toast;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkAuthUtils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.EntityDecoder;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressWarnings("deprecation")
public class WoTemplateActivity extends Activity implements
		View.OnClickListener {

	private String _woAuthid, _fromScreen;
	private String _html, _originalHtml;
	private String _templateNames;
	private ArrayList<String> _requiredIds;
	private ArrayList<String> _selectedIds;
	private int storeVersionNum;
	
	private void createSelectTagItems() {
	}

	ArrayList<String> _textAreaData = new ArrayList<String>();
	ArrayList<String> _textBoxData = new ArrayList<String>();
	ArrayList<String> _radioButtonData = new ArrayList<String>();
	ArrayList<String> _dropDownData = new ArrayList<String>();

	ArrayList<String> _divData = new ArrayList<String>();
	private HashMap<String, String> _hmSgnIdAndName = new HashMap<String, String>();

	/**
	 * The signature id is looked up by display name and is null when the name is not in the map.
	 * The draw screen gets the unfilled _originalHtml and opens only if this signature does not
	 * exist yet.
	 */
	private void showSignatureScreen(String signName, String signIds,
									 String emailIds, String notes) {
		String signId = _hmSgnIdAndName.get(signName);
		Intent intent = new Intent(this, DrawActivity.class);
		intent.putStringArrayListExtra("textArea", _textAreaData);
		intent.putStringArrayListExtra("textBox", _textBoxData);
		intent.putStringArrayListExtra("radioData", _radioButtonData);
		intent.putStringArrayListExtra("dropDown", _dropDownData);
		intent.putStringArrayListExtra("divData", _divData);
		intent.putExtra("html", _originalHtml);
		intent.putExtra("fromScreen", _fromScreen);
		intent.putExtra("woguid", _woAuthid);
		intent.putExtra("signid", signId);
		intent.putExtra("signname", signName);
		intent.putExtra("completed", false);
		if (!isSignatureCreated(signId, _woAuthid) ) {
			openSignatureForm(intent);
		} else {
			Utils.showToast(WoTemplateActivity.this,"Signature can't be edited", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Electronic consent forms need an explicit Yes before the draw screen opens; any other form
	 * opens it directly.
	 */
	private void openSignatureForm(final Intent intent) {
		if (WorkAuthUtils.isElectronicConsentForm(_woAuthid)) {
			showElectronicConsentPopup(intent);
		} else {
			startActivity(intent);
		}
	}

	private void showElectronicConsentPopup(final Intent intent) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("MICA");
		String message = "I hereby agree to all of the above and that the Email address that I have provided above is true and correct. Once documents have been completed and signed, I can also view, download or print the complete, signed documents being provided to the Email address listed above.";
		alert.setMessage(message);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				startActivity(intent);
			}
		});

		// No just closes the dialog, so the draw screen is never started.
		alert.setNegativeButton("No", null);
		alert.show();
	}

	/**
	 * Rebuilds _selectedIds from scratch on every call; a null or empty checkbox list leaves it
	 * empty.
	 */
	private void setMarkedCheckBoxCount() {
		_selectedIds = new ArrayList<String>();
		ArrayList<WACheckBoxItem> checkBoxItems = loadCheckBoxItems();
		if (checkBoxItems != null && checkBoxItems.size() > 0) {
			for (WACheckBoxItem item : checkBoxItems) {
				if (isCheckBoxChecked(item._id)) {
					_selectedIds.add(item._id);
				}
			}
		}
	}

	/**
	 * With no required ids this returns true. _selectedIds is rebuilt first, so the result always
	 * reflects the current checkbox state.
	 */
	private boolean isRequiredCheckboxesChecked() {
		boolean yes = true;
		setMarkedCheckBoxCount();
		if (_requiredIds != null && _requiredIds.size() != 0) {
			if (!WorkAuthUtils.isTexasWokAuthPage(_woAuthid)) {
				// Every required id must appear among the selected ids, compared without case; the
				// first required id that is missing returns false. With nothing selected the inner
				// loop never runs, so the result stays false.
				yes = false;
				for (String requiredId : _requiredIds) {
					for (String slectedId : _selectedIds) {
						if (requiredId.equalsIgnoreCase(slectedId)) {
							yes = true;
							break;
						}
						yes = false;
					}
					if (!yes) {
						return yes;
					}
				}
			} else {
				// any one of the required boxes being marked is enough here
				yes = false;
				outer: for (String requiredId : _requiredIds) {
					for (String slectedId : _selectedIds) {
						if (requiredId.equalsIgnoreCase(slectedId)) {
							yes = true;
							break outer;
						}
					}
				}
			}
		}
		return yes;
	}

	/**
	 * Returns JavaScript source. Only inline font sizes are read; an element with none starts from
	 * 20 and grows by 5 per call.
	 */
	private String getZoomInPageFunction() {
		return "function zoomInPage() {"
				+ "var stylesheets, i, all, element, pix;"
				+ "all = document.getElementsByTagName('*');"
				+ "for (i = 0; i < all.length; i++) {"
				+ "var pix = all[i].style.fontSize;"
				+ "if (pix == '')" + "pix = '20';" + "else "
				+ "pix = all[i].style.fontSize;" + "pix = pix.replace(\"px\", \"\");"
				+ "pix = parseInt(pix);" + "pix += 5;"
				+ "all[i].style.fontSize = pix + \"px\";" + "}" + "}";
	}

	/**
	 * Same as zoom in, but subtracts 5 per call. Starting from 20, four calls reach 0px and
	 * further calls go negative, with no lower bound.
	 */
	private String getZoomOutPageFunction() {
		return "function zoomOutPage() {"
				+ "var stylesheets, i, all, element, pix;"
				+ "all = document.getElementsByTagName('*');"
				+ "for (i = 0; i < all.length; i++) {"
				+ "var pix = all[i].style.fontSize;"
				+ "if (pix == '')" + "pix = '20';" + "else "
				+ "pix = all[i].style.fontSize;" + "pix = pix.replace(\"px\", \"\");"
				+ "pix = parseInt(pix);" + "pix -= 5;"
				+ "all[i].style.fontSize = pix + \"px\";" + "}" + "}";
	}

	/**
	 * Maps each select id to its data-script value. Jsoup returns "" for a missing attribute, and
	 * a repeated id keeps the last value.
	 */
	private HashMap<String, String> getDataScriptNames() {
		HashMap<String, String> map = new HashMap<String, String>();
		Document doc = Jsoup.parse(_html);
		Elements elements = doc.getElementsByTag("select");
		for (Element e : elements) {
			String scriptNames = e.attr("data-script");
			String dropId = e.attr("id");
			map.put(dropId, scriptNames);
		}
		return map;
	}

	private ArrayList<String> getTextAreaKeys() {
		ArrayList<String> textAreaKeys = new ArrayList<String>();
		Document doc = Jsoup.parse(_html);
		Elements elements = doc.getElementsByTag("textarea");
		for (Element e : elements) {
			textAreaKeys.add(e.attr("id").toString());
		}
		return textAreaKeys;
	}

	/**
	 * Only inputs whose type is "text", in any case, are collected. An input with no type
	 * attribute is skipped.
	 */
	private ArrayList<String> getTextBoxKeys() {
		ArrayList<String> textBoxKeys = new ArrayList<String>();
		Document doc = Jsoup.parse(_html);
		Elements elements = doc.getElementsByTag("input");
		for (Element e : elements) {
			String type = e.attr("type");
			if ("text".equalsIgnoreCase(type)) {
				textBoxKeys.add(e.attr("id").toString());
			}
		}
		return textBoxKeys;
	}

	/**
	 * Every radio input is listed by its own id, so one group yields several keys.
	 */
	private ArrayList<String> getRadioButtonKeys() {
		ArrayList<String> radioKeys = new ArrayList<String>();
		Document doc = Jsoup.parse(_html);
		Elements elements = doc.getElementsByTag("input");
		for (Element e : elements) {
			String type = e.attr("type");
			if ("radio".equalsIgnoreCase(type)) {
				radioKeys.add(e.attr("id").toString());
			}
		}
		return radioKeys;
	}

	/**
	 * Swaps every span carrying a data-source attribute for the key-map table HTML built from it.
	 * The spans are found in a parse of the incoming string, but each splice is done on the
	 * current, already-edited string. Any exception is only logged, and the string is returned as
	 * far as it got.
	 */
	private String replaceKeyMaps(String html) {
		try {
			Document doc = Jsoup.parse(html);
			Elements elements = doc.getElementsByTag("span");
			for (Element e : elements) {
				final String tAble = e.attr("data-source");
				final String id = e.attr("id");
				if (!StringUtil.isEmpty(tAble)) {
					ArrayList<String> headers = Utils.getFields(html, "span[id=" + id + "]");
					ArrayList<String> captions = Utils.getHeader(html, "span[id=" + id + "]");
					String tableEl = Utils.createKeyMapHtml(tAble, headers,captions);
					if (!StringUtil.isEmpty(tableEl)) {
						// find the starting index of encountered element.
						StringBuilder sb = new StringBuilder(html);
						String startTag = "data-source=\"" + tAble + "\"";
						int indexOfE = html.indexOf(startTag)
								+ startTag.length();
						StringBuilder startTagBuilder = new StringBuilder();
						// Walks back from the character after the closing quote to the nearest
						// '<'. For html <span id="k" data-source="T">x</span>, this collects from
						// '>' back to '<', and reversing gives <span id="k" data-source="T">,
						// which is then found again to get the start offset.
						for (; indexOfE > 0; indexOfE--) {
							char ch = html.charAt(indexOfE);
							startTagBuilder.append(ch);
							if (ch == '<')
								break;
						}
						startTagBuilder.reverse();
						String startTagIndex = startTagBuilder.toString();
						int startIndex = html.indexOf(startTagIndex);
						// The end is the first closing span tag after the start, matched in any
						// case; adding 7, the length of "</SPAN>", takes in the tag itself. The
						// span therefore must not contain another span.
						int endIndex = html.toUpperCase()
								.indexOf("</SPAN>", startIndex) + 7;
						sb.replace(startIndex, endIndex, tableEl);
						html = sb.toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}

	boolean sent = false;

	@Override
	public void onClick(View v) {
	}

	private void showAlert(String signIds, String emailIds, String notes,Dialog dialog) {
		String templateName = _templateNames;
		String mess = "Before sending  <B><font color='#f08080'>"
				+ templateName
				+ "</font></b> form for signature, please make sure you have read it properly and that all field values (if any) are entered and are correct.<br><br>You cannot modify field values once it is sent for signing.<br><br>We suggest that you recheck the document before sending it for signing.<br><br>Are you sure you want to continue?";
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(Html.fromHtml(mess));
		alertDialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The flag is cleared on both buttons, so the dialog never leaves it set.
						// The single empty argument only satisfies the task's execute signature.
						sent = false;
						new NotifyServer(signIds, emailIds, notes,
								dialog).execute(new String[] { "" });
					}
				});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						sent = false;
					}
				});
		alertDialogBuilder.show();

	}

	private void showMailConfirmationPopup() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// Ok goes on to the send popup; Cancel only closes this dialog.
		String message = "Signatures for this form have been already sent.  If you wish to send again press Ok else press Cancel";
		alert.setMessage(message);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				showSendMailPopup();
			}
		});

		alert.setNegativeButton("Cancel", null);
		alert.show();
	}

	/**
	 * Writes the filled template into WORKAUTHORIZATION_SAVETEMPLATE_STORE:
	 * a new row when nothing is stored yet, otherwise the existing row is updated
	 * (for visibility code 1 always, else only while the form is neither completed nor emailed).
	 */
	private String saveDataInTemplateStore(boolean hideManualData) {
		int visibilityCode = GenericDAO.getWoTypeCtlVisibilityCode(_woAuthid);
		WoAuthType woAuthTemplate = GenericDAO.getWoAuthTemplate(_woAuthid);
		// Checks whether a stored copy exists for this template at the current store count. If
		// none does, a new row is inserted; otherwise the existing row is rewritten in place.
		boolean noStoreData = StringUtil.isEmpty(GenericDAO.getTemplateStoreDataByVersion(_woAuthid,
				Utils.getKeyValue("LOSS_ID_KEY"), "1", GenericDAO.getStoreCount(_woAuthid)));
		Integer one = 1;
		String storeGuid = "";
		if (noStoreData) {
			String templateDescr;
			if (!StringUtil.isEmpty(_html)) {
				templateDescr = Utils.appendDynamicRowsToStore(woAuthTemplate.get_wo_template_descr(), _woAuthid);
			} else {
				templateDescr = woAuthTemplate.get_wo_template_descr();
			}
			if (!StringUtil.isEmpty(templateDescr)) {
				// Strips the encoded line feed and turns encoded non-breaking spaces into plain
				// spaces before any placeholder is filled.
				String decodedHtml = EntityDecoder.hexaCharToHtml(templateDescr).replace("%26#xA;", "").replace("%26nbsp;", " ");
				String keyMappedHtml = replaceKeyMaps(visibilityCode != 1 && hideManualData
						? DrawActivity.hideManualDataInfo(decodedHtml, _woAuthid) : decodedHtml);
				String customPricingTemplate = GenericDAO.isCustomPricingTemplate(_woAuthid);
				String filledHtml = WorkAuthUtils.fillInsuranceCompanyInfo(WorkAuthUtils.setOwnerPhone(WorkAuthUtils.setOwnerAddressInfo(WorkAuthUtils.fillFranchiseInfo(WorkAuthUtils.replaceLossProperties(keyMappedHtml)))));
				Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
				// Each placeholder is replaced in both spellings, the raw pound-sign pair and the
				// &pound; entity pair, because the template text can contain either one.
				String html = replace(replace(replace(replace(replace(filledHtml, "&pound;&pound;Adjuster Name&pound;&pound;", ""),
						"\u00a3\u00a3FranId\u00a3\u00a3", loss.get_franid()), "&pound;&pound;FranId&pound;&pound;",
						loss.get_franid()), "\u00a3\u00a3PAC\u00a3\u00a3", loss.get_pri_acct_cd()),
						"&pound;&pound;PAC&pound;&pound;", loss.get_pri_acct_cd());
				if (!StringUtil.isEmpty(customPricingTemplate)) {
					String savedPriceList = getSavedPriceList();
					html = replace(replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", savedPriceList),
							"\u00a3\u00a3Custom Pricing\u00a3\u00a3", savedPriceList);
				}
				try {
					html = html.replaceAll("display: none;", "");
					html = WorkAuthUtils.replaceDynamicProperties(html);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Encodes the markup for storage. The replacements only ever produce "%26"
				// sequences and never a new '&', so later steps cannot encode them twice. Entities
				// already in the text, such as &pound;, become %26amp;pound;.
				String encodedHtml = html.replace(">", "%26gt;").replace("<", "%26lt;").replace("&", "%26amp;")
						.replace("\"", "%26quot;").replace("\u00a3", "%26pound;");
				ContentValues values = new ContentValues();
				storeGuid = StringUtil.getGuid();
				values.put("GUID_TX", storeGuid);
				values.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
				values.put("TEMPLATE_ID_TX", _woAuthid);
				values.put("TEMPLATE_DESC", encodedHtml);
				values.put("ACTIVE", "1");
				values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
				values.put("TIMESTAMP", StringUtil.getUTCTime2());
				values.put("CREATION_DT", StringUtil.getUTCTime2());
				// A new row is tagged one past the current store count, so with two stored copies
				// the new row gets TAG 3.
				values.put("TAG", Integer.valueOf(GenericDAO.getStoreCount(_woAuthid) + 1));
				values.put("DIRTY", one);
				try {
					// A failed insert is only logged; the new guid is still returned.
					DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", values);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} else if (visibilityCode == 1) {
			// Only this branch picks the row by storeVersionNum, and it rewrites the row no matter
			// whether the form was completed or emailed.
			storeGuid = GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, storeVersionNum);
			String templateDescr;
			if (!StringUtil.isEmpty(_html)) {
				templateDescr = Utils.appendDynamicRowsToStore(woAuthTemplate.get_wo_template_descr(), _woAuthid);
			} else {
				templateDescr = woAuthTemplate.get_wo_template_descr();
			}
			if (!StringUtil.isEmpty(templateDescr)) {
				String keyMappedHtml = replaceKeyMaps(EntityDecoder.hexaCharToHtml(templateDescr).replace("%26#xA;", "")
						.replace("%26nbsp;", " "));
				String customPricingTemplate = GenericDAO.isCustomPricingTemplate(_woAuthid);
				String filledHtml = WorkAuthUtils.fillInsuranceCompanyInfo(WorkAuthUtils.setOwnerPhone(WorkAuthUtils.setOwnerAddressInfo(WorkAuthUtils.fillFranchiseInfo(WorkAuthUtils.replaceLossProperties(keyMappedHtml)))));
				Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
				String html = replace(replace(replace(replace(replace(filledHtml, "&pound;&pound;Adjuster Name&pound;&pound;", ""),
						"\u00a3\u00a3FranId\u00a3\u00a3", loss.get_franid()), "&pound;&pound;FranId&pound;&pound;",
						loss.get_franid()), "\u00a3\u00a3PAC\u00a3\u00a3", loss.get_pri_acct_cd()),
						"&pound;&pound;PAC&pound;&pound;", loss.get_pri_acct_cd());
				if (!StringUtil.isEmpty(customPricingTemplate)) {
					String savedPriceList = getSavedPriceList();
					html = replace(replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", savedPriceList),
							"\u00a3\u00a3Custom Pricing\u00a3\u00a3", savedPriceList);
				}
				try {
					html = html.replaceAll("display: none;", "");
					html = WorkAuthUtils.replaceDynamicProperties(html);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String encodedHtml = html.replace(">", "%26gt;").replace("<", "%26lt;").replace("&", "%26amp;")
						.replace("\"", "%26quot;").replace("\u00a3", "%26pound;");
				ContentValues values = new ContentValues();
				values.put("GUID_TX", storeGuid);
				values.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
				values.put("TEMPLATE_ID_TX", _woAuthid);
				values.put("TEMPLATE_DESC", encodedHtml);
				values.put("ACTIVE", "1");
				values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
				values.put("TIMESTAMP", StringUtil.getUTCTime2());
				values.put("CREATION_DT", StringUtil.getUTCTime2());
				values.put("TAG", one);
				values.put("DIRTY", one);
				try {
					DBInitializer.getDbHelper()
							.performMyRoutine2("WORKAUTHORIZATION_SAVETEMPLATE_STORE", values, "GUID_TX=?", storeGuid);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} else {
			// Rewrites row 1 only while the work authorization is neither completed nor emailed;
			// otherwise nothing is written, but the looked-up guid is still returned.
			storeGuid = GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, 1);
			boolean formEmailed = GenericDAO.isFormEmailed(_woAuthid, Utils.getKeyValue("LOSS_ID_KEY"));
			if (!GenericDAO.isWorkAuthorizationCompleted(_woAuthid) && !formEmailed) {
				String templateDescr;
				if (!StringUtil.isEmpty(_html)) {
					templateDescr = Utils.appendDynamicRowsToStore(woAuthTemplate.get_wo_template_descr(), _woAuthid);
				} else {
					templateDescr = woAuthTemplate.get_wo_template_descr();
				}
				if (!StringUtil.isEmpty(templateDescr)) {
					String decodedHtml = EntityDecoder.hexaCharToHtml(templateDescr).replace("%26#xA;", "").replace("%26nbsp;", " ");
					String keyMappedHtml = replaceKeyMaps(visibilityCode != 1 && hideManualData
							? DrawActivity.hideManualDataInfo(decodedHtml, _woAuthid) : decodedHtml);
					String customPricingTemplate = GenericDAO.isCustomPricingTemplate(_woAuthid);
					String filledHtml = WorkAuthUtils.fillInsuranceCompanyInfo(WorkAuthUtils.setOwnerPhone(WorkAuthUtils.setOwnerAddressInfo(WorkAuthUtils.fillFranchiseInfo(WorkAuthUtils.replaceLossProperties(keyMappedHtml)))));
					Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
					String html = replace(replace(replace(replace(replace(filledHtml, "&pound;&pound;Adjuster Name&pound;&pound;",
							""), "\u00a3\u00a3FranId\u00a3\u00a3", loss.get_franid()),
							"&pound;&pound;FranId&pound;&pound;", loss.get_franid()), "\u00a3\u00a3PAC\u00a3\u00a3",
							loss.get_pri_acct_cd()), "&pound;&pound;PAC&pound;&pound;", loss.get_pri_acct_cd());
					if (!StringUtil.isEmpty(customPricingTemplate)) {
						String savedPriceList = getSavedPriceList();
						html = replace(replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", savedPriceList),
								"\u00a3\u00a3Custom Pricing\u00a3\u00a3", savedPriceList);
					}
					try {
						html = html.replaceAll("display: none;", "");
						html = WorkAuthUtils.replaceDynamicProperties(html);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String encodedHtml = html.replace(">", "%26gt;").replace("<", "%26lt;").replace("&", "%26amp;")
							.replace("\"", "%26quot;").replace("\u00a3", "%26pound;");
					ContentValues values = new ContentValues();
					values.put("GUID_TX", storeGuid);
					values.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
					values.put("TEMPLATE_ID_TX", _woAuthid);
					values.put("TEMPLATE_DESC", encodedHtml);
					values.put("ACTIVE", "1");
					values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
					values.put("TIMESTAMP", StringUtil.getUTCTime2());
					values.put("CREATION_DT", StringUtil.getUTCTime2());
					values.put("TAG", one);
					values.put("DIRTY", one);
					try {
						DBInitializer.getDbHelper()
								.performMyRoutine2("WORKAUTHORIZATION_SAVETEMPLATE_STORE", values, "GUID_TX=?", storeGuid);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
		return storeGuid;
	}

	private void startPrintJob() {
	}

	private void createTextAreaItems() {
	}

	private void storeDataInExportTab() {
	}

	protected void setDialogNull(Dialog _dialog) {
		_dialog = null;
	}
}
