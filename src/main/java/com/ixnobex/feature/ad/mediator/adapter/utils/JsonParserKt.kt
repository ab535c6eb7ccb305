/*
 * Key names that JsonParser reads from the JSON extra.
 */
@file:JvmName("JsonParserKt")

package com.ixnobex.feature.ad.mediator.adapter.utils

const val FAKE_FULL_AD = "fake_full_ad"

// banner广告大小配置
const val BANNER_HEIGHT = "banner_height"

const val AD_CHOICES = "ad_choices"
