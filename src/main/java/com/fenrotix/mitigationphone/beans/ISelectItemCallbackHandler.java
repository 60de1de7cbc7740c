/*
 * Callback receiving a wrapped workflow item and whether it is now selected.
 */
package com.fenrotix.mitigationphone.beans;

public interface ISelectItemCallbackHandler {
	void onItemSelected(ContextualWorkflowWrapper<BasicWorkflow> item, boolean isSelected);
}
