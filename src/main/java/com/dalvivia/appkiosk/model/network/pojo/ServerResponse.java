/*
 * Gson target for the app server's replies; fields missing from a reply stay null, such as the IDs
 * in an error reply.
 */
package com.dalvivia.appkiosk.model.network.pojo;

/**
 * The app server's answer to hash, auth and token.
 */
public class ServerResponse {

    public String status;
    public String error;
    private String countryId;
    private String packageId;
    private String userId;

    public String getCountryId() {return countryId;}

    public String getPackageId() {return packageId;}

    public String getUserId() {return userId;}
}
