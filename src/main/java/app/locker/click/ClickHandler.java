package app.locker.click;

import android.view.View;

import org.lib.alexcommonproxy.ProxyAlexLogger;

/**
 * A click on a guide card outside its buttons: the card stays, the click is reported.
 */
public final class ClickHandler {

    public static void handleClick(View view) {
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "card_body", String.valueOf(view.getId()));
    }
}
