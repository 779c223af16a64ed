package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.RegistrationUtil;

final class ChannelReporter {
  static final long timeoutMillis = TimeUnit.SECONDS.toMillis(10);

  public ChannelReporter() {
  }

  static void reportDeviceIds(Context context) {
    // Nothing is reported when no client is available.
    ShumengClient client = PelriVel.getShumeng();
    if (client != null) {
      String chnnl = RegistrationUtil.getChannelId(context);
      String clientId = RegistrationUtil.getClientId(context);
      try {
        if (!TextUtils.isEmpty(clientId)) {
          client.setParam("id", clientId);
        } else {
          // "NONE" is sent in place of a missing client id.
          client.setParam("id", "NONE");
        }
        client.report(context, chnnl);
      } catch (Throwable ignored) {
      }
    }
  }
}
