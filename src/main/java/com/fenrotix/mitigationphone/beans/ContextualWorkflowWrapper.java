package com.fenrotix.mitigationphone.beans;

import java.util.List;

/**
 * The rows of one workflow item, e.g. the name, type, phone and guid rows of one contact.
 */
public class ContextualWorkflowWrapper<T extends BasicWorkflow> {
	private List<T> _contextualWorkflowInfo;

	public ContextualWorkflowWrapper(List<T> contextualWorkflowInfo) {
		_contextualWorkflowInfo = contextualWorkflowInfo;
	}

	public List<T> getContextualWorkflowInfo() {
		return _contextualWorkflowInfo;
	}
}
