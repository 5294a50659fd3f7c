/*
 * Shows reminders as rows of date-time and name text. A RemindViewHolder kept in the row tag
 * avoids repeated view lookups when rows are recycled.
 */
package com.selmeria.foogyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.remind.RemindInfo;

import java.util.List;

public class RemindListAdapter extends BaseAdapter {
	public RemindListAdapter(Context context, List<RemindInfo> reminders) {
		// The given list itself is stored, so the row count follows its current size.
		this.context = context;
		this.reminders = reminders;
	}

	private Context context;
	private List<RemindInfo> reminders;

	@Override
	public int getCount() {
		return this.reminders.size();
	}

	@Override
	public Object getItem(int position) {
		return reminders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemindViewHolder holder;
		View view = convertView;
		// Only a null view is inflated. Recycled rows must carry a RemindViewHolder tag.
		if (view == null) {
			holder = new RemindViewHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.remind_list_item, null);
			holder.timeView = (TextView) view.findViewById(R.id.remind_list_item_time_tv);
			holder.nameView = (TextView) view.findViewById(R.id.remind_list_item_name_tv);

			view.setTag(holder);
		} else {
			holder = (RemindViewHolder) view.getTag();
		}

		// Both texts are rebound on every call, because a recycled row still shows its previous
		// reminder.
		holder.timeView.setText(reminders.get(position).getDateTime());
		holder.nameView.setText(reminders.get(position).getName());

		return view;
	}

}
