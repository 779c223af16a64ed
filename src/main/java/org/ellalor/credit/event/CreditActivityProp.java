/*
 * Holds the settings of credit_event.prop as one process-wide PropFileImpl built with the
 * application context. getInstance creates it lazily on first use, and reload replaces it with a
 * newly constructed instance.
 */
package org.ellalor.credit.event;

import android.content.Context;

import org.obvabex.common.env.PropFileImpl;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.NotProguard;

public class CreditActivityProp extends PropFileImpl {
    @NotProguard
    public static final String PROP_FILE = "credit_event.prop";
    private static volatile CreditActivityProp instance;

    @NotProguard
    public static CreditActivityProp getInstance(Context context) {
        // Double-checked locking: because the field is volatile, the unlocked first check sees
        // either null or a fully built instance.
        if (instance == null) {
            synchronized (CreditActivityProp.class) {
                if (instance == null) {
                    instance = new CreditActivityProp(context.getApplicationContext(), AccountSDK.isV5Prop());
                }
            }
        }
        return instance;
    }

    @NotProguard
    public static void reload(Context context) {
        synchronized (CreditActivityProp.class) {
            // Replaces the instance without checking it, and callers that already hold the old
            // object keep using it.
            instance = new CreditActivityProp(context.getApplicationContext(), AccountSDK.isV5Prop());
        }
    }

    public CreditActivityProp(Context context, boolean v5) {
        super(context, PROP_FILE, null, v5);
    }

}
