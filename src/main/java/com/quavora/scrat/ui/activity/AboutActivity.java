/*
 * Shows the app name from resources and the installed version name, under a titled bar with a back
 * button.
 */
package com.quavora.scrat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.quavora.common.base.BaseActivity;
import com.quavora.scrat.R;
import com.quavora.scrat.utils.SystemUtils;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    /**
     * Starts the activity from the given context with no extras and no result expected.
     */
    public static void Start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitle("关于");
        initBackButton();

        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + SystemUtils.GetVersionName(this));
    }
}
