/*
 * Turns each bank code into a display name and bundles a code with a source name. BankInfo
 * computes its bankName from the code once, when it is built, through getBankName.
 */
package com.ralbetec.gamesdk.v4.ui.view.bank;

import java.io.Serializable;

public final class BankNames {

	public static enum BankCode {
		AB, ACB, AGRI, BACA, BAOVIET, BIDV, EXIM, GP, HD, HONGLEONG, IV, LIENVIETPOST, MARITIME, MB, MHB, NAMA, NCB, OCB, PG, SACOM, SCB, SEA, SHB, SHINHAN, SOUNTHERN, TECHCOM, TP, VIB, VID, VIETA, VIETCOM, VIETIN, VP, Other
	}

	/**
	 * Serializable with a fixed serialVersionUID so stored or passed instances stay readable while
	 * the fields do not change.
	 */
	public static final class BankInfo implements Serializable {
		private static final long serialVersionUID = 7399365013218791963L;
		public String sourceName;
		public String bankName;
		public BankCode bank;

		private BankInfo(String sourceName, BankCode bank) {
			this.sourceName = sourceName;
			this.bank = bank;
			// bankName is derived only here; the fields are public, so assigning bank later does
			// not update bankName.
			this.bankName = getBankName(bank);
		}
	}

	private static String getBankName(BankCode bankCode) {

		// Switching on a null code throws NullPointerException, so callers must pass a value.
		switch (bankCode) {
		case AB:
			return "ABBank";
		case ACB:
			return "ABC Bank";
		case AGRI:
			return "Agribank";
		case BACA:
			return "BacABank";
		case BAOVIET:
			return "BaoViet Bank";
		case BIDV:
			return "BIDV";
		case EXIM:
			return "Eximbank";
		case GP:
			return "GP Bank";
		case HD:
			return "HDBank";
		case HONGLEONG:
			return "Hong Leong Bank";
		case IV:
			return "INDOVINA Bank";
		case LIENVIETPOST:
			return "LienVietPostBank";
		case MARITIME:
			return "Maritime Bank";
		case MB:
			return "MB Bank";
		case MHB:
			return "MHB Bank";
		case NAMA:
			return "NamA Bank";
		case NCB:
			return "NCB Bank";
		case OCB:
			return "OCB";
		case PG:
			return "PG Bank";
		case SACOM:
			return "Sacombank";
		case SCB:
			return "SCB";
		case SEA:
			return "SEA Bank";
		case SHB:
			return "SHB";
		case SHINHAN:
			return "Shinhan Bank";
		case SOUNTHERN:
			return "Southern Bank";
		case TECHCOM:
			return "Techcombank";
		case TP:
			return "TienPhong Bank";
		case VIB:
			return "VIB";
		case VID:
			return "VID Public Bank";
		case VIETA:
			return "VietA Bank";
		case VIETCOM:
			return "Vietcombank";
		case VIETIN:
			return "Viettinbank";
		case VP:
			return "VP Bank";

		// Other and any code without its own case get the same generic name.
		case Other:
		default:
			return "Ngân Hàng Khác";
		}
	}
}
