/*
 * Immutable value type pairing a start and an end point with a fraction for each. Equality
 * compares the fractions with Float.compare and the points with PointF.equals, and hashCode
 * combines the same four fields.
 */
package app.path;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import util.Preconditions;

/**
 * A segment of a path between a start and an end point.
 */
public final class PathSegment {

    private final PointF start;
    private final float startFraction;
    private final PointF end;
    private final float endFraction;

    public PathSegment(@NonNull PointF start, float startFraction, @NonNull PointF end, float endFraction) {
        // Null start or end points are rejected here with the given message.
        this.start = Preconditions.checkNotNull(start, "start == null");
        this.startFraction = startFraction;
        this.end = Preconditions.checkNotNull(end, "end == null");
        this.endFraction = endFraction;
    }

    @NonNull
    public PointF getEnd() {
        return end;
    }

    public float getEndFraction() {
        return endFraction;
    }

    @NonNull
    public PointF getStart() {
        return start;
    }

    public float getStartFraction() {
        return startFraction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PathSegment)) {
            return false;
        }
        PathSegment pathSegment = (PathSegment) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (java.lang.Float.compare(pathSegment.startFraction, startFraction) != 0) {
            return false;
        }
        if (java.lang.Float.compare(pathSegment.endFraction, endFraction) != 0) {
            return false;
        }
        return start.equals(pathSegment.start) && end.equals(pathSegment.end);
    }

    @Override
    public int hashCode() {
        int result = start.hashCode();
        // -0.0f != 0.0f is false, so both zeros hash to 0. That still agrees with equals, which
        // only requires equal segments to share a hash.
        result = 31 * result + (startFraction != 0.0f ? java.lang.Float.floatToIntBits(startFraction) : 0);
        result = 31 * result + end.hashCode();
        result = 31 * result + (endFraction != 0.0f ? java.lang.Float.floatToIntBits(endFraction) : 0);
        return result;
    }

    @Override
    public java.lang.String toString() {
        return "PathSegment{" +
                "start=" + start +
                ", startFraction=" + startFraction +
                ", end=" + end +
                ", endFraction=" + endFraction +
                '}';
    }
}
