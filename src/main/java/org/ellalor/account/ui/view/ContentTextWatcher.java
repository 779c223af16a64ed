/*
 * Checks and counts input in the content editor as the user types, writing the outcome into the
 * activity's notice text, counter and save button. For the ID and hobbies edit types,
 * onTextChanged checks the whole text for disallowed characters and sets the shared contentValid
 * flag. Android calls afterTextChanged after onTextChanged for the same edit, and it then updates
 * the remaining-character counter and decides whether saving is allowed.
 */
package org.ellalor.account.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.ui.R;

class ContentTextWatcher implements TextWatcher {

    final EditContentActivity activity;

    ContentTextWatcher(EditContentActivity editContentActivity) {
        activity = editContentActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // edit type 18 is the ID, 19 the hobbies
        if (activity.editType == Constant.EditType.USERID) {
            // Reads the whole field rather than only the changed span, so one disallowed character
            // anywhere keeps the entry invalid until it is removed.
            String text = activity.contentEt.getText().toString();
            if (activity.hasSpecialCharForId(text)) {
                activity.noticeTv.setText(R.string.notice_special_character_underscore);
                activity.noticeTv.setEnabled(false);
                activity.contentValid = false;
            } else {
                activity.noticeTv.setText(R.string.notice_edit_id);
                activity.noticeTv.setEnabled(true);
                activity.contentValid = true;
            }
        } else if (activity.editType == Constant.EditType.HOBBRIES) {
            String text = activity.contentEt.getText().toString();
            if (activity.hasSpecialCharForHobbies(text)) {
                activity.noticeTv.setText(R.string.notice_special_character_semicolons);
                activity.noticeTv.setEnabled(false);
                activity.contentValid = false;
            } else {
                activity.noticeTv.setText(R.string.notice_edit_hobbies);
                activity.noticeTv.setEnabled(true);
                activity.contentValid = true;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        int limit = activity.maxLength;

        if (limit > 0) {
            // The counter shows how many characters are left and goes negative past the limit:
            // maxLength 20 with 23 characters shows -3.
            int wordCount = limit - length;
            activity.countTv.setText(String.valueOf(wordCount));
            // The counter and save button end up enabled only when the text is non-empty and no
            // longer than maxLength; with a limit of 20, both 0 and 21 characters disable them.
            if (((wordCount >= 0 && length > 0) || activity.contentValid || activity.editType != Constant.EditType.HOBBRIES && activity.editType != Constant.EditType.USERID)
                    && wordCount >= 0 && length > 0) {
                activity.countTv.setEnabled(true);
                activity.saveBtn.setEnabled(true);
            } else {
                activity.countTv.setEnabled(false);
                activity.saveBtn.setEnabled(false);
            }
        } else {
            // With no positive limit, any non-empty text enables saving, and the counter is left
            // unchanged.
            if ((length > 0 && !activity.contentValid && (activity.editType == Constant.EditType.HOBBRIES || activity.editType == Constant.EditType.USERID))
                    || length > 0) {
                activity.saveBtn.setEnabled(true);
            } else {
                activity.saveBtn.setEnabled(false);
            }
        }
    }
}
