/*
 * Copies a BrandAd's id, name and URL lists into an AtheneConfig once, at construction, then
 * reports impressions and clicks for that ad through AtheneReporter using the stored context.
 */
package org.galvalor.splash.sdk.callback;

import android.content.Context;

import com.tools.athene.AtheneConfig;
import com.tools.athene.AtheneReporter;

import org.evlelix.brand_sdk.d.BrandAd;

/**
 * 用来跟 stat 进行展示/点击统计的 util
 */
public final class AdConfigBuilder {
  private AtheneConfig config;

  private Context context;

  public AdConfigBuilder(Context context, BrandAd ad) {
    this.context = context;
    config = new AtheneConfig();
    if (ad != null) {
      // The numeric id becomes the string unit id, and type is fixed at 1.
      config.unitId = String.valueOf(ad.id);
      config.title = ad.name;
      config.type = 1;

      // tags feed linkUrls and names feed trackUrls; a null or empty list leaves the array null,
      // not empty.
      String[] linkUrls = null;
      if (ad.tags != null && !ad.tags.isEmpty()) {
        int count = ad.tags.size();
        linkUrls = new String[count];
        for (int i = 0; i < count; i++) {
          linkUrls[i] = ad.tags.get(i);
        }
      }
      config.linkUrls = linkUrls;

      String[] trackUrls = null;
      if (ad.names != null && !ad.names.isEmpty()) {
        int count = ad.names.size();
        trackUrls = new String[count];
        for (int i = 0; i < count; i++) {
          trackUrls[i] = ad.names.get(i);
        }
      }
      config.trackUrls = trackUrls;
    }
  }

  public void reportImpression() {
    // config is always set by the constructor, so a null ad still reports, with a config that was
    // never filled.
    if (config != null) {
      AtheneReporter.reportImpression(context, config);
    }
  }

  public void reportClick() {
    if (config != null) {
      AtheneReporter.reportClick(context, config);
    }
  }
}
