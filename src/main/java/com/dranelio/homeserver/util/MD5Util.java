package com.dranelio.homeserver.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex text.
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Returns the 32-character lowercase hex MD5 of the bytes.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            // MD5 gives 16 bytes, which makes 32 hex characters.
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i != digest.length; i++) {
                // The high nibble comes first; & 0x0f drops the sign bits that shifting a negative
                // byte carries in, so byte -1 gives "ff".
                hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
