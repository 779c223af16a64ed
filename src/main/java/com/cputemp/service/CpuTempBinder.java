package com.cputemp.service;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The binder served under "cpu_temp": transaction 1 answers the CPU temperature in degrees Celsius
 * read from the first thermal zone that gives one, or -1 when none does.
 */
public final class CpuTempBinder extends Binder {
    public static final String DESCRIPTOR = "com.cputemp.service.ICpuTemp";
    private static CpuTempBinder binder;

    private CpuTempBinder() {
        attachInterface(null, DESCRIPTOR);
    }

    public static synchronized IBinder getBinder(Context context) {
        if (binder == null) {
            binder = new CpuTempBinder();
        }
        return binder;
    }

    static float readTemperature(File thermalDir) {
        File[] zones = thermalDir.listFiles();
        if (zones == null) {
            return -1;
        }
        for (File zone : zones) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")));
                try {
                    float value = Float.parseFloat(reader.readLine().trim());
                    // Most kernels report millidegrees.
                    return value > 1000 ? value / 1000 : value;
                } finally {
                    reader.close();
                }
            } catch (Exception ignore) {}
        }
        return -1;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeFloat(readTemperature(new File("/sys/class/thermal")));
        return true;
    }
}
