/*
 * Reads and rewrites the archive comment that ends a zip file's end-of-central-directory record,
 * using it to carry pub, subpub, clickid and deepid values. extractZipComment reads the file's
 * final 8 KB, and getZipCommentFromBuffer scans that buffer backwards for the record signature to
 * pull out the comment. writeZipComment reads the existing comment and merges non-empty new fields
 * over the parsed old ones. installInfoModel2Comment serializes the result, and writeFileComment
 * overwrites the length field and comment in place, then truncates the file after them.
 * parseComment reverses the backtick-joined format that installInfoModel2Comment builds.
 */
package com.ixnobex.feature.channel.utils;

import app.helpers.CommonUtils;

import android.text.TextUtils;
import android.util.Log;

import com.ixnobex.feature.channel.entity.InstallEntity;
import com.ixnobex.library.base.utils.GsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipFile;

public class ZipCommentInfUtils {

    /**
     * Encoding for the comment bytes that writeFileComment writes, and for measuring the byte
     * length of the old comment it replaces.
     */
    public final static String CHARSET = "utf-8";

    /**
     * Magic value indicating the presence of a zip file comment.
     * <p>
     * This is also called the "end of central directory record signature"
     * because it is used to locate the central directory (or, to be technically
     * exact, the start of the end of central directory record[EOCD])
     */
    private static final byte[] ZIP_FILE_COMMENT_EOCD_MAGIC = {0x50, 0x4b, 0x05, 0x06};


    /**
     * Size of the End Of Central Directory (EOCD) without the .ZIP file comment.
     */
    private static final int ZIP_FILE_COMMENT_EOCD_MIN_SIZE = 22;


    /**
     * Finds the end-of-central-directory record in a buffer holding a file's tail and returns its
     * comment text, or null if no signature is found. Only the first len bytes are examined,
     * capped at the array length.
     */
    public static String getZipCommentFromBuffer(byte[] commBuf, int len) {
        final byte[] magicBuf = ZIP_FILE_COMMENT_EOCD_MAGIC;
        final int buffLen = Math.min(commBuf.length, len);
        // Starts 22 bytes before the end, the last spot where a full record can begin, and walks
        // backwards, so the signature nearest the end wins. A buffer shorter than 22 bytes skips
        // the loop and returns null.
        for (int magicStart = buffLen
                - ZIP_FILE_COMMENT_EOCD_MIN_SIZE; magicStart >= 0; magicStart--) {
            boolean isMagicStart = true;
            for (int i = 0; i < magicBuf.length; i++) {
                if (commBuf[magicStart + i] != magicBuf[i]) {
                    isMagicStart = false;
                    break;
                }
            }
            // The declared comment length is the little-endian 16-bit field at offsets 20 and 21
            // of the record, and the comment text starts at offset 22.
            if (isMagicStart) {
                // Found it!
                int commentLen = (commBuf[magicStart + 21] & 0xff) * 256 +
                        (commBuf[magicStart + magicBuf.length + 16] & 0xff);
                // Bytes actually present after the fixed part of the record. For a 100-byte buffer
                // with the signature at 70 this is 100 - 70 - 4 - 18 = 8, covering positions 92 to
                // 99.
                int realLen = buffLen - magicStart - magicBuf.length - 18;
                Log.e("InstallInfoManager", "ZIP comment found at buffer position "
                        + (magicStart + 22) + " with len=" + commentLen + ", good!");

                // When the declared length disagrees with what the buffer holds, the smaller value
                // is used, so the String constructor never reads past the end of the buffer.
                if (commentLen != realLen) {

                    Log.e("InstallInfoManager", "WARNING! ZIP comment size mismatch: "
                            + "directory says len is " + commentLen
                            + ", but file ends after " + realLen + " bytes!");
                    commentLen = Math.min(commentLen, realLen);
                }

                return new String(commBuf, magicStart + 22, commentLen);
            }
        }
        Log.e("InstallInfoManager", "ERROR! ZIP comment NOT found!");
        return null;
    }


