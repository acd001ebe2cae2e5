/*
 * A row model with no data of its own; its type is always GROUP_SELECT.
 */
package com.evmeto.tribe.module.publish.model.view;

import com.evmeto.tribe.module.publish.model.Type;

/**
 * 群组选择行
 */
public class GroupSelectViewModel implements BaseViewModel {

    @Override
    public Type getType() {
        return Type.GROUP_SELECT;
    }
}
