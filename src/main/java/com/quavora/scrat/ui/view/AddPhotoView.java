/*
 * Shows one photo slot with a delete button, uploads a chosen local image and reports the outcome
 * to an AddPhotonListener. startUpload opens a blocking loading dialog and queues the file with
 * FileUpload. On success the URL is stored and passed to the listener, then a message to the
 * view's Handler shows the delete button and loads that URL into the photo. setAddPhotonListener
 * must be called before any upload or tap, because it stores the listener that the upload
 * callbacks use and also installs the click handlers.
 */
package com.quavora.scrat.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavora.common.file.FileUpload;
import com.quavora.common.utils.ImageTools;
import com.quavora.scrat.R;
import com.quavora.scrat.manager.ImageManager;
import com.quavora.scrat.utils.StringUtils;

import java.io.File;

public class AddPhotoView extends FrameLayout {
    public ImageView photoView;
    public ImageButton photoDelView;

    /**
     * Set only by setAddPhotonListener and read by the upload callbacks; the click handlers use
     * the captured parameter instead.
     */
    private AddPhotonListener addPhotonListener;
    private Context context;
    /**
     * Holds the dialog opened by showLoading, or null after hideLoading has run; both methods lock
     * on this view.
     */
    private Dialog loadingDialog;
    /**
     * Written by the upload success callback and read later by the Handler when it displays the
     * image.
     */
    private String smallUploadImageUrl;
    private String defaultImage; //初始化默认图片

    public AddPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_photo,this);
        photoView = (ImageView)findViewById(R.id.photo_content);
        photoDelView = (ImageButton)findViewById(R.id.photo_delete);
    }

    public void setAddPhotonListener(final AddPhotonListener listener){
        this.addPhotonListener = listener;

        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoClick();
            }
        });

        photoDelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing notifies the listener first, then hides the delete button and asks
                // ImageManager for an empty address with bg_photo_fail as its fallback.
                listener.onDeleteClick();
                photoDelView.setVisibility(View.INVISIBLE);
                ImageManager.getInstance(context).displayCommonImage("",photoView,R.mipmap.bg_photo_fail);
            }
        });
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
        // An empty or absent default leaves the current photo untouched and only hides the delete
        // button.
        if (!StringUtils.isEmpty(this.defaultImage)){
            ImageManager.getInstance(context).displayCommonImage(this.defaultImage,photoView,R.mipmap.bg_photo_fail);
            photoDelView.setVisibility(View.VISIBLE);
        }else{
            photoDelView.setVisibility(View.INVISIBLE);
        }
    }

    public void startUpload(String realPath){
        getSignature(realPath);
    }

    public void openLibrary(){
        ImageTools.selectPicture(context, 1,null);
    }

    private void getSignature(String realPath){
        showLoading();
        File file = new File(realPath);
        String filePath = file.getPath();
        // On success the URL is kept and reported; on failure a fixed message is reported and the
        // photo is left as it was.
        FileUpload.addTask(filePath, new FileUpload.SingleFileUploadCallBack() {
            @Override
            public void onSuccess(String url) {
                hideLoading();
                smallUploadImageUrl = url;
                // The same URL goes to both listener methods, in this order.
                addPhotonListener.onSignatureSuccess(url);
                addPhotonListener.onUploadSuccess(url);
                // The image update goes through the Handler, so it runs on the thread that built
                // this view.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed() {
                hideLoading();
                addPhotonListener.onFailure("上传图片失败");
            }
        });
    }

    /**
     *  显示加载框
     */
    private synchronized void showLoading() {
        // Any dialog left from an earlier call is dismissed first, so only one loading dialog is
        // referenced at a time.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView titleView = (TextView) v.findViewById(R.id.dialog_loading_title);
        titleView.setVisibility(GONE);
        loadingDialog = new Dialog(context, R.style.dialog_loading);
        // Neither the back key nor an outside touch closes it; only hideLoading does, from the
        // upload callbacks.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setContentView(v);
        loadingDialog.show();
    }

    /**
     * 隐藏加载框
     */
    private synchronized void hideLoading() {
        if(loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Created during construction, so it is bound to the Looper of the thread that built the view.
     * Returning false lets Handler go on to its own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what ==0){
                photoDelView.setVisibility(View.VISIBLE);
                ImageManager.getInstance(context).displayCommonImage(smallUploadImageUrl,photoView,R.mipmap.bg_photo_fail);
            }
            return false;
        }
    });
}
