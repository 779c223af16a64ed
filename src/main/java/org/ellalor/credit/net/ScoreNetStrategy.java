package org.ellalor.credit.net;

import android.content.Context;
import android.text.TextUtils;

import j.ab;
import j.z;

import org.ellalor.account.net.impl.INetStrategy;
import org.ellalor.credit.model.CreditScoreFactory;

public class ScoreNetStrategy implements INetStrategy<z, ab> {
    Context mContext;

    public ScoreNetStrategy(Context ctx) {
        this.mContext = ctx;
    }

    @Override
    public z requestStrategy(z originRequest) {
        return null;
    }

    @Override
    public ab responseStrategy(ab originResponse) {
        if (originResponse != null && originResponse.f != null) {
            String headerScore = originResponse.f.a("Credit-Score");
            if (!TextUtils.isEmpty(headerScore)) {
                try {
                    long score = Long.valueOf(headerScore);
                    CreditScoreFactory.setScore(mContext, score);
                } catch (Exception ignored) {

                }
            }
        }
        return null;
    }
}
