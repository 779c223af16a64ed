/*
 * Receives the actions a page asks for, each together with a Context: login, logout, play, opening
 * and closing pages, and showing ads. openPage accepts a null component and null metadata.
 */
package org.ellalor.credit.game;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

public interface JSCallAndroidListener {

    void login(Context context);

    void logout(Context context);

    void play(Context context);

    void openPage(Context context, @Nullable ComponentName component,@Nullable Bundle metaData);

    void closePage(Context context);

    void showAD(Context context, String id, String adParams);
}
