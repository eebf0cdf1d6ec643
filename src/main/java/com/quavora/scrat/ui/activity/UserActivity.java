/*
 * Shows and edits the signed-in account through data binding, with this activity as the layout's
 * handler object. The account is fetched again on every resume, so it is refreshed after returning
 * from ChangeMobileActivity. onCommit checks the login name locally before sending the changes,
 * and finishes only when the server accepts them.
 */
package com.quavora.scrat.ui.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.quavora.common.base.BaseActivity;
import com.quavora.network.library.BaseResponse;
import com.quavora.network.library.RequestListener;
import com.quavora.scrat.R;
import com.quavora.scrat.databinding.ActivityUserBinding;
import com.quavora.scrat.manager.NetworkManager;
import com.quavora.scrat.response.AccountInfoResponse;
import com.quavora.scrat.response.vo.SimpleAccount;
import com.quavora.scrat.utils.ValueValidator;

public class UserActivity extends BaseActivity {

    private ActivityUserBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user);
        binding.setHandlers(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each request shows the loading view, and both callbacks hide it, so it clears whether
        // the request succeeds or fails.
        showLoading(null);

        NetworkManager.getInstance().getAccountInfo(new RequestListener<AccountInfoResponse>() {
            @Override
            public void onSuccess(AccountInfoResponse accountInfoResponse) {
                hideLoading();
                // Hands the fetched account to the binding; the layout passes it back to onCommit.
                binding.setAccount(accountInfoResponse.account);
            }

            @Override
            public void onFailed(VolleyError error) {
                hideLoading();
                NetworkManager.HandleNetworkException(UserActivity.this, error);
            }
        });
    }

    public void onChangeMobileClicked(View view) {
        startActivity(new Intent(this, ChangeMobileActivity.class));
    }

    /**
     * Checks in this order: an empty login name gets a short toast, then a name that fails
     * ValueValidator gets a message with the allowed format. Only a name passing both checks is
     * sent to the server.
     */
    public void onCommit(SimpleAccount account) {
        if (TextUtils.isEmpty(account.loginName)) {
            Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!ValueValidator.isValidCustomerLoginName(account.loginName)) {
            showText("账号不合法，应为4-20个字符，支持英文、数字和中文组合，且不能全都为数字");
        } else {
            showLoading(null);

            NetworkManager.getInstance().modifyAccountInfo(account, new RequestListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    hideLoading();
                    Toast.makeText(UserActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // Closes the screen only on success; on failure the user stays to correct the
                    // input.
                    finish();
                }

                @Override
                public void onFailed(VolleyError error) {
                    hideLoading();
                    NetworkManager.HandleNetworkException(UserActivity.this, error);
                }
            });
        }
    }
}
