/*
 * Robolectric tests of the main screen after a full sign-in. They check that the settings show
 * their account actions and that the body map button passes on the chosen scale and marks it
 * current in the scale table. They also check that the chart button leads to the chart and that
 * back returns here.
 */
package com.brimenia.painometerv3;

import static com.brimenia.painometerv3.TestSupport.await;
import static org.junit.Assert.assertEquals;

import androidx.preference.PreferenceFragmentCompat;

import com.brimenia.painometerv3.body.BodyActivity;
import com.brimenia.painometerv3.chart.ChartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void chosenScaleReachesTheBodyMapAndTheScaleTable() {
        MainActivity main = TestSupport.signIn();
        PreferenceFragmentCompat settings = TestSupport.settings(main);
        assertEquals("Log out", settings.findPreference("logout").getTitle());
        assertEquals("Remove user", settings.findPreference("remove_user").getTitle());
        assertEquals("Share data", settings.findPreference("share_data").getTitle());

        main.findViewById(R.id.b_main_body_map).performClick();
        BodyActivity body = TestSupport.next(main, BodyActivity.class);
        // With no scale chosen yet, the body map receives FPS-R.
        assertEquals("FPS-R", body.getIntent().getStringExtra("currentScaleKey"));

        // Each round returns to a fresh MainActivity, picks the next scale in the list preference
        // and reopens the body map.
        for (String scale : new String[]{"NRS-11", "CAS", "VAS"}) {
            body.onBackPressed();
            main = TestSupport.next(body, MainActivity.class);
            body = TestSupport.openBodyMap(main, scale);
            assertEquals(scale, body.getIntent().getStringExtra("currentScaleKey"));
            String current = "[" + scale + "]";
            // The scale row is written off the main thread, so the query is polled. The expected
            // text, for example [VAS], allows exactly one current row.
            await(() -> TestSupport.rows("SELECT label FROM scale WHERE current").equals(current));
        }
    }

    @Test
    public void chartButtonOpensTheChartAndBackReturns() {
        MainActivity main = TestSupport.signIn();

        main.findViewById(R.id.b_main_chart).performClick();
        ChartActivity chart = TestSupport.next(main, ChartActivity.class);
        chart.onBackPressed();

        TestSupport.next(chart, MainActivity.class);
    }
}
