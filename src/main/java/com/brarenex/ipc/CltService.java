/*
 * Defines a Binder interface with one call, query, that returns a string across processes. Stub is
 * the service side: it registers itself under DESCRIPTOR and, in onTransact, checks the interface
 * token, runs query, then writes the no-exception header and the result. asInterface returns the
 * local object when the binder lives in the same process, otherwise it wraps it in Proxy, which
 * writes the token, sends TRANSACTION_query, rethrows any remote exception and reads the string,
 * recycling both parcels whatever happens.
 */
package com.brarenex.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 暴露给外部访问的接口
 */
public interface CltService extends IInterface {

    abstract class Stub extends Binder implements CltService {

        private final static String DESCRIPTOR = "com.brarenex.yx.ICltService";
        /**
         * Must match on both Stub and Proxy; 1 equals IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_query = 1;

        public Stub() {
            // Attaching lets queryLocalInterface on this binder return the stub itself to
            // same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static CltService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof CltService) {
                return (CltService) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers descriptor queries with the descriptor string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_query:
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.query();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements CltService {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String query() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_query, _data, _reply, 0);
                    // The exception header must be read before the string, because the stub writes
                    // it first.
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }
    }

    String query() throws android.os.RemoteException;
}
