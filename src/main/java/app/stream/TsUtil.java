package app.stream;

import com.google.android.exo2player.util.ParsableByteArray;

public final class TsUtil {
    private static final int TS_SYNC_BYTE = 0x47;

    // Returned when no timestamp could be read.
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Returns the position of the first TS sync byte at or after {@code startPosition} in
     * {@code data}, or {@code endPosition} if there is no sync byte.
     */
    public static int findSyncByte(byte[] data, int startPosition, int endPosition) {
        int syncBytePosition = startPosition;
        // Scans one byte at a time and returns endPosition when no sync byte is found. endPosition
        // must not exceed data.length.
        while (syncBytePosition < endPosition && data[syncBytePosition] != TS_SYNC_BYTE) {
            syncBytePosition++;
        }
        return syncBytePosition;
    }

    /**
     * Reads the first Pcr timestamp in the packet.
     *
     * @param packetBuffer The packet to read.
     * @param position The position the data should be read from.
     * @param pcrPid The Pcr PID
     * @return The first Pcr timestamp in the packet or {@link #TIME_UNSET} if contains no Pcr.
     */
    public static long readPcrTimestamp(
            ParsableByteArray packetBuffer, int position, int pcrPid) {
        packetBuffer.setPosition(position);
        // Fewer than 5 bytes cannot hold the 3 header bytes plus the adaptation length and flags
        // bytes.
        if (packetBuffer.bytesLeft() < 5) {
            return TIME_UNSET;
        }
        // The masks fit the header bits that follow the sync byte, so position must point just
        // past it. For example, bytes 41 00 30 give no transport error, PID 0x100 (256) and the
        // adaptation flag set.
        int packetHeader = packetBuffer.readUnsignedInt24();

        //@formatter:off
        final boolean transportError = (packetHeader & 0x800000) != 0;
        final int pid = (packetHeader & 0x1FFF00) >> 8;
        final boolean adaptationFieldFlag = (packetHeader & 0x20) != 0;
        //@formatter:on

        if (transportError != false ||
                pid != pcrPid ||
                adaptationFieldFlag != true ||
                packetBuffer.readUnsignedByte() < 7 ||
                packetBuffer.bytesLeft() < 7 ||
                ((packetBuffer.readUnsignedByte() & 0x10) == 0x10) != true) {
            // The condition's reads run left to right and stop at the first failure. The
            // adaptation field length must be at least 7: the flags byte plus 6 PCR bytes. Bit
            // 0x10 of the flags byte is the PCR flag.
            return TIME_UNSET;
        }

        byte[] packetData = new byte[6];
        packetBuffer.readBytes(packetData, 0, packetData.length);
        // Only the 33-bit base is kept: bytes 0-3 plus the top bit of byte 4. For example, 00 00
        // 00 01 80 gives (1 << 1) | 1 = 3.
        return parsePcr(packetData);
    }

    /**
     * Parses PCR data from packet payload.
     */
    private static long parsePcr(byte[] data) {
        //@formatter:off
        return ((data[0] & 0xFFL) << 25)
                | ((data[1] & 0xFFL) << 17)
                | ((data[2] & 0xFFL) << 9)
                | ((data[3] & 0xFFL) << 1)
                | (data[4] & 0xFFL) >> 7;
        //@formatter:on
    }
}
