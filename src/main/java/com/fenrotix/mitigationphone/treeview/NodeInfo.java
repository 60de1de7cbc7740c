package com.fenrotix.mitigationphone.treeview;

/**
 * One entry of a flat tree list: its level (0 for a top node), the app's id for it and the text
 * shown in its row.
 */
public class NodeInfo {

	private final int level;
	private final String id;
	private final String caption;

	public NodeInfo(int level, String id, String caption) {
		this.level = level;
		this.id = id;
		this.caption = caption;
	}

	public int getLevel() {
		return level;
	}

	public String getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	@Override
	public String toString() {
		return caption;
	}
}
