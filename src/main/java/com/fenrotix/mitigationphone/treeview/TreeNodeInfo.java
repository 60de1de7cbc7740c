package com.fenrotix.mitigationphone.treeview;

/**
 * A snapshot of one tree node as the adapter shows it: tree id, level, whether it has children and
 * is expanded, and the NodeInfo it was built from.
 */
public class TreeNodeInfo<T> {

	private final T id;
	private final int level;
	private final boolean withChildren;
	private final boolean expanded;
	private final NodeInfo node;

	public TreeNodeInfo(T id, int level, boolean withChildren, boolean expanded, NodeInfo node) {
		this.id = id;
		this.level = level;
		this.withChildren = withChildren;
		this.expanded = expanded;
		this.node = node;
	}

	public T getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public boolean isWithChildren() {
		return withChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public NodeInfo getNode() {
		return node;
	}
}
