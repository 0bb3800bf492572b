/*
 * Robolectric tests of the body map and the four scale screens. Each test signs in, opens the map
 * with a chosen scale, taps a body point, enters a value and confirms. assertSaved then checks the
 * register in the local store and on the server, and that the map reopens with that point tinted.
 * Other tests pin down how registers within one clock hour replace each other, and that leaving a
 * scale without confirming stores nothing.
 */
package com.brimenia.painometerv3.body;

import static com.brimenia.painometerv3.TestSupport.ACCOUNT_ID;
import static com.brimenia.painometerv3.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.brimenia.painometerv3.R;
import com.brimenia.painometerv3.TestSupport;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.Register;
import com.brimenia.painometerv3.scales.CASScaleActivity;
import com.brimenia.painometerv3.scales.FPSRScaleActivity;
import com.brimenia.painometerv3.scales.NRS11ScaleActivity;
import com.brimenia.painometerv3.scales.VASScaleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class BodyActivityTest {

    private long startedAt;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Taken after reset, so a register's createdAt can be checked to fall inside this test's
        // run.
        startedAt = System.currentTimeMillis();
    }

    @Test
    public void nrs11SavesTheTappedNumber() {
        NRS11ScaleActivity scale = tap(openBodyMap("NRS-11"), R.id.head, NRS11ScaleActivity.class);
        LinearLayout numbers = scale.findViewById(R.id.layout_small_nums);
        // Index 7 of the number row is tapped and 7 is the value expected in the register.
        numbers.getChildAt(7).performClick();
        scale.onClickCheckBtn(null);

        BodyActivity body = assertSaved(scale, "head", "NRS-11", 7);
        // A head register brings the map back on switcher child 0, while the lower back test below
        // expects child 1.
        assertEquals(0, ((ViewSwitcher) body.findViewById(R.id.switcher_body)).getDisplayedChild());
    }

    @Test
    public void fpsrSavesTwiceTheFaceAndOpensOnTheBackSide() {
        FPSRScaleActivity scale = tap(openBodyMap("FPS-R"), R.id.lower_back, FPSRScaleActivity.class);
        ((LinearLayout) scale.findViewById(R.id.layout_small_faces)).getChildAt(3).performClick();
        // Face index 3 was tapped, and the expected stored value is 6, twice the index.
        scale.onClickCheckBtn(null);

        BodyActivity body = assertSaved(scale, "lower_back", "FPS-R", 6);
        assertEquals(1, ((ViewSwitcher) body.findViewById(R.id.switcher_body)).getDisplayedChild());
    }

    @Test
    public void vasSavesTheSliderAtRelease() {
        // Both slider scales are expected to store the slider's 45 unchanged after the screen was
        // recreated.
        VASScaleActivity scale = slideAndTurn(openBodyMap("VAS"), R.id.chest, VASScaleActivity.class, R.id.RegisterVAS);
        scale.onClickCheckBtn(null);

        assertSaved(scale, "chest", "VAS", 45);
    }

    @Test
    public void casSavesTheSliderAtRelease() {
        CASScaleActivity scale = slideAndTurn(openBodyMap("CAS"), R.id.knee, CASScaleActivity.class, R.id.RegisterCAS);
        scale.onClickCheckBtn(null);

        assertSaved(scale, "knee", "CAS", 45);
    }

    @Test
    public void aRegisterInTheSameHourReplacesTheOlderOne() {
        openBodyMap("NRS-11");
        Calendar hour = Calendar.getInstance();
        // set leaves the current milliseconds in place. The offsets below are whole minutes, so
        // each time still falls in the hour starting at 10:00.
        hour.set(2024, Calendar.MARCH, 5, 10, 0, 0);
        long tenOClock = hour.getTimeInMillis();

        // Expected sequence: 7 at 10:10 is stored; 3 at 10:20 replaces it; 9 at 10:05, earlier
        // than the stored 10:20, leaves 3; 5 at 11:10 starts a new hour and is added beside 3.
        save(new Register("Treatment", "head", "NRS-11", ACCOUNT_ID, 7, tenOClock + 600_000), "[7]");
        save(new Register("Treatment", "head", "NRS-11", ACCOUNT_ID, 3, tenOClock + 1_200_000), "[3]");
        save(new Register("Treatment", "head", "NRS-11", ACCOUNT_ID, 9, tenOClock + 300_000), "[3]");
        save(new Register("Treatment", "head", "NRS-11", ACCOUNT_ID, 5, tenOClock + 4_200_000), "[3, 5]");
    }

    @Test
    public void backFromAScaleSavesNothingAndTheButtonFlipsTheMap() {
        BodyActivity body = openBodyMap("NRS-11");
        ViewSwitcher switcher = body.findViewById(R.id.switcher_body);
        // Each press flips the switcher between its two children.
        body.findViewById(R.id.iv_body_flip).performClick();
        assertEquals(1, switcher.getDisplayedChild());
        body.findViewById(R.id.iv_body_flip).performClick();
        assertEquals(0, switcher.getDisplayedChild());

        NRS11ScaleActivity scale = tap(body, R.id.head, NRS11ScaleActivity.class);
        // Both the scale screen's own back button and the system back return to the body map.
        scale.onClickBackBtn(null);
        body = TestSupport.next(scale, BodyActivity.class);
        scale = tap(body, R.id.head, NRS11ScaleActivity.class);
        scale.onBackPressed();
        body = TestSupport.next(scale, BodyActivity.class);

        // Nothing was saved, so the map is reopened with a count of 0, an empty store and the head
        // untinted.
        assertEquals(0, body.getIntent().getIntExtra(BodyActivity.NUM_REGISTERS, -1));
        assertTrue(await(AppDataSource.getInstance().getAllRegistersLiveData(), r -> r != null).isEmpty());
        assertNull(((ImageView) body.findViewById(R.id.head)).getColorFilter());
    }

    private static BodyActivity openBodyMap(String scale) {
        return TestSupport.openBodyMap(TestSupport.signIn(), scale);
    }

    private static <T extends Activity> T tap(BodyActivity body, int point, Class<T> scaleScreen) {
        body.findViewById(point).performClick();
        T scale = TestSupport.next(body, scaleScreen);
        // The scale screen must receive the tapped view's resource entry name as its body label.
        assertEquals(body.getResources().getResourceEntryName(point), scale.getIntent().getStringExtra(BodyActivity.BODY_LABEL));
        return scale;
    }

    /** Moves the slider to 45, then turns the device, which recreates the screen with the slider kept. */
    private static <T extends Activity> T slideAndTurn(BodyActivity body, int point, Class<T> scaleScreen, int slider) {
        body.findViewById(point).performClick();
        // Keeps the controller so that recreate() runs the configuration change on the same
        // screen.
        ActivityController<T> controller = Robolectric.buildActivity(scaleScreen, shadowOf(body).getNextStartedActivity()).setup();
        slide(controller.get().findViewById(slider), 45);
        T turned = controller.recreate().get();
        assertEquals(45, ((SeekBar) turned.findViewById(slider)).getProgress());
        return turned;
    }

    private static void slide(SeekBar bar, int progress) {
        // Calls the listener in the order a drag would: touch start, progress change, touch stop.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** Checks the register in the local database and on the server, and the body map it returns to. */
    private BodyActivity assertSaved(Activity scale, String bodyLabel, String scaleLabel, int value) {
        Register register = await(AppDataSource.getInstance().getAllRegistersLiveData(), r -> r != null && !r.isEmpty()).get(0);
        assertEquals(bodyLabel, register.getBodyLabel());
        assertEquals(scaleLabel, register.getScaleLabel());
        assertEquals(value, register.getValue());
        assertEquals(ACCOUNT_ID, register.getUserUUID());
        assertEquals("Treatment", register.getTreatmentCode());
        assertTrue(register.getCreatedAt() >= startedAt && register.getCreatedAt() <= System.currentTimeMillis());
        @SuppressWarnings("unchecked")
        Map<String, Object> onServer = (Map<String, Object>) TestSupport.serverValue("users/" + ACCOUNT_ID + "/registers/" + register.getUuid());
        // Sorting both maps by key makes the text comparison independent of each map's iteration
        // order.
        assertEquals(new TreeMap<>(register.toMap()).toString(), new TreeMap<>(onServer).toString());

        BodyActivity body = TestSupport.next(scale, BodyActivity.class);
        // After one save, the map is reopened with a count of 1.
        assertEquals(1, body.getIntent().getIntExtra(BodyActivity.NUM_REGISTERS, -1));
        // Finds the point's view from the body label, which is that view's resource entry name.
        ImageView point = body.findViewById(body.getResources().getIdentifier(bodyLabel, "id", body.getPackageName()));
        // A point with a saved register is expected to get a color filter, which may arrive after
        // the screen is up, so it is polled.
        await(() -> point.getColorFilter() != null);
        return body;
    }

    private static void save(Register register, String values) {
        // Saved both locally and on the server, then polled until the stored values, joined as a
        // list prints them, read as expected.
        AppDataSource.getInstance().saveRegister(register, AppDataSource.SAVE_IN_LOCAL_AND_SERVER);
        await(AppDataSource.getInstance().getAllRegistersLiveData(), registers -> {
            StringBuilder found = new StringBuilder();
            // A null list counts as empty, so the first LiveData value does not break the check.
            for (Register r : registers == null ? List.<Register>of() : registers)
                found.append(found.length() == 0 ? "" : ", ").append(r.getValue());
            return ("[" + found + "]").equals(values);
        });
    }
}
