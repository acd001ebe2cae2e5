/*
 * Exposes instant-messaging operations to a bridge as static handlers. Each handler takes a
 * context, a parameter map and a bridge callback, and covers sending text and image messages,
 * revoking and deleting messages, listing conversations, loading history, querying profiles and
 * push settings. Outgoing messages go through sendMessage. Every message reported back, whether
 * from a send, a history load, a new-message event or a conversation's latest message, is turned
 * into JSON by getMessageModel. Subscriptions to new messages, conversation changes and revokes
 * are kept in three static maps keyed by the caller's eventId, so the matching off call must pass
 * the same eventId to detach its listener.
 */
package com.dalroro.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.tribe.lib.util.ImageUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.dranorex.im.IMKit;
import com.dranorex.im.base.IMEventListener;
import com.dranorex.im.base.IMKitCallBack;
import com.dranorex.im.modules.chat.C2CChatManagerKit;
import com.dranorex.im.modules.chat.base.ChatInfo;
import com.dranorex.im.modules.chat.interfaces.C2CChatListener;
import com.dranorex.im.modules.conversation.ConversationManagerKit;
import com.dranorex.im.modules.conversation.ConversationProvider;
import com.dranorex.im.modules.conversation.base.ConversationInfo;
import com.dranorex.im.modules.message.MessageInfo;
import com.dranorex.im.modules.message.MessageInfoUtil;
import com.dranorex.im.modules.message.MessageResp;
import com.dranorex.im.modules.message.MessageRevokedManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class IM extends BridgeHandler {
    /**
     * Maps each eventId to the new-message listener registered for it. A second onMessageReceived
     * with the same eventId replaces the entry, so only the latest listener for that id can later
     * be found by offMessageReceived.
     */
    public static Map<String, C2CChatListener> callbacks = new HashMap<>();
    /**
     * Maps each eventId to the conversation-change listener; onRefreshConversation fills it and
     * offRefreshConversation removes from it.
     */
    public static Map<String, IMEventListener> eventListeners = new HashMap<>();
    /**
     * Maps each eventId to the revoke handler; onMessageRevokeEvent fills it and
     * offMessageRevokeEvent removes from it.
     */
    public static Map<String, MessageRevokedManager.MessageRevokeHandler> handlerMap = new HashMap<>();

    /**
     * Builds a text message from the text param and hands it to sendMessage. String.valueOf turns
     * a missing text into the string "null" rather than failing.
     */
    public static void sendTextMessage(Context context, Map params, DYBridgeCallback callback) {
        String convId = String.valueOf(params.get("convId"));
        String text = String.valueOf(params.get("text"));
        MessageInfo info = MessageInfoUtil.buildTextMessage(text);
        sendMessage(callback, info);
    }

    public static void sendImageMessage(Context context, Map params, DYBridgeCallback callback) {
        String convId = String.valueOf(params.get("convId"));
        // The path param is converted by ImageUtils to a URI, and only that URI's path part is
        // given to the image builder.
        String path = ImageUtils.Companion.toUri(params.get("path")).getPath();
        MessageInfo info = MessageInfoUtil.buildImageMessage(path, true);
        sendMessage(callback, info);
    }

    public static void sendCustomMessage(Context context, Map params, DYBridgeCallback callback) {

    }

    /**
     * Finds the message by id with a linear scan of the C2C chat provider's current data source,
     * stopping at the first match. Only messages already in that list can be revoked; an id not
     * found there is reported as ERROR_UNKNOWN with an empty message.
     */
    public static void revokeMessage(Context context, Map params, DYBridgeCallback callback) {
        String convId = String.valueOf(params.get("convId"));
        String msgId = String.valueOf(params.get("msgId"));
        List<MessageInfo> messageInfos = C2CChatManagerKit.getInstance().getChatProvider().getDataSource();
        MessageInfo messageInfo = null;
        for (MessageInfo info : messageInfos) {
            if (TextUtils.equals(info.getId(), msgId)) {
                messageInfo = info;
                break;
            }
        }

        if (messageInfo != null) {
            C2CChatManagerKit.getInstance().revokeMessage(messageInfo);
            // The callback receives null once revokeMessage returns; no result from the revoke
            // itself is passed back.
            callback.onResult(null);
        } else {
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "");
        }
    }

    /**
     * Uses the same lookup as revokeMessage, but also records the match's position, because the
     * chat manager's deleteMessage takes the index together with the message.
     */
    public static void deleteMessage(Context context, Map params, DYBridgeCallback callback) {
        String convId = String.valueOf(params.get("convId"));
        String msgId = String.valueOf(params.get("msgId"));
        List<MessageInfo> messageInfos = C2CChatManagerKit.getInstance().getChatProvider().getDataSource();
        int index = 0;
        MessageInfo messageInfo = null;
        for (MessageInfo info : messageInfos) {
            if (TextUtils.equals(info.getId(), msgId)) {
                messageInfo = info;
                // The index starts at 0 but is only used when a match was found, so the default
                // never reaches deleteMessage.
                index = messageInfos.indexOf(messageInfo);
                break;
            }
        }

        if (messageInfo != null) {
            C2CChatManagerKit.getInstance().deleteMessage(index, messageInfo);
            callback.onResult(null);
        } else {
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "");
        }
    }

    /**
     * Registers a chat listener that pushes new messages to the callback one at a time as
     * getMessageModel JSON, so a batch of three messages produces three onResult calls. Nothing is
     * sent at registration.
     */
    public static void onMessageReceived(Context context, Map params, DYBridgeCallback callback) {
        String convId = String.valueOf(params.get("convId"));
        String eventId = String.valueOf(params.get("eventId"));
        C2CChatListener newMessageListener = new C2CChatListener() {
            @Override
            public void onNewMessages(List<MessageInfo> messageInfos) {
                for (MessageInfo info : messageInfos) {
                    callback.onResult(getMessageModel(info));
                }
            }
        };
        // The listener is stored under eventId so that offMessageReceived can remove this same
        // instance from the chat manager.
        callbacks.put(eventId, newMessageListener);

        C2CChatManagerKit.getInstance().addChatListener(newMessageListener);
    }

    public static void offMessageReceived(Context context, Map params, DYBridgeCallback callback) {
        // destroyChat runs before the eventId lookup, so the chat is torn down even when eventId
        // has no registered listener.
        C2CChatManagerKit.getInstance().destroyChat();

        String eventId = String.valueOf(params.get("eventId"));
        // An unknown eventId is ignored, and no callback is invoked either way.
        if (callbacks.containsKey(eventId)) {
            C2CChatListener listener = callbacks.get(eventId);
            C2CChatManagerKit.getInstance().removeChatListener(listener);
            callbacks.remove(eventId);
        }
    }

    public static void onRefreshConversation(Context context, Map params, DYBridgeCallback callback) {
        String eventId = String.valueOf(params.get("eventId"));
        // Each conversation change invokes the callback with null; it only signals a change, so
        // the caller must fetch the list again, for example with getConversationList.
        IMEventListener imkitCallBack = new IMEventListener() {
            @Override
            public void onConversationChanged(List<TIMConversation> conversations) {
                super.onConversationChanged(conversations);
                callback.onResult(null);
            }
        };
        IMKit.addEventListener(imkitCallBack);
        eventListeners.put(eventId, imkitCallBack);
    }

    public static void offRefreshConversation(Context context, Map params, DYBridgeCallback callback) {
        String eventId = String.valueOf(params.get("eventId"));
        if (eventListeners.containsKey(eventId)) {
            IMEventListener listener = eventListeners.get(eventId);
            IMKit.removeEventListener(listener);
            eventListeners.remove(eventId);
        }
    }

    public static void onMessageRevokeEvent(Context context, Map params, DYBridgeCallback callback) {
        // Unlike the other handlers, eventId is cast rather than passed through String.valueOf, so
        // it must be a String. A missing eventId becomes a null key, which HashMap accepts.
        String eventId = (String) params.get("eventId");
        MessageRevokedManager.MessageRevokeHandler messageRevokeHandler = new MessageRevokedManager.MessageRevokeHandler() {
            @Override
            public void onRevoked(TIMMessageLocator locator) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("convId", locator.getConversationId());
                // msgId is reported as the locator's random value turned into a string.
                jsonObject.put("msgId", String.valueOf(locator.getRand()));

                callback.onResult(jsonObject);
            }
        };
        MessageRevokedManager.getInstance().addHandler(messageRevokeHandler);

        handlerMap.put(eventId, messageRevokeHandler);
    }

    public static void offMessageRevokeEvent(Context context, Map params, DYBridgeCallback callback) {
        String eventId = (String) params.get("eventId");
        if (handlerMap.containsKey(eventId)) {
            MessageRevokedManager.getInstance().removeHandler(handlerMap.get(eventId));
            handlerMap.remove(eventId);
        }
    }

    /**
     * Converts each loaded conversation into a JSON item and sends {conversations: [...]} once,
     * after any nickname lookups have finished. A load error is reported as a successful null
     * result, not through onError.
     */
    public static void getConversationList(Context context, Map params, DYBridgeCallback callback) {
        ConversationManagerKit.getInstance().loadConversation(new IMKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(Object data) {
                // Only a ConversationProvider result is converted; any other data produces no
                // callback.
                if (data != null && data instanceof ConversationProvider) {
                    List<ConversationInfo> conversations = ((ConversationProvider) data).getDataSource();
                    JSONArray conversationArray = new JSONArray();
                    // pending starts at 1 to stand for the loop itself. Each untitled conversation
                    // adds one for its profile request, and the finishConversations call after the
                    // loop removes the initial 1. With two untitled conversations, pending goes
                    // 1→3, the loop end drops it to 2, and the two profile replies bring it to 0,
                    // at which point the list is sent. Without the initial 1, an early reply could
                    // reach 0 before later items were added.
                    AtomicInteger pending = new AtomicInteger(1);
                    for (ConversationInfo info : conversations) {
                        JSONObject item = new JSONObject();
                        item.put("convId", info.getId());
                        item.put("type", 1);
                        // An untitled conversation fetches a nickname from the server profile,
                        // forcing an update and using the conversation id as the user id. The item
                        // is added to the array now and filled in when the reply arrives; the
                        // pending count holds the send until then.
                        if (TextUtils.isEmpty(info.getTitle())) {
                            List<String> users = Arrays.asList(info.getId());
                            pending.incrementAndGet();
                            TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                                @Override
                                public void onError(int i, String s) {
                                    // A failed profile lookup still counts down, so the list is
                                    // not held back, and that item is sent without a nickname.
                                    finishConversations(pending, conversationArray, callback);
                                }

                                @Override
                                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                                    // Only the first returned profile is used; an empty list
                                    // leaves the nickname unset but still counts down.
                                    if (timUserProfiles != null && timUserProfiles.size() > 0) {
                                        item.put("nickname", timUserProfiles.get(0).getNickName());
                                    }
                                    finishConversations(pending, conversationArray, callback);
                                }
                            });
                        } else {
                            item.put("nickname", info.getTitle());
                        }
                        item.put("avatar", info.getIconUrl());
                        item.put("unReadCount", info.getUnRead());
                        item.put("latestMsgTimestamp", info.getLastMessageTime());
                        // latestMsg uses the same JSON shape as every other message sent over the
                        // bridge.
                        item.put("latestMsg", getMessageModel(info.getLastMessage()));
                        conversationArray.add(item);
                    }
                    finishConversations(pending, conversationArray, callback);
                }
            }
        }, true);
    }

    public static void loadConversation(Context context, Map params, DYBridgeCallback callback) {
        String convId = String.valueOf(params.get("convId"));
        // Only marks convId as the current chat; no messages are fetched here.
        C2CChatManagerKit.getInstance().setCurrentChatInfo(new ChatInfo(convId));
        callback.onResult(null);
    }

    public static void closeConversation(Context context, Map params, DYBridgeCallback callback) {
        String convId = String.valueOf(params.get("convId"));
        // Clears the current chat whatever convId was given.
        C2CChatManagerKit.getInstance().setCurrentChatInfo(null);
        callback.onResult(null);
    }

    public static void deleteConversation(Context context, Map params, DYBridgeCallback callback) {
        String convId = String.valueOf(params.get("convId"));
        ConversationManagerKit.getInstance().deleteConversation(convId, false);
        // Success is reported right after the deletion call returns.
        callback.onResult(null);
    }

    public static void getHistoryMessageList(Context context, Map params, DYBridgeCallback callback) {
        String convId = String.valueOf(params.get("convId"));
        String lastMsgId = String.valueOf(params.get("lastMsgId"));
        String limit = String.valueOf(params.get("limit"));

        // The current chat must be switched first, because the load anchor below is read from the
        // provider of that chat.
        C2CChatManagerKit.getInstance().setCurrentChatInfo(new ChatInfo(convId));

        MessageInfo lastMsgInfo = C2CChatManagerKit.getInstance().getChatProvider().getLastMessageInfo();
        C2CChatManagerKit.getInstance().loadChatMessages(lastMsgInfo, new IMKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Errors become a successful response with an empty messages array.
                respondEmpty(callback);
            }

            @Override
            public void onSuccess(Object data) {
                if (data instanceof List) {
                    List<MessageInfo> msgs = (List<MessageInfo>) data;
                    JSONObject messagesJson = new JSONObject();
                    JSONArray messageArray = new JSONArray();
                    for (MessageInfo info : msgs) {
                        messageArray.add(getMessageModel(info));
                    }
                    messagesJson.put("messages", messageArray);
                    callback.onResult(messagesJson);
                } else if (data == null) {
                    respondEmpty(callback);
                }
            }
        });
    }

    /**
     * Sends {messages: []}, the same shape as a successful history load.
     */
    private static void respondEmpty(DYBridgeCallback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("messages", new JSONArray());
        callback.onResult(jsonObject);
    }

    /**
     * Reports the conversation list once every pending profile request has finished.
     */
    private static void finishConversations(AtomicInteger pending, JSONArray conversationArray, DYBridgeCallback callback) {
        // Each call consumes one pending unit, and only the call that reaches zero sends. The
        // atomic decrement keeps the result to one send even when profile replies arrive on other
        // threads.
        if (pending.decrementAndGet() == 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("conversations", conversationArray);
            callback.onResult(jsonObject);
        }
    }

    /**
     * Sends the message through the C2C chat manager and maps the outcome onto the bridge
     * callback. Errors pass through with their code and message; a MessageResp success becomes
     * {message, errCode, errMsg}, with the message converted by getMessageModel.
     */
    public static void sendMessage(final DYBridgeCallback callback, MessageInfo info) {
        C2CChatManagerKit.getInstance().sendMessage(info, false, new IMKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                // Success data of any other type produces no callback.
                if (data instanceof MessageResp) {
                    MessageResp resp = (MessageResp) data;
                    JSONObject respMsg = new JSONObject();
                    respMsg.put("message", getMessageModel(resp.message));
                    respMsg.put("errCode", resp.errCode);
                    respMsg.put("errMsg", resp.errMsg);
                    callback.onResult(respMsg);
                }
            }
        });
    }

    /**
     * Builds the bridge JSON for one message: its id, mapped status, read flag, sender identity,
     * timestamp and one entry per TIMMessage element.
     */
    public static JSONObject getMessageModel(MessageInfo info) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("messageId", info.getId());
        // Maps the message's status to the status code reported to the bridge
        int status = 0;
        // Sending (1), sent (2) and failed (3) pass through unchanged, deleted (274) becomes 4 and
        // revoked (275) becomes 6. Any other status is reported as 0.
        switch (info.getStatus()) {
            case MessageInfo.MSG_STATUS_SENDING:
                status = 1;
                break;
            case MessageInfo.MSG_STATUS_SEND_SUCCESS:
                status = 2;
                break;
            case MessageInfo.MSG_STATUS_SEND_FAIL:
                status = 3;
                break;
            case MessageInfo.MSG_STATUS_DELETE:
                status = 4;
                break;
            case MessageInfo.MSG_STATUS_REVOKE:
                status = 6;
                break;
            default:
                break;
        }
        jsonObject.put("status", status);
        jsonObject.put("isRead", info.isRead());
        jsonObject.put("senderId", info.getFromUser());
        // For the user's own messages, the avatar and name come from UserInfoManager. For others,
        // they come from a synchronous profile query to the IM SDK, with empty strings when no
        // profile is returned.
        if (info.isSelf()) {
            jsonObject.put("senderAvatar", UserInfoManager.getInstance().getAvatar());
            jsonObject.put("senderName", UserInfoManager.getInstance().getNickName());
        } else {
            TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(info.getFromUser());
            if (profile != null) {
                jsonObject.put("senderAvatar", profile.getFaceUrl());
                jsonObject.put("senderName", profile.getNickName());
            } else {
                jsonObject.put("senderAvatar", "");
                jsonObject.put("senderName", "");
            }
        }
        jsonObject.put("senderIsSelf", info.isSelf());
        jsonObject.put("timestamp", info.getMsgTime());
        JSONArray elementsJson = new JSONArray();
        // Elements are emitted in message order. Text elements carry their text, image elements
        // carry the data path plus one entry per TIMImage, and any other element is tagged custom
        // with no payload.
        for (int i = 0; i < info.getTIMMessage().getElementCount(); i++) {
            JSONObject tempJson = new JSONObject();
            TIMElem tempElem = info.getTIMMessage().getElement(i);
            if (tempElem instanceof TIMTextElem) {
                TIMTextElem textElem = (TIMTextElem) tempElem;
                tempJson.put("type", "text");
                tempJson.put("text", textElem.getText());
            } else if (tempElem instanceof TIMImageElem) {
                TIMImageElem imageElem = (TIMImageElem) tempElem;
                tempJson.put("type", "image");
                JSONObject imgJson = new JSONObject();
                // path is the MessageInfo's data path, so every image element of one message
                // reports the same path.
                imgJson.put("path", info.getDataPath());
                JSONArray items = new JSONArray();
                for (TIMImage timImage : imageElem.getImageList()) {
                    JSONObject imageJson = new JSONObject();
                    imageJson.put("url", timImage.getUrl());
                    imageJson.put("width", timImage.getWidth());
                    imageJson.put("height", timImage.getHeight());
                    // type is the numeric value of the TIMImage type.
                    imageJson.put("type", timImage.getType().value());
                    items.add(imageJson);
                }
                imgJson.put("items", items);
                tempJson.put("image", imgJson);
            } else {
                tempJson.put("type", "custom");
            }
            elementsJson.add(tempJson);
        }
        jsonObject.put("elements", elementsJson);
        return jsonObject;
    }

    public static void queryUserProfile(Context context, Map params, DYBridgeCallback callback) {
        String identifier = String.valueOf(params.get("identifier"));
        // forceUpdate is parsed from the param's string form, so Boolean true or the string "true"
        // in any case enables it, and a missing value becomes false.
        boolean forceUpdate = Boolean.parseBoolean(String.valueOf(params.get("forceUpdate")));

        List<String> users = Arrays.asList(identifier);
        TIMFriendshipManager.getInstance().getUsersProfile(users, forceUpdate, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Only the first profile is reported; a null or empty list produces no callback.
                if (timUserProfiles != null && timUserProfiles.size() > 0) {
                    TIMUserProfile profile = timUserProfiles.get(0);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("nickname", profile.getNickName());
                    jsonObject.put("avatar", profile.getFaceUrl());
                    callback.onResult(jsonObject);
                }
            }
        });
    }

    public static void setPushEnable(Context context, Map params, DYBridgeCallback callback) {
        // A missing enable key is rejected before any settings are built.
        if (!params.containsKey("enable")) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "enable is null");
            return;
        }
        Integer enable = (Integer) params.get("enable");
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        // enable is read as an Integer: 1 turns offline push on, and any other value turns it off.
        settings.setEnabled(enable == 1);
        TIMManager.getInstance().setOfflinePushSettings(settings);
        JSONObject jsonObject = new JSONObject();
        // success is 1 once the settings are handed to TIMManager; no SDK result is awaited.
        jsonObject.put("success", 1);
        callback.onResult(jsonObject);
    }
}
