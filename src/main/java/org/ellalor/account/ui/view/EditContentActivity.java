package org.ellalor.account.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.ui.R;

/**
 * Edits one profile text (extras edit_type 16-22, limit_num, content, title) and returns it as
 * "content". The ID (18) takes letters, digits and underscores only, hobbies (19) no semicolons.
 */
public class EditContentActivity extends LogReportingActivity {

    InputMethodManager inputMethodManager;
    TextView saveBtn;
    EditText contentEt;
    TextView noticeTv;
    TextView countTv;
    int editType;
    /**
     * The most characters allowed; 0 or less means no limit.
     */
    int maxLength;
    boolean contentValid = true;
    private String title;
    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_edit_content);
    }

    @Override
    public void initIntent(Intent intent) {
        int themeId = intent.getIntExtra(Constant.IntentKey.THEME_ID, 0);
        if (themeId > 0) {
            setTheme(themeId);
        }
        editType = intent.getIntExtra(Constant.IntentKey.EDIT_TYPE, 0);
        maxLength = intent.getIntExtra(Constant.IntentKey.LIMIT_NUM, 0);
        content = intent.getStringExtra(Constant.IntentKey.CONTENT);
        title = intent.getStringExtra(Constant.IntentKey.TITLE);
    }

    @Override
    public void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ((TextView) Utils.findView(this, R.id.title_tv)).setText(title);
        saveBtn = Utils.findView(this, R.id.save_btn);
        contentEt = Utils.findView(this, R.id.content_et);
        noticeTv = Utils.findView(this, R.id.notice_tv);
        countTv = Utils.findView(this, R.id.count_tv);
        if (editType == Constant.EditType.USERID) {
            noticeTv.setText(R.string.notice_edit_id);
        } else if (editType == Constant.EditType.HOBBRIES) {
            noticeTv.setText(R.string.notice_edit_hobbies);
        } else {
            noticeTv.setVisibility(View.GONE);
        }
        countTv.setVisibility(maxLength > 0 ? View.VISIBLE : View.GONE);
        contentEt.addTextChangedListener(new ContentTextWatcher(this));
        contentEt.setText(content == null ? "" : content);
        contentEt.setSelection(contentEt.length());
        contentEt.post(new ShowKeyboardRunnable(this, contentEt));
    }

    @Override
    public void initListeners() {
        Utils.findView(this, R.id.back_tv).setOnClickListener(new CloseClickListener(this));
        saveBtn.setOnClickListener(new SubmitClickListener(this));
        contentEt.setOnEditorActionListener(new EditorActionListener(this));
    }

    boolean hasSpecialCharForId(String text) {
        return !text.matches("[A-Za-z0-9_]*");
    }

    boolean hasSpecialCharForHobbies(String text) {
        return text.contains(";");
    }

    /**
     * Returns the text when it may be saved: not empty, within the limit and valid for its type.
     */
    void submit() {
        if (!saveBtn.isEnabled() || !contentValid) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(saveBtn.getWindowToken(), 0);
        setResult(RESULT_OK, new Intent().putExtra(Constant.IntentKey.CONTENT,
                contentEt.getText().toString().trim()));
        finish();
    }
}
