// Stand-in for Walle's channel writer (com.meituan.android.walle:payload_writer), which no registry
// here serves: puts the channel JSON into the APK Signing Block as pair 0x71777777 (see
// ChannelReader.java) and moves the central directory behind the grown block.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ChannelWriter {

    private ChannelWriter() {
    }

    /**
     * Writes {"channel": channel} plus extraInfo, replacing any channel already there. lowMemory
     * only chose how the real library buffered the file; here the central directory is always
     * held in memory.
     */
    public static void put(File apkFile, String channel, Map<String, String> extraInfo, boolean lowMemory)
            throws IOException, SignatureNotFoundException {
        Map<String, String> info = new HashMap<>();
        if (extraInfo != null) {
            info.putAll(extraInfo);
        }
        info.put("channel", channel);
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "rw")) {
            ApkSigningBlock block = ApkSigningBlock.read(file);
            if (block == null) {
                throw new SignatureNotFoundException("No APK Signing Block in " + apkFile);
            }
            block.pairs.put(ApkSigningBlock.CHANNEL_BLOCK_ID, new JSONObject(info).toString().getBytes(StandardCharsets.UTF_8));
            byte[] newBlock = block.toBytes();
            // central directory and EOCD, with the EOCD's central directory offset moved
            byte[] rest = new byte[(int) (file.length() - block.cdOffset)];
            file.seek(block.cdOffset);
            file.readFully(rest);
            ByteBuffer.wrap(rest).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt((int) (block.eocdOffset - block.cdOffset) + 16, (int) (block.blockStart + newBlock.length));
            file.seek(block.blockStart);
            file.write(newBlock);
            file.write(rest);
            file.setLength(file.getFilePointer());
        }
    }
}
