/*
 * Carries an activity result code and an optional Intent, and can pass them through a Parcel.
 * writeToParcel writes the code, a 0/1 presence flag and then the Intent, and the Parcel
 * constructor reads them back in that order.
 */
package app.result;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityResult implements Parcelable {
    public static final Companion Companion = new Companion(null);
    private final Intent data;
    private final int resultCode;

    public ActivityResult(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.data = intent;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Ignores the marker and delegates to the private constructor, and it builds the static
         * Companion field.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Maps -1 to "RESULT_OK" and 0 to "RESULT_CANCELED"; any other code is shown as its
         * decimal value, so 5 gives "5".
         */
        public final String describeResultCode(int i) {
            if (i == -1) {
                return "RESULT_OK";
            }
            if (i == 0) {
                return "RESULT_CANCELED";
            }
            return String.valueOf(i);
        }
    }

    public final Intent getData() {
        return this.data;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "ActivityResult{resultCode=" + Companion.describeResultCode(this.resultCode) + ", data=" + this.data + '}';
    }

    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeInt(this.resultCode);
        // The flag tells the reader whether Intent bytes follow, so a null Intent writes nothing
        // after it.
        parcel.writeInt(this.data == null ? 0 : 1);
        Intent intent = this.data;
        if (intent != null) {
            intent.writeToParcel(parcel, i);
        }
    }

    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel parcel) {
            return new ActivityResult(parcel);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    public ActivityResult(Parcel parcel) {
        // Java evaluates arguments left to right, so the result code is read before the presence
        // flag, which matches the write order.
        this(parcel.readInt(), parcel.readInt() == 0 ? null : (Intent) Intent.CREATOR.createFromParcel(parcel));
    }
}
