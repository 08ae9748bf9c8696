/*
 * encrypt and decrypt both go through crypt, which builds a fresh Cipher on each call from the
 * UTF-8 bytes of AppConfig.CIPHER_KEY. AES takes only 16, 24 or 32 byte keys, so the key's encoded
 * length decides whether any call can succeed.
 */
package com.cyrovex.wahvideos.util;

import android.util.Base64;

import com.cyrovex.wahvideos.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The scheme phone numbers travel under: AES/ECB/PKCS5Padding keyed by AppConfig.CIPHER_KEY, as
 * Base64 text without line breaks. Bad input throws an unchecked exception.
 */
public class CipherHelper {

    /** The ASCII bytes of the Base64 ciphertext of plain. */
    public byte[] encrypt(String plain) {
        // The ciphertext is Base64 encoded with NO_WRAP, so a long number gives one line of text
        // with no line breaks.
        return Base64.encode(crypt(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** The plain UTF-8 bytes behind a Base64 ciphertext. */
    public byte[] decrypt(String base64) {
        // Decoding comes before decryption, the reverse of encrypt; callers turn the returned
        // bytes into text themselves.
        return crypt(Cipher.DECRYPT_MODE, Base64.decode(base64, Base64.NO_WRAP));
    }

    private byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(AppConfig.CIPHER_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // The checked exception is rewrapped as unchecked, so callers such as
            // SyncContactActivity need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
