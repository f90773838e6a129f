/*
 * Banner settings that Gson can map and that can be sent as a Parcelable, with an optional list of
 * int types and an optional list of hour intervals. Each nullable list is written as a presence
 * flag, 0 for null and 1 otherwise, followed by its size and its elements. The creator reads the
 * same sequence back in the same order.
 */
package com.bralerix.inputmethod.keyboard.helper

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResourceBannerConfig(
    @field:SerializedName("type")
    val typeList: MutableList<Int>?,
    val timeList: MutableList<ResourceTimeInterval>?): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceBannerConfig> = ResourceBannerConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: typeList [3, 5] with a null timeList writes 1, 2, 3, 5, 0.
        if (typeList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(typeList.size)
            typeList.forEach {
                dest.writeInt(it)
            }
        }
        if (timeList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(timeList.size)
            timeList.forEach {
                // Each interval writes its own two ints inline with no per-item marker, so the
                // reader must consume exactly as many intervals as the size says.
                it.writeToParcel(dest, flags)
            }
        }
    }

    class ResourceBannerConfigCreator: Parcelable.Creator<ResourceBannerConfig> {
        override fun createFromParcel(source: Parcel): ResourceBannerConfig {
            val hasTypeList = source.readInt()
            val typeList = if (hasTypeList == 0) null else {
                val typeListLength = source.readInt()
                val mutableList = ArrayList<Int>(typeListLength)
                for (i in 0 until typeListLength) {
                    mutableList.add(source.readInt())
                }
                mutableList
            }

            val hasTimeList = source.readInt()
            val timeList = if (hasTimeList == 0) {
                null
            } else {
                val timeListLength = source.readInt()
                val mutableList = ArrayList<ResourceTimeInterval>(timeListLength)
                for (i in 0 until timeListLength) {
                    // Delegates to the interval's creator, which consumes the same two ints for
                    // each entry.
                    mutableList.add(ResourceTimeInterval.CREATOR.createFromParcel(source))
                }
                mutableList
            }
            return ResourceBannerConfig(typeList, timeList)
        }

        override fun newArray(size: Int): Array<ResourceBannerConfig?> {
            return arrayOfNulls(size)
        }
    }
}
