/*
 * Wraps one private SharedPreferences file that MainActivity uses to keep the last parsed figures
 * between launches; missing values come back as fixed defaults.
 */
package com.seltator.android;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDataStore {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    String prefsName;

    public UserDataStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        // One editor is kept and reused; each put commits synchronously, so the value is written
        // when the call returns.
        editor = prefs.edit();
    }

    public String getString(String name) {
        // "Not Available" doubles as the missing-value marker MainActivity checks for.
        return prefs.getString(name, "Not Available");

    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // True until setFirstTimeLaunch(false) has been stored.
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }

    public int getInt(String key) {
        // -1 marks a missing int.
        return prefs.getInt(key, -1);
    }


}
