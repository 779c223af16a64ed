package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;

/** Opens the app's home screen from outside its activities (the cleaner's feature cards). */
public final class UiLauncher {

    public static void launch(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
