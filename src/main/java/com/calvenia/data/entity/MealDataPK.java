/*
 * Two-int embeddable key that MealData uses as its id; value equality on both fields lets the
 * provider find rows by key.
 */
package com.calvenia.data.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Embedded key of a MEAL_DATA row: the product and the meal it belongs to.
 */
@Embeddable
public class MealDataPK implements Serializable {
    @Column(name = "PRODUCT_ID", nullable = false)
    private int productId;
    @Column(name = "MEAL_ID", nullable = false)
    private int mealId;

    public MealDataPK() {
    }

    /**
     * The argument order is product first, then meal.
     */
    public MealDataPK(int productId, int mealId) {
        this.productId = productId;
        this.mealId = mealId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getMealId() {
        return mealId;
    }

    public void setMealId(int mealId) {
        this.mealId = mealId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Sums both ids, so product 3 in meal 5 and product 5 in meal 3 both hash to 8 yet are
        // unequal, which hash-based collections settle through equals; large ids wrap around on
        // overflow.
        hash += productId;
        hash += mealId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MealDataPK)) {
            return false;
        }
        MealDataPK other = (MealDataPK) object;
        if (this.productId != other.productId) {
            return false;
        }
        if (this.mealId != other.mealId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.MealDataPK[productId=" + productId + ", mealId=" + mealId + "]";
    }

}
