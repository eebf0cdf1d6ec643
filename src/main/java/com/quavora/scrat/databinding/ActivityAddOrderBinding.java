/*
 * Keeps the add-order screen's input views and an AddOrderViewModel in step in both directions.
 * Values move from model to views in executeBindings, which reads only the model properties whose
 * dirty bits are set and writes them into the matching views. Text edits move back through one
 * InverseBindingListener per editable view, each copying the view's current text into the model.
 * Everything revolves around mDirtyFlags, guarded by this object's lock: setRequest, model change
 * callbacks and invalidateAll set bits, and executeBindings takes and clears them in one step.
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

import com.quavora.common.widget.TitleBar;
import com.quavora.scrat.R;
import com.quavora.scrat.response.AddOrderViewModel;
import com.quavora.scrat.ui.view.InputTextView;

/**
 * Holds the view references, the bound model and the dirty state for one inflated layout.
 */
public class ActivityAddOrderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expressions; the numbers are their slots in the array
     * mapBindings fills, after the bound views in slots 0 to 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.add_product, 12);
        sViewsWithIds.put(R.id.product_container, 13);
        sViewsWithIds.put(R.id.submit, 14);
    }
    // views
    @NonNull
    public final Button addProduct;
    @NonNull
    public final InputTextView addressItv;
    @NonNull
    public final InputTextView localtionItv;
    /**
     * Slot 0, the layout's root; it is private because nothing outside binds to it directly.
     */
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TitleBar mboundView1;
    @NonNull
    private final InputTextView mboundView10;
    @NonNull
    private final EditText mboundView11;
    @NonNull
    private final InputTextView mboundView2;
    @NonNull
    private final InputTextView mboundView3;
    @NonNull
    private final InputTextView mboundView7;
    @NonNull
    private final InputTextView mboundView8;
    @NonNull
    private final InputTextView mboundView9;
    @NonNull
    public final LinearLayout productContainer;
    @NonNull
    public final Button submit;
    @NonNull
    public final InputTextView timeItv;
    // variables
    @Nullable
    private AddOrderViewModel mRequest;
    // listeners
    private InverseBindingListener addressItvandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when addressItv's text changes; the text is copied into the model only if one is
        // set, so edits made while mRequest is null are dropped.
        @Override
        public void onChange() {
            // Inverse of activity.request.address
            //         is activity.request.setAddress((String) callbackArg_0)
            CharSequence callbackArg_0 = addressItv.getText();
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.setAddress((String) callbackArg_0)
            if ((request) != (null)) {
                // address goes through a setter, like addressStr and dataTime, the three model
                // properties that have their own change bits.
                request.setAddress(((String)(callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern as above for localtionItv, feeding the model's addressStr.
     */
    private InverseBindingListener localtionItvandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activity.request.addressStr
            //         is activity.request.setAddressStr((String) callbackArg_0)
            CharSequence callbackArg_0 = localtionItv.getText();
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.setAddressStr((String) callbackArg_0)
            if ((request) != (null)) {
                request.setAddressStr(((String)(callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for the customer channel account view.
     */
    private InverseBindingListener mboundView10androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activity.request.customerChannelAccount
            //         is activity.request.customerChannelAccount = ((String) callbackArg_0)
            CharSequence callbackArg_0 = mboundView10.getText();
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.customerChannelAccount = ((String) callbackArg_0)
            if ((request) != (null)) {
                // Fields with no change bit of their own are assigned directly rather than through
                // a setter.
                request.customerChannelAccount = ((String)(callbackArg_0));
            }
        }
    };
    /**
     * The note view is a plain EditText, so its text is read with
     * TextViewBindingAdapter.getTextString, which already yields a String and needs no cast.
     */
    private InverseBindingListener mboundView11androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activity.request.note
            //         is activity.request.note = callbackArg_0
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView11);
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.note = callbackArg_0
            if ((request) != (null)) {
                request.note = callbackArg_0;
            }
        }
    };
    /**
     * Same pattern for the customer name view.
     */
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activity.request.customerName
            //         is activity.request.customerName = ((String) callbackArg_0)
            CharSequence callbackArg_0 = mboundView2.getText();
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.customerName = ((String) callbackArg_0)
            if ((request) != (null)) {
                request.customerName = ((String)(callbackArg_0));
            }
        }
    };
    /**
     * Same pattern for the customer phone number view.
     */
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activity.request.customerPhoneNumber
            //         is activity.request.customerPhoneNumber = ((String) callbackArg_0)
            CharSequence callbackArg_0 = mboundView3.getText();
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.customerPhoneNumber = ((String) callbackArg_0)
            if ((request) != (null)) {
                request.customerPhoneNumber = ((String)(callbackArg_0));
            }
        }
    };
    /**
     * Same pattern for the house number view.
     */
    private InverseBindingListener mboundView7androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activity.request.houseNumber
            //         is activity.request.houseNumber = ((String) callbackArg_0)
            CharSequence callbackArg_0 = mboundView7.getText();
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.houseNumber = ((String) callbackArg_0)
            if ((request) != (null)) {
                request.houseNumber = ((String)(callbackArg_0));
            }
        }
    };
    /**
     * Same pattern for the channel view.
     */
    private InverseBindingListener mboundView8androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activity.request.channel
            //         is activity.request.channel = ((String) callbackArg_0)
            CharSequence callbackArg_0 = mboundView8.getText();
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.channel = ((String) callbackArg_0)
            if ((request) != (null)) {
                request.channel = ((String)(callbackArg_0));
            }
        }
    };
    /**
     * Same pattern for the channel order number view.
     */
    private InverseBindingListener mboundView9androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activity.request.channelOrderNumber
            //         is activity.request.channelOrderNumber = ((String) callbackArg_0)
            CharSequence callbackArg_0 = mboundView9.getText();
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.channelOrderNumber = ((String) callbackArg_0)
            if ((request) != (null)) {
                request.channelOrderNumber = ((String)(callbackArg_0));
            }
        }
    };
    /**
     * Same pattern for timeItv, writing dataTime through its setter.
     */
    private InverseBindingListener timeItvandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activity.request.dataTime
            //         is activity.request.setDataTime((String) callbackArg_0)
            CharSequence callbackArg_0 = timeItv.getText();
            // activity.request
            AddOrderViewModel request = mRequest;
            // activity.request != null
            // activity.request.setDataTime((String) callbackArg_0)
            if ((request) != (null)) {
                request.setDataTime(((String)(callbackArg_0)));
            }
        }
    };

    /**
     * Starts with every bit set, but the constructor's invalidateAll call replaces it with 0x10
     * before any binding pass runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityAddOrderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observable slot, index 0, which setRequest uses for the
        // model.
        super(bindingComponent, root, 1);
        // Walks the view tree once and fills 15 slots: 0 to 11 for views found through binding
        // expressions, 12 to 14 from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.addProduct = ((Button) bindings[12]);
        this.addressItv = ((InputTextView) bindings[6]);
        // Each bound view's tag is cleared once the view is in its slot.
        this.addressItv.setTag(null);
        this.localtionItv = ((InputTextView) bindings[5]);
        this.localtionItv.setTag(null);
        this.mboundView0 = ((LinearLayout) bindings[0]);
        this.mboundView0.setTag(null);
        this.mboundView1 = ((TitleBar) bindings[1]);
        this.mboundView1.setTag(null);
        this.mboundView10 = ((InputTextView) bindings[10]);
        this.mboundView10.setTag(null);
        this.mboundView11 = ((EditText) bindings[11]);
        this.mboundView11.setTag(null);
        this.mboundView2 = ((InputTextView) bindings[2]);
        this.mboundView2.setTag(null);
        this.mboundView3 = ((InputTextView) bindings[3]);
        this.mboundView3.setTag(null);
        this.mboundView7 = ((InputTextView) bindings[7]);
        this.mboundView7.setTag(null);
        this.mboundView8 = ((InputTextView) bindings[8]);
        this.mboundView8.setTag(null);
        this.mboundView9 = ((InputTextView) bindings[9]);
        this.mboundView9.setTag(null);
        this.productContainer = ((LinearLayout) bindings[13]);
        this.submit = ((Button) bindings[14]);
        this.timeItv = ((InputTextView) bindings[4]);
        this.timeItv.setTag(null);
        // Links the root view to this binding object.
        setRootTag(root);
        // Schedules the first pass, which fills every view and attaches the text watchers.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: any bits set earlier are discarded, and only the
                // initial-binding bit is left, which still causes every group in executeBindings
                // to run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial 0x10, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 is the id under which setRequest announces the request variable; every other id
        // returns false so the caller knows it was not taken.
        if (13 == variableId) {
            setRequest((AddOrderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRequest(@Nullable AddOrderViewModel Request) {
        // Moves the slot-0 change subscription to the new model; a null model leaves nothing to
        // listen to.
        updateRegistration(0, Request);
        this.mRequest = Request;
        synchronized(this) {
            // Bit 0x1 marks the whole model as changed, so the next pass rereads every property.
            mDirtyFlags |= 0x1L;
        }
        // Tells anything observing this binding that variable 13 changed, before the rebind is
        // queued.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public AddOrderViewModel getRequest() {
        return mRequest;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot, so every other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeRequest((AddOrderViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRequest(AddOrderViewModel Request, int fieldId) {
        // Maps model property ids to dirty bits: 0 means the whole object, 7 gives 0x2 for
        // dataTime, 3 gives 0x4 for addressStr, 2 gives 0x8 for address; returning true asks for a
        // rebind, while any other id returns false and causes nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change arriving during this pass
        // sets fresh bits and gets a pass of its own instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String requestHouseNumber = null;
        java.lang.String requestAddress = null;
        java.lang.String requestCustomerChannelAccount = null;
        java.lang.String requestDataTime = null;
        java.lang.String requestChannelOrderNumber = null;
        java.lang.String requestAddressStr = null;
        java.lang.String requestTitle = null;
        java.lang.String requestNote = null;
        java.lang.String requestCustomerName = null;
        java.lang.String requestChannel = null;
        java.lang.String requestCustomerPhoneNumber = null;
        // Read once into a local so that every view in this pass uses the same model even if
        // setRequest runs meanwhile.
        AddOrderViewModel request = mRequest;

        // 0x1f covers all five bits; if none is set, nothing is read and nothing below writes
        // anything.
        if ((dirtyFlags & 0x1fL) != 0) {


                // 0x11 is the whole-model bit or the initial bit; the fields in this group have no
                // change bits of their own, so a property change alone never rereads them.
                if ((dirtyFlags & 0x11L) != 0) {

                        // With a null model the locals stay null, and the views below are still
                        // written, so they are cleared to null text.
                        if (request != null) {
                            // read activity.request.houseNumber
                            requestHouseNumber = request.houseNumber;
                            // read activity.request.customerChannelAccount
                            requestCustomerChannelAccount = request.customerChannelAccount;
                            // read activity.request.title
                            requestTitle = request.getTitle();
                            // read activity.request.note
                            requestNote = request.note;
                            // read activity.request.customerName
                            requestCustomerName = request.customerName;
                            // read activity.request.channel
                            requestChannel = request.channel;
                            // read activity.request.customerPhoneNumber
                            requestCustomerPhoneNumber = request.customerPhoneNumber;
                            // read activity.request.channelOrderNumber
                            requestChannelOrderNumber = request.channelOrderNumber;
                        }
                }
                // 0x15 adds the addressStr bit to the whole-model and initial bits; for example,
                // an addressStr change leaves dirtyFlags at 0x4, 0x4 & 0x11 is zero and 0x4 & 0x15
                // is 0x4, so only this read and the localtionItv write run.
                if ((dirtyFlags & 0x15L) != 0) {


                        if (request != null) {
                            // read activity.request.addressStr
                            requestAddressStr = request.getAddressStr();
                        }
                }
                // 0x19 adds the address bit (0x8) to the whole-model and initial bits.
                if ((dirtyFlags & 0x19L) != 0) {

                        if (request != null) {
                            // read activity.request.address
                            requestAddress = request.getAddress();
                        }
                }
                // 0x13 adds the dataTime bit (0x2) to the whole-model and initial bits.
                if ((dirtyFlags & 0x13L) != 0) {

                        if (request != null) {
                            // read activity.request.dataTime
                            requestDataTime = request.getDataTime();
                        }
                }
        }
        // Uses the same mask as the read, so a view is written only when its value was just read.
        if ((dirtyFlags & 0x19L) != 0) {

            this.addressItv.setText(requestAddress);
        }
        // Watchers are attached only when the initial bit is set, that is after invalidateAll, so
        // ordinary model changes don't add them again.
        if ((dirtyFlags & 0x10L) != 0) {

            InputTextView.setTextWatcher(this.addressItv, addressItvandroidTextAttrChanged);
            InputTextView.setTextWatcher(this.localtionItv, localtionItvandroidTextAttrChanged);
            InputTextView.setTextWatcher(this.mboundView10, mboundView10androidTextAttrChanged);
            // The EditText takes the library's four-callback form; only the last, the inverse
            // listener, is set here.
            TextViewBindingAdapter.setTextWatcher(this.mboundView11, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView11androidTextAttrChanged);
            InputTextView.setTextWatcher(this.mboundView2, mboundView2androidTextAttrChanged);
            InputTextView.setTextWatcher(this.mboundView3, mboundView3androidTextAttrChanged);
            InputTextView.setTextWatcher(this.mboundView7, mboundView7androidTextAttrChanged);
            InputTextView.setTextWatcher(this.mboundView8, mboundView8androidTextAttrChanged);
            InputTextView.setTextWatcher(this.mboundView9, mboundView9androidTextAttrChanged);
            InputTextView.setTextWatcher(this.timeItv, timeItvandroidTextAttrChanged);
        }
        // Same mask as the addressStr read above.
        if ((dirtyFlags & 0x15L) != 0) {

            this.localtionItv.setText(requestAddressStr);
        }
        // The title is shown here too, so it follows the model only when the whole model changes,
        // not through a property callback.
        if ((dirtyFlags & 0x11L) != 0) {

            this.mboundView1.setTitle(requestTitle);
            this.mboundView10.setText(requestCustomerChannelAccount);
            TextViewBindingAdapter.setText(this.mboundView11, requestNote);
            this.mboundView2.setText(requestCustomerName);
            this.mboundView3.setText(requestCustomerPhoneNumber);
            this.mboundView7.setText(requestHouseNumber);
            this.mboundView8.setText(requestChannel);
            this.mboundView9.setText(requestChannelOrderNumber);
        }
        // Same mask as the dataTime read above.
        if ((dirtyFlags & 0x13L) != 0) {

            this.timeItv.setText(requestDataTime);
        }
    }
    /* flag mapping
        flag 0 (0x1L): request
        flag 1 (0x2L): request.dataTime
        flag 2 (0x4L): request.addressStr
        flag 3 (0x8L): request.address
        flag 4 (0x10L): initial binding
    flag mapping end*/
}
