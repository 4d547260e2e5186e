/*
 * Encrypts text with AES in CBC mode and turns bytes into lowercase hex. The constructor fixes the
 * key and IV from the first 16 characters of each string. Because the cipher adds no padding,
 * encrypt first pads the text with spaces to a 16-byte multiple, then reinitialises and runs the
 * cipher once per call. toHex is static and works on any byte array, such as encrypt's result.
 */
package com.GarroTro.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private IvParameterSpec ivSpec;
    private SecretKeySpec keySpec;
    private Cipher cipher;

    private String iv = "";
    private String key = "";

    public AesCipher(String ivkey, String secretkey){
        // substring(0, 16) throws StringIndexOutOfBoundsException when either string has fewer
        // than 16 characters.
        iv = ivkey.substring(0, 16);
        key = secretkey.substring(0, 16);
        ivSpec = new IvParameterSpec(iv.getBytes());
        keySpec = new SecretKeySpec(key.getBytes(), "AES");
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

    }


    public byte[] encrypt(String text) throws Exception {
        if(text == null || text.length() == 0)
            throw new Exception("Empty string");
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(pad(text).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

  public static String toHex(byte[] buf) {
        if (buf == null)
            return null;
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i = 0; i < buf.length; i++) {
            if ((buf[i] & 0xff) < 16) {// single hex digit, prefix a zero
                result.append("0").append(Integer.toHexString(buf[i] & 0xFF));
            }else{
                result.append(Integer.toHexString(buf[i] & 0xFF));
            }
        }

        return result.toString();
    }


    // Pads with spaces so the encoded bytes fill whole 16-byte blocks.
    private static String pad(String text) {
        // "abc" is 3 bytes, so padding is 16 - 3 = 13 and the result is 16 bytes; a 16-byte text
        // gets 16 - 0 = 16 spaces, a whole extra block.
        int padding = 16 - text.getBytes().length % 16;
        for (int j = 0; j < padding; j++) {
            text += " ";
        }
        return text;
    }
}
