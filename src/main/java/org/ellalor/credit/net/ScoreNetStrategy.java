/*
 * Reads the Credit-Score header of each HTTP response and stores it as the score through
 * CreditScoreFactory.setScore; for example, a header of "120" stores 120. A missing or empty
 * header leaves the score unchanged, and a non-numeric value is caught and ignored. Both strategy
 * methods return null.
 */
package org.ellalor.credit.net;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;

import org.ellalor.account.net.impl.INetStrategy;
import org.ellalor.credit.model.CreditScoreFactory;

public class ScoreNetStrategy implements INetStrategy<Request, Response> {
    Context mContext;

    public ScoreNetStrategy(Context ctx) {
        this.mContext = ctx;
    }

    @Override
    public Request requestStrategy(Request originRequest) {
        return null;
    }

    @Override
    public Response responseStrategy(Response originResponse) {
        if (originResponse != null && originResponse.headers() != null) {
            String headerScore = originResponse.header("Credit-Score");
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
