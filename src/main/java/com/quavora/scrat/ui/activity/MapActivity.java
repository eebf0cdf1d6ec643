/*
 * Lets the user pick a place on the map and returns it as an Address to the caller that started it
 * with Start. Searches come from two sources: a keyword typed in the search bar, and a nearby
 * search plus a reverse lookup each time the camera settles. Both POI searches report to
 * onPoiSearched, which fills the list and recentres the map on the first hit. The reverse lookup
 * reports to onRegeocodeSearched, which stores the chosen POI on the confirm button and shows it.
 * Camera movement hides the button again, so only an address for the current centre can be
 * confirmed.
 */
package com.quavora.scrat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quavora.common.base.BaseActivity;
import com.quavora.common.widget.SearchBar;
import com.quavora.scrat.R;
import com.quavora.scrat.adapter.QuickAdapter;
import com.quavora.scrat.response.vo.Address;

import java.util.List;

public class MapActivity extends BaseActivity implements
        AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener {

    /**
     * Opens with request code 200; the POI search is limited to city.
     */
    public static void Start(Activity activity, String city) {
        activity.startActivityForResult(new Intent(activity, MapActivity.class).putExtra("KEY_CITY_CODE", city), 200);
    }

    /**
     * Reads the Address that the confirm button puts in the result intent under the same key; call
     * it only with the data of a RESULT_OK result.
     */
    public static Address getResultData(Intent data) {
        return (Address) data.getSerializableExtra("RESULT_DATA_ADDRESS");
    }

    SearchBar mSearchBar;
    RecyclerView mRecyclerView;
    MapView mMapView;
    AMap mAMap;
    /**
     * A camera listener whose callbacks do nothing.
     */
    AMap.OnCameraChangeListener mEmptyListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
        }
    };
    /**
     * City passed to Start; it is used as the city of both the keyword query and the nearby query.
     */
    String mCityCode;
    View mConfirmBtn;
    TextView mTitleDesc;

    /**
     * Adapter for the results of both kinds of POI search; onPoiSearched replaces its data
     * wholesale.
     */
    QuickAdapter<PoiItem> mAdapter = new QuickAdapter<PoiItem>(null) {
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_map_search;
        }

        @Override
        public void convert(VH holder, final PoiItem data, int position) {
            TextView name = (TextView) holder.getView(R.id.name);
            TextView desc = (TextView) holder.getView(R.id.desc);
            TextView num = (TextView) holder.getView(R.id.num);

            // Numbers are 1-based for display, so position 0 shows "1".
            num.setText(String.valueOf(position + 1));
            name.setText(data.getTitle());
            desc.setText(data.getAdName() + "*" + data.getSnippet());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recentres on the tapped item and keeps the current zoom. Unlike
                    // onPoiSearched, it leaves this activity as the camera listener, so the move
                    // reaches onCameraChangeFinish and starts a new nearby search and reverse
                    // lookup at that point.
                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.getLatLonPoint().getLatitude(), data.getLatLonPoint().getLongitude()), mAMap.getCameraPosition().zoom));
                }
            });
        }
    };
    /**
     * Last keyword sent from the search bar.
     */
    String mQueryKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map);

        mSearchBar = (SearchBar) findViewById(R.id.search_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mMapView = (MapView) findViewById(R.id.map);

        // MapView must receive onCreate with the saved state before getMap is used; the other
        // lifecycle overrides below forward in the same way.
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();
        mAMap.setMapType(AMap.MAP_TYPE_NORMAL);

        mCityCode = getIntent().getStringExtra("KEY_CITY_CODE");

        // From here on, every settled camera move triggers searches through onCameraChangeFinish.
        mAMap.setOnCameraChangeListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        mRecyclerView.setAdapter(mAdapter);

        mConfirmBtn = findViewById(R.id.confirm_btn);
        // Both stay hidden until onRegeocodeSearched has put a POI on the button's tag, which the
        // click handler below depends on.
        mConfirmBtn.setVisibility(View.GONE);

        mTitleDesc = (TextView) findViewById(R.id.desc);
        mTitleDesc.setVisibility(View.GONE);
        // The location permission goes through MapActivityPermissionsDispatcher, and the request
        // result is forwarded in onRequestPermissionsResult.
        MapActivityPermissionsDispatcher.showLocationWithCheck(this);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the first POI of the latest reverse lookup. Detail is built in the
                // same order as the text shown in mTitleDesc.
                PoiItem poiItem = (PoiItem) mConfirmBtn.getTag();
                Address address = new Address();
                address.detail = poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle();
                address.latitude = poiItem.getLatLonPoint().getLatitude();
                address.longitude = poiItem.getLatLonPoint().getLongitude();

                // Reuses the starting intent for the result, so the city extra travels back along
                // with the address.
                setResult(RESULT_OK, getIntent().putExtra("RESULT_DATA_ADDRESS", address));
                finish();
            }
        });

        mSearchBar.setSearchListener(new SearchBar.SearchListener() {
            @Override
            public void onSearch(String key) {
                mQueryKey = key;

                // Keyword search: first page of 15 results, restricted to mCityCode.
                PoiSearch.Query query = new PoiSearch.Query(mQueryKey, "", mCityCode);
                query.setPageSize(15);
                query.setPageNum(0);
                query.setCityLimit(true);

                PoiSearch poiSearch = new PoiSearch(MapActivity.this, query);
                poiSearch.setOnPoiSearchListener(MapActivity.this);
                poiSearch.searchPOIAsyn();

                InputMethodManager imm = (InputMethodManager) MapActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Toggles the soft keyboard so it closes after submitting.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onCancelClicked() {
                finish();
            }

            @Override
            public void onContentChanged(CharSequence charSequence) {
            }
        });
    }

    void showLocation() {
        // Turns on the map's my-location layer.
        mAMap.setMyLocationEnabled(true);
    }

    void showNeverAskForLocation() {
        Toast.makeText(this, "您已禁止定位权限，请在设置中打开", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MapActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Hides the confirm button and address while the map moves, so an address for an older
        // centre can't be confirmed.
        mConfirmBtn.setVisibility(View.GONE);
        mTitleDesc.setVisibility(View.GONE);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every settled camera position triggers a nearby search at the new centre, and a reverse
        // lookup of the centre whose answer shows the confirm button.
        locationSearch(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // Asks for the address within 200 metres of the centre, in AMap coordinates.
        geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 200, GeocodeSearch.AMAP));
    }

    /**
     * Moves the camera at the current zoom. When isSetListener is false, the camera listener is
     * detached during the move. The activity is set as listener again afterwards in either case.
     */
    private void moveCamera(double latitude, double longitude, boolean isSetListener) {
        mAMap.setOnCameraChangeListener(isSetListener ? this : null);
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), mAMap.getCameraPosition().zoom));
        mAMap.setOnCameraChangeListener(this);
    }

    private void locationSearch(double latitude, double longitude) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // An empty keyword combined with the bound below lists any POIs within 5000 metres of the
        // point, first page of 15, still limited to the city.
        PoiSearch.Query query = new PoiSearch.Query("", "", mCityCode);
        query.setPageSize(15);
        query.setPageNum(0);
        query.setCityLimit(true);

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000, true));

        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 is the search service's success code; any other code leaves the list unchanged.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                List<PoiItem> poiItems = result.getPois();

                // Handles both keyword and nearby results, so each new search replaces the
                // previous list.
                mAdapter.setData(poiItems);

                if (poiItems.size() > 0) {
                    // Jumps to the first hit with the listener detached, so this move does not
                    // start a nearby search of its own. For example, a keyword search returning 15
                    // shops centres the map on shop 1 and keeps all 15 listed.
                    moveCamera(poiItems.get(0).getLatLonPoint().getLatitude(), poiItems.get(0).getLatLonPoint().getLongitude(), false);
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
        List<PoiItem> poiItems = address.getPois();
        // Only the first POI near the centre is kept; it becomes both the confirmed address and
        // the title text.
        PoiItem poiItem = poiItems.get(0);
        mConfirmBtn.setTag(poiItem);
        mConfirmBtn.setVisibility(View.VISIBLE);
        mTitleDesc.setVisibility(View.VISIBLE);
        mTitleDesc.setText(poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle());
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    // Built in onCreate: the constructor reads the application context, which an activity has only
    // from then on.
    GeocodeSearch geocoderSearch;
}
