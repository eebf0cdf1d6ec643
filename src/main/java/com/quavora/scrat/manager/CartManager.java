/*
 * Keeps a process-wide in-memory cart, holding each added product both in a list in insertion
 * order and in a map keyed by product id.
 */
package com.quavora.scrat.manager;

import android.content.Context;

import com.quavora.scrat.response.vo.SimpleProduct;

import java.util.ArrayList;
import java.util.TreeMap;

public class CartManager {
    private static volatile CartManager instance;

    private ArrayList<SimpleProduct> cartList = new ArrayList<>();
    private TreeMap<String, SimpleProduct> cartMap = new TreeMap<>();

    private CartManager() {
    }

    public static CartManager getInstance() {
        if (instance == null) {
            synchronized (CartManager.class) {
                if (instance == null) {
                    instance = new CartManager();
                }
            }
        }
        return instance;
    }

    public void clearCart() {
        cartList.clear();
        cartMap.clear();
    }

    /**
     * Always returns true; adding a product whose id is already present appends it to the list
     * again but only replaces the map entry, so the list can be longer than the map.
     */
    public synchronized boolean addCartProduct(final Context context, SimpleProduct product) {
        cartList.add(product);
        cartMap.put(product.id, product);
        return true;
    }

    public ArrayList<SimpleProduct> getCartItemList() {
        return cartList;
    }
}
