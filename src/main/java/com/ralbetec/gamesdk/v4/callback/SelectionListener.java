/*
 * Receives the selected label, its list of entries and the chosen RalbetecUserLoginResult account.
 */
package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

import java.util.ArrayList;

public interface SelectionListener {
	void onSelected(String label, ArrayList<String> entries, RalbetecUserLoginResult selectedAccount);
}
