package com.android.audio.player.utils;

import android.content.Context;
import android.widget.ImageView;

import com.android.audio.player.R;
import com.bumptech.glide.Glide;

public final class CoverLoader {


    /**
    *@param context is context
    *     mCoverIv is ImageView
    *     cover is the data form which can get the album cover.(Maybe albumId or url)
    */
    public static final void loadCover(Context context, ImageView mCoverIv, String cover) {
        Glide.with(context).load(cover).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.default_cover).into(mCoverIv);
    }

    public static final void loadCoverRes(Context context, ImageView mCoverIv, String cover,int resourceId) {
        Glide.with(context).load(cover).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                .placeholder(resourceId).into(mCoverIv);
    }
}
