/*
 * Draws and checks a lock pattern for the privacy box, and either sets a new pattern or unlocks
 * against the stored one, depending on the KEY_PATTERN_SET_TYPE intent extra. handleIntent picks
 * the mode. showSetPatternMode runs a two-entry confirm flow that hands off to the
 * security-question screen. initUnlockMode compares the drawn pattern with the MD5 value from
 * SharedPrefInstance. finishAfterVerify then unlocks, moves on to a new pattern, or goes to
 * settings after a deletion. Both modes install their own listener on the same lock view and share
 * the confirming and firstPattern fields. Leaving through back goes through finishPatternFlow,
 * which also closes other privacy activities collected by PrivacyActivityCollector.
 */
package org.solrirel.litebrowser.password.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.obvabex.common.utils.ConvertUtil;
import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.password.ui.widget.SuperBrowserLockView;
import org.solrirel.litebrowser.password.utils.PrivacyActivityCollector;
import org.solrirel.litebrowser.settings.SettingActivity;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.litebrowser.widgets.TitleBar;

public class PatternActivity extends Activity {
    protected Context mContext;

    private TitleBar titelbar;

    /**
     * Intent extra that selects the mode; when it is absent the value is PATTERN_SET_TYPE_NULL.
     */
    public static final String KEY_PATTERN_SET_TYPE = "key_pattern_set_type";

    public static final int PATTERN_SET_TYPE_INIT = 1; //初次设置密码时传入的值

    /**
     * Goes straight to setting a new pattern; backing out of it marks the box unlocked.
     */
    public static final int PATTERN_SET_TYPE_MODIFY = 2;

    /**
     * Handled like the NULL type: set a pattern on the first visit to the privacy box, otherwise
     * unlock.
     */
    public static final int PATTERN_SET_TYPE_ANSWER_CHANGE = 6;

    /**
     * Plain unlock against the stored pattern.
     */
    public static final int PATTERN_SET_TYPE_UNLOCK = 3;

    /**
     * After the pattern is verified, clears the stored pattern, marks the box as not yet set up
     * and locked, and opens settings.
     */
    public static final int PATTERN_SET_TYPE_DELETE = 4;

    public static final int PATTERN_SET_TYPE_CHANGE = 5; // 修改密码

    /**
     * Used when no type is given, such as the launch from PrivacyBaseActivity.onStart.
     */
    public static final int PATTERN_SET_TYPE_NULL = -1;

    public static final String KEY_SHOULD_DESTROY_AUTO = "key_should_destroy_auto";

    //记录设置密码第一步的密码
    private String firstPattern;

    SuperBrowserLockView lockView;
    private TextView noticeView;
    private TextView passwordTitleView; // 密码title
    private TextView findPatternView;

    /**
     * False while waiting for the first entry in set mode, and true while waiting for the repeat
     * entry that must equal firstPattern.
     */
    private boolean confirming; // 第一次确认密码标志

    /**
     * Re-read from the intent in handleIntent and initUnlockMode; the unlock listener branches on
     * it.
     */
    private int setType;

