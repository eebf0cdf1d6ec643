package com.quavora.scrat.ui.activity;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quavora.scrat.Device;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.BaseAdapter;
import com.quavora.scrat.response.vo.Order;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.State;

/**
 * Steps through the order screens for the order tests (a helper of these tests, next to Device),
 * the steps that other tests share (the picture picker, an order's row in a list),
 * and the part of AMap's servers: the shadows keep the searches the map screen sends (with its
 * listeners) instead of sending them; the answer methods build AMap's results from those queries.
 * Test classes that open the map use @Config(shadows = {...}, instrumentedPackages = "com.amap.api.services").
 */
public class OrderSteps {
    static final List<ShadowPoiSearch> poiSearches = new ArrayList<>();
    static final List<RegeocodeQuery> regeocodes = new ArrayList<>();
    static GeocodeSearch.OnGeocodeSearchListener geocodeListener;

    @Implements(PoiSearch.class)
    public static class ShadowPoiSearch {
        @RealObject PoiSearch real;
        PoiSearch.OnPoiSearchListener listener;

        @Implementation
        protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener l) {
            listener = l;
        }

        @Implementation
        protected void searchPOIAsyn() {
            poiSearches.add(this);
        }
    }

    @Implements(GeocodeSearch.class)
    public static class ShadowGeocodeSearch {
        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener l) {
            geocodeListener = l;
        }

        @Implementation
        protected void getFromLocationAsyn(RegeocodeQuery q) {
            regeocodes.add(q);
        }
    }

    public static void reset() {
        poiSearches.clear();
        regeocodes.clear();
        geocodeListener = null;
    }

    /** The latest POI search: keyword hits around the centre of the query's city, or POIs around the bound's centre. */
    public static void answerPoiSearch(Device d) {
        ShadowPoiSearch s = poiSearches.get(poiSearches.size() - 1);
        PoiSearch.Query q = s.real.getQuery();
        PoiSearch.SearchBound b = s.real.getBound();
        double lat = 0, lng = 0;
        if (b != null) {
            lat = b.getCenter().getLatitude();
            lng = b.getCenter().getLongitude();
        } else {
            for (State.Province p : d.server.state.provinces)
                for (State.City c : p.cities)
                    if (c.label.equals(q.getCity())) {
                        lat = c.latitude;
                        lng = c.longitude;
                    }
        }
        String name = q.getQueryString().isEmpty() ? "小区" : q.getQueryString();
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = 1; i <= 3; i++) pois.add(poi(d, name + i + "号", lat + 0.01 * i, lng + 0.01 * i));
        s.listener.onPoiSearched(PoiResult.createPagedResult(q, b, null, null, q.getPageSize(), 1, pois), 1000);
        d.settle();
    }

    /** The latest reverse lookup: the POI at the point. */
    public static void answerRegeocode(Device d) {
        RegeocodeQuery q = regeocodes.get(regeocodes.size() - 1);
        RegeocodeAddress a = new RegeocodeAddress();
        List<PoiItem> pois = new ArrayList<>();
        pois.add(poi(d, "中心大厦", q.getPoint().getLatitude(), q.getPoint().getLongitude()));
        a.setPois(pois);
        geocodeListener.onRegeocodeSearched(new RegeocodeResult(q, a), 1000);
        d.settle();
    }

    /** A POI whose district is the first of the nearest seeded city. */
    private static PoiItem poi(Device d, String title, double lat, double lng) {
        State.City near = null;
        for (State.Province p : d.server.state.provinces)
            for (State.City c : p.cities)
                if (near == null || Math.hypot(c.latitude - lat, c.longitude - lng) < Math.hypot(near.latitude - lat, near.longitude - lng)) near = c;
        PoiItem item = new PoiItem(title, new LatLonPoint(lat, lng), title, "文一路" + title.length() + "号");
        item.setAdName(near.districts.get(0).label);
        return item;
    }

    // ---- form steps ----

    /** Logs in as the seeded merchant and opens the new order form from the main screen. */
    public static void openOrderForm(Device d) {
        d.loginAs("13800138000", "abc123");
        d.click("main_publish_order");
    }

    /** Types into the field whose hint is given (form rows have no ids). */
    public static void input(Device d, String hint, String text) {
        ((EditText) find(d.root(), hint, true)).setText(text);
        d.settle();
    }

    /** Clicks the visible text, or the nearest clickable view holding it. */
    public static void clickText(Device d, String text) {
        View v = find(d.root(), text, false);
        while (!v.isClickable() && !(v.getParent() instanceof RecyclerView) && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        d.settle();
    }

    public static View find(View v, String text, boolean hint) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(hint ? ((TextView) v).getHint() : ((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, hint);
                if (f != null) return f;
            }
        }
        if (v == v.getRootView()) throw new IllegalArgumentException("no " + text + " on " + v);
        return null;
    }

    /** The row (child of a list) that shows the text; the lists are laid out tall enough to hold every row. */
    public static View row(Device d, String text) {
        tall(d.root());
        View v = find(d.root(), text, false);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void tall(View v) {
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 20000);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tall(((ViewGroup) v).getChildAt(i));
        }
    }

    public static void clickItem(Device d, String listId, int position) {
        d.row(listId, position).performClick();
        d.settle();
    }

    /** The orders of the top screen's list (the main screen's or the history's). */
    public static BaseAdapter<Order, ?> orders(Device d) {
        return ReflectionHelpers.getField(d.top(), "adapter");
    }

    /** The order's row in the top screen's list, scrolled into view; loads more pages as a user scrolls on. */
    public static View orderRow(Device d, String orderId) {
        for (int page = 0; page < 3; page++) {
            for (int i = 0; i < orders(d).getItemCount(); i++) {
                if (orders(d).getItem(i).orderId.equals(orderId)) return d.row("recycler_view", i);
            }
            MainActivityTest.loadMore(d);
        }
        throw new AssertionError("no row for order " + orderId);
    }

    /** Chooses province, city and district by position in the region picker. */
    public static void pickRegion(Device d, int p, int c, int dist) {
        d.click("localtion_itv");
        choose(d, "options1", p);
        choose(d, "options2", c);
        choose(d, "options3", dist);
        d.click("android:button1");
    }

    /** Drags the open picker's wheel (tagged options1 to options3) up, an item a drag, to the position. */
    public static void choose(Device d, String tag, int position) {
        NumberPicker wheel = d.root().findViewWithTag(tag);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, item = wheel.getHeight() / 3f;
        while (wheel.getValue() < position) {
            int before = wheel.getValue();
            // the first move takes the wheel, the second turns it by one item
            d.drag(wheel, x, y, y - item, y - 2 * item);
            if (wheel.getValue() == before) throw new AssertionError(tag + " does not turn past " + before);
        }
    }

    /** Opens the map from the form, searches the keyword, takes the first hit. */
    public static void pickAddress(Device d, String keyword) {
        d.click("address_itv");
        d.type("search_edit_text", keyword);
        d.click("search_btn");
        answerPoiSearch(d);
        answerRegeocode(d);
        d.click("confirm_btn");
    }

    public static void pickTime(Device d, int day, int slot) {
        d.click("time_itv");
        clickItem(d, "confirm_time_picker_recycler_view", day);
        clickItem(d, "confirm_time_time_picker_recycler_view", slot);
        d.click("confirm_time_submit");
    }

    /** Selects the product in the product list that the form opens in select mode; its choices open. */
    public static void selectProduct(Device d, String name) {
        d.click("add_product");
        row(d, name).findViewById(R.id.item_list_product_select).performClick();
        d.settle();
    }

    /** Adds the product through the product list in select mode, tapping the given choices. */
    public static void addProduct(Device d, String name, String... choices) {
        selectProduct(d, name);
        for (String c : choices) clickText(d, c);
        clickText(d, "确定");
    }

    /** Adds a picture from the device's Pictures folder through the picker of the photo grid. */
    public static void addPhoto(Device d) throws Exception {
        putPicture("env.png");
        RecyclerView grid = (RecyclerView) d.find("rec_view");
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        d.settle();
        pickFirstPicture(d);
    }

    // ---- pictures ----

    /** A 1x1 PNG. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** Puts PNG into the device's Pictures folder under this name, where the picker lists it. */
    public static File putPicture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), PNG);
        return file;
    }

    /** In the open picker: ticks the first picture and confirms. */
    public static void pickFirstPicture(Device d) {
        View picker = d.top().getWindow().getDecorView();
        ((AdapterView<?>) picker.findViewWithTag("boxing_list")).performItemClick(null, 0, 0);
        picker.findViewWithTag("boxing_confirm").performClick();
        d.settle();
    }
}
