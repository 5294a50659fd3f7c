package ideal.foogy.unit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Daily activity figures that travel as a Parcelable through HealthsInfoCreator.
 */
public class HealthsInfo implements Parcelable {

    private long timestamp = 0;
    private int stepCount = 0;
    private int calories = 0;
    private int distance = 0;
    private int duration = 0;
    /**
     * Defaults to a fixed date string until setDate is called.
     */
    private String date = "2014-12-10";
    private long lastSyncTime = 0;
    private int sleepTime = 0;
    private int restTime = 0;


    public HealthsInfo() {

    }

    /**
     * Must read fields in exactly the order writeToParcel writes them.
     */
    public HealthsInfo(Parcel in) {
        timestamp = in.readLong();
        stepCount = in.readInt();
        calories = in.readInt();
        distance = in.readInt();
        duration = in.readInt();
        date = in.readString();
        lastSyncTime = in.readLong();
        // sleepTime is neither written nor read, so it comes back as 0 after parceling.
        restTime = in.readInt();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void setTimestamp(long timestamp) {

        this.timestamp = timestamp;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStepCount() {

        return stepCount;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public int getCalories() {
        return calories;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public String getDate() {
        return date;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public int getRestTime() {
        return restTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the wire format read by HealthsInfo(Parcel).
        dest.writeLong(timestamp);
        dest.writeInt(stepCount);
        dest.writeInt(calories);
        dest.writeInt(distance);
        dest.writeInt(duration);
        dest.writeString(date);
        dest.writeLong(lastSyncTime);
        dest.writeInt(restTime);
    }

    public static final Parcelable.Creator<HealthsInfo> CREATOR = new HealthsInfoCreator();
}
