/*
 * Keeps an add-product form and an AddProductVM in step in both directions. Setting the model
 * through setRequest or setVariable, or a field change the model reports, sets bits in mDirtyFlags
 * and requests a rebind. executeBindings then reads only the model values whose bits are set and
 * pushes them into the text views. In the other direction, each InverseBindingListener reads one
 * view's current text and writes it into the matching model field or setter, and does nothing
 * while no model is set. The listeners are attached only on a full invalidation, which the
 * constructor triggers through invalidateAll.
 */
package com.quavora.scrat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavora.scrat.R;
import com.quavora.scrat.mvvm.vm.AddProductVM;
import com.quavora.scrat.ui.view.AddPhotoView;
import com.quavora.scrat.ui.view.FlexRadioGroup;
import com.quavora.scrat.ui.view.InputTextView;

public class ActivityAddProductBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.category_container, 9);
        sViewsWithIds.put(R.id.create_product_main_pic, 10);
        sViewsWithIds.put(R.id.submit, 11);
    }

    @NonNull
    public final InputTextView category;
    @NonNull
    public final FlexRadioGroup categoryContainer;
    @NonNull
    public final AddPhotoView createProductMainPic;
    /**
     * Model being edited; null until setRequest is called, which is why every listener and
     * executeBindings check it before touching it.
     */
    @Nullable
    private AddProductVM mRequest;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final InputTextView mboundView1;
    @NonNull
    private final InputTextView mboundView2;
    @NonNull
    private final InputTextView mboundView3;
    @NonNull
    private final InputTextView mboundView4;
    @NonNull
    private final InputTextView mboundView5;
    @NonNull
    private final EditText mboundView7;
    @NonNull
    private final EditText mboundView8;
    @NonNull
    public final Button submit;
    /**
     * Copies the category view's text into the model through setCateName; text typed while
     * mRequest is null is not stored anywhere and only reaches a model if that view's text is set
     * again later.
     */
    private InverseBindingListener categoryTextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            CharSequence categoryGetText = category.getText();
            AddProductVM request = mRequest;

            boolean requestJavaLangObjectNull = false;




            requestJavaLangObjectNull = (request) != (null);
            if (requestJavaLangObjectNull) {




                request.setCateName(((String) (categoryGetText)));
            }
        }
    };
    /**
     * Same pattern as the category listener, but this one and the next three assign the public
     * fields name, brandName, articleNumber and modelNumber directly instead of going through a
     * setter.
     */
    private InverseBindingListener mboundView1TextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            CharSequence mboundView1GetText = mboundView1.getText();
            AddProductVM request = mRequest;

            boolean requestJavaLangObjectNull = false;




            requestJavaLangObjectNull = (request) != (null);
            if (requestJavaLangObjectNull) {




                request.name = ((String) (mboundView1GetText));
            }
        }
    };
    private InverseBindingListener mboundView2TextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            CharSequence mboundView2GetText = mboundView2.getText();
            AddProductVM request = mRequest;

            boolean requestJavaLangObjectNull = false;




            requestJavaLangObjectNull = (request) != (null);
            if (requestJavaLangObjectNull) {




                request.brandName = ((String) (mboundView2GetText));
            }
        }
    };
    private InverseBindingListener mboundView3TextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            CharSequence mboundView3GetText = mboundView3.getText();
            AddProductVM request = mRequest;

            boolean requestJavaLangObjectNull = false;




            requestJavaLangObjectNull = (request) != (null);
            if (requestJavaLangObjectNull) {




                request.articleNumber = ((String) (mboundView3GetText));
            }
        }
    };
    private InverseBindingListener mboundView4TextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            CharSequence mboundView4GetText = mboundView4.getText();
            AddProductVM request = mRequest;

            boolean requestJavaLangObjectNull = false;




            requestJavaLangObjectNull = (request) != (null);
            if (requestJavaLangObjectNull) {




                request.modelNumber = ((String) (mboundView4GetText));
            }
        }
    };
    /**
     * Writes the fifth input back through setMonth rather than a field, matching the getMonth read
     * in executeBindings.
     */
    private InverseBindingListener mboundView5TextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            CharSequence mboundView5GetText = mboundView5.getText();
            AddProductVM request = mRequest;

            boolean requestJavaLangObjectNull = false;




            requestJavaLangObjectNull = (request) != (null);
            if (requestJavaLangObjectNull) {




                request.setMonth(((String) (mboundView5GetText)));
            }
        }
    };
    /**
     * Plain EditText views are read with TextViewBindingAdapter.getTextString, which already
     * yields a String, so no cast is needed before storing installCaution.
     */
    private InverseBindingListener mboundView7TextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String mboundView7GetText = TextViewBindingAdapter.getTextString(mboundView7);
            AddProductVM request = mRequest;

            boolean requestJavaLangObjectNull = false;




            requestJavaLangObjectNull = (request) != (null);
            if (requestJavaLangObjectNull) {




                request.installCaution = mboundView7GetText;
            }
        }
    };
    private InverseBindingListener mboundView8TextWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String mboundView8GetText = TextViewBindingAdapter.getTextString(mboundView8);
            AddProductVM request = mRequest;

            boolean requestJavaLangObjectNull = false;




            requestJavaLangObjectNull = (request) != (null);
            if (requestJavaLangObjectNull) {




                request.note = mboundView8GetText;
            }
        }
    };
    /**
     * Bit 0x1 means the model object was replaced or reported a whole-object change, 0x2 that it
     * reported field id 10, 0x4 field id 6, and 0x8 a full invalidation. Starting at -1L marks
     * everything dirty until invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public ActivityAddProductBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observed-object slot, which setRequest fills with
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // Twelve slots: indexes 0 to 8 are the tagged views (index 0 is the root layout), and 9 to
        // 11 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.category = ((InputTextView) (bindings[6]));
        // Tags used to locate bound views are cleared once the views are captured; the id-only
        // views at 9 to 11 keep theirs.
        this.category.setTag(null);
        this.categoryContainer = ((FlexRadioGroup) (bindings[9]));
        this.createProductMainPic = ((AddPhotoView) (bindings[10]));
        this.mboundView0 = ((LinearLayout) (bindings[0]));
        this.mboundView0.setTag(null);
        this.mboundView1 = ((InputTextView) (bindings[1]));
        this.mboundView1.setTag(null);
        this.mboundView2 = ((InputTextView) (bindings[2]));
        this.mboundView2.setTag(null);
        this.mboundView3 = ((InputTextView) (bindings[3]));
        this.mboundView3.setTag(null);
        this.mboundView4 = ((InputTextView) (bindings[4]));
        this.mboundView4.setTag(null);
        this.mboundView5 = ((InputTextView) (bindings[5]));
        this.mboundView5.setTag(null);
        this.mboundView7 = ((EditText) (bindings[7]));
        this.mboundView7.setTag(null);
        this.mboundView8 = ((EditText) (bindings[8]));
        this.mboundView8.setTag(null);
        this.submit = ((Button) (bindings[11]));
        setRootTag(root);
        // Guarantees that the first executeBindings pass fills every view and attaches the text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing any pending bits with 0x8; since every mask
            // tested in executeBindings includes 0x8, that one bit refreshes all views and
            // reinstalls the watchers.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 13 is accepted; any other id leaves the binding unchanged and returns
        // false.
        if (13 == variableId) {
            setRequest(((AddProductVM) (variable)));
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setRequest(@Nullable AddProductVM Request) {
        // Stops observing the previous model and starts observing the new one in slot 0, so its
        // change notifications arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Request);
        this.mRequest = Request;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that variable 13 now holds a different object, before
        // the rebind is scheduled.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Nullable
    public AddProductVM getRequest() {
        return mRequest;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeRequest(((AddProductVM) (object)), fieldId);
        }
        return false;
    }

    /**
     * Turns a model notification into a dirty bit. Example: fieldId 10 sets 0x2; in
     * executeBindings 0x9 & 0x2 is 0 and 0xd & 0x2 is 0, but 0xb & 0x2 is not, so only the month
     * view is re-read and updated. fieldId 0 sets 0x1 and refreshes every text view; unknown ids
     * return false and cause no rebind.
     */
    private boolean onChangeRequest(AddProductVM Request, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 10) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 6) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshots and clears the bits under the lock, so a change arriving while views are
            // being updated sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        AddProductVM request = mRequest;
        java.lang.String requestNote = null;
        java.lang.String requestArticleNumber = null;
        java.lang.String requestMonth = null;
        java.lang.String requestBrandName = null;
        java.lang.String requestCateName = null;
        java.lang.String requestInstallCaution = null;
        java.lang.String requestModelNumber = null;
        java.lang.String requestName = null;

        // 0xf covers all four bits; when none is set nothing is read from the model.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0x9 is model replaced or full invalidation; the six plain fields have no bit of
            // their own, so they refresh only in those cases.
            if (((dirtyFlags & 0x9L) != 0)) {

                if (request != null) {

                    requestNote = request.note;
                    requestArticleNumber = request.articleNumber;
                    requestBrandName = request.brandName;
                    requestInstallCaution = request.installCaution;
                    requestModelNumber = request.modelNumber;
                    requestName = request.name;
                }
            }


            // 0xb adds bit 0x2, so the month is also re-read after the model reports field 10.
            if (((dirtyFlags & 0xbL) != 0)) {


                if (request != null) {


                    requestMonth = request.getMonth();
                }
            }


            // 0xd adds bit 0x4, so the category name is also re-read after the model reports field
            // 6.
            if (((dirtyFlags & 0xdL) != 0)) {


                if (request != null) {


                    requestCateName = request.getCateName();
                }
            }
        }
        // With a null model requestCateName stays null, so the category view is given null text.
        if ((dirtyFlags & 0xdL) != 0) {

            this.category.setText(requestCateName);
        }
        // Runs only on a full invalidation, so the watchers are attached once per invalidateAll
        // and not on every model change.
        if ((dirtyFlags & 0x8L) != 0) {

            InputTextView.setTextWatcher(this.category, categoryTextWatcher);
            InputTextView.setTextWatcher(this.mboundView1, mboundView1TextWatcher);
            InputTextView.setTextWatcher(this.mboundView2, mboundView2TextWatcher);
            InputTextView.setTextWatcher(this.mboundView3, mboundView3TextWatcher);
            InputTextView.setTextWatcher(this.mboundView4, mboundView4TextWatcher);
            InputTextView.setTextWatcher(this.mboundView5, mboundView5TextWatcher);
            // Only the inverse listener is supplied. The before-, on- and after-change callbacks
            // are passed as null.
            TextViewBindingAdapter.setTextWatcher(this.mboundView7, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, mboundView7TextWatcher);
            TextViewBindingAdapter.setTextWatcher(this.mboundView8, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, mboundView8TextWatcher);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.mboundView1.setText(requestName);
            this.mboundView2.setText(requestBrandName);
            this.mboundView3.setText(requestArticleNumber);
            this.mboundView4.setText(requestModelNumber);
            TextViewBindingAdapter.setText(this.mboundView7, requestInstallCaution);
            TextViewBindingAdapter.setText(this.mboundView8, requestNote);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            this.mboundView5.setText(requestMonth);
        }
    }
}
