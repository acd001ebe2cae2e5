/*
 * A ConstraintLayout that builds a ZanyEditText child in code, configures it from the
 * PublishMessageView XML attributes and acts as the view side of PublishMessageContract.
 * Construction runs initEditText first, so the attribute pass can set hint, colours, size, line
 * limits, text and input filters on an editor that already exists. In block mode (viewType 1) a
 * text watcher removes text typed in front of an inserted block and posts a delete event once the
 * block is gone. Category picks arrive through ChangeCategoryLiveDataViewModel and pass through
 * updateCategory to applyCategory, which inserts the block. Every text change pushes getEditText()
 * to the presenter, and the flags categoryPending and deleteOnChange carry state from
 * beforeTextChanged to onTextChanged.
 */
package com.evmeto.tribe.module.publish.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYActivityUtils;
import com.evmeto.lib.utils.DYNumberUtils;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.utils.BlockMethod;
import com.evmeto.tribe.module.publish.utils.BlockStyleUtils;
import com.evmeto.tribe.module.publish.view.mvp.PublishMessageContract;
import com.orhanobut.logger.MasterLog;
import com.dranorex.im.component.face.view.ZanyEditText;

import java.util.ArrayList;
import java.util.List;

public class PublishMessageView extends ConstraintLayout implements PublishMessageContract.IView {
    /**
     * Shared by every PatchProxy.proxy call in this class; when a call reports isSupport, the
     * method returns early (or returns the proxied result) and skips its own body.
     */
    public static PatchRedirect patchRedirect;
    public ZanyEditText editTextView;
    public PublishMessageContract.IPresenter presenter;
    public int maxNum;
    public String hintText;
    public String hintColor;
    public String textColor;
    /**
     * Stays -1 until applyCategory stores a block position; onTextChanged resets the input filters
     * only after a position has been stored.
     */
    public int selectedIndex = -1;
    public String text;
    /**
     * Set by the first setInitialText call, so later calls leave the editor's text alone.
     */
    public boolean textInitialized;
    // 1-话题，2-普通文字
    public int viewType;
    public static final int VIEW_TYPE_PLAIN = 2;
    public static final int VIEW_TYPE_BLOCK = 1;
    public static final int VIEW_TYPE_OTHER = 3;
    public boolean enabled = true;

    /**
     * Written in beforeTextChanged and read in onTextChanged: true only when an edit starts at
     * offset 0 while a block is present.
     */
    public boolean deleteOnChange;
    /**
     * Records whether a block existed before the current edit, so onTextChanged can tell when an
     * edit has removed it.
     */
    public boolean categoryPending;

