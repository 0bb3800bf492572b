package com.brimenia.painometerv3.scales;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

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
 * Records an FPS-R face choice; the face strip and the flipper share indexes, child i of each
 * matching.
 */
public class FPSRScaleActivity extends AppCompatActivity {

    /**
     * newIndex tracks the displayed face, but onClickCheckBtn reads the flipper again before
     * saving.
     */
    private int newIndex = 0, start_index, old_index, numRegisters;
    private float lastX;
    private View num_nav, num_nav_new, num_nav_old;
    private ViewFlipper viewFlipper;
    private LinearLayout linearLayout;
    private Drawable draw;
    private String currentBody, labelScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Recuperamos el numero de registros y la parte del cuerpo que se esta mostrando
        this.numRegisters = getIntent().getExtras().getInt("numRegisters");
        this.currentBody = getIntent().getExtras().getString("bodyLabel");
        this.labelScale = getResources().getString(R.string.name_scale_fpsr);

        setViewConfiguration();

        //Se observa el user para mantener actualizado todo en caso de cambios.
        AppDataSource.getInstance().getUser().observe(this, this::updateInterface);
    }

    /*
     * Se maneja el flipper
     */
    private void setViewConfiguration() {

        setContentView(R.layout.activity_fpsr__scale);

        this.viewFlipper = findViewById(R.id.viewFlipperFace);
        this.start_index = viewFlipper.getDisplayedChild();
        this.linearLayout = findViewById(R.id.layout_small_faces);
        // Highlights the thumbnail of the initial face, which depends on the flipper and the strip
        // having the same order.
        this.num_nav = linearLayout.getChildAt(start_index);
        this.draw = getResources().getDrawable(R.drawable.costumborder_face_scale);
        this.num_nav.setBackgroundDrawable(draw);
        this.newIndex = this.start_index;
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
     * Muestra la imagen correspondiente al elemento pulsado en la barra de navegacion
     */
    public void onClickNav(View tv){

        // click on navigation
        this.linearLayout = findViewById(R.id.layout_small_faces);
        // Index of the clicked thumbnail in the strip; it is also used as the flipper child to
        // show.
        this.newIndex = linearLayout.indexOfChild(tv);
        this.viewFlipper = findViewById(R.id.viewFlipperFace);
        this.old_index = viewFlipper.getDisplayedChild();

        if (this.newIndex != old_index) {
            // Clearing the animations makes a tap jump straight to the face, unlike swiping.
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
            viewFlipper.setDisplayedChild(this.newIndex);
            this.num_nav_old = linearLayout.getChildAt(old_index);
            this.num_nav_new = linearLayout.getChildAt(this.newIndex);
            this.draw = getResources().getDrawable(R.drawable.costumborder_face_scale);
            // The old highlight is cleared before the new one is set, so only one thumbnail
            // carries the border.
            this.num_nav_old.setBackgroundDrawable(null);
            this.num_nav_new.setBackgroundDrawable(draw);
        }

    }

    /*
     * Metodo utilizado por casi todas las activities para el boton check para añadir un nuevo registro
     * 1. Se recoge el index de la imagen cuyo indice es el valor del registro
     * 2. Se recoge el user de la cuenta de google
     * 3. Se crea un nuevo registro y se guarda en el dataSource
     * 4. Se invoca el metodo de cambio de activity
     */
    public void onClickCheckBtn(View v){

        //Se recupera el indice de la imagen que se esta pulsando y por tanto determena el valor del registro
        this.viewFlipper = findViewById(R.id.viewFlipperFace);

        // Reads the face actually shown, so swipes and taps both count even if newIndex lagged.
        this.newIndex = viewFlipper.getDisplayedChild();
        Date fecha = new Date();

        /*
         * Se obtiene el id de la cuenta iniciada en google
         */
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        String userId = account.getId();

        String currentTreatment = getString(R.string.treatment_name);
        // The face index is doubled, so faces 0..5 give values 0..10, which matches the ratio of
        // 10 in ScaleEnum.
        Register r = new Register(currentTreatment, this.currentBody, this.labelScale, userId, this.newIndex*2, fecha.getTime());

        //Guardamos el nuevo registro en el dataSource
        AppDataSource.getInstance().saveRegister(r, AppDataSource.SAVE_IN_LOCAL_AND_SERVER);

        // Confirming adds one register to the count shown by BodyActivity.
        this.startBodyScaleActivity(numRegisters+1);
    }

    /*
     * Metodo utilizado por casi todas las activities para el boton back
     * 1. Se invoca el metodo de cambio de activity
     */
    public void onClickBackBtn(View v){

        this.startBodyScaleActivity(numRegisters);
    }


    /*
     * Cuando se pulsa el botn backkey, el check o el back, se vuelve a la activity principal
     * pero con la nueva state variable que guarda el numero de registros para pintarlo
     */
    @Override
    public void onBackPressed() {
        // Same as the back button: nothing is saved and the count is unchanged.
        this.startBodyScaleActivity(this.numRegisters);
    }

    /*
     * Cuando se pulsa el botn backkey, el check o el back, se vuelve a la activity principal
     * pero con la nueva state variable que guarda el numero de registros para pintarlo
     */
    private void startBodyScaleActivity(int numReg){

        Intent myScaleIntent = new Intent(this, BodyActivity.class);
        myScaleIntent.putExtra("numRegisters", numReg);
        myScaleIntent.putExtra("currentScaleKey", getString(R.string.name_scale_fpsr));
        startActivity(myScaleIntent);
        finish();
    }

    /*
     * Se usa el metodo del touch event para gestionar el cabio de imagenes al
     * hacer el gesto de arrastrar por la pantalla o deslizar
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            // marca el inicio del gesto
            case MotionEvent.ACTION_DOWN: {
                // Remembers where the gesture started; the direction is decided at ACTION_UP.
                lastX = touchevent.getX();
                break;
            }
            //marca el final y con lo cual se conoce si el deslizamiento es hacia la izquierda o derecha
            case MotionEvent.ACTION_UP: {
                float currentX = touchevent.getX();

                // Desde Izquierda a derecha
                if (lastX < currentX) {

                    // Already on the first face, so a right swipe does nothing instead of wrapping
                    // around.
                    if (viewFlipper.getDisplayedChild() == 0)
                        break;

                    // Accion efecto de entrada hacia la derecha
                    viewFlipper.setInAnimation(this, R.anim.in_from_left);
                    viewFlipper.setOutAnimation(this, R.anim.out_to_right);

                    // Captured before showPrevious so the old thumbnail can be un-highlighted.
                    this.old_index = viewFlipper.getDisplayedChild();

                    // cambia a la vista previa
                    viewFlipper.showPrevious();

                    this.newIndex = viewFlipper.getDisplayedChild();
                    this.linearLayout = findViewById(R.id.layout_small_faces);
                    this.num_nav_old = linearLayout.getChildAt(old_index);
                    this.num_nav_new = linearLayout.getChildAt(this.newIndex);
                    this.draw = getResources().getDrawable(R.drawable.costumborder_face_scale);
                    this.num_nav_old.setBackgroundDrawable(null);
                    this.num_nav_new.setBackgroundDrawable(draw);
                }

                //de derecha a izquierda
                if (lastX > currentX) {
                    // Already on the last face, so a left swipe does nothing instead of wrapping
                    // around.
                    if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1) {
                        break;
                    }

                    // animacion
                    viewFlipper.setInAnimation(this, R.anim.in_from_right);
                    viewFlipper.setOutAnimation(this, R.anim.out_to_left);
                    this.old_index = viewFlipper.getDisplayedChild();

                    // cambia a la vista siguiente
                    viewFlipper.showNext();

                    this.newIndex = viewFlipper.getDisplayedChild();
                    this.linearLayout = findViewById(R.id.layout_small_faces);
                    this.num_nav_old = linearLayout.getChildAt(old_index);
                    this.num_nav_new = linearLayout.getChildAt(this.newIndex);
                    this.draw = getResources().getDrawable(R.drawable.costumborder_face_scale);
                    this.num_nav_old.setBackgroundDrawable(null);
                    this.num_nav_new.setBackgroundDrawable(draw);
                }
                // Equal start and end X counts as a tap and changes nothing.
                break;
            }
        }
        // Returning false leaves the event unconsumed; ACTION_DOWN still sets lastX because the
        // switch runs first.
        return false;
    }
}
