/*
 * Builds on the base navigation activity: onCreate chains the user setup so each request starts
 * only from the previous one's callback, and onStart hands the content view to the base class's
 * broadcast registration.
 */
package com.dalvivia.appkiosk.controller.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalvivia.appkiosk.R;
import com.dalvivia.appkiosk.model.data_access_layer.managers.UserDataManager;

/**
 * Launcher screen: sets up the toolbar and the user's country and server IDs, then syncs the push
 * token.
 */
public class MainActivity extends BaseNavigationBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupNavigationBarWOBackKey();
        setupToolbarElevation();

        UserDataManager userDataManager = UserDataManager.getInstance();
        // setupServerIds needs the resolved country, so it runs inside setupCountry's callback;
        // the null error block means a failed ID request has no follow-up here.
        userDataManager.setupCountry(this, country ->
                userDataManager.setupServerIds(country, userDataManager::syncServerUsrToken, null));
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcast(findViewById(android.R.id.content));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Without this the overflow menu hides the items' icons.
        forceMenuToShowIcons(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            shareAppInfo();
            return true;
        }
        // Other items, including the up arrow, fall through to the base class.
        return super.onOptionsItemSelected(item);
    }
}
