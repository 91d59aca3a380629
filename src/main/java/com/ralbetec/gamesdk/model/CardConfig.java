package com.ralbetec.gamesdk.model;

/** A card vendor of the card form (the form keeps a list of them). */
public class CardConfig {
	private String name;
	private String logo;

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}
}
