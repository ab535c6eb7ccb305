// Part of the Walle stand-in (see ChannelReader.java): finds the APK Signing Block that sits
// before the zip central directory and reads its ID-value pairs.
package com.meituan.android.walle;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class ApkSigningBlock {
    /** The pair id Walle keeps its channel JSON under. */
    static final int CHANNEL_BLOCK_ID = 0x71777777;
    static final String MAGIC = "APK Sig Block 42";

    /** Where the block starts, where the central directory starts, and where the EOCD record is. */
    long blockStart;
    long cdOffset;
    long eocdOffset;
    final Map<Integer, byte[]> pairs = new LinkedHashMap<>();

    /** The signing block of the file, or null when it is no zip or has no signing block. */
    static ApkSigningBlock read(RandomAccessFile file) throws IOException {
        long length = file.length();
        int scan = (int) Math.min(length, 22 + 0xFFFF);
        byte[] tail = new byte[scan];
        file.seek(length - scan);
        file.readFully(tail);
        ByteBuffer tailBuffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = -1;
        for (int i = scan - 22; i >= 0; i--) {
            if (tailBuffer.getInt(i) == 0x06054b50) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        ApkSigningBlock block = new ApkSigningBlock();
        block.eocdOffset = length - scan + eocd;
        block.cdOffset = tailBuffer.getInt(eocd + 16) & 0xFFFFFFFFL;
        if (block.cdOffset < 32) {
            return null;
        }
        byte[] footer = new byte[24];
        file.seek(block.cdOffset - 24);
        file.readFully(footer);
        if (!MAGIC.equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
            return null;
        }
        // Block: size (8), pairs, size (8), magic (16); size counts everything after the first field.
        long size = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN).getLong(0);
        block.blockStart = block.cdOffset - size - 8;
        if (size < 24 || block.blockStart < 0) {
            return null;
        }
        byte[] pairBytes = new byte[(int) (size - 24)];
        file.seek(block.blockStart + 8);
        file.readFully(pairBytes);
        ByteBuffer pairs = ByteBuffer.wrap(pairBytes).order(ByteOrder.LITTLE_ENDIAN);
        // Each pair: length (8) of what follows, id (4), value.
        while (pairs.remaining() >= 12) {
            int valueLength = (int) (pairs.getLong() - 4);
            int id = pairs.getInt();
            byte[] value = new byte[valueLength];
            pairs.get(value);
            block.pairs.put(id, value);
        }
        return block;
    }

    /** The block with the current pairs, laid out as read() expects it. */
    byte[] toBytes() {
        int pairsLength = 0;
        for (byte[] value : pairs.values()) {
            pairsLength += 12 + value.length;
        }
        ByteBuffer out = ByteBuffer.allocate(pairsLength + 32).order(ByteOrder.LITTLE_ENDIAN);
        out.putLong(pairsLength + 24);
        for (Map.Entry<Integer, byte[]> pair : pairs.entrySet()) {
            out.putLong(pair.getValue().length + 4);
            out.putInt(pair.getKey());
            out.put(pair.getValue());
        }
        out.putLong(pairsLength + 24);
        out.put(MAGIC.getBytes(StandardCharsets.US_ASCII));
        return out.array();
    }
}
