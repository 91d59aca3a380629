/*
 * Loads a contact's photo by building the contact URI from the id and decoding the stream the
 * contacts provider opens.
 */
package com.ralbetec.gamesdk.v4.ui.view.smartimageview;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.io.InputStream;

/** The photo of the device's contact with the given id. */
public class IdImage implements ImageSource {
	private final long id;

	public IdImage(long id) {
		this.id = id;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
		// A contact without a photo gives a null stream, and null is returned without decoding.
		return in == null ? null : BitmapFactory.decodeStream(in);
	}
}
