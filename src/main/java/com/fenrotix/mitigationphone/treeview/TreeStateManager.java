package com.fenrotix.mitigationphone.treeview;

import android.database.DataSetObserver;

import java.util.List;

/**
 * Holds the shape of a tree and which nodes are expanded. Observers hear of every change.
 */
public interface TreeStateManager<T> {

	/**
	 * Throws IllegalArgumentException for an id that is not in the tree.
	 */
	TreeNodeInfo<T> getNodeInfo(T id);

	/**
	 * Null for a top-level node.
	 */
	T getParent(T id);

	/**
	 * Adds a node as the last child of parent, or as the last top-level node when parent is null.
	 */
	void addNode(T parent, T id, NodeInfo node);

	/**
	 * Ids of the rows to show, in display order: every top-level node, and the children of each
	 * expanded node shown.
	 */
	List<T> getVisibleList();

	int getVisibleCount();

	void expand(T id);

	void collapse(T id);

	void registerDataSetObserver(DataSetObserver observer);
}
