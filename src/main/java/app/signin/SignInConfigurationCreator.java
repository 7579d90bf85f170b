/*
 * Rebuilds a SignInConfiguration from a safe-parcel stream. It reads field headers until the
 * object's end offset. Field 2 becomes the class-name string and field 5 the GoogleSignInOptions.
 * Either stays null if it is absent.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.SafeParcelReader;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;

public final class SignInConfigurationCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String className = null;
        GoogleSignInOptions options = null;

        // Unknown field ids are skipped rather than rejected, so extra fields in the parcel are
        // tolerated.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    className = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    options = SafeParcelReader.createParcelable(parcel, header, GoogleSignInOptions.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Confirms that reading stopped exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInConfiguration(className, options);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInConfiguration[size];
    }
}
