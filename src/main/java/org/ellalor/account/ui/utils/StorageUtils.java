package org.ellalor.account.ui.utils;

import android.content.Context;

import java.io.File;

import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.ui.R;

/**
 * Where the profile screens keep their pictures, and how they show stored profile values.
 */
public class StorageUtils {

    /**
     * The app's own picture folder, made when missing.
     */
    public static File getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "image");
        dir.mkdirs();
        return dir;
    }

    /**
     * Hobbies are stored separated by semicolons and shown separated by commas.
     */
    public static String formatHobbies(String hobbies) {
        StringBuilder text = new StringBuilder();
        for (String hobby : hobbies.split(";")) {
            if (!hobby.trim().isEmpty()) {
                text.append(text.length() == 0 ? "" : ", ").append(hobby.trim());
            }
        }
        return text.toString();
    }

    /**
     * The text of a stored gender: 1 male, 2 female, anything else unknown.
     */
    public static int formatGender(int gender) {
        switch (gender) {
            case Constant.Gender.MALE:
                return R.string.gender_male;
            case Constant.Gender.FEMALE:
                return R.string.gender_female;
            default:
                return R.string.gender_unknown;
        }
    }
}
