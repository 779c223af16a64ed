package com.renrenor.tools.booster.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renrenor.account.CreditTaskHelper;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;

import org.ellalor.booster.credit.TaskIds;

/**
 * Feedback: the user's text goes out by mail to the feedback address.
 */
public class FeedbackActivity extends ProcessBaseActivity implements View.OnClickListener {
    private EditText contentView;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentView = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_address)));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        mail.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(mail);
            CreditTaskHelper.uploadTask(TaskIds.FEEDBACK);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.feedback_no_mail, Toast.LENGTH_SHORT).show();
        }
    }
}
