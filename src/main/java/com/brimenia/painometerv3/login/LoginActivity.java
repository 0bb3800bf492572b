/*
 * Signs the user in with Google and then Firebase, stores first-login data locally, and opens the
 * main screen. onCreate prepares the local database and a Google sign-in client that asks for an
 * ID token and email, while onStart skips straight to the main screen when a Google account is
 * cached. A button click checks connectivity, shows a spinner and launches the Google sign-in
 * screen. Its result is exchanged for a Firebase credential, and on success the account becomes a
 * User handed to AppDataSource. Navigation happens only when AppDataSource calls back through its
 * listener, and each failure signs out of Google and shows an error dialog.
 */
package com.brimenia.painometerv3.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brimenia.painometerv3.MainActivity;
import com.brimenia.painometerv3.R;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.User;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "SignInActivity";
    /**
     * Request code that tags the Google sign-in launch, so onActivityResult handles only that
     * result.
     */
    private static final int RC_SIGN_IN = 100;

    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;

    @Nullable
    private ProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();
        // Assigned here rather than in onCreate; onStart runs before the user can tap sign-in, so
        // mAuth is already set when firebaseAuthWithGoogle uses it.
        mAuth = FirebaseAuth.getInstance();

        // With no cached Google account the user stays on this screen; otherwise login is skipped
        // and local data is assumed already initialised, as a failed sign-in signs the account out.
        if (GoogleSignIn.getLastSignedInAccount(this) == null)
            return;

        startMainActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeComponents();
    }

    private void initializeComponents() {
        // The local database has to be ready before onStart can jump to MainActivity or loginUser
        // writes data, and onCreate runs before onStart.
        AppDataSource.getInstance().initializeLocalDB(this);
        initializeGoogleSignInButton();
    }

    private void initializeGoogleSignInButton() {
        // Adding requestIdToken with the web client id to DEFAULT_SIGN_IN makes the returned
        // account carry an ID token, which firebaseAuthWithGoogle needs to build its credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        SignInButton signInButton = findViewById(R.id.sign_in_button_google);
        signInButton.setOnClickListener(view -> loginIn());
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // The spinner is dismissed before finish so it does not outlive the activity window.
        closeProgressDialog();
        finish();
    }

    private void closeProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void loginIn() {
        // An offline tap shows an error and never opens the spinner or the sign-in screen.
        if (isConnectedToNetwork()) {
            showProgressBar();
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);

        } else {
            showMessageError(getString(R.string.error_network));
        }
    }

    private boolean isConnectedToNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    private void showProgressBar() {
        // Each attempt gets a fresh dialog, and the field keeps the latest one so later steps can
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.login_in_progress);
        progressDialog.setMessage(getString(R.string.login_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // getResult(ApiException.class) rethrows a failed sign-in, including a cancelled one,
            // as ApiException.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);

            } catch (ApiException e) {
                Log.e(TAG, "Google sign in failed", e);
                showIdentificationError();
            }
        }
    }

    private void showMessageError(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_error_red_24dp)
                .setTitle(getString(R.string.error_title))
                .setMessage(message)
                .setPositiveButton(R.string.close, null)
                .create();
        dialog.show();
        // getButton only returns the button once the dialog is shown, so the recolouring has to
        // follow show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.colorActiveText));
    }

    public void loginUser() {
        // After a successful Google sign-in the client caches the account, so it is read back here
        // instead of being passed in.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        User user = new User(account.getId(), account.getEmail(), account.getIdToken());
        AppDataSource dataSource = AppDataSource.getInstance();
        // Navigation is driven by this listener, not by the Completable: firstInitialization
        // completes as soon as the download has started, so its success callback does nothing.
        dataSource.setListener(this::startMainActivity);
        dataSource.firstInitialization(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {}, error -> showIdentificationError());
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the ID token is supplied, and the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful())
                        loginUser();
                    else {
                        showIdentificationError();
                        Log.w(TAG, "Firebase authentication failed");
                    }
                });
    }

    /**
     * Shared failure path for Google sign-in, Firebase authentication and first-initialisation
     * errors.
     */
    private void showIdentificationError() {
        progressDialog.dismiss();
        mGoogleSignInClient.signOut();
        showMessageError(getString(R.string.error_google_login));
    }

    /**
     * Public with a single View parameter, the signature that an XML onClick attribute requires;
     * it opens the privacy page in whichever app handles ACTION_VIEW.
     */
    public void onClickUsePrivacy(View v) {
        Intent intent= new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.pain-research.example/es/investigacion/painometer-uso-privacidad/"));
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
