/*
 * Reads and writes a key-value string kept in the comment of a ZIP archive, here the APK the app
 * runs from, and pulls install values out of it. getChannel opens the APK, and readChannel checks
 * the first signature, scans back from the end for the end-of-central-directory record and returns
 * its comment as UTF-8 text. getValue splits that text by ':', '`' and '=' to find one key, and
 * installInfoModel2Comment builds the same format from an InstallInfoModel. writeFileComment
 * writes a length and a comment near the end of a file. readInviteCode puts a static cache and a
 * stored preference in front of the APK read, so later calls don't reopen the file.
 */
package com.obsanor.base.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.zip.ZipException;

public class ZipCommentUtil {

    /**
     * Charset name that writeFileComment uses to encode the comment and the suffix; readChannel
     * decodes with the same UTF-8.
     */
    public static final String CHARSET = "utf-8";
    /**
     * Separates key=value pairs after the prefix; split treats it as a regex, but a backtick has
     * no special meaning there.
     */
    public static final String SEPARATOR = "`";

    /**
     * Preference key under which delayReadZipInviteCode stores a deep id read from the APK.
     */
    public static final String KEY_INVITE_CODE = "zip_invite_code";
    public static final LogUtil.Tag TAG = new LogUtil.Tag("ZipCommentUtil");

    /**
     * Each getter takes the full comment text from getChannel and returns null when the key is
     * absent or its value is empty.
     */
    public static String getSubPub(String channel) {
        return getValue(channel, InstallInfoModel.KEY_SUB_PUB);
    }

    public static String getPub(String channel) {
        return getValue(channel, InstallInfoModel.KEY_PUB);
    }

    public static String getClickId(String channel) {
        return getValue(channel, InstallInfoModel.KEY_CLICK_ID);
    }

    /**
     * Holds the four install values written into the comment; checkNull turns null or empty input
     * into "", so installInfoModel2Comment never appends the text null.
     */
    public static class InstallInfoModel {
        public static final String NULL = "";
        public static final String KEY_PUB = "pub";
        public static final String KEY_SUB_PUB = "subpub";
        public static final String KEY_CLICK_ID = "clickid";
        public static final String KEY_DEEP_ID = "deepid";
        /**
         * Placeholder value that readInviteCode and delayReadZipInviteCode treat as no invite
         * code.
         */
        public static String DEFAULT_UNKNOWN = "UNKNOWN";

        public String mPub = NULL;
        public String mSubpub = NULL;
        public String mClickId = NULL;
        public String mDeepid = NULL;

        public InstallInfoModel(String pub, String subPub, String clickId, String deepId) {
            this.mPub = checkNull(pub);
            this.mSubpub = checkNull(subPub);
            this.mClickId = checkNull(clickId);
            this.mDeepid = checkNull(deepId);
        }

        private String checkNull(String s){
            return TextUtils.isEmpty(s) ? NULL : s;
        }

        public String getPub() {
            return mPub;
        }

        public void setClickId(String clickId) {
            this.mClickId = checkNull(clickId);
        }

        public String getClickid() {
            return mClickId;
        }

        public String getSubpub() {
            return mSubpub;
        }

        public String getDeepid() {
            return mDeepid;
        }
    }


