/*
 * Holds two encoded strings and decrypts the key string with AESCrypt, using CipherKeys.password.
 */
package unnamed;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class SecureStrings {


    public static String encodedText =
            "com.dazBa4PuJlgU3LlL55OgGhzw===ngmp3Ext==";

    public static String encodedKey =
            "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";

    /**
     * Returns null instead of throwing when decryption fails, so callers must check the result.
     */
    public static String decryptKey() {
        try {

            return AESCrypt.decrypt(CipherKeys.password, encodedKey);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

}
