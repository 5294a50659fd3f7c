/*
 * Shows short toasts with a custom layout, keeping one static Toast so a new message cancels the
 * one still showing.
 */
package ideal.foogy.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeria.foogyc.R;

public class ToastUtils {
	private static Toast toast = null;
	/**
	 * 自定义Toast提示信息
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context,CharSequence text){
		// Any exception during build or show is caught and dropped, so the call then shows
		// nothing.
		try {
			if (null == toast) {
				toast = new Toast(context);
			}else{
				// Cancelling first keeps rapid calls from queuing messages one after another.
				toast.cancel();
				toast = new Toast(context);
			}
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 获得布局
			View view = inflater.inflate(R.layout.toast_view, null);
			TextView tv = (TextView) view.findViewById(R.id.toast_tv);
			tv.setText(text);
			toast.setView(view);
			// 设置时长
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {}
	}
}
