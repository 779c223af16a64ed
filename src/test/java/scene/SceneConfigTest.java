package scene;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import config.remote.CardRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** A cloud update of se_cd.prop: a newer copy in the files dir. */
    private void deliverCardConfig(String content) throws Exception {
        File file = new File(context.getFilesDir(), "se_cd.prop");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("utf-8"));
        }
        try (FileOutputStream out = new FileOutputStream(file.getAbsolutePath() + ".ts")) {
            out.write("99".getBytes("utf-8"));
        }
        CardRemoteConfig.reset(context);
    }

    @Test
    public void aWholeDayWindowMatchesOnAPhoneInPersian() throws Exception {
        deliverCardConfig("g.sc.show.time=00:00,23:59\n");
        Locale.setDefault(new Locale("fa"));

        assertTrue(SceneConfig.isInShowWindow(context));
    }
}
