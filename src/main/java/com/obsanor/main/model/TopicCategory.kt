/*
 * Carries a question category (cate, name, img, pnum) that Gson fills from JSON and that can be
 * written into an Android Parcel. The parcel constructor reads the four strings back in the exact
 * order writeToParcel writes them, so any reordering must change both together.
 */
package com.obsanor.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TopicCategory(
    @SerializedName("cate")
    var cate: String?,

    @SerializedName("name")
    var name: String?,

    @SerializedName("img")
    var img: String?,

    @SerializedName("pnum")
    var pnum: String?

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * A null dest writes nothing, leaving the parcel without these fields.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(cate)
        dest?.writeString(name)
        dest?.writeString(img)
        dest?.writeString(pnum)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicCategory> {
        override fun createFromParcel(parcel: Parcel): TopicCategory {
            return TopicCategory(parcel)
        }

        override fun newArray(size: Int): Array<TopicCategory?> {
            return arrayOfNulls(size)
        }
    }
}
