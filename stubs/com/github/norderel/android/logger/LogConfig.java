// Stand-in of the norderel Android logger library (not served): tag, lowest level logged, formatter.
package com.github.norderel.android.logger;

import app.log.LogFormatter;

public final class LogConfig {
    private final String tag;
    private final Level level;
    private final LogFormatter formatter;

    private LogConfig(String tag, Level level, LogFormatter formatter) {
        this.tag = tag;
        this.level = level;
        this.formatter = formatter;
    }

    public String getTag() {
        return tag;
    }

    public Level getLevel() {
        return level;
    }

    public LogFormatter getFormatter() {
        return formatter;
    }

    public static final class Builder {
        private String tag;
        private Level level = Level.VERBOSE;
        private LogFormatter formatter;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder setFormatter(LogFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(tag, level, formatter);
        }
    }
}
