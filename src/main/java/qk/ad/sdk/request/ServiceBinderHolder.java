/*
 * Passes a bound service's binder from the connection callback to a waiting caller through a
 * one-slot queue. takeBinder blocks until onServiceConnected puts the binder, and it may be called
 * only once.
 */
package qk.ad.sdk.request;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceBinderHolder implements ServiceConnection {
    public boolean taken = false;
    public final LinkedBlockingQueue<IBinder> binders =
            new LinkedBlockingQueue<IBinder>(1);

    public ServiceBinderHolder(ServiceBinderHolder other) {
    }

    public IBinder takeBinder() throws InterruptedException {
        // A second call throws IllegalStateException even if a new binder has arrived.
        if (taken) {
            throw new IllegalStateException();
        }
        taken = true;
        return binders.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binders.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
