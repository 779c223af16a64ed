package app.locker.message;

import android.content.Intent;

/**
 * A missed call (type 1) or an unread message (type 2) shown on the locker, with the intent that
 * answers it.
 */
public class CallMessageInfo {
    public String key;
    public long time;
    public String contactName;
    public String title;
    public Intent intent;
    public int type;
}