    /**
     * Size in bytes of the end-of-central-directory record without its comment; readChannel starts
     * scanning this far before the end of the file.
     */
    public static final int ENDHDR = 22;
    public static final long LOCSIG = 67324752L;
    public static final long ENDSIG = 101010256L;
    /**
     * Prefix written before the ':' by installInfoModel2Comment; getValue never checks what the
     * prefix is.
     */
    private static final String BASE_CHANNEL_KEY = "NMTP";

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        return getChannel(context.getPackageCodePath());
    }

    /**
     * Returns null for an empty path and "" when the file can't be opened or parsed, because
     * ZipException is an IOException and is caught here; otherwise it returns the raw comment
     * text.
     */
    public static String getChannel(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        RandomAccessFile apkFile = null;
        try {
            apkFile = new RandomAccessFile(apkPath, "r");
            return readChannel(apkFile);
        } catch (IOException ignored) {
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    public static String readChannel(RandomAccessFile apkFile) throws IOException {
        byte[] eocd;
        // A ZIP file must contain at least the end of central directory
        // header. If there is a comment then it appears after that header
        // and must be no longer than 64K.
        long scanOffset = apkFile.length() - ENDHDR;
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + apkFile.length());
        }
        // The first four bytes are read little-endian, with reverseBytes undoing readInt's
        // big-endian order; an archive that starts with the end record has no entries and is
        // refused.
        apkFile.seek(0);
        // file header
        long header = Integer.reverseBytes(apkFile.readInt());
        if (header == ENDSIG) {
            throw new ZipException("Empty zip archive not supported");
        }
        if (header != LOCSIG) {
            throw new ZipException("Not a zip archive");
        }
        // A comment holds at most 65535 bytes, so the record can't start more than that before the
        // last possible position; e.g. a 1,000-byte file scans offsets 978 down to 0, and a
        // 100,000-byte file stops at 34,442.
        long stopOffset = scanOffset - 65536;
        if (stopOffset < 0) {
            stopOffset = 0;
        }
        // Walks backwards one byte at a time; each seek and readInt leaves the pointer 4 bytes
        // past scanOffset, so after the break it sits just after the signature.
        do {
            apkFile.seek(scanOffset);
            if (Integer.reverseBytes(apkFile.readInt()) == ENDSIG) {
                break;
            }
            scanOffset--;
        } while (scanOffset >= stopOffset);
        // A break always leaves scanOffset at or above stopOffset, so ending below it means no
        // position matched.
        if (scanOffset < stopOffset) {
            throw new ZipException("End Of Central Directory signature not found");
        }
        // Read the rest of the End Of Central Directory record (ENDHDR bytes in total).
        eocd = new byte[ENDHDR - 4];    //4个字节已经读过了
        apkFile.readFully(eocd);
        // Pull out the information we need.
        int index = 0;
        int diskNumber = peekShort(eocd, index) & 0xffff;
        index += 2;
        int diskWithCentralDir = peekShort(eocd, index) & 0xffff;
        index += 2;
        int numEntries = peekShort(eocd, index) & 0xffff;
        index += 2;
        int totalNumEntries = peekShort(eocd, index) & 0xffff;
        index += 10;
        int commentLen = peekShort(eocd, index) & 0xffff;
        // Only a single-disk archive is accepted: both disk numbers must be 0 and the two entry
        // counts must agree.
        if (numEntries != totalNumEntries || diskNumber != 0 || diskWithCentralDir != 0) {
            throw new ZipException("Spanned archives not supported");
        }
        // readFully(eocd) left the pointer at the first comment byte, so the next commentLen bytes
        // are the comment; readFully throws EOFException if the file ends first.
        if (commentLen > 0) {
            byte[] commentByte = new byte[commentLen];
            apkFile.readFully(commentByte);
            return new String(commentByte, 0, commentLen, Charset.forName("UTF-8"));
        }
        return "";
    }

    /**
     * Little-endian 16-bit read: {0x34, 0x12} gives 0x1234. Callers mask with 0xffff to get
     * 0..65535 instead of a negative short.
     */
    public static short peekShort(byte[] src, int offset) {
        return (short) ((src[offset + 1] << 8 & 0xff00) | (src[offset] & 0xff));
    }

    /**
     * Reads a value from a comment of the form prefix:key1=x`key2=x`key3=x
     */
    public static String getValue(String channel, String key) {
        // Example: "NMTP:pub=a`subpub=`clickid=c" with key "pub" gives "a". "subpub=" splits into
        // one part and is skipped, so an empty value gives null. The first matching pair wins, and
        // a ':' inside any value yields more than two parts and null. split drops trailing empty
        // strings, so "NMTP:" also yields one part and null.
        try {
            if (!TextUtils.isEmpty(channel)) {
                String[] keys = channel.split(":");
                if (keys.length == 2) {
                    if (!TextUtils.isEmpty(keys[1])) {
                        String[] params = keys[1].split(SEPARATOR);
                        for (String param : params) {
                            if (TextUtils.isEmpty(param)) {
                                continue;
                            }
                            String[] argArray = param.split("=");
                            if (argArray.length == 2) {
                                String paramKey = argArray[0];
                                String paramValue = argArray[1];
                                if (TextUtils.equals(paramKey, key)) {
                                    return paramValue;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the text getValue reads; e.g. fields "a", "", "c", "d" give
     * "NMTP:pub=a`subpub=`clickid=c`deepid=d". An empty field still writes key=, which getValue
     * reports as null.
     */
    public static String installInfoModel2Comment(InstallInfoModel model) {
        return new StringBuilder(BASE_CHANNEL_KEY).append(":")
                .append(InstallInfoModel.KEY_PUB).append("=").append(model.getPub()).append(SEPARATOR)
                .append(InstallInfoModel.KEY_SUB_PUB).append("=").append(model.getSubpub()).append(SEPARATOR)
                .append(InstallInfoModel.KEY_CLICK_ID).append("=").append(model.getClickid()).append(SEPARATOR)
                .append(InstallInfoModel.KEY_DEEP_ID).append("=").append(model.getDeepid())
                .toString();
    }

    /**
     * Writes the comment length and bytes into the file, ahead of the given trailing suffix.
     */
    public static void writeFileComment(File file, String comment, String suffix) {
        RandomAccessFile ras = null;
        byte[] zipFileComment;
        byte[] dataByte;

        try {
            zipFileComment = comment.getBytes(CHARSET);
            // The 32767 limit keeps the (short) cast below positive. This IllegalStateException is
            // not an IOException, so it leaves the method.
            if (zipFileComment.length > 0x7fff) {
                throw new IllegalStateException("Zip comment length > 32767.");
            }

            // The suffix is only measured and never written; its byte count decides where writing
            // starts.
            int suffixLen = 0;
            if (!TextUtils.isEmpty(suffix)) {
                dataByte = suffix.getBytes(CHARSET);
                suffixLen = dataByte.length;
            }
            ras = new RandomAccessFile(file, "rw");
            // Writing starts 2 bytes plus the suffix length before the end. With no suffix on a
            // 1,000-byte file, bytes 998–999 get the little-endian length and the comment follows
            // from 1,000, growing the file. With a suffix, the comment overwrites the suffix bytes
            // and runs past them if it is longer.
            ras.seek(file.length() - suffixLen - 2);
            ras.write(short2Stream((short) zipFileComment.length));
            ras.write(zipFileComment);
            ras.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ras != null) {
                try {
                    ras.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns the low byte first, the order peekShort reads; e.g. 300 (0x012C) gives {0x2C, 0x01}.
     */
    public static byte[] short2Stream(short i) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort(i);
        buf.flip();
        return buf.array();
    }

    public interface Callback {
        void onFinished(String channel);
    }


    /**
     * Cache for readInviteCode: null means not yet resolved, and "" means the APK held no usable
     * deep id.
     */
    public static String sInviteCode = null;

    public static String readInviteCode(Context context) {
        if (context == null) {
            return null;
        }
        context = context.getApplicationContext();
        // A cached value, including "", is returned without touching preferences or the APK.
        if (sInviteCode != null) {
            return sInviteCode;
        }
        String inviteCode = NewPreferencesUtils.getString(KEY_INVITE_CODE);
        // A stored code counts only if it is non-empty and not DEFAULT_UNKNOWN; it is then cached
        // for the process.
        if (!TextUtils.isEmpty(inviteCode) && !InstallInfoModel.DEFAULT_UNKNOWN.equals(inviteCode)) {
            LogUtil.Print.i(TAG, "read local invite code:" + inviteCode);
            sInviteCode = inviteCode;
            return sInviteCode;
        }
        return delayReadZipInviteCode(context);
    }

    private static String delayReadZipInviteCode(Context context) {
        String code = getCode(getChannel(context));
        // A found code goes to preferences but not to sInviteCode, so the next readInviteCode call
        // takes it from preferences and caches it. A missing code sets the cache to "", so this
        // call may return null or UNKNOWN while later calls return "".
        if (!TextUtils.isEmpty(code) && !InstallInfoModel.DEFAULT_UNKNOWN.equals(code)) {
            NewPreferencesUtils.putString(KEY_INVITE_CODE, code);
        } else {
            sInviteCode = "";
        }
        LogUtil.Print.i(TAG, "invite code:" + code);
        return code;
    }


    /**
     * The invite code is the deepid value of the comment.
     */
    public static String getCode(String channel) {
        return getValue(channel, InstallInfoModel.KEY_DEEP_ID);
    }


}
