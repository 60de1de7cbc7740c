package com.fenrotix.mitigationphone.beans;

import com.nextgear.stardust.android.client.model.CreateInviteRequest;

/**
 * Both methods return void, so any result has to come back through the ApiConfig argument, which
 * is named callback, or through side effects.
 */
public interface IProAssistInviteService {
    /**
     * Sends an invite.
     *
     * @param jobId    Job id.
     * @param request  Api request data.
     * @param callback Api configuration.
     */
    void sendInvite(String jobId,
                    CreateInviteRequest request,
                    ApiConfig callback);

    /**
     * Method to fetch previous invites.
     *
     * @param jobId                 Job id.
     * @param externalIndividualId  External individual id.
     * @param callback              Api configuration.
     */
    void getPreviousInvites(String jobId,
                            String externalIndividualId,
                            final ApiConfig callback);

}
