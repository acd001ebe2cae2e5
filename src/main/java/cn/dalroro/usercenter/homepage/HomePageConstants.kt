/*
 * Two string key constants used by homepage code.
 */
package cn.dalroro.usercenter.homepage

class HomePageConstants {
    companion object{
        const val HOME_PAGE_KEY = "homePagekey"
        const val MY_UNIVERSITY_INFO_KEY = "myUniversityInfoKey"
    }
}
