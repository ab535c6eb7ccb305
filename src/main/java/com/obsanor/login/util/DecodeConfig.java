/*
 * Turns a Base64 string into plain text by AES-CBC decryption without padding, using key and IV
 * strings from getKeyArr, then cuts the result at the first zero byte. It returns null for empty
 * input or any failure.
 */
package com.obsanor.login.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecodeConfig {

    /**
     * 解密配置参数
     * @param dataStr Base64 编码的密文
     * @return 解密后的字符串，失败返回 null
     */
    public static String Decode(String dataStr){
        if(TextUtils.isEmpty(dataStr)){
            return null;
        }
        try {
            byte[] decode = Base64.decode(dataStr,Base64.DEFAULT);
            // With NoPadding, the decoded data must be a whole number of 16-byte blocks, or
            // doFinal throws and null is returned.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            String[] strings = getKeyArr();
            SecretKeySpec key = new SecretKeySpec(strings[0].getBytes(),"AES");
            IvParameterSpec iv = new IvParameterSpec(strings[1].getBytes());
            cipher.init(Cipher.DECRYPT_MODE,key,iv);
            byte[] doFinal = cipher.doFinal(decode);
            if(doFinal == null){
                return "";
            }
            // Zero fill from the last block is removed; for example, 5 text bytes followed by 11
            // zeros in a 16-byte block give validLength 5.
            int validLength = 0; // 第一个补位 0 之前的字节数
            for(byte b : doFinal){
                if(b ==0){
                    break;
                }
                validLength++;
            }
            // Bytes are turned into text with the platform default charset.
            return new String(doFinal, 0, validLength);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static String[] getKeyArr() {
        return new String[]{"REPLACE_WITH_KEY", "REPLACE_WITH_KEY"};
    }
}
