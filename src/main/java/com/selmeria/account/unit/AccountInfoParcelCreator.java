/*
 * Recreates AccountInfo objects and empty AccountInfo arrays for the untyped Parcelable.Creator
 * interface by delegating to typed helpers.
 */
package com.selmeria.account.unit;

import android.os.Parcel;
import android.os.Parcelable;

import ideal.foogy.unit.AccountInfo;

final class AccountInfoParcelCreator implements Parcelable.Creator {

    public AccountInfo readAccountInfo(Parcel in) {
        // The AccountInfo(Parcel) constructor sets the read order, which must mirror the order the
        // data was written.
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
        return newAccountInfoArray(size);
    }
}
