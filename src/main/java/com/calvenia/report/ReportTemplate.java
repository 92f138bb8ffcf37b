package com.calvenia.report;

import com.calvenia.data.entity.UserProfile;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Definice sablony reportu.<br>
 * Obsahuje metody pro ziskani typu reportu, nazvu reportu, popisu reportu,
 * objektu definujici filtry reportu a metodu pro spusteni reportu.
 * Konstanty MEAL_REPORT, MEASUREMENT_REPORT, SPORT_RECORD_REPORT a
 * OTHER_REPORT definuji typy reportu.
 */
public interface ReportTemplate {

    /** Konstanta definujici typ reportu jako strava. */
    int MEAL_REPORT = 1;

    /** Konstanta definujici typ reportu jako meřeni. */
    int MEASUREMENT_REPORT = 2;

    /** Konstanta definujici typ reportu jako vystoupeni. */
    int SPORT_RECORD_REPORT = 3;

    /** Konstanta definujici typ reportu jako ostatni. */
    int OTHER_REPORT = 4;

    /**
     * getReportType, vrati typ reportu.
     * 
     * @return typ reportu
     */
    int getReportType();

    /**
     * getReportName, vrati nazev reportu.
     * 
     * @return nazev reportu
     */
    String getReportName();

    /**
     * getReportDesc, vrati popis reportu.
     * 
     * @return popis reportu
     */
    String getReportDesc();

    /**
     * getReportFilterElement, vrati objekt definujici filtry reportu.
     * 
     * @return objekt definujici filtry reportu
     */
    ReportFilterElement getReportFilterElement();

    /**
     * Metoda executeReport spusti vlastni report. Nacte standardni mapu
     * parametru a mapu parametru ze zvoleneho reportTemplate objektu.
     *
     * @param userProfile majitel reportu
     * @return zaplneny report
     * @throws JRException chyba pri generaci reportu
     */
    JasperPrint executeReport(UserProfile userProfile) throws JRException;
}
