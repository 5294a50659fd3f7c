/*
 * Parcelable.Creator for AccountInfo: createFromParcel hands the parcel to the AccountInfo(Parcel)
 * constructor, and newArray allocates an AccountInfo array of the given size. It implements the
 * raw Creator type, so both methods are declared to return Object.
 */
package ideal.foogy.unit;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountInfoCreator implements Parcelable.Creator {    
    
    public AccountInfo parseAccountInfo(Parcel in) {            
        return new AccountInfo(in);        
    }    
    
    public AccountInfo[] newAccountInfoArray(int size) {            
        return new AccountInfo[size];        
    } 
    
    @Override    
    public Object createFromParcel(Parcel source) { 
        return parseAccountInfo(source);    
    }
    
    @Override
    public Object[] newArray(int size) { 
        return newAccountInfoArray(size);    
    }
    
}
