/*
 * Base for activities that share a header bar, a blocking loading dialog and toasts. Each instance
 * is registered on the shared event bus from onCreate to onDestroy and reports pause and resume to
 * the analytics agent. The header helpers look up fixed ids in the current layout, so they need
 * setContentView to have placed a layout containing those ids.
 */
package com.quavora.common.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.common.R;
import com.quavora.common.manager.EventManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every create registers; the unregister in onDestroy balances it so a finished activity
        // stops receiving bus events.
        EventManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Fallback handler for String events; it only logs.
     */
    public void onEvent(String event) {
        Log.d("Event", "default fragment event handler");
    }

    public TextView initTitle(String title) {
        // The cast has no null check, so the current layout must contain header_title.
        TextView textView = (TextView) findViewById(R.id.header_title);
        textView.setText(title);
        return textView;
    }

    public void initBackButton() {
        // Tapping the left header button closes this activity.
        initLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Makes the left header button visible, in case the layout hides it, and attaches the
     * listener.
     */
    public ImageButton initLeftButton(int drawableResId, View.OnClickListener listener) {
        ImageButton btn = (ImageButton) findViewById(R.id.header_leftbtn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(listener);
        return btn;
    }

    /**
     * Works like the left button but also sets the caption and forces white text.
     */
    public Button initRightButton(String text, View.OnClickListener listener) {
        Button btn = (Button) findViewById(R.id.header_rightbtn);
        btn.setVisibility(View.VISIBLE);
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setOnClickListener(listener);

        return btn;
    }


    /**
     * A dialog already showing is dismissed first, so repeated calls replace the dialog rather
     * than stacking them; a null title hides the caption.
     */
    public synchronized void showLoading(final String title) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_loading, null);
        TextView textView = (TextView) v.findViewById(R.id.dialog_loading_title);
        if (title != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        } else {
            textView.setVisibility(View.GONE);
        }
        loadingDialog = new Dialog(this, R.style.dialog_loading);
        // Neither back nor an outside tap closes it, so only hideLoading removes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(v);
        loadingDialog.show();
    }

    public synchronized void hideLoading() {
        // Does nothing when no dialog exists; the field is cleared even if the dialog was already
        // hidden.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                // dismiss can throw IllegalArgumentException when the dialog's window is already
                // detached; it is logged and cleanup continues.
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            loadingDialog = null;
        }
    }


    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
