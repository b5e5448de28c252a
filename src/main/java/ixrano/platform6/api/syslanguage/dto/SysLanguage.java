/*
 * A serializable bean for one language, with plain accessors and no checks; SysLanguageAPImpl
 * looks languages up by languageCode.
 */
package ixrano.platform6.api.syslanguage.dto;

import java.io.Serializable;

/**
 * A language the platform's texts are kept in.
 */
public class SysLanguage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String languageCode;
	private String languageName;
	/**
	 * A Long, so it may be null when unset; the cache returns languages in load order and does not
	 * sort by this field.
	 */
	private Long orderBy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public Long getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Long orderBy) {
		this.orderBy = orderBy;
	}
}
