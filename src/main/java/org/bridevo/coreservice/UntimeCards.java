package org.bridevo.coreservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands binders out across processes. Each process registers its BinderProviders; this provider,
 * declared in the manifest under "&lt;package&gt;.coreservice", lives in one process and answers
 * getService from every process with the binder its providers give for the name.
 */
public class UntimeCards extends ContentProvider {

    public interface BinderProvider {
        IBinder getBinder(Context context, String serviceName);
    }

    public interface InterfaceConverter {
        IInterface toInterface(IBinder binder);
    }

    private static final String METHOD_GET_SERVICE = "get_service";
    private static final String KEY_BINDER = "binder";

    private static final List<BinderProvider> binderProviders = new CopyOnWriteArrayList<>();

    public static void addBinderProvider(BinderProvider provider) {
        if (!binderProviders.contains(provider)) {
            binderProviders.add(provider);
        }
    }

    /**
     * The service of that name from the process that serves it, or null when none gives it or
     * that process can't be reached.
     */
    public static IInterface getService(Context context, String serviceName, InterfaceConverter converter) {
        try {
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".coreservice");
            Bundle result = context.getContentResolver().call(uri, METHOD_GET_SERVICE, serviceName, null);
            IBinder binder = result == null ? null : result.getBinder(KEY_BINDER);
            return binder == null ? null : converter.toInterface(binder);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_GET_SERVICE.equals(method)) {
            return null;
        }
        for (BinderProvider provider : binderProviders) {
            IBinder binder = provider.getBinder(getContext(), arg);
            if (binder != null) {
                Bundle result = new Bundle();
                result.putBinder(KEY_BINDER, binder);
                return result;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
