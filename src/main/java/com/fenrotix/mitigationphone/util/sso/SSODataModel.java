package com.fenrotix.mitigationphone.util.sso;

import java.util.List;

/**
 * The signed-in user's e-mails, from the id token, and the access token of that sign-in.
 */
public class SSODataModel {

    private List<String> emails;
    private String accessToken;

    public SSODataModel(List<String> emails, String accessToken) {
        this.emails = emails;
        this.accessToken = accessToken;
    }

    public List<String> getEmails() {
        return emails;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
