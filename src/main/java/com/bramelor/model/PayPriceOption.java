package com.bramelor.model;

import java.io.Serializable;

/**
 * A coin top-up option of the werewolf app: its id (ordered with create_order's item_id) and its price.
 */
public class PayPriceOption implements Serializable {

    private String id;
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
