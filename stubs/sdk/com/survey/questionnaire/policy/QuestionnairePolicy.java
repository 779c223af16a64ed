/*
 * Stand-in for the questionnaire SDK (com.survey, not in the tree): after activation it asks for
 * the survey page at the address of "questionnaire.prop" ("url"; none is shipped, the real host
 * is not in the tree, a newer copy in the files dir gives one) and opens it in the browser.
 */
package com.survey.questionnaire.policy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.survey.questionnaire.Questionnaire;

import java.util.Timer;
import java.util.TimerTask;

/**
 * When and for whom the questionnaire is asked: product, client id and channel, and the delay in
 * minutes after activation (remote key "questionnaire_delay").
 */
public final class QuestionnairePolicy {
    public int productId;
    public LongConfigProvider configProvider;
    public String clientId;
    public String channel;

    public static final class Builder {
        public final QuestionnairePolicy policy = new QuestionnairePolicy();
    }

    public long getDelayMinutes() {
        return configProvider != null ? configProvider.getLong("questionnaire_delay") : 1L;
    }

    /** Runs the task once when the delay is over and stops its timer. */
    public final class DelayTask extends TimerTask {
        final long delayMinutes;
        private final Timer timer;
        private final Runnable task;

        public DelayTask(long delayMinutes, Timer timer, Runnable task) {
            this.delayMinutes = delayMinutes;
            this.timer = timer;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                timer.cancel();
            }
        }
    }

    /** Opens the questionnaire page the query gave in the user's browser. */
    public static final class OpenPageCallback implements Questionnaire.Callback {
        final QuestionnairePolicy policy;
        final Context context;

        public OpenPageCallback(QuestionnairePolicy policy, Context context) {
            this.policy = policy;
            this.context = context;
        }

        @Override
        public void onQuestionnaire(Uri page) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The delayed step: asks for the questionnaire of the conditions. */
    public static final class QueryTask implements Runnable {
        final QuestionnairePolicy policy;
        final Context context;
        final Questionnaire.Callback callback;
        final Questionnaire.Conditions conditions;

        public QueryTask(QuestionnairePolicy policy, Context context,
                Questionnaire.Callback callback, Questionnaire.Conditions conditions) {
            this.policy = policy;
            this.context = context;
            this.callback = callback;
            this.conditions = conditions;
        }

        @Override
        public void run() {
            Questionnaire.query(context, conditions, callback);
        }
    }
}
