/*
 * Lists the workflow contexts that WorkflowProcessorFactory uses to pick a processor.
 */
package com.fenrotix.mitigationphone.beans;

public enum WorkflowContext {
    None,
    ExternalParticipantsInvite,
    CurrentEventFlowStatus,
    UpdateNewEventFlowStatus,
    PreviousProAssistInvites,
    SendNewProAssistInvite,
    SelectedProAssistInviteContact,
    SaveEventFlowStatusForAudit
}
