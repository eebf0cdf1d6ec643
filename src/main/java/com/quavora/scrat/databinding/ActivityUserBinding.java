/*
 * Binds a SimpleAccount and a UserActivity handler to a user screen: it shows the account's mobile
 * number and fills four edit fields with the account's values. Setters record a dirty bit and
 * request a rebind. executeBindings later reads and clears those bits and only touches the views
 * whose inputs changed. Edits flow the other way through four text watchers that write straight
 * into the bound account's fields. The commit button routes through _internalCallbackOnClick to
 * onCommit with that same account, so it sees the edited values.
 */
package com.quavora.scrat.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.quavora.scrat.response.vo.SimpleAccount;
import com.quavora.scrat.ui.activity.UserActivity;

public class ActivityUserBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both are null: there are no included layouts and no views found by id alone, so mapBindings
     * collects only the eight tagged views.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mobile;
    @NonNull
    private final android.widget.Button changeMobileButton;
    @NonNull
    private final android.widget.EditText loginNameEdit;
    @NonNull
    private final android.widget.EditText fullNameEdit;
    @NonNull
    private final android.widget.EditText emailEdit;
    @NonNull
    private final android.widget.EditText noteEdit;
    @NonNull
    private final android.widget.Button commitButton;
    // variables
    @Nullable
    private SimpleAccount mAccount;
    /**
     * Receives onChangeMobileClicked from the change-mobile button and onCommit from the commit
     * button; when null, neither button does anything.
     */
    @Nullable
    private UserActivity mHandlers;
    // listeners
    @Nullable
    private final View.OnClickListener mOnClickCallback;
    /**
     * Created once and reused across rebinds; only the handler it forwards to is swapped by
     * setValue.
     */
    private OnClickListenerImpl mHandlersOnChangeMobileClickedAndroidViewViewOnClickListener;
    /**
     * Copies the login-name text into the current account's loginName. No dirty bit is set, so the
     * edit does not trigger a rebind. When no account is bound, the edit stays only in the view.
     */
    private android.databinding.InverseBindingListener loginNameEditandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of account.loginName
            //         is account.loginName = callbackArg_0
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(loginNameEdit);
            // localize variables for thread safety
            // account
            SimpleAccount account = mAccount;
            // account != null
            boolean accountJavaLangObjectNull1 = false;

            accountJavaLangObjectNull1 = (account) != (null);
            if (accountJavaLangObjectNull1) {

                account.loginName = callbackArg_0;
            }
        }
    };
    /**
     * Same write-back as for the login name, but into account.fullName.
     */
    private android.databinding.InverseBindingListener fullNameEditandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of account.fullName
            //         is account.fullName = callbackArg_0
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(fullNameEdit);
            // localize variables for thread safety
            // account != null
            boolean accountJavaLangObjectNull = false;
            // account
            SimpleAccount account = mAccount;

            accountJavaLangObjectNull = (account) != (null);
            if (accountJavaLangObjectNull) {

                account.fullName = callbackArg_0;
            }
        }
    };
    /**
     * Same write-back, into account.email.
     */
    private android.databinding.InverseBindingListener emailEditandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of account.email
            //         is account.email = callbackArg_0
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(emailEdit);
            // localize variables for thread safety
            // account != null
            boolean accountJavaLangObjectNull = false;
            // account
            SimpleAccount account = mAccount;

            accountJavaLangObjectNull = (account) != (null);
            if (accountJavaLangObjectNull) {

                account.email = callbackArg_0;
            }
        }
    };
    /**
     * Same write-back, into account.note.
     */
    private android.databinding.InverseBindingListener noteEditandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of account.note
            //         is account.note = callbackArg_0
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(noteEdit);
            // localize variables for thread safety
            // account != null
            boolean accountJavaLangObjectNull = false;
            // account
            SimpleAccount account = mAccount;

            accountJavaLangObjectNull = (account) != (null);
            if (accountJavaLangObjectNull) {

                account.note = callbackArg_0;
            }
        }
    };
    // State tracking
    private long mDirtyFlags = -1;

    public ActivityUserBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 0 means no observable fields are tracked, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        // Index order matches the fields below: 0 is the root layout and 1 to 7 are the mobile
        // text, the two buttons, the four edits and the commit button.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mobile = (android.widget.TextView) bindings[1];
        this.mobile.setTag(null);
        this.changeMobileButton = (android.widget.Button) bindings[2];
        this.changeMobileButton.setTag(null);
        this.loginNameEdit = (android.widget.EditText) bindings[3];
        this.loginNameEdit.setTag(null);
        this.fullNameEdit = (android.widget.EditText) bindings[4];
        this.fullNameEdit.setTag(null);
        this.emailEdit = (android.widget.EditText) bindings[5];
        this.emailEdit.setTag(null);
        this.noteEdit = (android.widget.EditText) bindings[6];
        this.noteEdit.setTag(null);
        this.commitButton = (android.widget.Button) bindings[7];
        this.commitButton.setTag(null);
        setRootTag(root);
        // listeners
        mOnClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Replaces the initial -1 with 0x4 so that the first executeBindings pass runs every
        // branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Any pending 0x1 or 0x2 bit can be dropped because 0x4
                // is part of both masks, 0x5 and 0x6, checked in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from a setter or invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 1 and 9 are the ones the setters pass to notifyPropertyChanged. Any other id, or a
        // value of the wrong type that fails the cast, is not set here.
        if (1 == variableId) {
            setAccount((SimpleAccount) variable);
        } else if (9 == variableId) {
            setHandlers((UserActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAccount(@Nullable SimpleAccount account) {
        this.mAccount = account;
        synchronized(this) {
            // Bit 0x1 makes the next pass refresh the five text views from the account without
            // touching listeners.
            mDirtyFlags |= 0x1L;
        }
        // BR id of "account"
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setHandlers(@Nullable UserActivity handlers) {
        this.mHandlers = handlers;
        synchronized(this) {
            // Bit 0x2 makes the next pass rebuild only the change-mobile click listener.
            mDirtyFlags |= 0x2L;
        }
        // BR id of "handlers"
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. A setter called during this pass sets
        // fresh bits and requests another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field currentVal variables
        java.lang.String accountLoginName  = null;
        java.lang.String accountEmail  = null;
        java.lang.String accountNote  = null;
        android.view.View.OnClickListener handlersOnChangeMobileClickedAndroidViewViewOnClickListener = null;
        com.quavora.scrat.ui.activity.UserActivity handlers = mHandlers;
        java.lang.String accountFullName  = null;
        com.quavora.scrat.response.vo.SimpleAccount account = mAccount;
        java.lang.String accountMobile  = null;

        // Example: after only setAccount, the flags are 0x1. Then 0x1 & 0x5 is nonzero, so the
        // text is read and set, while 0x1 & 0x6 and 0x1 & 0x4 are zero, so listeners and watchers
        // are left alone. A null account leaves every string null, which clears the views.
        if ((dirtyFlags & 0x5L) != 0) {

                if (account != null) {
                    // read account.loginName
                    accountLoginName = account.loginName;
                    // read account.email
                    accountEmail = account.email;
                    // read account.note
                    accountNote = account.note;
                    // read account.fullName
                    accountFullName = account.fullName;
                    // read account.mobile
                    accountMobile = account.mobile;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // With no handler the listener stays null, and the button's click listener is
                // cleared below.
                if (handlers != null) {
                    // read (handlers)::onChangeMobileClicked
                    handlersOnChangeMobileClickedAndroidViewViewOnClickListener = (((mHandlersOnChangeMobileClickedAndroidViewViewOnClickListener == null) ? (mHandlersOnChangeMobileClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlersOnChangeMobileClickedAndroidViewViewOnClickListener).setValue(handlers));
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // On the first pass this runs before the watchers are attached below, so the initial
            // fill does not echo back into the account.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mobile, accountMobile);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.loginNameEdit, accountLoginName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fullNameEdit, accountFullName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.emailEdit, accountEmail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.noteEdit, accountNote);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.changeMobileButton.setOnClickListener(handlersOnChangeMobileClickedAndroidViewViewOnClickListener);
        }
        // Only the 0x4 bit from invalidateAll reaches this branch. Watchers and the commit
        // callback are attached once and read mAccount and mHandlers at event time, so later
        // setters need not reattach them.
        if ((dirtyFlags & 0x4L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginNameEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginNameEditandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fullNameEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fullNameEditandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailEditandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.noteEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, noteEditandroidTextAttrChanged);
            this.commitButton.setOnClickListener(mOnClickCallback);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private UserActivity value;
        /**
         * Returns null for a null handler, so the caller ends up with no listener rather than one
         * that forwards to nothing.
         */
        public OnClickListenerImpl setValue(UserActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onChangeMobileClicked(arg0); 
        }
    }
    // callback bound methods
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handlers
        com.quavora.scrat.ui.activity.UserActivity handlers = mHandlers;
        // handlers != null
        boolean handlersJavaLangObjectNull = false;
        // account
        com.quavora.scrat.response.vo.SimpleAccount account = mAccount;

        // sourceId is ignored because the commit button is the only view using this callback. The
        // account is passed as it stands, including null.
        handlersJavaLangObjectNull = (handlers) != (null);
        if (handlersJavaLangObjectNull) {

            handlers.onCommit(account);
        }
    }
    /* flag mapping
        flag 0 (0x1L): account
        flag 1 (0x2L): handlers
        flag 2 (0x4L): null
    flag mapping end*/
}
