package player.metadata;

import decoder.InputBuffer;

/**
 * Holds an input to a {@link MetadataDecoder}.
 */
public final class MetadataInputBuffer extends InputBuffer {

  public long timeUs;

  public MetadataInputBuffer() {
    super(1);
  }

}
