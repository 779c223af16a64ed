package org.pelrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;

import org.bridevo.sharedpref.SharedPref;
import org.galsatia.server.ZeusServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.NeptuneTestSupport;
import org.welmero.activation.ActivationReporter;
import org.welmero.extention.PlanetNeptune;
import org.welmero.net.ActivationResponseParser;
import org.welmero.net.DeviceReportRequest;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ZeusServer server;

    @Before
    public void setUp() throws Exception {
        server = NeptuneTestSupport.start(context);
        // one module start per process: the listeners the app's starts registered go first
        Field listeners = ActivationReporter.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        PelriVel.init(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anActivationAskingForItSchedulesTheSecondaryRegistrationWhichRunsAgainstTheGivenUrl() {
        PlanetNeptune.getInstance().activate(new DeviceReportRequest(context, "test-app", null),
                new ActivationResponseParser(context, "test-app"), false);

        assertEquals(server.url("/register"),
                SharedPref.getString(context, "anticheat_pref", "key_register_url", null));
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("anti.SecondaryJob").size());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("anti.checkJob").size());
        assertEquals(1, PelriVel.getShumeng().reports);

        assertEquals(Job.Result.SUCCESS, new ActivationJob().onRunJob(null));
        assertEquals("/register", server.requests.get(server.requests.size() - 1).getKey());
        assertEquals(0, SharedPref.getInt(context, "anticheat_pref", "EASY_2_ACT", -1));
        assertTrue(JobManager.instance().getAllJobRequestsForTag("anti.checkJob").isEmpty());
    }

    @Test
    public void withoutARegisterUrlTheJobSucceedsWithoutARequest() {
        assertEquals(-4, ActivationScheduler.checkActivation(context));
        assertTrue(server.requests.isEmpty());
    }
}
