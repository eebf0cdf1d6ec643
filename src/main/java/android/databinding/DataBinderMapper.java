package android.databinding;

import android.view.View;

import com.quavora.scrat.R;

/**
 * What the data binding compiler would generate for this app: DataBindingUtil news this class and
 * it hands the binding lookups to DataBinderMapperImpl.
 */
public class DataBinderMapper {
    /** The app's minSdkVersion. */
    public final static int TARGET_MIN_SDK = 19;

    private static DataBinderMapper sImpl;

    private static DataBinderMapper impl() {
        if (sImpl == null) {
            sImpl = new DataBinderMapperImpl();
        }
        return sImpl;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return impl().getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return impl().getDataBinder(bindingComponent, views, layoutId);
    }

    /** The layout id for a root tag "layout/<name>_0", or 0 when it is not a binding layout. */
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_add_order_0": return R.layout.activity_add_order;
            case "layout/activity_add_product_0": return R.layout.activity_add_product;
            case "layout/activity_add_product_to_order_0": return R.layout.activity_add_product_to_order;
            case "layout/activity_order_publish_0": return R.layout.activity_order_publish;
            case "layout/activity_user_0": return R.layout.activity_user;
        }
        return 0;
    }

    /** The bindings use literal ids and no BR class is kept, so no names are known. */
    public String convertBrIdToString(int id) {
        return null;
    }
}
