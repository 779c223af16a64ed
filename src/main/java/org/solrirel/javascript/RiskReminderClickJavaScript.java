package org.solrirel.javascript;

import android.webkit.JavascriptInterface;

import org.solrirel.litebrowser.xal.AlexStatisticLogger;

public class RiskReminderClickJavaScript {

    /**
     * Callable from page scripts; each call logs one click event carrying the page-supplied data.
     */
    @JavascriptInterface
    public void count(String data){
        AlexStatisticLogger.statisticClickTextEvent("risk_reminder_details", "risk_reminder_list",data);
    }

}
