/*
 * Stand-in for the questionnaire SDK (com.survey, not in the tree): after activation it asks for
 * the survey page at the address of "questionnaire.prop" ("url"; none is shipped, the real host
 * is not in the tree, a newer copy in the files dir gives one) and opens it in the browser.
 */
package com.survey.questionnaire.policy;

import android.content.Context;

import com.survey.questionnaire.Questionnaire;

/** The delayed step: asks for the questionnaire of the conditions. */
public final class QuestionnairePolicy$2 implements Runnable {
    final QuestionnairePolicy policy;
    final Context context;
    final Questionnaire.Callback callback;
    final Questionnaire.Conditions conditions;

    public QuestionnairePolicy$2(QuestionnairePolicy policy, Context context,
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
