package com.titan.binder.mgr;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import org.bridevo.coreservice.UntimeCards;

/**
 * Binders by name across the app's processes. The provider the application installs answers in
 * the process of the "&lt;package&gt;.coreservice" provider (UntimeCards), which hands its binders to
 * every process that asks.
 */
public final class BinderManager {

    public interface BinderProvider {
        IBinder getBinder(String name);
    }

    public static void setBinderProvider(final BinderProvider provider) {
        UntimeCards.addBinderProvider(new UntimeCards.BinderProvider() {
            @Override
            public IBinder getBinder(Context context, String serviceName) {
                return provider.getBinder(serviceName);
            }
        });
    }

    /** The binder of that name, or null when no provider gives it. */
    public static IBinder getBinder(Context context, String name) {
        IInterface service = UntimeCards.getService(context, name, new UntimeCards.InterfaceConverter() {
            @Override
            public IInterface toInterface(final IBinder binder) {
                return new IInterface() {
                    @Override
                    public IBinder asBinder() {
                        return binder;
                    }
                };
            }
        });
        return service == null ? null : service.asBinder();
    }
}
