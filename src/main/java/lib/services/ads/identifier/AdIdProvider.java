/*
 * Fetches the advertising id and the limit-tracking flag by binding the ad id service and calling
 * it through raw binder transactions. getAdIdInfo checks the thread and that the service exists,
 * then binds with a ServiceBinderHolder whose binders queue receives the binder. It waits up to 10
 * seconds for the binder, runs the two reads on it in turn, and always unbinds. Each read writes
 * the interface token into a new Parcel, transacts, rethrows any remote exception and recycles
 * both parcels.
 */
package lib.services.ads.identifier;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import qk.ad.sdk.request.IdHolder;
import qk.ad.sdk.request.ServiceBinderHolder;

/**
 * Reads the advertising id from the device's ad id service without a client library: binds the
 * service, asks it over its binder for the id and the limit-tracking flag, and unbinds.
 */
public class AdIdProvider {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Must run off the main thread (the binder arrives there). Throws when the device has no ad id
     * service or it does not connect within 10 s.
     */
    public static IdHolder getAdIdInfo(Context context) throws Exception {
        // Compares loopers, so any thread without the main looper passes, including a thread with
        // no looper at all.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // Checking first gives an IOException on a device without the service, before any bind is
        // tried.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IOException("No ad id service");
        }
        ServiceBinderHolder connection = new ServiceBinderHolder(null);
        // When bindService returns false there is nothing to unbind, so this throws before the
        // try.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Ad id service connection failed");
        }
        try {
            // poll returns null if no binder arrives within 10 seconds, which becomes an
            // IOException. The finally block still unbinds.
            IBinder binder = connection.binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Ad id service did not connect");
            }
            // Reads the id before the flag. An exception from either read still passes through the
            // unbind.
            return new IdHolder(readId(binder), readLimitTracking(binder));
        } finally {
            context.unbindService(connection);
        }
    }

    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Transaction 1 replies with the id as a string, after the exception header.
            binder.transact(1, data, reply, 0);
            // Rethrows an exception the service wrote into the reply, before any value is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool even when the transaction throws.
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean readLimitTracking(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(1);
            binder.transact(2, data, reply, 0);
            reply.readException();
            // Any nonzero reply reads as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
