// Stand-in for the Boxing image picker library (com.bilibili.boxing_impl), which no registry here
// serves: shows the image at the start position of the given media list, full size, with its
// place in the list ("2/5"). A tap closes it.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

/**
 * The library's viewer lets the user swipe through the whole list; this one shows only the image
 * at the start position and hands nothing back to the caller.
 */
public class BoxingViewActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<BaseMedia> medias = (ArrayList<BaseMedia>) getIntent().getSerializableExtra(Boxing.EXTRA_SELECTED_MEDIA);
        int pos = getIntent().getIntExtra(Boxing.EXTRA_START_POS, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView index = new TextView(this);
        index.setTextColor(Color.WHITE);
        root.addView(index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        if (medias != null && pos >= 0 && pos < medias.size()) {
            index.setText((pos + 1) + "/" + medias.size());
            BoxingMediaLoader.getInstance().displayRaw(image, medias.get(pos).getPath(), 0, 0, new IBoxingCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail(Throwable t) {
                }
            });
        }
    }
}
