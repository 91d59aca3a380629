/*
 * Fetches the SMS payment options for the signed-in user and lets the user pay by picking one.
 * initVariables reads language, country, GA id and user identity from preferences, and reads the
 * API keys, state, notice URL and currency from the fragment arguments; initActions then requests
 * the options. The success listener parses them with the payment list and country code into
 * listSMS, the list behind the adapter, and keeps the returned transaction id. Tapping a row opens
 * the messaging app prefilled with that row's number and the syntax text, then asks the helper to
 * check the transaction and broadcasts the result on success. Refresh clears and refetches; back
 * and finished payments pop this fragment off the back stack.
 */
package com.ralbetec.gamesdk.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.adapter.AmountItemAdapter;
import com.ralbetec.gamesdk.callback.TransactionStatusCallback;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.AmountItemView;
import com.ralbetec.gamesdk.model.SMSPaymentResult;
import com.ralbetec.gamesdk.model.TransactionResult;
import com.ralbetec.gamesdk.widget.AlertDialogManager;
import com.ralbetec.gamesdk.widget.RalbetecTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSPaymentFragment extends BaseFragment
		implements
			AdapterView.OnItemClickListener,
			View.OnClickListener,
			AdapterView.OnItemSelectedListener {

	private final String TAG = getClass( ).getSimpleName( );
	private RalbetecNetworkHelper nwHelper;
	private RalbetecLogger logger;
	
	private List<RalbetecGameSDKConfig.PaymentOption> paymentList;
	private RalbetecPreferenceHelper pref;
	private String lang;
	private AmountItemAdapter adapter;

	private ImageButton btnBack;
	private ImageButton btnRefresh;
	private RalbetecTextView smsSyntax;
	private ListView listView;
	private ImageView loading;
	private Animation rotation;

	private RalbetecGameSDKConfig.GameCurrency gameCurrency;
	/**
	 * The same list instance is handed to the adapter in initVariables, so rows appear by adding
	 * to it and notifying the adapter.
	 */
	private List<AmountItemView> listSMS = new ArrayList<AmountItemView>( );

	/**
	 * Built in initVariables from stored preferences; for example, user "alice" with id 42 gives
	 * "username:alice|userid:42".
	 */
	private String target;
	private String state;
	private String noticeUrl;
	/**
	 * Set by each successful fetch and null until the first one; item clicks pass whatever value
	 * is held at that moment.
	 */
	private String transactionId;
	private String apiKey;
	private String sandboxApiKey;
	
	private String countryCode;
	private String gaId;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		mParent = inflater.inflate( R.layout.com_ralbetec_activity_sms,
				null );

		loading = (ImageView) mParent.findViewById( R.id.com_ralbetec_loading );
		rotation = AnimationUtils.loadAnimation( mContext,
				R.anim.com_ralbetec_infinite_rotate );
		// The spinner runs while the first fetch is in flight; both response listeners stop it and
		// hide it.
		loading.startAnimation( rotation );

		smsSyntax = (RalbetecTextView) mParent.findViewById( R.id.com_ralbetec_text_syntax );

		btnBack = (ImageButton) mParent.findViewById( R.id.com_ralbetec_btn_back );
		btnRefresh = (ImageButton) mParent.findViewById( R.id.com_ralbetec_btn_refresh );

		listView = (ListView) mParent
				.findViewById( R.id.com_ralbetec_list_sms_amount );

		// Enable marquee
		smsSyntax.setSelected( true );
		// The adapter is created in initVariables, so rows only show if that step ran before this
		// view was built.
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( this );

		btnBack.setOnClickListener( this );
		btnRefresh.setOnClickListener( this );

		return mParent;
	}

	@Override
	protected void initVariables( ) {
		pref = RalbetecPreferenceHelper.getInstance( ).init( mContext );
		lang = pref.getLang( );
		countryCode = pref.getCountryCode( );
		gaId = pref.getGaId( );
		
		Util.setLanguage( mContext, lang );
		
		logger = new RalbetecLogger( mContext );

		// Expects arguments carrying the SMS payment list, both API keys, state, notice URL and
		// the currency under the "icon" key.
		Bundle bundle = getArguments( );

		paymentList = bundle
				.getParcelableArrayList( "com.ralbetec.gamesdk.payment.sms" );
		apiKey = bundle.getString( "com.ralbetec.gamesdk.pref.apikey" );
		sandboxApiKey = bundle.getString( "com.ralbetec.gamesdk.pref.sb_apikey" );

		state = bundle.getString( "state" );
		noticeUrl = bundle.getString( "noticeUrl" );
		gameCurrency = (RalbetecGameSDKConfig.GameCurrency) bundle.getParcelable( "icon" );

		adapter = new AmountItemAdapter( mContext, R.layout.com_ralbetec_sms_button,
				listSMS, gameCurrency );

		target = "username:" + pref.getUserName( ) + "|" + "userid:"
				+ pref.getUserId( );
		
		// Unlike the register screen, the helper here is initialised with keys taken from the
		// arguments, not from preferences.
		nwHelper = RalbetecNetworkHelper.getInstance( ).init( mContext, apiKey, sandboxApiKey );
		
		// send GA event
		if ( !TextUtils.isEmpty( gaId ) ) {
			nwHelper.sendGaScreenView( gaId, getClass( ).getSimpleName( ) );
		}
	}

	@Override
	protected void initActions( ) {
		getSMS( );
	}

	private void getSMS( ) {
		nwHelper.makeSMSPayment( state, target, noticeUrl, smsSuccess( ),
				smsError( ) );
	}

	private Response.Listener<JSONObject> smsSuccess( ) {
		return new Response.Listener<JSONObject>( ) {

			@Override
			public void onResponse( JSONObject response ) {
				logger.info( TAG, response.toString( ) );

				// send GA event
				if ( !TextUtils.isEmpty( gaId ) ) {
					nwHelper.sendGaEvent( gaId, "Get sms success" );
				}
				try {
					boolean status = response.getBoolean( "status" );
					// Stays -1 when the response has no "error_code"; it is only used for the
					// toast on a false status.
					int errorCode = -1;
					if ( response.has( "error_code" ) ) {
						errorCode = response.getInt( "error_code" );
					}
					if ( status ) {
						loading.clearAnimation( );
						loading.setVisibility( View.GONE );
						listView.setVisibility( View.VISIBLE );

						SMSPaymentResult result = JsonUtil.parseSMS( paymentList, response, countryCode );
						transactionId = result.transactionId;
						List<SMSPaymentResult.SMSOption> options = result.getSmsOptions( );
						
						// With no options, a dialog is shown whose button pops this fragment, and
						// the early return leaves the syntax text and the list untouched.
						if (options.size() == 0) {
							// No SMS option for this country
							AlertDialogManager.showPositiveDialog(
									mContext,
									getString( R.string.com_ralbetec_error ),
									getString( R.string.com_ralbetec_payment_not_support_country ),
									new DialogInterface.OnClickListener( ) {
										
										@Override
										public void onClick(
												DialogInterface dialog,
												int which ) {
											finish( );
										}
									} );
							return;
						}

						// Only the first option's syntax is shown, and it becomes the SMS body for
						// whichever row is tapped.
						smsSyntax.setText( options.get( 0 ).getSyntax( ) );

						// Rows are appended, not replaced; the refresh button clears the adapter
						// before it refetches.
						for ( SMSPaymentResult.SMSOption sms : options ) {
							AmountItemView item = new AmountItemView( );
							item.setAmount( sms.getAmount( ) );
							item.setSendNumber( sms.getSendNumber( ) );
							// intValue() narrows the virtual amount to an int, so any fractional
							// part is dropped.
							item.setVirtualAmount( sms.getVirtualAmount( ).intValue( ) );
							item.setType( "sms" );
							item.setCurrency( sms.getCurrency( ) );
							listSMS.add( item );
						}
						adapter.notifyDataSetChanged( );

					} else {
						// On a false status, both the spinner and the list are hidden, leaving
						// only the refresh button to retry.
						ErrorNotifier.showToastError( mContext, errorCode );
						loading.clearAnimation( );
						loading.setVisibility( View.GONE );
						listView.setVisibility( View.GONE );
					}
				} catch ( JSONException e ) {
					e.printStackTrace( );
				}
			}
		};
	}

	private Response.ErrorListener smsError( ) {
		return new Response.ErrorListener( ) {

			@Override
			public void onErrorResponse( VolleyError error ) {
				// A transport failure hides both spinner and list. The GA event is sent only when
				// the error also has a localized message.
				loading.clearAnimation( );
				loading.setVisibility( View.GONE );
				listView.setVisibility( View.GONE );

				// send GA event
				if ( error.getLocalizedMessage( ) != null
						&& !TextUtils.isEmpty( gaId ) ) {
					nwHelper.sendGaEvent(
							gaId,
							"Get sms error "
									+ error.getLocalizedMessage( ) );
				}

				ErrorNotifier.showToastError( mContext,
						getString( R.string.com_ralbetec_payment_error ) );
			}
		};
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position,
			long id ) {
		final AmountItemView item = (AmountItemView) parent
				.getItemAtPosition( position );
		// send GA event
		if ( !TextUtils.isEmpty( gaId ) ) {
			nwHelper.sendGaEvent( gaId,
					"Make sms payment " + item.getAmount( ) );
		}

		// Util.canSendSMS decides between opening the messaging app and showing the cannot-send
		// dialog.
		if ( Util.canSendSMS( mContext ) ) {
			// Can send SMS
			Intent intent = new Intent( Intent.ACTION_VIEW );
			intent.putExtra( "address", item.getSendNumber( ) );
			intent.putExtra( "sms_body", smsSyntax.getText( ).toString( ) );
			intent.setType( "vnd.android-dir/mms-sms" );
			mContext.startActivity( intent );

			// Check transaction status in background
			nwHelper.checkTransactionStatus( transactionId,
					new TransactionStatusCallback( ) {

						@Override
						public void onTransactionSuccess(
								final TransactionResult result ) {

							// send GA event
							if ( !TextUtils.isEmpty( gaId ) ) {
								nwHelper.sendGaEvent( gaId,
										"Make sms payment success" );
							}

							// Show dialog payment success
							AlertDialogManager.showPositiveDialog(
									mContext,
									getResources( ).getString( R.string.com_ralbetec_congrats ),
									String.format( getResources( ).getString( R.string.com_ralbetec_pay_success ), String.valueOf( result.amount ),
											result.transactionId ),
									new DialogInterface.OnClickListener( ) {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which ) {
											// close
											dialog.dismiss( );

											// call broadcast
											Intent intent = new Intent(
													"com.ralbetec.payment.success" );
											Bundle b = new Bundle( );
											b.putParcelable( "com.ralbetec.gamesdk.payment.result", result );
											intent.putExtras( b );
											// Restricting the broadcast to the host package keeps
											// the payment result inside the app.
											intent.setPackage( mContext.getPackageName( ) );
											mContext.sendBroadcast( intent );

											// Close
											finish( );
										}
									} );
						}

						@Override
						public void onTransactionError( String message ) {
							// On failure only a toast appears and the fragment stays open, so the
							// user can pick another row.
							ErrorNotifier.showToastError( mContext,
									getString( R.string.com_ralbetec_payment_error ) );

							// send GA event
							if ( !TextUtils.isEmpty( gaId ) ) {
								nwHelper.sendGaEvent( gaId,
										"Make sms payment error " + message );
							}
						}
					} );
		} else {
			// cannot send SMS
			// show dialog for user can't send sms
			AlertDialogManager.showPositiveDialog( mContext,
					mContext.getString( R.string.com_ralbetec_error ),
					mContext.getString( R.string.com_ralbetec_cant_send_sms ),
					new DialogInterface.OnClickListener( ) {

						@Override
						public void onClick( DialogInterface dialog,
								int which ) {
							nwHelper.checkTransactionStatus(
									transactionId,
									new TransactionStatusCallback( ) {

										@Override
										public void onTransactionSuccess(
												final TransactionResult result ) {

											// send GA event
											if ( !TextUtils.isEmpty( gaId ) ) {
												nwHelper.sendGaEvent( gaId, "Make sms payment success" );
											}

											// call broadcast
											Intent intent = new Intent(
													"com.ralbetec.payment.success" );
											Bundle b = new Bundle( );
											b.putParcelable( "com.ralbetec.gamesdk.payment.result", result );
											intent.putExtras( b );
											intent.setPackage( mContext.getPackageName( ) );
											mContext.sendBroadcast( intent );

											// Close
											finish( );
										}

										@Override
										public void onTransactionError(
												String message ) {
											ErrorNotifier.showToastError( mContext, getString( R.string.com_ralbetec_payment_error ) );

											// send GA event
											if ( !TextUtils.isEmpty( gaId ) ) {
												nwHelper.sendGaEvent( gaId, "Make sms payment error " + message );
											}
										}
									} );
							// The dialog closes right after the check starts, without waiting for
							// its result.
							dialog.dismiss( );
						}
					} );
		}
	}

	@Override
	public void onClick( View view ) {
		int id = view.getId( );
		if ( id == R.id.com_ralbetec_btn_back ) {
			finish( );
		} else if ( id == R.id.com_ralbetec_btn_refresh ) {
			// Refresh empties the rows, brings the spinner back and hides the list before
			// refetching.
			adapter.clear( );
			loading.setVisibility( View.VISIBLE );
			loading.startAnimation( rotation );
			listView.setVisibility( View.GONE );
			getSMS( );
		}
	}

	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int position,
			long id ) {
		// Position 0 means "en" and position 1 means "vi". Picking the language already in use
		// returns early, so nothing restarts.
		if ( TextUtils.equals( lang, "en" )
				&& ( position == 0 ) )
			return;

		if ( TextUtils.equals( lang, "vi" )
				&& ( position == 1 ) )
			return;

		// The new language is saved and applied, then the host activity's own intent is relaunched
		// and this fragment is popped. Any other position does nothing.
		switch ( position ) {
			case 0 :
				pref.setLang( "en" );
				Util.setLanguage( mContext, "en" );

				// refresh view
				Intent intent = getActivity( ).getIntent( );
				startActivity( intent );
				finish( );
				break;

			case 1 :
				pref.setLang( "vi" );
				Util.setLanguage( mContext, "vi" );

				// refresh view
				intent = getActivity( ).getIntent( );
				startActivity( intent );
				finish( );
				break;
		}
	}

	@Override
	public void onNothingSelected( AdapterView<?> parent ) {
	}

	/**
	 * Pops the fragment back stack instead of finishing the host activity, so the screen
	 * underneath comes back.
	 */
	private void finish( ) {
		getFragmentManager( ).popBackStack( );
	}
}
