/*
 * Settings screen with rows for checking for updates, opening the help page, the about screen and
 * logging out. The update check stores the server's response in updateResponse and may show a
 * dialog. Confirming the dialog goes through SettingActivityPermissionsDispatcher, which calls
 * showDownload once storage access is granted. showDownload then downloads from the stored
 * response's URL. A DownloadCompleted event closes the dialog.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.consts.EventConsts;
import com.quavora.scrat.consts.NetworkConsts;
import com.quavora.scrat.manager.AppUpdateManager;
import com.quavora.scrat.manager.MerchantManager;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.CheckUpdateResponse;
import com.quavora.scrat.utils.DialogUtil;
import com.quavora.scrat.utils.SystemUtils;

public class SettingActivity extends BaseActivity {

    /**
     * Dialog from the latest update check; it is replaced on each new offer, so at most one is
     * shown.
     */
    private DialogUtil updateDialog;
    /**
     * Set on every successful check; showDownload reads its download URL.
     */
    private CheckUpdateResponse updateResponse;

    public static void Start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Closes the update dialog once the download has finished.
     */
    public void onEvent(EventConsts.DownloadCompleted event) {
        dismissUpdateDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitle("设置");
        initBackButton();

        View versionView = findViewById(R.id.setting_version);
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate(SettingActivity.this);
            }
        });

        View usageView = findViewById(R.id.setting_usage);
        usageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.Start(SettingActivity.this, NetworkConsts.URL_WWW_BASE + "/scrat/help/index.html", "");
            }
        });

        View aboutView = findViewById(R.id.setting_about);
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.Start(SettingActivity.this);
            }
        });

        View logoutView = findViewById(R.id.setting_logout);
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil dialogUtil = new DialogUtil(SettingActivity.this);
                dialogUtil.logoutDialog("确定退出?", new DialogUtil.OnConfirmOrCancelListener() {
                    @Override
                    public void onConfirm() {
                        // Logs the merchant out, then closes settings.
                        MerchantManager.getInstance().logout(SettingActivity.this);
                        SettingActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialogUtil.show();
            }
        });
    }

    /**
     * Asks the server for the latest version and compares it with the installed version code. For
     * example, installed 12 against server 13 offers an update, unless the server marks updates as
     * suspended. In that case, only a dialog still showing is closed. When the installed version
     * is equal or newer, a toast says no update is needed. The context parameter is only used to
     * build the dialog.
     */
    public void checkUpdate(final Context context) {

        NetworkManager.getInstance(this).checkUpdate(new RequestListener<CheckUpdateResponse>() {
            @Override
            public void onSuccess(CheckUpdateResponse checkUpdateResponse) {
                updateResponse = checkUpdateResponse;

                int versionCode = SystemUtils.GetVersionCode(SettingActivity.this);
                if (versionCode < checkUpdateResponse.versionCode) {
                    if (checkUpdateResponse.suspendedUpdate) {
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                    } else {
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                        updateDialog = new DialogUtil(context);
                        // The forced flag from the server is passed on to the dialog, and
                        // confirming starts the download path.
                        updateDialog.setUpdateDialog(checkUpdateResponse.versionName, checkUpdateResponse.updateMessage, checkUpdateResponse.forcedUpdate, new DialogUtil.OnConfirmOrCancelListener() {
                            @Override
                            public void onConfirm() {
                                SettingActivityPermissionsDispatcher.showDownloadWithCheck(SettingActivity.this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        updateDialog.show();
                    }
                } else {
                    SettingActivity.this.showText("已经是最新版本了");
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                NetworkManager.HandleNetworkException(SettingActivity.this, error);
            }
        });
    }

    void showDownload() {
        // Reached only through the permission dispatcher after the dialog was confirmed, so
        // updateResponse holds the check that showed the dialog.
        AppUpdateManager.getInstance(this).download(updateResponse.downloadUrl);
    }

    void onShowDownloadNeverAskAgain() {
        Toast.makeText(this, "您已禁止读取设备存储权限，请在设置中打开", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher continue or abandon the download depending on the grant.
        SettingActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }
}
