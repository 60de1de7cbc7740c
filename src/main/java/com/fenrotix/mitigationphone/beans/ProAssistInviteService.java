/*
 * Runs two invite calls against the remote invites API on a background thread and reports each
 * outcome through the callback handler kept by BaseService. Each public method creates its own
 * single-thread executor. Inside the task it builds an InvitesV1Api pointed at the config's base
 * URI and passes the config's client identifier and API key on the call. The outcome goes back as
 * an AsyncTaskResponse holding either the result or the exception, tagged with a WorkflowContext
 * value so the handler can tell the two workflows apart. The callback runs on the worker thread,
 * not on the caller's thread.
 */
package com.fenrotix.mitigationphone.beans;

import com.nextgear.stardust.android.client.api.InvitesV1Api;
import com.nextgear.stardust.android.client.model.CreateInviteRequest;
import com.nextgear.stardust.android.client.model.InviteResponse;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProAssistInviteService  extends  BaseService implements IProAssistInviteService
{


    public ProAssistInviteService(IAsyncWorkflowCallbackHandler callbackHandler) {
        super(callbackHandler);
    }

    /**
     * Lists earlier invites for the given resource path and guid, with the fixed "loss" argument,
     * and returns at once; the result list arrives later through the handler under
     * PreviousProAssistInvites.
     */
    @Override
    public void getPreviousInvites(String resourcePath, String guid, ApiConfig config)
    {

        // A fresh executor per call: shutdown below still lets this queued task finish and then
        // ends the thread, so no thread is kept between calls.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            InvitesV1Api invitesApi = new InvitesV1Api();
            invitesApi.setBasePath(config.getBaseUri());
            List<?> invites;
            try {

                invites = invitesApi
                        .getInvitesByResourcePath(resourcePath,"loss",guid, config.getClientIdentifier(), config.getClientApiKey());

            } catch (Exception ex)
            {
                _callbackHandler.onTaskCompletion(new AsyncTaskResponse(null, ex), WorkflowContext.PreviousProAssistInvites, null);
                return;
            }
            catch (Throwable t)
            {
                // Throwables that are not Exceptions still produce a callback, with neither result
                // nor error set, and are then rethrown on the worker thread.
                _callbackHandler.onTaskCompletion(new AsyncTaskResponse(null, null), WorkflowContext.PreviousProAssistInvites, null);
                throw t;
            }
            _callbackHandler.onTaskCompletion(new AsyncTaskResponse(invites, null), WorkflowContext.PreviousProAssistInvites, null);


        });
        executor.shutdown();

    }

    /**
     * Posts the request for the given event id and returns at once; the created InviteResponse, or
     * the failure, is delivered under SendNewProAssistInvite.
     */
    @Override
    public void sendInvite(String eventId, CreateInviteRequest request, ApiConfig config) {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            InvitesV1Api invitesApi = new InvitesV1Api();
            invitesApi.setBasePath(config.getBaseUri());
            InviteResponse invite;
            try {

                invite = invitesApi
                        .sendInvite(eventId, request, config.getClientIdentifier(), config.getClientApiKey());

            } catch (Exception ex)
            {
                // Even if printing the stack trace throws, the handler is first told about the
                // original exception before that throwable propagates.
                try
                {
                    ex.printStackTrace();
                }
                catch (Throwable t)
                {
                    _callbackHandler.onTaskCompletion(new AsyncTaskResponse(null, ex), WorkflowContext.SendNewProAssistInvite,null);
                    throw t;
                }
                _callbackHandler.onTaskCompletion(new AsyncTaskResponse(null, ex), WorkflowContext.SendNewProAssistInvite,null);
                return;
            }
            catch (Throwable t)
            {
                _callbackHandler.onTaskCompletion(new AsyncTaskResponse(null, null), WorkflowContext.SendNewProAssistInvite,null);
                throw t;
            }
            _callbackHandler.onTaskCompletion(new AsyncTaskResponse(invite, null), WorkflowContext.SendNewProAssistInvite,null);


        });
        executor.shutdown();

    }
}
