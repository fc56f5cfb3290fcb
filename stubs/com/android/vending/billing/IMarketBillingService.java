// Stand-in for the Google Market billing service's AIDL interface, written from its callers. Only
// local binders are supported: asInterface returns the binder itself, as for an in-process service.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
    /** Sends one request bundle and returns the synchronous response bundle. */
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    /** Base class of a service implementation living in this process. */
    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind binder, or null for null or a binder that is not one. */
        public static IMarketBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Unlike AIDL-generated code, which wraps a remote binder in a proxy, this stub
            // returns null for any binder outside this process.
            return local instanceof IMarketBillingService ? (IMarketBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
