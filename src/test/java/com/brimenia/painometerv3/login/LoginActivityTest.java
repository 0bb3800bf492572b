/*
 * Robolectric tests of the sign-in screen. Each test builds a fresh LoginActivity after
 * TestSupport.reset(). The tests click the Google button, answer the account picker's intent
 * through receiveResult and idle the main looper. They then check the dialog shown, the activity
 * started and the data stored locally and on the server. GoogleSignIn keeps the last picked
 * account across activity builds in one test, so whether a newly built LoginActivity moves
 * straight on to MainActivity shows whether sign-in left an account behind.
 */
package com.brimenia.painometerv3.login;

import static com.brimenia.painometerv3.TestSupport.ACCOUNT_ID;
import static com.brimenia.painometerv3.TestSupport.EMAIL;
import static com.brimenia.painometerv3.TestSupport.ID_TOKEN;
import static com.brimenia.painometerv3.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brimenia.painometerv3.MainActivity;
import com.brimenia.painometerv3.R;
import com.brimenia.painometerv3.TestSupport;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.Register;
import com.brimenia.painometerv3.model.entities.User;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void startsWithTheGoogleSignInButton() {
        View button = activity.findViewById(R.id.sign_in_button_google);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.hasOnClickListeners());
    }

    @Test
    public void signInStoresTheUserScalesAndServerRegistersThenOpensMainActivity() {
        long now = System.currentTimeMillis();
        // Two registers exist only on the server, one a day old on NRS-11 and one now on VAS;
        // sign-in must copy both into the local database.
        TestSupport.putOnServer(new Register("Treatment", "head", "NRS-11", ACCOUNT_ID, 7, now - 86_400_000L));
        TestSupport.putOnServer(new Register("Treatment", "lower_back", "VAS", ACCOUNT_ID, 45, now));

        TestSupport.signIn(activity);

        // await returns the first value that meets the predicate.
        User user = await(AppDataSource.getInstance().getUser(), u -> u != null);
        assertEquals(ACCOUNT_ID, user.getUUID());
        assertEquals(EMAIL, user.getEmail());
        // The stored user key is the Google id token.
        assertEquals(ID_TOKEN, user.getUserKey());
        List<Register> registers = await(AppDataSource.getInstance().getAllRegistersLiveData(), r -> r != null && r.size() == 2);
        List<String> labels = new ArrayList<>();
        for (Register register : registers)
            labels.add(register.getBodyLabel() + " " + register.getScaleLabel() + " " + register.getValue());
        assertTrue(labels.toString(), labels.contains("head NRS-11 7") && labels.contains("lower_back VAS 45"));
        // A body row is created for each label found in the downloaded registers.
        assertEquals("[head, lower_back]", TestSupport.rows("SELECT label FROM body ORDER BY label"));
        // All four scales are stored, and only FPS-R is marked current, whatever scales the
        // downloaded registers use.
        assertEquals("[CAS 0, FPS-R 1, NRS-11 0, VAS 0]", TestSupport.rows("SELECT label || ' ' || current FROM scale ORDER BY label"));
        // Sign-in clears the server flag that would force a logout.
        assertEquals(false, TestSupport.serverValue("users/" + ACCOUNT_ID + "/logoutForced"));
    }

    @Test
    public void withAnAccountSignedInGoesStraightToMainActivity() {
        // Records the picked account as last signed in, so the LoginActivity built next finds an
        // account already.
        GoogleSignIn.getSignedInAccountFromIntent(TestSupport.pickedAccount());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutNetworkShowsTheNetworkErrorAndStartsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click must stop before the account picker.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.findViewById(R.id.sign_in_button_google).performClick();

        assertEquals(activity.getString(R.string.error_network), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledPickerShowsTheGoogleLoginErrorAndStays() {
        activity.findViewById(R.id.sign_in_button_google).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // A cancelled result with no data has no account id, so getSignedInAccountFromIntent fails
        // with a CANCELED status.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Lets the task listeners posted to the main looper run before the dialog is read.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.error_google_login), dialogMessage());
        assertFalse(activity.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void failedFirebaseSignInShowsTheErrorAndAsksForTheAccountAgainNextTime() {
        activity.findViewById(R.id.sign_in_button_google).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // An id and e-mail without a token: the Google step succeeds, but FirebaseAuth rejects a
        // null token.
        Intent withoutIdToken = new Intent().putExtra(GoogleSignIn.EXTRA_ID, ACCOUNT_ID).putExtra(GoogleSignIn.EXTRA_EMAIL, EMAIL);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, withoutIdToken);
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.error_google_login), dialogMessage());
        // The failure must not leave an account that a new LoginActivity would use to skip ahead.
        assertStaysOnLoginWhenOpenedAgain();
    }

    @Test
    public void failedFirstSetupClosesTheSpinnerShowsTheErrorAndAsksForTheAccountAgainNextTime() {
        // The user is still stored from an earlier sign-in whose Google account has since gone.
        TestSupport.signIn(activity);
        // signOut forgets the Google account while the user row stays in the database.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.sign_in_button_google).performClick();
        // Taken right after the click, when the latest dialog is the progress spinner, so it can
        // be checked as closed later.
        Dialog spinner = ShadowDialog.getLatestDialog();
        ShadowActivity shadow = shadowOf(login);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, TestSupport.pickedAccount());
        shadow.clearNextStartedActivities(); // the account picker's intent
        // Setup runs asynchronously; this waits until a dialog other than the spinner is the
        // latest one.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        assertFalse(spinner.isShowing());
        assertEquals(login.getString(R.string.error_google_login), dialogMessage());
        assertFalse(login.isFinishing());
        assertStaysOnLoginWhenOpenedAgain();
    }

    @Test
    public void privacyLinkOpensItsAddress() {
        activity.onClickUsePrivacy(null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.pain-research.example/es/investigacion/painometer-uso-privacidad/"), intent.getData());
    }

    private static void assertStaysOnLoginWhenOpenedAgain() {
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No started activity means no automatic jump to MainActivity.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The alert's message text lives in the platform message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
