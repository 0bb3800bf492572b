package com.brimenia.painometerv3.scales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.brimenia.painometerv3.R;
import com.brimenia.painometerv3.body.BodyActivity;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.Register;
import com.brimenia.painometerv3.model.entities.User;
import com.brimenia.painometerv3.settings.ConfigPreferenceFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Date;

/**
 * Records a CAS slider value for the body part passed in the intent, then returns to BodyActivity.
 */
public class CASScaleActivity extends AppCompatActivity {

    private String labelScale;
    private String currentBody;
    /**
     * newIndex stays 0 until the user releases the slider, so confirming untouched saves 0.
     */
    private int numRegisters, newIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen (e.g. after rotation) keeps the value its restored slider shows.
        if (savedInstanceState != null)
            newIndex = savedInstanceState.getInt("newIndex");

        // getExtras() must not be null; starting this activity without the numRegisters and
        // bodyLabel extras fails here.
        this.numRegisters = getIntent().getExtras().getInt("numRegisters");
        this.currentBody = getIntent().getExtras().getString("bodyLabel");
        this.labelScale = getResources().getString(R.string.name_scale_cas);

        setViewConfiguration();

        //Se observa el user para mantener actualizado todo en caso de cambios.
        AppDataSource.getInstance().getUser().observe(this, this::updateInterface);
    }

    /*
     * Se crea el listener sobre el seekBar
     */
    private void setViewConfiguration() {

        setContentView(R.layout.activity_cas__scale);

        //Se obtiene la vista, que adopta el tipo de la clase
        SeekBar registerCAS = findViewById(R.id.RegisterCAS);

        //Se implementa el listener para recoger cuando cambia la posicion del deslizador
        registerCAS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Holds the latest progress while dragging; it is copied to newIndex only when the
            // touch ends.
            int progressChanged =0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            /*
             * Al dejar de deslizar, se guarda el progreso, para que solo se guarde el valor definitivo
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the value at release is kept, so intermediate positions are never saved.
                newIndex = progressChanged;
            }
        });

    }

    /*
     * Metodo observer que recibe un user y fuerza el logout si asi se indica
     */
    private void updateInterface(User user) {

        if (user != null){

            if (user.isLogoutForced()){
                // The observer may fire at any time while the activity is alive, not only at
                // creation.
                ConfigPreferenceFragment.logout(this);
            }

        }

    }

    /*
     * Metodo comun a todas las activities para el boton check
     * Recupera el id del usuario de la cuenta de google
     * Creamos un nuevo registro con el indice de la escala, el idUser y la escala
     * Se guarda en la base de datos
     * se invoca el metodo de cambio de activity
     */
    public void onClickCheckBtn(View v){

        Date fecha = new Date();

        /*
         * Se obtiene el id de la cuenta iniciada en google
         */
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Assumes a signed-in Google account; with none, getLastSignedInAccount returns null and
        // this line throws.
        String userId = account.getId();

        String currentTreatment = getString(R.string.treatment_name);
        // The slider progress is stored as-is, with no scaling.
        Register r = new Register(currentTreatment, this.currentBody, this.labelScale, userId, newIndex, fecha.getTime());

        //Guardamos el nuevo registro en el dataSource
        AppDataSource.getInstance().saveRegister(r, AppDataSource.SAVE_IN_LOCAL_AND_SERVER);

        //Retorno a la activity body
        this.startBodyScaleActivity(numRegisters+1);
    }

    public void onClickBackBtn(View v){
        // Back does not save, so the register count is returned unchanged.
        this.startBodyScaleActivity(numRegisters);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("newIndex", newIndex);
    }

    @Override
    public void onBackPressed() {
        this.startBodyScaleActivity(numRegisters);
    }

    /*
     * Cuando se pulsa el botn backkey, el check o el back, se vuelve a la activity principal
     * pero con la nueva state variable que guarda el numero de registros para pintarlo
     */
    private void startBodyScaleActivity(int numReg){

        Intent myScaleIntent = new Intent(this, BodyActivity.class);
        myScaleIntent.putExtra("numRegisters", numReg);
        myScaleIntent.putExtra("currentScaleKey", getString(R.string.name_scale_cas));
        startActivity(myScaleIntent);
        // finish() removes this screen, so BodyActivity is not stacked on top of an old scale
        // screen.
        finish();
    }

}
