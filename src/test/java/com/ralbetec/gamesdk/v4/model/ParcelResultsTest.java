/*
 * Writes a login result through an Intent's extras Bundle into a Parcel and reads it back. A field
 * written and read in different orders would land in the wrong place and fail one of the
 * assertions.
 */
package com.ralbetec.gamesdk.v4.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The results the SDK hands between its screens and to the game cross a Parcel and must arrive whole. */
@RunWith(RobolectricTestRunner.class)
public class ParcelResultsTest {

    /**
     * Rewinding to position 0 lets the read start where the write began. The test's class loader
     * lets readBundle find the result's class. recycle runs in finally, even when reading fails.
     */
    private static <T> T across(Bundle extras, String key) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(extras);
            parcel.setDataPosition(0);
            Bundle back = parcel.readBundle(ParcelResultsTest.class.getClassLoader());
            return back.getParcelable(key);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void loginResultKeepsEveryFieldInOrder() {
        // Every field gets a different value, so two swapped fields cannot pass by accident.
        RalbetecUserLoginResult sent = new RalbetecUserLoginResult();
        sent.accessToken = "at";
        sent.refreshToken = "rt";
        sent.expireDate = "2030-01-01";
        sent.userId = "42";
        sent.username = "alice";
        sent.email = "alice@example.com";
        sent.login_type = "FACEBOOK";
        sent.shouldUpdatePassword = true;
        // putExtra stores the result as a Parcelable in the Intent's Bundle. The test then sends
        // that Bundle across.
        Bundle extras = new Intent().putExtra("user", sent).getExtras();

        RalbetecUserLoginResult got = across(extras, "user");

        assertEquals("at", got.accessToken);
        assertEquals("rt", got.refreshToken);
        assertEquals("2030-01-01", got.expireDate);
        assertEquals("42", got.userId);
        assertEquals("alice", got.username);
        assertEquals("alice@example.com", got.email);
        assertEquals("FACEBOOK", got.login_type);
        assertTrue(got.shouldUpdatePassword);
    }
}
