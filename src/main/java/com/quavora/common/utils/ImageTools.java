/*
 * Wraps the Boxing picker for image selection, result parsing and full-screen preview.
 * selectPicture starts the picker from an Activity with the already chosen files preselected.
 * handleActivityResult turns the returned media back into path strings. preview builds media
 * entries keyed by the MD5 hex of each path before opening the viewer.
 */
package com.quavora.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing_impl.ui.BoxingViewActivity;
import com.quavora.common.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ImageTools {

    public static void selectPicture(Context context, int max_select_size, List<String> selectedPic){
        // A zero or negative limit starts nothing; 1 opens single-image mode, and anything larger
        // opens multi-image mode capped at that count.
        if(max_select_size > 0){
            ArrayList<BaseMedia> medias = new ArrayList<>();
            if(selectedPic != null){
                for (String path: selectedPic
                     ) {
                    ImageMedia media = new ImageMedia(new File(path));
                    medias.add(media);
                }
            }

            BoxingConfig config = new BoxingConfig(max_select_size == 1 ?
                    BoxingConfig.Mode.SINGLE_IMG :
                    BoxingConfig.Mode.MULTI_IMG);
            // The picker offers a camera entry and stops selection at max_select_size; the context
            // is cast to Activity below, so any other kind of Context throws ClassCastException.
            config.needCamera(R.drawable.ic_boxing_camera_white)
                    .withMaxCount(max_select_size);
            // 选图请求码
            Boxing.of(config)
                    .withIntent(context, BoxingActivity.class, medias)
                    .start((Activity) context, 752);
        }
    }

    /**
     * requestCode and resultCode are not checked, so callers must filter them; null comes back
     * when Boxing yields no result or an empty list.
     */
    public static ArrayList<String> handleActivityResult(int requestCode, int resultCode, Intent data){
        List<BaseMedia> result = Boxing.getResult(data);
        if (result != null && !result.isEmpty()) {
            ArrayList<String> paths = new ArrayList<>();
            for (BaseMedia m : result) {
                //这里File类会把http://.....自动转为/http:/.......所以需要转换一次
                String path = m.getPath();
                if(path.startsWith("/http:/")){
                    path = path.replaceFirst("/http:/", "http://");
                } else if(path.startsWith("/https:/")){
                    path = path.replaceFirst("/https:/", "https://");
                }
                paths.add(path);
            }
            return paths;
        }
        return null;
    }

    public static void preview(Context context, List<String> paths, int select_index){
        ArrayList<BaseMedia> medias = new ArrayList<>();
        if(paths != null) {
            for (String path : paths
                    ) {
                // The MD5 of the path serves as the media id, and the viewer opens at
                // select_index.
                ImageMedia media = new ImageMedia(md5(path), path);
                medias.add(media);
            }
        }
        Boxing.get().withIntent(context, BoxingViewActivity.class, medias, select_index)
                .start((Activity) context, BoxingConfig.ViewMode.PREVIEW);
    }

    public static void preview(Context context, String path){
        List<String> paths = new ArrayList<>();
        paths.add(path);
        preview(context, paths, 0);
    }

    /**
     * If MD5 or UTF-8 is unavailable, the exception is swallowed and the initial value of
     * resultStr is returned.
     */
    public static String md5(String str) {
        String resultStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("UTF-8"));
            byte[] md5Array = md.digest();
            resultStr = bytesToHex(md5Array);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        return resultStr;
    }

    @NonNull
    private static String bytesToHex(byte[] md5Array) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < md5Array.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255, and single digits are padded to
            // two: -1 gives ff and 10 gives 0a, so a 16-byte digest yields 32 hex characters.
            int temp = md5Array[i] & 0xff;
            String str = Integer.toHexString(temp);
            if (str.length() == 1) {
                hex.append("0").append(str);
            } else {
                hex.append(str);
            }
        }
        return hex.toString();
    }
}
