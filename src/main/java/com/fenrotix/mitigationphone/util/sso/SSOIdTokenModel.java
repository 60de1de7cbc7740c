package com.fenrotix.mitigationphone.util.sso;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The claims of an Azure B2C id token that the app compares: issuer, subject and the e-mail
 * list. Gson fills it from the token's JSON payload.
 */
public class SSOIdTokenModel {

    @SerializedName("iss")
    private String issuer;

    @SerializedName("sub")
    private String subject;

    @SerializedName("emails")
    private List email;

    public String getIssuer() {
        return issuer;
    }

    public String getSubject() {
        return subject;
    }

    public List getEmail() {
        return email;
    }
}
