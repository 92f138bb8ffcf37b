package com.calvenia.util;

import com.calvenia.data.entity.Product;

import java.util.Comparator;

public class ProductComparator implements Comparator<Product> {

    @Override
    public int compare(Product firstProduct, Product secondProduct) {
        String firstProductDesc = firstProduct.getProductDesc();
        String secondProductDesc = secondProduct.getProductDesc();
        return firstProductDesc.compareTo(secondProductDesc);
    }
}
