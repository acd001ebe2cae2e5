/*
 * Holds one guide page's settings as integer values: center image, circle color and background.
 */
package cn.dalroro.university.lib.launch.guide

data class GuideBean(
    var centerImage: Int,
    var circleColor: Int,
    var bgImage: Int
)
