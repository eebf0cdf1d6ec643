/*
 * Tests the map address picker opened from the order form. The Config installs OrderSteps' shadows
 * for PoiSearch and GeocodeSearch and instruments the map services package so they take effect.
 * Each test reads the requests from OrderSteps' poiSearches and regeocodes lists and supplies
 * results itself through answerPoiSearch, answerRegeocode or a listener call. setUp resets
 * OrderSteps, opens the order form, picks a region and taps the address field to reach the map.
 */
package com.quavora.scrat.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.quavora.scrat.Device;
import com.quavora.scrat.response.AddOrderViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static com.quavora.scrat.ui.activity.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OrderSteps.ShadowPoiSearch.class, OrderSteps.ShadowGeocodeSearch.class}, instrumentedPackages = "com.amap.api.services")
public class MapActivityTest {
    @Rule
    public final Device device = new Device();

    @Before
    public void setUp() {
        // The lists below are read by index, such as get(0), so OrderSteps' reset runs before the
        // form is opened.
        reset();
        openOrderForm(device);
        pickRegion(device, 0, 1, 0);
        device.click("address_itv");
    }

    private String target() {
        // The map is read from the activity's private mAMap field. The camera target is rounded to
        // four decimals so it compares as text.
        AMap map = ReflectionHelpers.getField(device.top(), "mAMap");
        return String.format("%.4f,%.4f", map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);
    }

    private static String at(LatLonPoint p) {
        return String.format("%.4f,%.4f", p.getLatitude(), p.getLongitude());
    }

    @Test
    public void searchesInTheCityAndReturnsThePickedPlace() {
        device.type("search_edit_text", "天一广场");
        device.click("search_btn");
        PoiSearch.Query q = poiSearches.get(0).real.getQuery();
        // The query carries the typed text and is limited to the picked region's city, 宁波市.
        assertEquals("天一广场 宁波市 true", q.getQueryString() + " " + q.getCity() + " " + q.getCityLimit());
        answerPoiSearch(device);
        assertEquals(3, ((RecyclerView) device.find("recycler_view")).getAdapter().getItemCount());
        assertEquals("天一广场1号", device.text("name"));
        // The map moved to the first hit; its centre is looked up when the camera stops.
        assertEquals("29.8783,121.5540", target());
        // The first hit is at 29.8783,121.5540. A reverse geocode is asked for that same point.
        assertEquals("29.8783,121.5540", at(regeocodes.get(0).getPoint()));

        clickItem(device, "recycler_view", 1);
        assertEquals("29.8883,121.5640", target());
        PoiSearch.SearchBound nearby = poiSearches.get(poiSearches.size() - 1).real.getBound();
        // Picking row 1 moves the camera to 29.8883,121.5640 and starts a nearby search there with
        // a range of 5000, plus a reverse geocode of the same point.
        assertEquals("29.8883,121.5640 5000", at(nearby.getCenter()) + " " + nearby.getRange());
        assertEquals("29.8883,121.5640", at(regeocodes.get(regeocodes.size() - 1).getPoint()));
        // Confirm stays hidden until the reverse geocode has answered.
        assertEquals(View.GONE, device.find("confirm_btn").getVisibility());
        answerRegeocode(device);
        assertEquals("海曙区文一路4号中心大厦", device.text("desc"));

        device.click("confirm_btn");
        AddOrderViewModel vm = ((AddOrderActivity) device.top()).mBinding.getRequest();
        // Confirm copies the looked-up address and the camera point into the order's request and
        // shows the address on the form.
        assertEquals("海曙区文一路4号中心大厦 29.8883,121.5640", vm.address + " " + at(new LatLonPoint(vm.customerAddressLatitude, vm.customerAddressLongitude)));
        assertEquals(vm.address, ((AddOrderActivity) device.top()).mBinding.addressItv.getText());
    }

    @Test
    public void aFailedSearchChangesNothingAndCancelReturnsNoPlace() {
        device.type("search_edit_text", "天一广场");
        device.click("search_btn");
        // The search listener is called with a null result and code 1802, standing for a failed
        // search.
        poiSearches.get(0).listener.onPoiSearched(null, 1802);
        device.settle();
        assertEquals(0, ((RecyclerView) device.find("recycler_view")).getAdapter().getItemCount());
        assertEquals(View.GONE, device.find("confirm_btn").getVisibility());

        device.click("cancel_btn");
        AddOrderViewModel vm = ((AddOrderActivity) device.top()).mBinding.getRequest();
        // Cancel returns to the form without touching the request, so the address stays null and
        // the latitude 0.
        assertNull(vm.address);
        assertTrue(vm.customerAddressLatitude == 0);
    }
}
