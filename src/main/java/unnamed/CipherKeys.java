package unnamed;

/**
 * The key that SecureStrings decrypts with. The real key is not part of this source: this is a
 * placeholder, so decrypting the stored value fails and SecureStrings.decryptKey returns null.
 */
public class CipherKeys {
	public static String password = "placeholder";
}
