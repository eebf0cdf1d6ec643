/*
 * Compound search bar made of an input field, a search button, a cancel view, one button that
 * switches between clearing text and voice search, and spacer views. XML attributes set the
 * initial visibility flags, button text, hint and background, and a text watcher then keeps the
 * buttons in step with what is typed. Clicks and the keyboard search action go to a
 * SearchListener, which also hears content changes, clears and cancels. The flags stored by the
 * public setters are read by the watcher and click handler when each event happens.
 */
package com.quavora.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavora.common.R;

public class SearchBar extends LinearLayout implements View.OnClickListener {
    /**
     * The two icons the shared clear/voice button swaps between.
     */
    private final static int DEL_IMAGE_RESOURCE = R.drawable.del;
    private final static int VOICE_IMAGE_RESOURCE = R.drawable.searchbar_btn_voice;

    private Context mCtx;
    // 输入框
    private EditText mSearchEditText;
    // 搜索按钮
    private TextView mSearchBtn;
    // 取消按钮
    private View mCancelView;
    // 删除 or 语音按钮，会根据内容动态变化
    private ImageView mDelOrVoiceBtn;

    // 搜索按钮文字
    private String mSearchText;
    // 搜索按钮颜色
    private int mBtnColor;
    // 禁用按钮颜色
    private int mDisableBtnColor;

    /**
     * May be null; every callback site checks it before calling.
     */
    private SearchListener mSearchListener;

    // 是否显示语音搜索
    private boolean mIsShowVoiceButton = false;

    // 是否显示取消按钮
    private boolean mIsShowCancelButton = true;

    // 是否显示清除按钮
    private boolean mIsShowClearButton = true;

    // 是否显示搜索按钮
    private boolean mIsShowSearchButton = true;

    // 强制启用搜索
    private boolean mIsForceSearchEnable = false;

    /**
     * Spacers that the setters show when the cancel view or the search button is hidden, and hide
     * when it is shown.
     */
    private View mSearchLeftSpace;
    private View mSearchRightSpace;
    private View mDividerView;

