package com.obsanor.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One shop item of goods/list. price_cate 1 means priced in coins; a daily_limit_cnt of 0 means no
 * daily limit, and xhg_cnt is how many were redeemed today.
 */
data class Goods(
    @SerializedName("id")
    var id: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("price")
    var price: String?,
    @SerializedName("price_cate")
    var price_cate: Int,
    @SerializedName("daily_limit_cnt")
    var daily_limit_cnt: Int,
    @SerializedName("xhg_cnt")
    var xhg_cnt: Int,
    @SerializedName("activity_id")
    var activity_id: String?
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(price)
        dest.writeInt(price_cate)
        dest.writeInt(daily_limit_cnt)
        dest.writeInt(xhg_cnt)
        dest.writeString(activity_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Goods> {
        override fun createFromParcel(parcel: Parcel): Goods {
            return Goods(parcel)
        }

        override fun newArray(size: Int): Array<Goods?> {
            return arrayOfNulls(size)
        }
    }
}
