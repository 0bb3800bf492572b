/*
 * Shows a body map for recording pain, tints in red each point that already has a register in the
 * current period, and sends a tapped point to the rating screen for the chosen scale. onCreate
 * reads the register count and scale name from the launching intent, inflates the layout, and then
 * observes the current period's registers and the user. Each register delivery repaints the
 * points, and a user flagged for forced logout is logged out. A tapped point's view id entry name
 * travels as BODY_LABEL to the scale activity, and the back paths start MainActivity and finish
 * this one.
 */
package com.brimenia.painometerv3.body;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.brimenia.painometerv3.MainActivity;
import com.brimenia.painometerv3.R;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.Register;
import com.brimenia.painometerv3.model.entities.User;
import com.brimenia.painometerv3.scales.CASScaleActivity;
import com.brimenia.painometerv3.scales.FPSRScaleActivity;
import com.brimenia.painometerv3.scales.NRS11ScaleActivity;
import com.brimenia.painometerv3.scales.VASScaleActivity;
import com.brimenia.painometerv3.settings.ConfigPreferenceFragment;

import java.util.List;

public class BodyActivity extends AppCompatActivity {

    /**
     * Extra keys shared with the scale activities: the register count is passed through unchanged,
     * and the body label is the tapped view's id entry name.
     */
    public final static String NUM_REGISTERS = "numRegisters";
    public final static String BODY_LABEL = "bodyLabel";

    private String currentScale;
    private int numRegisters;
    /**
     * Tracks which ViewSwitcher child is showing: true for child 0 (front), false for child 1
     * (back); onClickBODYBtn and showRegistersInBody keep it in step with the switcher.
     */
    private Boolean bodyFrontSide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeComponents();
    }

    private void initializeComponents() {

        // The launching intent must carry extras, and the scale name should be one of the four
        // that onClickPointPainBtn maps to an activity.
        numRegisters = getIntent().getExtras().getInt(NUM_REGISTERS);
        currentScale = getIntent().getExtras().getString("currentScaleKey");

        setContentView(R.layout.activity_body);


        updateBodyView();

        AppDataSource.getInstance().getUser().observe(this, this::updateInterface);
    }

    private void updateInterface(User user) {
        if (user != null && user.isLogoutForced())
            ConfigPreferenceFragment.logout(this);
    }

    private void updateBodyView() {
        AppDataSource.getInstance().getCurrentPeriodRegisters().observe(this, this::showRegistersInBody);
    }

    private void showRegistersInBody(List<Register> registers) {
        if (registers.isEmpty())
            return;

        // Only the first register decides the side shown; its label containing "back" shows the
        // back view, and a list delivered again leaves it there.
        if (registers.get(0).getBodyLabel().contains("back")) {
            ViewSwitcher switcher = findViewById(R.id.switcher_body);
            switcher.setDisplayedChild(1);
            bodyFrontSide = false;
        }

        for (int i = 0; i < registers.size(); i++)
            setPainPointInBody(registers.get(i));
    }

    private void setPainPointInBody(Register register) {
        String bodyLabel = register.getBodyLabel();

        // A register's body label must equal the entry name of an ImageView id in this layout,
        // because the id is looked up by that name; for example, label "x" resolves R.id.x.
        int resourceID = getResources().getIdentifier(bodyLabel, "id", getPackageName());
        ImageView iv = findViewById(resourceID);
        iv.setColorFilter(getResources().getColor(android.R.color.holo_red_dark));
    }

    public void onClickInstructions(View v) {
        // Setting the content view again rebuilds every view with default tints and the front side
        // showing, so the registers are observed again to repaint the marked points.
        setContentView(R.layout.activity_body);
        updateBodyView();
    }

    public void onClickPointPainBtn(View v) {

        // The id's entry name, not its integer, identifies the point, so it matches the body
        // labels that registers store by name.
        String tagIvButton = v.getResources().getResourceEntryName(v.getId());

        Class scaleTypeActivity = null;
        // Maps the four scale names to their rating activities; the intent below is built for
        // whichever class was picked.
        switch (currentScale) {
            case "NRS-11":
                scaleTypeActivity = NRS11ScaleActivity.class;
                break;
            case "CAS":
                scaleTypeActivity = CASScaleActivity.class;
                break;
            case "VAS":
                scaleTypeActivity = VASScaleActivity.class;
                break;
            case "FPS-R":
                scaleTypeActivity = FPSRScaleActivity.class;
                break;
        }

        Intent intent = new Intent(this, scaleTypeActivity);

        intent.putExtra(NUM_REGISTERS, numRegisters);
        intent.putExtra(BODY_LABEL, tagIvButton);
        startActivity(intent);
        // Finishing here keeps this screen off the back stack once a point is chosen.
        finish();
    }

    public void onClickBODYBtn(View v) {
        ViewSwitcher switcher = findViewById(R.id.switcher_body);

        Animation in = AnimationUtils.loadAnimation(this,R.anim.grow_from_middle);
        Animation out = AnimationUtils.loadAnimation(this,R.anim.shrink_to_middle);

        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);
        // The flip direction follows bodyFrontSide, and the grow and shrink animations play during
        // the swap.
        if (bodyFrontSide) {
            switcher.showNext();
            bodyFrontSide = false;
        } else {
            switcher.showPrevious();
            bodyFrontSide = true;
        }

        // The tapped flip button itself then gets a looping animation.
        ImageView pBody = findViewById(v.getId());
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_loop);
        pBody.startAnimation(anim);
    }

    public void onClickBackBtn(View v) {
        goToMainActivity();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the back button: it starts a fresh MainActivity instead of using
        // the default back-stack behaviour.
        goToMainActivity();
    }

    private void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
