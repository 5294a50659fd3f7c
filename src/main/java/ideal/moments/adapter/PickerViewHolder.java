/*
 * Holds the image, click area and checkbox of one picker cell, along with the adapter that created
 * it.
 */
package ideal.moments.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.selmeria.foogyc.view.MyImageView;

public class PickerViewHolder {

	public MyImageView image;
	public View clickArea;
	public CheckBox checkBox;

	final PickerAdapter owner;

	public PickerViewHolder(PickerAdapter adapter) {
		owner = adapter;
	}
}
