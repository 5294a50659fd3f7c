/*
 * Shows one blood pressure measurement received as a parcelable extra, stores it in the local
 * database and uploads it on a background thread. Upload results come back through onResponse as
 * request code 41. A failure starts another upload, and success marks the record synced and writes
 * it to the database again. Once the window has focus, two marker icons slide along the heart rate
 * and blood pressure scales to the measured levels.
 */
package com.selmeria.foogyc.health;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeria.foogyc.R;

import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.FoogyUtils;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

public class BloodPressureTestResultActivity extends Activity implements ResponseCallback {
	private TextView systolicText;
	private ImageView bpIconView;
	private LinearLayout bpLayout;

	private TextView diastolicText;
	private TextView heartRateText;
	private LinearLayout heartRateLayout;
	private ImageView heartRateIcon ;

	HealthsInfo healthsInfo;
	/**
	 * Counts upload retries; it resets to 0 on success or after the tenth retry following a null
	 * response.
	 */
	private int retryCount = 0;

	private void initViews() {
		bpLayout = ((LinearLayout) findViewById(R.id.mv_bp_layout));
		bpIconView = ((ImageView) findViewById(R.id.mv_bp_icon_iv));

		heartRateLayout = ((LinearLayout) findViewById(R.id.mr_hr_layout));
		heartRateIcon = ((ImageView) findViewById(R.id.mr_hr_icon_iv));

		systolicText = ((TextView) findViewById(R.id.mr_hp_tv));
		diastolicText = ((TextView) findViewById(R.id.mr_lp_tv));
		heartRateText = ((TextView) findViewById(R.id.mr_heart_rate_tv));
	}

	// Moves the marker icon to the centre of the level-th of three segments.
	private void animateHeartRate(int level, int width) {

		int itemWidth = width / 3;
		if (level != 0) {
			// For example, a width of 300, level 2 and a 20-pixel icon give itemWidth 100 and
			// offset 50 + 100 - 10 = 140. Level 0 leaves the icon where it is.
			int offset = (itemWidth / 2) + (itemWidth * (level - 1))
					- heartRateIcon.getWidth() / 2;

			TranslateAnimation ta = new TranslateAnimation(0, offset, 0, 0);
			ta.setFillAfter(true);
			ta.setDuration(1000);
			heartRateIcon.startAnimation(ta);

		}
	}

	private void uploadRecord() {
		// Each attempt runs ResultUploadTask on a new thread, and the result is handled in
		// onResponse.
		new Thread(new ResultUploadTask(this)).start();
	}

	// Moves the marker icon to the centre of the level-th of six segments.
	private void animateBloodPressure(int level, int width) {

		int itemWidth = width / 6;
		if (level != 0) {
			int offset = (itemWidth / 2) + (itemWidth * (level - 1))
					- bpIconView.getWidth() / 2;

			TranslateAnimation ta = new TranslateAnimation(0, offset, 0, 0);
			ta.setFillAfter(true);
			ta.setDuration(1000);
			bpIconView.startAnimation(ta);

		}
	}

	/**
	 * A null response, or a status other than 200 or 201, starts another upload while fewer than
	 * 10 retries have run. A 200 or 201 response marks the record synced.
	 */
	@Override
	public void onResponse(int requestCode, ResponseData response) {
		if (requestCode == 41) {
			if (response == null) {
				if (retryCount < 10) {
					retryCount++;
					uploadRecord();
				} else {
					retryCount = 0;
				}
			} else if (response.statusCode != 200
					&& response.statusCode != 201 && retryCount < 10) {
				retryCount++;
				uploadRecord();
			} else if (response.statusCode == 200
					|| response.statusCode == 201) {
				retryCount = 0;
				// syn 1 marks the stored record as uploaded, and the same object saved in onCreate
				// is written again.
				healthsInfo.setSyn(1);
				DbManager.getInstance(this).updateHealthInfo(healthsInfo);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodpressure_result);
		initViews();
		// Without this extra, nothing is shown, saved or uploaded, and the focus handler does
		// nothing.
		healthsInfo = getIntent().getParcelableExtra(
				"BloodPressureInfo");
		if (healthsInfo != null) {
			// Because the record is saved before uploading, it is kept locally even when every
			// upload attempt fails.
			DbManager.getInstance(this).saveHealthInfo(healthsInfo);

			systolicText.setText(String.valueOf(healthsInfo.getSystolic()));
			diastolicText.setText(String.valueOf(healthsInfo.getDiastolic()));
			heartRateText.setText(String.valueOf(healthsInfo.getHeartRate()));
			FoogyApi.getInstance(this).addListener(this);
			uploadRecord();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is removed while paused and added again in onResume.
		FoogyApi.getInstance(this).removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FoogyApi.getInstance(this).addListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The layout widths are read once the window has focus. Heart rate under 60 is level 1, 60
		// to 99 is level 2, and 100 or more is level 3; for example, 72 gives level 2.
		if (healthsInfo != null && hasFocus) {
			int level = 0;
			if (healthsInfo.getHeartRate() < 60) {
				level = 1;
			} else if (healthsInfo.getHeartRate() >= 60
					&& healthsInfo.getHeartRate() < 100) {
				level = 2;
			} else {
				level = 3;
			}
			animateHeartRate(level, heartRateLayout.getWidth());
			// The blood pressure level comes from the same table that
			// BloodPressureTestActivity.showResult uses, and a level of 0 leaves the icon in
			// place.
			level = FoogyUtils.getTableValue(healthsInfo.getDiastolic(), healthsInfo.getSystolic());
			animateBloodPressure(level, bpLayout.getWidth());
		}
	}
}
