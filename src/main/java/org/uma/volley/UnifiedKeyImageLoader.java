/*
 * Image loader that caches by URL alone, so one URL requested at different maximum sizes shares a
 * single cache entry.
 */
package org.uma.volley;

import com.android.volley.m_2;

public class UnifiedKeyImageLoader extends EnhancedImageLoader {

    public UnifiedKeyImageLoader(m_2 requestQueue, EnhancedImageCache imageCache) {
        super(requestQueue, imageCache);
    }

    @Override
    protected String getCacheKey(String url, int maxWidth, int maxHeight) {
        return url;
    }
    
}
