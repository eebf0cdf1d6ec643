/*
 * Location sent in a check request: city and district ids plus double coordinates, the same four
 * fields that AddOrderViewModel holds.
 */
package com.quavora.scrat.response;

import java.io.Serializable;

public class CheckAllowCreateOrderRequest implements Serializable {
    public String cityId;
    public String districtId;
    public double customerAddressLatitude;
    public double customerAddressLongitude;
}
