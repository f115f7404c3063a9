/*
 * Client-side Binder proxy for the "IDynamiteLoaderV2" interface. Each method sends a context
 * wrapper, a module name, a version and a second wrapper, and gets back a wrapper from the reply's
 * strong binder.
 */
package com.google.android.gms.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderV2Proxy extends o00o0O.OooO0o_2 {
    public final o00O0O.OooO00o_2 createModuleV2(o00O0O.OooO00o_2 contextWrapper, String moduleName, int version, o00O0O.OooO00o_2 extraWrapper) throws RemoteException {
        Parcel data = Oooo0O0();
        o00o0O.OooOO0_2.OooO0o0(data, contextWrapper);
        data.writeString(moduleName);
        data.writeInt(version);
        o00o0O.OooOO0_2.OooO0o0(data, extraWrapper);
        // Transaction 2 here belongs to the V2 descriptor, so it is separate from code 2 in the
        // first loader proxy.
        Parcel reply = Oooo0(2, data);
        o00O0O.OooO00o_2 result = o00O0O.OooO00o_2.OooO00o_3.Oooo0O0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final o00O0O.OooO00o_2 createModuleV2Fallback(o00O0O.OooO00o_2 contextWrapper, String moduleName, int version, o00O0O.OooO00o_2 extraWrapper) throws RemoteException {
        Parcel data = Oooo0O0();
        o00o0O.OooOO0_2.OooO0o0(data, contextWrapper);
        data.writeString(moduleName);
        data.writeInt(version);
        o00o0O.OooOO0_2.OooO0o0(data, extraWrapper);
        // Same layout as createModuleV2. Only transaction code 3 differs, and that code picks the
        // fallback routine on the remote side.
        Parcel reply = Oooo0(3, data);
        o00O0O.OooO00o_2 result = o00O0O.OooO00o_2.OooO00o_3.Oooo0O0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    DynamiteLoaderV2Proxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }
}
