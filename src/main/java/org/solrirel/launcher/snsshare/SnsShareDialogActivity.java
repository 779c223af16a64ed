package org.solrirel.launcher.snsshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;

/**
 * Bottom-anchored dialog listing share targets, followed by a final "more" item that opens the
 * system share chooser.
 */
@SuppressWarnings("unused")
public class SnsShareDialogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final boolean DEBUG = false;

    public static final String EXTRA_SNS_MESSAGE = "extra_sns_message";
    public static final String EXTRA_SNS_SUBJECT = "extra_sns_subject";
    public static final String EXTRA_URI = "extra_uri";
    public static final String EXTRA_FROM = "extra_from";
    public static final int FROM_HOME = 0;
    public static final int FROM_TAB = 1;
    public static final String EXTRA_WEB_URL = "extra_web_url";

    private Uri shareUri;
    private String shareMessage;
    private String shareSubject;
    private List<ResolveInfo> shareApps;
    private GridView gridView;
    private AppAdapter adapter;
    private int itemCount;
    private Context appContext;
    private LayoutInflater inflater;
    private TextView cancelButton;
    private String uriString;
    private int fromSource;
    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycleManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_sns_share_dialog);

        lifeCycleManager = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if(lifeCycleManager != null){
            // Registers with the host callback using the class name and class hash; onDestroy
            // unregisters with the same pair.
            lifeCycleManager.registerOnline(SnsShareDialogActivity.class.getSimpleName(),SnsShareDialogActivity.class.hashCode());
        }

        // Full width and content height at the bottom of the screen, so the activity looks like a
        // bottom sheet.
        Window window = getWindow();
        window.setWindowAnimations(R.style.lite_dialog_activity_translate_anim);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        shareMessage = intent.getStringExtra(EXTRA_SNS_MESSAGE);
        shareSubject = intent.getStringExtra(EXTRA_SNS_SUBJECT);
        String uri = intent.getStringExtra(EXTRA_URI);
        // A missing EXTRA_FROM counts as FROM_TAB.
        fromSource = intent.getIntExtra(EXTRA_FROM, FROM_TAB);
        // Without EXTRA_URI, shareUri stays null and only text is shared.
        if (uri != null) {
            this.uriString = uri;
            shareUri = Uri.parse(uri);
        }

        appContext = getApplicationContext();
        inflater = LayoutInflater.from(appContext);
        gridView = (GridView) findViewById(R.id.gridView);
        shareApps = SnsShareHelper.getShareAppList(appContext, false);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        // A null list means no app handles a text send intent; the dialog closes without sharing.
        if (shareApps == null) {
            finish();
        } else {
            // After filtering, the list can hold zero or one target; a picker is then pointless,
            // so the system chooser is used instead.
            if (shareApps.size() < 2) {
                finish();
                SnsShareHelper.shareBySystem(appContext, shareMessage, shareSubject, shareUri);
            } else {
                // One extra slot holds the "more" item, e.g. 4 apps give 5 items with "more" at
                // position 4.
                itemCount = shareApps.size() + 1;
                adapter = new AppAdapter();
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is fetched again because init may have replaced it since onCreate.
        lifeCycleManager = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if(lifeCycleManager != null){
            lifeCycleManager.unregisterOnline(SnsShareDialogActivity.class.getSimpleName(),SnsShareDialogActivity.class.hashCode(),getPackageName());
        }
    }

    private final class AppAdapter extends BaseAdapter {

        @Override
        public Object getItem(int i) {
            // Returns null for the "more" slot, whose index lies past the end of the list.
            if (shareApps == null || shareApps.size() <= i) {
                return null;
            }
            return shareApps.get(i);
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.lite_sns_share_dialog_item, parent, false);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                viewHolder.label = (TextView) convertView.findViewById(R.id.app_label);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // the last item opens the system share chooser
            if (i == itemCount - 1) {
                viewHolder.label.setText(R.string.app_plus__more);
                viewHolder.icon.setImageResource(R.drawable.share_more);
                viewHolder.icon.setBackgroundResource(0);
                // 0x80444444 is ARGB: alpha 0x80 over grey 0x44, multiplied into the icon to dim
                // it.
                viewHolder.icon.setColorFilter(0x80444444, PorterDuff.Mode.MULTIPLY);
            } else {
                ResolveInfo resolveInfo = shareApps.get(i);
                Drawable icon = resolveInfo.loadIcon(appContext.getPackageManager());
                viewHolder.icon.setImageDrawable(icon);
                viewHolder.icon.setBackgroundResource(0);
                CharSequence label = resolveInfo.loadLabel(appContext.getPackageManager());
                viewHolder.label.setText(label);
            }
            return convertView;
        }
    }

    static final class ViewHolder {
        ImageView icon;
        TextView label;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (shareApps != null) {
            // The last position is the "more" item and goes to the system chooser.
            if (position == itemCount - 1) {
                SnsShareHelper.shareBySystem(appContext, shareMessage, shareSubject, shareUri);
            } else {
                // An exception while sharing is swallowed so the dialog still closes.
                try {
                    ResolveInfo resolveInfo = shareApps.get(position);
                    String packageName = resolveInfo.activityInfo.packageName;
                    SnsShareHelper.share(appContext, packageName, shareMessage, shareSubject, shareUri);
                } catch (Exception e) {
                }
            }
            // Any item tap closes the dialog, whether or not sharing started.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.cancel_btn) {
            finish();
        }
    }

}
