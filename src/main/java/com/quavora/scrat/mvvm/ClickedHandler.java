/*
 * Click callback that OrderPublishActivity binds into its layout as the handler.
 */
package com.quavora.scrat.mvvm;

import android.view.View;

public interface ClickedHandler {
    void onViewClicked(View v);
}
