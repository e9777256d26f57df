/*
 * Android service that exposes one process-wide sync adapter to the system through its binder.
 */
package com.taldera.monetize.znotification.service.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taldera.monetize.znotification.adapter.ThreadedSyncAdapter;

public class ZNotificationSyncService extends Service {

	/**
	 * Static, so every instance of this service in the process shares one adapter. It is created
	 * under synchronizedObject so that concurrent onCreate calls build it only once.
	 */
	private static ThreadedSyncAdapter zNotificationSyncAdapter = null;
	private static final Object synchronizedObject = new Object();
	
    public ZNotificationSyncService() {
    }

    @Override
    public void onCreate() {
    	synchronized (synchronizedObject) {
			if (zNotificationSyncAdapter == null) {
				zNotificationSyncAdapter = new ThreadedSyncAdapter(getApplicationContext(), true);
			}
		}
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having already run, which Android does before onBind.
        return zNotificationSyncAdapter.getSyncAdapterBinder();
    }
}
