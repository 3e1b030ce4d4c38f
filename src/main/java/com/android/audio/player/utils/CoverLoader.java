package com.android.audio.player.utils;

import android.content.Context;
import android.widget.ImageView;

import com.android.audio.player.R;
import com.bumptech.glide.Glide;

public final class CoverLoader {


    /**
    *@param mReqManager is context
    *     mCoverIv is ImageView
    *     mCurrentMusic is the data form which can get the album cover.(Maybe albumId or url)
    */
    public static final void loadCover(Context mReqManager, ImageView mCoverIv, String mCurrentMusic) {
        Glide.with(mReqManager).load(mCurrentMusic).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.default_cover).into(mCoverIv);
    }

    public static final void loadCoverRes(Context mReqManager, ImageView mCoverIv, String mCurrentMusic,int resourceId) {
        Glide.with(mReqManager).load(mCurrentMusic).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                .placeholder(resourceId).into(mCoverIv);
    }
}