    public PublishMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PublishMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    /**
     * Reads the PublishMessageView styleable attributes onto the editor, then subscribes to
     * category changes when the context is a FragmentActivity.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, patchRedirect, false, 5047,
                new Class[]{Context.class, AttributeSet.class}, void.class).isSupport) {
            return;
        }
        // Must come first, because every following step dereferences editTextView.
        initEditText(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PublishMessageView);
        int maxNum = ta.getInt(R.styleable.PublishMessageView_maxNum, 0);
        this.maxNum = maxNum;
        // All filters are collected here and applied once at the end, since setFilters replaces
        // the whole array rather than adding to it.
        List<InputFilter> filters = new ArrayList<>();
        // The default of 0 means no length limit is installed.
        if (maxNum > 0) {
            filters.add(new InputFilter.LengthFilter(maxNum));
        }
        // hintView
        String hintText = ta.getString(R.styleable.PublishMessageView_hintText);
        this.hintText = hintText;
        editTextView.setHint(hintText);

        String hintColor = ta.getString(R.styleable.PublishMessageView_hintColor);
        this.hintColor = hintColor;
        if (hintColor != null) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the
            // attribute must be a valid colour string.
            editTextView.setHintTextColor(Color.parseColor(hintColor));

        }
        //text size
        int textSize = ta.getInt(R.styleable.PublishMessageView_textSize, 0);
        if (textSize != 0) {
            editTextView.setTextSize(textSize);
        }
        String textColor = ta.getString(R.styleable.PublishMessageView_textColor);
        this.textColor = textColor;
        if (textColor != null) {
            editTextView.setTextColor(Color.parseColor(textColor));

        }
        //text style
        int textStyle = ta.getInt(R.styleable.PublishMessageView_textStyle, 0);
        // Always applied; the default style 0 gives Typeface.NORMAL.
        editTextView.setTypeface(Typeface.defaultFromStyle(textStyle));

        //minLine
        int maxLine = ta.getInt(R.styleable.PublishMessageView_minLine, 0);
        if (maxLine != 0) {
            editTextView.setMinLines(maxLine);
        }
        //maxLine
        int minLine = ta.getInt(R.styleable.PublishMessageView_maxLine, 0);
        if (minLine != 0) {
            editTextView.setMaxLines(minLine);
        }
        //text
        String text = ta.getString(R.styleable.PublishMessageView_text);
        this.text = text;
        if (text != null) {
            editTextView.setText(text);
            // Places the cursor after the preset text.
            editTextView.setSelection(text.length());

        }
        //inputType
        int inputType = ta.getInt(R.styleable.PublishMessageView_inputType, 0);
        // An inputType of 0 keeps the editor's default input type and also skips the decimal
        // filter below.
        if (inputType != 0) {
            editTextView.setInputType(inputType);
            //限制小数点后的位数
            int pointPosition = ta.getInt(R.styleable.PublishMessageView_pointPosition, -1);
            final int maxPriceNum = ta.getInt(R.styleable.PublishMessageView_maxPriceNum, -1);
            // The decimal filter is added only when the input type carries the decimal flag and
            // pointPosition is given; maxPriceNum of -1 turns off the upper bound.
            if ((inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0 && pointPosition != -1) {
                filters.add(new InputFilter() {
                    PatchRedirect patchRedirect;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                            int dend) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{source, new Integer(start),
                                        new Integer(end), dest, new Integer(dstart), new Integer(dend)}, this,
                                patchRedirect, false, 4735,
                                new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Spanned.class, Integer.TYPE,
                                        Integer.TYPE}, CharSequence.class);
                        if (result.isSupport) {
                            return (CharSequence) result.result;
                        }
                        MasterLog.i("PublishMessageView", "source=" + source + ",start=" + start + ",end=" + end
                                + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend);
                        // Typing "." into an empty field inserts "0." so the value never begins
                        // with a bare point.
                        if (dest.length() == 0 && source.equals(".")) {
                            return "0.";

                        }
                        // Example with pointPosition 2 and dest "12.34" (length 5): split[1] is
                        // "34". Inserting at dstart 5 gives 5 > 5-2-1 = 2, so "" rejects it;
                        // inserting at dstart 1, before the point, is still allowed.
                        String[] split = dest.toString().split("\\.");
                        if (split.length > 1) {

                            String dValue = split[1];
                            if (dValue.length() == pointPosition && dstart > dest.length() - pointPosition - 1) {
                                return "";

                            }
                        }
                        String string = source.toString();
                        if (DYNumberUtils.isNumber(string)) {
                            // The candidate value is built as dest followed by source. Example
                            // with maxPriceNum 500: dest "99" plus "9" gives 999 > 500, so the
                            // dest slice dstart..dend comes back, which is empty for a plain
                            // insert, and the keystroke is dropped.
                            double out = Double.parseDouble(dest.toString() + string);
                            if (maxPriceNum != -1 && out > maxPriceNum) {
                                //大于最大值无法执行输入
                                return dest.subSequence(dstart, dend);
                            }

                        }
                        // Null accepts the source unchanged.
                        return null;

                    }
                });
            }


        }
        // Defaults to VIEW_TYPE_PLAIN when the attribute is absent.
        viewType = ta.getInt(R.styleable.PublishMessageView_viewType, 2);
        editTextView.setFilters(filters.toArray(new InputFilter[filters.size()]));
        ta.recycle();

        // The observer is tied to the activity's lifecycle; other kinds of context never receive
        // category changes.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            ChangeCategoryLiveDataViewModel changeCategoryLiveDataViewModel =
                    ViewModelProviders.of(fragmentActivity, new ChangeCategoryFactory()).get(ChangeCategoryLiveDataViewModel.class);
            changeCategoryLiveDataViewModel.getLiveData().observe(fragmentActivity,
                    new Observer<ChangeCategoryLiveDataViewModel>() {
                        PatchRedirect patchRedirect;

                        @Override
                        public void onChanged(@Nullable ChangeCategoryLiveDataViewModel changeCategoryLiveDataViewModel) {
                            if (PatchProxy.proxy(new Object[]{changeCategoryLiveDataViewModel}, this, patchRedirect,
                                    false, 4452, new Class[]{ChangeCategoryLiveDataViewModel.class},
                                    void.class).isSupport) {
                                return;
                            }
                            updateCategory(PublishMessageView.this,
                                    changeCategoryLiveDataViewModel.getId(),
                                    changeCategoryLiveDataViewModel.getName(),
                                    changeCategoryLiveDataViewModel.getPosition());

                        }
                    });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEditText(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 5048, new Class[]{Context.class},
                void.class).isSupport) {
            return;
        }
        editTextView = new ZanyEditText(context);
        editTextView.setId(View.generateViewId());
        editTextView.setGravity(Gravity.START | Gravity.TOP);
        editTextView.setBackground(null);
        editTextView.addTextChangedListener(new TextWatcher() {
            public PatchRedirect patchRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this,
                        patchRedirect, false, 4780,
                        new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE},
                        void.class).isSupport) {
                    return;
                }
                MasterLog.d("PublishMessageView",
                        "beforeTextChanged  s : " + s + "start : " + start + " | before : "
                                + after + " | count : " + count);
                //如果不是话题 不执行这些操作
                if (getViewType(PublishMessageView.this) != VIEW_TYPE_BLOCK) {
                    return;
                }
                categoryPending = BlockStyleUtils.hasBlock(getEditor(PublishMessageView.this));

                // Example: while a block is present, typing at offset 0 sets deleteOnChange, and
                // onTextChanged then deletes start..start+count, removing exactly the characters
                // just inserted in front of the block.
                if (start == 0) {
                    deleteOnChange = categoryPending;
                } else {
                    deleteOnChange = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)},
                        this, patchRedirect, false, 4781,
                        new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE},
                        void.class).isSupport) {
                    return;
                }
                MasterLog.d(PublishMessageView.class.getName(),
                        "onTextChanged  s : " + s + "start : " + start + " | before : "
                                + before + " | count : " + count);

                // Deletes the characters the current edit inserted; it only happens when
                // beforeTextChanged saw the edit start at 0 with a block present.
                if (getViewType(PublishMessageView.this) == VIEW_TYPE_BLOCK && deleteOnChange) {
                    //删除范围 当前删除指针开始 -》count个字符
                    getEditor(PublishMessageView.this).getText().delete(start, start + count);
                }
                if (getViewType(PublishMessageView.this) == VIEW_TYPE_BLOCK && categoryPending) {
                    // A block existed before this edit but not after it, so the edit removed it;
                    // clearing categoryPending makes this fire once per removal.
                    if (!BlockStyleUtils.hasBlock(getEditor(PublishMessageView.this))) {
                        categoryPending = false;
                        if (context instanceof FragmentActivity) {
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            DeleteCategoryLiveDataViewModel viewModel =
                                    ViewModelProviders.of(fragmentActivity).get(DeleteCategoryLiveDataViewModel.class);
                            // Posts an empty string as the delete event for observers of
                            // DeleteCategoryLiveDataViewModel.
                            viewModel.getDeleteEvent().postValue("");
                        }
                        if (getSelectedIndex(PublishMessageView.this) != -1) {
                            // Replaces every filter, including any decimal filter set from
                            // attributes, with a single length limit of maxNum.
                            getEditor(PublishMessageView.this).setFilters(
                                    new InputFilter[]{new InputFilter.LengthFilter(readMaxNum(PublishMessageView.this))});
                        }
                    }
                }
                // The presenter is null until setPresenter runs, so early text changes, such as
                // the attribute text, are not pushed.
                if (getPresenter(PublishMessageView.this) != null) {
                    getPresenter(PublishMessageView.this).setMessage(getEditText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // MATCH_CONSTRAINT width with all four edges pinned to the parent makes the editor span
        // the layout's width while its height wraps its content.
        ConstraintLayout.LayoutParams editLayoutParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                );


        editLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        editLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        editLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        editLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        editTextView.setLayoutParams(editLayoutParams);
        editTextView.setOnTouchListener(new OnTouchListener() {
            PatchRedirect patchRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, patchRedirect, false, 4753,
                        new Class[]{View.class, MotionEvent.class}, boolean.class);
                if (result.isSupport) {
                    return (Boolean) result.result;
                }
                // While the editor's text can scroll, the parent is told not to intercept, so
                // vertical drags scroll the text; ACTION_UP hands interception back.
                if (isScrollable(PublishMessageView.this, getEditor(PublishMessageView.this))) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                // Returning false lets the EditText still handle the touch itself (cursor, focus,
                // scrolling).
                return false;
            }
        });
        this.addView(editTextView);
    }

    /**
     * Static bridge so the anonymous touch listener can reach the private checkScrollable.
     */
    public static boolean isScrollable(PublishMessageView publishMessageView, EditText editText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{publishMessageView, editText}, null, patchRedirect,
                true, 5060, new Class[]{PublishMessageView.class, EditText.class}, boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }

