/*
 * Base activity that installs the layout's toolbar as the support action bar, shows an indefinite
 * snackbar while the network is lost, and offers menu and share helpers to subclasses. Network
 * tracking runs in three steps: registerBroadcast builds and registers a receiver, each
 * connectivity or Wi-Fi state broadcast shows or hides the snackbar and notifies the optional
 * listener, and onStop unregisters the receiver. The setupNavigationBar variants look up
 * R.id.toolbar, so they only find it once the subclass has set a layout containing that id.
 */
package com.dalvivia.appkiosk.controller.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalvivia.appkiosk.BuildConfig;
import com.dalvivia.appkiosk.R;
import com.dalvivia.appkiosk.model.utils.Analytics;
import com.dalvivia.appkiosk.model.utils.MyLog;
import com.dalvivia.appkiosk.model.utils.NetworkUtils;

import java.lang.reflect.Method;

import rx.functions.Action1;

public class BaseNavigationBarActivity extends AppCompatActivity {

    private static final String NEED_SHOW_NO_INTERNET_SNACK = "need_show_no_internet_snack";
    private static final String TAG = "BaseNavigationBarActivity";

    private Toolbar mToolbar;

    private BroadcastReceiver mNetworkStateBroadcastReceiver;
    private Snackbar mNoInternetSnack;
    /**
     * Gets false when a broadcast finds no connection and true otherwise, on every broadcast and
     * not only when the state flips.
     */
    private Action1<Boolean> mNetworkStateChangedListener;

    public Toolbar getToolbar() {return mToolbar;}

    /**
     * The given view anchors the snackbar, and the receiver reacts to both general connectivity
     * changes and Wi-Fi on/off changes.
     */
    public void registerBroadcast(final View viewForSnackbar) {

        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        mNetworkStateBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The snackbar is built lazily on the first broadcast and reused after that, so
                // showLostNetworkSnack and hideLostNetworkSnack can rely on it being set because
                // only this receiver calls them.
                if (mNoInternetSnack == null) {
                    mNoInternetSnack = Snackbar.make(viewForSnackbar, R.string.lost_network_connection, Snackbar.LENGTH_INDEFINITE);
                }
                boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(getApplicationContext());
                if (!isNetworkAvailable) {
                    showLostNetworkSnack();
                } else {
                    hideLostNetworkSnack();
                }
            }
        };
        // Paired with the unregister in onStop; calling this again replaces the field, and onStop
        // then unregisters only the latest receiver.
        registerReceiver(mNetworkStateBroadcastReceiver, broadcastFilter);
    }

    public void setNetworkStateChangedListener(Action1<Boolean> networkStateChangedListener) {
        mNetworkStateChangedListener = networkStateChangedListener;
    }

    private SharedPreferences getSharedPreferences() {
        return getApplication().getSharedPreferences("Kiosk", Context.MODE_PRIVATE);
    }

    private void showLostNetworkSnack() {
        // The isShown check keeps a second "no connection" broadcast from re-showing a snackbar
        // that is already visible, while the listener is still called each time.
        if (!mNoInternetSnack.isShown()) {
            mNoInternetSnack.show();
        }
        if (mNetworkStateChangedListener != null) {
            mNetworkStateChangedListener.call(false);
        }
    }

    private void hideLostNetworkSnack() {
        // Dismisses only when visible, so repeated "connected" broadcasts do nothing to the UI but
        // still report true to the listener.
        if (mNoInternetSnack.isShown()) {
            mNoInternetSnack.dismiss();
        }
        if (mNetworkStateChangedListener != null) {
            mNetworkStateChangedListener.call(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws when the receiver is no longer registered, for example on a
        // second onStop without a new registerBroadcast; the exception is printed and the stop
        // continues.
        try {
            // Null when the subclass never called registerBroadcast.
            if (mNetworkStateBroadcastReceiver != null) {
                unregisterReceiver(mNetworkStateBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null and configures nothing when the layout has no R.id.toolbar; otherwise the
     * action bar also shows the up arrow.
     */
    @Nullable
    protected Toolbar setupNavigationBar() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        return mToolbar;
    }

    protected void setupToolbarElevation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // ActionBar elevation is given in pixels, so this is 5 px regardless of screen
            // density.
            actionBar.setElevation(5.0f);
        }
    }

    /**
     * Same lookup as setupNavigationBar but leaves the up arrow off.
     */
    @Nullable
    protected Toolbar setupNavigationBarWOBackKey() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) setSupportActionBar(mToolbar);
        return mToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Options menus normally hide icons of overflow items; this calls MenuBuilder's non-public
     * setOptionalIconsVisible through reflection, only when the class name matches, and any
     * reflection failure is logged and leaves the menu as it was.
     */
    protected  void forceMenuToShowIcons(Menu menu){
        if (menu.getClass().getSimpleName().equals("MenuBuilder")){
            try{
                Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            }
            catch(Exception e){
                MyLog.e(TAG, "onCreateOptionsMenu", e);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onKeyUp(int keycode, @NonNull KeyEvent e) {
        // The hardware menu key opens the options menu through the action bar; without an action
        // bar the key goes to the default handling.
        switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().openOptionsMenu();
                    return true;
                }
        }
        return super.onKeyUp(keycode, e);
    }

    /**
     * Returns true as soon as one argument is null; with no arguments it returns false.
     */
    protected boolean checkIsNull(Object... objects){
        for (Object object: objects){
            if (object == null) return true;
        }
        return false;
    }

    /**
     * The inverse check: false on the first null, and true when called with no arguments.
     */
    protected boolean checkNotNull(Object... objects){
        for (Object object: objects){
            if (object == null) return false;
        }
        return true;
    }

    /**
     * Logs an analytics event, then offers a chooser with a plain-text message whose subject is
     * the share_app_mail_theme string plus the app name in quotes and whose text is share_app_text
     * filled with the app name and followed directly by the application id.
     */
    protected void shareAppInfo(){

        Analytics.getInstance().sendEvent("main_screen","Share application");

        Intent shareIntent = new Intent();
        shareIntent.setType("text/plain");
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_mail_theme)
                + String.format("\"%s\"", getString(R.string.app_name)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_app_text), getString(R.string.app_name)) + BuildConfig.APPLICATION_ID);

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
    }
}
