/*
 * Orders nutrients by the text "description [unit]", built the same way for both sides, using
 * case-sensitive String comparison.
 */
package com.calvenia.util;

import com.calvenia.data.entity.Nutr;

import java.util.Comparator;

public class NutrientComparator implements Comparator<Nutr> {

    @Override
    public int compare(Nutr firstNutr, Nutr secondNutr) {
        String x = firstNutr.getNutrDesc() + " [" + firstNutr.getNutrUnit() + "]";
        String y = secondNutr.getNutrDesc() + " [" + secondNutr.getNutrUnit() + "]";
        return x.compareTo(y);
    }
}
