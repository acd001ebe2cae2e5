/*
 * onClick takes no arguments, so each row's action captures whatever it needs.
 */
package com.dalroro.tribe.actionSheet;

/**
 * Click on a row of a CommonActionSheet.
 */
public interface ItemClickListener {
    void onClick();
}
