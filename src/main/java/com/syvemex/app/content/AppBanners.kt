/*
 * Groups the enable flags with one Android and two Windows creatives, all enabled and empty by
 * default.
 */
package com.syvemex.app.content

data class AppBanners(
    val enabled: Boolean = true,
    val androidEnabled: Boolean = true,
    val windowsEnabled: Boolean = true,
    val android: AppBannerCreative = AppBannerCreative(),
    val windowsA: AppBannerCreative = AppBannerCreative(),
    val windowsB: AppBannerCreative = AppBannerCreative(),
)
