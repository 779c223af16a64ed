package starter;

import android.app.Activity;

import com.taldario.lock.throne.config.CardState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ThroneStarterTest {

    @Test
    public void theThronePageKeepsTheApplicationContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        new ThroneStarter().init(activity);

        assertSame(RuntimeEnvironment.getApplication(), CardState.context);
    }
}
