package player.metadata;

import com.google.android.exo2player.metadata.Metadata;

import app.meta.NonNull2;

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
  @NonNull2
  Metadata decode(MetadataInputBuffer inputBuffer);

}
