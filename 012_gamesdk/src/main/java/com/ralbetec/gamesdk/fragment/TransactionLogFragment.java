/*
 * A fragment whose variable-setup and action-setup hooks both do nothing.
 */
package com.ralbetec.gamesdk.fragment;

public class TransactionLogFragment extends BaseFragment{

	@Override
	protected void initVariables() {}

	@Override
	protected void initActions() {}

}
