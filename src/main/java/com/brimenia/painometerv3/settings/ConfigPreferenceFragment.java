/*
 * Builds the settings screen from a preference resource and wires three click handlers: sign-out,
 * account deletion, and export of the pain registers as a CSV file shared through a chooser.
 * Sign-out and deletion each ask for confirmation first, then sign out of Firebase and Google,
 * open the login screen and finish the current activity. Deletion runs the data-source removal on
 * an io thread behind a spinner dialog kept in a field, and revokes Google access only after that
 * removal completes. Export reads the registers once, writes them to a private file and shares it
 * through a FileProvider URI.
 */
package com.brimenia.painometerv3.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.brimenia.painometerv3.R;
import com.brimenia.painometerv3.login.LoginActivity;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.Register;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConfigPreferenceFragment extends PreferenceFragmentCompat {
    /**
     * Created anew by deleteUser and dismissed by deleteUserError or the revoke listener, so those
     * callbacks rely on deleteUser having set it first.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The hierarchy must be inflated before setOptionsConfig, because its findPreference
        // lookups return null until these preferences exist.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        setOptionsConfig();
    }

    private void setOptionsConfig() {
        // Each key used below must match a key in the preference resource, since every lookup
        // result is dereferenced without a null check.
        Preference logOutPreference = findPreference("logout");
        // The listener returns the confirmation method's false, so the click is not reported as
        // handled and the preference's default click behaviour still runs.
        logOutPreference.setOnPreferenceClickListener((Preference arg0) -> this.logoutConfirmation());
        Preference deleteAccountPreference = findPreference("remove_user");
        deleteAccountPreference.setOnPreferenceClickListener((Preference arg0) -> this.removeUserConfirmation());
        Preference shareDataPreference = findPreference("share_data");
        shareDataPreference.setOnPreferenceClickListener((Preference arg0) -> {
            // Only the first emission is sent: the observer removes itself, so later changes and
            // clicks open no further chooser.
            LiveData<List<Register>> registers = AppDataSource.getInstance().getAllRegistersLiveData();
            // With this fragment as lifecycle owner, LiveData delivers only while the fragment is
            // at least started and drops the observer when it is destroyed.
            registers.observe(this, new Observer<List<Register>>() {
                @Override
                public void onChanged(List<Register> dataSet) {
                    registers.removeObserver(this);
                    sendData(dataSet);
                }
            });
            return false;
        });

        PreferenceCategory userCategory = findPreference("user");
        PreferenceCategory dataCategory = findPreference("data");

        // Titles are set in code from string resources, replacing whatever titles the resource
        // declares.
        logOutPreference.setTitle(R.string.logout);
        deleteAccountPreference.setTitle(R.string.remove_user);
        userCategory.setTitle(R.string.user);
        dataCategory.setTitle(R.string.data);
    }

    private boolean removeUserConfirmation() {
        //TODO cambiar las cadenas de texto por definiciones en string xml un dialog mas bonito
        new AlertDialog.Builder(getContext())
                .setTitle("Eliminar usuario?")
                .setPositiveButton(android.R.string.yes, (DialogInterface dialog, int which) -> {
                    // Only the positive button starts deletion; the null negative listener just
                    // closes the dialog.
                    deleteUser();
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
        return false;
    }

    private void deleteUser(){
        // Each call builds a new dialog and replaces the field, so the callbacks always dismiss
        // the most recent one.
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setTitle(R.string.delete_user_in_progress);
        progressDialog.setMessage(getString(R.string.login_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        // The removal runs on the io scheduler and its result is observed on the main thread,
        // because both callbacks touch dialogs, toasts and activities.
        AppDataSource.getInstance().deleteDataFromServerAndLocal()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::deleteGoogleAccount ,this::deleteUserError);
    }

    /**
     * On failure the dialog is dismissed and the user stays on this screen with a toast.
     */
    private void deleteUserError(Throwable t){
        t.printStackTrace();
        progressDialog.dismiss();
        Toast.makeText(getContext(),"Error",Toast.LENGTH_LONG).show();
    }

    private void deleteGoogleAccount() {
        // Firebase signs out before the revoke result is known, so if revoking fails the user
        // stays on this screen already signed out of Firebase.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signOut();
        // Configure Google Sign In

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        // These options request only the email and no ID token, unlike the client built by
        // getGoogleSignInClient.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(getActivity(), task ->{
            // The dialog is dismissed before branching, so it closes whether or not the revoke
            // succeeds.
            progressDialog.dismiss();
            if(task.isSuccessful()) {
                Intent gIntent = new Intent(getContext(), LoginActivity.class);
                startActivity(gIntent);
                // Finishing the host activity keeps it from staying open beneath the login screen.
                getActivity().finish();
            }else {
                Toast.makeText(getContext(),"Error",Toast.LENGTH_LONG).show();
            }

        });
    }


    private boolean logoutConfirmation() {
        //TODO cambiar las cadenas de texto por definiciones en string xml un dialog mas bonito
        new AlertDialog.Builder(getContext())
                .setTitle("Salir de Painometerv3?")
                .setPositiveButton(android.R.string.yes, (DialogInterface dialog, int which) -> {
                    logout(getActivity());
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
        return false;
    }

    /**
     * The client is built before Firebase sign-out, and local data deletion is requested before
     * Google sign-out starts.
     */
    public static void logout(Activity activity) {
        GoogleSignInClient mGoogleSignInClient = getGoogleSignInClient(activity);
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signOut();
        // TODO: no borrar los datos cuando se cierra la sesion
        AppDataSource.getInstance().deleteLocalData();
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(activity, task -> {
                    Intent gIntent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(gIntent);
                    activity.finish();
                });

    }

    /**
     * Requests an ID token for the web client id from string resources, plus the email.
     */
    private static GoogleSignInClient getGoogleSignInClient(Activity activity) {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(activity, gso);
    }

    private void sendData(List<Register> dataSet) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // One formatter serves both the subject timestamp and each row's date column, so both use
        // the same pattern and the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        // An empty list toasts and returns before any file is opened, so an earlier export file
        // stays as it was.
        if (dataSet.isEmpty()) {
            Toast.makeText(getContext(),"No registers",Toast.LENGTH_LONG).show();
            return;
        }
        // MODE_PRIVATE overwrites any earlier export, so only the latest CSV stays in the app's
        // files directory; both streams are closed on the error path too.
        try (FileOutputStream fileOutputStream = getContext().openFileOutput("register_data.csv", Context.MODE_PRIVATE);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream)) {

            StringBuilder dataString = new StringBuilder("Date,Value,Scale,Body\n");

            // Each register becomes one row in header order; for example, value 7 with scale label
            // VAS and body label Knee gives the formatted date, then 7, VAS, Knee, separated by
            // commas.
            for (int i1 = 0; i1 < dataSet.size(); i1++) {
                int value = dataSet.get(i1).getValue();
                String body = dataSet.get(i1).getBodyLabel();
                String scale = dataSet.get(i1).getScaleLabel();
                Date date = new Date(dataSet.get(i1).getCreatedAt());
                dataString.append(sdf.format(date)).append(",").append(value).append(",").append(scale).append(",").append(body).append("\n");
            }

            outputStreamWriter.write(dataString.toString());
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write shares nothing.
            Toast.makeText(getContext(),"Error",Toast.LENGTH_LONG).show();
            return;
        }
        // This path is the same file openFileOutput wrote, because that method writes into
        // getFilesDir(); the FileProvider authority must match a provider whose paths cover that
        // directory.
        File file = new File(getContext().getFilesDir().getAbsolutePath(), "register_data.csv");
        Uri uri = FileProvider.getUriForFile(getContext(), "com.brimenia.painometerv3.provider", file);
        // The chooser offers only apps whose send filters accept this MIME type.
        i.setType("vnd.android.cursor.dir/email");
        i.putExtra(Intent.EXTRA_STREAM, uri);
        i.putExtra(Intent.EXTRA_SUBJECT, "Painometer v3 " + currentDateandTime);
        getContext().startActivity(Intent.createChooser(i, "Send email..."));
    }

}
