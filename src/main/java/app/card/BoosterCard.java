package app.card;

import android.content.Context;

import com.sword.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

import app.model.CardEntry;

/**
 * The lock screen's boost card: the apps a process scan found running, their count and the
 * card's texts.
 */
public class BoosterCard extends CardEntry {
    public final Context context;
    public boolean showSearch;
    public int count;
    public int iconRes;
    public String title;
    public String subtitle;
    public final List<ProcessRunningInfo> apps = new ArrayList<>();

    public BoosterCard(Context context) {
        super(18);
        this.context = context;
    }

    public void setApps(List<ProcessRunningInfo> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
    }
}
