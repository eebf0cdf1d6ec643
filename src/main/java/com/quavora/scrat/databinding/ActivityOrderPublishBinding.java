/*
 * Keeps the order publish screen's widgets in step with a PublishOrderRequest, a PriceInfoResponse
 * and a ClickedHandler. The setters and onChangeRequest OR bits into mDirtyFlags and ask for a
 * rebind. executeBindings later takes and clears those bits in one locked step, recomputes only
 * the texts, checks and visibilities whose inputs changed, and pushes them to the views. In the
 * other direction, four inverse listeners copy switch, radio and money-field edits back into the
 * current request, and the submit button sends clicks through _internalCallbackOnClick to the
 * handler. Only the request is observed, so edits inside a PriceInfoResponse show up only after
 * setPriceInfo is called again.
 */
package com.quavora.scrat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavora.scrat.R;
import com.quavora.scrat.mvvm.ClickedHandler;
import com.quavora.scrat.mvvm.adapters.CustomerVMAdapter;
import com.quavora.scrat.response.PriceInfoResponse;
import com.quavora.scrat.response.PublishOrderRequest;

import java.math.BigDecimal;

/**
 * Binds the order publish screen to a PublishOrderRequest, a PriceInfoResponse and a
 * ClickedHandler. mDirtyFlags bits: 0x1 request replaced, 0x2 priceInfo, 0x4 handler, 0x8
 * request.agentCharge, 0x10 request.agentChargeAmount, 0x20 full rebind. Bits 0x40 to 0x2000 are
 * only set on the local copy inside executeBindings.
 */
