/*
 * Common superclass for the app's fragments; it adds nothing to Fragment.
 */
package com.dalbevio.offline.music.player.activity;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public void onDestroy(){
        super.onDestroy();
    }
}
