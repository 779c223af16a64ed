/*
 * Stand-in for the questionnaire SDK (com.survey, not in the tree): after activation it asks for
 * the survey page at the address of "questionnaire.prop" ("url"; none is shipped, the real host
 * is not in the tree, a newer copy in the files dir gives one) and opens it in the browser.
 */
package com.survey.questionnaire.policy;

/** Where the questionnaire policy reads its remote settings. */
public interface LongConfigProvider {
    long getLong(String key);
}