    /**
     * 将 subpub 写入 Zip 包的 comment
     *
     * @param filePath zip 文件路径
     * @param subpub   subpub
     */
    public static void writeZipComment(String filePath, String subpub) {
        // Wraps the value as subpub with the other three fields empty. When the archive already
        // has a comment, the merge keeps its existing pub, clickid and deepid.
        writeZipComment(filePath, new InstallEntity("", subpub, "", ""));
    }


    /**
     * Merges installEntity into the archive's existing comment and writes the result back. Every
     * exception, including the over-length IllegalStateException from writeFileComment, is caught
     * and printed rather than thrown.
     */
    public static void writeZipComment(String filePath, InstallEntity installEntity) {
        ZipFile zipFile = null;
        try {
            File file = new File(filePath);
            zipFile = new ZipFile(file);
            String oldInfo = null;
            //读取到一个Zip包的comment数据说明其已经被写入过了
            try {
                // ZipFile.getComment returns null when the archive has no comment, which selects
                // the plain write branch below.
                oldInfo = zipFile.getComment();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("InstallInfoManager", "writeZipComment old = " + oldInfo);
            String newInfo;
            if (oldInfo != null) {
                InstallEntity oldEntity = parseComment(oldInfo);
                // Only non-empty new fields replace old ones, so empty inputs leave those parts
                // unchanged. For example, old pub=a, subpub=b merged with subpub=c gives pub=a,
                // subpub=c.
                if (!TextUtils.isEmpty(installEntity.getPub())) {
                    oldEntity.setPub(installEntity.getPub());
                }
                if (!TextUtils.isEmpty(installEntity.getSubpub())) {
                    oldEntity.setSubpub(installEntity.getSubpub());
                }
                if (!TextUtils.isEmpty(installEntity.getClickid())) {
                    oldEntity.setClickid(installEntity.getClickid());
                }
                if (!TextUtils.isEmpty(installEntity.getDeepid())) {
                    oldEntity.setDeepid(installEntity.getDeepid());
                }
                newInfo = installInfoModel2Comment(oldEntity);
            } else {
                // With no previous comment, the entity is written as given, empty fields included.
                newInfo = installInfoModel2Comment(installEntity);
            }

            // oldInfo tells writeFileComment how many bytes of the existing comment to overwrite.
            writeFileComment(file, newInfo, oldInfo);
            Log.i("InstallInfoManager", "writeZipComment new = " + newInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the comment found in the file's last 8192 bytes, or null when the file is empty,
     * cannot be read, or has no record signature in that window.
     */
    public static String extractZipComment(String filePath) {
        String str = null;
        try {
            File file = new File(filePath);
            int szFile = (int) file.length();

            try (FileInputStream is = new FileInputStream(file)) {
                // The record and its comment must lie inside this window, and an 8,192-byte read
                // leaves room for comments of up to 8,170 bytes.
                int szReadMax = Math.min(szFile, 8192); // Read not more than 8K
                byte[] lastChunk = new byte[szReadMax];

                // Positions the stream so the read below captures the file's final szReadMax
                // bytes; for a 20,000-byte file it skips 11,808.
                is.skip(szFile - szReadMax);
                int rd = is.read(lastChunk);
                // rd, not the array length, bounds the scan in case fewer bytes arrive.
                if (rd > 0) {
                    str = ZipCommentInfUtils.getZipCommentFromBuffer(lastChunk, rd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 将渠道信息model转成可存储的字符串
     *
     * @param installEntity 渠道信息model entity
     * @return 渠道信息数据字符串
     */
    public static String installInfoModel2Comment(InstallEntity installEntity) {
        // Produces NMTP:pub=<pub>`subpub=<subpub>`clickid=<clickid>`deepid=<deepid>. For example,
        // pub a and subpub b with empty ids give NMTP:pub=a`subpub=b`clickid=`deepid=, which
        // parseComment turns back into the same four values.
        String comment = CommonUtils.newBuilder("NMTP:pub=")
                .append(installEntity.getPub())
                .append("`").append("subpub").append("=").append(installEntity.getSubpub())
                .append("`").append("clickid").append("=").append(installEntity.getClickid())
                .append("`").append("deepid").append("=").append(installEntity.getDeepid()).toString();
        return comment;
    }


    /**
     * 将渠道信息实体InstallEntity 存储到zip包中
     *
     * @param file    文件
     * @param newInfo 实体转化成的字符串
     * @param oldInfo 原来被占用的字符串
     */
    public static void writeFileComment(File file, String newInfo, String oldInfo) {
        // Treats the comment as the last thing in the file, with its 2-byte length field just
        // before it. The new length and text overwrite from that point, and the file is cut to end
        // right after them.
        try {
            byte[] zipCommentBytes = newInfo.getBytes(CHARSET);

            int zipCommentLen = zipCommentBytes.length;
            // The length is written through a short cast, so it is capped at 32767 bytes. Longer
            // comments throw IllegalStateException, which passes through the IOException catch
            // below to the caller.
            if (zipCommentLen > Short.MAX_VALUE) {
                throw new IllegalStateException("Zip comment length > " + Short.MAX_VALUE + ".");
            }
            // The old length is measured in encoded bytes, not characters; a null or empty oldInfo
            // counts as 0.
            int oldLen = !TextUtils.isEmpty(oldInfo) ? oldInfo.getBytes(CHARSET).length : 0;
            RandomAccessFile apkRandomAccessFile = new RandomAccessFile(file, "rw");
            // For a 1000-byte file with a 30-byte old comment, this seeks to 968, the start of the
            // length field.
            apkRandomAccessFile.seek(file.length() - oldLen - 2/* short 2 bytes*/);
            apkRandomAccessFile.write(short2Stream((short) zipCommentLen));
            apkRandomAccessFile.write(zipCommentBytes);
            // Truncates anything past the new comment. Continuing the example, a 50-byte new
            // comment ends at 968 + 2 + 50 = 1020, which becomes the new file length.
            apkRandomAccessFile.setLength(apkRandomAccessFile.getFilePointer());
            apkRandomAccessFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Encodes a short as two little-endian bytes, the byte order zip records use; 300 becomes
     * {0x2C, 0x01}.
     */
    public static byte[] short2Stream(short s) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort((short) s);
        ((Buffer) byteBuffer).flip();
        return byteBuffer.array();
    }

    /**
     * 从Zip包中取出拼装起来的渠道信息
     *
     * @param info Zip包中的字符串
     * @return 拼装起来的渠道信息
     */
    public static InstallEntity parseComment(String info) {
        // Each field defaults to an empty string, so a missing item yields "" rather than null.
        String pub = "";
        String subpub = "";
        String clickid = "";
        String deepid = "";
        if (!TextUtils.isEmpty(info)) {
            // Items are split on backticks, so a value containing a backtick is cut at it. Unknown
            // items are ignored, and a repeated key keeps its last value.
            String[] items = info.split("`");
            for (String item : items) {
                if (!TextUtils.isEmpty(item)) {
                    if (item.startsWith("NMTP:pub=")) {
                        // The substring offsets 9, 7, 8 and 7 are the lengths of the matched
                        // prefixes, leaving only the value.
                        pub = item.substring(9, item.length());
                    } else if (item.startsWith("subpub=")) {
                        subpub = item.substring(7, item.length());
                    } else if (item.startsWith("clickid=")) {
                        clickid = item.substring(8, item.length());
                    } else if (item.startsWith("deepid=")) {
                        deepid = item.substring(7, item.length());
                    }
                }
            }
        }
        InstallEntity installEntity = new InstallEntity(pub, subpub, clickid, deepid);

        // The JSON log line is written only when a pub value was found.
        if (!TextUtils.isEmpty(pub)) {
            Log.e("InstallInfoManager", "Save json = " + GsonUtils.toJson(installEntity));
        }
        Log.i("InstallInfoManager", CommonUtils.newBuilder("origin installEntity").append(installEntity.toString()).toString());
        return installEntity;
    }
}
