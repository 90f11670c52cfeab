/*
 * Binds to the Google Play services advertising id service, reads the advertising id and
 * limit-ad-tracking flag over raw binder transactions as soon as it connects, keeps them in public
 * fields and then unbinds. Until the connection arrives, or if a call fails, readers see null and
 * false.
 */
package org.calnelix.zurich;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

public class AdIdServiceConnection implements ServiceConnection {
	final Context context;
	volatile IBinder binder;
	public String advertisingId = null;
	public boolean limitAdTracking = false;

	public AdIdServiceConnection(Context context) {
		this.context = context;
	}

	/**
	 * Unbinds through the application context, the same context ZurichConfig binds with; the
	 * exception thrown when nothing is bound is swallowed.
	 */
	void unbindSelf() {
		try {
			Context appContext = context.getApplicationContext();
			appContext.unbindService(this);
		} catch (Exception e) { }
	}

	//引用自：com.google.android.gms.ads.identifier.internal.IAdvertisingIdService.Stub
	String fetchAdvertisingId() {
		if(binder == null) {
			return null;
		}

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
			// Transaction 1 replies with a string, which is taken as the id; any remote or parcel
			// error falls through to null.
			binder.transact(1, data, reply, 0);
			reply.readException();
			return reply.readString();
		} catch (Exception e) {
		} finally {
			reply.recycle();
			data.recycle();
		}

		return null;
	}

	//引用自：com.google.android.gms.ads.identifier.internal.IAdvertisingIdService.Stub
	boolean fetchLimitAdTracking() {
		if(binder == null) {
			return false;
		}

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
			// Sends the int 1 ahead of transaction 2 and reads any nonzero reply int as true.
			data.writeInt(1);
			binder.transact(2, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} catch (Exception e) {
		} finally {
			reply.recycle();
			data.recycle();
		}

		return false;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Both transactions finish synchronously inside this callback before unbinding, so the
		// fields are final once it returns.
		this.binder = service;
		this.advertisingId = fetchAdvertisingId();
		this.limitAdTracking = fetchLimitAdTracking();
		unbindSelf();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.binder = null;
	}
}
