package player.metadata2;

import com.google.android.exo2player.Format;
import com.google.android.exo2player.metadata.Metadata;

import app.meta.h0;

/**
 * Both helpers return null for every entry, so callers must handle null.
 */
public final class MetadataEntryHelper {

    @h0 public static byte[] getRawBytes(Metadata.Entry input) {
        return null;
    }

    @h0 public static Format getFormat(final Metadata.Entry input) {
        return null;
    }
}
