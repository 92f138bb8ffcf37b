/*
 * Embeddable composite key of PRODUCT_DATA, made of a product id and a nutrient id and compared
 * field by field.
 */
package com.calvenia.data.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class ProductDataPK implements Serializable {
    @Column(name = "PRODUCT_ID", nullable = false)
    private int productId;
    @Column(name = "NUTR_ID", nullable = false)
    private int nutrId;

    /**
     * Leaves both ids at 0 until they are set; JPA needs a no-arg constructor to build
     * embeddables.
     */
    public ProductDataPK() {
    }

    public ProductDataPK(int productId, int nutrId) {
        this.productId = productId;
        this.nutrId = nutrId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getNutrId() {
        return nutrId;
    }

    public void setNutrId(int nutrId) {
        this.nutrId = nutrId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the plain sum, so keys (1, 2) and (2, 1) both hash to 3 while equals still
        // tells them apart; int overflow wraps silently.
        hash += nutrId;
        hash += productId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ProductDataPK)) {
            return false;
        }
        ProductDataPK other = (ProductDataPK) object;
        // Both ids must match, and the first difference ends the check.
        if (this.nutrId != other.nutrId) {
            return false;
        }
        if (this.productId != other.productId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.ProductDataPK[nutrId=" + nutrId + ", productId=" + productId + "]";
    }
    
}
