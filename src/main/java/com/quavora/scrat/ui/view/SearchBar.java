/*
 * Builds a search bar from the search_bar layout: an edit box, one image button that acts as
 * either clear or voice, a search text button and a cancel view. A TextWatcher on the edit box
 * decides on each edit which buttons show and whether search is enabled, while the setters fix the
 * starting visibility. A search reaches SearchListener.onSearch from the keyboard's search action
 * or from the search button. It needs non-empty trimmed text unless forced search is on.
 */
package com.quavora.scrat.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

import com.quavora.scrat.R;

public class SearchBar extends LinearLayout implements View.OnClickListener {
    //是否显示语音搜索按钮
    private boolean mIsShowVoiceButton = false;

    //是否显示取消按钮
    private boolean mIsShowCancelButton = true;

    //是否显示清除按钮
    private boolean mIsShowClearButton = true;
    //显示搜索文本'搜索'按钮
    private boolean mIsShowSearchButton = true;

    //设置强制搜索按钮可用，抛开默认判空搜索按钮显隐规则
    private boolean mIsForceSearchEnable = false;
    private Context mCtx;

    /**
     * One view serves as the clear button or the voice button; its icon and its onClick branch
     * depend on mIsShowVoiceButton and on whether the text is empty.
     */
    private ImageView mDelOrVoiceBtn;
    private EditText mSearchEditText;
    private TextView mSearchBtn;
    private View mCancelView;

    private View mSearchLeftSpace;
    private View mSearchRightSpace;

    /**
     * The default label is applied to the button only when setSearchText is called.
     */
    private String mSearchText;
    /**
     * These are the enabled and disabled label colours of the search button, chosen in
     * setSearchEnable.
     */
    private int mBtnColor;
    private int mDisableBtnColor;

    private SearchListener mSearchListener;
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

