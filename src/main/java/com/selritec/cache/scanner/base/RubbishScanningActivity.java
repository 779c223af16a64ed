package com.selritec.cache.scanner.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.util.FileSizeFormatter;
import com.selritec.cache.scanner.CacheScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk scan: adds up the caches of the installed apps on the shared storage; the button
 * cleans them all.
 */
public class RubbishScanningActivity extends Activity implements View.OnClickListener {
    private final List<String> packages = new ArrayList<>();
    private TextView sizeView;

    public static void start(Context context) {
        Intent intent = new Intent(context, RubbishScanningActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        sizeView = new TextView(this);
        Button clean = new Button(this);
        clean.setText(android.R.string.ok);
        clean.setOnClickListener(this);
        content.addView(sizeView);
        content.addView(clean);
        setContentView(content);
        long total = 0L;
        for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
            CacheScanner.PackageSizeInfo info = CacheScanner.findPackageSize(app.packageName);
            if (info != null) {
                packages.add(app.packageName);
                total += info.cacheSize;
            }
        }
        sizeView.setText(FileSizeFormatter.format(total));
    }

    @Override
    public void onClick(View v) {
        for (String packageName : packages) {
            CacheScanner.clean(packageName);
        }
        finish();
    }
}
