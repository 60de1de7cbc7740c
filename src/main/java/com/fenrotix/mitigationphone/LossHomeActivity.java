/*
 * Shows the home menu for the loss whose id is stored under the "LOSS_ID_KEY" key. Menu labels and
 * icon ids are built as two parallel lists and copied into the items array that the list adapter
 * draws. A tap passes the label text to handleEvent, which opens another screen, writes an on-site
 * or off-site record, geocodes the loss address for a map in a background task, or shows a dialog.
 * The static deleteLossInfo removes the current loss and its dependent rows from the local SQLite
 * database, mostly children before parents, and swallows most per-statement failures so later
 * deletes still run. onResume recomputes the mold and action item icons by finding their labels in
 * the list.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.ContactType;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for one loss. Nearly every method reads the loss id again from
 * Utils.getKeyValue("LOSS_ID_KEY") rather than caching it, so that key must hold the loss GUID for
 * as long as this screen or deleteLossInfo runs.
 */
public class LossHomeActivity extends Activity {
	private TextView _tvTitle;
	private ListView _lvOptions;
	TextView selection;
	/**
	 * Labels in display order, copied from _alMenuOptions at the end of initializeMenuItems. The
	 * click listener maps a row position to a label through this array.
	 */
	String[] items = null;
	/**
	 * Kept in a field so onDestroy can dismiss the dialog if it is still showing.
	 */
	WorkflowDialog wd = null;
	private ImageButton _ibBack;
	private ImageButton _ibHome;
	private ImageButton _options;
	private ImageButton _ibSync;
	private ImageButton _ibDel;

