/*
 * Hashes a string for request signing and writes the digest out as hex.
 */
package com.evvilix.com.example.administrator.utils;

import java.security.MessageDigest;

/**
 * 请求签名用的 MD5
 */
public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes of s, as 32 lowercase hex digits.
     */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so byte -1 prints as ff rather than a
                // sign-extended value; %02x keeps leading zeros, so 5 prints as 05.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null s included, surfaces as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
