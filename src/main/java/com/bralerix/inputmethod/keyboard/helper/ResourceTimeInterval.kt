/*
 * A Parcelable pair of start and end hours, written as two ints with no range check.
 */
package com.bralerix.inputmethod.keyboard.helper

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ResourceTimeInterval(val startHour: Int, val endHour: Int): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceTimeInterval> = ResourceTimeIntervalCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(startHour)
        dest.writeInt(endHour)
    }

    class ResourceTimeIntervalCreator: Parcelable.Creator<ResourceTimeInterval> {
        override fun createFromParcel(source: Parcel): ResourceTimeInterval {
            // Kotlin evaluates arguments left to right, so the first readInt fills startHour,
            // which matches the write order. For example, 9 then 17 is read back as (9, 17).
            return ResourceTimeInterval(source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<ResourceTimeInterval?> {
            return arrayOfNulls(size)
        }
    }
}
