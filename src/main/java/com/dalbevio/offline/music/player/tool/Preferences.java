/*
 * Stores and reads string, boolean and int settings in one private SharedPreferences file through
 * a lazily created singleton. put writes a value according to its runtime type, and the typed
 * getters read it back with a default the caller supplies. Every public method rejects a null
 * context or key with a NullPointerException before touching storage.
 */
package com.dalbevio.offline.music.player.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static Preferences instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static Preferences getInstance() {
        if(instance == null){
            synchronized (Preferences.class) {
                if (instance == null) {
                    instance = new Preferences();
                }
            }
        }
        return instance;
    }

    private Preferences(){}

    private SharedPreferences prefs = null;

    /**
     * The SharedPreferences object is fetched once from the first context passed and reused for
     * every later call, whatever context that call passes.
     */
    private SharedPreferences getPrefs(Context context){
        if(prefs == null){
            prefs = context.getSharedPreferences("_MusicPlayer", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void put(Context context, String key, Object object){
        if(context == null){
            throw new NullPointerException("the context transfer to ShareFile is Null");
        }
        if(key == null){
            throw new NullPointerException("the key transfer to ShareFile is Null");
        }

        // Each branch saves with apply, which writes asynchronously; a value of any other type, or
        // null, matches no branch and nothing is stored.
        if(object instanceof String){
            getPrefs(context).edit().putString(key,String.valueOf(object)).apply();
        }
        else if(object instanceof Boolean){
            getPrefs(context).edit().putBoolean(key, (Boolean) object).apply();
        }else if(object instanceof Integer){
            getPrefs(context).edit().putInt(key, (Integer) object).apply();
        }
    }

    public String getString(Context context, String key, String defaultObject){
        if(context == null){
            throw new NullPointerException("the context transfer to ShareFile for getString is Null");
        }
        if(key == null){
            throw new NullPointerException("the key transfer to ShareFile for getString is Null");
        }
        return getPrefs(context).getString(key, defaultObject);
    }

    public boolean getBoolean(Context context, String key, boolean defaultObject){
        if(context == null){
            throw new NullPointerException("the context transfer to ShareFile for getBoolean is Null");
        }
        if(key == null){
            throw new NullPointerException("the key transfer to ShareFile for getBoolean is Null");
        }
        return getPrefs(context).getBoolean(key, defaultObject);
    }

    public int getInt(Context context, String key, int defaultObject){
        if(context == null){
            throw new NullPointerException("the context transfer to ShareFile for getInt is Null");
        }
        if(key == null){
            throw new NullPointerException("the key transfer to ShareFile for getInt is Null");
        }
        return getPrefs(context).getInt(key, defaultObject);
    }
}
