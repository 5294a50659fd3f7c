/*
 * The Parcel constructor reads nine fields in exactly the order writeToParcel writes them: userId,
 * heartRate, systolic, diastolic, bloodSugar, date, time, type, syn. A new field must go in at the
 * same position in both methods, or every later value is read into the wrong field. CREATOR, a
 * HealthsInfoCreator, rebuilds objects through that constructor.
 */
package ideal.foogy.unit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One blood-pressure / heart-rate reading (or a daily or monthly summary of them); travels as a
 * Parcelable through HealthsInfoCreator.
 */
public class HealthsInfo implements Parcelable {

    private long userId = 0;
    private int heartRate = 0;
    private int systolic = 0;
    private int diastolic = 0;
    private int bloodSugar = 0;
    /**
     * A new instance keeps this fixed string until setDate is called; the Parcel constructor
     * replaces it with whatever was written.
     */
    private String date = "2014-12-10";
    private long time = 0;
    private int type = 0;
    private int syn = 0;


    public HealthsInfo() {

    }

    /**
     * Expects the parcel to be positioned at a HealthsInfo written by writeToParcel, and advances
     * it past all nine values.
     */
    public HealthsInfo(Parcel in) {
        userId = in.readLong();
        heartRate = in.readInt();
        systolic = in.readInt();
        diastolic = in.readInt();
        bloodSugar = in.readInt();
        date = in.readString();
        time = in.readLong();
        type = in.readInt();
        syn = in.readInt();
    }

    public long getUserId() {
        return userId;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setUserId(long userId) {

        this.userId = userId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHeartRate() {

        return heartRate;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSystolic() {
        return systolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setBloodSugar(int bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    @Override
    public int describeContents() {
        // 0 means no field is a file descriptor needing special marshalling.
        return 0;
    }

    public int getBloodSugar() {
        return bloodSugar;
    }

    public void setSyn(int syn) {
        this.syn = syn;
    }

    public String getDate() {
        return date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public int getSyn() {
        return syn;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeInt(heartRate);
        dest.writeInt(systolic);
        dest.writeInt(diastolic);
        dest.writeInt(bloodSugar);
        // writeString accepts a null date, and readString then gives null back.
        dest.writeString(date);
        dest.writeLong(time);
        dest.writeInt(type);
        dest.writeInt(syn);
    }

    /**
     * Android finds the creator through a public static field named CREATOR, so this name and
     * modifier are required.
     */
    public static final Parcelable.Creator<HealthsInfo> CREATOR = new HealthsInfoCreator();
}
