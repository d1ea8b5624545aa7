/*
 * Holds the session, screen and resources that the network callbacks below share, filled by
 * whichever of its two constructors a subclass calls.
 */
package com.norvenix.trony.networking.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.norvenix.trony.models.AppSession;

public class BaseCallback {
    protected AppSession appSession;
    protected Activity activity;
    protected Context context;
    protected Resources resources;

    protected BaseCallback(Activity activity, AppSession appSession, Resources resources) {
        this.appSession = appSession;
        this.activity = activity;
        this.resources = resources;
    }

    /**
     * Leaves activity and resources null, while the other constructor leaves context null.
     */
    protected BaseCallback(Context context, AppSession appSession) {
        this.appSession = appSession;
        this.context = context;
    }
}
