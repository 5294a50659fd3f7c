/*
 * Parcelable with no state: writeToParcel writes nothing and the Parcel constructor reads nothing,
 * so the two stay in step.
 */
package ideal.foogy.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable built by RealTimeIndoorInfoCreator; it carries no fields yet.
 */
public class RealTimeIndoorInfo implements Parcelable {

    public RealTimeIndoorInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcelable requires this static CREATOR field for unparcelling.
     */
    public static final Parcelable.Creator<RealTimeIndoorInfo> CREATOR = new RealTimeIndoorInfoCreator();
}
