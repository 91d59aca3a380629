package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;

import com.ralbetec.gamesdk.v4.ui.view.images.BankNames;
import com.ralbetec.gamesdk.v4.ui.view.images.BankNames.Bank;
import com.ralbetec.gamesdk.v4.ui.view.images.BankNames.BankEntry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The list of banks the bank screens (ui.bank) show, kept in the app's file a screen names: the screens' own
 * loadBanks/loadBankList/saveBanks are in no folder. Without a saved list it is every bank of BankNames.
 */
public final class BankListStore {
	private BankListStore() {
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<BankEntry> load(Context context, String fileName) {
		try {
			ObjectInputStream stream = new ObjectInputStream(context.openFileInput(fileName));
			try {
				return (ArrayList<BankEntry>) stream.readObject();
			} finally {
				stream.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			ArrayList<BankEntry> banks = new ArrayList<BankEntry>();
			for (Bank bank : Bank.values()) {
				banks.add(new BankEntry(BankNames.bankName(bank), bank));
			}
			return banks;
		}
	}

	public static void save(Context context, String fileName, ArrayList<BankEntry> banks) {
		try {
			ObjectOutputStream stream = new ObjectOutputStream(context.openFileOutput(fileName, 0));
			try {
				stream.writeObject(banks);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
