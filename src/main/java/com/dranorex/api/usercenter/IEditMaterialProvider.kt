/*
 * IDYProvider contract whose openEditMaterial takes a Context and a Bundle, with the companion
 * supplying the string keys callers use to fill that Bundle.
 */
package com.dranorex.api.usercenter

import android.content.Context
import android.os.Bundle
import com.evmeto.lib.dyrouter.api.IDYProvider

interface IEditMaterialProvider : IDYProvider{
    companion object {
        @kotlin.jvm.JvmField
        val KEY_IMAGE_URL: String= "imageUrlKey"
        @kotlin.jvm.JvmField
        val KEY_NICKNAME: String = "nicknameKey"
        @kotlin.jvm.JvmField
        val KEY_SEX: String = "sexKey"
        @kotlin.jvm.JvmField
        val KEY_BIRTHDAY: String = "birthdayKey"
        @kotlin.jvm.JvmField
        val KEY_UNIVERSITY: String= "universityKey"
        @kotlin.jvm.JvmField
        val KEY_YID: String = "yidKey"
        @kotlin.jvm.JvmField
        val KEY_ENROLLMENT: String = "enrollmentKey"
        @kotlin.jvm.JvmField
        val KEY_MAJOR: String = "majorKey"

        /**
         * This key stands apart from the per-field keys above.
         */
        @kotlin.jvm.JvmField
        val KEY_EDIT_MATERIAL: String = "editMaterialKey"
    }




    fun openEditMaterial(context: Context,bundle:Bundle)
}
