/*
 * Request body for auth, filled through setters; Gson writes each field under its own name and by
 * default leaves out fields still null.
 */
package com.dalvivia.appkiosk.model.network.pojo;

public class AuthPojo {

    private String country;
    /**
     * KioskServer derives the package ID from bundleId and the user ID from deviceId.
     */
    private String bundleId;
    private String deviceId;
    private String timezone;
    private String token;
    private String city;
    private String language;

    public void setCountry(String country) {this.country = country;}

    public void setBundleId(String bundleId) {this.bundleId = bundleId;}

    public void setDeviceId(String deviceId) {this.deviceId = deviceId;}

    public void setTimezone(String timezone) {this.timezone = timezone;}

    public void setToken(String token) {this.token = token;}

    public void setCity(String city) {this.city = city;}

    public void setLanguage(String language) {this.language = language;}
}
