/*
 * Holds one banner's picture, name and link, each defaulting to empty.
 */
package com.alroto.outsourcehospital.healthinfo

data class BannerBean(
    val bannerPic: String = "",
    val bannerName: String = "",
    val bannerUrl: String = ""
)
