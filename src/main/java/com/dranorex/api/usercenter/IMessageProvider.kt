/*
 * IDYProvider contract for messaging: refresh or clear the unread state, open the message center
 * or a conversation by target id, and supply a message Fragment.
 */
package com.dranorex.api.usercenter

import android.content.Context
import androidx.fragment.app.Fragment
import com.evmeto.lib.dyrouter.api.IDYProvider

interface IMessageProvider : IDYProvider{

    fun refreshUnread()
    fun clearUnread()
    fun openMessageCenter(context: Context)
    fun openConversation(targetId:String)
    fun getMessageFragment():Fragment
}