    /**
     * Static, so the confirmed pattern remains reachable after this activity finishes right after
     * launching the question screen.
     */
    public static String mTempPatternStr; //设置密码过程中暂存的密码

    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_layout);
        mContext = this;
        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle != null) {
            lifeCycle.registerOnline(PatternActivity.class.getSimpleName(), PatternActivity.class.hashCode());
        }

        titelbar = (TitleBar) findViewById(R.id.titelbar);

        ((TextView) findViewById(R.id.title)).setTextColor(0xFFFFFFFF);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button takes the same exit path as the system back key.
                finishPatternFlow();
            }
        });

        //设置锁屏控件属性
        lockView = (SuperBrowserLockView) findViewById(R.id.lock_view);

        noticeView = (TextView) findViewById(R.id.notice_textview);

        passwordTitleView = (TextView) findViewById(R.id.password_title_text);

        findPatternView = (TextView) findViewById(R.id.find_pattern_textview);

        // Recovery link used in unlock mode; showSetPatternMode replaces this listener, and
        // initUnlockMode does not restore it.
        findPatternView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockView.clearPattern();
                // Recovery needs a saved security answer; without one the user only gets a toast
                // asking them to set a question.
                if (TextUtils.isEmpty(SharedPrefInstance.getInstance(mContext).retrievePrivacyAnswer())) {
                    String toastStr = getResources().getString(R.string.privacy_set_privacy_question) + " >.< ";
                    UIUtils.showToast(mContext, toastStr, Toast.LENGTH_SHORT);

                } else {
                    //去找回密码界面
                    Intent intent = new Intent(PatternActivity.this, PrivacyQuestionSetActivity.class);
                    // Open type 2 asks the question screen for recovery; the lock-check flag stops
                    // that PrivacyBaseActivity from opening this lock screen again.
                    intent.putExtra("key_open_type", 2);
                    intent.putExtra(PrivacyBaseActivity.SHOULD_CHECK_LOCK_STATE, false);
                    startActivity(intent);
                }
            }
        });
        //初始化密码为""
        confirming = false;
        // Both set-mode fields start cleared, so the first drawn pattern is taken as the first
        // entry.
        firstPattern = "";
        lockView.setTactileFeedbackEnabled(false);

        // Mode selection runs after all views exist, because both modes write to them.
        handleIntent(getIntent());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle != null) {
            lifeCycle.unregisterOnline(PatternActivity.class.getSimpleName(), PatternActivity.class.hashCode(), getPackageName());
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes this activity; finishPatternFlow still closes the
        // related privacy screens.
        super.onBackPressed();
        finishPatternFlow();
    }

    /**
     * Decides from the launching intent's type which privacy screens to close: MODIFY only marks
     * the box unlocked, the manage-related types (CHANGE, DELETE, ANSWER_CHANGE) call
     * finishAllPrivacyToManageActivities, and every other type closes all collected privacy
     * activities.
     */
    final void finishPatternFlow() {
        int type = getIntent().getIntExtra(KEY_PATTERN_SET_TYPE, PATTERN_SET_TYPE_NULL);
        if (type == PATTERN_SET_TYPE_MODIFY) {
            SharedPrefInstance.getInstance(mContext).saveIsPrivacyBoxLocked(false);
        } else if (type == PATTERN_SET_TYPE_CHANGE
                || type == PATTERN_SET_TYPE_DELETE
                || type == PATTERN_SET_TYPE_ANSWER_CHANGE) {
            PrivacyActivityCollector.finishAllPrivacyToManageActivities();
        } else {
            PrivacyActivityCollector.finishAllPrivacyActivities();
        }
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the new request, because finishPatternFlow and
        // initUnlockMode read the type from it.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Example: type 5 (CHANGE) matches the first if and enters unlock mode, then matches none of
     * the later branches. Type -1 with the first-open flag set enters set mode. Any unknown type
     * leaves the screen unconfigured.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        setType = intent.getIntExtra(KEY_PATTERN_SET_TYPE, PATTERN_SET_TYPE_NULL);
        if (setType == PATTERN_SET_TYPE_CHANGE) {
            initUnlockMode(intent);
        }
        if (setType == PATTERN_SET_TYPE_DELETE) {
            initUnlockMode(intent);
        } else if (setType == PATTERN_SET_TYPE_NULL || setType == PATTERN_SET_TYPE_ANSWER_CHANGE) {
            //已经设置过密码时进入密码输入界面，否则进入密码设置流程
            boolean isFirstOpenPrivacyBox = SharedPrefInstance.getInstance(mContext).retrieveIsFirstOpenPrivacyBox();
            if (isFirstOpenPrivacyBox) {
                showSetPatternMode();
            } else {
                initUnlockMode(intent);
            }
        } else if (PATTERN_SET_TYPE_INIT == setType || PATTERN_SET_TYPE_MODIFY == setType) {
            showSetPatternMode();
        } else if (PATTERN_SET_TYPE_UNLOCK == setType) {
            initUnlockMode(intent);
        }
    }


    /**
     * Resets the screen to its first-entry state and installs the set-mode listener; it runs again
     * when the reset link is tapped and after a CHANGE verification.
     */
    private void showSetPatternMode() {
        titelbar.setTitle(getString(R.string.pattern_activity_set_label));
        findPatternView.setText(R.string.password_bottom_text);
        // In set mode the bottom link restarts entry by clearing confirming and reinstalling this
        // mode.
        findPatternView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirming = false;
                showSetPatternMode();
            }
        });

        passwordTitleView.setText(getString(R.string.password_title_2));
        noticeView.setText(getString(R.string.lockview_set_pattern));

        //设为监听
        lockView.setOnPatternListener(new SuperBrowserLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<SuperBrowserLockView.Cell> pattern, String SimplePattern) {
                // SimplePattern length is the size limit: a string shorter than 4 is rejected and
                // confirming is left unchanged, so the user retries the same step.
                if (SimplePattern.length() < 4) {
                    noticeView.setText(getString(R.string.lockview_set_pattern_invalid));
                    showWrongState();
                    clearPatternDelayed();
                } else {
                    // The first valid entry is only remembered; nothing is saved until the repeat
                    // matches.
                    if (!confirming) {
                        firstPattern = SimplePattern;
                        showCorrectState();
                        confirming = true;
                        noticeView.setText(null);
                        passwordTitleView.setText(R.string.password_title_1);
                        titelbar.setTitle(getString(R.string.pattern_activity_lock_label));
                    } else {
                        if (SimplePattern.equals(firstPattern)) {
                            showCorrectState();
                            // A matching repeat keeps the pattern in mTempPatternStr and starts
                            // the security-question step with open type 5.
                            mTempPatternStr = SimplePattern;
                            //start the second step 设置安全问题
                            Intent intent = new Intent(mContext, PrivacyQuestionSetActivity.class);
                            intent.putExtra("key_open_type", 5);
                            startActivity(intent);

                            // With both flags false this marks the box unlocked and finishes,
                            // leaving the question screen on top.
                            finishAfterVerify(false, false);
                        } else {
                            // A mismatched repeat keeps confirming true, so the next entry is
                            // compared with the same firstPattern.
                            showWrongState();
                            noticeView.setText(getString(R.string.lockview_pattern_error));
                        }
                    }
                }
            }
        });
    }

    /**
     * Installs the unlock listener; setType is read again here so the listener branches on the
     * intent that opened this mode.
     */
    public void initUnlockMode(Intent intent) {
        setType = intent.getIntExtra(KEY_PATTERN_SET_TYPE, PATTERN_SET_TYPE_NULL);
        setTitle(getString(R.string.pattern_activity_lock_label));
        findPatternView.setVisibility(View.VISIBLE);

        noticeView.setText(getString(R.string.lockview_title_unlock));
        titelbar.setTitle(getString(R.string.pattern_activity_lock_label));
        //设为监听
        lockView.setOnPatternListener(new SuperBrowserLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<SuperBrowserLockView.Cell> pattern, String SimplePattern) {
                // Stored value from SharedPrefInstance; the first branch below treats it as the
                // MD5 of the drawn pattern's string.
                String mPattern = SharedPrefInstance.getInstance(mContext).getPrivacySitePattern();
                // In the DELETE case a match writes three preferences before the success toast and
                // the jump to settings.
                if (ConvertUtil.getMD5(SimplePattern).equals(mPattern)) {
                    if (setType == PATTERN_SET_TYPE_DELETE) {
                        //删除密码
                        SharedPrefInstance.getInstance(mContext).saveIsFirstOpenPrivacyBox(true);
                        SharedPrefInstance.getInstance(mContext).clearPattern();
                        SharedPrefInstance.getInstance(mContext).saveIsPrivacyBoxLocked(true);
                        String delToast = getString(R.string.delete_password_success);
                        UIUtils.showToast(mContext, delToast, Toast.LENGTH_SHORT);
                        finishAfterVerify(false, true);
                    } else if (setType == PATTERN_SET_TYPE_CHANGE) {
                        finishAfterVerify(true, false);
                    } else {
                        finishAfterVerify(false, false);
                    }
                } else if (ConvertUtil.getMD5(SimplePattern).equals(ConvertUtil.getMD5(mPattern))) {
                    if (setType == PATTERN_SET_TYPE_DELETE) {
                        //删除密码
                        SharedPrefInstance.getInstance(mContext).saveIsFirstOpenPrivacyBox(true);
                        SharedPrefInstance.getInstance(mContext).clearPattern();
                        SharedPrefInstance.getInstance(mContext).saveIsPrivacyBoxLocked(true);
                        finishAfterVerify(false, true);
                    } else if (setType == PATTERN_SET_TYPE_CHANGE) {
                        finishAfterVerify(true, false);
                    } else {
                        finishAfterVerify(false, false);
                    }
                    // finishAfterVerify only queues finish(), so this write still runs; it passes
                    // the value that was read, unchanged, to setPrivacySitePattern for every type
                    // except DELETE.
                    if (setType != PATTERN_SET_TYPE_DELETE) {
                        SharedPrefInstance.getInstance(mContext).setPrivacySitePattern(mPattern);
                    }
                } else {
                    showWrongState();
                    noticeView.setText(getString(R.string.lockview_pattern_error));
                }
            }
        });
    }

    /**
     * isModify takes priority over isDelete; callers pass at most one of them as true.
     */
    private void finishAfterVerify(boolean isModify, boolean isDelete) {
        if (isModify) {
            // For a pattern change the screen stays open and is reused in set mode after marking
            // the box unlocked.
            SharedPrefInstance.getInstance(mContext).saveIsPrivacyBoxLocked(false);
            showCorrectState();
            showSetPatternMode();
        } else {
            if (isDelete) {
                // After a deletion settings is opened without finishing this activity.
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
            } else {
                //重置解锁状态
                SharedPrefInstance.getInstance(mContext).saveIsPrivacyBoxLocked(false);
                // The default outcome for unlock, first-time set and answer change: mark the box
                // unlocked and close.
                finish();
            }
        }
    }

    private void showCorrectState() {
        lockView.setDisplayMode(SuperBrowserLockView.DisplayMode.Correct);
        clearPatternDelayed();
    }

    private void showWrongState() {
        lockView.setDisplayMode(SuperBrowserLockView.DisplayMode.Wrong);
        clearPatternDelayed();
    }

    /**
     * The Handler is created on the UI thread, so the lock view is cleared there 500 ms later,
     * which leaves the correct or wrong display visible briefly.
     */
    private void clearPatternDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lockView.clearPattern();
            }
        }, 500);
    }
}
