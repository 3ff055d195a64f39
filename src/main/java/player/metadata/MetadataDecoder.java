package player.metadata;

import com.google.android.exo2player.metadata.Metadata;

import androidx.annotation.NonNull;

/**
 * Decodes metadata.
 */
public interface MetadataDecoder {

  /**
   * Decodes the given input buffer.
   *
   * @param inputBuffer The input buffer to decode.
   * @return The decoded metadata object.
   */
  @NonNull
  Metadata decode(MetadataInputBuffer inputBuffer);

}
