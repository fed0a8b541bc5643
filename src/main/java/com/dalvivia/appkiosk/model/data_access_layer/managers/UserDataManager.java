/*
 * Keeps the single locally stored user record in Realm and keeps it in step with the server. The
 * constructor, run once through the singleton holder, creates the record with a device id or
 * clears its first-start flag. setupCountry fills country, timezone, city and language from a geo
 * lookup or the device locale; setupServerIds then may replace the device id before proceedSetup
 * authenticates with whatever fields are stored and saves the returned country, package and user
 * ids. Those three ids gate push-token syncing, and the record also holds per-category feed update
 * flags.
 */
package com.dalvivia.appkiosk.model.data_access_layer.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalvivia.appkiosk.BuildConfig;
import com.dalvivia.appkiosk.controller.Newsstand;
import com.dalvivia.appkiosk.model.data_access_layer.CatFeedUpdObject;
import com.dalvivia.appkiosk.model.data_access_layer.UserObject;
import com.dalvivia.appkiosk.model.network.ServerCommunicator;
import com.dalvivia.appkiosk.model.network.pojo.AuthPojo;
import com.dalvivia.appkiosk.model.network.pojo.HashPojo;
import com.dalvivia.appkiosk.model.network.pojo.TokenPojo;
import com.dalvivia.appkiosk.model.utils.CompletionBlock;
import com.dalvivia.appkiosk.model.utils.ConfigManager;
import com.dalvivia.appkiosk.model.utils.HelperUtils;
import com.dalvivia.appkiosk.model.utils.MyLog;
import com.dalvivia.appkiosk.model.utils.SimpleCompletionBlock;

import io.realm.Realm;

import java.util.List;
import java.util.Locale;

public class UserDataManager extends RealmHelper{

    private static final String TAG = "UserDataManager";
    /**
     * Private, so it runs only when SingletonHolder is first loaded; by then every instance method
     * can count on a stored user record.
     */
    private UserDataManager() {

        Realm realm = Realm.getDefaultInstance();
        UserObject usr = realm.where(UserObject.class).findFirst();
        if (usr == null) {
            usr = new UserObject();
            usr.setDeviceId(generateDeviceId());
            usr.setFirstStart(true);

            // usr is reassigned above, so the lambda needs this effectively final copy to capture
            // it.
            UserObject finalUsr = usr;
            executeTransaction(transactionRealm -> transactionRealm.copyToRealm(finalUsr));
        } else {
            UserObject finalUsr = usr;
            // An existing record means this is not the first start, so the flag is cleared on
            // every later process start.
            executeTransaction(transactionRealm -> finalUsr.setFirstStart(false));
        }
        realm.close();
    }

