/*
 * Orders products by their description text, using case-sensitive natural String order.
 */
package com.calvenia.util;

import com.calvenia.data.entity.Product;

import java.util.Comparator;

public class ProductComparator implements Comparator<Product> {

    @Override
    public int compare(Product firstProduct, Product secondProduct) {
        return firstProduct.getProductDesc().compareTo(secondProduct.getProductDesc());
    }
}
