/*
 * Drives the app across activities in Robolectric the way a user would. signIn goes through the
 * login screen's account picker, next starts the activity launched last, and openBodyMap sets the
 * scale preference before pressing the body map button. The await methods poll the main looper
 * until background results land. serverValue and putOnServer read and write the Firebase tree, and
 * rows reads the app's SQLite file directly.
 */
package com.brimenia.painometerv3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.brimenia.painometerv3.body.BodyActivity;
import com.brimenia.painometerv3.login.LoginActivity;
import com.brimenia.painometerv3.model.entities.Register;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Shared steps of the tests: the stand-ins' state is process-wide, so each test starts with reset().
 */
public final class TestSupport {

    public static final String ACCOUNT_ID = "account-1";
    public static final String EMAIL = "patient@example.org";
    public static final String ID_TOKEN = "id-token-1";

    private TestSupport() {
    }

    public static void reset() {
        // Signs out of both Google and Firebase and empties the whole database tree, so no account
        // or server data from an earlier test carries over.
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
    }

    /** The account picker's answer. */
    public static Intent pickedAccount() {
        // The RESULT_OK data handed back to the login screen. The account id also names the user's
        // node in putOnServer's path.
        return new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, ACCOUNT_ID)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, EMAIL)
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, ID_TOKEN);
    }

    /** Signs in from LoginActivity as a user does and returns the MainActivity it starts. */
    public static MainActivity signIn() {
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    public static MainActivity signIn(LoginActivity login) {
        login.findViewById(R.id.sign_in_button_google).performClick();
        ShadowActivity shadow = shadowOf(login);
        // Answers the picker intent the button launched, as if the user had chosen the account.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedAccount());
        // Sign-in finishes in the background, so this polls until the login screen is finishing
        // before looking for what it started.
        await(login::isFinishing);
        return next(login, MainActivity.class);
    }

    public static PreferenceFragmentCompat settings(MainActivity main) {
        return (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Chooses the scale in the settings and opens the body map with it. */
    public static BodyActivity openBodyMap(MainActivity main, String scale) {
        ((ListPreference) settings(main).findPreference("currentScaleKey")).setValue(scale);
        main.findViewById(R.id.b_main_body_map).performClick();
        return next(main, BodyActivity.class);
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes and removes the next intent the activity started. A null here means nothing was
        // started, and the call fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new screen through create, start, resume and visible, so it is ready
        // for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for background work (Rx, Room) whose results come back on the main looper. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs the main-thread tasks queued so far first, so results posted back by background
            // work are in place before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T> T await(LiveData<T> data, Predicate<T> condition) {
        AtomicReference<T> value = new AtomicReference<>();
        Observer<T> observer = value::set;
        // observeForever needs no lifecycle owner. The observer stores every value, and the
        // condition sees null until the first one arrives.
        data.observeForever(observer);
        try {
            await(() -> condition.test(value.get()));
            return value.get();
        } finally {
            // Removed even when the wait times out, so no observer outlives the call.
            data.removeObserver(observer);
        }
    }

    /** The server copy's value at a path, as the Firebase client reads it. */
    public static Object serverValue(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Holds only what the listener set before addListenerForSingleValueEvent returned. If the
        // event is delivered later, this is null.
        return value.get();
    }

    public static void putOnServer(Register register) {
        // Writes to the path where FirebaseDataManager keeps the signed-in account's registers.
        FirebaseDatabase.getInstance().getReference("users/" + ACCOUNT_ID + "/registers/" + register.getUuid())
                .setValue(register.toMap());
    }

    /** The rows of a query on the app's database file, one string each. */
    public static String rows(String sql) {
        List<String> rows = new ArrayList<>();
        // The same file name that RoomInjection gives Room.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("painometer.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext())
                rows.add(cursor.getString(0));
        }
        // Joins first-column values as a list prints them: two rows give [NRS-11, VAS], and no
        // rows give [].
        return rows.toString();
    }
}