public class ActivityOrderPublishBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Null, so mapBindings is given no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so mapBindings collects only the views that carry binding tags and no extra views by
     * id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final AppCompatRadioButton takingProductNoRadio;
    @NonNull
    private final Button submitButton;
    @NonNull
    private final AppCompatRadioButton takingProductYesRadio;
    @NonNull
    private final SwitchCompat customerPaymentSwitch;
    @NonNull
    private final SwitchCompat agentChargeSwitch;
    @NonNull
    private final TextInputLayout agentChargeInputLayout;
    @NonNull
    private final TextView servicePriceText;
    @NonNull
    private final TextView discountPriceText;
    @NonNull
    private final TextView agentChargeText;
    /**
     * Public so callers can reach the amount field; its text is read and written only through the
     * CustomerVMAdapter money helpers.
     */
    @NonNull
    public final EditText montyInputEt;
    /**
     * Public; shows the total that executeBindings formats with R.string.total_price.
     */
    @NonNull
    public final TextView totalPrice;
    // Inverse Binding Event Handlers
    private InverseBindingListener customerPaymentCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of request.customerPayment
            boolean callbackArg0 = customerPaymentSwitch.isChecked();
            // localize variables for thread safety
            PublishOrderRequest request = mRequest;
            // The field is assigned directly, so this write raises no change notification and no
            // dirty bit is set for it.
            boolean requestCustomerPaymentJavaLangObjectNull = false;

            // Before any request has been set, the toggle is dropped instead of being stored.
            requestCustomerPaymentJavaLangObjectNull = (request) != (null);
            if (requestCustomerPaymentJavaLangObjectNull) {
                request.customerPayment = callbackArg0;
            }
        }
    };
    private InverseBindingListener takingProductCheckedListener = new InverseBindingListener() {
        // The "是" radio carries the value; tapping "否" unchecks it through the radio group.
        @Override
        public void onChange() {
            // Inverse of request.takingProduct
            boolean callbackArg0 = takingProductYesRadio.isChecked();
            // localize variables for thread safety
            PublishOrderRequest request = mRequest;
            // With no request set, the radio state is not saved anywhere.
            if (request != null) {
                request.takingProduct = callbackArg0;
            }
        }
    };
    /**
     * Uses setAgentCharge instead of the field. A notification for field id 4 from the request
     * reaches onChangeRequest as bit 0x8, which reruns the switch, visibility and total updates.
     */
    private InverseBindingListener agentChargeCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of request.agentCharge
            //         is request.setAgentCharge((boolean) callbackArg_0)
            boolean callbackArg0 = agentChargeSwitch.isChecked();
            // localize variables for thread safety
            PublishOrderRequest request = mRequest;
            boolean requestAgentChargeJavaLangObjectNull = false;

            // As with the other listeners, a toggle made before a request is set is discarded.
            requestAgentChargeJavaLangObjectNull = (request) != (null);
            if (requestAgentChargeJavaLangObjectNull) {
                request.setAgentCharge(callbackArg0);
            }
        }
    };
    /**
     * Attached as the EditText's text watcher during the full rebind, so it runs on each text
     * edit. A field id 5 notification becomes bit 0x10, which refreshes the agent charge text and
     * total and also writes the amount back into this same field.
     */
    private InverseBindingListener montyInputEtTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of request.agentChargeAmount
            //         is request.setAgentChargeAmount((double) callbackArg_0)
            double callbackArg0 = CustomerVMAdapter.getMoneyValue(montyInputEt);
            // localize variables for thread safety
            PublishOrderRequest request = mRequest;
            boolean requestAgentChargeAmountJavaLangObjectNull = false;

            requestAgentChargeAmountJavaLangObjectNull = (request) != (null);
            if (requestAgentChargeAmountJavaLangObjectNull) {
                request.setAgentChargeAmount(callbackArg0);
            }
        }
    };
    /**
     * Created once in the constructor with callback id 1 and attached to the submit button only
     * when bit 0x20 is processed.
     */
    @Nullable
    private final View.OnClickListener clickListener;
    @Nullable
    private PriceInfoResponse mPriceInfo;
    // Dirty Flag
    private long mDirtyFlags = -1L;
    /**
     * The only variable registered for observation, in local field slot 0. The inverse listeners
     * read it at the moment they fire.
     */
    @Nullable
    private PublishOrderRequest mRequest;
    @Nullable
    private ClickedHandler mHandler;

    public ActivityOrderPublishBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is the number of observed local fields. Slot 0, used by
        // updateRegistration and onFieldChange, holds the request.
        super(bindingComponent, root, 1);
        // Resolves 12 tagged views. Each index below must match the binding tag order in the
        // layout, or the casts fail or bind the wrong widget.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Binding tags are cleared once the view references have been captured, so they are not
        // read again.
        this.rootLayout.setTag(null);
        this.takingProductNoRadio = (android.support.v7.widget.AppCompatRadioButton) bindings[1];
        this.takingProductNoRadio.setTag(null);
        this.submitButton = (Button) bindings[11];
        this.submitButton.setTag(null);
        this.takingProductYesRadio = (android.support.v7.widget.AppCompatRadioButton) bindings[2];
        this.takingProductYesRadio.setTag(null);
        this.customerPaymentSwitch = (SwitchCompat) bindings[3];
        this.customerPaymentSwitch.setTag(null);
        this.agentChargeSwitch = (SwitchCompat) bindings[4];
        this.agentChargeSwitch.setTag(null);
        this.agentChargeInputLayout = (android.support.design.widget.TextInputLayout) bindings[5];
        this.agentChargeInputLayout.setTag(null);
        this.servicePriceText = (TextView) bindings[7];
        this.servicePriceText.setTag(null);
        this.discountPriceText = (TextView) bindings[8];
        this.discountPriceText.setTag(null);
        this.agentChargeText = (TextView) bindings[9];
        this.agentChargeText.setTag(null);
        this.montyInputEt = (EditText) bindings[6];
        this.montyInputEt.setTag(null);
        this.totalPrice = (TextView) bindings[10];
        this.totalPrice.setTag(null);
        // Lets the binding be found again from its root view.
        setRootTag(root);
        // listeners
        clickListener = new OnClickListener(this, 1);
        // Queues the first pass with every update, including the one-time listener and click
        // wiring under bit 0x20.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing. Every mask tested in executeBindings except 0x300 includes
            // 0x20, and the 0x300 bits are derived later from the 0x3b branch, so other pending
            // bits add nothing.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, from a setter or from a request field notification, counts as pending
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 11, 13 and 8 are the same ids each setter passes to notifyPropertyChanged. Any other id
     * returns false and changes nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setPriceInfo((PriceInfoResponse) variable);
        }
        else if (13 == variableId) {
            setRequest((PublishOrderRequest) variable);
        }
        else if (8 == variableId) {
            setHandler((ClickedHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * No updateRegistration here, so later changes inside the same PriceInfoResponse are not
     * observed. Bit 0x2 redraws the price texts, discount visibility, agent charge text and total.
     */
    public void setPriceInfo(@Nullable PriceInfoResponse priceInfo) {
        this.mPriceInfo = priceInfo;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setRequest(@Nullable PublishOrderRequest request) {
        // Registering before storing moves the listener from the previous request to the new one,
        // or removes it when null is passed.
        updateRegistration(0, request);
        this.mRequest = request;
        synchronized (this) {
            // Bit 0x1 rereads every request-derived value, including both radios and the customer
            // payment switch.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Nullable
    public PublishOrderRequest getRequest() {
        return mRequest;
    }

    public void setHandler(@Nullable ClickedHandler handler) {
        this.mHandler = handler;
        synchronized (this) {
            // Bit 0x4 is not in any mask used in executeBindings. The handler is read only when a
            // click arrives, so this rebind draws nothing new.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the request, is registered. Anything else reports no change, so no rebind
        // is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeRequest((PublishOrderRequest) object, fieldId);
        }
        return false;
    }
    /**
     * Any field id other than 0, 4 and 5 returns false, so request changes outside the whole
     * object, agentCharge and agentChargeAmount do not refresh any view.
     */
    private boolean onChangeRequest(PublishOrderRequest Request, int fieldId) {
        // 0: whole object, 4: agentCharge, 5: agentChargeAmount
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits are copied and cleared under the lock, so a change that arrives while this pass
        // runs sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        PriceInfoResponse priceInfo = mPriceInfo;
        PublishOrderRequest request = mRequest;
        String servicePriceTextString = null;
        // priceInfo.servicePrice - priceInfo.discountPrice
        double priceInfoServicePriceDoubleValuePriceInfoDiscountPriceDoubleValue = 0;
        int agentChargeViewVISIBLEViewINVISIBLE = 0;
        boolean requestCustomerPayment = false;
        BigDecimal priceInfoServicePrice = null;
        // priceInfo.servicePrice - priceInfo.discountPrice + priceInfo.percentOfAgentChangeAmount * request.agentChargeAmount * 0.01
        double agentChargePrice = 0;
        String agentChargeTextString = null;
        double priceInfoServicePriceDoubleValue = 0;
        double requestAgentChargeAmount = 0;
        ClickedHandler handler = mHandler;
        String discountPriceTextString = null;
        String totalPriceString = null;
        int agentChargeViewVISIBLEViewGONE = 0;
        BigDecimal priceInfoDiscountPrice = null;
        boolean requestAgentCharge = false;
        double priceInfoDiscountPriceDoubleValue = 0;
        double priceInfoPercentOfAgentChangeAmount = 0;
        int priceInfoDiscountPriceDiscountPriVISIBLEGONE = 0;
        boolean requestTakingProduct = false;
        boolean requestTakingProductFalse = false;

        // 0x33 covers a new request, new price info, an amount change or a full rebind, which are
        // the inputs for the price texts and the agent charge percentage.
        if ((dirtyFlags & 0x33L) != 0) {
            if ((dirtyFlags & 0x22L) != 0) {
                // With no price info, both BigDecimals stay null and are still passed to the
                // format strings below.
                if (priceInfo != null) {
                    // read priceInfo.servicePrice
                    priceInfoServicePrice = priceInfo.servicePrice;
                    // read priceInfo.discountPrice
                    priceInfoDiscountPrice = priceInfo.discountPrice;
                }
                servicePriceTextString = servicePriceText.getResources().getString(R.string.service_price, priceInfoServicePrice);
                discountPriceTextString = discountPriceText.getResources().getString(R.string.discount_price, priceInfoDiscountPrice);
                if (priceInfoDiscountPrice != null) {
                    priceInfoDiscountPriceDoubleValue = priceInfoDiscountPrice.doubleValue();
                }
                // read priceInfo.discountPrice.doubleValue() != 0
                boolean priceInfoDiscountPriceDoubleValue0 = (priceInfoDiscountPriceDoubleValue) != (0);
                if ((dirtyFlags & 0x22L) != 0) {
                    if(priceInfoDiscountPriceDoubleValue0) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                priceInfoDiscountPriceDiscountPriVISIBLEGONE = ((priceInfoDiscountPriceDoubleValue0)?(View.VISIBLE) : (View.GONE));
            }
            // The percentage is read here only for the 0x33 cases. A change to agentCharge alone
            // rereads it later, under 0x200.
            if (priceInfo != null) {
                // read priceInfo.percentOfAgentChangeAmount
                priceInfoPercentOfAgentChangeAmount = priceInfo.percentOfAgentChangeAmount;
            }
        }
        if ((dirtyFlags & 0x3bL) != 0) {
            // Radio and payment state come only from a request swap or a full rebind. The No radio
            // receives the negation, so exactly one of the two radios is checked.
            if ((dirtyFlags & 0x21L) != 0) {
                if (request != null) {
                    // read request.customerPayment
                    requestCustomerPayment = request.customerPayment;
                    // read request.takingProduct
                    requestTakingProduct = request.takingProduct;
                }
                // read request.takingProduct == false
                requestTakingProductFalse = (requestTakingProduct) == (false);
            }
            // Agent charge text example: amount 200 and percent 5 give 200 * 5 * 0.01 = 10, so
            // 200, 5 and 10 are passed as format arguments.
            if ((dirtyFlags & 0x33L) != 0) {
                if (request != null) {
                    // read request.agentChargeAmount
                    requestAgentChargeAmount = request.getAgentChargeAmount();
                }
                double requestAgentChargeAmount001 = requestAgentChargeAmount * priceInfoPercentOfAgentChangeAmount * 0.01;
                agentChargeTextString = agentChargeText.getResources().getString(R.string.service_price_str, requestAgentChargeAmount, priceInfoPercentOfAgentChangeAmount, requestAgentChargeAmount001);
            }
            // agentCharge is read for every 0x3b case because both the visibility branch and the
            // total branch depend on it.
            if (request != null) {
                // read request.agentCharge
                requestAgentCharge = request.isAgentCharge();
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if(requestAgentCharge) {
                        dirtyFlags |= 0x80L | 0x800L;
                }
                else {
                        dirtyFlags |= 0x40L | 0x400L;
                }
            }
            // This bit chooses how the total is computed: 0x200 adds the agent charge and 0x100
            // uses only service minus discount. One of the two is always set whenever the total is
            // recomputed.
            if ((dirtyFlags & 0x3bL) != 0) {
                if(requestAgentCharge) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // When the charge is off, the input layout is removed with GONE, while the charge text
            // becomes INVISIBLE and keeps its space.
            if ((dirtyFlags & 0x29L) != 0) {
                // read request.agentCharge ? View.VISIBLE : View.INVISIBLE
                agentChargeViewVISIBLEViewINVISIBLE = (requestAgentCharge) ? (View.VISIBLE) : (View.INVISIBLE);
                // read request.agentCharge ? View.VISIBLE : View.GONE
                agentChargeViewVISIBLEViewGONE = (requestAgentCharge) ? (View.VISIBLE) : (View.GONE);
            }
        }
        // This runs whenever the total is recomputed, because 0x3b always sets 0x100 or 0x200.
        // Prices are reread here because the 0x22 read may have been skipped. Example: 100 - 20 =
        // 80.
        if ((dirtyFlags & 0x300L) != 0) {
            if (priceInfo != null) {
                priceInfoServicePrice = priceInfo.servicePrice;
                priceInfoDiscountPrice = priceInfo.discountPrice;
            }
            if (priceInfoServicePrice != null) {
                priceInfoServicePriceDoubleValue = priceInfoServicePrice.doubleValue();
            }
            if (priceInfoDiscountPrice != null) {
                priceInfoDiscountPriceDoubleValue = priceInfoDiscountPrice.doubleValue();
            }
            // read priceInfo.servicePrice.doubleValue() - priceInfo.discountPrice.doubleValue()
            priceInfoServicePriceDoubleValuePriceInfoDiscountPriceDoubleValue = priceInfoServicePriceDoubleValue - priceInfoDiscountPriceDoubleValue;
            // Re-read when agentCharge is on, since the earlier read is skipped when only
            // agentCharge (0x8) changed.
            if ((dirtyFlags & 0x200L) != 0 && priceInfo != null) {
                priceInfoPercentOfAgentChangeAmount = priceInfo.percentOfAgentChangeAmount;
            }
        }
        // Only when agentCharge is on. Example: 80 + 5 * 200 * 0.01 = 90.
        if ((dirtyFlags & 0x200L) != 0) {
            if (request != null) {
                requestAgentChargeAmount = request.getAgentChargeAmount();
            }
            // read priceInfo.servicePrice - priceInfo.discountPrice + priceInfo.percentOfAgentChangeAmount * request.agentChargeAmount * 0.01
            agentChargePrice = priceInfoServicePriceDoubleValuePriceInfoDiscountPriceDoubleValue + priceInfoPercentOfAgentChangeAmount * requestAgentChargeAmount * 0.01;
        }
        // With agentCharge off, the same inputs give a total of 80. With it on, the total is 90.
        if ((dirtyFlags & 0x3bL) != 0) {
            // read request.agentCharge ? priceInfo.servicePrice - priceInfo.discountPrice + priceInfo.percentOfAgentChangeAmount * request.agentChargeAmount * 0.01 : priceInfo.servicePrice - priceInfo.discountPrice
            double requestAgentChargePrice = (requestAgentCharge) ? (agentChargePrice) : (priceInfoServicePriceDoubleValuePriceInfoDiscountPriceDoubleValue);
            totalPriceString = totalPrice.getResources().getString(R.string.total_price, requestAgentChargePrice);
        }
        // Radios and the payment switch are not touched by agentCharge or amount notifications, so
        // those edits never reset them.
        if ((dirtyFlags & 0x21L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.takingProductNoRadio, requestTakingProductFalse);
            CompoundButtonBindingAdapter.setChecked(this.takingProductYesRadio, requestTakingProduct);
            CompoundButtonBindingAdapter.setChecked(this.customerPaymentSwitch, requestCustomerPayment);
        }
        // Runs only on a full rebind, so listeners are attached once and are not stacked on later
        // passes.
        if ((dirtyFlags & 0x20L) != 0) {
            this.submitButton.setOnClickListener(clickListener);
            // Both switches and the taking-product radios get inverse listeners so a toggle writes
            // back into the request.
            CompoundButtonBindingAdapter.setListeners(this.takingProductYesRadio, (CompoundButton.OnCheckedChangeListener)null, takingProductCheckedListener);
            CompoundButtonBindingAdapter.setListeners(this.customerPaymentSwitch, (CompoundButton.OnCheckedChangeListener)null, customerPaymentCheckedListener);
            CompoundButtonBindingAdapter.setListeners(this.agentChargeSwitch, (CompoundButton.OnCheckedChangeListener)null, agentChargeCheckedListener);
            TextViewBindingAdapter.setTextWatcher(this.montyInputEt, (TextViewBindingAdapter.BeforeTextChanged)null
                ,(TextViewBindingAdapter.OnTextChanged)null
                ,(TextViewBindingAdapter.AfterTextChanged)null
                ,montyInputEtTextListener);
        }
        // The switch state and both visibilities follow agentCharge, a request swap or a full
        // rebind, but not price or amount changes.
        if ((dirtyFlags & 0x29L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.agentChargeSwitch, requestAgentCharge);
            this.agentChargeInputLayout.setVisibility(agentChargeViewVISIBLEViewGONE);
            this.agentChargeText.setVisibility(agentChargeViewVISIBLEViewINVISIBLE);
        }
        // Price texts and discount visibility change only with new price info or a full rebind.
        if ((dirtyFlags & 0x22L) != 0) {
            TextViewBindingAdapter.setText(this.servicePriceText, servicePriceTextString);
            TextViewBindingAdapter.setText(this.discountPriceText, discountPriceTextString);
            this.discountPriceText.setVisibility(priceInfoDiscountPriceDiscountPriVISIBLEGONE);
        }
        // The charge text also depends on the amount and the percentage, so it follows 0x33 and
        // not agentCharge.
        if ((dirtyFlags & 0x33L) != 0) {
            TextViewBindingAdapter.setText(this.agentChargeText, agentChargeTextString);
        }
        // 0x8 is not in this mask, so an agentCharge change alone never rewrites the input field.
        if ((dirtyFlags & 0x31L) != 0) {
            // With no request set, requestAgentChargeAmount stays 0 and that is the value written
            // into the field.
            CustomerVMAdapter.setMoneyValue(this.montyInputEt, requestAgentChargeAmount);
        }
        if ((dirtyFlags & 0x3bL) != 0) {
            // Set for every 0x3b case, so toggling the switch, editing the amount, or changing the
            // request or price info all refresh the total.
            TextViewBindingAdapter.setText(this.totalPrice, totalPriceString);
        }
    }

    /**
     * Only the submit button uses callback id 1, so sourceId is not checked.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.quavora.scrat.mvvm.ClickedHandler handler = mHandler;


        // If no handler has been set, the click is silently dropped.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


            handler.onViewClicked(callbackArg_0);
        }
    }
}
