package player.metadata;

import com.google.android.exo2player.metadata.Metadata;

/**
 * A sink for metadata.
 */
public interface MetadataOutput {

  /**
   * Invoked with new metadata.
   *
   * @param metadata The metadata.
   */
  void onMetadata(Metadata metadata);

}
