/*
 * A bean filled by setters whose getters use other names: getCode reads lang, getUrl reads trans,
 * getName reads nation and getFlagUrl reads flag. setTrans and setUrl write the same field, so the
 * later call wins.
 */
package com.ralbetec.gamesdk.v4.model;

/**
 * A language the config offers: its code, its country, its flag and the URL of its strings file.
 */
public class LanguageItem {
	private String lang;
	private String nation;
	private String flag;
	private String trans;

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setTrans(String trans) {
		this.trans = trans;
	}

	public String getCode() {
		return lang;
	}

	public String getUrl() {
		return trans;
	}

	/** The name shown for the language: its country. */
	public String getName() {
		return nation;
	}

	public String getFlagUrl() {
		return flag;
	}

	public void setUrl(String url) {
		this.trans = url;
	}
}
