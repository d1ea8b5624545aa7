package com.norvenix.trony.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Any bindService call on this service fails with UnsupportedOperationException.
 */
public class MiddlewareAuthService extends Service {
    public MiddlewareAuthService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
