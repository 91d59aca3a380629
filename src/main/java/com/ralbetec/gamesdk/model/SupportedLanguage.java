package com.ralbetec.gamesdk.model;

/**
 * A language that the remote config offers: its code, its country, the flag image and the URL of
 * its strings file.
 */
public class SupportedLanguage {
	private String lang;
	private String nation;
	private String flag;
	private String xmlUrl;

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getXmlUrl() {
		return xmlUrl;
	}

	public void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}
}
