/*
 * Lets the user set or check a privacy answer: a month and day picked from a date picker, stored
 * as an MD5 hash in shared preferences. The intent's open type picks the mode. Type 3 saves the
 * answer and also opens the pattern screen, type 5 saves it during first-time setup along with the
 * pattern held in PatternActivity.mTempPatternStr, and type 2 checks the pick against the saved
 * answer before opening pattern setup. handleIntent has to run before the views and the picker are
 * set up, because both read openType. Leaving type-5 setup by the back button or back key resets
 * the first-open flag, clears the pattern and locks the box.
 */
package org.solrirel.litebrowser.password.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.obvabex.common.utils.ConvertUtil;
import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.password.ui.widget.CustomDatePicker;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.StatusUtils;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.litebrowser.widgets.TitleBar;

public class PrivacyQuestionSetActivity extends PrivacyBaseActivity {

    /**
     * Intent extra read by handleIntent and by both back handlers; a missing extra yields
     * OPEN_TYPE_NULL.
     */
    public static final String KEY_OPEN_TYPE = "key_open_type";
    public static final int OPEN_TYPE_NULL = -1;
    public static final int OPEN_TYPE_SET_QUESTION = 1;
    public static final int OPEN_TYPE_FIND_PATTERN = 2;
    public static final int OPEN_TYPE_SET_QUESTION_FROM_MANAGER = 3;
    public static final int OPEN_TYPE_SET_QUESTION_FIRST = 5;
    private SafeBrowseModelConfig.ManageActivityLifeCycle safeBrowseLifeCycle = null;

