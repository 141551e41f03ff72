/*
 * Gson model for a health-info list response, where the JSON "Data" array maps to items whose
 * capitalised keys are renamed by SerializedName.
 */
package com.alroto.outsourcehospital.healthinfo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HealthInfoBeanKt(
        @SerializedName("Data") val list: List<HealthInfoItem>
): Serializable {
    /**
     * formatDate has no SerializedName, so Gson matches it by its own name, and both it and url
     * are var so they can be set after parsing.
     */
    data class HealthInfoItem(
            @SerializedName("ID") val id: String,
            @SerializedName("Title") val title: String,
            @SerializedName("LastModifiedTime") val lastModifiedTime: String,
            @SerializedName("MainImage") val imageUrl: String,
            @SerializedName("ReadingQuantity") val readingQuantity: String,

            @SerializedName("URL") var url:String = "",
            var formatDate:String = ""
    )
}
