/*
 * Builds a meal report from a user-chosen date range and report name by filling a compiled
 * JasperReports layout kept on the classpath next to this class. The template carries a fixed
 * type, a localized name and description, and one filter panel that is created when the template
 * is and is reused for every run. Before calling executeReport, callers can ask the panel whether
 * its values are acceptable; executeReport then copies those values into the fill parameters
 * together with a fresh entity manager, the image and subreport folders, the owning user and a
 * type label. The panel's state can be saved as textual name/value records and loaded again later.
 */
package com.calvenia.report.r3;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.report.ReportFilterElement;
import com.calvenia.report.ReportTemplate;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class R3 implements ReportTemplate {

    /**
     * Looked up only for the report-type label in executeReport; everything specific to this
     * report comes from innerBundle.
     */
    private ResourceBundle outerBundle =
            ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Passed to the filled report as well, so the layout and this class draw their texts from one
     * bundle.
     */
    private ResourceBundle innerBundle =
            ResourceBundle.getBundle("com/calvenia/report/r3/R3");
    /**
     * Fixed to MEAL_REPORT, so the label chosen in executeReport is the one under
     * general.reportType.mealReport.
     */
    private int reportType = ReportTemplate.MEAL_REPORT;
    private String reportName =
            innerBundle.getString("reportName");
    private String reportDesc =
            innerBundle.getString("reportDesc");
    /**
     * Declaration order matters: initializers run top to bottom, and the panel's constructor needs
     * innerBundle and reportName already set. If it were moved above them, the constructor would
     * find innerBundle still null and throw a NullPointerException.
     */
    private R3FilterElement reportFilterElement =
            new R3FilterElement();

    public int getReportType() {
        return reportType;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportDesc() {
        return reportDesc;
    }

    public ReportFilterElement getReportFilterElement() {
        return reportFilterElement;
    }

    /**
     * A new entity manager is created per call and closed in finally whether fillReport returns or
     * throws JRException. The report therefore has to finish all its queries before the method
     * returns.
     */
    public JasperPrint executeReport(UserProfile userProfile) throws JRException {
        EntityManager em =
                FHPersistenceFactory.getEntityManagerFactory().
                createEntityManager();
        try {
            HashMap parameters = new HashMap();
            parameters.put("REPORT_RESOURCE_BUNDLE", innerBundle);
            // JasperReports' JPA query executer takes its entity manager from the parameter with
            // this name.
            parameters.put("JPA_ENTITY_MANAGER", em);
            // getResource returns null for a folder that is not on the classpath, and toString on
            // null throws a NullPointerException before the fill begins.
            parameters.put("FH_IMAGE_DIR",
                    getClass().getResource("/com/calvenia/gui/images").toString());
            parameters.put("FH_SUBREPORT_DIR",
                    getClass().getResource("/com/calvenia/report/r3").toString());
            parameters.put("FH_REPORT_OWNER", userProfile);
            // Checked in order meal, measurement, sport record, other; any other value gets the
            // unknown-report label. Each branch needs its key in the outer bundle, or getString
            // throws MissingResourceException.
            parameters.put("FH_REPORT_TYPE", (this.reportType == ReportTemplate.MEAL_REPORT ? outerBundle.getString("general.reportType.mealReport")
                    : (this.reportType == ReportTemplate.MEASUREMENT_REPORT ? outerBundle.getString("general.reportType.measurementReport")
                    : (this.reportType == ReportTemplate.SPORT_RECORD_REPORT ? outerBundle.getString("general.reportType.sportRecordReport")
                    : (this.reportType == ReportTemplate.OTHER_REPORT ? outerBundle.getString("general.reportType.otherReport")
                    : outerBundle.getString("general.reportType.unknownReport"))))));
            // The panel's name and dates are read here, at execution time, and put in after the
            // fixed entries, so a clashing key from the panel would win.
            parameters.putAll(reportFilterElement.getFilterParametersMap());
            // The compiled layout is read from the classpath on every run, and no data source is
            // passed, so the report draws its data through its own query and the parameters.
            JasperPrint jasperPrint = JasperFillManager.fillReport((JasperReport) JRLoader.loadObject(getClass().
                    getResource("/com/calvenia/report/r3/R3.jasper")), parameters);
            return jasperPrint;
        } finally {
            em.close();
        }
    }

    /**
     * Swing panel holding the filter inputs; it reads innerBundle and reportName from the
     * enclosing template and keeps no state outside its components.
     */
    private class R3FilterElement extends ReportFilterElement {

        private JLabel reportDateLabel =
                new JLabel();
        private DatePicker reportDateSrc =
                new DatePicker();
        private JLabel reportDateIntervalLabel =
                new JLabel();
        private DatePicker reportDateDst =
                new DatePicker();
        private JLabel reportNameLabel =
                new JLabel();
        private JTextField reportNameTextField =
                new JTextField();

        public R3FilterElement() {
            reportDateLabel.setText(
                    innerBundle.getString("reportDateLabel"));
            reportDateSrc.setFocusable(false);
            reportDateSrc.setOpaque(true);
            // With the none button hidden, the user cannot clear either date, which the validation
            // and parameter methods depend on because they use getDate() unchecked.
            reportDateSrc.setShowNoneButton(false);
            // Sets the start one month before the destination picker's initial date. Lenient
            // Calendar arithmetic handles the edges: in January, month -1 becomes December of the
            // previous year, and 30 March becomes 30 February, normalized to 2 March (1 March in a
            // leap year).
            try {
                Calendar calendar =
                        Calendar.getInstance();
                calendar.setTime(reportDateDst.getDate());
                int month =
                        calendar.get(Calendar.MONTH);
                calendar.set(Calendar.MONTH, month - 1);
                reportDateSrc.setDate(calendar.getTime());
            } catch (PropertyVetoException ex) {
                Logger.getRootLogger().
                        log(Level.ERROR, ex.getMessage(), ex);
            }
            reportDateIntervalLabel.setText("-");
            reportDateDst.setFocusable(false);
            reportDateDst.setOpaque(true);
            reportDateDst.setShowNoneButton(false);
            reportNameLabel.setText(
                    innerBundle.getString("reportNameLabel"));
            // The name field starts with the localized report name, so a fresh panel passes the
            // name check.
            reportNameTextField.setText(reportName);

            javax.swing.GroupLayout layout =
                    new javax.swing.GroupLayout(this);
            this.setLayout(layout);
            // First row: date label, source picker, dash, destination picker; second row: name
            // label and a name field 400 pixels wide. Labels and pickers get a width of 150.
            layout.setHorizontalGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).
                    addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                    layout.createSequentialGroup().
                    addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).
                    addGroup(javax.swing.GroupLayout.Alignment.LEADING,
                    layout.createSequentialGroup().
                    addComponent(reportDateLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 150,
                    javax.swing.GroupLayout.PREFERRED_SIZE).
                    addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).
                    addComponent(reportDateSrc, javax.swing.GroupLayout.PREFERRED_SIZE, 150,
                    javax.swing.GroupLayout.PREFERRED_SIZE).
                    addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).
                    addComponent(reportDateIntervalLabel).
                    addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).
                    addComponent(reportDateDst, javax.swing.GroupLayout.PREFERRED_SIZE, 150,
                    javax.swing.GroupLayout.PREFERRED_SIZE)).
                    addGroup(javax.swing.GroupLayout.Alignment.LEADING,
                    layout.createSequentialGroup().
                    addComponent(reportNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 150,
                    javax.swing.GroupLayout.PREFERRED_SIZE).
                    addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).
                    addComponent(reportNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 400,
                    javax.swing.GroupLayout.PREFERRED_SIZE)))));
            // Linking the label widths lines up the pickers and the name field in one column.
            layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{reportDateLabel, reportNameLabel});
            // Rows are aligned on the text baseline, each component 20 pixels high, with a related
            // gap between the two rows.
            layout.setVerticalGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).
                    addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                    layout.createSequentialGroup().
                    addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).
                    addComponent(reportDateLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
                    javax.swing.GroupLayout.PREFERRED_SIZE).
                    addComponent(reportDateSrc, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
                    javax.swing.GroupLayout.PREFERRED_SIZE).
                    addComponent(reportDateIntervalLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
                    javax.swing.GroupLayout.PREFERRED_SIZE).
                    addComponent(reportDateDst, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
                    javax.swing.GroupLayout.PREFERRED_SIZE)).
                    addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).
                    addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).
                    addComponent(reportNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
                    javax.swing.GroupLayout.PREFERRED_SIZE).
                    addComponent(reportNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 20,
                    javax.swing.GroupLayout.PREFERRED_SIZE))));
        }

        /**
         * Fails when the start is after the end or the name is empty. The same day at both ends is
         * allowed, and a blank name of spaces passes because the text is not trimmed.
         */
        public boolean areValidFilterParameters() {
            if (reportDateSrc.getDate().after(reportDateDst.getDate()) || reportNameTextField.getText().length() == 0) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Values keep their live types: the name as typed and the dates as Date objects, under the
         * keys that executeReport merges into its parameters.
         */
        public Map<String, Object> getFilterParametersMap() {
            HashMap filterParametersMap =
                    new HashMap();
            filterParametersMap.put("FH_REPORT_NAME", reportNameTextField.getText());
            filterParametersMap.put("FH_REPORT_DATE_SRC", reportDateSrc.getDate());
            filterParametersMap.put("FH_REPORT_DATE_DST", reportDateDst.getDate());
            return filterParametersMap;
        }

        /**
         * Converts the current state to text records for storage: the name unchanged and each date
         * as epoch milliseconds in decimal, so midnight UTC on 2 January 1970 becomes "86400000".
         */
        public Collection<ReportParameter> getReportParametersCollection() {
            Collection<ReportParameter> reportParameterCollection =
                    new ArrayList<ReportParameter>();
            reportParameterCollection.add(new ReportParameter(null, "FH_REPORT_NAME", reportNameTextField.getText()));
            reportParameterCollection.add(new ReportParameter(null, "FH_REPORT_DATE_SRC", Long.toString(reportDateSrc.getDate().getTime())));
            reportParameterCollection.add(new ReportParameter(null, "FH_REPORT_DATE_DST", Long.toString(reportDateDst.getDate().getTime())));
            return reportParameterCollection;
        }

        /**
         * Reverses getReportParametersCollection. Names must match exactly; unknown records are
         * skipped, a duplicate name ends with its last value, and a missing name leaves its field
         * as it was. The loaded range is not checked for order, so validate before running.
         */
        public void setReportParametersCollection(Collection<ReportParameter> reportParameterCollection) {
            for (Iterator<ReportParameter> rpIt = reportParameterCollection.iterator(); rpIt.hasNext();) {
                ReportParameter rp = rpIt.next();
                if (rp.getReportParameterName().equals("FH_REPORT_NAME")) {
                    reportNameTextField.setText(rp.getReportParameterValue());
                }
                if (rp.getReportParameterName().equals("FH_REPORT_DATE_SRC")) {
                    try {
                        // Long.parseLong throws NumberFormatException on a value that is not a
                        // decimal long, and that exception is not caught here.
                        reportDateSrc.setDate(new Date(Long.parseLong(rp.getReportParameterValue())));
                    } catch (PropertyVetoException ex) {
                        Logger.getRootLogger().
                                log(Level.ERROR, ex.getMessage(), ex);
                    }
                }
                if (rp.getReportParameterName().equals("FH_REPORT_DATE_DST")) {
                    try {
                        reportDateDst.setDate(new Date(Long.parseLong(rp.getReportParameterValue())));
                    } catch (PropertyVetoException ex) {
                        Logger.getRootLogger().
                                log(Level.ERROR, ex.getMessage(), ex);
                    }
                }
            }
        }
    }
}
