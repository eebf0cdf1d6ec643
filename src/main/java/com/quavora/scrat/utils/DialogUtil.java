/*
 * A Dialog subclass whose methods each fill the dialog with one of three layouts and connect its
 * buttons to a caller's OnConfirmOrCancelListener. Each builder method calls setContentView first
 * and then finds views by id in that layout, so the texts and buttons exist only after one of
 * these methods has run. Calling another builder method replaces the content. A button click first
 * notifies the listener and then dismisses the dialog if it is showing. The one exception is the
 * confirm button of a forced update, which leaves the dialog open in a disabled state. Every click
 * handler calls the listener without a null check.
 */
package com.quavora.scrat.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavora.scrat.R;

/**
 * @description: 对话框工具类
 */
public class DialogUtil extends Dialog {

    /**
     * Kept so that the colour-taking method and the update dialog can resolve resource ids through
     * getResources.
     */
    private Context context;

    /**
     * Uses the dialog_cancelconfirm theme unless a theme id is passed to the second constructor.
     */
    public DialogUtil(@NonNull Context context) {
        this(context, R.style.dialog_cancelconfirm);
    }

    public DialogUtil(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * 确认取消对话框
     * 无标题
     *
     * @param msg
     * @param cancel
     * @param confirm
     */
    public void confirmOrCancelDialog(String msg, String confirm, String cancel, final OnConfirmOrCancelListener listener) {

        // This variant never touches the title view, so the title keeps whatever the layout
        // declares. It also enlarges the text of both buttons to 20 dip.
        setContentView(R.layout.dialog_confirm_or_cancel);

        TextView tv_msg = (TextView) findViewById(R.id.dialog_confirm_or_cancel_msg);
        tv_msg.setText(msg);

        TextView tv_confirm = (TextView) findViewById(R.id.dialog_confirm_or_cancel_confirm);
        tv_confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tv_confirm.setText(confirm);

        TextView tv_cancel = (TextView) findViewById(R.id.dialog_confirm_or_cancel_cancel);
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        View dividerViwe = findViewById(R.id.dialog_confirm_or_cancel_btn_divider);

        // A null cancel text turns the dialog into a single-button notice. The cancel button and
        // the divider between the buttons are set to GONE, so they take no space in the layout
        // instead of only being hidden.
        if (cancel == null) {
            tv_cancel.setVisibility(View.GONE);
            dividerViwe.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            dividerViwe.setVisibility(View.VISIBLE);
            tv_cancel.setText(cancel);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed. The isShowing check means no
                // dismiss is attempted if the dialog is no longer showing by then.
                listener.onConfirm();
                if (DialogUtil.this.isShowing())
                    DialogUtil.this.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
                if (DialogUtil.this.isShowing())
                    DialogUtil.this.dismiss();
            }
        });
    }

    /**
     * 注销登录
     *
     * @param title
     */
    public void logoutDialog(String title, final OnConfirmOrCancelListener listener) {
        // Uses the separate dialog_logout layout. Only the title and the two buttons are bound;
        // there is no message text, and the button texts stay as the layout declares them.
        setContentView(R.layout.dialog_logout);

        // If the title is null, the title view keeps the visibility the layout gives it.
        if (title != null) {
            TextView tv_title = (TextView) findViewById(R.id.dialog_confirm_or_cancel_title);
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }

        TextView tv_confirm = (TextView) findViewById(R.id.dialog_confirm_or_cancel_confirm);
        TextView tv_cancel = (TextView) findViewById(R.id.dialog_confirm_or_cancel_cancel);

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onConfirm();
                if (DialogUtil.this.isShowing())
                    DialogUtil.this.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
                if (DialogUtil.this.isShowing())
                    DialogUtil.this.dismiss();
            }
        });
    }

    /**
     * 确认取消对话框
     * 可行设置确认按钮和取消按钮的文字颜色
     *
     * @param title        标题
     * @param msg          内容
     * @param confirm      确认
     * @param cancel       取消
     * @param confirmColor 确认按钮颜色
     * @param cancelColor  取消按钮颜色
     */
    public void confirmOrCancelDialog(String title, String msg, String confirm, String cancel, int confirmColor, int cancelColor, final OnConfirmOrCancelListener listener) {
        // Same flow as the titled variant further down, plus colours for the button text.
        setContentView(R.layout.dialog_confirm_or_cancel);

        if (title != null) {
            TextView tv_title = (TextView) findViewById(R.id.dialog_confirm_or_cancel_title);
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }

        TextView tv_msg = (TextView) findViewById(R.id.dialog_confirm_or_cancel_msg);
        tv_msg.setText(msg);

        TextView tv_confirm = (TextView) findViewById(R.id.dialog_confirm_or_cancel_confirm);
        // confirmColor and cancelColor are colour resource ids resolved through the stored
        // context, not ARGB values. An id that does not name a colour resource makes getColor
        // throw Resources.NotFoundException.
        tv_confirm.setTextColor(context.getResources().getColor(confirmColor));
        tv_confirm.setText(confirm);

        TextView tv_cancel = (TextView) findViewById(R.id.dialog_confirm_or_cancel_cancel);
        tv_cancel.setTextColor(context.getResources().getColor(cancelColor));
        View dividerViwe = findViewById(R.id.dialog_confirm_or_cancel_btn_divider);

        // Cancel is handled as in the first variant: null removes both the cancel button and its
        // divider.
        if (cancel == null) {
            tv_cancel.setVisibility(View.GONE);
            dividerViwe.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            dividerViwe.setVisibility(View.VISIBLE);
            tv_cancel.setText(cancel);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onConfirm();
                if (DialogUtil.this.isShowing())
                    DialogUtil.this.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
                if (DialogUtil.this.isShowing())
                    DialogUtil.this.dismiss();
            }
        });
    }

    /**
     * 确认取消对话框
     * 可行设置标题
     *
     * @param title   标题
     * @param msg     内容
     * @param confirm 确认
     * @param cancel  取消
     */
    public void confirmOrCancelDialog(String title, String msg, String confirm, String cancel, final OnConfirmOrCancelListener listener) {
        // Unlike the colour variant, the button colours and sizes come from the layout unchanged.
        setContentView(R.layout.dialog_confirm_or_cancel);

        // A title is shown only when one is given. With null, the title view keeps the layout's
        // default visibility.
        if (title != null) {
            TextView tv_title = (TextView) findViewById(R.id.dialog_confirm_or_cancel_title);
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }

        TextView tv_msg = (TextView) findViewById(R.id.dialog_confirm_or_cancel_msg);
        tv_msg.setText(msg);

        TextView tv_confirm = (TextView) findViewById(R.id.dialog_confirm_or_cancel_confirm);
        tv_confirm.setText(confirm);

        TextView tv_cancel = (TextView) findViewById(R.id.dialog_confirm_or_cancel_cancel);
        View dividerViwe = findViewById(R.id.dialog_confirm_or_cancel_btn_divider);

        if (cancel == null) {
            tv_cancel.setVisibility(View.GONE);
            dividerViwe.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            dividerViwe.setVisibility(View.VISIBLE);
            tv_cancel.setText(cancel);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onConfirm();
                if (DialogUtil.this.isShowing())
                    DialogUtil.this.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onCancel();
                if (DialogUtil.this.isShowing())
                    DialogUtil.this.dismiss();
            }
        });
    }

    /**
     * 版本更新对话框
     * 强制更新时隐藏取消按钮，且不可取消
     *
     * @param versionName 版本名
     * @param updateLog   更新内容
     * @param is_force    是否强制更新
     */
    public void setUpdateDialog(String versionName, String updateLog, final boolean is_force, final OnConfirmOrCancelListener listener) {
        // Uses the dialog_app_update layout, whose two actions are Buttons found by the ids cancel
        // and confirm.
        setContentView(R.layout.dialog_app_update);
        TextView tv_version = (TextView) findViewById(R.id.update_version);
        TextView tv_content = (TextView) findViewById(R.id.update_log);
        Button btn_cancle = (Button) findViewById(R.id.cancel);
        final Button btn_confirm = (Button) findViewById(R.id.confirm);

        // The version name is appended to a fixed prefix. A null versionName is shown as the text
        // "null".
        tv_version.setText("最新版本：" + versionName);
        tv_content.setText(updateLog);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                if (DialogUtil.this.isShowing())
                    DialogUtil.this.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                // For a forced update the dialog stays open. The confirm button is made
                // unclickable, turned to the gray colour resource and given a waiting text, so
                // later clicks do not reach onConfirm again. A normal update dismisses the dialog
                // like the other dialogs do.
                if (is_force) {
                    btn_confirm.setClickable(false);
                    btn_confirm.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    btn_confirm.setText("正在下载请稍后...");
                } else {
                    if (DialogUtil.this.isShowing())
                        DialogUtil.this.dismiss();
                }
            }
        });

        // A forced update also hides the cancel button and stops both the back key and touches
        // outside the dialog from cancelling it, so confirm is the only way on.
        if (is_force) {
            btn_cancle.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Callback for the two buttons. Each click calls one of these methods before the dialog is
     * dismissed.
     */
    public interface OnConfirmOrCancelListener {

        void onConfirm();

        void onCancel();
    }
}
