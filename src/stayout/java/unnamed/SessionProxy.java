/*
 * Client binder proxy: each call builds a request, sends it under a transaction code, reads one
 * value from the reply and recycles the reply. Code 1 returns the session binder wrapped as an
 * ObjectWrapper; code 2 returns an int version.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SessionProxy extends BaseProxy implements RemoteSession {
    @Override
    public final int getVersion() throws RemoteException {
        Parcel reply = transactAndRead(newRequest(), 2);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final ObjectWrapper getSession() throws RemoteException {
        Parcel reply = transactAndRead(newRequest(), 1);
        ObjectWrapper wrapper = ObjectWrappers.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    public SessionProxy(IBinder iBinder, String str, int code) {
        super(iBinder, str, code);
    }
}
