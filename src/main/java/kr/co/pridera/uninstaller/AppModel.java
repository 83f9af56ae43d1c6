/*
 * Parcelable record of one installed app: its label, package name, first-install time, file size
 * and a mutable selection flag. writeToParcel and Creator.createFromParcel must handle the fields
 * in the same order: two strings, two longs, then the flag as an int. Equality and hashing cover
 * all five fields, the flag included, so toggling a model changes its hash.
 */
package kr.co.pridera.uninstaller;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class AppModel implements Parcelable {
    private String title;
    private String packageName;
    private long createdTime;
    private long size;
    private boolean isCheck;
    /**
     * Creator is the factory Android looks for when rebuilding an AppModel from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Creator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Rejects a null parcel with an exception before anything is written.
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.title);
        parcel.writeString(this.packageName);
        parcel.writeLong(this.createdTime);
        parcel.writeLong(this.size);
        // A Parcel has no boolean write here, so the flag travels as 1 or 0 and is read back as
        // non-zero.
        parcel.writeInt(this.isCheck ? 1 : 0);
    }

    public AppModel(String title, String packageName, long createdTime, long size, boolean isCheck) {
        // Both strings must be non-null, which also applies to values read back from a parcel.
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        this.title = title;
        this.packageName = packageName;
        this.createdTime = createdTime;
        this.size = size;
        this.isCheck = isCheck;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final long getCreatedTime() {
        return this.createdTime;
    }

    public final long getSize() {
        return this.size;
    }

    public final boolean isCheck() {
        return this.isCheck;
    }

    public final void setCheck(boolean check) {
        this.isCheck = check;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppModel)) {
            return false;
        }
        AppModel other = (AppModel) o;
        // isCheck takes part in equality, so the same app compares unequal once its selection
        // changes.
        return Intrinsics.areEqual(this.title, other.title)
                && Intrinsics.areEqual(this.packageName, other.packageName)
                && this.createdTime == other.createdTime
                && this.size == other.size
                && this.isCheck == other.isCheck;
    }

    @Override
    public int hashCode() {
        int result = this.title != null ? this.title.hashCode() : 0;
        result = result * 31 + (this.packageName != null ? this.packageName.hashCode() : 0);
        // Folds the 64-bit value into 32 bits: for createdTime = 2^32 + 5, the shift gives 1, the
        // XOR gives 2^32 + 4, and the int cast keeps 4.
        result = result * 31 + (int) (this.createdTime ^ (this.createdTime >>> 32));
        result = result * 31 + (int) (this.size ^ (this.size >>> 32));
        result = result * 31 + (this.isCheck ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AppModel(title=" + this.title
                + ", packageName=" + this.packageName
                + ", createdTime=" + this.createdTime
                + ", size=" + this.size
                + ", isCheck=" + this.isCheck + ")";
    }


    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // The reads follow the write order exactly; any reordering would assign values to the
            // wrong fields.
            return new AppModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AppModel[size];
        }
    }
}
