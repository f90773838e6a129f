/*
 * Carries a class-name string and a Bundle of extras through a Parcel. writeToParcel writes
 * className and then extras, and both the Parcel constructor and CREATOR read them back in that
 * same order.
 */
package com.bralerix.utils

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

@Suppress("SpellCheckingInspection")
data class IntentPack(
    var className: String? = "",
    var extras: Bundle? = Bundle()
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        className = parcel.readString()
        // The class's own loader is passed so the bundle can unparcel values whose classes it must
        // load.
        extras = parcel.readBundle(IntentPack::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(className)
        parcel.writeBundle(extras)
    }

    companion object CREATOR : Parcelable.Creator<IntentPack> {

        override fun createFromParcel(parcel: Parcel): IntentPack {
            val pack = IntentPack()
            // Reads must match writeToParcel's order, className first and then extras, or the
            // parcel would be misread.
            pack.className = parcel.readString()
            pack.extras = parcel.readBundle(IntentPack::class.java.classLoader)
            return pack
        }

        override fun newArray(size: Int): Array<IntentPack?> {
            return arrayOfNulls(size)
        }

    }

}
