/*
 * Bindable request that holds an order id and publishing options. Only the agent-charge flag and
 * the agent-charge amount have setters that notify data-binding observers, so bound views refresh
 * when those two change.
 */
package com.quavora.scrat.response;

import android.databinding.BaseObservable;

public class PublishOrderRequest extends BaseObservable {
    public String orderId;
    public boolean agentCharge;
    public double agentChargeAmount;
    public boolean takingProduct;
    public boolean customerPayment;

    public boolean isAgentCharge() {
        return agentCharge;
    }

    public void setAgentCharge(boolean agentCharge) {
        this.agentCharge = agentCharge;
        // Fires a change for this fixed property id; assigning the public field directly bypasses
        // this notification.
        notifyPropertyChanged(4);
    }

    public double getAgentChargeAmount() {
        return agentChargeAmount;
    }

    public void setAgentChargeAmount(double agentChargeAmount) {
        this.agentChargeAmount = agentChargeAmount;
        notifyPropertyChanged(5);
    }
}
