package com.fenrotix.mitigationphone.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List adapter for a TreeViewList. Each row is an expand/collapse indicator, indented by the
 * node's level, followed by the view the subclass makes for the node. Rows follow the state
 * manager: expanding or collapsing a node refreshes the list.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

	private static final int SELECTED_ROW_COLOR = 0xFFD6E8F5;

	private final Activity activity;
	private final TreeStateManager<T> treeStateManager;
	private final int indentWidth;
	private boolean collapsible = true;
	private Object selectedId;

	private final DataSetObserver managerObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	/**
	 * numberOfLevels is what the caller expects the tree to hold; rows take their level from the
	 * state manager, so it is not needed here.
	 */
	public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
		this.activity = activity;
		this.treeStateManager = treeStateManager;
		this.indentWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
				activity.getResources().getDisplayMetrics());
		treeStateManager.registerDataSetObserver(managerObserver);
	}

	public Activity getActivity() {
		return activity;
	}

	protected TreeStateManager<T> getManager() {
		return treeStateManager;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		notifyDataSetChanged();
	}

	/**
	 * Makes the content view of a row for the node.
	 */
	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	/**
	 * Fills a content view made earlier by getNewChildView for another node. The view returned is
	 * shown in the row, whether or not it is the one passed in.
	 */
	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	public T getTreeId(int position) {
		return treeStateManager.getVisibleList().get(position);
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleCount();
	}

	@Override
	public Object getItem(int position) {
		return getTreeId(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TreeNodeInfo<T> nodeInfo = treeStateManager.getNodeInfo(getTreeId(position));
		LinearLayout row;
		TextView indicator;
		FrameLayout content;
		if (convertView == null) {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Lets a tap on the row reach the list even when the content holds a button.
			row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			indicator = new TextView(activity);
			indicator.setGravity(Gravity.CENTER);
			indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			indicator.setTextColor(Color.DKGRAY);
			row.addView(indicator, new LinearLayout.LayoutParams(indentWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			content = new FrameLayout(activity);
			content.addView(getNewChildView(nodeInfo));
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		} else {
			row = (LinearLayout) convertView;
			indicator = (TextView) row.getChildAt(0);
			content = (FrameLayout) row.getChildAt(1);
			View oldChild = content.getChildAt(0);
			View newChild = updateView(oldChild, nodeInfo);
			if (newChild != oldChild) {
				content.removeAllViews();
				content.addView(newChild);
			}
		}
		row.setPadding(indentWidth * nodeInfo.getLevel(), 0, 0, 0);
		row.setBackgroundColor(nodeInfo.getId().equals(selectedId) ? SELECTED_ROW_COLOR : Color.TRANSPARENT);
		if (nodeInfo.isWithChildren() && collapsible) {
			indicator.setText(nodeInfo.isExpanded() ? "\u2212" : "+");
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(nodeInfo);
				}
			});
		} else {
			indicator.setText("");
			indicator.setOnClickListener(null);
			indicator.setClickable(false);
		}
		row.setTag(nodeInfo.getId());
		return row;
	}

	private void toggle(TreeNodeInfo<T> nodeInfo) {
		if (nodeInfo.isExpanded()) {
			treeStateManager.collapse(nodeInfo.getId());
		} else {
			treeStateManager.expand(nodeInfo.getId());
		}
	}

	/**
	 * A tap on a row: a node with children is expanded or collapsed (when the list is collapsible).
	 * id is the tree id of the row.
	 */
	public void handleItemClick(View view, Object id) {
		expandOrCollapse(id);
	}

	/**
	 * A tap on a row in a list that shows one selected row: the row tapped becomes the selected
	 * (highlighted) row and the previously selected row (may be null) is cleared, then the node is
	 * expanded or collapsed as above (a subclass's two-argument handleItemClick is not called).
	 */
	public void handleItemClick(View view, Object id, View previousView) {
		if (previousView != null && previousView != view) {
			previousView.setBackgroundColor(Color.TRANSPARENT);
		}
		selectedId = id;
		view.setBackgroundColor(SELECTED_ROW_COLOR);
		expandOrCollapse(id);
	}

	@SuppressWarnings("unchecked")
	private void expandOrCollapse(Object id) {
		TreeNodeInfo<T> nodeInfo = treeStateManager.getNodeInfo((T) id);
		if (nodeInfo.isWithChildren() && collapsible) {
			toggle(nodeInfo);
		}
	}
}
