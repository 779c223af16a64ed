package com.selritec.cache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.util.FileSizeFormatter;
import com.selritec.cache.scanner.CacheScanner;

/**
 * One app's cleaner (WhatsApp, Facebook ...): its cache size and a button that cleans it. The
 * caller hears back on request code 100.
 */
public class AppCleanActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_PACKAGE = "extra_package";
    private String packageName;
    private TextView sizeView;

    public static void start(Activity activity, String packageName) {
        Intent intent = new Intent(activity, AppCleanActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        sizeView = new TextView(this);
        Button clean = new Button(this);
        clean.setText(android.R.string.ok);
        clean.setOnClickListener(this);
        content.addView(sizeView);
        content.addView(clean);
        setContentView(content);
        CacheScanner.PackageSizeInfo info = CacheScanner.findPackageSize(packageName);
        sizeView.setText(FileSizeFormatter.format(info == null ? 0L : info.cacheSize));
    }

    @Override
    public void onClick(View v) {
        long freed = CacheScanner.clean(packageName);
        sizeView.setText(FileSizeFormatter.format(0L));
        setResult(RESULT_OK, new Intent().putExtra("freed", freed));
        finish();
    }
}
