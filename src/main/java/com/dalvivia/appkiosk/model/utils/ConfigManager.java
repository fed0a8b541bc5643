/*
 * Not a singleton despite instance: each call wraps the given context anew and reads the default
 * country from string resources.
 */
package com.dalvivia.appkiosk.model.utils;

import android.content.Context;

import com.dalvivia.appkiosk.R;

public class ConfigManager {

    private final Context mContext;

    private ConfigManager(Context context) {
        mContext = context;
    }

    public static ConfigManager instance(Context context) {
        return new ConfigManager(context);
    }

    public String getDefaultCountry() {
        return mContext.getString(R.string.default_country);
    }
}
