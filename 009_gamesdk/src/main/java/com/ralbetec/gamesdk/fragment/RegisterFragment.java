/*
 * Collects a username, password, password confirmation and email, checks them through a Form, and
 * sends a registration request through the network helper. On a response whose "status" is true,
 * it saves the parsed session to preferences and to a "session.sdk" file, broadcasts the session
 * to its own package and finishes the host activity. A false status shows the server's message as
 * a toast, and a transport failure shows a generic error toast. initVariables must build the form
 * and dialog, and onCreateView must find the fields, before initActions attaches validators and
 * onClick can run.
 */
package com.ralbetec.gamesdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.R;
import com.ralbetec.gamesdk.commons.RalbetecLogger;
import com.ralbetec.gamesdk.commons.ErrorNotifier;
import com.ralbetec.gamesdk.commons.JsonUtil;
import com.ralbetec.gamesdk.commons.Util;
import com.ralbetec.gamesdk.core.RalbetecNetworkHelper;
import com.ralbetec.gamesdk.core.RalbetecPreferenceHelper;
import com.ralbetec.gamesdk.model.RalbetecSession;
import com.ralbetec.gamesdk.validator.Form;
import com.ralbetec.gamesdk.validator.Validate;
import com.ralbetec.gamesdk.validator.validate.ConfirmValidate;
import com.ralbetec.gamesdk.validator.validator.NotEmptyValidator;
import com.ralbetec.gamesdk.widget.RalbetecButton;
import com.ralbetec.gamesdk.widget.RalbetecEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Runtime simple class name, used as the log tag when each server response is logged.
	 */
	private final String TAG = getClass( ).getSimpleName( );
	private RalbetecNetworkHelper nwHelper;
	private RalbetecLogger logger;

	private String apiKey;
	private String sandboxApiKey;

	private String gaId;

	private RalbetecEditText editUsername;
	private EditText editPassword;
	private EditText editConfirmPassword;
	private RalbetecEditText editEmail;
	private RalbetecButton btnRegister;
	/**
	 * Holds the four rules added in initActions; onClick sends nothing unless all of them pass.
	 */
	private Form form;

	private ProgressDialog dialog;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		mParent = inflater.inflate( R.layout.com_ralbetec_fragment_register, null );
		editUsername = (RalbetecEditText) mParent
				.findViewById( R.id.com_ralbetec_edit_username );
		
		editPassword = (EditText) mParent
				.findViewById( R.id.com_ralbetec_edit_password );
		// The password fields are plain EditText, so the light typeface is set here from the raw
		// font resource; the username and email fields are RalbetecEditText and are left as they
		// are.
		editPassword.setTypeface( Util.fileStreamTypeface( mContext, R.raw.roboto_light ) );
		
		editConfirmPassword = (EditText) mParent
				.findViewById( R.id.com_ralbetec_edit_re_password );
		editConfirmPassword.setTypeface( Util.fileStreamTypeface( mContext, R.raw.roboto_light ) );

		editEmail = (RalbetecEditText) mParent
				.findViewById( R.id.com_ralbetec_edit_email );

		btnRegister = (RalbetecButton) mParent
				.findViewById(R.id.com_ralbetec_btn_register);
		// The fragment is the only click target it handles, so onClick does not check the view id.
		btnRegister.setOnClickListener(this);
		
		return mParent;
	}

	@Override
	protected void initVariables( ) {
		// Keys and GA id are read once and cached in fields, so a later change in preferences is
		// not seen by this fragment.
		RalbetecPreferenceHelper pref = RalbetecPreferenceHelper.getInstance( )
				.init( mContext );
		apiKey = pref.getApiKey( );
		sandboxApiKey = pref.getSandboxApiKey();
		form = new Form( );
		dialog = new ProgressDialog( mContext );
		dialog.setMessage( getString( R.string.com_ralbetec_registering ) );
		gaId = pref.getGaId( );
		logger = new RalbetecLogger( mContext );
	}

	@Override
	protected void initActions( ) {
		// Each field gets a non-empty check, and ConfirmValidate compares the password with its
		// confirmation. The email field has no validator, so an empty email still passes the form.
		Validate userNameValidate = new Validate( editUsername );
		userNameValidate.addValidator( new NotEmptyValidator( mContext ) );

		Validate passValidate = new Validate( editPassword );
		passValidate.addValidator( new NotEmptyValidator( mContext ) );

		Validate confirmValidate = new Validate( editConfirmPassword );
		confirmValidate.addValidator( new NotEmptyValidator( mContext ) );

		ConfirmValidate confirmFields = new ConfirmValidate( editPassword,
				editConfirmPassword );

		form.addValidates( userNameValidate );
		form.addValidates( passValidate );
		form.addValidates( confirmValidate );
		form.addValidates( confirmFields );
	}

	@Override
	public void onClick( View view ) {
		if ( form.validate( ) ) {
			dialog.show( );
			// The helper is re-initialised with the cached keys on every valid click; the success
			// listener reuses this same nwHelper field to send its GA events.
			nwHelper = RalbetecNetworkHelper.getInstance( ).init( mContext, apiKey, sandboxApiKey );
			nwHelper
					.register( editUsername.getText( ).toString( ),
							editPassword.getText( ).toString( ),
							editEmail.getText( ).toString( ),
							registerSuccess( ), registerError( ) );
			// This event is sent as soon as the request is handed to the helper, before any
			// response, whenever a GA id is set.
			if ( !TextUtils.isEmpty( gaId ) ) {
				nwHelper.sendGaEvent( gaId, "Register user" );
			}
		}
	}

	/**
	 * Builds a new listener per request. The dialog is dismissed first, so the progress UI closes
	 * even when parsing below throws.
	 */
	private Response.Listener<JSONObject> registerSuccess( ) {
		return new Response.Listener<JSONObject>( ) {

			@Override
			public void onResponse( JSONObject response ) {
				logger.info( TAG, response.toString( ) );
				dialog.dismiss( );

				try {
					// getBoolean throws JSONException when "status" is missing or not a boolean;
					// the catch only prints the trace, so no toast or broadcast follows.
					boolean status = response.getBoolean( "status" );
					if ( status ) {
						// send GA event
						if ( !TextUtils.isEmpty( gaId ) ) {
							nwHelper.sendGaEvent( gaId, "Register success" );
						}
						// The parsed session is kept in two places: the preference store and a
						// file named after the host package.
						RalbetecSession session = JsonUtil.parseLogin( response );
						RalbetecPreferenceHelper pref = RalbetecPreferenceHelper.getInstance( ).init( mContext );
						pref.saveSession( session );
						Util.writeToFile( JsonUtil.createJsonStringFromUser( session ), mContext.getPackageName( ), "session.sdk" );
						
						// call broadcast
						Intent intent = new Intent( "com.ralbetec.login.success" );
						Bundle b = new Bundle( );
						b.putParcelable( "com.ralbetec.gamesdk.user", session );
						intent.putExtras( b );
						// Restricting the broadcast to the host's own package keeps receivers in
						// other apps from getting the session.
						intent.setPackage( mContext.getPackageName( ) );
						mContext.sendBroadcast( intent );
						getActivity( ).finish( );
					} else {
						// send GA event
						String message = response.getString( "message" );
						ErrorNotifier.showToastError( mContext, message );
						if ( !TextUtils.isEmpty( gaId ) ) {
							nwHelper.sendGaEvent( gaId, "Register error " + message );
						}
					}
				} catch ( JSONException e ) {
					e.printStackTrace( );
				}
			}
		};
	}

	/**
	 * Called by Volley for transport failures such as timeouts or non-2xx responses; it only
	 * clears the dialog and shows a toast.
	 */
	private Response.ErrorListener registerError( ) {
		return new Response.ErrorListener( ) {

			@Override
			public void onErrorResponse( VolleyError error ) {
				error.printStackTrace( );
				dialog.dismiss( );
				ErrorNotifier.showToastError( mContext,
						getString( R.string.com_ralbetec_payment_error ) );
			}
		};
	}
}
