/*
 * Applies a gender choice from the profile dialog. It maps the checked radio button to a gender
 * constant, stores it on the edited user and closes the dialog. It then logs the change and asks
 * the activity to update the profile.
 */
package org.ellalor.account.ui.view;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.ui.R;

class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final ProfileCenterActivity activity;

    GenderCheckedListener(ProfileCenterActivity profileCenterActivity) {
        activity = profileCenterActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // 0 unknown, 1 male, 2 female
        int gender = Constant.Gender.UNKNOWN;
        // Any checked id other than the two gender buttons leaves the gender unknown.
        if (checkedId == R.id.gender_male_rb) {
            gender = Constant.Gender.MALE;
        } else if (checkedId == R.id.gender_female_rb) {
            gender = Constant.Gender.FEMALE;
        }
        activity.editedUser.mGender = gender;
        activity.genderDialog.dismiss();
        AccountSDK.getLogWatcher().log(20);
        // The event bundle is built only when the second log watcher is set, and the chosen gender
        // constant is sent as its trigger string.
        if (AccountSDK.getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "AC_op_profile");
            bundle.putString("category_s", "Update_gender");
            bundle.putString("trigger_s", String.valueOf(gender));
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
        activity.updateProfile(true, 323);
    }
}
