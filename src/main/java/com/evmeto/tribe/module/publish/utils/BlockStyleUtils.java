/*
 * Keeps a category tag at the front of an EditText as a coloured BlockSpan over "#name ", so it is
 * handled as one unit. insertBlock always removes the old block first, so there is at most one
 * block while the text is changed only through these methods. getBlock finds the span,
 * getContentText reads the text around it, and removeBlock deletes both the span and its
 * characters. BlockMethod calls getBlock and removeBlock so the delete key acts on the whole
 * block.
 */
package com.evmeto.tribe.module.publish.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

/**
 * The category block: "#name " at the start of the message text, kept as one span so that it is
 * inserted, replaced and deleted as a whole and left out of the content text.
 */
public class BlockStyleUtils {

    public static final int BLOCK_COLOR = Color.parseColor("#FF5D8C");

    public static class BlockSpan extends ForegroundColorSpan {
        public final String categoryId;
        public final String categoryName;
        /**
         * Stored as given and never read in this class.
         */
        public final int position;

        public BlockSpan(String categoryId, String categoryName, int position) {
            super(BLOCK_COLOR);
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.position = position;
        }
    }

    public static BlockSpan getBlock(EditText editText) {
        Editable text = editText.getText();
        BlockSpan[] spans = text == null ? null : text.getSpans(0, text.length(), BlockSpan.class);
        // If there are several BlockSpans, the first one getSpans returns wins. Null text or no
        // span gives null.
        return spans == null || spans.length == 0 ? null : spans[0];
    }

    public static boolean hasBlock(EditText editText) {
        return getBlock(editText) != null;
    }

    /**
     * The text without the block.
     */
    public static String getContentText(EditText editText) {
        Editable text = editText.getText();
        if (text == null) {
            return "";
        }
        BlockSpan block = getBlock(editText);
        if (block == null) {
            return text.toString();
        }
        int start = text.getSpanStart(block);
        int end = text.getSpanEnd(block);
        // Cuts out the block's range: "#art hello" with the block at 0..5 returns "hello".
        return text.subSequence(0, start).toString() + text.subSequence(end, text.length()).toString();
    }

    /**
     * Replaces any block with "#categoryName " at the start. The length limit grows by the block's
     * length so the block does not count against maxNum.
     */
    public static void insertBlock(String categoryId, String categoryName, EditText editText, int maxNum, int position) {
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        removeBlock(editText);
        String blockText = "#" + categoryName + " ";
        if (maxNum > 0) {
            // For example, maxNum 100 and name "art" give a limit of 105, making room for the
            // 5-character "#art ". A maxNum of 0 or less keeps the current filters. Otherwise this
            // call replaces every filter the EditText had.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum + blockText.length())});
        }
        text.insert(0, blockText);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the block, so the block
        // always covers exactly the inserted characters.
        text.setSpan(new BlockSpan(categoryId, categoryName, position), 0, blockText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setSelection(text.length());
    }

    public static void removeBlock(EditText editText) {
        Editable text = editText.getText();
        BlockSpan block = getBlock(editText);
        if (text == null || block == null) {
            return;
        }
        int start = text.getSpanStart(block);
        int end = text.getSpanEnd(block);
        text.removeSpan(block);
        text.delete(start, end);
    }
}
