/*
 * Joins one product to one meal with a gram quantity. The row's identity and the ids written to
 * MEAL_ID and PRODUCT_ID both come from the embedded MealDataPK, while the meal and product fields
 * only give navigation to the loaded entities. Equality and hashing delegate to the key.
 */
package com.calvenia.data.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Holds the quantity in grams of one product in one meal. The row is identified by the
 * (PRODUCT_ID, MEAL_ID) pair held in mealDataPK.
 */
@Entity
@Table(name = "MEAL_DATA")
public class MealData implements Serializable {
    /**
     * Must be set before persisting, since it is the only source of the two key columns written.
     */
    @EmbeddedId
    protected MealDataPK mealDataPK;
    @Column(name = "PRODUCT_QUANTITY", nullable = false)
    private double productQuantity;
    // Read-only mappings of the key columns; the stored ids come from mealDataPK.
    @JoinColumn(name = "MEAL_ID", referencedColumnName = "MEAL_ID", insertable = false, updatable = false)
    @ManyToOne
    private Meal meal;
    @JoinColumn(name = "PRODUCT_ID", referencedColumnName = "PRODUCT_ID", insertable = false, updatable = false)
    @ManyToOne
    private Product product;

    public MealData() {
    }

    /**
     * Typical construction is new MealData(new MealDataPK(productId, mealId)) with both ids
     * already assigned by the database.
     */
    public MealData(MealDataPK mealDataPK) {
        this.mealDataPK = mealDataPK;
    }

    public MealDataPK getMealDataPK() {
        return mealDataPK;
    }

    public void setMealDataPK(MealDataPK mealDataPK) {
        this.mealDataPK = mealDataPK;
    }

    public double getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(double productQuantity) {
        this.productQuantity = productQuantity;
    }

    public Meal getMeal() {
        return meal;
    }

    public void setMeal(Meal meal) {
        this.meal = meal;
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
        // Delegates to MealDataPK's sum of ids; a null key hashes to 0.
        hash += (mealDataPK != null ? mealDataPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MealData)) {
            return false;
        }
        MealData other = (MealData) object;
        // A null key equals only another null key; otherwise MealDataPK.equals decides by
        // comparing both ids.
        if ((this.mealDataPK == null && other.mealDataPK != null) || (this.mealDataPK != null && !this.mealDataPK.equals(other.mealDataPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.MealData[mealDataPK=" + mealDataPK + "]";
    }

}
