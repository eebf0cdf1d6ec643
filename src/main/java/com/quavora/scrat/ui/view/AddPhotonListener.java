/*
 * Callbacks that AddPhotoView sends for taps, deletion, upload success and upload failure.
 */
package com.quavora.scrat.ui.view;

public interface AddPhotonListener {
    void onPhotoClick();
    void onDeleteClick();
    void onSignatureSuccess(String result);
    void onUploadSuccess(String result);
    void onFailure(String message);
}
