/*
 * Both helpers return null for every entry, so callers get no raw bytes and no format from any
 * metadata entry.
 */
package player.metadata2;

import com.google.android.exo2player.Format;
import com.google.android.exo2player.metadata.Metadata;

import androidx.annotation.Nullable;

public final class MetadataEntryHelper {

    @Nullable public static byte[] getRawBytes(Metadata.Entry input) {
        return null;
    }

    @Nullable public static Format getFormat(final Metadata.Entry input) {
        return null;
    }
}
