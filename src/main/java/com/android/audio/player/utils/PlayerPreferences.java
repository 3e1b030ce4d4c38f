/*
 * Wraps one private SharedPreferences file named "_MusicPlayer" behind a lazily created singleton,
 * storing strings, booleans and integers and reading them back with caller defaults. Every public
 * method rejects a null context or key with a NullPointerException before touching the file.
 */
package com.android.audio.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPreferences {

    private static PlayerPreferences instance = null;
    /**
     * Cached from the first context passed in; later contexts are not used for the lookup.
     */
    private SharedPreferences preferences = null;

    private PlayerPreferences() {

    }

    /**
     * The check is repeated inside the lock so only one instance is made even when threads race on
     * first use.
     */
    public static PlayerPreferences getInstance() {
        if (instance == null) {
            synchronized (PlayerPreferences.class) {
                if (instance == null) {
                    instance = new PlayerPreferences();
                }
            }
        }
        return instance;
    }


    private SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("_MusicPlayer", Context.MODE_PRIVATE);
        }
        return preferences;
    }


    public void put(Context context, String key, Object object) {
        if (context == null) {
            throw new NullPointerException("the context transfer to ShareFile is Null");
        }

        if (key == null) {
            throw new NullPointerException("the key transfer to ShareFile is Null");
        }

        // The type is matched by runtime class, so a Long, Float or null value matches no branch
        // and nothing is written. Each write uses apply, which updates memory at once and saves to
        // disk in the background.
        if (object instanceof String) {
            getPreferences(context).edit().putString(key, (String) object).apply();
        } else if (object instanceof Boolean) {
            getPreferences(context).edit().putBoolean(key, (Boolean) object).apply();
        } else if (object instanceof Integer) {
            getPreferences(context).edit().putInt(key, (Integer) object).apply();
        }
    }

    public String getString(Context context, String key, String defaultObject) {
        if (context == null) {
            throw new NullPointerException("the context transfer to ShareFile for getString is Null");
        }
        if (key == null) {
            throw new NullPointerException("the key transfer to ShareFile for getString is Null");
        }
        // The default is returned when the key is absent; SharedPreferences throws
        // ClassCastException when the key holds another type.
        return getPreferences(context).getString(key, defaultObject);
    }

    public boolean getBoolean(Context context, String key, boolean defaultObject) {
        if (context == null) {
            throw new NullPointerException("the context transfer to ShareFile for getBoolean is Null");
        }
        if (key == null) {
            throw new NullPointerException("the key transfer to ShareFile for getBoolean is Null");
        }
        return getPreferences(context).getBoolean(key, defaultObject);
    }

    public int getInt(Context context, String key, int defaultObject) {
        if (context == null) {
            throw new NullPointerException("the context transfer to ShareFile for getInt is Null");
        }
        if (key == null) {
            throw new NullPointerException("the key transfer to ShareFile for getInt is Null");
        }

        return getPreferences(context).getInt(key, defaultObject);
    }
}
