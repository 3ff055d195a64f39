/*
 * Carries the state for a detail fragment as a type plus optional pay data, title and message
 * resource ids, retry listener, progress value and error. Instances come only from Builder.build,
 * because the constructor is private. The type is fixed when the Builder is created, and each
 * setter returns the Builder so calls can be chained. Fields that are not set keep Java defaults
 * (null for objects, 0 for ints). All fields are public and non-final, so a built state can still
 * be changed afterwards.
 */
package com.hx.tv.detail.ui.model;

import android.view.View;

import com.hx.tv.common.model.price.SPay;

public class DetailFragmentViewState {
    public Type type;
    public SPay pay;
    public int titleResId;
    public int messageResId;
    public View.OnClickListener retryListener;
    public int progress;
    public Throwable error;

    /**
     * Copies each Builder field as is, so a Builder reused after build yields an independent
     * snapshot of its values at that moment.
     */
    private DetailFragmentViewState(Builder builder) {
        this.type = builder.type;
        this.pay = builder.pay;
        this.titleResId = builder.titleResId;
        this.messageResId = builder.messageResId;
        this.retryListener = builder.retryListener;
        this.progress = builder.progress;
        this.error = builder.error;
    }

    public static class Builder {
        public Type type;
        public SPay pay;
        public int titleResId;
        public int messageResId;
        public View.OnClickListener retryListener;
        public int progress;
        public Throwable error;

        /**
         * The type is the only required input, and it is stored without a null check.
         */
        public Builder(Type type) {
            this.type = type;
        }

        public DetailFragmentViewState build() {
            return new DetailFragmentViewState(this);
        }

        public Builder setMessageResId(int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public Builder setRetryListener(View.OnClickListener retryListener) {
            this.retryListener = retryListener;
            return this;
        }

        public Builder setTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setPay(SPay pay) {
            this.pay = pay;
            return this;
        }

        public Builder setError(Throwable error) {
            this.error = error;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }
    }

    public enum Type {
        GetSpay,
        Error
    }
}
