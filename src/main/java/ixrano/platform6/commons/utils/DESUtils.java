package ixrano.platform6.commons.utils;

import ixrano.platform6.core.properties.PlatformProperties;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the user names that a single-sign-on login posts, Base64 encoded. The
 * key is the setting platform.cas.desKey.
 */
public class DESUtils {

	public static String decrypt(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			byte[] key = PlatformProperties.getProperty("platform.cas.desKey").getBytes(StandardCharsets.UTF_8);
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IllegalArgumentException("the user name cannot be decrypted", e);
		}
	}
}
