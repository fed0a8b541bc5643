/*
 * Application subclass that publishes itself as a static Context and starts Realm before any
 * activity is created.
 */
package com.dalvivia.appkiosk.controller;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

public class Newsstand extends Application {

    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        Realm.init(this);
    }
}
