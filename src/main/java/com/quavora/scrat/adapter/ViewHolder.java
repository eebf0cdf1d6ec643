/*
 * Caches the phone, name and remark text views and the edit and delete buttons of one list row,
 * looking each up once by id when built from the row's root view.
 */
package com.quavora.scrat.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavora.scrat.R;

class ViewHolder {
    TextView mPhoneTv;
    TextView mNameTv;
    TextView mRemarkTv;
    Button mEditBtn;
    Button mDeleteBtn;

    public ViewHolder(View itemView) {
        mPhoneTv = (TextView) itemView.findViewById(R.id.phone_tv);
        mNameTv = (TextView) itemView.findViewById(R.id.name_tv);
        mRemarkTv = (TextView) itemView.findViewById(R.id.remark_tv);
        mEditBtn = (Button) itemView.findViewById(R.id.edit_btn);
        mDeleteBtn = (Button) itemView.findViewById(R.id.delete_btn);
    }
}
