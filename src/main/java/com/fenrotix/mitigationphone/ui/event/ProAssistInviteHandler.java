/*
 * Receives completions of ProAssist invite tasks, runs them on the main thread and keeps the list
 * of invites shown by the activity. A non-empty previous-invites result replaces the list. A
 * successful new invite is appended to it. Both paths then pass the whole list to the activity. A
 * failed previous-invites load is ignored, while a failed new invite shows the generic error.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.os.Handler;
import android.os.Looper;

import com.fenrotix.mitigationphone.ProAssistActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.AdditionalContext;
import com.fenrotix.mitigationphone.beans.AsyncTaskResponse;
import com.fenrotix.mitigationphone.beans.IAsyncWorkflowCallbackHandler;
import com.fenrotix.mitigationphone.beans.WorkflowContext;
import com.nextgear.stardust.android.client.model.InviteResponse;

import java.util.ArrayList;
import java.util.List;

public class ProAssistInviteHandler<T, U extends AdditionalContext>
        implements IAsyncWorkflowCallbackHandler<T, U> {

    private final ProAssistActivity _activity;
    /**
     * Starts empty, so a new invite can be appended before the earlier invites have loaded.
     */
    private List<InviteResponse> _previousInvites;

    public ProAssistInviteHandler(final ProAssistActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException();
        }
        _activity = activity;
        _previousInvites = new ArrayList<>();
    }

    @Override
    public void onTaskCompletion(AsyncTaskResponse<T> asyncTaskResponse,
                                 final WorkflowContext context,
                                 final U additionalContext) {
        new Handler(Looper.getMainLooper()).post(() -> {
            switch (context) {
                case PreviousProAssistInvites:
                    previousInvitesStatusHandler(asyncTaskResponse);
                    break;
                case SendNewProAssistInvite:
                    newInviteStatusHandler(asyncTaskResponse);
                    break;
                default:
                    break;
            }
        });
    }

    private void previousInvitesStatusHandler(AsyncTaskResponse<T> asyncTaskResponse) {
        Exception exception = asyncTaskResponse.getException();

        if (exception != null) {
            return;
        }

        List<InviteResponse> inviteResponses = (List<InviteResponse>) asyncTaskResponse.getResult();

        // An empty result leaves the current list and the screen unchanged.
        if (inviteResponses.isEmpty()) {
            return;
        }

        // The loaded list replaces the current one rather than merging with it, so invites
        // appended before the load are no longer held.
        _previousInvites = inviteResponses;
        _activity.displayExternalParticipants(inviteResponses);
        _activity.updatePreviousInviteStatus(_previousInvites);
    }

    private void newInviteStatusHandler(AsyncTaskResponse<T> asyncTaskResponse) {
        Exception exception = asyncTaskResponse.getException();

        if (exception == null) {
            InviteResponse inviteResponse = (InviteResponse) asyncTaskResponse.getResult();
            // The invite is added to whichever list is currently held, which may be the list
            // object taken from the earlier result.
            _previousInvites.add(inviteResponse);
            _activity.displayExternalParticipants(_previousInvites);
            _activity.updatePreviousInviteStatus(_previousInvites);
        } else {
            _activity.displayError(R.string.msg_error, _activity.getResources().getString(R.string.generic_error_message));
        }
    }

    /**
     * Returns the live list, so changes made by later callbacks are visible to the caller.
     */
    public List<InviteResponse> getPreviousInvites() {
        return _previousInvites;
    }

}
