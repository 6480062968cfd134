/*
 * Holds a catalog's coupon section: a flag that stays false when absent and a coupon list that
 * stays null when absent.
 */
package com.norroza.liflet.api.models;

import java.io.Serializable;
import java.util.List;

public class CouponIndexApiModel implements Serializable {
    private boolean enabled;
    private List<CouponApiModel> list;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<CouponApiModel> getList() {
        return list;
    }

    public void setList(List<CouponApiModel> list) {
        this.list = list;
    }
}
