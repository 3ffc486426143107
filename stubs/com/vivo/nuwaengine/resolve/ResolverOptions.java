// Stand-in for com.vivo.nuwaengine.resolve.ResolverOptions, the maker's Nuwa card engine: where
// applets are stored, whether card clicks are intercepted, and the content listener.
package com.vivo.nuwaengine.resolve;

import android.content.Context;

import com.vivo.nuwaengine.update.OnCardContentChangeListener;

public class ResolverOptions {
    final String appletStoragePath;
    final boolean interceptClickEvent;
    final OnCardContentChangeListener contentChangeListener;

    private ResolverOptions(Builder builder) {
        appletStoragePath = builder.appletStoragePath;
        interceptClickEvent = builder.interceptClickEvent;
        contentChangeListener = builder.contentChangeListener;
    }

    public static class Builder {
        private String appletStoragePath;
        private boolean interceptClickEvent;
        private OnCardContentChangeListener contentChangeListener;

        /**
         * The context is ignored; the builder keeps nothing from it.
         */
        public Builder(Context context) {
        }

        public Builder setAppletStoragePath(String path) {
            appletStoragePath = path;
            return this;
        }

        public Builder setInterceptClickEvent(boolean intercept) {
            interceptClickEvent = intercept;
            return this;
        }

        public Builder setOnCardContentChangeListener(OnCardContentChangeListener listener) {
            contentChangeListener = listener;
            return this;
        }

        public ResolverOptions build() {
            return new ResolverOptions(this);
        }
    }
}
