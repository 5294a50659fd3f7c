/*
 * Shows a user's profile and two line charts, blood pressure and heart rate, for a week, month or
 * year. Each chart is first drawn from DbManager records. A background fetch through FoogyApi then
 * reports to onResponse, which saves the parsed records and posts message 3 so HealthPaperHandler
 * redraws from the database. A failed or unparseable answer posts message 2, which refetches up to
 * a retry limit. timeRange and dataType are shared with the handler and decide which charts a
 * redraw touches. The user must arrive as the "userInfo" intent extra; without it nothing is drawn
 * or fetched.
 */
package com.selmeria.foogyc.health;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.CircleImageView;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class HealthPaperActivity extends BaseActivity implements ResponseCallback, View.OnClickListener {

    private TextView heartRateWeekTv;
    private TextView heartRateMonthTv;
    private TextView heartRateYearTv;
    private TextView bloodPressWeekTv;
    private TextView bloodPressMonthTv;
    private TextView bloodPressYearTv;

    private CircleImageView userAvatar;
    private TextView userName;
    private TextView userFoogyNum;
    private TextView userPhone;
    private LineChartView bloodPressChart;
    private LineChartView heartRateChart;
    private DisplayImageOptions imageOptions;
    UserInfo userInfo;
    /**
     * Passed as the range to the fetch, to DbManager and to the parser. Only 0, 2 and 3 are ever
     * assigned in this class.
     */
    int timeRange = 0;//0 week, 2 month, 3 year
    /**
     * 4 is set only in onCreate, so the first fetch result redraws both charts. Any tab click
     * replaces it with 0 or 1.
     */
    int dataType = 0;//0 bloodpress, 1 heartrate, 4 both
    /**
     * These styling flags are shared by buildLineData and buildDualLineData. Nothing here changes
     * them after construction, so every line gets the same look.
     */
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape pointShape = ValueShape.CIRCLE;
    private boolean filled = false;
    private boolean hasLabels = true;
    private boolean isCubic = true;
    private boolean labelsOnlyForSelected = false;
    /**
     * Reassigned on each load with the list DbManager returns, so it holds the records of
     * whichever chart was drawn last.
     */
    ArrayList<HealthsInfo> healthsList = new ArrayList<HealthsInfo>();
    /**
     * Created during construction on the main thread, so the default Handler constructor ties it
     * to the main looper. onResponse posts through it so redraws run there.
     */
    private Handler handler = new HealthPaperHandler(this);
    /**
     * Counts refetches after failed fetches; the handler resets it on success or after giving up.
     */
    int retryCount = 0;

    /**
     * A time of 0 gives an empty label rather than the epoch. Any other value is formatted as
     * 24-hour hour:minute in the device's default time zone.
     */
    private String formatTime(long time) {
        if (time == 0l) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Adds one label per list entry at x = index, so the labels line up with the points built by
     * both line builders. time picks the form: 0 gives the record's clock time, 3 drops the first
     * two characters of getDate(), and any other value keeps the trimmed text after the first '-'
     * of getDate(). For example "ab-cd" gives "cd". The month form relies on getDate() containing
     * a '-'. An empty list gives no labels.
     */
    private List<AxisValue> buildAxisLabels(ArrayList<HealthsInfo> list, int time) {
        List<AxisValue> axisValue = new ArrayList<AxisValue>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (time == 0) {
                axisValue.add(new AxisValue(i, formatTime(list.get(i).getTime()).toCharArray()));
            } else if (time == 3) {
                axisValue.add(new AxisValue(i, list.get(i).getDate().substring(2).toCharArray()));
            } else {
                axisValue.add(new AxisValue(i, list.get(i).getDate().split("-", 2)[1].trim().toCharArray()));
            }
        }
        return axisValue;
    }

    /**
     * Builds one orange heart-rate line with x = list index, so the points are spaced by record
     * order, not by the time between records.
     */
    private LineChartData buildLineData(ArrayList<HealthsInfo> list) {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            values.add(new PointValue(i, list.get(i).getHeartRate()));
        }
        Line line = new Line(values);
        line.setColor(ChartUtils.COLOR_ORANGE);
        line.setShape(pointShape);
        line.setCubic(isCubic);
        line.setFilled(filled);
        line.setHasLabels(hasLabels);
        line.setHasLabelsOnlyForSelected(labelsOnlyForSelected);
        line.setHasLines(hasLines);
        line.setHasPoints(hasPoints);
        lines.add(line);
        return new LineChartData(lines);
    }

    /**
     * Redraws the heart-rate chart from local records only. The network fetch is separate, and its
     * result calls this again through the handler.
     */
    void loadHeartRateData(int time) {
        healthsList.clear();
        // The cast requires getHealthRecords to return an ArrayList. Record type 1 is asked for
        // here, as type 0 is in loadBloodPressureData.
        healthsList = (ArrayList<HealthsInfo>) DbManager.getInstance(this).getHealthRecords(time, 1, userInfo.getUserId());
        // A week list is padded with blank records up to 7, so the chart always has at least 7 x
        // positions. For example, 4 stored records get 3 blank entries at x = 4, 5 and 6. Month
        // and year lists are drawn at their stored length.
        if (time == 0) {
            while (healthsList.size() < 7) {
                healthsList.add(new HealthsInfo());
            }
        }
        LineChartData data = buildLineData(healthsList);
        // The labels use the timeRange field, not the time argument; every caller passes
        // timeRange, so the two agree.
        data.setAxisXBottom(new Axis(buildAxisLabels(healthsList, timeRange)).setTextColor(Color.WHITE).setHasLines(true));
        data.setAxisYLeft(new Axis().setTextColor(Color.WHITE).setHasLines(true).setMaxLabelChars(3));
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        heartRateChart.setLineChartData(data);
        // Viewport calculation stays on for the horizontal range, but the next lines replace the
        // vertical range with a fixed 0 to 150. This keeps the y scale the same across redraws,
        // and zoom is off so the user cannot change it.
        heartRateChart.setViewportCalculationEnabled(true);
        heartRateChart.setZoomEnabled(false);
        Viewport v = new Viewport(heartRateChart.getMaximumViewport());
        v.bottom = 0;
        v.top = 150;
        heartRateChart.setMaximumViewport(v);
        heartRateChart.setCurrentViewport(v);
    }

    /**
     * Clears only the tab row of the given type, so the other chart's highlighted tab stays as it
     * was. Any type other than 0 selects the heart-rate row. A time outside 0, 2 and 3 leaves that
     * row with no highlight.
     */
    private void updateTabHighlight(int time, int type) {
        if (type == 0) {
            bloodPressWeekTv.setBackgroundResource(android.R.color.transparent);
            bloodPressMonthTv.setBackgroundResource(android.R.color.transparent);
            bloodPressYearTv.setBackgroundResource(android.R.color.transparent);
        } else {
            heartRateWeekTv.setBackgroundResource(android.R.color.transparent);
            heartRateMonthTv.setBackgroundResource(android.R.color.transparent);
            heartRateYearTv.setBackgroundResource(android.R.color.transparent);
        }

        switch (time) {
            case 0:
                if (type == 0) {
                    bloodPressWeekTv.setBackgroundResource(R.color.tran_white);
                } else {
                    heartRateWeekTv.setBackgroundResource(R.color.tran_white);
                }
                break;
            case 2:
                if (type == 0) {
                    bloodPressMonthTv.setBackgroundResource(R.color.tran_white);
                } else {
                    heartRateMonthTv.setBackgroundResource(R.color.tran_white);
                }
                break;
            case 3:
                if (type == 0) {
                    bloodPressYearTv.setBackgroundResource(R.color.tran_white);
                } else {
                    heartRateYearTv.setBackgroundResource(R.color.tran_white);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call starts its own thread; nothing here waits for or cancels an earlier fetch, so
     * several can be running after quick clicks or retries.
     */
    void fetchDataInBackground(long userId, final int range) {
        new Thread(new HealthDataFetchTask(this, userId, range)).start();
    }

    //blood press
    private LineChartData buildDualLineData(ArrayList<HealthsInfo> list) {
        // Point i of both lines comes from the same record: systolic in orange, diastolic in red.
        // The two lines therefore always have the same number of points and share x positions with
        // the axis labels.
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values1 = new ArrayList<PointValue>();
        List<PointValue> values2 = new ArrayList<PointValue>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            values1.add(new PointValue(i, list.get(i).getSystolic()));
            values2.add(new PointValue(i, list.get(i).getDiastolic()));
        }
        Line line1 = new Line(values1);
        line1.setColor(ChartUtils.COLOR_ORANGE);
        line1.setShape(pointShape);
        line1.setCubic(isCubic);
        line1.setFilled(filled);
        line1.setHasLabels(hasLabels);
        line1.setHasLabelsOnlyForSelected(labelsOnlyForSelected);
        line1.setHasLines(hasLines);
        line1.setHasPoints(hasPoints);


        Line line2 = new Line(values2);
        line2.setColor(ChartUtils.COLOR_RED);
        line2.setShape(pointShape);
        line2.setCubic(isCubic);
        line2.setFilled(filled);
        line2.setHasLabels(hasLabels);
        line2.setHasLabelsOnlyForSelected(labelsOnlyForSelected);
        line2.setHasLines(hasLines);
        line2.setHasPoints(hasPoints);

        lines.add(line1);
        lines.add(line2);
        return new LineChartData(lines);
    }

    /**
     * Follows the same steps as loadHeartRateData, but with record type 0, two lines and a fixed
     * vertical range of 0 to 240.
     */
    void loadBloodPressureData(int time) {
        healthsList.clear();
        healthsList = (ArrayList<HealthsInfo>) DbManager.getInstance(this).getHealthRecords(time, 0, userInfo.getUserId());
        if (time == 0) {
            while (healthsList.size() < 7) {
                healthsList.add(new HealthsInfo());
            }
        }
        LineChartData data = buildDualLineData(healthsList);
        data.setAxisXBottom(new Axis(buildAxisLabels(healthsList, timeRange)).setTextColor(Color.WHITE).setHasLines(true));

        data.setAxisYLeft(new Axis().setTextColor(Color.WHITE).setHasLines(true).setMaxLabelChars(3));
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        bloodPressChart.setLineChartData(data);
        bloodPressChart.setViewportCalculationEnabled(true);
        bloodPressChart.setZoomEnabled(false);
        Viewport v = new Viewport(bloodPressChart.getMaximumViewport());
        v.bottom = 0;
        v.top = 240;
        bloodPressChart.setMaximumViewport(v);
        bloodPressChart.setCurrentViewport(v);
    }

    /**
     * Requires userInfo, since it reads the avatar, name, uid and phone; onCreate calls it only
     * when the extra is present. All six range tabs share this activity's onClick.
     */
    private void initViews() {
        userAvatar = (CircleImageView) findViewById(R.id.user_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        userFoogyNum = (TextView) findViewById(R.id.user_foogynum);
        userPhone = (TextView) findViewById(R.id.user_phone);
        bloodPressChart = (LineChartView) findViewById(R.id.health_paper_bloodpress_linechart);
        heartRateChart = (LineChartView) findViewById(R.id.health_paper_heartrate_rate_linechart);
        heartRateWeekTv = (TextView) findViewById(R.id.health_paper_heartrate_week_tv);
        heartRateMonthTv = (TextView) findViewById(R.id.health_paper_heartrate_month_tv);
        heartRateYearTv = (TextView) findViewById(R.id.health_paper_heartrate_year_tv);
        bloodPressWeekTv = (TextView) findViewById(R.id.health_paper_bloodpress_week_tv);
        bloodPressMonthTv = (TextView) findViewById(R.id.health_paper_bloodpress_month_tv);
        bloodPressYearTv = (TextView) findViewById(R.id.health_paper_bloodpress_year_tv);

        heartRateWeekTv.setOnClickListener(this);
        heartRateMonthTv.setOnClickListener(this);
        heartRateYearTv.setOnClickListener(this);
        bloodPressWeekTv.setOnClickListener(this);
        bloodPressMonthTv.setOnClickListener(this);
        bloodPressYearTv.setOnClickListener(this);


        // The avatar URL is the fixed host with getAvatar() appended.
        ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.healthapp.example") + userInfo.getAvatar(), userAvatar, imageOptions, null);

        userName.setText(userInfo.getName());
        userFoogyNum.setText(getString(R.string.health_paper_uid, userInfo.getUid()));
        userPhone.setText(getString(R.string.health_paper_phone, userInfo.getPhone()));
    }

    /**
     * Only request id 33 is handled; any other id is ignored. A null response or a null parse
     * result posts message 2 for a retry. On success every parsed record is saved through
     * DbManager before message 3 is posted, so the redraw reads the new records on the handler's
     * thread.
     */
    @Override
    public void onResponse(int requestId, ResponseData response) {
        switch (requestId) {
            case 33: {
                if (response == null) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                // Parsing uses the current timeRange, which can differ from the range the fetch
                // started with if a tab was clicked meanwhile.
                ArrayList<HealthsInfo> healthsInfos = ModelParser.parseHealthsInfoList(response.body, timeRange, userInfo.getUserId());
                if (healthsInfos == null) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                for (HealthsInfo healthsInfo : healthsInfos) {
                    DbManager.getInstance(HealthPaperActivity.this).saveHealthInfo(healthsInfo);
                }
                handler.sendEmptyMessage(3);
                break;
            }
        }
    }

    /**
     * An unknown id falls to default and keeps the previous range and type. It still refreshes the
     * highlight, starts a fetch and redraws.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.health_paper_heartrate_week_tv:
                timeRange = 0;
                dataType = 1;
                break;
            case R.id.health_paper_bloodpress_week_tv:
                timeRange = 0;
                dataType = 0;
                break;
            case R.id.health_paper_heartrate_month_tv:
                timeRange = 2;
                dataType = 1;
                break;
            case R.id.health_paper_bloodpress_month_tv:
                timeRange = 2;
                dataType = 0;
                break;
            case R.id.health_paper_heartrate_year_tv:
                timeRange = 3;
                dataType = 1;
                break;
            case R.id.health_paper_bloodpress_year_tv:
                timeRange = 3;
                dataType = 0;
                break;
            default:
                break;
        }
        updateTabHighlight(timeRange, dataType);
        fetchDataInBackground(userInfo.getUserId(), timeRange);
        // The chosen chart is redrawn at once from the database. If the fetch succeeds, message 3
        // redraws it again with the saved records.
        if (dataType == 1) {
            loadHeartRateData(timeRange);
        } else {
            loadBloodPressureData(timeRange);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_paper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The default avatar is shown while loading, for an empty URI and on failure. RGB_565
        // stores two bytes per pixel and has no alpha.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri
                (R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).imageScaleType
                (ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        userInfo = getIntent().getParcelableExtra("userInfo");
        // Without the userInfo extra only the toolbar is set up: no views are bound, no listener
        // is added and no fetch starts.
        if (userInfo != null) {
            initViews();
            dataType = 4;
            timeRange = 0;
            loadHeartRateData(timeRange);
            loadBloodPressureData(timeRange);
            // Both charts are drawn from the database first, and dataType 4 makes the fetch result
            // redraw both. The listener is added before the fetch so an early answer is not lost.
            FoogyApi.getInstance(this).addListener(this);
            fetchDataInBackground(userInfo.getUserId(), timeRange);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed while paused and added back in onResume, so this activity is not
        // registered with FoogyApi while in the background.
        FoogyApi.getInstance(this).removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FoogyApi.getInstance(this).addListener(this);
    }

}
