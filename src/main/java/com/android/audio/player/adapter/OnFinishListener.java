/*
 * No-argument callback, fired here when a playlist popup is dismissed.
 */
package com.android.audio.player.adapter;

public interface OnFinishListener {
    void onFinished();
}
