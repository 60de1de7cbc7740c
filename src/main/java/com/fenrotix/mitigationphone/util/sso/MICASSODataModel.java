package com.fenrotix.mitigationphone.util.sso;

import java.io.Serializable;

/**
 * One SSO user entry, read by Gson from a JSON array of objects with id, name, organization,
 * designation and department.
 */
public class MICASSODataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String organization;
    private String designation;
    private String department;
}
