/*
 * A Parcelable holder of a date string and a list of int types, written as the string, then the
 * list size, then each int.
 */
package com.bralerix.inputmethod.keyboard.helper

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LocalResourceData(val date: String, val typeList: MutableList<Int>): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalResourceData> = LocalResourceDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(date)
        dest.writeInt(typeList.size)
        typeList.forEach { dest.writeInt(it) }
    }

    class LocalResourceDataCreator: Parcelable.Creator<LocalResourceData> {
        override fun createFromParcel(source: Parcel): LocalResourceData {
            // Fields are read back in the exact order writeToParcel wrote them. The non-null
            // assertion throws if the parcel held a null string here.
            val date = source.readString()!!
            val typeListLength = source.readInt()
            // The size written first sets the capacity. For example, the list [2, 7] is read as
            // count 2, then 2 and 7.
            val typeList = ArrayList<Int>(typeListLength)
            for (i in 0 until typeListLength) {
                typeList.add(source.readInt())
            }
            return LocalResourceData(date, typeList)
        }

        override fun newArray(size: Int): Array<LocalResourceData?> {
            return arrayOfNulls(size)
        }
    }
}
