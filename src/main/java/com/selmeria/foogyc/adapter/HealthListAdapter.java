/*
 * Binds a health record list whose first row is a header with two icons, followed by one row per
 * record. Header rows hold a HealthHeaderHolder and record rows a HealthItemHolder, each kept in
 * the view tag. Every list position above zero is shifted down by one to index records. A record
 * row shows blood pressure and heart rate text, the owner's avatar and name looked up in
 * DbManager, the check time, and two seek-bar arrows. Header icon clicks come back to onClick,
 * which opens the matching activity.
 */
package com.selmeria.foogyc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.health.BloodPressureTestActivity;
import com.selmeria.foogyc.health.HealthPaperActivity;
import com.selmeria.foogyc.view.CircleImageView;
import com.selmeria.foogyc.view.HealthDataSeekBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.FoogyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HealthListAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<HealthsInfo> records = null;
	private LayoutInflater inflater;
	private Context context;

	private DisplayImageOptions displayOptions;

	public HealthListAdapter(Context context, ArrayList<HealthsInfo> items) {
		inflater = LayoutInflater.from(context);
		this.records = items;
		this.context = context;

		// 初始化显示配置信息
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/*
	 * 心率等级：0 无数据，1 低于60，2 60至99，3 100及以上
	 */
	private int levelOf(int rate) {
		// For example, 75 gives 2 and 100 gives 3. A negative rate passes the rate < 60 test and
		// gives 1.
		return rate == 0 ? 0 : rate < 60 ? 1 : (rate >= 60 && rate < 100 ? 2 : 3);
	}

	public int getCount() {
		// The extra row is the header, so an empty record list still yields one row.
		return this.records.size() + 1;
	}

	/**
	 * Positions here are list positions, not record indexes: position 0 is the header (null) and
	 * position 1 the first record.
	 */
	public Object getItem(int position) {
		return position == 0 ? null : this.records.get(position - 1);
	}

	public long getItemId(int position) {
		// The id is the list position, so the header has id 0 and the first record has id 1.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 健康数据头部栏
		if (position == 0) {
			HealthHeaderHolder holder = null;
			// Header views and record views are told apart only by whether the recycled root is a
			// LinearLayout. Any other view is inflated afresh as a header.
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				holder = new HealthHeaderHolder(this);
				convertView = this.inflater.inflate(R.layout.home_healthlist_header, null);
				holder.bloodPressureIcon = ((CircleImageView) convertView.findViewById(R.id.bloodpress_test_icon));
				holder.healthDataIcon = ((CircleImageView) convertView.findViewById(R.id.own_health_data_icon));
				// Both icons share this adapter as their listener, and onClick tells them apart by
				// view id.
				holder.bloodPressureIcon.setOnClickListener(this);
				holder.healthDataIcon.setOnClickListener(this);

				convertView.setTag(holder);

			} else {
				holder = (HealthHeaderHolder) convertView.getTag();
			}

			// 设置头像
			UserInfo currentUser = BaseApplication.getUserInfo();
			// The header avatar is the logged-in user's, loaded again on each bind.
			ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.health-service.example") + currentUser.getAvatar(), holder.healthDataIcon, displayOptions);
		} else {
			HealthItemHolder holder = null;
			// This is the reverse of the header test: a LinearLayout root, or no view at all, is
			// reinflated as a record row.
			if (convertView == null || (convertView instanceof LinearLayout)) {
				holder = new HealthItemHolder(this);
				convertView = this.inflater.inflate(R.layout.home_healthdata_item, null);
				holder.avatar = ((CircleImageView) convertView.findViewById(R.id.user_avatar));
				holder.nickView = ((TextView) convertView.findViewById(R.id.user_nick));
				holder.checkTimeView = ((TextView) convertView.findViewById(R.id.health_check_time));
				holder.detailView = ((TextView) convertView.findViewById(R.id.health_data_detial));
				holder.bloodPressureBar = ((HealthDataSeekBar) convertView.findViewById(R.id.bloodpress_bar));
				holder.heartRateBar = ((HealthDataSeekBar) convertView.findViewById(R.id.heart_rate_bar));
				convertView.setTag(holder);
			} else {
				holder = (HealthItemHolder) convertView.getTag();
			}
			// Header offset: list position 1 becomes record index 0.
			position = position - 1;
			HealthsInfo recordItem = this.records.get(position);
			UserInfo userInfo;
			// When the record is null, the row keeps whatever the recycled views last showed.
			if (recordItem != null) {
				// 显示健康舒张压、收缩压
				if (recordItem.getDiastolic() != 0 && recordItem.getSystolic() != 0 && recordItem.getHeartRate() != 0) {
					holder.detailView.setText(context.getString(R.string.home_health_data_delial, recordItem.getDiastolic(), recordItem.getSystolic(), recordItem.getHeartRate()));
				} else if (recordItem.getDiastolic() == 0 && recordItem.getSystolic() == 0 && recordItem.getHeartRate() != 0) {
					String str = context.getString(R.string.home_blood_pressure) + context.getString(R.string.home_health_empty) + 
							"   " + context.getString(R.string.home_health_rate) + recordItem.getHeartRate();
					holder.detailView.setText(str);
				} else if (recordItem.getDiastolic() != 0 && recordItem.getSystolic() != 0) {
					String str = context.getString(R.string.home_blood_pressure) + recordItem.getSystolic() + "/" + recordItem.getDiastolic() + " mmHg" +
							"   " + context.getString(R.string.home_health_rate) + context.getString(R.string.home_health_empty);
					holder.detailView.setText(str);
				} else {
					String str = context.getString(R.string.home_blood_pressure) + context.getString(R.string.home_health_empty) + 
							"   " + context.getString(R.string.home_health_rate) + context.getString(R.string.home_health_empty);
					holder.detailView.setText(str);
				}

				// If the owner is not in the local database, the row shows the default avatar and
				// a generic user label built from the id.
				userInfo = DbManager.getInstance(context).getUserById(recordItem.getUserId());
				// 设置头像
				if (userInfo != null) {
					ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.health-service.example") + userInfo.getAvatar(), holder.avatar, displayOptions);
					holder.nickView.setText(userInfo.getName());
				} else {
					holder.avatar.setImageResource(R.drawable.default_avatar);
					holder.nickView.setText(context.getString(R.string.user, recordItem.getUserId()));
				}

				// 检查时间
				String checkTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(recordItem.getTime()));
				holder.checkTimeView.setText(context.getString(R.string.home_health_data_time, checkTime));
				// levelOf maps the heart rate to an arrow position from 0 to 3.
				int level = levelOf(recordItem.getHeartRate());
				holder.heartRateBar.setArrowPosition(level);
				// The blood pressure arrow position comes from FoogyUtils.getTableValue, whose table is
				// keyed diastolic then systolic.
				holder.bloodPressureBar.setArrowPosition(FoogyUtils.getTableValue(recordItem.getDiastolic(), recordItem.getSystolic()));
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the two header icons register this listener. Health data also passes the current
		// user as the "userInfo" extra.
		switch (v.getId()) {
		// 血压体检
		case R.id.bloodpress_test_icon:
			intent.setClass(context, BloodPressureTestActivity.class);
			break;
		// 健康档案
		case R.id.own_health_data_icon:
			intent.setClass(context, HealthPaperActivity.class);
			intent.putExtra("userInfo", BaseApplication.getUserInfo());
			break;
		}
		// Both cases launch from the adapter's context.
		context.startActivity(intent);
	}
}
