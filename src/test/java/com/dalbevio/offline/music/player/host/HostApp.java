/*
 * The application Robolectric runs for the tests (robolectric.properties names it): the app's own App,
 * with the host's part that Android does at process start, before App.onCreate. It grants the manifest's
 * install-time permissions, which Android grants when the app is installed, and creates the manifest's
 * FacebookInitProvider, which Android creates before Application.onCreate and Robolectric does not.
 * The app's own MusicPlayerContentProvider is left to Robolectric, so there is one instance of it.
 */
package com.dalbevio.offline.music.player.host;

import android.Manifest;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.dalbevio.offline.music.player.application.App;
import com.facebook.internal.FacebookInitProvider;

import static org.robolectric.Shadows.shadowOf;

public class HostApp extends App {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                if (info.name.equals(FacebookInitProvider.class.getName())) {
                    ContentProvider provider = new FacebookInitProvider();
                    provider.attachInfo(this, info);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