    /**
     * Written only by handleIntent, on create and on each new intent.
     */
    int openType;
    /**
     * Two-digit month and day from the last pick, e.g. "03" and "15"; they stay null until the
     * picker's handler runs.
     */
    String month;
    String day;
    private TitleBar titleBar;
    TextView currentDateView;
    private CustomDatePicker datePicker;
    private LinearLayout questionNotationView;
    private TextView findNotationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_question_set_layout);
        safeBrowseLifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (safeBrowseLifeCycle!=null){
            // Registered under the class's simple name and class hash; onDestroy unregisters the
            // same pair and adds the package name.
            safeBrowseLifeCycle.registerOnline(PrivacyQuestionSetActivity.class.getSimpleName(),
                    PrivacyQuestionSetActivity.class.hashCode());
        }

        currentDateView = (TextView) findViewById(R.id.currentDate);
        // Must come before the notation and picker setup below, since both branch on the openType
        // this sets.
        handleIntent(getIntent());

        titleBar = (TitleBar) findViewById(R.id.titlebar_privacy_question);
        titleBar.setTitle(getString(R.string.title_password_question));
        titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getIntent returns whatever onNewIntent last stored, so the latest open type
                // decides whether first-time setup is undone.
                if(getIntent().getIntExtra(KEY_OPEN_TYPE , OPEN_TYPE_NULL) == OPEN_TYPE_SET_QUESTION_FIRST){
                    SharedPrefInstance.getInstance(mContext).saveIsFirstOpenPrivacyBox(true);
                    SharedPrefInstance.getInstance(mContext).clearPattern();
                    SharedPrefInstance.getInstance(mContext).saveIsPrivacyBoxLocked(true);
                    finish();
                }
                finish();
            }
        });

        findNotationView = (TextView) findViewById(R.id.question_find_notation);
        questionNotationView = (LinearLayout) findViewById(R.id.question_set_notation);
        // Open types other than 2, 3 and 5 leave both notation views as the layout defines them.
        if(openType == OPEN_TYPE_SET_QUESTION_FROM_MANAGER ||
                openType == OPEN_TYPE_SET_QUESTION_FIRST){
            findNotationView.setVisibility(View.GONE);
            questionNotationView.setVisibility(View.VISIBLE);
        } else if(openType == OPEN_TYPE_FIND_PATTERN) {
            findNotationView.setVisibility(View.VISIBLE);
            questionNotationView.setVisibility(View.GONE);
        }

        // Splitting at the space leaves "2012-01-01", which is shown and later passed to the
        // picker as its initial value.
        String currentDate = "2012-01-01 12:12";
        String[] fullDate = currentDate.split(" ");
        currentDate = fullDate[0];
        currentDateView.setText(currentDate);
        datePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(final String time) {
                // A pick of "2011-03-15 00:00" gives date "2011-03-15", month "03" and day "15";
                // the year is dropped, so only month and day form the answer.
                currentDateView.setText(time.split(" ")[0]);
                String date = time.split(" ")[0];
                month = date.split("[-]")[1];
                day = date.split("[-]")[2];
                // Each mode parses the pick first; a failed parse has already shown an error toast
                // and leaves preferences untouched.
                if (openType == OPEN_TYPE_SET_QUESTION_FROM_MANAGER) {
                    Date selectedDate = parseSelectedDate();
                    if (selectedDate != null) {
                        SharedPrefInstance.getInstance(mContext).savePrivacyAnswer(
                                ConvertUtil.getMD5(answerText(selectedDate)));
                        showToast(getString(R.string.privacy_set_privacy_question_saved_success));
                        finish();
                        StatusUtils.mSettedPassword = false;
                    }
                } else if (openType == OPEN_TYPE_FIND_PATTERN) {
                    Date selectedDate = parseSelectedDate();
                    if (selectedDate != null) {
                        // Date.toString writes the device's default zone, unlike answerText, which
                        // always writes UTC.
                        String selectedDateText = selectedDate.toString();
                        String selectedDateMD5 = ConvertUtil.getMD5(answerText(selectedDate));
                        String storedAnswer = SharedPrefInstance.getInstance(mContext)
                                .retrievePrivacyAnswer();
                        // An empty stored answer means none was set, so every pick fails
                        // verification.
                        if (TextUtils.isEmpty(storedAnswer)) {
                            showToast(getString(R.string.privacy_set_privacy_question_verify_error));
                        } else if (storedAnswer.equals(selectedDateMD5)) {
                            openPatternSetup();
                        }else if(storedAnswer.equals(selectedDateText)
                                || storedAnswer.equals(ConvertUtil.getMD5(selectedDateText))){
                            // An answer saved before in the device zone's text, plain or hashed,
                            // is saved again as the UTC text's hash.
                            SharedPrefInstance.getInstance(mContext)
                                    .savePrivacyAnswer(selectedDateMD5);
                            openPatternSetup();
                        } else {
                            showToast(getString(R.string.privacy_set_privacy_question_verify_error));
                        }

                    }
                } else if(openType == OPEN_TYPE_SET_QUESTION_FIRST){
                    Date selectedDate = parseSelectedDate();
                    if (selectedDate != null) {
                        SharedPrefInstance.getInstance(mContext).savePrivacyAnswer(
                                ConvertUtil.getMD5(answerText(selectedDate)));
                        showToast(getString(
                                R.string.privacy_set_password_success));
                        startActivity(new Intent(PrivacyQuestionSetActivity.this,
                                LiteBrowserActivity.class));
                        StatusUtils.mSettedPassword = true;
                    }
                    // These two saves sit outside the null check, so they run on every pick in
                    // this mode.
                    SharedPrefInstance.getInstance(mContext)
                            .setPrivacySitePattern(PatternActivity.mTempPatternStr);
                    SharedPrefInstance.getInstance(mContext).saveIsFirstOpenPrivacyBox(false);

                }
            }
        }, "2010-01-01 00:00", "2012-01-01 12:12", this);
        datePicker.showSpecificTime(false); // 不显示时和分
        datePicker.setIsLoop(true); // 允许循环滚动
        datePicker.show(currentDateView.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        safeBrowseLifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (safeBrowseLifeCycle!=null){
            safeBrowseLifeCycle.unregisterOnline(PrivacyQuestionSetActivity.class.getSimpleName(),
                    PrivacyQuestionSetActivity.class.hashCode(), getPackageName());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * A null intent closes the screen; otherwise the open type is stored, and type 3 also opens
     * the pattern screen on top of this one.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        openType = intent.getIntExtra(KEY_OPEN_TYPE, OPEN_TYPE_NULL);
        if (openType == OPEN_TYPE_SET_QUESTION_FROM_MANAGER) {
            Intent intentTemp = new Intent(this, PatternActivity.class);
            intentTemp.putExtra("key_should_destroy_auto", true);
            intentTemp.putExtra("key_pattern_set_type", 6);
            startActivity(intentTemp);
        }
    }

    /**
     * Shows the success toast, then opens PatternActivity with set type 1. CLEAR_TOP brings an
     * existing PatternActivity in the task to the front and drops what sits above it. This screen
     * then finishes.
     */
    private void openPatternSetup() {
        showToast(getString(R.string.privacy_set_privacy_question_verify_success));
        Intent intent = new Intent(this, PatternActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_pattern_set_type", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Parses "month-day" in UTC with no year, so the year defaults to 1970: "03" and "15" become
     * 1970-03-15 00:00 UTC. On failure it shows the mode's error toast and returns null, and
     * callers skip their work.
     */
    private Date parseSelectedDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateText = month + "-" + day;
        Date date = null;
        try {
            date = format.parse(dateText);
        } catch (Exception e) {
            // Types 3 and 5 report a save error, type 2 a verify error, and other types show
            // nothing.
            if (openType == OPEN_TYPE_SET_QUESTION_FROM_MANAGER ||
                    openType == OPEN_TYPE_SET_QUESTION_FIRST) {
                showToast(getString(R.string.privacy_set_privacy_question_saved_error));
            } else if (openType == OPEN_TYPE_FIND_PATTERN) {
                showToast(getString(R.string.privacy_set_privacy_question_verify_error));
            }
            e.printStackTrace();
        }
        return date;
    }

    /** The date as Date.toString() writes it, but always in UTC, the zone it was parsed in. */
    private static String answerText(Date date) {
        // Locale.US keeps day and month names in English, so the hashed text does not depend on
        // the device language. For March 15 this gives "Sun Mar 15 00:00:00 UTC 1970".
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private void showToast(String content) {
        UIUtils.showToast(mContext, content, Toast.LENGTH_SHORT);
    }

    /**
     * Gives empty bodies for all three TextWatcher callbacks, so subclasses override only the ones
     * they need.
     */
    public static abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean b = false;
        // For the back key in first-time setup, the preferences are reset exactly as the title
        // bar's back button resets them. Both branches then defer to the superclass for the key
        // result.
        if(keyCode == KeyEvent.KEYCODE_BACK
                && getIntent().getIntExtra(KEY_OPEN_TYPE , OPEN_TYPE_NULL) == OPEN_TYPE_SET_QUESTION_FIRST){
            SharedPrefInstance.getInstance(mContext).saveIsFirstOpenPrivacyBox(true);
            SharedPrefInstance.getInstance(mContext).clearPattern();
            SharedPrefInstance.getInstance(mContext).saveIsPrivacyBoxLocked(true);
            b = super.onKeyDown(keyCode, event);
        }else{
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
