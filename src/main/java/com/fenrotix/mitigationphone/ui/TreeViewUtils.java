/*
 * Builds a tree of NodeInfo items into an in-memory state manager and binds it, through a new
 * SimpleStandardAdapter, to a TreeViewList. Callers pass the flat node list and a level count at
 * construction, then call one of the setTreeViewAdapter variants. Each variant rebuilds the
 * manager from scratch, creates the adapter, sets it on the list and makes the tree collapsible.
 * The selection set lasts for the object's lifetime and is handed to every new adapter.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.util.Log;

import com.fenrotix.mitigationphone.SimpleStandardAdapter;
import com.fenrotix.mitigationphone.treeview.InMemoryTreeStateManager;
import com.fenrotix.mitigationphone.treeview.NodeInfo;
import com.fenrotix.mitigationphone.treeview.TreeBuilder;
import com.fenrotix.mitigationphone.treeview.TreeStateManager;
import com.fenrotix.mitigationphone.treeview.TreeViewList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TreeViewUtils {
	private enum TreeType {
		SIMPLE, FANCY
	}

	/**
	 * newTreeType and newCollapsible hold the last requested settings, while treeType and
	 * collapsible hold what was applied.
	 */
	TreeType newTreeType = null;
	boolean newCollapsible;

	private TreeType treeType;
	private boolean collapsible;

	private TreeViewList _treeViewList = null;
	private TreeStateManager<Long> manager = null;

	private SimpleStandardAdapter simpleAdapter;
	/**
	 * Created once and passed to each adapter built here, so every rebuild hands the new adapter
	 * the same set instance.
	 */
	private Set<Long> selected = new HashSet<Long>();

	private ArrayList<NodeInfo> _nodes = null;
	private Activity _parent = null;
	private String TAG = "";

	private int LEVEL_NUMBER;
	private boolean isDialog;

	/**
	 * With this constructor, isDialog stays false unless setTreeViewAdapter(boolean) sets it
	 * later.
	 */
	public TreeViewUtils(Activity parent, TreeViewList treeListView, ArrayList<NodeInfo> nodes,
			int level) {

		_parent = parent;
		_nodes = nodes;
		_treeViewList = treeListView;
		TAG = _parent.getClass().getSimpleName();

		LEVEL_NUMBER = level;
	}

	public TreeViewUtils(Activity parent, TreeViewList treeListView, ArrayList<NodeInfo> nodes,
			int level, boolean isdialog) {

		_parent = parent;
		_nodes = nodes;
		_treeViewList = treeListView;
		TAG = _parent.getClass().getSimpleName();

		LEVEL_NUMBER = level;
		isDialog = isdialog;
	}

	/**
	 * Rebuilds the state manager and a new adapter bound to it, then attaches that adapter
	 * to the list.
	 */
	public void setTreeViewAdapterMM() {

		manager = new InMemoryTreeStateManager<Long>();
		final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
		// Ids are assigned 0, 1, 2, and so on in list order. Each node is added with its own level
		// right after the previous one, so the tree shape follows the list order.
		long sequence = 0;
		for (NodeInfo info : _nodes) {
			try {

				treeBuilder.sequentiallyAddNextNode(sequence++, info.getLevel(), info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, manager.toString());

		newTreeType = TreeType.SIMPLE;
		newCollapsible = true;
		// The adapter is created only after every node has been added, and before setTreeAdapter,
		// which installs whatever simpleAdapter holds.
		simpleAdapter = new SimpleStandardAdapter(_parent, selected, manager, LEVEL_NUMBER);
		setTreeAdapter(newTreeType);
		setCollapsible(newCollapsible);
	}

	public void setTreeViewAdapterMM(String target) {

		manager = new InMemoryTreeStateManager<Long>();
		final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
		long sequence = 0;
		for (NodeInfo info : _nodes) {
			try {

				treeBuilder.sequentiallyAddNextNode(sequence++, info.getLevel(), info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, manager.toString());

		newTreeType = TreeType.SIMPLE;
		newCollapsible = true;
		simpleAdapter = new SimpleStandardAdapter(_parent, selected, manager, LEVEL_NUMBER);
		setTreeAdapter(newTreeType);
		setCollapsible(newCollapsible);
	}

	public void setTreeViewAdapter() {
		manager = new InMemoryTreeStateManager<Long>();
		final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
		long sequence = 0;
		for (NodeInfo c : _nodes) {
			try {
				treeBuilder.sequentiallyAddNextNode(sequence++, c.getLevel(), c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		newTreeType = TreeType.SIMPLE;
		newCollapsible = true;
		simpleAdapter = new SimpleStandardAdapter(_parent, selected, manager, LEVEL_NUMBER);
		setTreeAdapter(newTreeType);
		setCollapsible(newCollapsible);
	}

	public void setTreeViewAdapter(String target) {
		manager = new InMemoryTreeStateManager<Long>();
		final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
		long sequence = 0;
		for (NodeInfo c : _nodes) {
			try {
				treeBuilder.sequentiallyAddNextNode(sequence++, c.getLevel(), c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.d(TAG, manager.toString());

		newTreeType = TreeType.SIMPLE;
		newCollapsible = true;
		simpleAdapter = new SimpleStandardAdapter(_parent, selected, manager, LEVEL_NUMBER);
		setTreeAdapter(newTreeType);
		setCollapsible(newCollapsible);
	}

	protected void setTreeAdapter(final TreeType newTreeType) {
		this.treeType = newTreeType;
		switch (treeType) {
		case SIMPLE:
			try {

				// A null list skips binding here without error.
				if (_treeViewList != null)
					_treeViewList.setAdapter(simpleAdapter);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		case FANCY:

			break;
		}
	}

	protected final void setCollapsible(final boolean newCollapsible) {
		this.collapsible = newCollapsible;
		// _treeViewList must be non-null here. Every variant calls this right after setTreeAdapter
		// on each rebuild.
		_treeViewList.setCollapsible(newCollapsible);
	}

	public void setTreeViewAdapter(boolean isDialog) {
		// Stores the flag so that the adapter built below, the only one here given it, gets the
		// dialog mode.
		this.isDialog = isDialog;
		manager = new InMemoryTreeStateManager<Long>();
		final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
		long sequence = 0;
		for (NodeInfo c : _nodes) {
			try {
				treeBuilder.sequentiallyAddNextNode(sequence++, c.getLevel(), c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		newTreeType = TreeType.SIMPLE;
		newCollapsible = true;
		simpleAdapter = new SimpleStandardAdapter(_parent, selected, manager, LEVEL_NUMBER,
				isDialog);
		setTreeAdapter(newTreeType);
		setCollapsible(newCollapsible);
	}

}
