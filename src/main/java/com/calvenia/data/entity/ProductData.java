/*
 * Maps PRODUCT_DATA rows, each holding one nutrient value for one product, keyed by the
 * ProductDataPK pair of product id and nutrient id. The key columns are written from the embedded
 * key, while the nutr and product associations read the same columns only to navigate, so a new
 * row gets its ids through the key. Identity is delegated to ProductDataPK.
 */
package com.calvenia.data.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "PRODUCT_DATA")
@NamedQueries({
    @NamedQuery(name = "ProductData.findAll", query = "SELECT p FROM ProductData p"),
    @NamedQuery(name = "ProductData.findByProductId", query = "SELECT p FROM ProductData p WHERE p.productDataPK.productId = :productId"),
    @NamedQuery(name = "ProductData.findByNutrId", query = "SELECT p FROM ProductData p WHERE p.productDataPK.nutrId = :nutrId"),
    @NamedQuery(name = "ProductData.findByNutrValue", query = "SELECT p FROM ProductData p WHERE p.nutrValue = :nutrValue")})
public class ProductData implements Serializable {
    // The constructors that take ids or a key set this field; the no-arg constructor leaves it
    // null until setProductDataPK is called.
    @EmbeddedId
    protected ProductDataPK productDataPK;
    @Column(name = "NUTR_VAL", nullable = false)
    private double nutrValue;
    
    // insertable and updatable are false, so setNutr or setProduct never changes NUTR_ID or
    // PRODUCT_ID; keep them in step with productDataPK, which alone writes those columns.
    @JoinColumn(name = "NUTR_ID", referencedColumnName = "NUTR_ID", insertable = false, updatable = false)
    @ManyToOne
    private Nutr nutr;
    @JoinColumn(name = "PRODUCT_ID", referencedColumnName = "PRODUCT_ID", insertable = false, updatable = false)
    @ManyToOne
    private Product product;

    public ProductData() {
    }

    public ProductData(ProductDataPK productDataPK) {
        this.productDataPK = productDataPK;
    }

    public ProductData(ProductDataPK productDataPK, double nutrVal) {
        this.productDataPK = productDataPK;
        this.nutrValue = nutrVal;
    }

    // Builds the key from plain ids, e.g. ProductData(3, 7) gets productId 3 and nutrId 7.
    public ProductData(int productId, int nutrId) {
        this.productDataPK = new ProductDataPK(productId, nutrId);
    }

    public ProductDataPK getProductDataPK() {
        return productDataPK;
    }

    public void setProductDataPK(ProductDataPK productDataPK) {
        this.productDataPK = productDataPK;
    }

    public double getNutrValue() {
        return nutrValue;
    }

    public void setNutrValue(double nutrVal) {
        this.nutrValue = nutrVal;
    }

    public Nutr getNutr() {
        return nutr;
    }

    public void setNutr(Nutr nutr) {
        this.nutr = nutr;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Delegates to ProductDataPK.hashCode, or gives 0 when no key is set.
        hash += (productDataPK != null ? productDataPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ProductData)) {
            return false;
        }
        ProductData other = (ProductData) object;
        // Equal when both keys are the same reference, including both null, or are equal field by
        // field through ProductDataPK.equals.
        if ((this.productDataPK != other.productDataPK && (this.productDataPK == null || !this.productDataPK.equals(other.productDataPK)))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.ProductData[productDataPK=" + productDataPK + "]";
    }
    
}
