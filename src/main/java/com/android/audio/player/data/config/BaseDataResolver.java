/*
 * Base for resolvers that read and write data through a Context kept for subclasses; T names the
 * kind of value they handle.
 */
package com.android.audio.player.data.config;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * [BaseDataResolver]
 *
 */
public abstract class BaseDataResolver<T> {

    protected Context context;

    public BaseDataResolver(@NonNull Context context) {
        this.context = context;
    }
}
