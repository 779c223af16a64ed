/*
 * Builds Bundles of tracking parameters for click events. create starts a Builder that stores the
 * event name under name_s. Each setter adds one more key and returns the same builder so calls can
 * be chained, and setting a key again overwrites its earlier value. Payload is a separate holder
 * that carries only the event name in its own Bundle.
 */
package com.lorvovia.org.tracking;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 点击流的统计Builder
 */

public final class EventTracker {
    public static final class Payload {
        public Bundle params;

        // 第二个参数未使用
        public Payload(String eventName, byte unused) {
            this(eventName);
        }

        private Payload(String eventName) {
            this.params = new Bundle();
            /*
             * 事件名
             */
            params.putString("name_s", eventName);
        }
    }

    public static final class Builder {
        private Bundle params;

        private Builder(String s) {
            this.params = new Bundle();
            /*
             * 事件name
             */
            params.putString("name_s", s);
        }

        public final Builder setSource(String source) {
            if (null != params) {
                params.putString("from_source_s", source);
            }
            return this;
        }

        public final Builder setContainer(String container) {
            if (null != params) {
                params.putString("container_s", container);
            }
            return this;
        }

        public final Builder setCategory(String category) {
            if (null != params) {
                params.putString("category_s", category);
            }
            return this;
        }

        public final Builder setAction(String action) {
            if (null != params) {
                params.putString("action_s", action);
            }
            return this;
        }

        public final Builder setLabel(String label) {
            if (null != params) {
                params.putString("label_s", label);
            }
            return this;
        }

        /**
         * The position is stored with putInt, so readers must fetch it as an int.
         */
        public final Builder setPosition(int position) {
            if (null != params) {
                params.putInt("position_l", position);
            }
            return this;
        }

    }


    /**
     * Null or empty names are not rejected; the builder stores whatever name it is given.
     */
    public static Builder create(String s) {
        if (TextUtils.isEmpty(s)) {
        }
        return new Builder(s);
    }
}
