/*
 * Binds a list of MedalBean to grid cells and picks the cell layout by homePage. A tap on a medal
 * opens a MedalDetailDialog. A cell shows pic when limitNum equals num and negPicture otherwise.
 * The same comparison gives the "1" or "0" flag that is sent to HomepageDot.dotMedalClick along
 * with taskId and uid. setMedalList replaces the whole list.
 */
package cn.dalroro.usercenter.homepage.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dalroro.usercenter.homepage.bean.MedalBean
import cn.dalroro.usercenter.homepage.dot.HomepageDot

import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.tribe.module.usercenter.R

class MedalListAdapter constructor(
        private var medalList: List<MedalBean>?,
        var homePage: Boolean,
        var uid: String?
) : androidx.recyclerview.widget.RecyclerView.Adapter<MedalListAdapter.MedalViewHolder>() {

    fun setMedalList(medalList: List<MedalBean>?) {
        // notifyDataSetChanged rebinds every cell, since no diff is computed.
        this.medalList = medalList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null or empty list gives zero cells, so onBindViewHolder is not called for it.
        return if (medalList.isNullOrEmpty()) 0 else medalList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedalViewHolder {
        // homePage also travels into bind, so the dialog opens in the matching panel mode.
        if (homePage) {
            return MedalViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.medal_cell_item, parent, false))
        } else {
            return MedalViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.medal_cell_item_other, parent, false))
        }

    }

    override fun onBindViewHolder(holder: MedalViewHolder, position: Int) {
        holder.bind(medalList?.get(position), homePage, uid)
    }

    class MedalViewHolder constructor(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val mMedalImg: DYImageView = itemView.findViewById(R.id.medal_img)

        fun bind(medalBean: MedalBean?, homePage: Boolean, uid: String?) {
            // With a null bean both sides are null and compare equal, so medalPic becomes null.
            // The dialog then gets a null bean and falls back to loading by a null taskId.
            val medalPic: String? = if (medalBean?.limitNum == medalBean?.num) {
                medalBean?.pic
            } else {
                medalBean?.negPicture
            }
            DYImageLoader.getInstance().loadImage(mMedalImg.context, mMedalImg, medalPic)
            mMedalImg.setOnClickListener {
                // The bean is passed in, so the dialog shows it directly without a network
                // request.
                MedalDetailDialog(mMedalImg.context, medalBean?.taskId, homePage, medalBean).show()
                HomepageDot.dotMedalClick(medalBean?.taskId, uid, if (medalBean?.limitNum == medalBean?.num) "1" else "0")
            }
        }
    }


}
