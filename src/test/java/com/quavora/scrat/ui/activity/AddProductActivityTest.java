/*
 * Exercises the product form, reached from the product list or started directly, against the
 * back-end replacement. Tests fill fields found by their hints and pick a category from a
 * two-column picker. They tick service check boxes that appear in category_container and pick a
 * photo written to storage by putPicture. Then they check the toast from submit and the product
 * the server holds. The photo upload completes after the pick, so tests wait for the delete button
 * to become visible. One test holds the server state's lock from another thread so the category
 * tree arrives only after a tap.
 */
package com.quavora.scrat.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quavora.scrat.Device;
import com.quavora.scrat.R;
import com.quavora.scrat.ui.view.InputTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.State;

import static com.quavora.scrat.ui.activity.OrderSteps.PNG;
import static com.quavora.scrat.ui.activity.OrderSteps.choose;
import static com.quavora.scrat.ui.activity.OrderSteps.find;
import static com.quavora.scrat.ui.activity.OrderSteps.pickFirstPicture;
import static com.quavora.scrat.ui.activity.OrderSteps.putPicture;
import static com.quavora.scrat.ui.activity.ProductListActivityTest.product;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest {
    @Rule
    public final Device device = new Device();
    /**
     * Picture file written by putPicture before each test; pickPhoto may delete it.
     */
    private File photo;

    @Before
    public void setUp() throws IOException {
        photo = putPicture("product.png");
    }

    /** The form's input with this hint. */
    private EditText field(String hint) {
        return (EditText) find(device.root(), hint, true);
    }

    /**
     * Clears earlier toasts first, so the returned text comes from this submit and not from an
     * earlier step.
     */
    private String submit() {
        ShadowToast.reset();
        device.click("submit");
        return device.toast();
    }

    /**
     * Selects by index in the first and second picker columns and confirms with the dialog's
     * positive button.
     */
    private void pickCategory(int first, int second) {
        device.click("category");
        choose(device, "options1", first);
        choose(device, "options2", second);
        device.click("android:button1");
    }

    /**
     * The i-th service check box. The container holds them only after a category has been picked.
     */
    private CompoundButton service(int i) {
        return (CompoundButton) ((ViewGroup) device.find("category_container")).getChildAt(i);
    }

    /** Picks the photo in the picker; the file may vanish before the pick is confirmed. */
    private void pickPhoto(boolean vanish) {
        device.click("photo_content");
        // Deleting after the picker opens makes the chosen file's upload fail.
        if (vanish) photo.delete();
        pickFirstPicture(device);
    }

    @Test
    public void addsAProductWithAnUploadedPhotoAndTheListShowsIt() {
        device.loginAs("13800138000", "abc123");
        ProductListActivity.Start(device.top());
        device.settle();
        device.click("header_rightbtn");
        assertTrue(device.top() instanceof AddProductActivity);
        // its layout has no header: the action bar names the screen
        assertEquals("添加商品", ((AddProductActivity) device.top()).getSupportActionBar().getTitle());
        field("请输入商品名称").setText("壁挂马桶");
        field("请输入品牌名称").setText("科勒");
        field("请输入货号").setText("KL-1");
        field("请输入型号").setText("K1");
        field("请输入质保期（月）").setText("18");
        field("安装注意事项").setText("预留进水口");
        field("备注").setText("白色");
        // Indexes 0 and 1 give 卫浴洁具 花洒淋浴, stored as second category 12. Only the ticked second
        // service, 维修, is sent, as serving id 105.
        pickCategory(0, 1);
        assertEquals("卫浴洁具 花洒淋浴", ((InputTextView) device.find("category")).getText());
        assertEquals("维修", service(1).getText().toString());
        service(1).setChecked(true);
        pickPhoto(false);
        assertTrue(device.waitFor(() -> device.find("photo_delete").getVisibility() == View.VISIBLE));

        assertEquals("提交成功", submit());
        assertTrue(device.top() instanceof ProductListActivity);
        assertEquals("【科勒】壁挂马桶", ((TextView) device.row("recycler_view", 0).findViewById(R.id.item_list_product_name)).getText().toString());
        State.Product p = device.server.state.products.get(device.server.state.products.size() - 1);
        assertEquals(Arrays.asList("壁挂马桶", "科勒", "KL-1", "K1", "预留进水口", "白色"),
                Arrays.asList(p.name, p.brandName, p.articleNumber, p.modelNumber, p.installCaution, p.note));
        assertEquals(18, p.qualityAssuranceMonths);
        assertEquals(12, p.secondCategoryId);
        assertEquals(Collections.singletonList("105"), p.categoryServingIds);
        // The picture URL is the server URL, a slash and an object key. Hence the +1: the key
        // finds the stored upload, whose bytes must equal the PNG that putPicture wrote.
        String key = p.mainPicUrl.substring(device.server.url().length() + 1);
        assertArrayEquals(PNG, device.server.state.objects.get(key).bytes);
    }

    @Test
    public void editShowsTheSavedValuesAndSavesWithModify() {
        device.loginAs("13800138000", "abc123");
        ProductListActivity.Start(device.top());
        device.settle();
        // The third list row is product 1010, whose saved values fill the form.
        device.row("recycler_view", 2).findViewById(R.id.item_list_product_edit).performClick();
        device.settle();
        assertEquals("水晶吊灯", field("请输入商品名称").getText().toString());
        assertEquals("雷士", field("请输入品牌名称").getText().toString());
        assertEquals("NVC-D6", field("请输入货号").getText().toString());
        assertEquals("D6", field("请输入型号").getText().toString());
        assertEquals("12", field("请输入质保期（月）").getText().toString());
        assertEquals("家居灯饰 吊灯", ((InputTextView) device.find("category")).getText());
        assertEquals("安装", service(0).getText().toString());
        // Both services load ticked; unticking the first leaves only serving 303.
        assertTrue(service(0).isChecked() && service(1).isChecked());
        assertEquals(View.VISIBLE, device.find("photo_delete").getVisibility());

        field("请输入商品名称").setText("水晶吊灯二代");
        service(0).setChecked(false);
        assertEquals("提交成功", submit());
        State.Product p = product(device, "1010");
        assertEquals("水晶吊灯二代", p.name);
        assertEquals(Collections.singletonList("303"), p.categoryServingIds);
        assertEquals(32, p.secondCategoryId);
        // An untouched photo keeps the product's existing picture URL.
        assertTrue(p.mainPicUrl.endsWith("/scrat-files/product/1010-main.jpg"));
        assertEquals("【雷士】水晶吊灯二代", ((TextView) device.row("recycler_view", 2).findViewById(R.id.item_list_product_name)).getText().toString());
    }

    @Test
    public void checksRunInTheirOrderAndOnlyAnUploadedPhotoCounts() throws IOException {
        device.loginAs("13800138000", "abc123");
        AddProductActivity.Start(device.top(), null);
        device.settle();
        int products = device.server.state.products.size();
        // Checks run in order: name, brand, article number and warranty. Model number is never
        // filled and never asked for.
        assertEquals("请输入商品名称", submit());
        field("请输入商品名称").setText("燃气热水器");
        assertEquals("请输入品牌名称", submit());
        field("请输入品牌名称").setText("林内");
        assertEquals("请输入货号", submit());
        field("请输入货号").setText("LN-16");
        assertEquals("请输入质保期", submit());
        // A warranty of 0 months is refused like an empty one.
        field("请输入质保期（月）").setText("0");
        assertEquals("请输入质保期", submit());
        field("请输入质保期（月）").setText("6");
        assertEquals("请选择安装服务类型", submit());
        pickCategory(1, 0);
        // A category without a ticked service is still refused.
        assertEquals("请选择安装服务类型", submit());
        service(0).setChecked(true);
        assertEquals("请上传主图", submit());

        // A photo that vanished fails to upload, shows the failure toast and does not count as the
        // main picture.
        pickPhoto(true);
        assertTrue(device.waitFor(() -> "图片上传失败，请重试".equals(device.toast())));
        assertEquals("请上传主图", submit());
        // Writes the picture again so the second pick can upload it.
        putPicture("product.png");
        pickPhoto(false);
        assertTrue(device.waitFor(() -> device.find("photo_delete").getVisibility() == View.VISIBLE));
        // The install-caution check comes only after a photo has uploaded.
        assertEquals("请输入安装注意事项", submit());
        // Removing the uploaded photo brings the photo check back, and no submit created a
        // product.
        device.click("photo_delete");
        assertEquals("请上传主图", submit());
        assertTrue(device.top() instanceof AddProductActivity);
        assertEquals(products, device.server.state.products.size());
    }

    @Test
    public void editKeepsTheWholeNameAfterTheBrand() {
        device.loginAs("13800138000", "abc123");
        // The name itself holds brackets like those the list puts around the brand. The form must
        // still show and save it whole.
        product(device, "1010").name = "水晶吊灯【二代】";
        ProductListActivity.Start(device.top());
        device.settle();
        device.row("recycler_view", 2).findViewById(R.id.item_list_product_edit).performClick();
        device.settle();
        assertEquals("水晶吊灯【二代】", field("请输入商品名称").getText().toString());
        assertEquals("提交成功", submit());
        assertEquals("水晶吊灯【二代】", product(device, "1010").name);
    }

    @Test
    public void theCategoryTappedBeforeTheTreeArrivesCanBePickedOnceItHas() throws Exception {
        device.loginAs("13800138000", "abc123");
        // a slow server: it answers once the person has tapped the category row and confirmed
        CountDownLatch held = new CountDownLatch(1), tapped = new CountDownLatch(1);
        new Thread(() -> {
            // Keeps the lock on the server's state until the tap latch opens or ten seconds pass,
            // so server work on that state waits meanwhile.
            synchronized (device.server.state) {
                held.countDown();
                try {
                    tapped.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        // Waits until the lock is held before the form is started.
        held.await();
        Handler main = new Handler(Looper.getMainLooper());
        // Reposts itself every 10 ms until the form is on top. It then taps the category row,
        // confirms the empty picker and lets the server go.
        main.post(new Runnable() {
            public void run() {
                if (!(device.top() instanceof AddProductActivity)) {
                    main.postDelayed(this, 10);
                    return;
                }
                device.find("category").performClick();
                device.find("android:button1").performClick();
                tapped.countDown();
            }
        });
        AddProductActivity.Start(device.top(), null);
        device.settle();
        // Confirming before the tree arrived sets no category.
        assertEquals("", ((InputTextView) device.find("category")).getText().toString());

        // Once the tree has arrived, the same picker sets the category.
        pickCategory(0, 1);
        assertEquals("卫浴洁具 花洒淋浴", ((InputTextView) device.find("category")).getText());
    }
}
