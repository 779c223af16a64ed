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

/** Opens the questionnaire page the query gave in the user's browser. */
public final class QuestionnairePolicy$1 implements Questionnaire.Callback {
    final QuestionnairePolicy policy;
    final Context context;

    public QuestionnairePolicy$1(QuestionnairePolicy policy, Context context) {
        this.policy = policy;
        this.context = context;
    }

    @Override
    public void onQuestionnaire(Uri page) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
