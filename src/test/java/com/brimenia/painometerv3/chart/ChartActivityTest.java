/*
 * Robolectric tests of the chart screen, driven from a signed-in MainActivity. setUp clears shared
 * state, saves registers for three body points one after another, opens ChartActivity through the
 * main chart button and waits until the chart holds lines. The tests then change the period
 * spinner or the chosen points and compare the chart's lines with expected strings. lines() builds
 * strings from the chart and pt() builds the expected ones, so both must write points in the same
 * form. Points are chosen in a ChartBodyActivity built from the started intent, and deliver()
 * hands its result back to the chart.
 */
package com.brimenia.painometerv3.chart;

import static com.brimenia.painometerv3.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brimenia.painometerv3.MainActivity;
import com.brimenia.painometerv3.R;
import com.brimenia.painometerv3.TestSupport;
import com.brimenia.painometerv3.model.AppDataSource;
import com.brimenia.painometerv3.model.entities.Register;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

    /**
     * Milliseconds in a day, and a long on purpose: 400 * DAY is 34,560,000,000, which would
     * overflow an int product.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Read once per test so the stored createdAt values and the pt() expectations share one base
     * time.
     */
    private final long now = System.currentTimeMillis();
    private ChartActivity chart;
    /**
     * Running count of saved registers; save() waits until the live data list reaches it before
     * the next save.
     */
    private int stored;

    /** Knee has the most registers (values 45, 7, 10, 3 at 400, 200, 20 and 2 days ago); head 2, chest 1. */
    @Before
    public void setUp() {
        TestSupport.reset();
        MainActivity main = TestSupport.signIn();
        save("knee", 45, 400, 7, 200, 10, 20, 3, 2);
        save("head", 6, 30, 4, 1);
        save("chest", 80, 3);
        main.findViewById(R.id.b_main_chart).performClick();
        chart = TestSupport.next(main, ChartActivity.class);
        // Chart data loads asynchronously, so the tests start only once at least one line is
        // drawn.
        await(() -> !view().getLineChartData().getLines().isEmpty());
    }

    @Test
    public void showsThePointWithMostRegistersByDayUntilToday() {
        // Only knee, the point with four registers, is drawn; its 45 is expected as 4, while
        // values already within 0 to 10 stay as they are.
        assertEquals("[" + pt(400, 4) + pt(200, 7) + pt(20, 10) + pt(2, 3) + "]", lines().toString());
        assertEquals("Knee", text(R.id.tv_chart_name_value));
        assertEquals("4", text(R.id.tv_chart_total_registers));
        List<AxisValue> days = view().getLineChartData().getAxisXBottom().getValues();
        // One axis value per day from the oldest register, 400 days ago, through today inclusive:
        // 400 + 1 = 401.
        assertEquals(401, days.size());
        // The axis x is a float, so the expected timestamp is cast the same way and compared with
        // no tolerance.
        assertEquals((float) (now - 400 * DAY), days.get(0).getValue(), 0);
        assertEquals(day(now - 400 * DAY), new String(days.get(0).getLabelAsChars()));
        assertEquals(day(now), new String(days.get(400).getLabelAsChars()));
    }

    @Test
    public void periodKeepsOnlyTheRegistersSinceItsFirstDay() {
        Spinner period = chart.findViewById(R.id.s_chart_period);
        // Indexed by spinner position: 0 keeps all knee registers, 1 only the one 2 days ago, 2
        // the last 20 days, 3 the last 200 days.
        String[] expected = {pt(400, 4) + pt(200, 7) + pt(20, 10) + pt(2, 3), pt(2, 3), pt(20, 10) + pt(2, 3),
                pt(200, 7) + pt(20, 10) + pt(2, 3)};
        String[] totals = {"4", "1", "2", "3"};
        // Position 0 is selected at the start, so it comes last; every step changes the selection,
        // and the await below waits for new chart data.
        for (int position : new int[]{1, 2, 3, 0}) {
            // Kept to detect by identity that the activity replaced the chart data.
            LineChartData before = view().getLineChartData();
            period.setSelection(position);
            await(() -> view().getLineChartData() != before);
            assertEquals("period " + position, "[" + expected[position] + "]", lines().toString());
            assertEquals(totals[position], text(R.id.tv_chart_total_registers));
        }
    }

    @Test
    public void chosenPointsGetOneLineEachBackKeepsThemAndHomeReturns() {
        ChartBodyActivity body = selectPoints();
        // Knee is clicked twice and ends unchosen (assertChosen finds only head and chest), so it
        // carries green while the chosen head carries red.
        for (int point : new int[]{R.id.head, R.id.chest, R.id.knee, R.id.knee})
            body.findViewById(point).performClick();
        assertEquals(filter(body, android.R.color.holo_red_dark), ((ImageView) body.findViewById(R.id.head)).getColorFilter());
        assertEquals(filter(body, android.R.color.holo_green_dark), ((ImageView) body.findViewById(R.id.knee)).getColorFilter());
        body.bDoneClicked(null);
        deliver(body);
        // One line per chosen point: head and chest.
        await(() -> view().getLineChartData().getLines().size() == 2);
        assertChosen();

        body = selectPoints();
        body.findViewById(R.id.knee).performClick();
        // Back after a knee click must leave the earlier choice in place, checked by the same
        // assertChosen.
        body.onBackPressed();
        deliver(body);
        assertChosen();

        shadowOf(chart).clickMenuItem(android.R.id.home);
        TestSupport.next(chart, MainActivity.class);
        assertTrue(chart.isFinishing());
    }

    private void assertChosen() {
        // Head has 6 and 4 at 30 and 1 days ago; chest's 80 appears as 8.
        assertEquals("[" + pt(30, 6) + pt(1, 4) + ", " + pt(3, 8) + "]", lines().toString());
        assertEquals("Head, Chest", text(R.id.tv_chart_name_value));
        assertEquals("2", text(R.id.tv_chart_points_value));
        // 2 head registers + 1 chest register.
        assertEquals("3", text(R.id.tv_chart_total_registers));
    }

    private ChartBodyActivity selectPoints() {
        chart.selectPoints(null);
        // Robolectric records the request instead of starting the activity, so the body activity
        // is built here from that intent.
        ShadowActivity.IntentForResult request = shadowOf(chart).getNextStartedActivityForResult();
        assertEquals(ChartActivity.REQUEST_CODE, request.requestCode);
        return Robolectric.buildActivity(ChartBodyActivity.class, request.intent).setup().get();
    }

    private void deliver(ChartBodyActivity body) {
        assertTrue(body.isFinishing());
        ShadowActivity shadow = shadowOf(body);
        shadowOf(chart).receiveResult(body.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Runs the work the chart posts on the main looper after receiving the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One at a time, as a user makes them: two first registers of one point at once race for its body row. */
    private void save(String label, int... valueAndDaysAgo) {
        for (int i = 0; i < valueAndDaysAgo.length; i += 2) {
            AppDataSource.getInstance().saveRegister(new Register("Treatment", label, "VAS", TestSupport.ACCOUNT_ID,
                    valueAndDaysAgo[i], now - valueAndDaysAgo[i + 1] * DAY), AppDataSource.SAVE_IN_LOCAL_AND_SERVER);
            // Copied into a final local so the lambda can use it.
            int n = ++stored;
            await(AppDataSource.getInstance().getAllRegistersLiveData(), l -> l != null && l.size() == n);
        }
    }

    /** A line point as lines() gives it: x the register's createdAt, y its value on the 0 to 10 range. */
    private String pt(int daysAgo, int y) {
        // Cast to float first to lose the same precision as the chart's float x; near 2^40 ms
        // float keeps steps of 2^17 ms. The long cast then prints it as lines() does.
        return " " + (long) (float) (now - daysAgo * DAY) + "=" + (float) y;
    }

    /** Each line's points, sorted, as the lines arrive in any order. */
    private List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (Line line : view().getLineChartData().getLines()) {
            StringBuilder points = new StringBuilder();
            for (PointValue p : line.getValues())
                points.append(" ").append((long) p.getX()).append("=").append(p.getY());
            lines.add(points.toString());
        }
        // Sorting removes any dependence on the order the lines come in.
        Collections.sort(lines);
        return lines;
    }

    private LineChartView view() {
        return chart.findViewById(R.id.chart);
    }

    private String text(int id) {
        return ((TextView) chart.findViewById(id)).getText().toString();
    }

    private static String day(long millis) {
        // Same dd/MM/yy pattern as the axis labels, in the default locale.
        return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(millis);
    }

    private static PorterDuffColorFilter filter(ChartBodyActivity body, int color) {
        // assertEquals compares these filters by color and mode, so this must use SRC_ATOP like
        // the body screen.
        return new PorterDuffColorFilter(ContextCompat.getColor(body, color), PorterDuff.Mode.SRC_ATOP);
    }
}
