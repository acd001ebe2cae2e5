package cn.dalroro.university.message.center

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.tribe.module.usercenter.R
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.dranorex.sdk.flutter.FlutterPageManager

/**
 * Items are read by position and their count is changed in place on click, so the caller's list
 * objects are modified.
 */
class MessageCenterAdapter(val context: Context, val items: List<MessageCenterItemInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null itemView throws here. The view fields are null when the layout lacks that id.
     */
    class MessageCenterViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val layout: View? = this.itemView.findViewById(R.id.message_center_item_layout)
        val imageLayout: FrameLayout? = this.itemView.findViewById(R.id.message_center_item_image_layout)
        val image: DYImageView? = this.itemView.findViewById(R.id.message_center_item_image)
        val text: TextView? = this.itemView.findViewById(R.id.message_center_item_text)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is MessageCenterViewHolder) {
            when {
                // A zero count clears the foreground, so a recycled holder does not keep a badge
                // from an earlier item.
                item.count == 0 -> {
                    holder.imageLayout?.setForeground(null)
                }
                else -> {
                    // A new badge is built on every bind from this item's count, with a fixed
                    // colour and fixed dp sizes.
                    val badgeDrawable = BadgeDrawable.create(context)
                    badgeDrawable.setNumber(item.count)
                    badgeDrawable.setBadgeGravity(Gravity.END or Gravity.TOP)
                    badgeDrawable.setBackgroundColor(Color.parseColor("#F04A65"))
                    badgeDrawable.setBadgeTextColor(Color.WHITE)
                    badgeDrawable.setMaxCharacterCount(3)
                    badgeDrawable.setHorizontalOffset(DYDensityUtils.dpToPx(8f))
                    badgeDrawable.setVerticalOffset(DYDensityUtils.dpToPx(10f))
                    badgeDrawable.setContentDescriptionExceedsMaxBadgeNumberStringResource(R.string.message_max_count_size)
                    holder.imageLayout?.setForeground(badgeDrawable)
                    // Re-anchor the badge to the image whenever the layout changes
                    holder.imageLayout?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View?, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            holder.image?.let {
                                // The badge is anchored only when the image view exists.
                                BadgeUtils.attachBadgeDrawable(badgeDrawable, it, holder.imageLayout)
                            }
                        }
                    })
                }
            }
            DYImageLoader.getInstance().loadImageRes(context, holder.image, item.imageRes)
            holder.text?.setText(item.text)
            holder.layout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The count is cleared before the refresh below, so the rebind takes the zero
                    // branch and removes the badge.
                    item.count = 0
                    // Types 1 to 6 each open one Flutter route. Any other type opens nothing, but
                    // the count is still cleared and the list is refreshed.
                    when (item.type) {
                        1 -> {
                            FlutterPageManager.openPageWithParams(context, "/messageCenter/like", null)
                        }
                        2 -> {
                            FlutterPageManager.openPageWithParams(context, "/messageCenter/system", null)
                        }
                        3 -> {
                            FlutterPageManager.openPageWithParams(context, "/messageCenter/comment", null)
                        }
                        4 -> {
                            FlutterPageManager.openPageWithParams(context, "/messageCenter/visit", null)
                        }
                        5 -> {
                            FlutterPageManager.openPageWithParams(context, "/messageCenter/follow", null)
                        }
                        6 -> {
                            // The conversation page is the only route opened without a params
                            // argument.
                            FlutterPageManager.openPage(context, "/messageCenter/conversation")
                        }
                    }
                    // This rebinds every row, not only the clicked one.
                    notifyDataSetChanged()
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.message_center_item, parent, false)
        return MessageCenterViewHolder(view)
    }
}
