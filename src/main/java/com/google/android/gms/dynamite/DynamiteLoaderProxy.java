/*
 * Client-side Binder proxy for the "IDynamiteLoader" interface, which asks for module versions and
 * module context wrappers. Every method follows the same pattern: get a Parcel from Oooo0O0, write
 * the arguments, send it with Oooo0 under a fixed transaction code, read one reply value, then
 * recycle the reply. The write order and transaction code of each call must match what the remote
 * side reads, or the arguments will be misread.
 */
package com.google.android.gms.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderProxy extends o00o0O.OooO0o_2 {
    public final int getLoaderVersion() throws RemoteException {
        // Transaction 6 sends no arguments and replies with a single int.
        Parcel reply = Oooo0(6, Oooo0O0());
        int readInt = reply.readInt();
        // The reply is recycled only after its int has been read, since reading a recycled Parcel
        // is invalid.
        reply.recycle();
        return readInt;
    }
    public final o00O0O.OooO00o_2 createModuleContextLegacy(o00O0O.OooO00o_2 contextWrapper, String moduleName, int version) throws RemoteException {
        Parcel data = Oooo0O0();
        o00o0O.OooOO0_2.OooO0o0(data, contextWrapper);
        data.writeString(moduleName);
        data.writeInt(version);
        // Transaction 2 has the same arguments and reply as createModuleContext, which uses code
        // 4. Only the code picks which remote routine runs.
        Parcel reply = Oooo0(2, data);
        // The returned strong binder is turned back into a wrapper before the reply Parcel is
        // recycled.
        o00O0O.OooO00o_2 result = o00O0O.OooO00o_2.OooO00o_3.Oooo0O0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
    public final int getModuleVersion(o00O0O.OooO00o_2 contextWrapper, String moduleName, boolean flag) throws RemoteException {
        Parcel data = Oooo0O0();
        o00o0O.OooOO0_2.OooO0o0(data, contextWrapper);
        data.writeString(moduleName);
        // The boolean is written by the helper OooO0OO rather than by a Parcel method, so it must
        // be read back the same way.
        o00o0O.OooOO0_2.OooO0OO(data, flag);
        Parcel reply = Oooo0(3, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    public final o00O0O.OooO00o_2 createModuleContext(o00O0O.OooO00o_2 contextWrapper, String moduleName, int version) throws RemoteException {
        Parcel data = Oooo0O0();
        o00o0O.OooOO0_2.OooO0o0(data, contextWrapper);
        data.writeString(moduleName);
        data.writeInt(version);
        Parcel reply = Oooo0(4, data);
        o00O0O.OooO00o_2 result = o00O0O.OooO00o_2.OooO00o_3.Oooo0O0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final int getModuleVersion2(o00O0O.OooO00o_2 contextWrapper, String moduleName, boolean flag) throws RemoteException {
        Parcel data = Oooo0O0();
        o00o0O.OooOO0_2.OooO0o0(data, contextWrapper);
        data.writeString(moduleName);
        o00o0O.OooOO0_2.OooO0OO(data, flag);
        // Transaction 5 has the same arguments as getModuleVersion, which uses code 3.
        Parcel reply = Oooo0(5, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    public final o00O0O.OooO00o_2 createModuleWithFallback(o00O0O.OooO00o_2 contextWrapper, String moduleName, int version, o00O0O.OooO00o_2 extraWrapper) throws RemoteException {
        Parcel data = Oooo0O0();
        o00o0O.OooOO0_2.OooO0o0(data, contextWrapper);
        data.writeString(moduleName);
        data.writeInt(version);
        // The second wrapper is written last, after the version. The receiver reads the fields in
        // this order: wrapper, name, version, wrapper.
        o00o0O.OooOO0_2.OooO0o0(data, extraWrapper);
        Parcel reply = Oooo0(8, data);
        o00O0O.OooO00o_2 result = o00O0O.OooO00o_2.OooO00o_3.Oooo0O0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final o00O0O.OooO00o_2 loadModule(o00O0O.OooO00o_2 contextWrapper, String moduleName, boolean flag, long value) throws RemoteException {
        Parcel data = Oooo0O0();
        o00o0O.OooOO0_2.OooO0o0(data, contextWrapper);
        data.writeString(moduleName);
        o00o0O.OooOO0_2.OooO0OO(data, flag);
        data.writeLong(value);
        // Transaction 7 carries, in order: wrapper, name, boolean, long.
        Parcel reply = Oooo0(7, data);
        o00O0O.OooO00o_2 result = o00O0O.OooO00o_2.OooO00o_3.Oooo0O0(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }
}
