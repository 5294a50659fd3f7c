/*
 * Parcelable.Creator behind HealthsInfo.CREATOR: createFromParcel builds a HealthsInfo through its
 * Parcel constructor, and newArray allocates a HealthsInfo array of the requested size. Both are
 * typed as Object because the raw Creator interface is implemented.
 */
package ideal.foogy.unit;

import android.os.Parcel;
import android.os.Parcelable;

final class HealthsInfoCreator implements Parcelable.Creator {
    public HealthsInfo parseHealthsInfo(Parcel in) {
        return new HealthsInfo(in);
    }

    public HealthsInfo[] newHealthsInfoArray(int size) {
        return new HealthsInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return parseHealthsInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newHealthsInfoArray(size);
    }
}
