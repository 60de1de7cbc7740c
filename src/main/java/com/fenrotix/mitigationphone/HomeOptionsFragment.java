/*
 * Builds the home screen's grid of menu options and sends each tap to another screen or to an
 * action on the hosting HomeDrawerActivity. IconicAdapter shows each entry of the static items
 * array with a label and an icon chosen by its position. A grid tap passes items[i] to
 * handleEvent, which compares the name case-insensitively against the known menu names. The
 * Settings button opens the host's drawer panel and Logout calls the host's deleteCredentials. The
 * fragment must be hosted by a HomeDrawerActivity, because getActivity() is cast to that class
 * throughout.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.ui.event.LossDownloadHandler;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.LossExportService;
import com.fenrotix.mitigationphone.util.Utils;

public class HomeOptionsFragment extends Fragment {

	/**
	 * Order matters: the grid position picks the label, the icon in setIcon and the name handed to
	 * handleEvent. Reordering or adding entries needs matching changes to setIcon's cases, and
	 * each string must equal a name that handleEvent checks.
	 */
	static String[] items = new String[] { "My Loss", "Search Loss",
			"Assigned Losses", "Documents", "Help", "Exit" };


	private GridView _lvOptions;
	private HomeDrawerActivity homeDrawerActivity;
	public Button   _btnSettings;
	public Button   _btnLogout;
	/**
	 * The framework recreates fragments through a public no-argument constructor, so one must
	 * exist.
	 */
	public HomeOptionsFragment(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_planet, container, false);
		
		// The host is kept for the button listeners; any other host activity would throw
		// ClassCastException here.
		homeDrawerActivity = (HomeDrawerActivity) getActivity();

		_lvOptions = (GridView) rootView.findViewById(R.id.listView1);
		IconicAdapter adapter = new IconicAdapter(getActivity());
		_lvOptions.setAdapter(adapter);
		_lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				// The adapter is built from items, so position i indexes the same array the row
				// label came from.
				handleEvent(items[i]);
			}
		});
		
		_btnSettings = (Button) rootView.findViewById(R.id.btnSettings);
		_btnLogout = (Button) rootView.findViewById(R.id.btnLogout);
		
		_btnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
						// Opens the host's drawer on its lnrListParent panel.
						homeDrawerActivity.mDrawerLayout.openDrawer(homeDrawerActivity.lnrListParent);
			}
		});
		
		_btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			homeDrawerActivity.deleteCredentials();
				}
			});
		
		return rootView;
	}
	/**
	 * A name that matches no branch does nothing; the matching ignores case.
	 */
	private void handleEvent(String menu) {
		if ("My Loss".equalsIgnoreCase(menu)) {
			Utils.changeActivity(getActivity(), LossListActivity.class);
		} else if ("Update Profile".equalsIgnoreCase(menu)) {

		} else if ("Search Loss".equalsIgnoreCase(menu)) {
			((HomeDrawerActivity) getActivity()).getLoss();
		} else if ("Create New Loss".equalsIgnoreCase(menu)) {
			try {
				Intent intent = new Intent(getActivity(),
						CreateLossActivity.class);
				intent.putExtra("activityType", 0);
				startActivity(intent);
				// The host activity is finished once CreateLossActivity starts, so it is not left
				// on the back stack.
				getActivity().finish();
			} catch (Throwable e) {
				Utils.showMessage1(getActivity(),
						"Error loading new loss activity::" + e.toString());
				e.printStackTrace();
			}
		} else if ("Assigned Losses".equalsIgnoreCase(menu)) {
			// The connectivity check runs first: when offline, an error is shown and no download
			// starts.
			if (!InetConnectionUtils.isInetConnectionAvailable(getActivity())) {
				InetConnectionUtils.showInetConnectionError(getActivity());
				return;
			}

			try {
				new LossDownloadHandler(getActivity(), true).downloadLoss();
			} catch (Throwable t) {
				Utils.showMessage1(getActivity(),
						"Error downloading assigned losses::" + t.toString());
				t.printStackTrace();
			}
		} else if ("Downloads".equalsIgnoreCase(menu)) {
			Utils.changeActivity(getActivity(),
					DownloadMenuActivity.class);
		}

		else if ("Contacts".equalsIgnoreCase(menu)) {
			Utils.changeActivity(getActivity(),
					ContactCreateActivity.class);
		} else if ("About".equalsIgnoreCase(menu)) {
			((HomeDrawerActivity) getActivity()).aboutUsDialog();
		} else if ("Exit".equalsIgnoreCase(menu)) {
			// When no export is running, showConfirmPrompt(false) is called; during an export,
			// showExitConfirmation is shown instead.
			if (!LossExportService._isExporting) {
				((HomeDrawerActivity) getActivity()).showConfirmPrompt(false);
			} else {
				((HomeDrawerActivity) getActivity()).showExitConfirmation();
			}
		} else if ("Help".equalsIgnoreCase(menu)) {
			((HomeDrawerActivity) getActivity()).showHelp();
		} else if ("Smart Forms".equalsIgnoreCase(menu)) {
			((HomeDrawerActivity) getActivity()).showSmartForm();

		} else if ("Settings".equalsIgnoreCase(menu)) {
			Utils.changeActivity(((HomeDrawerActivity) getActivity()),
					SettingsActivity.class);
		} else if ("Documents".equalsIgnoreCase(menu)) {
			HomeDrawerActivity act = (HomeDrawerActivity) getActivity();
			Intent i = new Intent(act, FranchiseDocumentListActivity.class);
			// The DOCTYPE extra USERDOC is passed to the document list, and the host is then
			// finished.
			i.putExtra("DOCTYPE", "USERDOC");
			startActivity(i);
			act.finish();
		} else if ("Export Log".equalsIgnoreCase(menu)) {
			((HomeDrawerActivity) getActivity()).showExportLog();
		}  else if ("Action Items".equalsIgnoreCase(menu)) {
			HomeDrawerActivity act = (HomeDrawerActivity) getActivity();
			act.createItemStatusRows("");
			act.showActionItemsScreen("");
		} 	
	}

	/**
	 * Feeds items to the grid using the row layout, with a black label and an icon for each
	 * position.
	 */
	class IconicAdapter extends ArrayAdapter {
		private Activity act;

		IconicAdapter(Activity activity) {
			super(activity, R.layout.row, items);
			act = activity;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = act.getLayoutInflater();
			// A new row is inflated on every call; convertView is not reused.
			View row = inflater.inflate(R.layout.row, parent, false);
			TextView label = (TextView) row.findViewById(R.id.label);
			label.setText(items[position]);
			label.setTextColor(Color.BLACK);

			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			setIcon(icon, position);
			return (row);
		}

		private void setIcon(ImageView icon, int pos) {
			// Positions 0 to 5 map to the six items in order; any other position keeps the
			// layout's default image.
			switch (pos) {

			case 0:
				icon.setImageResource(R.drawable.portfolio);
				break;
			case 1:
				icon.setImageResource(R.drawable.loupe);
				break;
			case 2:
				icon.setImageResource(R.drawable.clouddownload);
				break;
			case 3:
				icon.setImageResource(R.drawable.docs);
				break;
			case 4:
				icon.setImageResource(R.drawable.help1);
				break;
			case 5:
				icon.setImageResource(R.drawable.exit1);
				break;
			default:
				break;
			}
		}
	}
}