        return publishMessageView.checkScrollable(editText);
    }

    /**
     * Compares the text layout height with the editor's inner height. Example: layout 500, view
     * 340 with 20 px padding top and bottom gives an inner height of 300 and a range of 200; at
     * scrollY 0 the test 0 < 199 is true.
     */
    private boolean checkScrollable(EditText editText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{editText}, this, patchRedirect, false, 5049,
                new Class[]{EditText.class}, boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        int offset = editText.getScrollY();
        Layout l = editText.getLayout();
        int height = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollRange = l.getHeight() - height;
        // Content that fits exactly cannot scroll. Shorter content gives a negative range, e.g.
        // -100, where scrollY 0 fails both tests below and also yields false.
        if (scrollRange == 0) {
            return false;
        }
        // True when the text is scrolled down at all, or when it has not reached the bottom of its
        // range.
        return offset > 0 || offset < scrollRange - 1;
    }

    @Override
    public void setInitialText(String error) {

        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 5053, new Class[]{String.class},
                void.class).isSupport) {
            return;
        }
        if (textInitialized) {
            return;
        }
        textInitialized = true;
        editTextView.setText(error);
        editTextView.setSelection(error.length());

    }

    @Override
    public Activity getActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5052, new Class[0],
                Activity.class);
        if (result.isSupport) {
            return (Activity) result.result;
        }
        // Finds the Activity through DYActivityUtils.scanForActivity on this view's context.
        return DYActivityUtils.scanForActivity(getContext());

    }

    @Override
    public String getEditText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5057, new Class[0],
                String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        // In block mode the content comes from BlockStyleUtils.getContentText; otherwise the raw
        // editor text is returned.
        if (viewType == VIEW_TYPE_BLOCK) {
            return BlockStyleUtils.getContentText(editTextView);
        }
        return editTextView.getText().toString();
    }

    @Override
    public EditText getEditTextView() {
        return editTextView;
    }

    @Override
    public int getMaxNum() {
        return maxNum;
    }

    @Override
    public void setHintText(String hintText) {
        if (PatchProxy.proxy(new Object[]{hintText}, this, patchRedirect, false, 5054,
                new Class[]{String.class}, void.class).isSupport) {
            return;
        }

        if (editTextView != null) {
            editTextView.setHint(hintText);
        }
    }

    @Override
    public void setMaxNum(int maxNum) {
        if (PatchProxy.proxy(new Object[]{new Integer(maxNum)}, this, patchRedirect, false, 5050,
                new Class[]{Integer.TYPE}, void.class).isSupport) {
            return;
        }
        // Only stores the value and re-pushes the text; the editor's existing length filter is not
        // changed. The presenter must already be set, since it is dereferenced here without a
        // check.
        this.maxNum = maxNum;
        presenter.setMessage(getEditText());

    }

    @Override
    public void setMessage(String message) {
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void setText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, patchRedirect, false, 5051, new Class[]{String.class},
                void.class).isSupport) {
            return;
        }
        // Unlike setInitialText this always applies; text must be non-null for the cursor call.
        editTextView.setText(text);
        editTextView.setSelection(text.length());
    }

    public void setPresenter(PublishMessageContract.IPresenter presenter) {
        if (PatchProxy.proxy(new Object[]{presenter}, this, patchRedirect, false, 5056,
                new Class[]{PublishMessageContract.IPresenter.class}, void.class).isSupport) {
            return;
        }
        // viewType is fixed during construction, so the block binding below already sees the final
        // mode.
        this.presenter = presenter;
        if (viewType == VIEW_TYPE_BLOCK) {
            BlockMethod blockMethod = BlockMethod.INSTANCE;
            blockMethod.bind(editTextView);
        }
    }

    private void applyCategory(String categoryId, String categoryName, int position) {
        if (PatchProxy.proxy(new Object[]{categoryId, categoryName, new Integer(position)}, this, patchRedirect,
                false, 5055,
                new Class[]{String.class, String.class, Integer.TYPE}, void.class).isSupport) {
            return;
        }
        // Category picks are ignored unless the view is in block mode; the stored position later
        // enables the filter reset in onTextChanged.
        if (viewType == VIEW_TYPE_BLOCK) {
            this.selectedIndex = position;
            BlockStyleUtils.insertBlock(categoryId, categoryName, editTextView, maxNum, position);
        }
    }

    /**
     * Static entry point used by the LiveData observer; it forwards to the private applyCategory.
     */
    public static void updateCategory(PublishMessageView publishMessageView, String categoryId, String categoryName,
            int position) {

        if (PatchProxy.proxy(new Object[]{publishMessageView, categoryId, categoryName, new Integer(position)}, null,
                patchRedirect, true, 5059,
                new Class[]{PublishMessageView.class, String.class, String.class, Integer.TYPE},
                void.class).isSupport) {
            return;
        }
        publishMessageView.applyCategory(categoryId, categoryName, position);
    }

    /**
     * These static accessors let the anonymous listeners read and write this view's private state
     * by passing the view in.
     */
    public static int getViewType(PublishMessageView publishMessageView) {
        return publishMessageView.viewType;
    }

    public static boolean getCategoryPending(PublishMessageView publishMessageView) {
        return publishMessageView.categoryPending;
    }

    /**
     * Returns the value it just assigned.
     */
    public static boolean setCategoryPending(PublishMessageView publishMessageView, boolean categoryPending) {
        publishMessageView.categoryPending = categoryPending;
        return categoryPending;
    }

    public static ZanyEditText getEditor(PublishMessageView publishMessageView) {
        return publishMessageView.editTextView;
    }

    public static boolean getDeleteOnChange(PublishMessageView publishMessageView) {
        return publishMessageView.deleteOnChange;
    }

    /**
     * Returns the value it just assigned, like setCategoryPending.
     */
    public static boolean setDeleteOnChange(PublishMessageView publishMessageView, boolean deleteOnChange) {
        publishMessageView.deleteOnChange = deleteOnChange;
        return deleteOnChange;
    }

    public static int getSelectedIndex(PublishMessageView publishMessageView) {
        return publishMessageView.selectedIndex;
    }

    public static int readMaxNum(PublishMessageView publishMessageView) {
        return publishMessageView.maxNum;
    }

    public static PublishMessageContract.IPresenter getPresenter(PublishMessageView publishMessageView) {
        return publishMessageView.presenter;
    }


}
