// Stand-in of the norderel Android logger library (not served): a tag and the lowest level logged.
package com.github.norderel.android.logger;

public final class LogConfig {
    private final String tag;
    private final Level level;

    private LogConfig(String tag, Level level) {
        this.tag = tag;
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public Level getLevel() {
        return level;
    }

    public static final class Builder {
        private String tag;
        private Level level = Level.VERBOSE;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(tag, level);
        }
    }
}
