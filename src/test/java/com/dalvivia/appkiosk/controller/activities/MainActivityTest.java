/*
 * Robolectric tests that start KioskServer, build MainActivity through create, start and resume,
 * then check its toolbar, user setup, network snackbar, menus, sharing and null helpers. Each test
 * gets a fresh server on port 18035, stopped afterwards so the next test can bind the port again.
 * Server answers arrive on background threads, so the tests either poll or drain the main looper
 * before asserting.
 */
package com.dalvivia.appkiosk.controller.activities;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.dalvivia.appkiosk.BuildConfig;
import com.dalvivia.appkiosk.R;
import com.dalvivia.appkiosk.model.data_access_layer.UserObject;
import com.dalvivia.appkiosk.model.data_access_layer.managers.UserDataManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.KioskServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity, so the requests that onCreate fires already find it; the
        // table file maps caller addresses to places.
        server = KioskServer.start(18035, "stubs/server/places.txt");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the callbacks that were posted to the main thread during setup.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the socket at once.
        server.stop(0);
    }

    @Test
    public void startSetsToolbarAndFillsUserFromServer() throws Exception {
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(activity.getString(R.string.app_name), activity.getToolbar().getTitle());
        // setupNavigationBarWOBackKey leaves the up arrow off.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(5f, actionBar.getElevation(), 0);

        UserDataManager userDataManager = UserDataManager.getInstance();
        // Waits at most 100 × 50 ms = 5 s for the chained country and ID requests to finish off
        // the main thread.
        for (int i = 0; i < 100 && userDataManager.notAuthorized(); i++) Thread.sleep(50);
        UserObject user = userDataManager.getUser();
        // Relies on the places table mapping the test's address to Germany.
        assertEquals("Germany", user.getCountry());
        assertNotNull(user.getCountryId());
        assertNotNull(user.getPackageId());
        assertNotNull(user.getUserId());
    }

    @Test
    public void lostNetworkShowsSnackbarUntilOnline() {
        List<Boolean> states = new ArrayList<>();
        activity.setNetworkStateChangedListener(states::add);
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);

        // A null active network reads as offline; the broadcast makes the activity check again.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        TextView snackText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.lost_network_connection), snackText.getText().toString());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Five seconds of looper time let the snackbar's dismissal finish, after which its view is
        // gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(activity.findViewById(android.support.design.R.id.snackbar_text));
        // The listener saw offline, then online, once each.
        assertEquals(List.of(false, true), states);
    }

    @Test
    public void upArrowActsAsBack() {
        // Turns the up arrow on, unlike the setup in onCreate.
        activity.setupNavigationBar();
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The home item is handled by the base class and finishes the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuKeyOpensOverflowWithIcons() throws Exception {
        // On key up, the menu key opens the toolbar's overflow.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getToolbar().isOverflowMenuShowing());
        Menu menu = activity.getToolbar().getMenu();
        // getOptionalIconsVisible is not public on the menu class, hence reflection and
        // setAccessible.
        Method iconsVisible = menu.getClass().getDeclaredMethod("getOptionalIconsVisible");
        iconsVisible.setAccessible(true);
        assertTrue((Boolean) iconsVisible.invoke(menu));
    }

    @Test
    public void shareItemOpensChooserWithAppInfo() {
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
        // The started activity is a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String appName = activity.getString(R.string.app_name);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains(appName));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(appName));
        // The shared text must end with the application ID.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(BuildConfig.APPLICATION_ID));
    }

    @Test
    public void nullChecks() {
        // checkIsNull is true when any argument is null and false for none; checkNotNull is true
        // only when none is, so with no arguments it holds vacuously.
        assertTrue(activity.checkIsNull("a", null));
        assertFalse(activity.checkIsNull("a"));
        assertFalse(activity.checkIsNull());
        assertTrue(activity.checkNotNull("a"));
        assertFalse(activity.checkNotNull("a", null));
        assertTrue(activity.checkNotNull());
    }
}
