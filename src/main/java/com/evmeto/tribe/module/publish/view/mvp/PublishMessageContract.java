/*
 * Pairs a message-editing view with a presenter that declares most of the same methods: setText,
 * setInitialText, setHintText, setMessage, requestFocus, setPadding, onDestroy and
 * getEditTextView. The view also exposes the entered text, a maximum number with its setter, and
 * its Activity. The presenter instead returns the message through getMessage.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import android.app.Activity;
import android.widget.EditText;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

public interface PublishMessageContract {

    public static PatchRedirect patchRedirect = null;
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;
        /**
         * getEditText returns a String, while getEditTextView hands out the EditText widget
         * itself.
         */
        String getEditText();

        void setInitialText(String text);

        void setHintText(String mText);

        void onDestroy();

        void setText(String longContent);

        int getMaxNum();

        void setMaxNum(int maxNum);

        EditText getEditTextView();

        /**
         * The view's requestFocus returns a boolean, while the presenter's version returns
         * nothing.
         */
        boolean requestFocus();

        void setPadding(int left, int top, int right, int bottom);

        Activity getActivity();

        void setMessage(String message);
    }


    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        /**
         * Both sides declare onDestroy, so an owner can call either one.
         */
        void onDestroy();

        void setText(String longContent);

        String getMessage();

        EditText getEditTextView();

        void requestFocus();

        void setPadding(int textPaddingLeft, int textPaddingTop, int textPaddingRight, int textPaddingBottom);

        /**
         * Sets the text the first time it is called (empty text is ignored); later calls change
         * nothing, whereas setText replaces the text every time.
         */
        void setInitialText(String text);

        void setMessage(String message);
        void setHintText(String dynamic_content_hint);
    }
}
