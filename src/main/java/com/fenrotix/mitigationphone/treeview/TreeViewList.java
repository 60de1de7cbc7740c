package com.fenrotix.mitigationphone.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView showing a tree through an AbstractTreeViewAdapter. A tap on a row goes to the
 * adapter's handleItemClick with the row's tree id.
 */
public class TreeViewList extends ListView {

	private AbstractTreeViewAdapter<?> treeAdapter;
	private boolean collapsible = true;

	public TreeViewList(Context context) {
		super(context);
		init();
	}

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (treeAdapter != null) {
					treeAdapter.handleItemClick(view, view.getTag());
				}
			}
		});
	}

	/**
	 * The adapter must be an AbstractTreeViewAdapter, or null to clear the list.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter != null && !(adapter instanceof AbstractTreeViewAdapter)) {
			throw new IllegalArgumentException("The adapter is not an AbstractTreeViewAdapter");
		}
		treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
		if (treeAdapter != null) {
			treeAdapter.setCollapsible(collapsible);
		}
		super.setAdapter(adapter);
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		if (treeAdapter != null) {
			treeAdapter.setCollapsible(collapsible);
		}
	}
}
