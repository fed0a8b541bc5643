/*
 * Robolectric tests of the user manager against KioskServer: device ID from ANDROID_ID, the
 * country lookup and its locale fallback, server ID setup, push token sync and the category update
 * queue. Asynchronous results are awaited with latches or polling, each capped at five seconds.
 */
package com.dalvivia.appkiosk.model.data_access_layer.managers;

import android.provider.Settings;

import com.dalvivia.appkiosk.R;
import com.dalvivia.appkiosk.model.data_access_layer.UserObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import server.KioskServer;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserDataManagerTest {

    private static final String ANDROID_ID = "android-id";

    private HttpServer server;
    private UserDataManager manager;
    private UserObject user;

    @Before
    public void setUp() throws Exception {
        // Set before getInstance, so a user created now takes this ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Same port and places table as MainActivityTest.
        server = KioskServer.start(18035, "stubs/server/places.txt");
        manager = UserDataManager.getInstance();
        user = manager.getUser();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void firstInstanceCreatesUserWithAndroidId() {
        assertEquals(ANDROID_ID, user.getDeviceId());
        assertTrue(user.isFirstStart());
    }

    @Test
    public void setupCountryFromGeoServiceElseLocale() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        manager.setupCountry(RuntimeEnvironment.getApplication(), country -> done.countDown());
        assertTrue(done.await(5, SECONDS));
        assertEquals("Germany", user.getCountry());
        assertEquals("Berlin", user.getCity());
        // The utc from the geo reply, stored as text.
        assertEquals("1", user.getTimezone());
        // The language comes from the device locale, not from the geo reply.
        assertEquals(Locale.getDefault().getLanguage(), user.getLanguage());

        // With the server gone the lookup fails, and both country and city fall back to the
        // locale's display country.
        server.stop(0);
        CountDownLatch failed = new CountDownLatch(1);
        manager.setupCountry(RuntimeEnvironment.getApplication(), country -> failed.countDown());
        assertTrue(failed.await(5, SECONDS));
        assertEquals(Locale.getDefault().getDisplayCountry(), user.getCountry());
        assertEquals(Locale.getDefault().getDisplayCountry(), user.getCity());
    }

    @Test
    public void setupServerIdsStoresIds() throws Exception {
        setupServerIds(RuntimeEnvironment.getApplication().getString(R.string.default_country), true);
        assertFalse(manager.notAuthorized());
        String defaultCountryId = user.getCountryId();

        user.setDeviceId("user@mail");
        user.setCountryId(null);
        // An unknown country still completes: the checks below expect the default country's ID and
        // ANDROID_ID back as the device ID.
        setupServerIds("Atlantis", true);
        assertEquals(ANDROID_ID, user.getDeviceId());
        assertEquals(defaultCountryId, user.getCountryId());

        // With an ANDROID_ID that also contains "@", setup reports an error and the stored device
        // ID stays.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "new@id");
        user.setDeviceId("user@mail");
        setupServerIds("Germany", false);
        assertEquals("user@mail", user.getDeviceId());

        // With the server stopped, both calls must reach the error block, whichever device ID is
        // stored.
        server.stop(0);
        setupServerIds("Germany", false);
        user.setDeviceId(ANDROID_ID);
        setupServerIds("Germany", false);
    }

    private void setupServerIds(String country, boolean succeeds) throws Exception {
        CountDownLatch complete = new CountDownLatch(1);
        CountDownLatch error = new CountDownLatch(1);
        manager.setupServerIds(country, complete::countDown, error::countDown);
        // Waits up to 5 s on the latch for the expected outcome; the other latch is never checked.
        assertTrue((succeeds ? complete : error).await(5, SECONDS));
    }

    @Test
    public void pushTokenSyncsOnlyWhenAuthorized() throws Exception {
        // Without a user ID the token is kept but marked unsynced.
        user.setUserId(null);
        manager.updatePushToken("token");
        assertTrue(user.isNotSyncToken());

        setupServerIds("Germany", true);
        manager.updatePushToken("token");
        // Polls up to 5 s for the background sync to clear the flag.
        for (int i = 0; i < 100 && user.isNotSyncToken(); i++) Thread.sleep(50);
        assertFalse(user.isNotSyncToken());
        assertEquals("token", user.getUsrToken());
    }

    @Test
    public void categoryFeedQueue() {
        // Both IDs start queued; marking one updated leaves the other queued, and an unknown ID
        // reads as not queued.
        manager.queueUpdFeedCatIds(Arrays.asList("news", "sport"));
        assertTrue(manager.isCategoryUpd("sport"));
        manager.categoryUpdated("sport");
        assertFalse(manager.isCategoryUpd("sport"));
        assertTrue(manager.isCategoryUpd("news"));
        assertFalse(manager.isCategoryUpd("unknown"));
    }
}