    public SearchBar(Context context) {
        super(context);
        init(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * initView must run first because every setter below touches the inflated views; listeners are
     * attached last, after the attributes have been applied.
     */
    private void init(Context context, AttributeSet attrs) {
        mCtx = context;
        initView();
        // Defaults for the button text plus the enabled and disabled colors that setSearchEnable
        // applies; the searchText attribute can replace the text.
        mSearchText = "搜索";
        // 默认高亮
        mBtnColor = Color.parseColor("#ffffff");
        // 默认灰色
        mDisableBtnColor = Color.parseColor("#cccccc");

        // Without attributes none of the setters run, so every view keeps the visibility the
        // layout gives it.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);

            // 设置是否显示语音图标
            setShowVoiceButton(ta.getBoolean(R.styleable.SearchBar_showVoiceButton, false));

            // 设置是否显示取消按钮
            setShowCancelButton(ta.getBoolean(R.styleable.SearchBar_showCancelButton, true));

            setShowClearButton(ta.getBoolean(R.styleable.SearchBar_showClearButton, true));

            setShowSearchButton(ta.getBoolean(R.styleable.SearchBar_showSearchButton, true));

            setShowDivider(ta.getBoolean(R.styleable.SearchBar_search_bar_showDivider, true));

            setBackgroundColor(ta.getColor(R.styleable.SearchBar_backgroundColor, Color.parseColor("#f2f2f2")));

            String hintText = ta.getString(R.styleable.SearchBar_hint);

            // Only a non-empty hint replaces the layout's hint.
            if (hintText != null && !TextUtils.isEmpty(hintText)) {
                // 设置提示语
                setSearchHintText(hintText);
            }

            String searchText = ta.getString(R.styleable.SearchBar_searchText);

            if (searchText != null && !TextUtils.isEmpty(searchText)) {
                mSearchText = searchText;
                setSearchText(searchText);
            }
            // recycle releases the TypedArray, so no attribute may be read after this.
            ta.recycle();
        }
        initViewListener();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates search_bar with this LinearLayout as parent and attaches it, so the
        // findViewById calls below find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.search_bar, this, true);
        mSearchEditText = findViewById(R.id.search_edit_text);
        mSearchBtn = findViewById(R.id.search_btn);
        mCancelView = findViewById(R.id.cancel_btn);
        mDelOrVoiceBtn = findViewById(R.id.search_del_or_voice);
        mSearchLeftSpace = findViewById(R.id.search_left_margin);
        mSearchRightSpace = findViewById(R.id.search_right_margin);
        mDividerView = findViewById(R.id.divider);
    }

    private void initViewListener() {
        mCancelView.setOnClickListener(this);
        mDelOrVoiceBtn.setOnClickListener(this);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action triggers a search, and blank trimmed text is dropped
                // unless search is forced. Returning true consumes every editor action, including
                // ones that are not search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchListener != null) {
                        String searchText = mSearchEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(searchText) || mIsForceSearchEnable) {
                            mSearchListener.onSearch(searchText);
                        }
                    }
                }
                return true;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The listener gets the trimmed text on every change, before the button state is
                // updated.
                if (mSearchListener != null) {
                    // 输入文字改变事件
                    mSearchListener.onContentChanged(s.toString().trim());
                }

                // Length is tested on untrimmed text, so spaces alone count as content: the clear
                // button appears, but search stays disabled because the trimmed text is empty.
                if (s.toString().length() > 0) {
                    // 显示删除按钮
                    if (mIsShowClearButton) {
                        mDelOrVoiceBtn.setVisibility(View.VISIBLE);
                        mDelOrVoiceBtn.setImageResource(DEL_IMAGE_RESOURCE);
                    } else if (mIsShowVoiceButton) {
                        // With clear disabled but voice enabled, the shared button is hidden while
                        // text exists rather than showing a voice icon.
                        mDelOrVoiceBtn.setVisibility(View.GONE);
                    }

                    // 输入框有内容开启搜索按钮
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        setSearchEnable(true);
                    } else {
                        setSearchEnable(false);
                    }

                    // Typing re-applies the search button's visibility from the flag, the same way
                    // setShowSearchButton does.
                    if (mIsShowSearchButton) {
                        mSearchBtn.setVisibility(View.VISIBLE);
                        mSearchRightSpace.setVisibility(View.GONE);// 隐藏占位
                    } else {
                        mSearchBtn.setVisibility(View.GONE);
                        mSearchRightSpace.setVisibility(View.VISIBLE);// 显示占位
                    }

                } else {
                    // 输入框无内容
                    if (!mIsShowVoiceButton) {
                        // With voice off, the button becomes INVISIBLE and keeps its space;
                        // otherwise it turns back into the voice icon.
                        mDelOrVoiceBtn.setVisibility(View.INVISIBLE);
                    } else {
                        mDelOrVoiceBtn.setImageResource(VOICE_IMAGE_RESOURCE);
                        mDelOrVoiceBtn.setVisibility(View.VISIBLE);
                    }

                    // 显示取消按钮
                    if (mIsShowCancelButton) {
                        mCancelView.setVisibility(VISIBLE);
                    } else {
                        mCancelView.setVisibility(GONE);
                    }

                    // 关闭搜索按钮
                    setSearchEnable(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    public void setSearchListener(SearchListener listener) {
        mSearchListener = listener;
    }

    /**
     * Sets the flag and the shared button's current icon; with voice off, the button stays
     * invisible until text is typed.
     */
    public void setShowVoiceButton(boolean voiceSearchEnable) {
        mIsShowVoiceButton = voiceSearchEnable;
        if (voiceSearchEnable) {
            mDelOrVoiceBtn.setImageResource(VOICE_IMAGE_RESOURCE);
            mDelOrVoiceBtn.setVisibility(View.VISIBLE);
        } else {
            mDelOrVoiceBtn.setImageResource(DEL_IMAGE_RESOURCE);
            mDelOrVoiceBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The cancel view and the left spacer are shown alternately; the text watcher also applies
     * this flag to the cancel view when the field is emptied.
     */
    public void setShowCancelButton(boolean showCancel) {
        mIsShowCancelButton = showCancel;
        if (mIsShowCancelButton) {
            mCancelView.setVisibility(View.VISIBLE);
            mSearchLeftSpace.setVisibility(View.GONE);
        } else {
            mCancelView.setVisibility(View.GONE);
            mSearchLeftSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the flag, which takes effect at the next text change.
     */
    public void setShowClearButton(boolean showClear) {
        mIsShowClearButton = showClear;
    }

    public void setShowSearchButton(boolean showSearch) {
        mIsShowSearchButton = showSearch;
        if (showSearch) {
            mSearchBtn.setVisibility(VISIBLE);
            mSearchRightSpace.setVisibility(GONE);
        } else {
            mSearchBtn.setVisibility(GONE);
            mSearchRightSpace.setVisibility(VISIBLE);
        }
    }

    // 暴露内部控件，外部可通过get方法自行设置样式
    public EditText getSearchEditTextView() {
        return mSearchEditText;
    }

    public TextView getSearchBtn() {
        return mSearchBtn;
    }

    public String getText() {
        return mSearchEditText.getText().toString().trim();
    }

    /**
     * setText fires the text watcher, so the listener and buttons update; moving the selection to
     * the text length puts the cursor after the last character.
     */
    public void setText(String s) {
        // 设置文字
        mSearchEditText.setText(s);
        // 设置光标
        String text = mSearchEditText.getText().toString();
        mSearchEditText.setSelection(text.length());
    }

    public void setShowDivider(boolean show) {
        if (show) {
            mDividerView.setVisibility(VISIBLE);
        } else {
            mDividerView.setVisibility(GONE);
        }
    }

    public void setSearchHintText(String hintText){
        mSearchEditText.setHint(hintText);
    }

    /**
     * Enabling makes the button active at once; disabling clears the flag first, so
     * setSearchEnable(false) then greys the button and removes its click listener even if text is
     * present.
     */
    public void setForceSearchEnable(boolean enable){
        mIsForceSearchEnable = enable;
        setSearchEnable(enable);
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
        mSearchBtn.setText(mSearchText);
    }

    /**
     * The button becomes clickable by registering this view as its listener, so onClick sees
     * search_btn only while search is enabled. While search is forced, a disable request is
     * ignored.
     */
    private void setSearchEnable(boolean enable) {
        // 搜索按钮可点击
        if (enable) {
            mSearchBtn.setTextColor(mBtnColor);
            mSearchBtn.setOnClickListener(this);
        } else {// 搜索按钮不可点击
            if (!mIsForceSearchEnable) {
                mSearchBtn.setTextColor(mDisableBtnColor);
                mSearchBtn.setOnClickListener(null);
            }
        }
    }

    public void setShowSoftInput(boolean isShow) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the field's window token, which is null while the view is not attached, so
        // no hide is attempted then.
        if (isShow) {
            inputMethodManager.showSoftInput(mSearchEditText, 0);
        } else if (mSearchEditText.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_del_or_voice) {
            // The shared button acts as voice only while voice is enabled and the field is empty;
            // otherwise it clears. Clearing fires the text watcher first, so onContentChanged with
            // empty text arrives before onContentCleared.
            if (mIsShowVoiceButton && TextUtils.isEmpty(mSearchEditText.getText())) {
                if (mSearchListener != null) {
                    mSearchListener.onVoiceClicked();
                }
            } else {
                // 清空内容
                mSearchEditText.setText("");
                if (mSearchListener != null) {
                    mSearchListener.onContentCleared();
                }
            }
        } else if (id == R.id.search_btn) {
            if (mSearchListener != null) {
                String searchText = mSearchEditText.getText().toString().trim();
                // Same rule as the keyboard search action: blank trimmed text is ignored unless
                // search is forced.
                if (!TextUtils.isEmpty(searchText) || mIsForceSearchEnable) {
                    mSearchListener.onSearch(searchText);
                }
            }
        } else if (id == R.id.cancel_btn) {
            if (mSearchListener != null) {
                mSearchListener.onCancelClicked();
            }
        }
    }

    /**
     * Callers must implement content change, search and cancel; voice click and content cleared
     * have empty defaults.
     */
    public static abstract class SearchListener {
        /**
         * 语音搜索点击事件
         */
        public void onVoiceClicked() {
        }

        /**
         * 输入内容改变
         */
        public abstract void onContentChanged(CharSequence chars);

        /**
         * 当删除按钮被点击时调用，可以用来执行一些特定的动作。
         */
        public void onContentCleared() {
        }

        /**
         * 当搜索按钮被点击时调用，用户需要重写这个接口，并处理一些搜索后的动作。
         */
        public abstract void onSearch(String keyword);

        /**
         * 取消按钮
         */
        public abstract void onCancelClicked();
    }
}
