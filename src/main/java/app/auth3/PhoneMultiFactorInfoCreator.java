/*
 * Parcelable creator that rebuilds a PhoneMultiFactorInfo from a parcel. It reads field headers
 * until the end position found first, keeping string fields 1, 2 and 4 and long field 3, then
 * passes them to the constructor.
 */
package app.auth3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.PhoneMultiFactorInfo;

public final class PhoneMultiFactorInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.M(parcel);
        String firstString = null;
        String secondString = null;
        String lastString = null;
        long longValue = 0;
        // Reads each field by its id; unknown fields are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.C(parcel);
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 1) {
                firstString = SafeParcelReader.o(parcel, header);
            } else if (fieldId == 2) {
                secondString = SafeParcelReader.o(parcel, header);
            } else if (fieldId == 3) {
                longValue = SafeParcelReader.H(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.L(parcel, header);
            } else {
                lastString = SafeParcelReader.o(parcel, header);
            }
        }
        SafeParcelReader.t(parcel, end);
        // Field 4 becomes the last argument, after the long. Fields absent from the parcel arrive
        // as null or 0, and a repeated id keeps its last value.
        return new PhoneMultiFactorInfo(firstString, secondString, longValue, lastString);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of the given length with every slot null.
        return new PhoneMultiFactorInfo[i];
    }
}
