/*
 * Static profile lookup tables: label keys mapped to drawable icons, and a fixed list of tag ids.
 */
package cn.dalroro.usercenter.homepage.profile

import com.evmeto.tribe.module.usercenter.R

object ProfileConfig {

    val labelIcons = hashMapOf(
        "girlSweet" to R.drawable.image_girl_sweet,
        "girlCool" to R.drawable.image_girl_cool,
        "girlCute" to R.drawable.image_girl_cute,
        "girlMature" to R.drawable.image_girl_mature,
        "boyKing" to R.drawable.image_boy_king
    )

    /**
     * Ids are not consecutive: 32 and 33 are absent.
     */
    val tagIds = arrayOf(13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 34)
}
