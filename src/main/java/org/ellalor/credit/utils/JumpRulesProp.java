/*
 * Lazily loaded singleton over the properties file credit_jump_rules.prop, mapping task ids to
 * activity class names for JumpHelper.startTask. The instance is built from the application
 * context, and reload swaps in a freshly read one.
 */
package org.ellalor.credit.utils;

import android.content.Context;

import org.obvabex.common.env.PropFileImpl;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.NotProguard;

public class JumpRulesProp extends PropFileImpl {
    private static volatile JumpRulesProp mGlobalProp;
    @NotProguard
    public static final String PROP_FILE = "credit_jump_rules.prop";
    private static final String TAG = "JumpRulesProp";

    @NotProguard
    public static JumpRulesProp getInstance(Context context) {
        // Double-checked locking; the field is volatile so other threads see a fully built
        // instance once it is assigned.
        if (mGlobalProp == null) {
            synchronized (JumpRulesProp.class) {
                if (mGlobalProp == null) {
                    mGlobalProp = new JumpRulesProp(context.getApplicationContext(),
                            AccountSDK.isV5Prop());
                }
            }
        }
        return mGlobalProp;
    }

    public JumpRulesProp(Context context, boolean isDebug) {
        super(context, PROP_FILE, null, isDebug);
    }

    /**
     * Task ids are stored as string keys, so id 7 reads the entry "7".
     */
    public String get(int id) {
        return get(String.valueOf(id));
    }

    /**
     * Replaces the shared instance so the next getInstance call sees the file's current contents;
     * callers that already hold the old instance keep reading its values.
     */
    @NotProguard
    public static void reload(Context context) {
        synchronized (JumpRulesProp.class) {
            mGlobalProp = new JumpRulesProp(context.getApplicationContext(),
                    AccountSDK.isV5Prop());
        }
    }
}
