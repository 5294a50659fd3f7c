/*
 * Builds the rows of a contact's detail list: email, phone and uid always, then an optional health
 * row and an optional password row. When the health row is on, the constructor starts a
 * HealthDataLoader thread that fills healthInfo and posts to the adapter's HealthDataHandler. That
 * handler either starts another load or refreshes the list. The handler is created along with the
 * adapter, so the adapter must be built on a thread with a Looper, normally the UI thread, for
 * refreshes to land there.
 */
package com.selmeria.foogyc.contact;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeria.foogyc.R;

import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;

public class ContactInfoAdapter extends BaseAdapter {
    private boolean showHealthRow = false;//是否显示健康数据行
    private boolean showPasswordRow = false;//是否显示修改密码行
    Context context;
    UserInfo userInfo;
    /**
     * Counts reloads started by HealthDataHandler; it stops retrying after 10.
     */
    int retryCount = 0;
    /**
     * Stays null until a load parses successfully, and the health row shows an empty-data text
     * until then.
     */
    HealthsInfo healthInfo = null;
    /**
     * Bound to the looper of the thread constructing the adapter; HealthDataLoader posts what 0
     * (retry) or 1 (refresh) to it from its worker thread.
     */
    Handler handler = new HealthDataHandler(this);

    public ContactInfoAdapter(Context context, UserInfo userInfo, boolean showHealth, boolean showPassword) {
        this.context = context;
        this.userInfo = userInfo;
        this.showHealthRow = showHealth;
        this.showPasswordRow = showPassword;
        // Loading only starts when the health row will be shown, and userInfo must be non-null
        // here.
        if (showHealthRow) {
            loadHealthData(this.userInfo.getUserId());
        }
    }

    /**
     * Each call starts a fresh thread; a retry begins only after the previous load has posted its
     * failure to the handler.
     */
    final void loadHealthData(long user_id) {
        new Thread(new HealthDataLoader(this, user_id)).start();
    }

    @Override
    public int getCount() {
        // Three fixed rows plus one per enabled optional row: both flags true gives 5, and health
        // off with password on gives 4, with the password at position 3.
        int count = 3;
        if (showHealthRow) count++;
        if (showPasswordRow) count++;
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        // There are no backing item objects; rows are built straight from userInfo and healthInfo.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ContactInfoViewHolder holder = null;
        if (convertView == null) {
            holder = new ContactInfoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_details_item, null);
            holder.typeView = (TextView) convertView.findViewById(R.id.userinfo_type);
            holder.lineView = convertView.findViewById(R.id.userinfo_lineview);
            holder.valueView = (TextView) convertView.findViewById(R.id.userinfo_value);
            convertView.setTag(holder);
        } else {
            holder = (ContactInfoViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the line view is reset to visible on every bind.
        holder.lineView.setVisibility(View.VISIBLE);

        // Without the health row, the password row takes its place at position 3.
        switch (position == 3 && !showHealthRow ? 4 : position) {
            case 0:
                holder.typeView.setText(context.getString(R.string.contact_user_info_email));
                holder.valueView.setText(userInfo.getEmail());
                break;
            case 1:
                holder.typeView.setText(context.getString(R.string.contact_user_info_phone));
                holder.valueView.setText(userInfo.getPhone());
                break;
            case 2:
                holder.typeView.setText(context.getString(R.string.contact_user_info_uid));
                holder.valueView.setText(userInfo.getUid() + "");
                break;
            case 3:
                holder.typeView.setText(context.getString(R.string.contact_user_info_healthdata));
                // The health text has three shapes. If systolic, diastolic and heart rate are all
                // nonzero, it shows the formatted reading, whose arguments go diastolic first. If
                // both pressures are zero and there is a heart rate, it shows empty pressure plus
                // the rate. Any other mix, such as systolic 120, diastolic 80 and heart rate 0,
                // shows both parts as empty.
                if (healthInfo != null) {
                    if (healthInfo.getSystolic() != 0 && healthInfo.getDiastolic() != 0 && healthInfo.getHeartRate() != 0) {
                        holder.valueView.setText(context.getString(R.string.home_health_data_delial, healthInfo.getDiastolic(), healthInfo.getSystolic(), healthInfo.getHeartRate()));
                    } else if (healthInfo.getSystolic() == 0 && healthInfo.getDiastolic() == 0 && healthInfo.getHeartRate() != 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(context.getString(R.string.home_blood_pressure)).append(context.getString(R.string.home_health_empty)).append("   ");
                        sb.append(context.getString(R.string.home_health_rate)).append(healthInfo.getHeartRate());
                        holder.valueView.setText(sb.toString());
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(context.getString(R.string.home_blood_pressure)).append(context.getString(R.string.home_health_empty)).append("   ");
                        sb.append(context.getString(R.string.home_health_rate)).append(context.getString(R.string.home_health_empty));
                        holder.valueView.setText(sb.toString());
                    }
                } else {
                    // Shown before the first load finishes and whenever parsing returned null.
                    holder.valueView.setText(context.getString(R.string.home_health_data_empty));
                }
                break;
            case 4:
                holder.typeView.setText(context.getString(R.string.contact_user_info_password));
                holder.valueView.setText(context.getString(R.string.contact_user_info_password_hint));
                break;
        }

        return convertView;
    }
}
