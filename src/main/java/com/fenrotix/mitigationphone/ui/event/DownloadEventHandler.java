/*
 * Downloads reference data picked by check boxes on a download menu screen, runs the fetches off
 * the UI thread, and then returns the user to the previous screen. A tap on the download button
 * first checks that at least one box is ticked and that a connection exists, then locks both
 * buttons and starts the task; any other tap only navigates back. In the background, each checked
 * box leads to one or more HTTP GET requests whose query is built from header, body and footer
 * parameters. Each response is stored in the local database by JSON, SAX or string-slicing
 * parsers, usually after the rows it replaces are deleted. The progress dialog made in
 * onPreExecute is shared with the background steps for title changes and is closed in
 * onPostExecute, which reports on the last kept response and switches activity.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.DownloadMenuActivity;
import com.fenrotix.mitigationphone.HomeDrawerActivity;
import com.fenrotix.mitigationphone.LineItemsActivity;
import com.fenrotix.mitigationphone.PricingActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.PermissionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.EntityDecoder;
import com.fenrotix.mitigationphone.util.string.JSonParsingUtil;
import com.fenrotix.mitigationphone.util.string.ModuleSubscriptionDetailParser;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts both as the AsyncTask and as the check and click listener, so the object that sees the
 * download tap is the one that runs the download. The String result of doInBackground is handed to
 * onPostExecute. An AsyncTask instance can be executed only once, so one handler serves one
 * download run.
 */
