/*
 * Backing list of conversation rows for ConversationManagerKit; getDataSource hands out the live
 * list, which the manager edits directly.
 */
package com.dranorex.im.modules.conversation;

import com.dranorex.im.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表数据
 */
public class ConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<ConversationInfo> list) {
        dataSource.clear();
        dataSource.addAll(list);
    }

    /**
     * Removes only the first row with that id and reports whether one was found; rows with a null
     * id never match.
     */
    public boolean deleteConversation(String id) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (dataSource.get(i).getId() != null && dataSource.get(i).getId().equals(id)) {
                dataSource.remove(i);
                return true;
            }
        }
        return false;
    }
}
