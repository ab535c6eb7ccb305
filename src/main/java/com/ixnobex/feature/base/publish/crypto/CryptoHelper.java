package com.ixnobex.feature.base.publish.crypto;

import android.util.Base64;

import com.ixnobex.feature.base.host.IDataCrypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the data the app and its servers exchange (request_data, the "data" field of
 * responses, uploaded logs): UTF-8 text, AES-128/CBC/PKCS5 with a random 16-byte IV, sent as
 * URL-safe Base64 of IV + cipher text without line breaks. Both ends use this class.
 */
public class CryptoHelper {

    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private static final IDataCrypto DATA_CRYPTO = new IDataCrypto() {
        @Override
        public String encrypt(String data) {
            return CryptoHelper.encrypt(data);
        }

        @Override
        public String decode(String data) {
            return CryptoHelper.decode(data);
        }
    };

    public static IDataCrypto getDataCrypto() {
        return DATA_CRYPTO;
    }

    public static String encrypt(String data) {
        try {
            byte[] iv = new byte[IV_SIZE];
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_SIZE + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_SIZE);
            System.arraycopy(encrypted, 0, out, IV_SIZE, encrypted.length);
            return Base64.encodeToString(out, BASE64_FLAGS);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String data) {
        // Callers may pass the value as a JSON string literal (JsonElement.toString()), quotes
        // included.
        if (data.length() > 1 && data.startsWith("\"") && data.endsWith("\"")) {
            data = data.substring(1, data.length() - 1);
        }
        byte[] in = Base64.decode(data, BASE64_FLAGS);
        try {
            byte[] iv = Arrays.copyOfRange(in, 0, IV_SIZE);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, iv).doFinal(in, IV_SIZE, in.length - IV_SIZE);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
