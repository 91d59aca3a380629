/*
 * Holds a fixed set of bank identifiers and maps each one to a display name. BankEntry pairs a
 * label with a Bank and can be serialized. bankName resolves a Bank through a switch and falls
 * back to a generic Vietnamese "other bank" label for anything without its own case.
 */
package com.ralbetec.gamesdk.v4.ui.view.images;

import java.io.Serializable;

public final class BankNames {

	/**
	 * Class chứa cặp thông tin về tên và Bank.
	 */
	public static final class BankEntry implements Serializable {

		/**
		 * Fixes the serialization stream version, so stored entries still read back after class
		 * changes that keep the fields compatible.
		 */
		private static final long serialVersionUID = 7399365013218791963L;

		public String name, shortName;

		public Bank bank;

		/**
		 * Sets only name and bank; shortName keeps its default null.
		 */
		public BankEntry(String n, Bank b) {
			name = n;
			bank = b;
		}
	}

	/**
	 * Enum chứa thông tin các Ngân hàng
	 */
	public static enum Bank {
		/**
		 * Other has no case in bankName and resolves through the default branch.
		 */
		AB, ACB, AGRI, BACA, BAOVIET, BIDV, EXIM, GP, HD, HONGLEONG, IV, LIENVIETPOST, MARITIME, MB, MHB, NAMA, NCB, OCB, PG, SACOM, SCB, SEA, SHB, SHINHAN, SOUNTHERN, TECHCOM, TP, VIB, VID, VIETA, VIETCOM, VIETIN, VP, Other
	}

	/**
	 * Trả về tên của ngân hàng.
	 */
	public static String bankName(Bank bank) {
		String ret;
		// Switching on an enum throws NullPointerException when bank is null, so callers must pass
		// a constant.
		switch (bank) {
		case AB:
			ret = "ABBank";
			break;
		case ACB:
			ret = "ABC Bank";
			break;
		case AGRI:
			ret = "Agribank";
			break;
		case BACA:
			ret = "BacABank";
			break;
		case BAOVIET:
			ret = "BaoViet Bank";
			break;
		case BIDV:
			ret = "BIDV";
			break;
		case EXIM:
			ret = "Eximbank";
			break;
		case GP:
			ret = "GP Bank";
			break;
		case HD:
			ret = "HDBank";
			break;
		case HONGLEONG:
			ret = "Hong Leong Bank";
			break;
		case IV:
			ret = "INDOVINA Bank";
			break;
		case LIENVIETPOST:
			ret = "LienVietPostBank";
			break;
		case MARITIME:
			ret = "Maritime Bank";
			break;
		case MB:
			ret = "MB Bank";
			break;
		case MHB:
			ret = "MHB Bank";
			break;
		case NAMA:
			ret = "NamA Bank";
			break;
		case NCB:
			ret = "NCB Bank";
			break;
		case OCB:
			ret = "OCB";
			break;
		case PG:
			ret = "PG Bank";
			break;
		case SACOM:
			ret = "Sacombank";
			break;
		case SCB:
			ret = "SCB";
			break;
		case SEA:
			ret = "SEA Bank";
			break;
		case SHB:
			ret = "SHB";
			break;
		case SHINHAN:
			ret = "Shinhan Bank";
			break;
		case SOUNTHERN:
			ret = "Southern Bank";
			break;
		case TECHCOM:
			ret = "Techcombank";
			break;
		case TP:
			ret = "TienPhong Bank";
			break;
		case VIB:
			ret = "VIB";
			break;
		case VID:
			ret = "VID Public Bank";
			break;
		case VIETA:
			ret = "VietA Bank";
			break;
		case VIETCOM:
			ret = "Vietcombank";
			break;
		case VIETIN:
			ret = "Viettinbank";
			break;
		case VP:
			ret = "VP Bank";
			break;
		// Reached by Other and by any constant added to the enum without its own case.
		default:
			ret = "Ngân Hàng Khác";
			break;
		}
		return ret;
	}
}
