/*
 * Shows the account screen for the logged-in merchant. onCreate inflates the layout and hides the
 * name field. When persisted merchant info exists, it loads the merchant logo into the avatar with
 * rounded corners through Glide. It always fills the mobile field from the login response. Taps on
 * the user-info and change-password views open their screens through onViewClicked.
 */
package com.quavora.scrat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavora.common.base.BaseActivity;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.MerchantManager;
import com.quavora.scrat.manager.PersistManager;
import com.quavora.scrat.utils.GlideRoundTransform;

public class MyActivity extends BaseActivity {

    ImageView mUserImg;
    TextView mName;
    TextView mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        mUserImg = (ImageView) findViewById(R.id.user_img);
        mName = (TextView) findViewById(R.id.name);
        mMobile = (TextView) findViewById(R.id.mobile);

        mName.setVisibility(View.GONE);
        // The logo is loaded only when merchant info has been persisted; otherwise the avatar
        // keeps whatever the layout gives it.
        if (PersistManager.getMerchantInfo() != null) {
            RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(50));
            Glide.with(this).load(PersistManager.getMerchantInfo().merchant.logoUrl).apply(options).into(mUserImg);
        }
        // Reads the number from the login response rather than the persisted info, so a login
        // response with a non-null account must exist before this screen opens.
        mMobile.setText(MerchantManager.getInstance().getLoginResponse().account.mobile);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onVideoClicked(View view) {

    }


    public void onUserInfoClicked(View view) {

    }

    public void onViewClicked(View view) {
        // Chooses the target screen by view id; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.user_info:
                startActivity(new Intent(this, UserActivity.class));
                break;
            case R.id.change_psd:
                startActivity(new Intent(this, ChangePsdActivity.class));
                break;
            default:
                break;
        }
    }
}
