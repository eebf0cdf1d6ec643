/*
 * Two-way binding adapters: one moves a double between the model and an EditText, and one loads an
 * image URL into an ImageView with Glide.
 */
package com.quavora.scrat.mvvm.adapters;

import android.databinding.BindingAdapter;
import android.databinding.InverseBindingAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class CustomerVMAdapter {

    @BindingAdapter("android:moneyValue")
    public static void setMoneyValue(EditText editText, double moneyValue) {
        String oldStr = editText.getText().toString();
        String newStr = String.valueOf(moneyValue);

        // Writes only into an empty field and only for a non-zero value, so partial input such as
        // "12." is never replaced by "12.0" while the user types; an empty field with 12.5 becomes
        // "12.5".
        if (!oldStr.isEmpty() || moneyValue == 0)
            return;

        editText.setText(newStr);
    }

    @InverseBindingAdapter(attribute = "android:moneyValue", event = "android:textAttrChanged")
    public static double getMoneyValue(EditText editText) {
        String valueStr = editText.getText().toString();

        if (valueStr.startsWith("."))
            valueStr = "0" + valueStr;

        // Empty text gives 0, and text that is not a number, such as "-", makes Double.parseDouble
        // throw NumberFormatException.
        return (valueStr.isEmpty()?0:Double.parseDouble(valueStr));

    }

    @BindingAdapter(value = "android:imageUrl")
    public static void setImageUrl(ImageView imageView, String url) {

            Glide.with(imageView).load(url).into(imageView);

    }

}
