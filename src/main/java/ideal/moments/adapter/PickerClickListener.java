/*
 * Handles a tap on one picker cell, treating the checkbox's current state as whether the path is
 * selected.
 */
package ideal.moments.adapter;

import android.view.View;
import android.widget.Toast;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;

/**
 * Toggles one cell's selection, and refuses to add once the count reaches
 * BaseApplication.photoLimit.
 */
class PickerClickListener implements View.OnClickListener {

	final PickerAdapter adapter;
	final PickerViewHolder holder;
	final String path;

	PickerClickListener(PickerAdapter adapter, PickerViewHolder holder,
			String path) {
		this.adapter = adapter;
		this.holder = holder;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		boolean beforeChecked = holder.checkBox.isChecked();
		// Only adding is capped. With a limit of 9 and 9 selected, tapping an unticked cell shows
		// the warning and leaves it unticked, while tapping a ticked cell still unticks it,
		// leaving 8.
		if (!beforeChecked
				&& (adapter.selectedPaths.size() >= BaseApplication.photoLimit)) {

			Toast.makeText(adapter.context,
					adapter.context.getString(R.string.WDSTR_WARN_SELECT_PHOTO_NUM,
						BaseApplication.photoLimit),
						Toast.LENGTH_LONG).show();
		} else {
			holder.checkBox.setChecked(!beforeChecked);

			if (!beforeChecked)
				adapter.addSelected(path);
			else
				adapter.removeSelected(path);
			adapter.updateCountText();
		}
	}
}
