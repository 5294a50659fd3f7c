/*
 * Parcelable creator that rebuilds RealTimeIndoorInfo objects from a Parcel and sizes arrays of
 * them; the untyped createFromParcel and newArray overrides forward to the typed helpers.
 */
package ideal.foogy.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class RealTimeIndoorInfoCreator implements Parcelable.Creator {
    RealTimeIndoorInfoCreator() {
    }

    public RealTimeIndoorInfo createInfo(Parcel parcel) {
        return new RealTimeIndoorInfo(parcel);
    }

    public RealTimeIndoorInfo[] createArray(int size) {
        return new RealTimeIndoorInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
