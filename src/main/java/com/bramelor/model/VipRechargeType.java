/*
 * A serializable bean for one VIP package on sale; every field is text and null until set.
 */
package com.bramelor.model;

import java.io.Serializable;

/**
 * A VIP package on sale: id, name, description and price.
 */
public class VipRechargeType implements Serializable {

    private String id;
    private String name;
    private String product_desc;
    /**
     * price is a String, so callers must parse it before any arithmetic; its id is what identifies
     * the package chosen.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
