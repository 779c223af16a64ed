package com.lormetor.uninstall.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.lormetor.uninstall.R;
import com.lormetor.uninstall.a.AdConfig;
import com.lormetor.uninstall.b.AdLoadedEvent;
import com.lormetor.uninstall.b.CleanDoneEvent;
import com.lormetor.uninstall.ui.a.CleanResultDialog;
import com.lormetor.uninstall.ui.a.CleaningDialog;
import com.lormetor.uninstall.ui.widget.VacuumView;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.bridevo.sharedpref.SharedPref;

/**
 * Shows the cleanup prompt for a package. After the user acts, it shows the cleaning dialog for
 * the configured lasting time, then the result and a cached ad.
 */
public class CleanActivity extends Activity {
    private String sizeText;
    List<String> cleanedPackages;
    String packageName;
    boolean cleaning;
    CleaningDialog cleaningDialog;
    private CleanResultDialog resultDialog;
    private BroadcastReceiver closeReceiver;
    DialogInterface.OnCancelListener cancelListener;
    View.OnClickListener closeClickListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it, this activity keeps receiving events
        // after it is destroyed.
        EventBus.getDefault().unregister(this);

        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }

        // Listeners are detached before dismiss so the dialogs no longer call back into this
        // finished activity.
        if (resultDialog != null) {
            resultDialog.setOnCancelListener(null);
            resultDialog.actionListener = null;
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (cleaningDialog != null) {
            cleaningDialog.setOnCancelListener(null);
            cleaningDialog.closeListener = null;
            cleaningDialog.dismiss();
            cleaningDialog = null;
        }
    }

    /**
     * Delivered on the main thread, although CleanDelayThread posts it from a background thread.
     * Clearing the cleaning flag lets adLoaded show the ad if it arrives later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCleaned(CleanDoneEvent event) {
        cleaning = false;
        if (cleaningDialog != null) {
            CleaningDialog dialog = cleaningDialog;
            String clearSize = sizeText;
            VacuumView vacuumView = dialog.vacuumView;
            if (vacuumView.runner != null) {
                vacuumView.runner.stop();
            }

            // All four animations run together for 600 ms. The vacuum view turns 0 to 180 degrees
            // and fades out, while the result view turns 180 to 0 and fades in.
            ObjectAnimator animator11 = ObjectAnimator.ofFloat(dialog.vacuumView, "rotationX", new float[]{0F, 180F});
            ObjectAnimator animator12 = ObjectAnimator.ofFloat(dialog.vacuumView, "alpha", new float[]{1F, 0F});
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(dialog.resultView, "rotationX", new float[]{180F, 0F});
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(dialog.resultView, "alpha", new float[]{0F, 1F});

            animator11.setDuration(600);
            animator12.setDuration(600);
            animator2.setDuration(600);
            animator3.setDuration(600);
            animator11.start();
            animator12.start();
            animator2.start();
            animator3.start();

            dialog.resultContainer.setVisibility(View.VISIBLE);

            String sizeHtml = "<font color='#5CBFF9'>" + clearSize + "</font>";
            dialog.remindText.setText(Html.fromHtml(String.format(dialog.getContext().getString(R.string.uninstall_cleaner_content_remind_cleaned), sizeHtml)));

            cleaningDialog.showAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adLoaded(AdLoadedEvent event) {
        // The ad is shown only once cleaning has finished. If it loads earlier, onCleaned shows it
        // instead.
        if (!cleaning && cleaningDialog != null && cleaningDialog.isShowing()) {
            cleaningDialog.showAd();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        if (getIntent() != null) {
            packageName = getIntent().getStringExtra("package_name");
        }

        closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        };

        // Deferred until after onCreate returns, so the dialog is shown once the window is set up.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                if (!TextUtils.isEmpty(packageName)) {
                    // The stored entry has the form "package:bytes". An unparsable size counts as
                    // 0.
                    String extras = SharedPref.getString(CleanActivity.this, "uninstall_clean_prefs", String.valueOf(packageName.hashCode()), "");
                    if (!TextUtils.isEmpty(extras)) {
                        String[] parts = extras.split(":");
                        String packageName = parts[0];
                        try {
                            size = Long.parseLong(parts[1]);
                        } catch (NumberFormatException e) {
                            size = 0;
                        }
                        if (cleanedPackages == null) {
                            cleanedPackages = new ArrayList<>();
                        }
                        cleanedPackages.add(packageName);
                    }
                }
                if (size == 0) {
                    size = (long) (Math.random() * 0x100000);
                }

                // Units step by 1024 and the result is rounded up to two decimals. For example,
                // 1536 bytes gives "1.5 KB" and 1049 bytes gives "1.03 KB". The default locale
                // sets the decimal separator.
                if (size < 1024) {
                    sizeText = size + " B";
                } else {
                    NumberFormat formatter = NumberFormat.getNumberInstance();
                    formatter.setMaximumFractionDigits(2);
                    formatter.setRoundingMode(RoundingMode.UP);
                    if (size < 0x100000) {
                        sizeText = formatter.format(size / 1024D) + " KB";
                    } else if (size < 0x40000000) {
                        sizeText = formatter.format(size / 1024D / 1024D) + " MB";
                    } else {
                        sizeText = formatter.format(size / 1024D / 1024D / 1024D) + " GB";
                    }
                }

                if (!isFinishing()) {
                    if (resultDialog == null) {
                        resultDialog = new CleanResultDialog(CleanActivity.this);
                        resultDialog.setCanceledOnTouchOutside(AdConfig.getInstance(getApplicationContext()).isSpaceClickEnabled());
                        resultDialog.setOnCancelListener(cancelListener);
                        resultDialog.closeListener = closeClickListener;
                        resultDialog.actionListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag ignores repeated taps, so only one CleanDelayThread
                                // runs until CleanDoneEvent arrives.
                                if (!cleaning) {
                                    cleaning = true;
                                    if (!isFinishing()) {
                                        // 等待对话框加载数据
                                        if (cleaningDialog == null) {
                                            cleaningDialog = new CleaningDialog(CleanActivity.this);
                                            cleaningDialog.setCanceledOnTouchOutside(AdConfig.getInstance(getApplicationContext()).isSpaceClickEnabled());
                                            cleaningDialog.setOnCancelListener(cancelListener);
                                            cleaningDialog.closeListener = closeClickListener;
                                        }
                                        // If show fails, the thread still starts, so
                                        // CleanDoneEvent is still posted.
                                        try {
                                            cleaningDialog.show();
                                        } catch (Throwable e) {
                                            // Ignore
                                        }
                                    }
                                    // cleanedPackages stays null when no stored entry was found.
                                    CleanDelayThread t = new CleanDelayThread(getApplicationContext(), packageName, cleanedPackages);
                                    t.start();
                                }
                            }
                        };
                    }
                    try {
                        resultDialog.show();
                        CleanResultDialog dialog = resultDialog;
                        String sizeHtml = "<font color='#E96F7A'><big>" + sizeText + "</big></font>";
                        dialog.contentText.setText(Html.fromHtml(String.format(dialog.getContext().getString(R.string.uninstall_cleaner_content_remind), sizeHtml)));
                    } catch (Throwable e) {
                        // Ignore
                    }
                }

                // Finishes the activity when the system asks to close dialogs, for example when
                // Home is pressed. The receiver is unregistered in onDestroy.
                closeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                            finish();
                        }
                    }
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }
            }
        });

        sendBroadcast(new Intent("scene.tool.POPUP_DELAYED"));
    }

    /**
     * The new-task flag lets a non-activity context start this screen. A null context is ignored.
     */
    public static void start2(Context context, String packageName) {
        if (context != null) {
            Intent intent = new Intent(context, CleanActivity.class);
            intent.putExtra("package_name", packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Background step. It removes the stored entry so the same package is not prompted again, then
     * waits for the lasting time.
     */
    private static final class CleanDelayThread extends Thread {
        private Context context;
        private List<String> cleanedList;
        private String packageName;

        CleanDelayThread(Context context, String packageName, List<String> cleanedList) {
            this.context = context.getApplicationContext();
            this.packageName = packageName;
            this.cleanedList = cleanedList;
        }

        @Override
        public void run() {
            super.run();

            try {
                if (context != null && !TextUtils.isEmpty(packageName)) {
                    SharedPref.remove(context, "uninstall_clean_prefs", String.valueOf(packageName.hashCode()));
                }

                long dur = AdConfig.getInstance(context).getLastingTime();
                Thread.sleep(dur);
            } catch (Exception e) {
                // Ignore
            } finally {
                // Posted in finally, so the dialog always moves to the result even if reading the
                // config or sleeping fails.
                EventBus.getDefault().post(new CleanDoneEvent());
            }
        }
    }
}
