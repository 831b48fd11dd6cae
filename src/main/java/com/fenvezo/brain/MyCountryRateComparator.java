/*
 * Orders currency rates alphabetically by country name, ignoring case, for sorting lists of rates.
 */
package com.fenvezo.brain;

import java.util.Comparator;

public class MyCountryRateComparator implements Comparator<CountryCurrencyRate>{

    @Override
    public int compare(CountryCurrencyRate leftValue, CountryCurrencyRate rightVaue) {
        return leftValue.getCountryName().compareToIgnoreCase(rightVaue.getCountryName());
    }
}
