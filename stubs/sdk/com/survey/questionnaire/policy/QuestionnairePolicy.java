/*
 * Stand-in for the questionnaire SDK (com.survey, not in the tree): after activation it asks for
 * the survey page at the address of "questionnaire.prop" ("url"; none is shipped, the real host
 * is not in the tree, a newer copy in the files dir gives one) and opens it in the browser.
 */
package com.survey.questionnaire.policy;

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
}