public class DownloadEventHandler extends AsyncTask<String, Integer, String>
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * The hosting activity. The constructor and several methods cast it to DownloadMenuActivity,
	 * so any other activity type fails with a ClassCastException.
	 */
	private Activity _context;
	/**
	 * Rebuilt from the service base URL before each request, because every request appends "?" and
	 * its query to it. doInBackground resets it at the start of each loop pass and before each
	 * follow-up request.
	 */
	private String _url = Constants.SERIVCE_URL;
	/**
	 * Id of the checked box being handled in the current loop pass; it selects the switch case in
	 * doInBackground.
	 */
	private int _chkBoxId;
	/**
	 * Created on the UI thread in onPreExecute and updated from the worker thread through
	 * setTitleMessage; stays null if its creation failed.
	 */
	private ProgressScreenDialog _dialog;
	private TableRow tableRow;
	private ProgressBar circularProgressBar;
	/**
	 * Same object as _context, held with its concrete type.
	 */
	DownloadMenuActivity downloadMenuActivity;

	/**
	 * Casts at once, so passing an activity that is not a DownloadMenuActivity fails here rather
	 * than on the first click.
	 */
	public DownloadEventHandler(Activity context) {
		_context = context;
		downloadMenuActivity = (DownloadMenuActivity) context;
	}

	/**
	 * Inflates a fresh row322 view for every call without attaching it to parent; convertView is
	 * not reused.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = _context.getLayoutInflater().inflate(R.layout.row322, parent,
				false);
		TextView tv = (TextView) v.findViewById(R.id.label);
		return v;
	}

	/**
	 * Passes the toggled box's state to selectAll on the menu screen, so this one box drives the
	 * checked state of the others.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((DownloadMenuActivity) _context).selectAll(buttonView.isChecked());

	}

	@Override
	public void onClick(View v) {

		DownloadMenuActivity act = ((DownloadMenuActivity) _context);
		// Compares by identity with the activity's download button; any other view that uses this
		// listener, such as the cancel button, takes the else branch and leaves the screen.
		if (v == act._btnDownload) {

			// checkedConfirm returning false means nothing is selected, so only a snackbar is
			// shown and no task starts.
			if (!act.checkedConfirm()) {
				Utils.showAlertSnackbar(v, "None selected", Toast.LENGTH_SHORT);
			}
			else{
				// The connection check runs before the buttons are locked, so a failed check
				// leaves both buttons usable.
				if (!InetConnectionUtils.isInetConnectionAvailable(_context)) {
					InetConnectionUtils.showInetConnectionError(_context);
					return;
				}

				try {
					// Both buttons become unclickable before execute, so a second tap cannot call
					// execute again on this already started task, which would throw. They are not
					// re-enabled here, because onPostExecute leaves the screen.
					act._btnDownload.setClickable(false);
					act._btnCancel.setClickable(false);
					Utils.showSuccessSnackbar(v, "Downloading", Toast.LENGTH_SHORT);
					processDownloadRequest();
				} catch (Throwable ex) {

				}
			}
		} else {
			// Returns to the screen stored in CachedInfo._lastActivity; if that is null, getClass
			// throws and the catch falls back to the home drawer.
			try {
				Utils.changeActivity2(_context,
						CachedInfo._lastActivity.getClass());
			} catch (Throwable e) {
				Utils.changeActivity2(_context, HomeDrawerActivity.class);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Starts the AsyncTask sequence: onPreExecute on the UI thread, then doInBackground on a
	 * worker thread, then onPostExecute back on the UI thread.
	 */
	private void processDownloadRequest() {
		execute(_url);
	}

	/**
	 * Pseudo-ids for follow-up requests that have no check box of their own. getQueryString and
	 * getHeader switch on them next to R.id values, so each must differ from every R.id used in
	 * those switches.
	 */
	private static final int ALL_EQUIPMENTS = 1;
	private static final int PICKLISTITEMS = 5557;
	private static final int AT_CAT_DOWNLOAD = 5558;
	private static final int LINEITEMCATEGORY = 5559;
	private static final int CUSTOM_PRLIST = 5555;

	/**
	 * Walks the boxes in array order and runs the case for each checked one. Each case catches its
	 * own failures, so one failed download does not stop the later ones. The returned value is
	 * whatever the last step stored in responseFromServer, either a raw response or an exception's
	 * toString(), and onPostExecute judges success from it alone. If no box is checked, the empty
	 * initial string is returned.
	 */
	@Override
	protected String doInBackground(String... uris) {

		String responseFromServer = "";
		ParsingUtil ps1 = new ParsingUtil();
		String tmp = null;
		CheckBox[] _donwloadArr = ((DownloadMenuActivity) _context)._boxes;
		for (CheckBox act : _donwloadArr) {
			System.out.println("ctr=0");
			// Every case appends its query to _url, so the base URL must be restored before each
			// box is handled.
			_url = Constants.SERIVCE_URL;
			if (act.isChecked()) {
				_chkBoxId = act.getId();
				switch (_chkBoxId) {
				// The response is hex-encoded by EntityDecoder before parsing. A failure breaks
				// out at once, so updateReqCbField runs only after a successful parse.
				case R.id.WorkAuthorization:
					try {
						_dialog.setTitleMessage("Downloading Forms");
						_url = _url + "?"
								+ getQueryString(R.id.WorkAuthorization);
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						responseFromServer = EntityDecoder
								.encodeCharsToHexaChars(responseFromServer);
						ps1.parseWoAuthData(responseFromServer);
					} catch (Throwable th) {
						th.printStackTrace();
						break;
					}
					try {
						// Its own failures are ignored, so they do not change the result of the
						// download.
						Utils.updateReqCbField();
					} catch (Throwable th) {
					}
					break;
				// The check box id passed to parseJsonData tells JSonParsingUtil which data set
				// the JSON holds.
				case R.id.LossAdjustments:
					try {

						_url = _url + "?" + getQueryString(R.id.LossAdjustments);						
						_dialog.setTitleMessage("Downloading Loss Adjustments");
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						new JSonParsingUtil().parseJsonData(_context,
								responseFromServer, R.id.LossAdjustments);
					} catch (Throwable th) {
						th.printStackTrace();
					}
					break;
				case R.id.smtforms:
					try {
						_dialog.setTitleMessage("Downloading Smart Form");
						_url = _url + "?" + getQueryString(R.id.smtforms);
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						// deleteDynamicForms gets the raw response before the SAX parse stores the
						// new forms.
						Utils.deleteDynamicForms(responseFromServer);
						byte[] bytes = responseFromServer.getBytes();
						ByteArrayInputStream bis = new ByteArrayInputStream(
								bytes);
						SAXParserFactory factory = SAXParserFactory
								.newInstance();
						SAXParser saxParser = factory.newSAXParser();
						XMLReader xr = saxParser.getXMLReader();

						// Feature settings sit in their own try, so a parser that rejects a
						// feature still goes on to parse; the exception is only printed.
						try {
							factory.setFeature(
									"http://xml.org/sax/features/external-general-entities",
									false);
							xr.setFeature(
									"http://xml.org/sax/features/external-general-entities",
									false);
							factory.setFeature(
									"http://apache.org/xml/features/disallow-doctype-decl",
									true);

						} catch (Exception e) {
							e.printStackTrace();
						}

						// ParsingUtil serves as the SAX ContentHandler, and the parse reads from a
						// StringReader over the response text.
						xr.setContentHandler(new ParsingUtil());
						xr.parse(new InputSource(new StringReader(
								responseFromServer)));
						if (bis != null) {
							bis.close();
						}
					} catch (Throwable th) {
						th.printStackTrace();
						responseFromServer = th.toString();
					}
					break;
				// Runs up to four requests in order: the equipment list for this box, the
				// ALL_EQUIPMENTS list, the AT_CAT_DOWNLOAD categories, and then the master data in
				// a separate try, so the master data step still runs when an earlier one fails.
				case R.id.equipments:
					JSonParsingUtil jsut = null;
					try {

						_url = _url + "?" + getQueryString(R.id.equipments);
						_dialog.setTitleMessage("Downloading Equipment");
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						jsut = new JSonParsingUtil();
						// The same JSonParsingUtil instance and the same box id are used to parse
						// both equipment responses.
						jsut.parseJsonData(_context, responseFromServer,
								R.id.equipments);

						_url = Constants.SERIVCE_URL;
						_url = _url + "?" + getQueryString(ALL_EQUIPMENTS);
						try {
							// EquipmentMaster and AT_CATEGORIES are cleared after the first parse
							// and before the all-equipment and category data are fetched; a failed
							// delete is ignored and the download goes on.
							DBHelper dph = DBInitializer.getDbHelper();
							dph.execute("DELETE FROM EquipmentMaster");
							DBInitializer.getDbHelper().execute(
									"DELETE FROM AT_CATEGORIES");
						} catch (Throwable e) {
						}
						responseFromServer = HttpUtils.getHttpGetResponse(_url);						
						jsut.parseJsonData(_context, responseFromServer,
								R.id.equipments);
						// download categories
						_url = Constants.SERIVCE_URL;
						_url = _url + "?" + getQueryString(AT_CAT_DOWNLOAD);
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						// Parsed only when the response is non-empty and isValidResponseFromServer
						// accepts it. The percent escapes %3C, %3E and %26 are turned back into <,
						// > and & before hex encoding.
						if (!StringUtil.isEmpty(responseFromServer)
								&& HttpUtils
										.isValidResponseFromServer(responseFromServer)) {
							responseFromServer = EntityDecoder
									.encodeCharsToHexaChars(responseFromServer
											.replaceAll("%3C", "<")
											.replaceAll("%3E", ">")
											.replaceAll("%26", "&"));
							ps1.processAssetsMaster(responseFromServer);
						}

					} catch (Throwable th) {
						th.printStackTrace();
						responseFromServer = th.toString();
					}
					try {

						_url = Constants.SERIVCE_URL;
						// Uses the String overload of getQueryString, whose body is the escaped
						// franchise value.
						_url = _url + "?" + getQueryString("GETEQSMASTERDATA");
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						if (!StringUtil.isEmpty(responseFromServer)
								&& HttpUtils
										.isValidResponseFromServer(responseFromServer)) {
							// The three QS tables are emptied only after a valid response has
							// arrived, so a failed fetch keeps the old rows.
							try {
								// clear equipment model tables before parsing
								DBInitializer.getDbHelper().execute(
										"DELETE FROM QSEquipmentModel");
								DBInitializer.getDbHelper().execute(
										"DELETE FROM QSEquipmentTypeMapping");
								DBInitializer.getDbHelper().execute(
										"DELETE FROM QSManufacturerKeys");
							} catch (Throwable th1) {
							}
							try {
								tmp = responseFromServer;
								byte[] bytes = tmp.getBytes();
								ByteArrayInputStream bis = new ByteArrayInputStream(
										bytes);
								SAXParserFactory factory = SAXParserFactory
										.newInstance();
								SAXParser saxParser = factory.newSAXParser();
								XMLReader xr = saxParser.getXMLReader();

								try {
									factory.setFeature(
											"http://xml.org/sax/features/external-general-entities",
											false);
									xr.setFeature(
											"http://xml.org/sax/features/external-general-entities",
											false);
									factory.setFeature(
											"http://apache.org/xml/features/disallow-doctype-decl",
											true);

								} catch (Exception e) {
									e.printStackTrace();
								}

								xr.setContentHandler(new ParsingUtil());
								xr.parse(new InputSource(new StringReader(tmp)));
								bis.close();

							} catch (Exception ex) {
								ex.printStackTrace();
							}

							// If the SAX pass left no QS equipment rows, the same response is
							// processed again through processProcessQsEqpData.
							if (GenericDAO.getQsEqpCount() == 0)
								new ParsingUtil()
										.processProcessQsEqpData(responseFromServer);
						}
					} catch (Throwable th) {
					}
					break;
				// Module subscriptions and status rules are deleted before the fetch, so a failed
				// fetch leaves those tables empty. The hex-encoded response is then cut into
				// sections, and each section is parsed on its own.
				case R.id.rules:
					try {
						_dialog.setTitleMessage("Downloading Rules");
						_url = _url + "?" + getQueryString(R.id.rules);
						deleteModuleSubscription();
						GenericDAO.deleteStatusRules();
						System.gc();
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						responseFromServer = EntityDecoder
								.encodeCharsToHexaChars(responseFromServer);
						ParsingUtil ps = new ParsingUtil();
						StringBuilder data = new StringBuilder();
						System.gc();
						// Each section runs from the first opening tag up to the last closing tag,
						// which is excluded, so the closing tag is appended and the whole is
						// wrapped in an Info root. For "<A><X>1</X><X>2</X></A>" and tag X,
						// indexOf gives 3 and lastIndexOf gives 15, which yields
						// "<Info><X>1</X><X>2</X></Info>". A missing tag gives -1 and substring
						// throws, so only that section is skipped.
						try {
							data.append("<Info>").append(
									responseFromServer.substring(
											responseFromServer
													.indexOf("<STATUS_RULE_SETTING>"),
											responseFromServer
													.lastIndexOf("</STATUS_RULE_SETTING>")
													+ 0)).append(
									"</STATUS_RULE_SETTING>").append("</Info>");
							ps.parseRuleExpressions(data.toString());
						} catch (Throwable th) {
							th.printStackTrace();
						}
						System.gc();
						// parse general rule setting
						data = new StringBuilder();
						try {
							data.append("<Info>").append(
									responseFromServer.substring(
											responseFromServer
													.indexOf("<GENERAL_RULE_SETTING>"),
											responseFromServer
													.lastIndexOf("</GENERAL_RULE_SETTING>")))
									.append("</GENERAL_RULE_SETTING>").append(
											"</Info>");
							ps.parseGeneralRuleSettings(data.toString());
						} catch (Throwable th) {
							th.printStackTrace();
						}
						System.gc();
						// parse general status rule parameter
						data = new StringBuilder();
						try {
							data.append("<Info>")
									.append(responseFromServer
											.substring(
													responseFromServer
															.indexOf("<GENERAL_STATUS_RULE_PARAMETERS>"),
													responseFromServer
															.lastIndexOf("</GENERAL_STATUS_RULE_PARAMETERS>")))
									.append("</GENERAL_STATUS_RULE_PARAMETERS>")
									.append("</Info>");
							ps.parseGeneralStatusRuleParams(data.toString());
						} catch (Throwable th) {
							th.printStackTrace();
						}
						System.gc();
						// parse rule parameter
						data = new StringBuilder();
						try {
							data.append("<Info>").append(
									responseFromServer.substring(
											responseFromServer
													.indexOf("<RULE_PARAMTERS>"),
											responseFromServer
													.lastIndexOf("</RULE_PARAMTERS>")
													+ 0)).append("</RULE_PARAMTERS>")
									.append("</Info>");
							ps.parseRuleParameters(data.toString());
						} catch (Throwable th) {
							th.printStackTrace();
						}
						// parse moduleSubscription
						data = new StringBuilder();
						try {
							data.append("<Info>").append(
									responseFromServer.substring(responseFromServer.indexOf("<ModuleSubscription>"), responseFromServer.lastIndexOf("</ModuleSubscription>"))).append(
									"</ModuleSubscription>").append("</Info>");
							ps.parseModuleSubscription(data.toString());
						} catch (Throwable th) {
							th.printStackTrace();
						}

						// parse ModuleSubscription Detail
						data = new StringBuilder();
						try {
							data.append("<Info>")
									.append(responseFromServer
											.substring(
													responseFromServer
															.indexOf("<ModuleSubscription_Detail>"),
													responseFromServer
															.lastIndexOf("</ModuleSubscription_Detail>")))
									.append("</ModuleSubscription_Detail>")
									.append("</Info>");
							// This section is read by a separate parser class rather than by the
							// shared ParsingUtil instance.
							ModuleSubscriptionDetailParser p = new ModuleSubscriptionDetailParser();
							p.parseInfo(data.toString());
						} catch (Throwable th) {
							th.printStackTrace();
						}
						// parse equipment rule parameters
						data = new StringBuilder();
						try {
							data.append("<Info>")
									.append(responseFromServer
											.substring(
													responseFromServer
															.indexOf("<EQUIPMENT_RULE_PARAMETERS>"),
													responseFromServer
															.lastIndexOf("</EQUIPMENT_RULE_PARAMETERS>")))
									.append("</EQUIPMENT_RULE_PARAMETERS>")
									.append("</Info>");
							ps.parseEquipmentRuleParameters(data.toString());
						} catch (Throwable th) {
							th.printStackTrace();
						}
						// parse Table7
						data = new StringBuilder();
						try {
							data.append("<Info>").append(
									responseFromServer.substring(
											responseFromServer
													.indexOf("<Table7>"),
											responseFromServer
													.lastIndexOf("</Table7>")))
									.append("</Table7>").append("</Info>");
							ps.parseTable7(data.toString());
						} catch (Throwable th) {
							th.printStackTrace();
						}

						// override the messages of two rules
						Utils.updateRuleMessage(
								"5DDEFAEC-7266-4C40-B736-6EF6F8C91738",
								"Inside(Wet) reading missing.");
						Utils.updateRuleMessage(
								"B174E450-3FF8-4866-ABCE-7D102882DFCA",
								"Moisture content reading missing.");
						// getRuleList is called only when a non-empty LOSS_ID_KEY value is stored;
						// its return value is not kept here.
						String loss = Utils
								.getKeyValue("LOSS_ID_KEY");
						if (!StringUtil.isEmpty(loss)) {
							GenericDAO.getRuleList();
						}

					} catch (Throwable th) {
						th.printStackTrace();
					}
					break;

				// The insurance company JSON is parsed under the insComp id, and its query uses
				// the json footer.
				case R.id.insComp:
					try {

						_url = _url + "?" + getQueryString(R.id.insComp);
						_dialog.setTitleMessage("Downloading Insurance Companies");
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						new JSonParsingUtil().parseJsonData(_context,
								responseFromServer, R.id.insComp);
					} catch (Throwable th) {
						th.printStackTrace();
					}
					break;
				// Runs type list and picture tags in one try, then picklist and master list in
				// separate tries outside it, so the last two still run if the type list fails.
				case R.id.typelist:
					try {
						_dialog.setTitleMessage("Downloading Type list");
						_url = _url + "?" + getQueryString(R.id.typelist);
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						new ParsingUtil().parseTypeList(responseFromServer);
						_url = Constants.SERIVCE_URL;
						// The picture tag request has its own query builder with an empty body and
						// a json footer, and it is parsed under the typelist id.
						_url = _url + "?" + getQueryStringForPictureTags();
						try {
							responseFromServer = HttpUtils
									.getHttpGetResponse(_url);
							if (!StringUtil.isEmpty(responseFromServer)
									&& HttpUtils
											.isValidResponseFromServer(responseFromServer)) {
								new JSonParsingUtil().parseJsonData(_context,
										responseFromServer, R.id.typelist);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} catch (Throwable th) {
						th.printStackTrace();
					}
					// *** download picklist
					_url = Constants.SERIVCE_URL;
					// The footer carries getLastDownloadDate("PICKLIST"). After a successful
					// parse, setDownloadDate stores a value from this response under the same
					// PICKLIST key.
					_url = _url + "?" + getQueryString(PICKLISTITEMS);
					try {
						responseFromServer = HttpUtils
								.getHttpGetResponse(_url);
						if (!StringUtil.isEmpty(responseFromServer)
								&& HttpUtils
										.isValidResponseFromServer(responseFromServer)) {
							ParsingUtil pt = new ParsingUtil();
							pt.parsePickListItems(responseFromServer);
							try {
								Utils.setDownloadDate(responseFromServer,
										"PICKLIST");
							} catch (Throwable th1) {
								th1.printStackTrace();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} catch (Throwable th) {
						th.printStackTrace();
					}
					// *** download masterlist

					_url = Constants.SERIVCE_URL;
					// The String overload gives the MASTERLIST command; the two QS tables are
					// cleared only once a valid response has arrived.
					_url = _url + "?" + getQueryString("MASTERLIST");
					try {
						responseFromServer = HttpUtils
								.getHttpGetResponse(_url);
						if (!StringUtil.isEmpty(responseFromServer)
								&& HttpUtils
										.isValidResponseFromServer(responseFromServer)) {
							try {
								DBInitializer.getDbHelper().execute(
										"DELETE FROM QSEquipmentModel");
								DBInitializer.getDbHelper().execute(
										"DELETE FROM QSEquipmentTypeMapping");
							} catch (Throwable th1) {
							}
							byte[] bytes = responseFromServer.getBytes();
							ByteArrayInputStream bis = new ByteArrayInputStream(
									bytes);
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							SAXParser saxParser = factory.newSAXParser();
							XMLReader xr = saxParser.getXMLReader();

							try {
								factory.setFeature(
										"http://xml.org/sax/features/external-general-entities",
										false);
								xr.setFeature(
										"http://xml.org/sax/features/external-general-entities",
										false);
								factory.setFeature(
										"http://apache.org/xml/features/disallow-doctype-decl",
										true);

							} catch (Exception e) {
								e.printStackTrace();
							}

							xr.setContentHandler(new ParsingUtil());
							xr.parse(new InputSource(new StringReader(
									responseFromServer)));
							bis.close();
						}
					} catch (Throwable th) {
					}
					break;

				case R.id.WallMaterials:
					try {

						// The wall material JSON is parsed under the WallMaterials id, and its
						// header carries the GETMOISTURECONTENT command.
						_url = _url + "?" + getQueryString(R.id.WallMaterials);						
						_dialog.setTitleMessage("Downloading Wall Materials");
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						new JSonParsingUtil().parseJsonData(_context,
								responseFromServer, R.id.WallMaterials);
					} catch (Throwable th) {
						th.printStackTrace();
					}

					break;
				case R.id.franlist:
					try {
						_dialog.setTitleMessage("Downloading Franchise");
						// The franchise body is empty, and the response goes straight to the SAX
						// parser without any validity check.
						_url = _url + "?" + getQueryString(R.id.franlist);
						responseFromServer = HttpUtils.getHttpGetResponse(_url);						
						byte[] bytes = responseFromServer.getBytes();
						ByteArrayInputStream bis = new ByteArrayInputStream(
								bytes);
						SAXParserFactory factory = SAXParserFactory
								.newInstance();
						SAXParser saxParser = factory.newSAXParser();
						XMLReader xr = saxParser.getXMLReader();

						try {
							factory.setFeature(
									"http://xml.org/sax/features/external-general-entities",
									false);
							xr.setFeature(
									"http://xml.org/sax/features/external-general-entities",
									false);
							factory.setFeature(
									"http://apache.org/xml/features/disallow-doctype-decl",
									true);

						} catch (Exception e) {
							e.printStackTrace();
						}

						xr.setContentHandler(new ParsingUtil());
						xr.parse(new InputSource(new StringReader(
								responseFromServer)));
						if (bis != null) {
							bis.close();
						}
					} catch (Throwable th) {
					}
					break;
				case R.id.ntsmacro:
					try {
						_dialog.setTitleMessage("Downloading Note Macro");
						_url = _url + "?" + getQueryString(R.id.ntsmacro);
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						// The note macro data is stored only if the response is non-empty and
						// valid; processData gets NOTE_MACRO and NOTEMACRO as its two name
						// arguments.
						if (!StringUtil.isEmpty(responseFromServer)
								&& HttpUtils
										.isValidResponseFromServer(responseFromServer)) {
							ParsingUtil pu = new ParsingUtil();
							pu.processData(responseFromServer, "NOTE_MACRO",
									"NOTEMACRO");
						}
					} catch (Throwable th) {
						th.printStackTrace();
					}

					break;
				case R.id.workSheet:
					// Worksheets, then line item categories; the category step sits in its own
					// try, so it runs even if the worksheet step fails.
					_dialog.setTitleMessage("Downloading Worksheets");
					_url = _url + "?" + getQueryString(R.id.workSheet);

					_dialog.setTitleMessage("Downloading Worksheets");
					try {
						responseFromServer = HttpUtils
								.getHttpGetResponse(_url);
						responseFromServer = EntityDecoder
								.encodeCharsToHexaChars(responseFromServer);
						JSonParsingUtil jpu = new JSonParsingUtil();
						jpu.parseJsonData(_context, responseFromServer,
								R.id.workSheet);
						// Records a download date from the worksheet response after it has been
						// parsed.
						Utils.setDownloadDate(responseFromServer);
					} catch (Throwable th) {
						th.printStackTrace();
					}
					System.out.println("Downloading categories..");
					_url = Constants.SERIVCE_URL;
					_url = _url + "?" + getQueryString(LINEITEMCATEGORY);
					_dialog.setTitleMessage("Downloading Category");

					try {
						System.gc();
						responseFromServer = HttpUtils
								.getHttpGetResponse(_url);	
						try
						{
							// Copies the fetched text to litem.xml on external storage; any write
							// failure is ignored and does not stop the step.
							FileOutputStream fOut = new FileOutputStream(Environment.getExternalStorageDirectory()+"/litem.xml");
							fOut.write(responseFromServer.getBytes());
							fOut.flush();
							fOut.close();
						}
						catch(Exception ee)
						{

						}
						// The parse below uses the response of this request.
						responseFromServer = HttpUtils
								.getHttpGetResponse(_url);
						if (!StringUtil.isEmpty(responseFromServer)
								&& HttpUtils
										.isValidResponseFromServer(responseFromServer)) {
							ParsingUtil ps = new ParsingUtil();
							// Items and Category records are both read from the one response into
							// their TEMP tables.
							ps.processData(responseFromServer, "Items",
									"TEMPCATEGORYITEM");
							ps.processData(responseFromServer, "Category",
									"TEMPCATEGORY");
							// Refreshes the static global search list on LineItemsActivity from
							// the new rows, using an empty search string.
							LineItemsActivity._alWkSrchItems = GenericDAO
									.getGlobalSearchItems("");
						}
					} catch (Throwable th) {
						th.printStackTrace();
						responseFromServer = th.toString();
					}

					break;
				case R.id.thirdpartyitems:
					try {
						_url = _url + "?" + getQueryString(R.id.thirdpartyitems);
						_dialog.setTitleMessage("Downloading Third Party items");
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						// One response holds three data sets, each passed to processData under its
						// own name.
						ParsingUtil ps = new ParsingUtil();
						ps.processData(responseFromServer, "ThirdPartyEquipmentSites",
								"ThirdPartyEquipmentSites");
						ps.processData(responseFromServer, "ThirdPartyEquipment",
								"ThirdPartyEquipment");
						ps.processData(responseFromServer, "ThirdPartyEquipmentCurrentLocations",
								"ThirdPartyEquipmentCurrentLocations");
					} catch (Throwable th) {
						th.printStackTrace();
						responseFromServer = th.toString();
					}
					break;
				case R.id.patches:
					try {
						_dialog.setTitleMessage("Downloading Update Patch");
						_url = Constants.SERIVCE_URL;
						// Builds the header with the getUrlHeader overload that takes the primary
						// account code, using the TBLMNT command, instead of going through
						// getQueryString.
						String header = StringUtil.getUrlHeader(
								SupervisorInfo.supervisor_id, Utils
										.getEncodedPassword(SupervisorInfo.supervisor_password), "TBLMNT",
								StringUtil
								.forXML(SupervisorInfo.supervisor_franchise),
										SupervisorInfo.supervisor_pri_acct_cd,
										SupervisorInfo.supervisor_lickey);
						_url += "?header=" + header;
						String body = StringUtil.getPatchDownloadXml();
						_url += "&body=" + body;
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						// processResult ignores an empty response and executes the patch
						// statements it contains.
						processResult(responseFromServer);
					} catch (Throwable th) {
						th.printStackTrace();
						responseFromServer = th.toString();
					}
					break;
				case R.id.PriceList:
					try {

						// The standard list is fetched first; the custom list then uses
						// CUSTOM_PRLIST, whose body is the escaped franchise value and whose
						// footer is json.
						_url = _url + "?" + getQueryString(R.id.PriceList);						
						_dialog.setTitleMessage("Downloading Price list");
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						new JSonParsingUtil().parseJsonData(_context,
								responseFromServer, R.id.PriceList);
						_url = Constants.SERIVCE_URL;
						_url = _url + "?" + getQueryString(CUSTOM_PRLIST);						
						_dialog.setTitleMessage("Downloading Custom Pricelist");
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						new JSonParsingUtil().parseJsonData(_context,
								responseFromServer, CUSTOM_PRLIST);

					} catch (Throwable th) {
						th.printStackTrace();
					}
					break;
				case R.id.CheckBoxMacroItems:
					try {

						_dialog.setTitleMessage("Downloading Macro Items");
						_url = _url + "?"
								+ getQueryString(R.id.CheckBoxMacroItems);
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						new JSonParsingUtil().parseJsonData(_context,
								responseFromServer, R.id.CheckBoxMacroItems);
					} catch (Throwable th) {
						th.printStackTrace();
					}
					break;
				case R.id.updateProf:
					try {
						_url = Constants.SERIVCE_URL;
						// Any spaces in the built query are encoded as %20 before the GET request.
						_url = _url + "?" + getQueryStringForUpdateProf();
						_url = _url.replace(" ", "%20");
						_dialog.setTitleMessage("Update Profile");
						responseFromServer = HttpUtils.getHttpGetResponse(_url);
						try {
							// Two DOM documents are built from the same response. Permission
							// tokens and API settings come from the supervisor document, and app
							// config is stored only when its document is non-null.
							Document doc = ParsingUtil
									.parseSupervisorData(responseFromServer);
							Document doc1 = ParsingUtil
									.parseAppConfigData(responseFromServer);
							PermissionUtils.tryParseAndPersistPermissionTokens(doc, _context);
							if (doc1 != null) {
								ParsingUtil.parseAndPersistAppConfig(doc1, SupervisorInfo.supervisor_id);
							}
							saveApiConfigurations(doc);
						} catch (Throwable th) {
							th.printStackTrace();
						}

						try {
							// Removes wrapper tags before the SAX parse; each delete length equals
							// its tag length, for example 10 for "<UserData>" and 17 for
							// "</WF_GROUP_ITEMS>". A missing tag gives index -1 and delete throws,
							// which skips both the table clearing and the parse, so the old
							// workflow rows stay.
							StringBuilder sb = new StringBuilder(
									responseFromServer);
							int index = sb.indexOf("<UserData>");
							sb = sb.delete(index, index + 10);
							index = sb.lastIndexOf("</UserData>");
							sb = sb.delete(index, index + 11);
							index = sb.indexOf("<WF_STEP>");
							sb = sb.delete(index, index + 9);
							index = sb.lastIndexOf("</WF_STEP>");
							sb = sb.delete(index, index + 10);
							index = sb.indexOf("<WF_ASSIGN>");
							sb = sb.delete(index, index + 11);
							index = sb.indexOf("</WF_ASSIGN>");
							sb = sb.delete(index, index + 12);
							index = sb.indexOf("<WF_GROUP_ITEMS>");
							sb = sb.delete(index, index + 16);
							index = sb.indexOf("</WF_GROUP_ITEMS>");
							sb = sb.delete(index, index + 17);
							responseFromServer = sb.toString();
							sb = null;
							// Old workflow rows are deleted only after the text edits succeed,
							// right before the new rows are parsed in.
							deleteExistingProfile();
							byte[] bytes = responseFromServer.getBytes();
							ByteArrayInputStream bis = new ByteArrayInputStream(
									bytes);
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							SAXParser saxParser = factory.newSAXParser();
							XMLReader xr = saxParser.getXMLReader();

							try {
								factory.setFeature(
										"http://xml.org/sax/features/external-general-entities",
										false);
								xr.setFeature(
										"http://xml.org/sax/features/external-general-entities",
										false);
								factory.setFeature(
										"http://apache.org/xml/features/disallow-doctype-decl",
										true);

							} catch (Exception e) {
								e.printStackTrace();
							}

							xr.setContentHandler(new ParsingUtil());
							xr.parse(new InputSource(new StringReader(
									responseFromServer)));
							bis.close();
							// Clears the cached workflow map so it no longer holds entries from
							// the old rows.
							if (CachedInfo.hmWkFlow != null)
								CachedInfo.hmWkFlow.clear();
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
					} catch (Throwable th) {
						th.printStackTrace();
					}
					// Removes user configuration rows with a null or empty TYPE or CONFIG_VALUE;
					// this runs even when the profile download failed.
					try {
						DBInitializer
								.getDbHelper()
								.execute(
										"DELETE FROM USERCONFIGURATIONS WHERE TYPE IS NULL OR CONFIG_VALUE IS NULL OR LENGTH(TYPE)=0 OR LENGTH(CONFIG_VALUE)=0");
					} catch (Throwable exxx) {
					}
					break;
				}

			}

		}
		// onPostExecute decides between the success and error paths from this last stored value
		// alone.
		return responseFromServer;

	}

	/**
	 * Skips empty responses. Errors from executing the patch statements are only printed, so they
	 * do not change the download result.
	 */
	private void processResult(String response) {
		if (StringUtil.isEmpty(response))
			return;
		try {
			ParsingUtil.execueUpdatePatchStatement(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread before doInBackground. The dialog cannot be cancelled or dismissed by
	 * an outside touch, so it stays up for the whole download.
	 */
	@Override
	protected void onPreExecute() {
		try {
			_dialog = new ProgressScreenDialog(_context, "Downloading..");
			_dialog.show();
			_dialog.setCanceledOnTouchOutside(false);
			_dialog.setCancelable(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Success means the lower-cased last response contains "true" anywhere, for example
	 * "<Result>TRUE</Result>". Otherwise parseErrorResponse extracts the text for a long toast,
	 * and if it throws, an empty toast is shown.
	 */
	@Override
	protected void onPostExecute(String responseFromServer) {
		try {
			_dialog.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (responseFromServer != null
					&& responseFromServer.toLowerCase().indexOf("true") >= 0) {
				try {
					Utils.showMessage2(_context, Messages.Downloading_FINISH);
				} catch (Exception exi) {
					exi.printStackTrace();
				}
			} else {
				String str = "";
				try {
					str = ParsingUtil.parseErrorResponse(responseFromServer);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					Utils.showToast(_context, str, Toast.LENGTH_LONG);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		} catch (Throwable th) {
			th.printStackTrace();
		}
		try {
			// From PricingActivity the user goes to its parent activity, which is also stored as
			// the new last activity, or home if there is no parent. Any other last activity is
			// reopened, and a null one throws into the catch, which goes home.
			if (CachedInfo._lastActivity instanceof PricingActivity) {
				if (CachedInfo._lastActivity.getParent() != null) {
					Activity tmp = CachedInfo._lastActivity.getParent();
					CachedInfo._lastActivity = tmp;
					
					Utils.changeActivity(_context, CachedInfo._lastActivity.getClass());
				} else {
					Utils.changeActivity(_context, HomeDrawerActivity.class);
				}

			} else {
				Utils.changeActivity(_context, CachedInfo._lastActivity.getClass());
			}

		} catch (Throwable th) {
			Utils.changeActivity(_context, HomeDrawerActivity.class);
			th.printStackTrace();
		}

	}

	/**
	 * Builds "header=..&body=..&footer=.." from three name/value rows. The header command comes
	 * from getHeader, and the body and footer are chosen by id. Values are appended as they are,
	 * without URL encoding here.
	 */
	private String getQueryString(int id) {
		String[][] params = new String[3][2];
		params[0][0] = "header";
		params[0][1] = getHeader(SupervisorInfo.supervisor_id, Utils
				.getEncodedPassword(SupervisorInfo.supervisor_password), id);
		params[1][0] = "body";
		switch (id) {
		case R.id.workSheet:
			params[1][1] = StringUtil.getWorksheetDownloadXml();
			break;
		case R.id.equipments:
			params[1][1] = StringUtil.getDehuDownloadXml();
			break;
		case R.id.WallMaterials:
			params[1][1] = StringUtil.getDryMoistureContentDownladXml();
			break;
		case R.id.PriceList:
			params[1][1] = StringUtil.getPriceListDownloadXml();
			break;
		case CUSTOM_PRLIST:
			params[1][1] = StringUtil.forXML(SupervisorInfo.supervisor_franchise);
			break;
		case R.id.LossAdjustments:
			params[1][1] = StringUtil.getLossAdjustmentDownloadXml();
			break;
		case R.id.CheckBoxMacroItems:
			params[1][1] = StringUtil.getMacroDownloadXml();
			break;
		case R.id.Dehumidifiers:
			params[1][1] = StringUtil.getDehuDownloadXml();
			break;
		case R.id.rules:
			params[1][1] = "";
			break;
		case R.id.ntsmacro:
			params[1][1] = "";
			break;
		case R.id.smtforms:
			params[1][1] = "MITIGATION";
			break;
		case R.id.franlist:
			params[1][1] = "";
			break;
		case LINEITEMCATEGORY:
			params[1][1] = "01%2F01%2F2014%2010%3A46%3A27%20AM";
			break;
		case PICKLISTITEMS:
			params[1][1] = "ASIGNTYP";
			break;
		case AT_CAT_DOWNLOAD:
			params[1][1] = "EQP";
			break;
		case ALL_EQUIPMENTS:
			params[1][1] = StringUtil.getDehuDownloadXml();
			break;

		case R.id.WorkAuthorization:
			params[1][1] = StringUtil.getWorkauthorizationDownloadXml();
			break;

		case R.id.typelist:
			params[1][1] = "";
			break;
		case R.id.thirdpartyitems:
			params[1][1] = StringUtil.getDehuDownloadXml();
			break;
		default:
			break;
		}
		// Footer choice: the escaped franchise for rules, "json" for the JSON downloads, an empty
		// value for line item categories, the last PICKLIST download date for picklists, and "bb"
		// for everything else.
		if (id == R.id.rules) {
			params[2][0] = "footer";
			params[2][1] = StringUtil
					.forXML(SupervisorInfo.supervisor_franchise);
		} else if (id == R.id.workSheet || id == R.id.equipments
				|| id == R.id.WallMaterials || id == R.id.PriceList
				|| id == CUSTOM_PRLIST || id == R.id.LossAdjustments
				|| id == R.id.insComp || id == R.id.CheckBoxMacroItems
				|| id == ALL_EQUIPMENTS)

		{
			params[2][0] = "footer";
			params[2][1] = "json";
		} else if (id == LINEITEMCATEGORY) {
			params[2][0] = "footer";
			params[2][1] = "";
		} else if (id == PICKLISTITEMS) {
			params[2][0] = "footer";
			params[2][1] = StringUtil.getLastDownloadDate("PICKLIST");
		} else if (id == AT_CAT_DOWNLOAD) {
			params[2][0] = "footer";
			params[2][1] = "bb";
		} else {
			params[2][0] = "footer";
			params[2][1] = "bb";
		}
		// For rules the loop gives "header=H&body=&footer=F&", and the final substring drops the
		// trailing "&".
		StringBuffer sb = new StringBuffer();
		for (String[] param : params) {
			sb.append(param[0]);
			sb.append("=");
			sb.append(param[1]);
			sb.append("&");
		}
		String tmp = sb.toString();
		tmp = tmp.substring(0, tmp.length() - 1);
		return tmp;
	}

	/**
	 * Joins name=value pairs with "&" in row order, appending each row's two cells as text. For
	 * {{"a","1"},{"b","2"}} it builds "a=1&b=2&" and then drops the last character.
	 */
	private String getQueryStringForGetRequest(String[][] params) {
		StringBuffer sb = new StringBuffer();
		for (String[] param : params) {
			sb.append(param[0]);
			sb.append("=");
			sb.append(param[1]);
			sb.append("&");
		}
		String tmp = sb.toString();
		tmp = tmp.substring(0, tmp.length() - 1);
		return tmp;

	}

	/**
	 * Maps an id to its server command name; an id with no case keeps the empty command. The
	 * header also carries the user id, the encoded password, the escaped franchise, an empty
	 * string and the license key.
	 */
	private String getHeader(String usrId, String passwd, int id) {
		String cmd = "";
		switch (id) {
		case R.id.workSheet:
			cmd = "DV_WORKSHEETS";
			break;
		case R.id.equipments:
			cmd = "GETALLEQUIPMENTS";
			break;
		case R.id.WallMaterials:
			cmd = "GETMOISTURECONTENT";
			break;
		case R.id.PriceList:
			cmd = "GETPRICELIST";
			break;
		case CUSTOM_PRLIST:
			cmd = "DOWNLOADCUSTOMPRICELIST";
			break;
		case R.id.LossAdjustments:
			cmd = "GETLOSSADJUSTMENTLIST";
			break;
		case R.id.insComp:
			cmd = "INSURANCECOS";
			break;
		case R.id.CheckBoxMacroItems:
			cmd = "MACROSBYCODE";
			break;
		case R.id.Dehumidifiers:
			cmd = "GETLGRHUMIDITY";
			break;
		case R.id.rules:
			cmd = "DOWNLOADSTATUSRULE";
			break;
		case R.id.ntsmacro:
			cmd = "GETNOTEMACRO";
			break;
		case R.id.smtforms:
			cmd = "DOWNLOADFORMS";
			break;
		case R.id.franlist:
			cmd = "GETFRANCHISEINFO";
			break;
		case LINEITEMCATEGORY:
			cmd = "MASTERDATA";
			break;
		case PICKLISTITEMS:
			cmd = "PLSIT";
			break;
		case AT_CAT_DOWNLOAD:
			cmd = "AT_GETCATEGORIES";
			break;
		case ALL_EQUIPMENTS:
			cmd = "AT_GETEQUIPMENTS";
			break;
		case R.id.WorkAuthorization:
			cmd = "GETWORKAUTHORIZATION";
			break;
		case R.id.typelist:
			cmd = "GetTypeList";
			break;
		case R.id.thirdpartyitems:
			cmd = "GET_THIRDPARTY_EQUIPMENT_LIST";
			break;
		}
		return StringUtil.getUrlHeader(_context, usrId, passwd, cmd,
				StringUtil.forXML(SupervisorInfo.supervisor_franchise), "",
				SupervisorInfo.supervisor_lickey);
	}

	/**
	 * Update profile query: the GETMTGUSERINFO header, the fixed body "bb", and the current date
	 * from getCurrentDateForUpProf as the footer.
	 */
	private String getQueryStringForUpdateProf() {
		String[][] params = new String[3][2];
		params[0][0] = "header";
		params[0][1] = getHeaderForUpProf(SupervisorInfo.supervisor_id,
				Utils.getEncodedPassword(SupervisorInfo.supervisor_password));
		params[1][0] = "body";					
		params[1][1] = "bb";		
		params[2][0] = "footer";
		params[2][1] = Utils.getCurrentDateForUpProf();
		return getQueryStringForGetRequest(params);
	}

	private String getHeaderForUpProf(String usrId, String passwd) {
		String cmd = "GETMTGUSERINFO";
		return StringUtil.getUrlHeader(_context, usrId, passwd, cmd,
				StringUtil.forXML(SupervisorInfo.supervisor_franchise), "",
				SupervisorInfo.supervisor_lickey);
	}

	/**
	 * Each table is cleared in its own try, so a failure on one table does not stop the others
	 * from being cleared.
	 */
	private void deleteExistingProfile() {
		try {
			DBInitializer.getDbHelper().execute("DELETE FROM WF_STEP");
		} catch (Throwable th) {
		}
		try {
			DBInitializer.getDbHelper().execute("DELETE FROM WF_ASSIGN");
		} catch (Throwable th) {
		}
		try {
			DBInitializer.getDbHelper()
					.execute("DELETE FROM WF_GROUP_ITEMS");
		} catch (Throwable th) {
		}
	}

	private void deleteModuleSubscription() {
		GenericDAO.deleteModuleSubscription();
	}

	/**
	 * Picture tag query with the DOWNLOADPICTAGS header, an empty body and the json footer.
	 */
	private String getQueryStringForPictureTags() {
		String[][] params = new String[3][2];
		params[0][0] = "header";
		params[0][1] = getHeaderForPicTags(SupervisorInfo.supervisor_id,
				Utils.getEncodedPassword(SupervisorInfo.supervisor_password));
		params[1][0] = "body";					
		params[1][1] = "";		
		params[2][0] = "footer";
		params[2][1] = "json";
		return getQueryStringForGetRequest(params);
	}

	private String getHeaderForPicTags(String usrId, String passwd) {
		String cmd = "DOWNLOADPICTAGS";
		return StringUtil.getUrlHeader(_context, usrId, passwd, cmd,
				StringUtil.forXML(SupervisorInfo.supervisor_franchise), "",
				SupervisorInfo.supervisor_lickey);
	}

	/**
	 * Used for commands that have no id, such as GETEQSMASTERDATA and MASTERLIST; the header is
	 * built from the command text and the body is the escaped franchise.
	 */
	private String getQueryString(String cmd) {
		String[][] params = new String[3][2];
		params[0][0] = "header";
		params[0][1] = getHeader(SupervisorInfo.supervisor_id,
				Utils.getEncodedPassword(SupervisorInfo.supervisor_password), cmd);
		params[1][0] = "body";					
		params[1][1] = StringUtil
				.forXML(SupervisorInfo.supervisor_franchise);		
		return getQueryStringForGetRequest(params);
	}

	/**
	 * Same header layout as the id-based getHeader, but it takes the command name directly.
	 */
	private String getHeader(String usrId, String passwd, String cmd) {
		return StringUtil.getUrlHeader(_context, usrId, passwd, cmd,
				StringUtil.forXML(SupervisorInfo.supervisor_franchise), "",
				SupervisorInfo.supervisor_lickey);
	}
	/**
	 * Replaces the APICONFIG contents with the four values read from the document, each stored
	 * through getEncodedData and marked with IS_ENCRYPTED "1". The delete runs before the insert,
	 * so a failed insert leaves the table empty. Any failure, including one while reading doc, is
	 * only printed.
	 */
	public static void saveApiConfigurations(Document doc){
		try
		{
			String baseUri=ParsingUtil.getNodeValue2(doc, "BaseUri");
			String clientApiKey=ParsingUtil.getNodeValue2(doc, "ClientApiKey");
			String clientIdentifier=ParsingUtil.getNodeValue2(doc, "ClientIdentifier");
			String appName=ParsingUtil.getNodeValue2(doc, "ApplicationName");
			
			DBHelper dph=DBInitializer.getDbHelper();
			dph.execute("DELETE FROM APICONFIG");
			ContentValues cv=new ContentValues();
			cv.put("BASE_URI", StringUtil.getEncodedData(baseUri));
			cv.put("CLIENT_API_KEY", StringUtil.getEncodedData(clientApiKey));
			cv.put("CLIENT_IDENTIFIER", StringUtil.getEncodedData(clientIdentifier));
			cv.put("APPLICATION_NAME", StringUtil.getEncodedData(appName));
			cv.put("IS_ENCRYPTED", "1");
			dph.insertRow("APICONFIG", cv);
		}
		catch(Throwable th){
			th.printStackTrace();
		}
	}

}
