/*
 * Hosts the settings fragment and two ways out of this screen: the body map, which receives the
 * scale chosen in the default shared preferences, and the chart. It readies the data sources and
 * then watches the stored user, so that a logout forced elsewhere is carried out here. Both button
 * handlers finish this activity after starting the next one.
 */
package com.brimenia.painometerv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.brimenia.painometerv3.body.BodyActivity;
import com.brimenia.painometerv3.chart.ChartActivity;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.User;
import com.brimenia.painometerv3.settings.ConfigPreferenceFragment;

/**
 * Main screen: the settings, with the scale choice, and the way to the body map and the chart.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppDataSource.getInstance().initializeDataSources(this);

        // Only on first creation: after a rotation the fragment manager restores the existing
        // fragment, and replacing it again would discard its state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new ConfigPreferenceFragment())
                    .commit();

        AppDataSource.getInstance().getUser().observe(this, this::updateInterface);
    }

    private void updateInterface(User user) {
        // The observed user can be null while no row is stored, so it is checked before the flag
        // is read.
        if (user != null && user.isLogoutForced())
            ConfigPreferenceFragment.logout(this);
    }

    public void onClickBodyMap(View v) {
        // Falls back to the name_scale_fpsr string when no scale has been chosen yet.
        String currentScale = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("currentScaleKey", getString(R.string.name_scale_fpsr));
        AppDataSource.getInstance().setScaleAsCurrent(currentScale);

        Intent intent = new Intent(this, BodyActivity.class);
        intent.putExtra(BodyActivity.NUM_REGISTERS, 0);
        intent.putExtra("currentScaleKey", currentScale);
        startActivity(intent);
        finish();
    }

    public void onClickChart(View v) {
        startActivity(new Intent(this, ChartActivity.class));
        finish();
    }
}
