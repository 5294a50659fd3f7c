/*
 * Static shortcuts that pass straight through to FoogyUtils for random digit strings and
 * dp-to-pixel conversion.
 */
package ideal.foogy.api;

import android.content.Context;

import ideal.foogy.utils.FoogyUtils;

public class CommonUtils {

	public static String randomString(int length) {
		return FoogyUtils.randomDigits(length);
	}

	public static int dpToPx(Context context, float dpValue) {
		return FoogyUtils.dpToPx(context, dpValue);
	}
}
