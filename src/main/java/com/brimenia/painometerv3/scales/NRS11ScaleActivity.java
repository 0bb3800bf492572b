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
 * Records an NRS-11 number; the number strip and the flipper share indexes, child i of each
 * matching.
 */
public class NRS11ScaleActivity extends AppCompatActivity {

    private int newIndex = 0, start_index, old_index, numRegisters;
    private View num_nav, num_nav_new, num_nav_old;
    private ViewFlipper viewFlipper;
    private float lastX;
    private LinearLayout linearLayout;
    private Drawable draw;
    private String currentBody, labelScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.numRegisters = getIntent().getExtras().getInt("numRegisters");
        this.currentBody = getIntent().getExtras().getString("bodyLabel");
        this.labelScale = getResources().getString(R.string.name_scale_nrs11);

        setViewConfiguration();

        //Se observa el user para mantener actualizado todo en caso de cambios.
        AppDataSource.getInstance().getUser().observe(this, this::updateInterface);
    }


    /**
     * Shows the first number and highlights its thumbnail so the selection is visible before any
     * input.
     */
    private void setViewConfiguration() {

        setContentView(R.layout.activity_scale__nrs11);

        this.viewFlipper = findViewById(R.id.viewFlipperNum);
        this.start_index = viewFlipper.getDisplayedChild();
        this.linearLayout = findViewById(R.id.layout_small_nums);
        this.num_nav = linearLayout.getChildAt(start_index);
        this.draw = getResources().getDrawable(R.drawable.costumborder_num_scale);
        this.num_nav.setBackgroundDrawable(draw);
        // Keeps newIndex in line with the shown number before the user touches anything.
        this.newIndex = this.start_index;
    }

    private void updateInterface(User user) {

        if (user != null){

            if (user.isLogoutForced()){
                ConfigPreferenceFragment.logout(this);
            }

        }
    }


    /*
     * Muestra el numero correspondiente al elemento pulsado en la barra de navegacion
     */
    public void onClickNav(View tv){

        // Click on Navigation layout image
        this.linearLayout = findViewById(R.id.layout_small_nums);
        // The tapped thumbnail position becomes the flipper child to show, so both lists must stay
        // aligned.
        this.newIndex = linearLayout.indexOfChild(tv);
        this.viewFlipper = findViewById(R.id.viewFlipperNum);
        this.old_index = viewFlipper.getDisplayedChild();
        if (this.newIndex != old_index) {
            // No animation, so a tap jumps directly to the chosen number.
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
            viewFlipper.setDisplayedChild(this.newIndex);
            this.num_nav_old = linearLayout.getChildAt(old_index);
            this.num_nav_new = linearLayout.getChildAt(this.newIndex);
            this.draw = getResources().getDrawable(R.drawable.costumborder_num_scale);
            // Only one thumbnail keeps the highlight border at a time.
            this.num_nav_old.setBackgroundDrawable(null);
            this.num_nav_new.setBackgroundDrawable(draw);
        }

    }


    /*
     * Se crea nuevo registro y se guarda
     */
    public void onClickCheckBtn(View v){

        //Se recupera el indice de la imagen que se esta pulsando y por tanto determena el valor del registro
        this.viewFlipper = findViewById(R.id.viewFlipperNum);

        // The shown child index is the saved value directly, with no scaling, unlike FPS-R.
        this.newIndex = viewFlipper.getDisplayedChild();
        Date fecha = new Date();

        /*
         * Se obtiene el id de la cuenta iniciada en google
         */
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Throws if no Google account is signed in, since account would be null.
        String userId = account.getId();

        String currentTreatment = getString(R.string.treatment_name);
        Register r = new Register(currentTreatment, this.currentBody, this.labelScale, userId, this.newIndex, fecha.getTime());

        //Guardamos el nuevo registro en el dataSource
        AppDataSource.getInstance().saveRegister(r, AppDataSource.SAVE_IN_LOCAL_AND_SERVER);
        // One more register is reported back to BodyActivity.
        this.startBodyScaleActivity(numRegisters+1);
    }

    public void onClickBackBtn(View v){

        // Leaving without confirming keeps the register count as it was.
        this.startBodyScaleActivity(numRegisters);
    }


    @Override
    public void onBackPressed() {
        // Hardware back behaves like the back button: no save and no count change.
        this.startBodyScaleActivity(numRegisters);
    }

    /*
     * Cuando se pulsa el botn backkey, el check o el back, se vuelve a la activity principal
     * pero con la nueva state variable que guarda el numero de registros para pintarlo
     */


    private void startBodyScaleActivity(int numReg){

        Intent myScaleIntent = new Intent(this, BodyActivity.class);
        myScaleIntent.putExtra("numRegisters", numReg);
        myScaleIntent.putExtra("currentScaleKey", getString(R.string.name_scale_nrs11));
        startActivity(myScaleIntent);
        // Finishing avoids returning to this scale from BodyActivity with the back key.
        finish();
    }

    /*
     * Se vuelve a cargar la vista de la escala
     */
    public void onClickInstructions(View v){

        // Inflating the layout again resets the flipper to its initial child, discarding the
        // current selection.
        setContentView(R.layout.activity_scale__nrs11);

        this.viewFlipper = findViewById(R.id.viewFlipperNum);
        this.start_index = viewFlipper.getDisplayedChild();
        this.linearLayout = findViewById(R.id.layout_small_nums);
        this.num_nav = linearLayout.getChildAt(start_index);
        this.draw = getResources().getDrawable(R.drawable.costumborder_num_scale);
        this.num_nav.setBackgroundDrawable(draw);
        this.newIndex = this.start_index;

    }



    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            // marca el inicio del gesto
            case MotionEvent.ACTION_DOWN: {
                // Start X of the swipe, compared with the X at release.
                lastX = touchevent.getX();
                break;
            }
            //marca el final y con lo cual se conoce si el deslizamiento es hacia la izquierda o derecha
            case MotionEvent.ACTION_UP: {
                float currentX = touchevent.getX();

                // Desde Izquierda a derecha
                if (lastX < currentX) {

                    // At the first number a right swipe stops here; there is no wrap-around.
                    if (viewFlipper.getDisplayedChild() == 0)
                        break;

                    // animacion
                    viewFlipper.setInAnimation(this, R.anim.in_from_left);
                    viewFlipper.setOutAnimation(this, R.anim.out_to_right);
                    // Old index is taken before moving so its highlight can be removed.
                    this.old_index = viewFlipper.getDisplayedChild();
                    // cambia a la vista previa
                    viewFlipper.showPrevious();

                    this.newIndex = viewFlipper.getDisplayedChild();
                    this.linearLayout = findViewById(R.id.layout_small_nums);
                    this.num_nav_old = linearLayout.getChildAt(old_index);
                    this.num_nav_new = linearLayout.getChildAt(this.newIndex);
                    this.draw = getResources().getDrawable(R.drawable.costumborder_num_scale);
                    this.num_nav_old.setBackgroundDrawable(null);
                    this.num_nav_new.setBackgroundDrawable(draw);
                }

                //de derecha a izquierda
                if (lastX > currentX) {
                    // At the last number a left swipe stops here; there is no wrap-around.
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
                    this.linearLayout = findViewById(R.id.layout_small_nums);
                    this.num_nav_old = linearLayout.getChildAt(old_index);
                    this.num_nav_new = linearLayout.getChildAt(this.newIndex);
                    this.draw = getResources().getDrawable(R.drawable.costumborder_num_scale);
                    this.num_nav_old.setBackgroundDrawable(null);
                    this.num_nav_new.setBackgroundDrawable(draw);
                }
                // Reached after either direction or a tap with no horizontal movement.
                break;
            }
        }
        // The event is not consumed, so other handlers can still react to it.
        return false;
    }
}
