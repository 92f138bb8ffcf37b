package com.calvenia.report;

import com.calvenia.data.entity.ReportParameter;

import java.util.Collection;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Filter funkce pro nastavovani filtru reportu.
 */
public abstract class ReportFilterElement extends JPanel {

    /** Nazev informace o reportu. */
    public static final String REPORT_NAME = "FH_REPORT_NAME";

    /** Nazev minimalni informace o datu. */
    public static final String REPORT_DATE_SRC = "FH_REPORT_DATE_SRC";

    /** Nazev maximalni informace o datu. */
    public static final String REPORT_DATE_DST = "FH_REPORT_DATE_DST";

    /**
     * Kontroluje spravnost filtru.
     *
     * @return true - filtry jsou v poradku
     */
    public abstract boolean areValidFilterParameters();

    /**
     * Vyctete hodnoty filtru a vrati je jako mapu parametru do sestavy.
     * 
     * @return mapa parametru pro generaci sestavy
     */
    public abstract Map<String, Object> getFilterParametersMap();

    /**
     * Vyctete hodnoty filtru a vrati kolekci parametru pro ulozeni do databaze.
     * 
     * @return kolekce parametru pro ulozeni do databaze
     */
    public abstract Collection<ReportParameter> getReportParametersCollection();

    /**
     * Nastavi hodnoty filtru podle kolekce ulozenych parametru.
     * 
     * @param reportParameterCollection kolekce ulozenych parametru
     */
    public abstract void setReportParametersCollection(Collection<ReportParameter> reportParameterCollection);
}
