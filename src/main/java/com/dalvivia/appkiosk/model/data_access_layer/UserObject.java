/*
 * Realm row holding the user's identity, location, token state and category entries; the entries
 * list is private, so addCatUpd and findCatUpdById are the only ways to reach it.
 */
package com.dalvivia.appkiosk.model.data_access_layer;

import android.text.TextUtils;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The user row: device and server IDs, location, push token and the category feed queue.
 */
public class UserObject extends RealmObject {

    private String deviceId;
    private String countryId;
    private String packageId;
    private String userId;
    private String country;
    private String city;
    private String language;
    private String timezone;
    private String usrToken;
    private boolean firstStart;
    private boolean notSyncToken;
    /**
     * Created with the object, so addCatUpd and findCatUpdById never meet a null list on a new
     * user.
     */
    private RealmList<CatFeedUpdObject> catUpds = new RealmList<>();

    public String getDeviceId() {return deviceId;}

    public void setDeviceId(String deviceId) {this.deviceId = deviceId;}

    public String getCountryId() {return countryId;}

    public void setCountryId(String countryId) {this.countryId = countryId;}

    public String getPackageId() {return packageId;}

    public void setPackageId(String packageId) {this.packageId = packageId;}

    public String getUserId() {return userId;}

    public void setUserId(String userId) {this.userId = userId;}

    public String getCountry() {return country;}

    public void setCountry(String country) {this.country = country;}

    public String getCity() {return city;}

    public void setCity(String city) {this.city = city;}

    public String getLanguage() {return language;}

    public void setLanguage(String language) {this.language = language;}

    public String getTimezone() {return timezone;}

    public void setTimezone(String timezone) {this.timezone = timezone;}

    public String getUsrToken() {return usrToken;}

    public void setUsrToken(String usrToken) {this.usrToken = usrToken;}

    public boolean isFirstStart() {return firstStart;}

    public void setFirstStart(boolean firstStart) {this.firstStart = firstStart;}

    public boolean isNotSyncToken() {return notSyncToken;}

    public void setNotSyncToken(boolean notSyncToken) {this.notSyncToken = notSyncToken;}

    /**
     * There is no duplicate check: adding two entries with the same ID keeps both, and
     * findCatUpdById then returns the earlier one.
     */
    public void addCatUpd(CatFeedUpdObject catUpd) {catUpds.add(catUpd);}

    /**
     * The first queued entry with this category ID, or null.
     */
    public CatFeedUpdObject findCatUpdById(String catId) {
        // Linear scan in insertion order; a missing ID, or an empty list, falls through to null.
        for (CatFeedUpdObject catUpd : catUpds) {
            // TextUtils.equals treats two nulls as equal, so a null catId matches an entry whose
            // ID was never set.
            if (TextUtils.equals(catUpd.getCatId(), catId)) return catUpd;
        }
        return null;
    }
}
