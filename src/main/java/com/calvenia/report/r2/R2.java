/*
 * Lets the user choose a date range and a report name, then fills a precompiled JasperReports
 * layout with them. The fields hold a fixed report type (sport record), a localized name and
 * description, and a single filter panel created along with the template. A caller can check the
 * panel with areValidFilterParameters and then call executeReport, which merges the panel's
 * current values into the fill parameters. The panel's state can also be turned into name/value
 * parameter records and restored from them, so a saved report can be rerun with the same range and
 * name.
 */
package com.calvenia.report.r2;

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

public class R2 implements ReportTemplate {

    /**
     * Used only for the shared report-type labels looked up in executeReport; the report's own
     * texts come from innerBundle.
     */
    private ResourceBundle outerBundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Also handed to the filled report as its resource bundle, so texts inside the .jasper layout
     * resolve from the same bundle as the name and description below.
     */
    private ResourceBundle innerBundle = ResourceBundle.getBundle("com/calvenia/report/r2/R2");
    /**
     * Fixed for this template; executeReport turns it into a label, so here the report receives
     * the text under general.reportType.sportRecordReport.
     */
    private int reportType = ReportTemplate.SPORT_RECORD_REPORT;
    private String reportName = innerBundle.getString("reportName");
    private String reportDesc = innerBundle.getString("reportDesc");
    /**
     * Must stay declared after innerBundle and reportName: field initializers run in textual
     * order, and the panel's constructor reads both, copying reportName into its name field. The
     * template keeps this one panel, so what the user enters persists between runs.
     */
    private R2FilterElement reportFilterElement = new R2FilterElement();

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
     * Each run opens its own entity manager and closes it in the finally block once the fill
     * returns or throws. Every query the report makes must therefore run inside fillReport.
     */
    public JasperPrint executeReport(UserProfile userProfile) throws JRException {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        try {
            HashMap parameters = new HashMap();
            parameters.put("REPORT_RESOURCE_BUNDLE", innerBundle);
            // JPA_ENTITY_MANAGER is the parameter name that JasperReports' JPA query executer
            // reads, so the report's queries run through this manager.
            parameters.put("JPA_ENTITY_MANAGER", em);
            // Folders are passed as classpath URL strings; if a folder is not on the classpath,
            // getResource returns null and toString throws a NullPointerException before the fill
            // starts.
            parameters.put("FH_IMAGE_DIR", getClass().getResource("/com/calvenia/gui/images").toString());
            parameters.put("FH_SUBREPORT_DIR", getClass().getResource("/com/calvenia/report/r2").toString());
            parameters.put("FH_REPORT_OWNER", userProfile);
            // The nested conditionals pick the label that matches reportType and fall back to the
            // unknown-report text for any other value. A missing key makes getString throw
            // MissingResourceException.
            parameters.put("FH_REPORT_TYPE", (this.reportType == ReportTemplate.MEAL_REPORT ? outerBundle.getString("general.reportType.mealReport") : (this.reportType == ReportTemplate.MEASUREMENT_REPORT ? outerBundle.getString("general.reportType.measurementReport") : (this.reportType == ReportTemplate.SPORT_RECORD_REPORT ? outerBundle.getString("general.reportType.sportRecordReport") : (this.reportType == ReportTemplate.OTHER_REPORT ? outerBundle.getString("general.reportType.otherReport") : outerBundle.getString("general.reportType.unknownReport"))))));
            // Added last, so the name and both dates are read from the panel at the moment of
            // execution; a key that matched one set above would replace it.
            parameters.putAll(reportFilterElement.getFilterParametersMap());
            // Loads the compiled layout from the classpath on every call and fills it without a
            // data source argument, so any data comes from the report's own query through the
            // parameters above.
            JasperPrint jasperPrint = JasperFillManager.fillReport((JasperReport) JRLoader.loadObject(getClass().getResource("/com/calvenia/report/r2/R2.jasper")), parameters);
            return jasperPrint;
        } finally {
            em.close();
        }
    }

    /**
     * Filter panel that reads the enclosing template's innerBundle and reportName; its only state
     * is held in its Swing components.
     */
    private class R2FilterElement extends ReportFilterElement {

        private JLabel reportDateLabel = new JLabel();
        private DatePicker reportDateSrc = new DatePicker();
        private JLabel reportDateIntervalLabel = new JLabel();
        private DatePicker reportDateDst = new DatePicker();
        private JLabel reportNameLabel = new JLabel();
        private JTextField reportNameTextField = new JTextField();

