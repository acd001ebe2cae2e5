/*
 * Lists the display calls GalleryPresenter makes on its attached view: press data, one page of
 * records, a new name, the one-time dress tip and a reload state. showClothPress and
 * showClothRecords also receive null on failure.
 */
package com.dranorex.module.gallery

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpView
import com.dranorex.api.home.ClothPressBean
import com.dranorex.api.home.Records

interface IView : MvpView {
    companion object {
        var patchRedirect: PatchRedirect?=null
    }



    /*
 Press信息修改成功
*/
    fun showClothName(name: String?)

    /*
    显示加载数据
 */
    fun showClothRecords(records: List<Records>?)
    /*
       显示区域
    */
    fun showClothPress(clothPress: ClothPressBean?)

    /*
      衣服选择提示只提示一次
     */
    fun showDressTips()
    /**
     * 出错显示
     */
    fun showReloadView()
}
