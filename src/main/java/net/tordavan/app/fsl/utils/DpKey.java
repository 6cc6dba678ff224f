/*
 * Computes the MD5 key once, in the constructor, and returns that stored string from getMi_key.
 */
package net.tordavan.app.fsl.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The key a lock password is sent as in a scene or link ("unlock_" + key), so the password itself
 * is not stored: the lower-case hex MD5 of the password's UTF-8 bytes. The gateway derives the
 * same from the lock's passwords to check it.
 */
public class DpKey {
    private String mi_key;

    public DpKey(String pwd) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns a signed byte into 0 to 255, and %02x pads it, so -1 becomes
                // "ff" and 10 becomes "0a". The key is always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            mi_key = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is rethrown as unchecked
            // rather than declared.
            throw new IllegalStateException(e);
        }
    }

    public String getMi_key() {
        return mi_key;
    }
}
