/*
 * Carries the extra values for a save step on top of AdditionalContext: a guid, a loss guid, the
 * EventFlowResponse, a note and an execution date. Each is stored and returned unchanged.
 */
package com.fenrotix.mitigationphone.beans;

import com.nextgear.stardust.android.client.model.EventFlowResponse;

public class SaveProAssistAuditStatusAdditionalContext  extends AdditionalContext
{
    private String _guid;

    public String get_guid() {
        return _guid;
    }

    public void set_guid(String guid) {
        this._guid = guid;
    }

    public String get_lossGuid() {
        return _lossGuid;
    }

    public void set_lossGuid(String lossGuid) {
        this._lossGuid = lossGuid;
    }

    /**
     * Declared after its accessors but an ordinary instance field; as with the others it is null
     * until set.
     */
    private String _lossGuid;

    public EventFlowResponse get_eventFlowResponse() {
        return _eventFlowResponse;
    }

    public void set_eventFlowResponse(EventFlowResponse eventFlowResponse) {
        this._eventFlowResponse = eventFlowResponse;
    }

    /**
     * Holds a reference to the response object as given.
     */
    private EventFlowResponse _eventFlowResponse;

    public String get_note() {
        return _note;
    }

    public void set_note(String note) {
        this._note = note;
    }

    private String _note;

    public String get_workflowExecutionDate() {
        return _workflowExecutionDate;
    }

    public void set_workflowExecutionDate(String workflowExecutionDate) {
        this._workflowExecutionDate = workflowExecutionDate;
    }

    /**
     * The execution date is kept as a string; nothing here parses it or checks its format.
     */
    private String _workflowExecutionDate;

}
