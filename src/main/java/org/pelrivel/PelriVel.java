package org.pelrivel;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

import org.welmero.activation.ActivationReporter;

/**
 * The anti-cheat module: after an activation that asks for it, a secondary registration is sent
 * ("anti.SecondaryJob") and checked until it succeeds ("anti.checkJob"). The app's start calls init
 * once, after PlanetNeptune.init.
 */
public final class PelriVel {
    private static ShumengClient shumeng;

    public static synchronized void init(Context context) {
        JobManager.create(context.getApplicationContext()).addJobCreator(new JobCreator() {
            @Override
            public Job create(String tag) {
                if ("anti.SecondaryJob".equals(tag)) {
                    return new ActivationJob();
                }
                return "anti.checkJob".equals(tag) ? new CheckJob() : null;
            }
        });
        shumeng = new ShumengClient();
        ActivationReporter.register(new AntiCheatReporter());
    }

    static ShumengClient getShumeng() {
        return shumeng;
    }
}
