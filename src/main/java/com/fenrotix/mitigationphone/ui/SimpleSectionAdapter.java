package com.fenrotix.mitigationphone.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps a list adapter and inserts a header row before the first item of each distinct section
 * title. Positions here count headers; indexes into the wrapped adapter do not.
 */
public class SimpleSectionAdapter<T> extends BaseAdapter {

	static final boolean DEBUG = false;
	static final String TAG = "SimpleSectionAdapter";

	/**
	 * Headers take view type 0, so wrapped item types are shifted up by one and getViewTypeCount
	 * reserves one extra slot.
	 */
	private static final int VIEW_TYPE_SECTION_HEADER = 0;

	private Context mContext;
	private BaseAdapter mListAdapter;
	private LinkedHashMap<String, Integer> mSections;
	private int mSectionHeaderLayoutId;
	private int mSectionTitleTextViewId;
	private Sectionizer<T> mSectionizer;

	/**
	 * Creates a section adapter for the given list adapter
	 * 
	 * @param context
	 *            the parent context.
	 * @param listAdapter
	 *            the adapter to add sections to
	 * @param sectionHeaderLayoutId
	 *            the resource id of the section header layout.
	 * @param sectionTitleTextViewId
	 *            the resource id of the TextView in the section header layout
	 * @param sectionizer
	 *            a Sectionizer.
	 */
	public SimpleSectionAdapter(Context context, BaseAdapter listAdapter,
			int sectionHeaderLayoutId, int sectionTitleTextViewId,
			Sectionizer<T> sectionizer) {

		// Arguments Validations
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null.");
		}
		if (listAdapter == null) {
			throw new IllegalArgumentException("listAdapter cannot be null.");
		}
		if (sectionizer == null) {
			throw new IllegalArgumentException("sectionizer cannot be null.");
		}
		// Inflates the header layout once only to check the title view, so a wrong id fails here
		// rather than later in getView.
		if (!isTextView(context, sectionHeaderLayoutId, sectionTitleTextViewId)) {
			throw new IllegalArgumentException(
					"sectionTitleTextViewId should be a TextView.");
		}
		// Cache arguments
		mContext = context;
		mListAdapter = listAdapter;
		mSectionHeaderLayoutId = sectionHeaderLayoutId;
		mSectionTitleTextViewId = sectionTitleTextViewId;
		mSectionizer = sectionizer;
		// Init.
		mSections = new LinkedHashMap<String, Integer>();
		// Header positions are computed now and must be recomputed whenever the wrapped data
		// changes; see notifyDataSetChanged.
		findSections();
	}

	private boolean isTextView(Context context, int layoutId, int idToCheck) {
		View view = null;
		view = View.inflate(context, layoutId, null);
		return view.findViewById(idToCheck) instanceof TextView;
	}

	@Override
	public int getCount() {
		// Total together all sections, plus one for each section header
		return mListAdapter.getCount() + getSectionCount();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		int typeView = getItemViewType(position);
		SectionHolder holder = null;
		if (typeView == VIEW_TYPE_SECTION_HEADER) {
			if (convertView == null) {
				convertView = View.inflate(mContext, mSectionHeaderLayoutId,
						null);
				holder = new SectionHolder();
				holder.titleTextView = (TextView) convertView
						.findViewById(mSectionTitleTextViewId);
				convertView.setTag(holder);
			} else {
				holder = (SectionHolder) convertView.getTag();
			}
		} else {
			// ListView recycles views per view type, so any convertView reaching this branch came
			// from the wrapped adapter.
			int index = getIndexForPosition(position);
			convertView = mListAdapter.getView(index, convertView, parent);
		}

		if (holder != null) {
			String sectionTitle = sectionTitleForPosition(position);
			holder.titleTextView.setText(sectionTitle);
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Section headers are never enabled.
		return mListAdapter.areAllItemsEnabled() && mSections.size() == 0;
	}

	@Override
	public int getItemViewType(int position) {
		// For a header row this index is computed but not used.
		int index = getIndexForPosition(position);
		int listViewItemType = mSections.values().contains(position) ? VIEW_TYPE_SECTION_HEADER
				: (mListAdapter.getItemViewType(index) + 1);
		return listViewItemType;
	}

	@Override
	public int getViewTypeCount() {
		return mListAdapter.getViewTypeCount() + 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return !mSections.values().contains(position)
				&& mListAdapter.isEnabled(getIndexForPosition(position));
	}

	@Override
	public Object getItem(int position) {
		return mListAdapter.getItem(getIndexForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return mListAdapter.getItemId(getIndexForPosition(position));
	}

	@Override
	public void notifyDataSetChanged() {
		// Order matters: the wrapped adapter updates first, then headers are rebuilt from its new
		// data, and only then is the list told to re-read counts.
		mListAdapter.notifyDataSetChanged();
		findSections();
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the index in the list adapter, given a list view position.
	 * 
	 * @param position
	 *            the position of the view.
	 * @return the index in the list adapter.
	 */
	public int getIndexForPosition(int position) {
		// Calculate list adapter index for given list view position.
		int offset = 0;
		for (Map.Entry<String, Integer> entry : mSections.entrySet()) {
			if (entry.getValue() < position) {
				offset++;
			}
		}
		return position - offset;
	}

	/**
	 * Runs the sectionizer over the supplied adapter and records the position
	 * of each section header.
	 */
	private void findSections() {
		int count = mListAdapter.getCount();
		mSections.clear();

		int currentSectionCount = 0;
		// A title already seen gets no second header, so items sharing a title must be contiguous.
		// With A, B, A, the last item shows under header B.
		for (int index = 0; index < count; index++) {
			String title = mSectionizer.getSectionTitleForItem(((T) mListAdapter
					.getItem(index)));
			if (!mSections.containsKey(title)) {
				// The header position is the item index plus the headers already placed; items A,
				// A, B give A:0 and B:3.
				mSections.put(title, index + currentSectionCount);
				currentSectionCount++;
			}
		}
	}

	/**
	 * @return the number of sections in the adapter
	 */
	private int getSectionCount() {
		return mSections.size();
	}

	/**
	 * Returns the title of the section for the given demarcation position.
	 * 
	 * @param position
	 *            the demarcation position, i.e. the position of a section title
	 *            in the complete list view adapter. In other words, the
	 *            position of a section header.
	 * @return the title of the section or null if none found.
	 */
	private String sectionTitleForPosition(int position) {
		String title = null;
		for (Map.Entry<String, Integer> entry : mSections.entrySet()) {
			if (entry.getValue() == position) {
				title = entry.getKey();
				break;
			}
		}
		return title;
	}

	/**
	 * Caches the title view so recycled headers skip findViewById.
	 */
	static class SectionHolder {
		public TextView titleTextView;
	}

}
