/*
 * Fills View fields of an Activity or a RecyclerView.ViewHolder from their InjectView annotations,
 * using reflection. Each annotated field is resolved by calling findViewById with the annotation's
 * id on the activity or item view. The view is then enabled or disabled, and shown or hidden,
 * according to whether the stored login account's permissions contain the annotation's editable
 * and visible keys. Both methods re-read the login for every field, so permission changes apply on
 * the next call.
 */
package com.quavora.scrat.inject;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quavora.scrat.manager.MerchantManager;
import com.quavora.scrat.response.LoginResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * 动态拼通过注解的形式加载viewholder中的控件,及控件是否可操作
 */
public class InjectUtils {

    public static void injectView(Activity activity) {
        Class<?> clazz = activity.getClass();
        // Only fields declared on the runtime class itself are scanned; annotated fields inherited
        // from a superclass are skipped.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            InjectView inject = field.getAnnotation(InjectView.class);
            if (inject != null) {
                int id = inject.id();
                String editable = inject.editable();//是否可编辑
                String visible = inject.visible();//是否可见

                Method method = null;
                // Any exception here is printed and leaves this field unset. The loop then
                // continues with the next field.
                try {
                    method = clazz.getMethod("findViewById", int.class);
                    View resView = (View) method.invoke(activity, id);
                    // Without a stored login or account no permission is held.
                    LoginResponse login = MerchantManager.getInstance().getLoginResponse();
                    Collection<?> permissions = login == null || login.account == null ? null : login.account.permissions;
                    // An unset editable key skips this check and leaves the enabled state as
                    // inflated. A set key disables the view unless the permission is present.
                    if (!TextUtils.isEmpty(editable)) {
                        if (permissions != null && permissions.contains(editable)) {
                            resView.setEnabled(true);
                        } else {
                            resView.setEnabled(false);
                        }
                    }
                    // An unset visible key leaves visibility as inflated. A set key without a
                    // matching permission uses GONE, so the view takes no layout space.
                    if (!TextUtils.isEmpty(visible)) {
                        if (permissions != null && permissions.contains(visible)) {
                            resView.setVisibility(View.VISIBLE);
                        } else {
                            resView.setVisibility(View.GONE);
                        }
                    }
                    field.setAccessible(true);
                    field.set(activity, resView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void injectAdapterView(View view, RecyclerView.ViewHolder holder) {
        // Fields are read from the holder's class, but views are looked up in the given item view,
        // which is usually the holder's root.
        Class<?> clazz = holder.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            InjectView inject = field.getAnnotation(InjectView.class);
            if (inject != null) {
                int id = inject.id();
                String editable = inject.editable();//是否可编辑
                String visible = inject.visible();//是否可见

                Method method = null;
                // Failures are handled as in injectView: the error is printed, this field stays
                // unset, and the loop goes on.
                try {
                    method = view.getClass().getMethod("findViewById", int.class);
                    View resView = (View) method.invoke(view, id);
                    // Without a stored login or account no permission is held.
                    LoginResponse login = MerchantManager.getInstance().getLoginResponse();
                    Collection<?> permissions = login == null || login.account == null ? null : login.account.permissions;
                    if (!TextUtils.isEmpty(editable)) {
                        if (permissions != null && permissions.contains(editable)) {
                            resView.setEnabled(true);
                        } else {
                            resView.setEnabled(false);
                        }
                    }
                    if (!TextUtils.isEmpty(visible)) {
                        if (permissions != null && permissions.contains(visible)) {
                            resView.setVisibility(View.VISIBLE);
                        } else {
                            resView.setVisibility(View.GONE);
                        }
                    }
                    field.setAccessible(true);
                    field.set(holder, resView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