	/**
	 * Labels and icon resource ids are parallel lists: entry i of _imageIds is the icon for label
	 * i. Every add or remove must touch both lists, or icons shift onto the wrong rows.
	 */
	ArrayList<String> _alMenuOptions = new ArrayList<String>();
	ArrayList<Integer> _imageIds = new ArrayList<Integer>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mitigation_losshome);

		// Every menu action depends on the current loss id, so without one the screen closes
		// before any list or button is wired up.
		if (Utils.getKeyValue("LOSS_ID_KEY") == null) {
			finish();
			return;
		}

		getWindow().setTitle("Loss :" + Utils.getKeyValue("LOSS_ID_KEY"));
		// Clears the previous-workflow activity stack held in CachedInfo, which the "Forms" action
		// adds to through WorkflowDialog.pushToStack.
		CachedInfo._prevWkFlowActivityStack = null;

		// Must run before the adapter is created, because IconicAdapter's constructor hands the
		// items array to ArrayAdapter.
		initializeMenuItems();
		_lvOptions = (ListView) findViewById(R.id.Listnewloss);
		_lvOptions.setAdapter(new IconicAdapter());
		_lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Dispatch is by label text, so a label changed in initializeMenuItems must also
				// be changed in the matching handleEvent comparison, or the tap does nothing.
				handleEvent(items[position]);
			}
		});

		_tvTitle = (TextView) findViewById(R.id.tv1);
		setTitle("Loss Home::" + CachedInfo._lossName);
		_tvTitle.setText(CachedInfo._lossName);

		Utils.scrollTitle(this);
		CachedInfo._lastActivity = this;
		initializeButtons();
		addButtonListeners();
		// reset the workflow dialog flags
		WorkflowDialog.rlsSmt = null;
		WorkflowDialog.rlsWo = null;
	}

	private void initializeButtons() {
		_ibBack = (ImageButton) findViewById(R.id.ButtonBack);
		_ibHome = (ImageButton) findViewById(R.id.ButtonHome);
		_options = (ImageButton) findViewById(R.id.imageoption);
	}

	/**
	 * Builds the menu for the current loss. With the toggle shown there are nine entries: toggle,
	 * Mitigation Workflow, Edit Loss Info, Contacts, View Map, Alert Messages, Mold Job, Report
	 * and Action Items. Without the toggle there are eight.
	 */
	private void initializeMenuItems() {
		String status = GenericDAO.getLastOnSiteStatus(Utils.getKeyValue("LOSS_ID_KEY"));
		if (StringUtil.isEmpty(status)) {
			_alMenuOptions.add("I am on-site");
			_imageIds.add(R.drawable.dotgreen);
		} else {
			if ("On Site".equalsIgnoreCase(status)) {
				_imageIds.add(R.drawable.dotred);
				_alMenuOptions.add("I am off-site");
			} else if ("Off Site".equalsIgnoreCase(status)) {
				_alMenuOptions.add("I am on-site");
				_imageIds.add(R.drawable.dotgreen);
			}
		}
		_alMenuOptions.add("Mitigation Workflow");
		_imageIds.add(R.drawable.workflow1);
		_alMenuOptions.add("Edit Loss Info");
		_imageIds.add(R.drawable.editloss1);
		_alMenuOptions.add("Contacts");
		_imageIds.add(R.drawable.phone1);
		_alMenuOptions.add("View Map");
		_imageIds.add(R.drawable.placeholder);

		_alMenuOptions.add("Alert Messages");
		_imageIds.add(R.drawable.warning);

		/****************** Mold Job ****************/
		_alMenuOptions.add("Mold Job");
		// The mold icon is red when the loss's MOLD_PRESENT column is "1" or "TRUE", otherwise
		// blue. onResume recomputes it.
		if (isMoldPresent(Utils.getKeyValue("LOSS_ID_KEY")))
			_imageIds.add(R.drawable.fanred);
		else
			_imageIds.add(R.drawable.fanblue);

		boolean showonsiteoption = showOnSiteOption();
		// Removing index 0 from both lists assumes the status branch above placed the toggle entry
		// first.
		if (!showonsiteoption) {
			_alMenuOptions.remove(0);
			_imageIds.remove(0);
		}

		getLossVersion(Utils.getKeyValue("LOSS_ID_KEY"));
		_alMenuOptions.add("Report");
		_imageIds.add(R.drawable.folder);
		/**** action items ***************/
		_alMenuOptions.add("Action Items");
		_imageIds.add(R.drawable.actioblue);

		// Copies the label list into a fixed array. Only icons change later (in onResume), so the
		// labels never need to be copied again.
		int size = _alMenuOptions.size();
		items = new String[size];
		for (int index = 0; index < size; index++) {
			items[index] = _alMenuOptions.get(index);
		}
	}

	/**
	 * Reads VERSION_ID_NB for the loss. Returns 0 when there is no row or the query throws. The
	 * cursor is closed after the try whether or not the query succeeded.
	 */
	private int getLossVersion(String lossGuid) {
		int version = 0;
		Cursor cursor = null;
		try {
			DBHelper helper = DBInitializer.getDbHelper();
			String sql = "SELECT VERSION_ID_NB FROM LOSS WHERE GUID_TX=?";
			String args[] = { lossGuid };
			cursor = helper.getWritableDatabase().rawQuery(sql, args);
			if (cursor.moveToNext()) {
				version = cursor.getInt(0);
			}
		} catch (Throwable e) {
		}
		GenericDAO.closeCursor(cursor);
		return version;
	}

	/**
	 * Runs on the MapLoader background thread. It geocodes "street,city,zip", with newlines in the
	 * street flattened to spaces, through the platform Geocoder and opens a geo: URI at zoom 16.
	 * With no match, the same address goes to the HTTP fallback. With no Geocoder or an
	 * IOException, the fallback rebuilds the address itself.
	 */
	private void showInMap2() {
		try {
			if (Geocoder.isPresent()) {
				Geocoder gc = new Geocoder(this);
				Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
				String address = StringUtil.toString(loss.getAddressTx()).replaceAll("\n", " ") + ","
						+ StringUtil.toString(loss.get_address_city()) + ","
						+ StringUtil.toString(loss.get_address_zip_cd());
				List<Address> result = gc.getFromLocationName(address, 1);
				if (result != null && result.size() > 0) {
					double lat = result.get(0).getLatitude();
					double lon = result.get(0).getLongitude();
					// For example, lat 40.5, lon -74.2 and address "12 Oak St,Springfield,12345"
					// give
					// geo:40.5,-74.2?q=40.5%2C-74.2(12%20Oak%20St%2CSpringfield%2C12345)&z=16,
					// which pins the point with the address as its label.
					String sub = "geo:" + lat + "," + lon;
					Uri gmmIntentUri = Uri.parse(sub + "?q=" + Uri.encode(lat + "," + lon + "(" + address + ")") + "&z=16");
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					startActivity(mapIntent);
				} else
					showInMap1(address);
			} else {
				showInMap1("");
			}
		} catch (IOException exp) {
			showInMap1("");
		} catch (final Throwable t) {
			t.printStackTrace();
			// This method runs off the UI thread, so the toast is posted to the UI thread instead
			// of being shown directly.
			runOnUiThread(new Runnable() {
				public void run() {
					Utils.showToast(LossHomeActivity.this, "Failed to geocode address2::" + t.toString());
				}
			});
		}
	}

	/**
	 * HTTPS geocoding fallback, also run off the UI thread. An empty txtAddress makes it rebuild
	 * the address from the loss. Any exception, including a failed request, ends in a toast and no
	 * map.
	 */
	private void showInMap1(String txtAddress) {
		String address = "";
		try {
			// Assigning to txtAddress as well keeps the rebuilt, unencoded address available for
			// the map label after address is URL-encoded below.
			if (StringUtil.isEmpty(txtAddress)) {
				Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
				txtAddress = address = StringUtil.toString(loss.getAddressTx()).replaceAll("\n", " ") + ","
						+ StringUtil.toString(loss.get_address_city()) + ","
						+ StringUtil.toString(loss.get_address_zip_cd());
			} else
				address = txtAddress;
			String baseURL = "https://maps.googleapis.com/maps/api/geocode/xml?address=";
			// The address is encoded before being appended, so spaces, commas and any '&' in the
			// address cannot break the query string.
			address = Uri.encode(address);
			String suffix = "&sensor=true";
			final String response = HttpUtils.getHttpGetResponse(baseURL + address + suffix);
			System.out.println(response);
			// Success is detected by a case-insensitive search for the OK status element in the
			// XML body. Any other body, such as a zero-results status, is shown raw in a toast
			// instead of opening a map.
			if (response.toUpperCase().indexOf("<STATUS>OK</STATUS>") >= 0) {
				// ParsingUtil.getLatLon's result is used as [latitude, longitude], and the map URI
				// is built the same way as in showInMap2.
				double[] result = getLatLon(response);
				String sub = "geo:" + result[0] + "," + result[1];
				Uri gmmIntentUri = Uri
						.parse(sub + "?q=" + Uri.encode(result[0] + "," + result[1] + "(" + txtAddress + ")") + "&z=16");
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				startActivity(mapIntent);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						ParsingUtil.getResponseCode(response);
						Utils.showToast(LossHomeActivity.this, "Failed to geocode address1, Response code::" + response);
					}
				});
			}
		} catch (final Throwable e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Utils.showToast(LossHomeActivity.this, "Failed to geocode address3::" + e.toString());
				}
			});
		}
	}

	private double[] getLatLon(String response) {
		return ParsingUtil.getLatLon(response);
	}

	/**
	 * Shows a progress dialog on the UI thread, geocodes in doInBackground, and dismisses the
	 * dialog in onPostExecute once showInMap2 has returned, whether a map was opened or a toast
	 * was posted. The string argument and the result are not used.
	 */
	class MapLoader extends AsyncTask<String, Integer, String> {
		ProgressScreenDialog pdlg;

		@Override
		public void onPreExecute() {
			pdlg = new ProgressScreenDialog(LossHomeActivity.this, "Geocoding address");
			pdlg.show();
		}

		@Override
		protected String doInBackground(String... arrStr) {
			LossHomeActivity.this.showInMap2();
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			pdlg.dismiss();
		}
	}

	/**
	 * Compares the tapped label case-insensitively against each known action. A label that matches
	 * none of them does nothing.
	 */
	private void handleEvent(String menuTreeItem) {
		if ("I am on-site".equalsIgnoreCase(menuTreeItem)) {
			showOnSiteOffsiteConfirmation(true);
		} else if ("Get Latest".equalsIgnoreCase(menuTreeItem)) {
			if (!InetConnectionUtils.isInetConnectionAvailable(LossHomeActivity.this)) {
				InetConnectionUtils.showInetConnectionError(LossHomeActivity.this);
				return;
			} else
				getFromServer();
		} else if ("I am off-site".equalsIgnoreCase(menuTreeItem)) {
			showOnSiteOffsiteConfirmation(false);
		} else if ("Mitigation Workflow".equalsIgnoreCase(menuTreeItem)) {
			// The dialog is created here and stored in wd before it is shown. A failure while
			// showing it is only printed, so the menu stays usable.
			wd = new WorkflowDialog(this);
			runOnUiThread(new Runnable() {
				public void run() {

					try {
						wd.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} else if ("Details".equalsIgnoreCase(menuTreeItem)) {
			Utils.changeActivity(LossHomeActivity.this, LossSummaryActivity.class);
		} else if ("Contacts".equalsIgnoreCase(menuTreeItem)) {
			Utils.changeActivity(LossHomeActivity.this, AddressActivity.class);
		} else if ("Edit Loss Info".equalsIgnoreCase(menuTreeItem)) {
			// Passes the loss GUID as the "lossGuid" extra and finishes this screen, so Back from
			// the editor does not land on this menu.
			Intent intent = new Intent(this, CreateLossActivity.class);
			intent.putExtra("lossGuid", Utils.getKeyValue("LOSS_ID_KEY"));
			startActivity(intent);
			finish();
		} else if ("Mitigation".equalsIgnoreCase(menuTreeItem)) {
			Utils.changeActivity(LossHomeActivity.this, LossListActivity.class);
		} else if ("Alert Messages".equalsIgnoreCase(menuTreeItem)) {
			Utils.changeActivity(LossHomeActivity.this, List6.class);
		} else if ("Export Loss".equalsIgnoreCase(menuTreeItem)) {
			export();
		} else if ("Back".equalsIgnoreCase(menuTreeItem)) {
			Utils.changeActivity(LossHomeActivity.this, LossListActivity.class);
		} else if ("Home".equalsIgnoreCase(menuTreeItem)) {
			Utils.changeActivity(LossHomeActivity.this, HomeDrawerActivity.class);
		} else if ("Delete Loss".equalsIgnoreCase(menuTreeItem)) {
			showConfirmPrompt();
		} else if ("Forms".equalsIgnoreCase(menuTreeItem)) {
			WorkflowDialog.pushToStack(LossHomeActivity.this);
			Utils.changeActivity(LossHomeActivity.this, FormSelectActivity.class);
		} else if ("View Map".equalsIgnoreCase(menuTreeItem)) {
			// The connection is checked before the task starts, so no progress dialog appears when
			// offline.
			if (InetConnectionUtils.isInetConnectionAvailable(this))
				new MapLoader().execute("");
			else
				Utils.showToast(this, "Internet connection is required for selected action");
		} else if ("Mold Job".equalsIgnoreCase(menuTreeItem)) {
			Intent intent = new Intent(this, MoldJobActivity.class);
			// Passes the raw MOLD_PRESENT text, or "" when there is no row, rather than the
			// boolean that isMoldPresent uses for the icon.
			intent.putExtra("isMold", getMoldPresent(Utils.getKeyValue("LOSS_ID_KEY")));
			startActivity(intent);
		} else if ("Report".equalsIgnoreCase(menuTreeItem)) {
			viewReport();
		} else if ("Action Items".equalsIgnoreCase(menuTreeItem)) {
			showActionItemChoices();
		}
	}

	/**
	 * Item index 0 ("View") opens the action item list for this loss and index 1 ("Add New") opens
	 * the creation screen. Both close this menu afterwards.
	 */
	private void showActionItemChoices() {
		String[] aits = { "View", "Add New" };
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setItems(aits, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					createItemStatusRows(Utils.getKeyValue("LOSS_ID_KEY"));
					viewActionItems();
					finish();
					break;
				case 1:
					createActionItems();
					finish();
					break;
				default:
				}
			}
		});
		ab.show();
	}

	private void createItemStatusRows(String lossguid) {
	}

	/**
	 * Only the parent type "LOSS" is passed, with no loss id extra, unlike viewActionItems.
	 */
	private void createActionItems() {
		Intent intent = new Intent(this, CreateActionItems.class);
		intent.putExtra("parentType", "LOSS");
		startActivity(intent);
		finish();
	}

	private void viewActionItems() {
		Intent intent = new Intent(this, ViewActionItem.class);
		intent.putExtra("parentType", "LOSS");
		intent.putExtra("lossid", Utils.getKeyValue("LOSS_ID_KEY"));
		startActivity(intent);
		finish();
	}

	/**
	 * The server report opens only when the loss has been synced at least once (version >= 1) and
	 * has no unexported local changes. For example, version 3 with no local changes opens the
	 * report URL, while version 3 with local changes, or version 0, shows the export prompt.
	 */
	private void viewReport() {
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		int version = Utils.getLossVersion(lossGuid);
		if (version >= 1) {
			boolean isDirty = Utils.isLossDirty(lossGuid);
			if (isDirty)
				showExportPopup();
			else
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getReportURL())));
		} else {
			showExportPopup();
		}
	}

	private void showExportPopup() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		ab.setTitle(Html.fromHtml("<div align='center'> <b>Warning</b></div>"));
		ab.setMessage(Html.fromHtml(
				"There is data in your local MICA app that has not been exported to MICA cloud. Please export the "
						+ "data first to produce the most up-to-date report. Please click <b>Export</b> below to go to the export "
						+ "page or Cancel to discontinue. This requires Internet connection."));
		// "Export" moves to ExportActivity. "Cancel" has no listener, so it only closes the
		// dialog.
		ab.setPositiveButton("Export", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Utils.changeActivity(LossHomeActivity.this, ExportActivity.class);
			}
		});
		ab.setNegativeButton("Cancel", null);
		ab.show();
	}

	private void getFromServer() {
		Utils.getFromServer(this, Utils.getKeyValue("LOSS_ID_KEY"));
	}

	/**
	 * On "Yes", writes a PAD_DATES record named "On Site" with type "NS", or "Off Site" with type
	 * "FS". These names are the strings initializeMenuItems compares when choosing the toggle
	 * label. "No" only closes the dialog.
	 */
	private void showOnSiteOffsiteConfirmation(final boolean onsite) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		if (onsite)
			b.setMessage(Messages.ONSITE_MESSAGE);
		else
			b.setMessage(Messages.OFFSITE_MESSAGE);
		b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (onsite)
					createPadDateRecords(Utils.getKeyValue("LOSS_ID_KEY"), "On Site",
							GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").get_loss_dt(), "NS");
				else
					createPadDateRecords(Utils.getKeyValue("LOSS_ID_KEY"), "Off Site",
							GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").get_loss_dt(), "FS");
			}
		});
		b.setNegativeButton("No", null);
		b.show();
	}

	/**
	 * Inserts one PAD_DATES row with a fresh GUID, the current time in on-site format, ACTIVE
	 * "true", the supervisor as creator, and the loss GUID as parent. Navigation to the loss list
	 * happens only after a successful insert. On failure the stack trace is printed and the screen
	 * stays.
	 */
	private void createPadDateRecords(String parentId, String name, String lossDate, String type) {
		String guid = StringUtil.getGuid();
		ContentValues cv = new ContentValues();
		cv.put("GUID_TX", guid);
		cv.put("NM", name);
		cv.put("TSTAMP", getCurrentDate());
		cv.put("TYPE", type);
		cv.put("ACTIVE", "true");
		cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
		long currdtTime = Calendar.getInstance().getTimeInMillis();
		cv.put("CREATION_DT", StringUtil.getCreationOrUpdateDt());
		cv.put("PARENT_ID_NB", parentId);
		DBHelper helper = DBInitializer.getDbHelper();
		try {
			helper.insertRow("PAD_DATES", cv);
			Utils.changeActivity(LossHomeActivity.this, LossListActivity.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Current time, formatted by StringUtil.formatDateForOnSite for the TSTAMP column.
	 */
	private String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		long currdtTime = c.getTimeInMillis();
		return StringUtil.formatDateForOnSite(new Date(currdtTime));
	}

	public void aboutUsDialog() {
		Dialog D1 = new AboutUsDialog(LossHomeActivity.this);
		D1.show();
	}

	/**
	 * Simple about box using the custom_dialog layout. Its close button only dismisses it.
	 */
	class AboutUsDialog extends Dialog {
		TextView txtPname, txtVname;
		ImageView img;
		Button btnClose;

		public AboutUsDialog(Context context) {
			super(context);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.custom_dialog);
			setTitle("About MICAMitigation");
			txtPname = (TextView) findViewById(R.id.TextPname);
			txtPname.setText("MICAMitigation");
			txtVname = (TextView) findViewById(R.id.TextVesrionname);
			txtVname.setText("Version");
			img = (ImageView) findViewById(R.id.Imagelogo);
			img.setImageResource(R.drawable.bflogo);
			btnClose = (Button) findViewById(R.id.ButtonClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("keycode", keyCode + "");
		// Back goes explicitly to the loss list instead of just finishing this activity. Returning
		// true consumes the key. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.changeActivity(LossHomeActivity.this, LossListActivity.class);
			return true;
		}
		return false;
	}

	/**
	 * Draws each row from items and _imageIds at the same position. A new row is inflated on every
	 * call, and convertView is ignored.
	 */
	class IconicAdapter extends ArrayAdapter {
		IconicAdapter() {
			super(LossHomeActivity.this, R.layout.row, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.row, parent, false);
			TextView label = (TextView) row.findViewById(R.id.label);
			label.setText(items[position]);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);

			// An icon failure, such as a position missing from _imageIds, is printed and still
			// returns the row with its label.
			try {
				setIcon(icon, position);

			} catch (final Throwable e) {
				e.printStackTrace();
			}
			return (row);
		}

		private void setIcon(ImageView imgView, int pos) {
			imgView.setImageResource(_imageIds.get(pos));
		}
	}

	private void addButtonListeners() {
	}

	private void export() {
		showRuleViolationScreen();
	}

	private void showRuleViolationScreen() {
		Utils.changeActivity(this, ExportActivity.class);
	}

	class ImgClickHandler implements View.OnClickListener {
		public void onClick(View v) {
			ImageButton btn = (ImageButton) v;
			if (btn == _ibHome) {
				Utils.changeActivity(LossHomeActivity.this, HomeDrawerActivity.class);
			} else if (btn == _ibBack) {
				Utils.changeActivity(LossHomeActivity.this, LossListActivity.class);
			} else if (btn == _options) {
				Utils.changeActivity(LossHomeActivity.this, HomeDrawerActivity.class);
			} else if (btn == _ibSync) {
				if (!InetConnectionUtils.isInetConnectionAvailable(LossHomeActivity.this)) {
					InetConnectionUtils.showInetConnectionError(LossHomeActivity.this);
					return;
				} else
					getFromServer();
			} else if (btn == _ibDel) {
				showConfirmPrompt();
			}
		}
	}

	/**
	 * The prompt names the loss's contact, with "%26" turned back into "&" and upper-cased. Only
	 * the positive button deletes anything, and it then goes to the home drawer because this loss
	 * no longer exists.
	 */
	private void showConfirmPrompt() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(Html.fromHtml("This will delete loss for <B><com.fenrotix.font color='yellow'>"
				+ StringUtil.toString(GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").getContactName())
						.replaceAll("%26", "&").toUpperCase()
				+ "</com.fenrotix.font></b> and all related data from <B><com.fenrotix.font color='yellow'>THIS DEVICE</com.fenrotix.font></b>.  Do you wish to continue?"));
		dlg.setTitle("Warning!!");
		dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					LossHomeActivity.deleteLossInfo();
					Utils.changeActivity(LossHomeActivity.this, HomeDrawerActivity.class);
					break;
				default:
					break;
				}
			}
		});
		dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int v) {

			}
		});
		dlg.show();
	}

	/**
	 * Deletes everything stored locally for the current loss. getLoss's result is dereferenced
	 * before any delete, so a missing loss throws here and nothing is removed. The loss name is
	 * kept as the job number for the work-authorization template delete.
	 */
	public static void deleteLossInfo() {

		String jobno = "";
		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		jobno = loss.get_loss_nm();
		DBHelper helper = DBInitializer.getDbHelper();
		try {
			helper.tryExecute("DELETE FROM ProjectQueries WHERE PROJECTID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}
		try {
			helper.tryExecute("DELETE FROM ProjectPictureTags WHERE PROJECTID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		// Photos are removed only when the user configuration value is "1". That removes the
		// losspic rows and the folder named after the loss under external storage's MICACAM
		// directory.
		String allowPhotos = GenericDAO.setUserConfigValues();
		try {
			if ("1".equalsIgnoreCase(allowPhotos)) {
				String imgLocation = Environment.getExternalStorageDirectory().toString() + "/MICACAM/"
						+ loss.get_loss_nm();
				String sql = "DELETE FROM losspic WHERE loss_guid=?";
				helper.tryExecute(sql, loss.get_guid_tx());
				File imgdir = new File(imgLocation);
				LossHomeActivity.deleteRecursive(imgdir);
			}
		} catch (Throwable e) {
		}

		// Each statement in this run has its own try block, so a missing table or a failed delete
		// does not stop the ones after it.
		try {
			helper.tryExecute("DELETE FROM ProjectWorkflowItems WHERE PROJECTID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}
		try {
			helper.tryExecute("DELETE FROM CLAIM_STATUS_RULE_SETTING WHERE LOSSID=?", loss.get_guid_tx());
		} catch (Throwable e) {

		}
		try {
			helper.tryExecute("DELETE FROM SLA_Rules WHERE ProjectId=?", loss.get_guid_tx());
		} catch (Throwable e) {

		}
		try {
			helper.tryExecute("DELETE FROM REQUIRED_FORMS WHERE PROJECTID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}
		try {
			helper.tryExecute("DELETE FROM ProjectPictureTags WHERE ProjectId=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}
		try {
			helper.tryExecute("DELETE FROM ProgramCompliance WHERE ProjectId=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}
		try {
			helper.tryExecute("DELETE FROM ComplianceNotes WHERE ProjectId=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}
		try {
			helper.tryExecute("DELETE FROM WORKFLOW_TAB WHERE PROJECT_ID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}
		try {
			helper.tryExecute("DELETE FROM WorkAuthSignRequestLog WHERE LOSSID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		try {
			helper.execute("DELETE FROM DOCUMENTS");
		} catch (Throwable e) {
		}

		try {
			String sql = "DELETE FROM LOSS_EXP_STAT where loss_guid_tx=?";
			helper.tryExecute(sql, loss.get_guid_tx());
		} catch (Throwable e) {
		}

		try {
			helper.tryExecute("DELETE FROM ACTION_ITEM where PROJECT_ID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		try {
			helper.tryExecute("DELETE FROM ACTION_ITEM_STATUS where PROJECT_ID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}
		try {
			helper.tryExecute("DELETE FROM PRICING_SAVED_ITEMS WHERE PROJECT_ID=?", loss.get_guid_tx());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			helper.tryExecute("DELETE FROM loss_custom_adjustment where LOSS_GUID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		try {
			helper.tryExecute("delete from loss_adjustment_details where LOSS_GUID=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		try {
			helper.tryExecute("delete from LOSS_ADJUSTMENT where PARENT_ID_TX=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		try {
			helper.tryExecute("delete from PRICING_DEFAULT_PRICELIST where PARENT_ID_TX=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		try {
			helper.tryExecute("delete from ProgramCompliance where ProjectId=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		try {
			helper.tryExecute("delete from ProjectPictureTags where ProjectId=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		try {
			helper.tryExecute("delete from ComplianceNotes where ProjectId=?", loss.get_guid_tx());
		} catch (Throwable e) {
		}

		// From here on, one try block covers many statements. If an unguarded tryExecute throws,
		// every later step is skipped, including the final delete of the loss row.
		try {
			helper.tryExecute("Delete from Pad_Information where Parent_Id_Tx=? or parent_id_nb=?",
					loss.get_guid_tx(), loss.get_guid_tx());
			helper.tryExecute("Delete from PAD_DATES where parent_id_nb=?", loss.get_guid_tx());
			helper.tryExecute("Delete from export_tab where loss_guid=?", loss.get_guid_tx());

			/* delete picture files first before deleting records */
			try {
				deletePictureFiles(loss.get_guid_tx());
			} catch (Throwable e) {
			}
			String lossguid = loss.get_guid_tx();
			try {
				helper.tryExecute("Delete from at_content_holder_details where PARENT_GUID_TX=?",
						loss.get_guid_tx());
			} catch (Exception e) {
				e.printStackTrace();
			}
			helper.tryExecute("Delete from TRIPTABLE where LOSSID=?", loss.get_guid_tx());
			helper.tryExecute("Delete from WOTEMPLATEDATA Where LOSS_GUID=?", loss.get_guid_tx());
			// This table is keyed by job number, which is the loss name, not the GUID.
			helper.tryExecute("Delete from WORKAUTHORIZATION_TEMPLATE_DETAILS Where JOBNO=?", jobno);
			helper.tryExecute("Delete from WATemplateCheckBoxDetail where PARENT_ID=?", loss.get_guid_tx());

			try {
				helper.tryExecute("Delete from LOSS_ADJUSTMENT where PARENT_ID_TX=?", loss.get_guid_tx());
				helper.tryExecute("Delete from DEFAULT_PRICELIST where PARENT_ID_TX=?", loss.get_guid_tx());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// These helpers read the loss id from Utils.getKeyValue instead of taking the loss
			// object, so the key must still hold this loss's GUID. Each helper deletes child
			// tables before the parent tables that its subqueries walk through.
			deleteOutsideLogDetailInfo(helper);
			deleteDeleteOutsideLogInfo(helper);
			deleteContacts(helper);
			deleteDryChamberRelation(helper);
			deleteDryLevelRelation(helper);
			deleteWoTemplateRelation(helper);
			deleteDynamicFieldRecord(helper);
			deleteDynamicRecord(helper);
			deleteAnnotations(helper);
			deleteStrokes(helper);
			deleteStoreData(helper);

			deleteExternalSourcesInfo(loss, helper);

			// The loss row itself is removed only after the dependent rows above.
			helper.tryExecute("Delete from loss where guid_tx=?", loss.get_guid_tx());
			helper.tryExecute("DELETE FROM Strokes WHERE PROJECT_ID_TX=?", loss.get_guid_tx());
			helper.tryExecute("DELETE FROM Annotations WHERE ProjectId=?", loss.get_guid_tx());
			helper.tryExecute("DELETE FROM TRIPINFO WHERE LOSS_GUID=?", loss.get_guid_tx());
			helper.tryExecute("DELETE FROM CLAIM_STATUS_RULE_SETTING WHERE LOSSID=?", loss.get_guid_tx());
			helper.tryExecute("DELETE FROM REQUIRED_FORMS WHERE PROJECTID=?", loss.get_guid_tx());
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes the image file for each PIC_PATH row of the loss and skips paths that no longer
	 * exist. Any error stops the loop quietly. The losspic rows themselves are left for other
	 * deletes.
	 */
	private static void deletePictureFiles(String lossguid) {
		String sql = "SELECT PIC_PATH from losspic where loss_guid=?";
		String[] args = { lossguid };
		Cursor cursor = null;
		try {
			DBHelper helper = DBInitializer.getDbHelper();
			SQLiteDatabase db = helper.getWritableDatabase();
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				File file = new File(path);
				if (file.exists())
					file.delete();
			}
		} catch (Throwable e) {

		}
		GenericDAO.closeCursor(cursor);
	}

	/**
	 * Depth-first, because File.delete does not remove a directory that still has entries.
	 * Children are deleted first, then the directory itself.
	 */
	static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);
		fileOrDirectory.delete();
	}

	private static void deleteStoreData(DBHelper helper) {
		try {
			String sql = "DELETE FROM WORKAUTHORIZATION_SAVETEMPLATE_STORE WHERE PROJECT_ID_TX=?";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void deleteAnnotations(DBHelper helper) {
		try {
			String sql1 = "DELETE FROM Annotations WHERE ProjectId=?";
			helper.tryExecute(sql1, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void deleteStrokes(DBHelper helper) {
		try {
			String sql1 = "DELETE FROM Strokes WHERE PROJECT_ID_TX=?";
			helper.tryExecute(sql1, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {

		}
	}

	private static void deleteOutsideLogDetailInfo(DBHelper helper) {
		try {
			String sql = "DELETE FROM DRY_OUTSIDE_LOG_DETAIL WHERE PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_OUTSIDE_LOG WHERE PARENT_ID_TX=?)";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void deleteDeleteOutsideLogInfo(DBHelper helper) {
		try {
			String sql = "DELETE FROM DRY_OUTSIDE_LOG WHERE PARENT_ID_TX=?";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	/**
	 * When the loss has no linked contacts, every contact that getContacts returns is deleted with
	 * its addresses and phones. Otherwise the loss links are removed first, and contacts still
	 * linked to another loss are kept. Then the remaining contacts whose ref type is not "LOSS"
	 * are fetched and fully deleted. For example, contact A linked to this loss and one other
	 * loses only its link, while contact C linked only here is deleted entirely.
	 */
	private static void deleteContacts(DBHelper helper) {
		try {
			// get loss-specific contacts
			List<Contact> contacts = GenericDAO.getLossContacts(Utils.getKeyValue("LOSS_ID_KEY"), ContactType.ALL);
			if (contacts.isEmpty()) {
				boolean doesContactExistsForAnotherLoss = false;
				contacts = GenericDAO.getContacts(Utils.getKeyValue("LOSS_ID_KEY"), ContactType.ALL);
				deleteContactsInfo(helper, contacts, doesContactExistsForAnotherLoss);
			} else {
				deleteContactsInfo(helper, contacts, true);
				/*
				 * delete the other contact records, those without a loss
				 * reference
				 */
				contacts = GenericDAO.getContacts(Utils.getKeyValue("LOSS_ID_KEY"), ContactType.ALL);
				List<Contact> filtered = new ArrayList<Contact>();
				for (Contact c : contacts)
					if (!"LOSS".equalsIgnoreCase(c.get_contact_ref_type())) {
						filtered.add(c);
					}
				if (!filtered.isEmpty()) {
					contacts = filtered;
					deleteContactsInfo(helper, contacts, false);
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * With isLossContact set, the check for another loss happens before this loss's link is
	 * removed, and a shared contact keeps its CONTACT, ADDRESS and PHONE rows. With it unset,
	 * every contact in the list is fully deleted.
	 */
	private static void deleteContactsInfo(DBHelper helper, List<Contact> contacts,
										   boolean isLossContact) {
		for (Contact contact : contacts) {
			boolean doesContactExistsForAnotherLoss = false;
			if (isLossContact) {
				// Check the contact exist for some other loss atleast
				doesContactExistsForAnotherLoss = GenericDAO.doesContactExistsForAnotherLoss(
						Utils.getKeyValue("LOSS_ID_KEY"), contact.get_guid_tx());
				// remove the link between this loss and the contact
				String sql = "DELETE FROM LOSSCONTACT WHERE PARENT_ID_TX = ? AND GUID_TX = ?";
				helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"), contact.get_guid_tx());
			}
			if (!doesContactExistsForAnotherLoss) {
				// delete address, phone, contacts
				String sql = "DELETE FROM ADDRESS WHERE PARENT_ID_TX = ?";
				helper.tryExecute(sql, contact.get_guid_tx());
				sql = "DELETE FROM PHONE WHERE PARENT_ID_TX = ?";
				helper.tryExecute(sql, contact.get_guid_tx());
				sql = "DELETE FROM CONTACT WHERE GUID_TX = ?";
				helper.tryExecute(sql, contact.get_guid_tx());
			}
		}
	}

	/**
	 * Order matters because each delete finds its rows through DRY_LOG and DRY_CHAMBER subqueries.
	 * Details and dehumidifier rows go before DRY_LOG, and DRY_LOG and chamber areas go before
	 * DRY_CHAMBER. Deleting a parent first would leave its children unmatched by any later
	 * subquery.
	 */
	public static void deleteDryChamberRelation(DBHelper helper) {
		try {
			deleteDryLogDetails(helper);
			deleteDehusRecord(helper);
			deleteDryLog(helper);
			deleteDryChamberArea(helper);
			deleteDryChamber(helper);
		} catch (Throwable e) {
		}
	}

	public static void deleteDryLogDetails(DBHelper helper) {
		try {
			// delete details
			String sql = "DELETE FROM DRY_LOG_DETAIL WHERE PARENT_ID_TX IN (SELECT GUID_TX FROM DRY_LOG WHERE PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_CHAMBER WHERE PARENT_ID_TX=?))";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	/**
	 * Finds DEHUS rows through the same DRY_LOG to DRY_CHAMBER to loss chain as the log details,
	 * so it must run before deleteDryLog.
	 */
	private static void deleteDehusRecord(DBHelper helper) {
		try {
			String sql = "DELETE FROM DEHUS WHERE PARENT_ID_TX IN (SELECT GUID_TX FROM DRY_LOG WHERE PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_CHAMBER WHERE PARENT_ID_TX=?))";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	public static void deleteDryLog(DBHelper helper) {
		try {
			// delete log
			String sql = "DELETE FROM DRY_LOG WHERE PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_CHAMBER WHERE PARENT_ID_TX=?)";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	public static void deleteDryChamberArea(DBHelper helper) {
		try {
			// delete chamber areas
			String sql = "DELETE FROM DRY_CHAMBER_AREA WHERE PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_CHAMBER WHERE PARENT_ID_TX=?)";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void deleteDryChamber(DBHelper helper) {
		try {
			// delete dry chamber data
			String sql = "DELETE FROM DRY_CHAMBER WHERE PARENT_ID_TX=?";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	/**
	 * Same parent-last rule for floor data, all reached through DRY_LEVEL rows of the loss. The
	 * order is readings, mapping points, object walls and properties, floor objects, chamber areas
	 * and line items under each dry area, dry areas, and finally levels.
	 */
	private static void deleteDryLevelRelation(DBHelper helper) {
		deleteMoistureReadingPoints(helper);
		deleteMoistureMapping(helper);
		floorObjectWalls(helper);
		floorObjectProps(helper);
		floorObject(helper);
		deleteDryChamberAreaByAreaId(helper);
		deleteLineItemRecord(helper);
		deleteDryArea(helper);
		deleteLevels(helper);
	}

	/**
	 * Walks four levels: reading, mapping point, floor object, level, loss. It must run while
	 * MOISTUREMAPPINGPOINTS and FLOOROBJECT rows still exist.
	 */
	private static void deleteMoistureReadingPoints(DBHelper helper) {
		try {
			// delete all moisture readings for the loss
			String sql = "DELETE FROM MOISTUREREADING WHERE PARENTID IN(SELECT UNIQUEID FROM MOISTUREMAPPINGPOINTS WHERE PARENTID IN(SELECT UNIQUEID FROM FLOOROBJECT WHERE floorid IN("
					+ "SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)))";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void deleteMoistureMapping(DBHelper helper) {
		try {
			// delete moisture mapping for the loss
			String sql = "DELETE FROM MOISTUREMAPPINGPOINTS WHERE PARENTID IN(SELECT UNIQUEID FROM FLOOROBJECT WHERE floorid IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?))";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void floorObjectWalls(DBHelper helper) {
		try {
			// delete object walls for the loss
			String sql = "DELETE FROM FLOOROBJECTWALLS WHERE PARENTID IN(SELECT UNIQUEID FROM FLOOROBJECT WHERE floorid IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?))";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void floorObjectProps(DBHelper helper) {
		try {
			// delete object properties for the loss
			String sql = "DELETE FROM FLOOROBJECTPROPERTIES WHERE PARENTID IN(SELECT UNIQUEID FROM FLOOROBJECT WHERE floorid IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?))";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void floorObject(DBHelper helper) {
		try {
			// delete objects for the loss
			String sql = "DELETE FROM FLOOROBJECT WHERE floorid IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	/**
	 * Clears chamber areas that point at this loss's dry areas, as well as those under its
	 * chambers. It runs before deleteDryArea removes the rows the subquery needs.
	 */
	public static void deleteDryChamberAreaByAreaId(DBHelper helper) {
		try {
			String sql = "DELETE FROM DRY_CHAMBER_AREA WHERE AREA_ID_TX IN(SELECT GUID_TX FROM DRY_AREA WHERE PARENT_ID_TX IN("
					+ "SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?))";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void deleteLineItemRecord(DBHelper helper) {
		try {
			String sql = "DELETE FROM LINE_ITEM WHERE PARENT_ID_NB IN(SELECT GUID_TX FROM DRY_AREA WHERE PARENT_ID_TX IN("
					+ "SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?))";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	public static void deleteDryArea(DBHelper helper) {
		try {
			String sql = "DELETE FROM DRY_AREA WHERE PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	public static void deleteLevels(DBHelper helper) {
		try {
			// delete levels data
			String sql = "DELETE FROM DRY_LEVEL WHERE PARENT_ID_TX=?";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	/**
	 * The loss id is bound twice, so only dynamic records whose project and parent are both this
	 * loss are matched. Field records go first because they are found through DYNAMIC_RECORD.
	 */
	public static void deleteDynamicFieldRecord(DBHelper helper) {
		try {
			String sql = "DELETE FROM DYNAMIC_FIELDRECORD WHERE RECORDID IN (SELECT ID FROM DYNAMIC_RECORD WHERE PROJECTID=? AND PARENTID=?)";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"), Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	public static void deleteDynamicRecord(DBHelper helper) {
		try {
			String sql = "DELETE FROM DYNAMIC_RECORD WHERE PROJECTID=? AND PARENTID=?";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"), Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	/**
	 * Sketch details, then sketch names, then signatures, because the first two find their rows
	 * through WORK_AUTH_SIG.LOSS_GUID.
	 */
	public static void deleteWoTemplateRelation(DBHelper helper) {
		deleteSketchDetails(helper);
		deleteSketchName(helper);
		deleteWoSigDetails(helper);
	}

	private static void deleteSketchDetails(DBHelper helper) {
		try {
			String sql = "DELETE FROM SKETCHDETAILS WHERE PARENT_GUID IN (SELECT GUID_TX FROM SKETCHNAME WHERE PARENT_GUID IN (SELECT GUID_TX FROM WORK_AUTH_SIG WHERE LOSS_GUID=?))";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void deleteSketchName(DBHelper helper) {
		try {
			String sql = "DELETE FROM SKETCHNAME WHERE PARENT_GUID IN (SELECT GUID_TX FROM WORK_AUTH_SIG WHERE LOSS_GUID=?)";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	private static void deleteWoSigDetails(DBHelper helper) {
		try {
			String sql = "DELETE FROM WORK_AUTH_SIG WHERE LOSS_GUID=?";
			helper.tryExecute(sql, Utils.getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable e) {
		}
	}

	/**
	 * Four independent deletes keyed by the loss GUID. Each failure is ignored on its own.
	 */
	private static void deleteExternalSourcesInfo(Loss loss, DBHelper helper) {
		try {
			helper.tryExecute("Delete from ProAssistEventFlowState where LossGuid = ?", loss.get_guid_tx());
		} catch (Throwable t) {
		}
		try {
			helper.tryExecute("Delete from ExternalNote where ProjectId = ?", loss.get_guid_tx());
		} catch (Throwable t) {
		}
		try {
			helper.tryExecute("Delete from ExternalAlbumHierarchy where ProjectId = ?", loss.get_guid_tx());
		} catch (Throwable t) {
		}
		try {
			helper.tryExecute("Delete from ExternalPhotoCollection where ProjectId = ?", loss.get_guid_tx());
		} catch (Throwable t) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		super.onConfigurationChanged(pNewConfig);
	}

	/**
	 * Defaults to showing the on-site toggle. It is hidden only when the supervisor's SHOWONSITE
	 * value exists and is neither empty nor "1", for example "0". A query error also leaves it
	 * shown.
	 */
	private boolean showOnSiteOption() {
		String sql = "SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE='SHOWONSITE'";
		String args[] = { SupervisorInfo.supervisor_id };
		Cursor cursor = null;
		boolean flag = true;
		try {
			DBHelper helper = DBInitializer.getDbHelper();
			SQLiteDatabase db = helper.getWritableDatabase();
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToNext()) {
				String val = cursor.getString(0);
				flag = (StringUtil.isEmpty(val) || "1".equalsIgnoreCase(val));
			}
		} catch (Throwable t) {
		}
		GenericDAO.closeCursor(cursor);
		return flag;
	}

	/**
	 * Dismisses a still-open workflow dialog so its window is not left attached to a destroyed
	 * activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (wd != null) {
			wd.dismiss();
			wd = null;
		}
	}

	/**
	 * Returns true if mold loss.
	 */
	private static boolean isMoldPresent(String lossguid) {
		String sql = "SELECT MOLD_PRESENT FROM LOSS WHERE GUID_TX=?";
		String args[] = { lossguid };
		Cursor cursor = null;
		boolean flag = false;
		try {
			DBHelper helper = DBInitializer.getDbHelper();
			SQLiteDatabase db = helper.getWritableDatabase();
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToNext()) {
				String val = cursor.getString(0);
				// Case-insensitive, so "true" or "True" also count. A missing row or a failed
				// query returns false.
				if ("1".equalsIgnoreCase(val) || "TRUE".equalsIgnoreCase(val))
					flag = true;
			}
		} catch (Throwable t) {
		}
		GenericDAO.closeCursor(cursor);
		return flag;
	}

	/**
	 * Returns the stored MOLD_PRESENT value of the loss, or an empty string.
	 */
	private static String getMoldPresent(String lossguid) {
		String sql = "SELECT MOLD_PRESENT FROM LOSS WHERE GUID_TX=?";
		String args[] = { lossguid };
		Cursor cursor = null;
		String val = "";
		try {
			DBHelper helper = DBInitializer.getDbHelper();
			SQLiteDatabase db = helper.getWritableDatabase();
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToNext()) {
				val = StringUtil.toString(cursor.getString(0));
			}
		} catch (Throwable t) {
		}
		GenericDAO.closeCursor(cursor);
		return val;
	}

	/**
	 * Also runs right after onCreate, so both icons are recomputed on first display as well as
	 * after returning from the mold or action item screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setMoldIcon();
		setActionItemIcon();
	}

	private void setMoldIcon() {
		// Found by label because the position depends on the toggle: index 6 when the on-site
		// entry is shown, 5 when it is hidden.
		int index = _alMenuOptions.indexOf("Mold Job");
		if (isMoldPresent(Utils.getKeyValue("LOSS_ID_KEY")))
			_imageIds.set(index, R.drawable.fanred);
		else
			_imageIds.set(index, R.drawable.fanblue);
	}

	private void setActionItemIcon() {
		int index = _alMenuOptions.indexOf("Action Items");
		if (hasActionItems(Utils.getKeyValue("LOSS_ID_KEY"))) {
			_imageIds.set(index, R.drawable.actionred);
		} else {
			_imageIds.set(index, R.drawable.actioblue);
		}
	}

	/**
	 * True when the first column of the first row from Utils' count query, bound to the loss GUID,
	 * is above zero. It is false on no row or any error, and the cursor is closed in finally in
	 * both cases.
	 */
	private boolean hasActionItems(String lossguid) {
		DBHelper helper = DBInitializer.getDbHelper();
		Cursor cursor = null;
		boolean flag = false;
		try {
			String sql = Utils.getActionItemCountQrySql(this);
			String args[] = { lossguid };
			cursor = helper.getWritableDatabase().rawQuery(sql, args);
			if (cursor.moveToNext()) {
				flag = cursor.getInt(0) > 0;
			}
		} catch (Throwable e) {
		} finally {
			GenericDAO.closeCursor(cursor);
		}
		return flag;
	}

}
