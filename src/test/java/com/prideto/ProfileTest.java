/*
 * Checks that ProfileActivity shows the shop's record for the signed-in user, and that
 * EditProfileActivity saves a change, which the session keeps and a later profile load shows. For
 * an unknown user id, both screens are expected to show the server's message as a toast, and the
 * edit screen stays open.
 */
package com.prideto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.prideto.Activity.EditProfileActivity;
import com.prideto.Activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ShopTest {
    private static String field(android.app.Activity activity, int id) {
        // Works for any TextView, including the EditText fields.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheShopsFieldsAndEditSavesThem() {
        signIn();
        ProfileActivity profile = start(ProfileActivity.class);
        waitFor(() -> field(profile, R.id.edtName).equals("Sam Taylor"));
        assertEquals("12 High Street", field(profile, R.id.edtAddress1));
        assertEquals("RT1 2AB", field(profile, R.id.edtCode));
        assertEquals("5550100", field(profile, R.id.edtContactNo));

        profile.findViewById(R.id.ivRegister).performClick();
        // The edit screen is built from the intent that the profile's button started, so it gets
        // whatever extras the profile passed.
        EditProfileActivity edit = start(EditProfileActivity.class, nextStarted(profile));
        assertEquals("sam@example.com", field(edit, R.id.edtEmail));
        ((EditText) edit.findViewById(R.id.edtName)).setText("Sam T. Taylor");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);
        // The saved name reaches the local session as well as the shop.
        assertEquals("Sam T. Taylor", session.getUserName());
        ProfileActivity again = start(ProfileActivity.class);
        waitFor(() -> field(again, R.id.edtName).equals("Sam T. Taylor"));
    }

    @Test
    public void anUnknownUsersProfileShowsTheServersMessage() {
        session.setUserId("404");
        start(ProfileActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No such user", ShadowToast.getTextOfLatestToast());
        EditProfileActivity edit = start(EditProfileActivity.class);
        // The toast count taken before the click lets the wait see a new toast rather than the one
        // the profile screen left.
        int shown = ShadowToast.shownToastCount();
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("No such user", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }
}