        public R2FilterElement() {
            reportDateLabel.setText(innerBundle.getString("reportDateLabel"));
            reportDateSrc.setFocusable(false);
            reportDateSrc.setOpaque(true);
            // Hiding the none button on both pickers keeps the user from clearing a date; the
            // methods below call getDate() without a null check.
            reportDateSrc.setShowNoneButton(false);
            // Starts the range one month before the destination picker's initial date. Calendar is
            // lenient by default, so in January (month 0) the value -1 rolls to December of the
            // previous year. A day that is missing in the earlier month overflows forward: 31
            // March gives 31 February, which normalizes to 3 March (2 March in a leap year).
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(reportDateDst.getDate());
                int month = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.MONTH, month - 1);
                reportDateSrc.setDate(calendar.getTime());
            } catch (PropertyVetoException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            }
            reportDateIntervalLabel.setText("-");
            reportDateDst.setFocusable(false);
            reportDateDst.setOpaque(true);
            reportDateDst.setShowNoneButton(false);
            reportNameLabel.setText(innerBundle.getString("reportNameLabel"));
            // Prefills the name with the template's localized name, so the name check passes until
            // the user empties the field.
            reportNameTextField.setText(reportName);

            javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
            this.setLayout(layout);
            // Two rows: date label, source picker, dash and destination picker; then name label
            // and a name field 400 pixels wide. Labels and pickers are 150 pixels wide.
            layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(reportDateLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(reportDateSrc, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(reportDateIntervalLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(reportDateDst, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(reportNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(reportNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 400, javax.swing.GroupLayout.PREFERRED_SIZE)))));
            // Gives both labels one width, so the pickers and the name field start at the same
            // horizontal position.
            layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{reportDateLabel, reportNameLabel});
            // Each row aligns on the text baseline with components 20 pixels high, with a related
            // gap between the rows.
            layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(reportDateLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(reportDateSrc, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(reportDateIntervalLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(reportDateDst, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(reportNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(reportNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))));
        }

        public boolean areValidFilterParameters() {
            // Equal start and end dates pass. A name made only of spaces also passes, because the
            // length is checked without trimming.
            if (reportDateSrc.getDate().after(reportDateDst.getDate()) || reportNameTextField.getText().length() == 0) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Dates go in as Date objects under the same keys that getReportParametersCollection
         * stores as text.
         */
        public Map<String, Object> getFilterParametersMap() {
            HashMap filterParametersMap = new HashMap();
            filterParametersMap.put("FH_REPORT_NAME", reportNameTextField.getText());
            filterParametersMap.put("FH_REPORT_DATE_SRC", reportDateSrc.getDate());
            filterParametersMap.put("FH_REPORT_DATE_DST", reportDateDst.getDate());
            return filterParametersMap;
        }

        public Collection<ReportParameter> getReportParametersCollection() {
            Collection<ReportParameter> reportParameterCollection = new ArrayList<ReportParameter>();
            reportParameterCollection.add(new ReportParameter(null, "FH_REPORT_NAME", reportNameTextField.getText()));
            // Dates are stored as milliseconds since the epoch in decimal, e.g. 1 January 1970
            // 00:00 UTC becomes "0", which setReportParametersCollection parses back.
            reportParameterCollection.add(new ReportParameter(null, "FH_REPORT_DATE_SRC", Long.toString(reportDateSrc.getDate().getTime())));
            reportParameterCollection.add(new ReportParameter(null, "FH_REPORT_DATE_DST", Long.toString(reportDateDst.getDate().getTime())));
            return reportParameterCollection;
        }

        /**
         * Matches names exactly. Unknown names are ignored, a name given twice keeps its last
         * value, and a name that is absent leaves its field unchanged. The restored range is not
         * checked for order, so areValidFilterParameters still decides whether the report can run.
         */
        public void setReportParametersCollection(Collection<ReportParameter> reportParameterCollection) {
            for (Iterator<ReportParameter> rpIt = reportParameterCollection.iterator(); rpIt.hasNext();) {
                ReportParameter rp = rpIt.next();
                if (rp.getReportParameterName().equals("FH_REPORT_NAME")) {
                    reportNameTextField.setText(rp.getReportParameterValue());
                }
                if (rp.getReportParameterName().equals("FH_REPORT_DATE_SRC")) {
                    try {
                        // A value that is not a decimal long makes Long.parseLong throw
                        // NumberFormatException, which this catch does not handle.
                        reportDateSrc.setDate(new Date(Long.parseLong(rp.getReportParameterValue())));
                    } catch (PropertyVetoException ex) {
                        Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                    }
                }
                if (rp.getReportParameterName().equals("FH_REPORT_DATE_DST")) {
                    try {
                        reportDateDst.setDate(new Date(Long.parseLong(rp.getReportParameterValue())));
                    } catch (PropertyVetoException ex) {
                        Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                    }
                }
            }
        }
    }
}