    @TargetApi(21)
    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * initView must run first, because each attribute setter below works on the inflated child
     * views.
     */
    private void init(Context context, AttributeSet attrs) {
        mCtx = context;
        initView();
        mSearchText = "搜索";
        mBtnColor = Color.parseColor("#ffffff");
        mDisableBtnColor = Color.parseColor("#cccccc");

        // Without attributes no setter runs, so the layout's own starting visibility stays in
        // place.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
            setShowVoiceButton(ta.getBoolean(R.styleable.SearchBar_showVoiceButton, false));
            setShowCancelButton(ta.getBoolean(R.styleable.SearchBar_showCancelButton, true));
            setShowClearButton(ta.getBoolean(R.styleable.SearchBar_showClearButton, true));
            setShowSearchButton(ta.getBoolean(R.styleable.SearchBar_showSearchButton, true));
            setShowDivider(ta.getBoolean(R.styleable.SearchBar_search_bar_showDivider, true));

            setBackgroundColor(ta.getColor(R.styleable.SearchBar_backgroundColor, Color.parseColor("#f2f2f2")));

            String hint = ta.getString(R.styleable.SearchBar_hint);
            if (hint != null && !TextUtils.isEmpty(hint)) {
                setSearchHintText(hint);
            }

            String searchText = ta.getString(R.styleable.SearchBar_searchText);
            if (searchText != null && !TextUtils.isEmpty(searchText)) {
                mSearchText = searchText;
                setSearchText(searchText);
            }
            ta.recycle();
        }
        // The search button gets no click listener here; it becomes clickable only through
        // setSearchEnable(true).
        initViewListener();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.search_bar, this, true);
        mSearchEditText = (EditText) findViewById(R.id.search_edit_text);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        mCancelView = findViewById(R.id.cancel_btn);
        mDelOrVoiceBtn = (ImageView) findViewById(R.id.search_del_or_voice);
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
                // The keyboard search follows the same rule as the search button: the trimmed text
                // must be non-empty, or forced search must be on.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    if (null != mSearchListener) {
                        String key = mSearchEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(key) || mIsForceSearchEnable) {
                            mSearchListener.onSearch(key);
                        }
                    }
                }
                // Returning true marks every editor action as handled, so the default handling is
                // skipped for all of them.
                return true;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != mSearchListener) {
                    // The listener gets the trimmed text, so text made only of spaces is reported
                    // as an empty string.
                    mSearchListener.onContentChanged(s.toString().trim());
                }
                // Length is tested untrimmed. For "  " the clear button still shows, but the
                // trimmed check below keeps search disabled.
                if (s.toString().length() > 0) {
                    if (mIsShowClearButton) {
                        mDelOrVoiceBtn.setVisibility(VISIBLE);
                        mDelOrVoiceBtn.setImageResource(R.mipmap.del);
                    } else if (mIsShowVoiceButton) {
                        mDelOrVoiceBtn.setVisibility(GONE);
                    }
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        setSearchEnable(true);
                    } else {
                        setSearchEnable(false);
                    }

                    if (mIsShowSearchButton) {
                        mSearchBtn.setVisibility(VISIBLE);
                        mSearchRightSpace.setVisibility(GONE);
                    } else {
                        mSearchBtn.setVisibility(GONE);
                        mSearchRightSpace.setVisibility(VISIBLE);
                    }
                } else {
                    // Empty text brings back the voice button if voice is on; otherwise the shared
                    // button is hidden but keeps its space.
                    if (!mIsShowVoiceButton) {
                        mDelOrVoiceBtn.setVisibility(INVISIBLE);
                    } else {
                        // Typing may have hidden the voice button, so it is shown again.
                        mDelOrVoiceBtn.setVisibility(VISIBLE);
                        mDelOrVoiceBtn.setImageResource(R.mipmap.searchbar_btn_voice);
                    }
                    // The cancel view is reset only when the text becomes empty, and
                    // mSearchLeftSpace is not adjusted here.
                    if (mIsShowCancelButton) {
                        mCancelView.setVisibility(VISIBLE);
                    } else {
                        mCancelView.setVisibility(GONE);
                    }
                    setSearchEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        this.mSearchListener = listener;
    }

    public void setShowVoiceButton(boolean voiceSearchEnable) {
        this.mIsShowVoiceButton = voiceSearchEnable;
        // With voice off the icon switches to del, so the button is ready to act as clear once
        // text appears.
        if (voiceSearchEnable) {
            mDelOrVoiceBtn.setImageResource(R.mipmap.searchbar_btn_voice);
            mDelOrVoiceBtn.setVisibility(VISIBLE);
        } else {
            mDelOrVoiceBtn.setImageResource(R.mipmap.del);
            mDelOrVoiceBtn.setVisibility(INVISIBLE);
        }
    }

    public void setShowCancelButton(boolean showCancel) {
        this.mIsShowCancelButton = showCancel;
        // The cancel view and the left spacer are shown in turn, so one of them fills that slot.
        if (mIsShowCancelButton) {
            mCancelView.setVisibility(VISIBLE);
            mSearchLeftSpace.setVisibility(GONE);
        } else {
            mCancelView.setVisibility(GONE);
            mSearchLeftSpace.setVisibility(VISIBLE);
        }
    }

    public void setShowClearButton(boolean showClear) {
        this.mIsShowClearButton = showClear;
    }

    public void setShowSearchButton(boolean showSearch) {
        this.mIsShowSearchButton = showSearch;
        // The search button and the right spacer swap in the same way as cancel and the left
        // spacer.
        if (showSearch) {
            mSearchBtn.setVisibility(VISIBLE);
            mSearchRightSpace.setVisibility(GONE);
        } else {
            mSearchBtn.setVisibility(GONE);
            mSearchRightSpace.setVisibility(VISIBLE);
        }
    }

    public EditText getSearchEditTextView() {
        return mSearchEditText;
    }

    public TextView getSearchBtn() {
        return mSearchBtn;
    }

    public String getText() {
        return mSearchEditText.getText().toString().trim();
    }

    public void setText(String s) {
        // setText fires the TextWatcher, so button visibility and search state follow the new
        // text; the cursor then moves to the end.
        mSearchEditText.setText(s);
        String allInputed = mSearchEditText.getText().toString();
        mSearchEditText.setSelection(allInputed.length());
    }

    public void setShowDivider(boolean show) {
        if(show) {
            mDividerView.setVisibility(VISIBLE);
        }else{
            mDividerView.setVisibility(GONE);
        }
    }

    public void setSearchHintText(String hint) {
        mSearchEditText.setHint(hint);
    }

    public void setForceSearchEnable(boolean enable) {
        // Turning force off also calls setSearchEnable(false), which greys the button and drops
        // its click listener even when text is present, until the next edit checks again.
        mIsForceSearchEnable = enable;
        setSearchEnable(enable);
    }

    /**
     * 设置搜索文本
     */
    public void setSearchText(String searchText) {
        mSearchText = searchText;
        mSearchBtn.setText(mSearchText);
    }

    /**
     * Enabling sets the normal colour and attaches onClick; disabling is ignored while forced
     * search is on.
     */
    private void setSearchEnable(boolean enable) {
        if (enable) {
            mSearchBtn.setTextColor(mBtnColor);
            mSearchBtn.setOnClickListener(this);
        } else {
            if (!mIsForceSearchEnable) {
                mSearchBtn.setTextColor(mDisableBtnColor);
                mSearchBtn.setOnClickListener(null);
            }
        }
    }

    public void setShowSoftInput(boolean isShow) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            inputMethodManager.showSoftInput(mSearchEditText, 0);
        } else {
            // Hiding needs a window token, so it is skipped when the edit box is not attached.
            if (mSearchEditText.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Subclasses must implement onSearch, onContentChanged and onCancelClicked; the voice and
     * cleared hooks do nothing by default.
     */
    public abstract static class SearchListener {

        public abstract void onSearch(String key);

        public abstract void onContentChanged(CharSequence content);

        public void onVoiceClicked() {
        }

        public void onContentCleared() {
        }

        public abstract void onCancelClicked();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_del_or_voice:
                // Voice is reported only when voice is on and the box is empty; otherwise the tap
                // clears the text, which fires the TextWatcher's empty branch, and then calls
                // onContentCleared. Example: with voice on and text "ab", the tap clears the text.
                if (mIsShowVoiceButton && TextUtils.isEmpty(mSearchEditText.getText())) {
                    if (mSearchListener != null) {
                        mSearchListener.onVoiceClicked();
                    }
                } else {
                    mSearchEditText.setText("");
                    if (mSearchListener != null) {
                        mSearchListener.onContentCleared();
                    }
                }
                break;
            // This case is reached only after setSearchEnable(true) has attached the listener.
            case R.id.search_btn:
                if (mSearchListener != null) {
                    String key = mSearchEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(key) || mIsForceSearchEnable) {
                        mSearchListener.onSearch(key);
                    }
                }
                break;
            case R.id.cancel_btn:
                if (null != mSearchListener) {
                    mSearchListener.onCancelClicked();
                }
                break;
        }
    }
}
