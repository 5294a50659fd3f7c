/*
 * Turns a Parcel back into an AccountInfo, with typed helpers behind the untyped
 * Parcelable.Creator methods.
 */
package com.selmeria.account.unit;

import android.os.Parcel;
import android.os.Parcelable;

import ideal.foogy.unit.AccountInfo;

final class AccountInfoCreator implements Parcelable.Creator {

    public AccountInfo readAccountInfo(Parcel in) {
        return new AccountInfo(in);
    }

    public AccountInfo[] newAccountInfoArray(int size) {
        return new AccountInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readAccountInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        // The returned array holds only nulls; a negative size throws NegativeArraySizeException.
        return newAccountInfoArray(size);
    }

}
