/*
 * Maps a layout resource id and its inflated root view to the generated binding class for that
 * layout. The root's tag is checked first, so a view whose tag names a different layout variant is
 * refused. Each of the five known layouts follows the same three steps: a missing tag throws, the
 * expected tag string builds the binding, and any other tag throws with the received value.
 * Unknown ids and every multi-view request yield null.
 */
package android.databinding;

import android.view.View;

import com.quavora.scrat.R;
import com.quavora.scrat.databinding.ActivityAddOrderBinding;
import com.quavora.scrat.databinding.ActivityAddProductBinding;
import com.quavora.scrat.databinding.ActivityAddProductToOrderBinding;
import com.quavora.scrat.databinding.ActivityOrderPublishBinding;
import com.quavora.scrat.databinding.ActivityUserBinding;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case's braces scope its own tag local, so the same name can be declared in every case.
    switch(layoutId) {
      case R.layout.activity_add_order: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The literal's equals accepts any Object, so a tag of another type just fails the match
        // and reaches the IllegalArgumentException below.
        if("layout/activity_add_order_0".equals(tag)) {
          return new ActivityAddOrderBinding(bindingComponent, view);
        }
        // Example: a root tagged "layout/activity_add_order_1" under this id lands here, and the
        // message reports that received tag.
        throw new IllegalArgumentException("The tag for activity_add_order is invalid. Received: " + tag);
      }
      case R.layout.activity_add_product: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/activity_add_product_0".equals(tag)) {
          return new ActivityAddProductBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_product is invalid. Received: " + tag);
      }
      case R.layout.activity_add_product_to_order: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/activity_add_product_to_order_0".equals(tag)) {
          return new ActivityAddProductToOrderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_product_to_order is invalid. Received: " + tag);
      }
      case R.layout.activity_order_publish: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/activity_order_publish_0".equals(tag)) {
          return new ActivityOrderPublishBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_publish is invalid. Received: " + tag);
      }
      case R.layout.activity_user: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if("layout/activity_user_0".equals(tag)) {
          return new ActivityUserBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_user is invalid. Received: " + tag);
      }
    }
    // Reached only for ids not listed above; the caller gets null rather than an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // No layout here is bound from several root views, so this overload returns null for every id.
    return null;
  }
}
