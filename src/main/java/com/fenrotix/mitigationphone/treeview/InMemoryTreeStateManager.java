/*
 * Keeps a tree in memory as a map from id to node plus an ordered list of top-level ids, and works
 * out the visible rows on each request. addNode, expand and collapse change the state and then
 * call the registered observers on the calling thread, while holding the manager's lock. Nodes can
 * only be added, never removed.
 */
package com.fenrotix.mitigationphone.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree state kept in memory. Nodes start expanded, so a new tree shows every node.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private static class Node<T> {
		final T parent;
		final int level;
		final NodeInfo info;
		final List<T> children = new ArrayList<T>();
		/**
		 * A collapsed node keeps its children's own flags, so expanding it again restores the rows
		 * below it as they were.
		 */
		boolean expanded = true;

		Node(T parent, int level, NodeInfo info) {
			this.parent = parent;
			this.level = level;
			this.info = info;
		}
	}

	/**
	 * Ids must work as HashMap keys: two ids that are equal by equals name the same node.
	 */
	private final Map<T, Node<T>> nodes = new HashMap<T, Node<T>>();
	private final List<T> roots = new ArrayList<T>();
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	private Node<T> getNode(T id) {
		Node<T> node = nodes.get(id);
		if (node == null) {
			throw new IllegalArgumentException("No node with id " + id);
		}
		return node;
	}

	@Override
	public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
		Node<T> node = getNode(id);
		// Builds a new snapshot on each call; it does not follow a later expand or collapse, so
		// read it again after a change.
		return new TreeNodeInfo<T>(id, node.level, !node.children.isEmpty(), node.expanded, node.info);
	}

	@Override
	public synchronized T getParent(T id) {
		return getNode(id).parent;
	}

	@Override
	public synchronized void addNode(T parent, T id, NodeInfo node) {
		// Checked before any change, so a duplicate id leaves the tree untouched; an unknown
		// parent throws from getNode before the put.
		if (nodes.containsKey(id)) {
			throw new IllegalArgumentException("Node with id " + id + " already exists");
		}
		if (parent == null) {
			nodes.put(id, new Node<T>(null, 0, node));
			roots.add(id);
		} else {
			Node<T> parentNode = getNode(parent);
			nodes.put(id, new Node<T>(parent, parentNode.level + 1, node));
			parentNode.children.add(id);
		}
		notifyObservers();
	}

	@Override
	public synchronized List<T> getVisibleList() {
		List<T> visible = new ArrayList<T>();
		addVisible(roots, visible);
		return visible;
	}

	private void addVisible(List<T> ids, List<T> visible) {
		for (T id : ids) {
			visible.add(id);
			Node<T> node = nodes.get(id);
			// A collapsed node is itself listed, but its subtree is skipped. For example, root A
			// with children B and C, where B is collapsed and has child D, gives A, B, C.
			if (node.expanded) {
				addVisible(node.children, visible);
			}
		}
	}

	@Override
	public synchronized int getVisibleCount() {
		return getVisibleList().size();
	}

	@Override
	public synchronized void expand(T id) {
		getNode(id).expanded = true;
		notifyObservers();
	}

	@Override
	public synchronized void collapse(T id) {
		getNode(id).expanded = false;
		notifyObservers();
	}

	@Override
	public synchronized void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	private void notifyObservers() {
		// Iterates over a copy so that an observer which registers another observer during
		// onChanged does not disturb the loop.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}

	/**
	 * One line per node in tree order, indented two spaces per level, with its id, caption and a
	 * "+" or "-" for a collapsed or expanded node that has children.
	 */
	@Override
	public synchronized String toString() {
		StringBuilder text = new StringBuilder();
		appendNodes(roots, text);
		return text.toString();
	}

	private void appendNodes(List<T> ids, StringBuilder text) {
		for (T id : ids) {
			Node<T> node = nodes.get(id);
			for (int i = 0; i < node.level; i++) {
				text.append("  ");
			}
			if (!node.children.isEmpty()) {
				text.append(node.expanded ? "- " : "+ ");
			}
			text.append(id).append(' ').append(node.info).append('\n');
			appendNodes(node.children, text);
		}
	}
}
