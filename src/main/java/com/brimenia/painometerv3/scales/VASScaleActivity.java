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
 * Records a VAS slider value; the same flow as CAS, but it keeps the SeekBar in a field.
 */
public class VASScaleActivity extends AppCompatActivity {

    private String currentBody;
    private int numRegisters, newIndex = 0;
    private SeekBar registerVAS;
    private String labelScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen (e.g. after rotation) keeps the value its restored slider shows.
        if (savedInstanceState != null)
            newIndex = savedInstanceState.getInt("newIndex");

        this.numRegisters = getIntent().getExtras().getInt("numRegisters");
        this.currentBody = getIntent().getExtras().getString("bodyLabel");
        this.labelScale = getResources().getString(R.string.name_scale_vas);
        // Cleared until initializeComponents finds the view after the layout is set.
        this.registerVAS = null;

        // The layout must be set before initializeComponents, or findViewById returns null.
        setContentView(R.layout.activity_vas__scale);
        initializeComponents();

        //Se observa el user para mantener actualizado todo en caso de cambios.
        AppDataSource.getInstance().getUser().observe(this, this::updateInterface);
    }

    /*
     * Se crea el listener sobre el seekBar
     */
    private void initializeComponents() {

        //Se obtiene la vista, que adopta el tipo de la clase
        registerVAS = findViewById(R.id.RegisterVAS);

        //Se implementa el listener para recoger cuando cambia la posicion del deslizador
        this.registerVAS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Latest progress while dragging, kept apart from the saved value.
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
                // newIndex changes only on release, so an untouched slider saves 0.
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
        // Needs a signed-in Google account; a null account throws here.
        String userId = account.getId();

        String currentTreatment = getString(R.string.treatment_name);
        // Raw slider progress is stored, with no conversion.
        Register r = new Register(currentTreatment, this.currentBody, this.labelScale, userId, newIndex, fecha.getTime());

        //Guardamos el nuevo registro en el dataSource
        AppDataSource.getInstance().saveRegister(r, AppDataSource.SAVE_IN_LOCAL_AND_SERVER);

        //Retorno a la activity body
        this.startBodyScaleActivity(numRegisters+1);
    }

    public void onClickBackBtn(View v){
        // Returns to BodyActivity without saving, so the count is unchanged.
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
        myScaleIntent.putExtra("currentScaleKey", getString(R.string.name_scale_vas));
        startActivity(myScaleIntent);
        // Closes this screen so the back stack does not keep stale scale screens.
        finish();
    }

}
