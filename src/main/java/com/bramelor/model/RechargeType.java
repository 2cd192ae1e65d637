/*
 * Describes one recharge option: a payment method with a name, identifier, ratio, image and a list
 * of PayPriceOption prices. Equality and hashing use payment_id, image, payment_name and ratio
 * only, so two options that differ just in name, id, identifier or price list are treated as the
 * same key in a HashSet or HashMap.
 */
package com.bramelor.model;


import java.io.Serializable;
import java.util.List;

public class RechargeType implements Serializable {

    private static final long serialVersionUID = -2502457668109202498L;

    private String name;
    private String id;
    private String identifier;
    private String payment_name;
    /**
     * Not part of equals or hashCode, so changing the price list of an object already stored in a
     * hash-based collection does not change where it is found.
     */
    private List<PayPriceOption> price;
    private String ratio;
    private String image;
    private String payment_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public List<PayPriceOption> getPrice() {
        return price;
    }

    public void setPrice(List<PayPriceOption> price) {
        this.price = price;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
    
    

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal objects always get equal
        // hashes; a null field adds 0. With all four null the result is 1 multiplied by 31 four
        // times, which is 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((payment_id == null) ? 0 : payment_id.hashCode());
        result = prime * result + ((image == null) ? 0 : image.hashCode());
        result = prime * result + ((payment_name == null) ? 0 : payment_name.hashCode());
        result = prime * result + ((ratio == null) ? 0 : ratio.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Fields are compared null-safely: two nulls match, null against non-null fails, and
        // otherwise String.equals decides. The getClass check means a subclass instance never
        // equals a plain RechargeType.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RechargeType other = (RechargeType) obj;
        if (payment_id == null) {
            if (other.payment_id != null)
                return false;
        } else if (!payment_id.equals(other.payment_id))
            return false;
        if (image == null) {
            if (other.image != null)
                return false;
        } else if (!image.equals(other.image))
            return false;
        if (payment_name == null) {
            if (other.payment_name != null)
                return false;
        } else if (!payment_name.equals(other.payment_name))
            return false;
        if (ratio == null) {
            if (other.ratio != null)
                return false;
        } else if (!ratio.equals(other.ratio))
            return false;
        return true;
    }

}
