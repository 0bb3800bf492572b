/*
 * Robolectric tests of the settings screen inside a signed-in MainActivity: sharing registers as a
 * CSV file, logging out, removing the user and a logout forced from the server. save() stores a
 * register both locally and on the server and waits until the server copy exists, so later steps
 * see it everywhere. answer() clicks a button of the latest dialog and idles the main looper so
 * the click's work runs before the assertions.
 */
package com.brimenia.painometerv3.settings;

import static com.brimenia.painometerv3.TestSupport.ACCOUNT_ID;
import static com.brimenia.painometerv3.TestSupport.await;
import static com.brimenia.painometerv3.TestSupport.serverValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import com.brimenia.painometerv3.MainActivity;
import com.brimenia.painometerv3.TestSupport;
import com.brimenia.painometerv3.login.LoginActivity;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.Register;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigPreferenceFragmentTest {

    private static final String USER = "users/" + ACCOUNT_ID;
    /**
     * Gathers keys from all four local tables; an empty result "[]" means each table is empty.
     */
    private static final String LOCAL_DATA = "SELECT uuid FROM register UNION ALL SELECT label FROM body"
            + " UNION ALL SELECT label FROM scale UNION ALL SELECT UUID FROM user";

    private MainActivity main;
    private PreferenceFragmentCompat settings;

    @Before
    public void setUp() {
        TestSupport.reset();
        main = TestSupport.signIn();
        settings = TestSupport.settings(main);
        shadowOf(main).clearNextStartedActivities(); // the account picker's intent from signing in
    }

    @Test
    public void shareWritesEveryRegisterToTheCsvAndOpensAChooser() throws Exception {
        save("head", "NRS-11", 7);
        save("lower_back", "VAS", 45);

        settings.findPreference("share_data").performClick();
        // Sharing runs off the click, so the test waits until an activity start is recorded.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out through the app's content provider authority and not as a file path.
        assertEquals("content://com.brimenia.painometerv3.provider", uri.getScheme() + "://" + uri.getAuthority());
        List<String> lines = Files.readAllLines(new File(main.getFilesDir(), "register_data.csv").toPath());
        assertEquals("Date,Value,Scale,Body", lines.get(0));
        // The header plus one line per saved register.
        assertEquals(3, lines.size());
        // Two-digit day and month, four-digit year, then a time to the second.
        String date = "\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d";
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.matches(date + ",7,NRS-11,head"))
                && lines.stream().anyMatch(l -> l.matches(date + ",45,VAS,lower_back")));

        // A register saved afterwards opens no second chooser.
        save("knee", "CAS", 30);
        long saved = System.currentTimeMillis();
        // Waits half a second of wall-clock time to give any second chooser a chance to start.
        await(() -> System.currentTimeMillis() > saved + 500);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareWithoutRegistersOnlySaysSo() {
        settings.findPreference("share_data").performClick();
        await(() -> "No registers".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(main).getNextStartedActivity());
        // With no registers no CSV file is written at all.
        assertFalse(new File(main.getFilesDir(), "register_data.csv").exists());
    }

    @Test
    public void logOutAsksFirstThenSignsOutEmptiesTheDatabaseAndOpensLogin() {
        save("head", "NRS-11", 7);

        settings.findPreference("logout").performClick();
        // Cancelling keeps both sign-ins and the activity.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(GoogleSignIn.getLastSignedInAccount(main));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(main.isFinishing());

        settings.findPreference("logout").performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(main::isFinishing);

        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Emptying the database can finish after the activity does, hence the wait.
        await(() -> TestSupport.rows(LOCAL_DATA).equals("[]"));
        TestSupport.next(main, LoginActivity.class);
    }

    @Test
    public void removeUserDeletesItsDataForcesLogoutOnTheServerAndOpensLogin() {
        save("head", "NRS-11", 7);

        settings.findPreference("remove_user").performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(main::isFinishing);

        // The user's registers are gone from the server.
        assertNull(serverValue(USER + "/registers"));
        assertEquals(true, serverValue(USER + "/logoutForced"));
        // Unlike log out, the local tables are expected empty as soon as the activity finishes.
        assertEquals("[]", TestSupport.rows(LOCAL_DATA));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        TestSupport.next(main, LoginActivity.class);
    }

    @Test
    public void logoutForcedByAnotherSessionOpensLogin() {
        // Setting the flag on the server as another session would must make the open main screen
        // log out.
        FirebaseDatabase.getInstance().getReference(USER + "/logoutForced").setValue(true);
        await(main::isFinishing);

        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        TestSupport.next(main, LoginActivity.class);
    }

    private static void save(String body, String scale, int value) {
        Register register = new Register("Treatment", body, scale, ACCOUNT_ID, value, System.currentTimeMillis());
        AppDataSource.getInstance().saveRegister(register, AppDataSource.SAVE_IN_LOCAL_AND_SERVER);
        await(() -> serverValue(USER + "/registers/" + register.getUuid()) != null);
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Runs the work the click posts before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
