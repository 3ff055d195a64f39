package com.github.norderel.android.aimee;

public final class R {

    private R() {
    }

    public static final class string {

        /**
         * strings
         */
        public static final int app_name = 2131820580;

        private string() {
        }
    }
}
