package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * A document secret level (wordSecret, a PLATFORM_FILE_SECRET_LEVEL code) that a user secret level
 * (userSecret, a PLATFORM_USER_SECRET_LEVEL code) may see.
 */
public class SysSecretRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String wordSecret;
	private String userSecret;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWordSecret() {
		return wordSecret;
	}

	public void setWordSecret(String wordSecret) {
		this.wordSecret = wordSecret;
	}

	public String getUserSecret() {
		return userSecret;
	}

	public void setUserSecret(String userSecret) {
		this.userSecret = userSecret;
	}
}