    public static String generateDeviceId() {
        String deviceId = null;
        try {
            if (deviceId == null) {
                deviceId = getAndroidId(Newsstand.applicationContext);
            }
        }catch (Exception e){
            MyLog.e(TAG, e);
        }

        // When no Android ID can be read, the current time in milliseconds becomes the id, e.g.
        // "1700000000000".
        if (deviceId == null) deviceId = String.valueOf(System.currentTimeMillis());

        return deviceId;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static UserDataManager getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    public void setupServerIds(String country, SimpleCompletionBlock complete, SimpleCompletionBlock error) {

        UserObject usr = getUser();
        // A device ID containing "@" is replaced. The new ID is sent to the server first and
        // stored only on a "success" status. Any other status or a request failure invokes error.
        if (usr.getDeviceId().contains("@")){
            String deviceId = generateDeviceId();
            HashPojo pojo = new HashPojo();
            pojo.setHash(deviceId);
            ServerCommunicator.getInstance().sendHash(pojo).subscribe(serverResponse -> {
                if (TextUtils.equals(serverResponse.status, "success")){
                    // Stored before proceedSetup because proceedSetup reads the device id from the
                    // stored user to build the auth request.
                    getInstance().updateDeviceIdUser(deviceId);
                    proceedSetup(country, complete, error);
                } else if (error != null) error.onComplete();
            }, throwable -> {
                throwable.printStackTrace();
                if (error != null) error.onComplete();
            });
        }else {
            proceedSetup(country, complete, error);
        }
    }

    /**
     * Sends one auth request built from the stored user; only a response with status "success"
     * stores the ids and calls complete.
     */
    private void proceedSetup(String country, SimpleCompletionBlock complete, SimpleCompletionBlock error) {
        UserObject usr = getUser();

        AuthPojo authPojo = new AuthPojo();
        authPojo.setCountry(country);
        authPojo.setBundleId(BuildConfig.APPLICATION_ID);
        authPojo.setDeviceId(usr.getDeviceId());
        authPojo.setTimezone(usr.getTimezone());
        authPojo.setToken(usr.getUsrToken());
        // City is trimmed so stray whitespace from the geo lookup is not sent; a missing city
        // stays null.
        authPojo.setCity(usr.getCity() != null ? usr.getCity().trim() : null);
        authPojo.setLanguage(usr.getLanguage());

        ServerCommunicator.getInstance().auth(authPojo, object -> {
            if (object != null) {
                if (TextUtils.equals(object.status, "success")) {
                    executeTransaction(realm -> {
                        UserObject user = getUser();
                        user.setCountryId(object.getCountryId());
                        user.setPackageId(object.getPackageId());
                        user.setUserId(object.getUserId());
                    });
                    if (complete != null) complete.onComplete();
                } else if (TextUtils.equals(object.status, "error")){
                    // A status of "error" gets one retry with the configured default country,
                    // reusing the same request with only the country changed; a null or empty
                    // default goes straight to error.
                    String defaultCountry = ConfigManager.instance(Newsstand.applicationContext).getDefaultCountry();
                    if (!TextUtils.isEmpty(defaultCountry)){
                        authPojo.setCountry(defaultCountry);
                        ServerCommunicator.getInstance().auth(authPojo, retryResponse -> {
                            // The retry is not retried again: a null response or any status other
                            // than "success" calls error.
                            if (retryResponse != null && TextUtils.equals(retryResponse.status, "success")){
                                executeTransaction(realm -> {
                                    UserObject user = getUser();
                                    user.setCountryId(retryResponse.getCountryId());
                                    user.setPackageId(retryResponse.getPackageId());
                                    user.setUserId(retryResponse.getUserId());

                                });
                                if (complete != null) complete.onComplete();
                            }else {
                                if (error != null) error.onComplete();
                            }
                        });
                    } else if (error != null) error.onComplete();
                } else if (error != null) error.onComplete();
            } else {
                if (error != null) error.onComplete();
            }
        });
    }

    /**
     * The non-null promise rests on the constructor having inserted a record before any instance
     * method can be called.
     */
    @NonNull
    public UserObject getUser() {
        return Realm.getDefaultInstance().where(UserObject.class).findFirst();
    }

    public void updateDeviceIdUser(String newDeviceId) {
        Realm realm = Realm.getDefaultInstance();
        UserObject user = realm.where(UserObject.class).findFirst();

        // A transaction is begun only when none is already open on this Realm instance.
        if (!realm.isInTransaction()) realm.beginTransaction();

        user.setDeviceId(newDeviceId);

        if (realm.isInTransaction()) realm.commitTransaction();

        realm.close();
    }

    public void setupCountry(Context context, CompletionBlock<String> completion) {
        ServerCommunicator.getInstance().getSypexgeoCountry(object -> {
            // The geo result is used only when both country and city have English names and no
            // error text is set; otherwise every field comes from the device locale.
            if (object != null
                    && object.country != null
                    && object.country.getNameen() != null
                    && object.city != null
                    && object.city.getNameen() != null
                    && TextUtils.isEmpty(object.error)) {
                executeTransaction(realm -> {
                    UserObject user = getUser();
                    user.setCountry(object.country.getNameen());
                    user.setTimezone(object.country.getUtc());
                    user.setCity(object.city.getNameen());
                    user.setLanguage(Locale.getDefault().getLanguage());
                });
            } else {
                executeTransaction(realm -> {
                    UserObject user = getUser();
                    // In the fallback, city is filled with the locale's display country, so with a
                    // French locale both country and city become "France" in the display language.
                    user.setCountry(Locale.getDefault().getDisplayCountry());
                    user.setTimezone(HelperUtils.currentTimeZone());
                    user.setCity(Locale.getDefault().getDisplayCountry());
                    user.setLanguage(Locale.getDefault().getLanguage());
                });
            }
            // Runs on both branches, so the caller always receives the stored country, from the
            // lookup or the locale.
            if (completion != null) completion.onComplete(getUser().getCountry());
        });
    }

    public void updatePushToken(String refreshedToken) {
        executeTransaction(realm -> {
            UserObject user = getUser();
            user.setUsrToken(refreshedToken);
            // The token is flagged unsynced first so that, if the sync below is skipped or fails,
            // a later syncServerUsrToken call still sends it.
            user.setNotSyncToken(true);
        });
        syncServerUsrToken();
    }

    public void syncServerUsrToken() {
        UserObject user = getUser();
        // Nothing is sent until auth has stored all three server ids, which keeps the token
        // flagged until then.
        if (user.isNotSyncToken() && !notAuthorized(user)) {
            ServerCommunicator.getInstance().pushToken(TokenPojo.create(user.getUsrToken()), object -> {
                // The flag is cleared only on a non-null response with no error; a failed request
                // leaves it set for the next attempt.
                if (object != null && object.error == null) {
                    executeTransaction(realm -> getUser().setNotSyncToken(false));
                }
            });
        }
    }

    private boolean notAuthorized(UserObject user) {
        // Authorized means all three ids from a successful auth are present; any one missing
        // counts as not authorized.
        return user.getCountryId() == null
                || user.getUserId() == null
                || user.getPackageId() == null;
    }

    /**
     * set category feed as queue upd
     */
    public void queueUpdFeedCatIds(List<String> catIds){
        executeTransaction(realm -> {
            UserObject user = getUser();
            // Each id in the list gets a new entry flagged for update; an empty list commits a
            // transaction with no changes.
            for (String catId: catIds){
                CatFeedUpdObject updCat = new CatFeedUpdObject();
                updCat.setCatId(catId);
                updCat.setQueueUpd(true);
                user.addCatUpd(updCat);
            }
        });
    }

    /**
     * set category feed as updated
     */
    public void categoryUpdated(String catId) {
        executeTransaction(realm -> {
            // An id that was never queued has no entry and is ignored.
            CatFeedUpdObject catObj = getUser().findCatUpdById(catId);
            if (catObj != null){
                catObj.setQueueUpd(false);
            }
        });
    }

    /**
     * if category feed is marked as need update
     */
    public boolean isCategoryUpd(String catId){
        CatFeedUpdObject catUpdById = getUser().findCatUpdById(catId);
        // An unknown id reports false, just as an id whose update is already done.
        return catUpdById != null &&catUpdById.isQueueUpd();
    }

    public boolean notAuthorized() {
        UserObject user = getUser();
        return notAuthorized(user);
    }

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * runs once, so the constructor runs exactly once even with concurrent callers.
     */
    private static class SingletonHolder {
        public static final UserDataManager HOLDER_INSTANCE = new UserDataManager();
    }

}
