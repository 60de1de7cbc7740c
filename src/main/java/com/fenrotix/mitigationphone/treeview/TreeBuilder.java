package com.fenrotix.mitigationphone.treeview;

/**
 * Builds a tree from nodes given in display order with their levels: each node goes under the
 * nearest earlier node one level up.
 */
public class TreeBuilder<T> {

	private final TreeStateManager<T> manager;
	private T lastAddedId;
	private int lastLevel = -1;

	public TreeBuilder(TreeStateManager<T> manager) {
		this.manager = manager;
	}

	/**
	 * A node may be at most one level deeper than the node added before it (the first must be at
	 * level 0); otherwise IllegalArgumentException is thrown and the node is not added.
	 */
	public synchronized void sequentiallyAddNextNode(T id, int level, NodeInfo node) {
		if (level < 0 || level > lastLevel + 1) {
			throw new IllegalArgumentException("Node " + id + " has level " + level
					+ " but the node before it has level " + lastLevel);
		}
		T parent = lastAddedId;
		int parentLevel = lastLevel;
		while (parent != null && parentLevel >= level) {
			parent = manager.getParent(parent);
			parentLevel--;
		}
		manager.addNode(parent, id, node);
		lastAddedId = id;
		lastLevel = level;
	}
}
