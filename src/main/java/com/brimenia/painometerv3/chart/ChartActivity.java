/*
 * Plots pain register values over time as a line chart, with one line per selected body point,
 * limited to a period picked in a spinner. It first shows the point from the data source's
 * max-register list, then lets the user pick points in ChartBodyActivity, whose result list
 * replaces the selection. updateChart resets the shared drawing state (lines, colour index,
 * register total and earliest date) and starts one register query per point. Each query result
 * appends a line and redraws the whole chart from every line gathered so far.
 */
package com.brimenia.painometerv3.chart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.brimenia.painometerv3.MainActivity;
import com.brimenia.painometerv3.R;
import com.brimenia.painometerv3.model.entities.Register;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ChartActivity extends AppCompatActivity {

    public static final String ARG_POINTS_LIST = "points_list";
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used as the step between x-axis labels.
     */
    private final static int MILLISECONDS_DAY = 86400000;
    /**
     * A selection of this size hides the point counter.
     */
    private final static int SINGLE_POINT_TO_SHOW = 1;
    /**
     * Request code for ChartBodyActivity; that activity also returns it as its result code.
     */
    public static final int REQUEST_CODE = 1001;
    private static final String DEBUG_TAG = "Chart Debug";

    private ChartViewModel viewModel;

    //UI variables
    private TextView tvCurrentPointsName;
    private TextView tvCurrentPointsNumber;
    private TextView tvTotalRegisters;
    private LineChartView lineChartView;
    private Spinner sPeriod;

    private LinkedList<Integer> colors;
    /**
     * Holds the hellocharts Line objects for the current selection; updateChart rebuilds it and
     * createNewChartLine appends to it.
     */
    private List lines;
    private List<String> currentBodyPointsSelected;
    /**
     * Live queries of the current selection, kept so that updateChart can detach them.
     */
    private final List<LiveData<List<Register>>> bodyQueries = new ArrayList<>();
    private Period currentPeriod;

    /**
     * Earliest created-at time seen across the current selection's lists. It starts at
     * Long.MAX_VALUE so the first list always lowers it, and it becomes the chart's left edge for
     * FROM_BEGINNING.
     */
    private long firstXLabelDayToShow;
    /**
     * Index into colors for the next line, taken modulo the palette size.
     */
    private int currentColorPos;
    private int totalRegisters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        initializeComponents();
        loadDefaultData();
    }

    private void initializeComponents() {

        setLollipopInterfaceSettings();

        Toolbar toolbar = findViewById(R.id.chart_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewModel = new ChartViewModel();

        tvCurrentPointsName = findViewById(R.id.tv_chart_name_value);
        tvCurrentPointsNumber = findViewById(R.id.tv_chart_points_value);
        tvTotalRegisters = findViewById(R.id.tv_chart_total_registers);
        lineChartView = findViewById(R.id.chart);
        colors = viewModel.getColors(this);
        sPeriod = findViewById(R.id.s_chart_period);

        setPeriodSpinnerSettings();
        lines = new ArrayList<>();
        totalRegisters = 0;
        currentColorPos = 0;
        firstXLabelDayToShow = Long.MAX_VALUE;
    }

    private void setLollipopInterfaceSettings() {
        Window window = this.getWindow();

        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
        // the flag is made sure of before colouring.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));
    }

    private void setPeriodSpinnerSettings() {
        // Item order must match Period's declaration order, because the listener maps a position
        // to Period.values()[position]; for example, position 1 is LAST_WEEK.
        String[] items = new String[]{     getString(Period.FROM_BEGINNING.getValueText()), getString(Period.LAST_WEEK.getValueText()),
                getString(Period.LAST_MONTH.getValueText()), getString(Period.LAST_YEAR.getValueText())};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sPeriod.setAdapter(adapter);

        sPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The listener also fires for the initial selection, before any point may be
                // chosen; updateChart then draws nothing.
                currentPeriod = Period.values()[position];
                Log.d(DEBUG_TAG, "Current Period : " + currentPeriod.getValueText());
                updateChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        // Sets the period before any selection event, so that createNewChartLine has a period when
        // it draws the default point.
        currentPeriod = Period.FROM_BEGINNING;
    }

    /**
     * Returns local midnight today moved back by the period, in epoch milliseconds; for example,
     * at 15:30 LAST_WEEK gives 00:00 seven days ago. FROM_BEGINNING returns 0, which
     * createNewChartLine treats as no lower bound.
     */
    private long getFirstDayOfCurrentPeriod() {
        Calendar cFirstDay = Calendar.getInstance();
        Date today = new Date();
        cFirstDay.setTime(today);
        cFirstDay.set(Calendar.MILLISECOND, 0);
        cFirstDay.set(Calendar.SECOND, 0);
        cFirstDay.set(Calendar.MINUTE, 0);
        cFirstDay.set(Calendar.HOUR_OF_DAY, 0);
        switch (currentPeriod) {
            case LAST_WEEK:
                cFirstDay.add(Calendar.DAY_OF_YEAR, -7);
                break;
            case LAST_MONTH:
                cFirstDay.add(Calendar.MONTH, -1);
                break;
            case LAST_YEAR:
                cFirstDay.add(Calendar.YEAR, -1);
                break;
            case FROM_BEGINNING:
                // Epoch 0 is the value that createNewChartLine swaps for the earliest register
                // time.
                cFirstDay.setTimeInMillis(0);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + currentPeriod.getValue());
        }
        return cFirstDay.getTimeInMillis();
    }

    private void loadDefaultData() {
        // Only the first register of the delivered list is used, as the initial single selection.
        viewModel.getDefaultRegister().observe(this, this::showDefaultBodyPoint);

    }

    private void showDefaultBodyPoint(List<Register> registers) {
        if (registers.isEmpty())
            return;


        // The default list is drawn as it is, without the per-point, period-filtered query that
        // updateChart makes.
        currentBodyPointsSelected = new ArrayList<>();
        currentBodyPointsSelected.add(registers.get(0).getBodyLabel());
        updateCurrentSelectionTexts(getStringFromText(registers.get(0).getBodyLabel()), SINGLE_POINT_TO_SHOW);
        showBodyData(registers);
    }

    private void createNewChartLine(List<Register> registers) {
        List<PointValue> pointValues = new ArrayList<>();
        // Colours cycle through the palette; with its 30 entries, the 31st line reuses the first
        // colour.
        Line line = new Line(pointValues).setColor(colors.get(currentColorPos++ % colors.size()));

        line.setHasPoints(false);

        Register register;

        for (int i = 0; i < registers.size(); i++) {
            register = registers.get(i);

            int value = register.getValue();
            // Values above 10 are reduced to a tenth by integer division, so 73 plots as 7 and
            // fits the fixed 0–10 y range.
            if (value > 10)
                value /= 10;

            // x is the register's created-at time in milliseconds, on the same scale as the axis
            // label values.
            pointValues.add(new PointValue(register.getCreatedAt(), value));
        }
        lines.add(line);


        long firstDay = getFirstDayOfCurrentPeriod();
        if (firstDay == 0) //Get historical data
            firstDay = firstXLabelDayToShow;


        Calendar cEndDay = Calendar.getInstance();
        Date today = new Date();
        cEndDay.setTime(today);
        cEndDay.add(Calendar.HOUR_OF_DAY, 4);//Add 4 hours
        long endDay = cEndDay.getTimeInMillis();

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // Adds one label per day from the left edge up to the right edge. For example, LAST_WEEK
        // at 15:30 gives eight labels, from midnight seven days ago through midnight today,
        // because the edge is 19:30 today.
        for (long counter = firstDay; counter <= endDay; counter += MILLISECONDS_DAY)
            axisValues.add(new AxisValue(counter).setLabel(getDateLabel(counter)));

        updateChartView(axisValues, firstDay, endDay);
    }

    /**
     * Formats the date as dd/MM/yy in the default time zone. Calendar.MONTH is zero-based, hence
     * the +1, and a four-digit year keeps only its last two digits.
     */
    private String getDateLabel(long dayDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayDate);
        return String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH)) + '/' +
                String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MONTH) + 1) + '/' +
                String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
    }

    /**
     * Rebuilds the whole chart data from every line so far, so each added line also redraws the
     * earlier ones.
     */
    private void updateChartView(List axisValues, long firstDayTimeValue, long lastDayTimeValue) {
        LineChartData lineChartData = new LineChartData();
        lineChartData.setLines(lines);

        Axis axisX = new Axis();
        axisX.setHasLines(true);
        axisX.setValues(axisValues);
        axisX.setTextSize(10);
        axisX.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        lineChartData.setAxisXBottom(axisX);
        axisX.setMaxLabelChars(6);


        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        axisY.setTextSize(10);

        lineChartData.setAxisYLeft(axisY);

        lineChartView.setLineChartData(lineChartData);

        // Fixes y at 0–10 and x at the given range, and sets both the maximum and current
        // viewports so the full range is shown and cannot be scrolled past.
        final Viewport viewport = new Viewport(lineChartView.getMaximumViewport());
        viewport.top = 10;
        viewport.bottom = 0;
        viewport.left = firstDayTimeValue;
        viewport.right = lastDayTimeValue;
        lineChartView.setMaximumViewport(viewport);
        lineChartView.setCurrentViewport(viewport);
    }

    /**
     * Body labels double as string resource names; a label with no matching string yields an empty
     * text.
     */
    private String getStringFromText(String aString) {
        int resId;
        String packageName = this.getPackageName();
        resId = this.getResources().getIdentifier(aString, "string", packageName);

        if (resId == 0)
            return "";

        return this.getString(resId);
    }

    private void updateCurrentSelectionTexts(String firstPointText, int pointsSize) {
        tvCurrentPointsName.setText(firstPointText);
        tvCurrentPointsNumber.setVisibility(pointsSize == SINGLE_POINT_TO_SHOW ? View.GONE : View.VISIBLE); //Show only if there are more than one point selected
        if (pointsSize != SINGLE_POINT_TO_SHOW)
            tvCurrentPointsNumber.setText(String.valueOf(pointsSize));
    }

    public void selectPoints(View view) {
        Intent intent = new Intent(this, ChartBodyActivity.class);
        // The chosen points come back through onActivityResult.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of ChartBodyActivity returns no intent, so the current selection and chart
        // stay as they are; resultCode is not checked.
        if (data == null)
            return;
        List<String> points = data.getStringArrayListExtra(ARG_POINTS_LIST);
        // An empty choice also keeps the previous selection.
        if (points.isEmpty())
            return;

        this.currentBodyPointsSelected = points;
        updateChart();
    }

    private void updateChart() {
        // Nothing is drawn until a selection exists, either from the default register or from a
        // pick.
        if (currentBodyPointsSelected == null)
            return;
        // These are reset together so the new selection's lines start at the first colour, the
        // total counts only its registers, and the earliest date is worked out again.
        lines = new ArrayList<>();
        totalRegisters = 0;
        currentColorPos = 0;
        firstXLabelDayToShow = Long.MAX_VALUE;

        // Names are joined with ", ", so two points show "A, B" with a counter of 2.
        StringBuilder labels = new StringBuilder(getStringFromText(currentBodyPointsSelected.get(0)));
        for (int i = 1; i < currentBodyPointsSelected.size(); i++) {
            labels.append(", ").append(getStringFromText(currentBodyPointsSelected.get(i)));
        }
        updateCurrentSelectionTexts(labels.toString(), currentBodyPointsSelected.size());

        long afterDate = getFirstDayOfCurrentPeriod();

        // The previous selection's queries are dropped, so a late result adds no stale line.
        for (LiveData<List<Register>> query : bodyQueries)
            query.removeObservers(this);
        bodyQueries.clear();
        for (String bodyPoint : currentBodyPointsSelected) {
            // Each point gets its own query, filtered to registers after the period start, and
            // every delivery lands in showBodyData.
            LiveData<List<Register>> query = viewModel.getBodyLabelRegister(bodyPoint, afterDate);
            bodyQueries.add(query);
            query.observe(this, this::showBodyData);
        }
    }

    private void showBodyData(List<Register> registers) {
        if (registers.isEmpty())
            return;

        // The first register of each list is taken as that list's earliest. This must happen
        // before createNewChartLine, which reads the running minimum for the FROM_BEGINNING left
        // edge.
        if (firstXLabelDayToShow > registers.get(0).getCreatedAt())
            firstXLabelDayToShow = registers.get(0).getCreatedAt();

        // Running total over all lists of the current selection, updated as each list arrives.
        totalRegisters += registers.size();
        tvTotalRegisters.setText(String.valueOf(totalRegisters));

        createNewChartLine(registers);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes to MainActivity.
        if (item.getItemId() == android.R.id.home) {
            startMainActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and MainActivity is then started in its place.
        super.onBackPressed();
        startMainActivity();
    }
}
