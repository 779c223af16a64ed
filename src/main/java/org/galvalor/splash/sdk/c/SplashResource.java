package org.galvalor.splash.sdk.c;

/** A resource the splash window pre-downloads. */
public final class SplashResource {
    private final String url;

    public SplashResource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
