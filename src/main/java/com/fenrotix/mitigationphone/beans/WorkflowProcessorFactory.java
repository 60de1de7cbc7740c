/*
 * Maps a WorkflowContext to a new processor built with the given Android Context.
 */
package com.fenrotix.mitigationphone.beans;

import android.content.Context;

public class WorkflowProcessorFactory {
    public static IWorkflowProcessor identifyProcessor(WorkflowContext workflowContext, Context context)
    {
        switch (workflowContext)
        {
            case ExternalParticipantsInvite: return new ExternalParticipantsWorkflowProcessor(context);

            // Every other context, None included, yields null, so callers must check the result.
            default: return null;
        }
    }

}
