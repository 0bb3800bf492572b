/*
 * Lets the user toggle body points for the chart and returns their names to ChartActivity. Each
 * tap adds or removes the tapped view's id entry name in a list, tinting the view red when added
 * and green when removed; a flip button swaps the front and back views. Done returns the list as
 * ARG_POINTS_LIST with REQUEST_CODE as the result code, while back finishes with no data.
 */
package com.brimenia.painometerv3.chart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brimenia.painometerv3.R;

import java.util.ArrayList;

public class ChartBodyActivity extends AppCompatActivity {

    private boolean bodyFrontSide = true;
    /**
     * Selected point names in tap order. It holds no duplicates because a second tap removes the
     * name, and it starts empty on every launch.
     */
    private ArrayList<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_body);
        list = new ArrayList<>();


    }


    public void onClickPointPainBtn(View v) {

        int colorId;
        String tagIvButton = v.getResources().getResourceEntryName(v.getId());
        // Looking the id up again by its name gives back the tapped view's own id.
        int resourceID = getResources().getIdentifier(tagIvButton, "id", getPackageName());

        // Toggle: a name not yet in the list is added and tinted red, and one already there is
        // removed and tinted green.
        if (!list.contains(tagIvButton)) {
            list.add(tagIvButton);
            colorId = android.R.color.holo_red_dark;
        } else {
            list.remove(tagIvButton);
            colorId = android.R.color.holo_green_dark;
        }

        ImageView iv = findViewById(resourceID);
        iv.setColorFilter(ContextCompat.getColor(this, colorId));


    }

    public void onClickBODYBtn(View v) {
        ViewSwitcher switcher = findViewById(R.id.s_chart_body);

        Animation in = AnimationUtils.loadAnimation(this,R.anim.grow_from_middle);
        Animation out = AnimationUtils.loadAnimation(this,R.anim.shrink_to_middle);
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);
        if (bodyFrontSide) {
            switcher.showNext();
            bodyFrontSide = false;
        } else {
            switcher.showPrevious();
            bodyFrontSide = true;
        }


        ImageView pBody = findViewById(v.getId());
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_loop);
        pBody.startAnimation(anim);
    }

    public void bDoneClicked(View view) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ChartActivity.ARG_POINTS_LIST, list);
        // ChartActivity reads only the intent, not this result code.
        setResult(ChartActivity.REQUEST_CODE, intent);
        finish();
    }

    public void onClickBackBtn(View view) {
        // Finishing without setResult leaves no data, which ChartActivity ignores.
        finish();
    }
}
