/*
 * Builds one JasperReports print whose date range and title come from a small Swing filter panel.
 * The panel's pickers and text field are read in three ways: as typed Jasper parameters when the
 * report runs, as string ReportParameter rows for storage, and as rows fed back in to restore a
 * saved filter. executeReport opens a JPA entity manager, bundles it with resource bundles,
 * resource URLs, the owner profile, a type label and the panel's values, then fills the compiled
 * R4.jasper before closing the manager.
 */
package com.calvenia.report.r4;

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
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Instance fields initialise in textual order, and the filter panel's constructor reads
 * innerBundle and reportName through the outer instance, so both must stay declared above
 * reportFilterElement or the panel would see null.
 */
public class R4 implements ReportTemplate {
    
    /**
     * Shared application bundle; it is used only to look up the localized report-type label.
     */
    private ResourceBundle outerBundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Report-specific bundle supplying the name, description and label texts; it is also handed to
     * the report as its resource bundle.
     */
    private ResourceBundle innerBundle = ResourceBundle.getBundle("com/calvenia/report/r4/R4");
    
    private int reportType = ReportTemplate.MEAL_REPORT;
    private String reportName = innerBundle.getString("reportName");
    private String reportDesc = innerBundle.getString("reportDesc");
    private R4FilterElement reportFilterElement = new R4FilterElement();

    @Override
    public int getReportType() {
        return reportType;
    }
    
    @Override
    public String getReportName() {
        return reportName;
    }
    
    @Override
    public String getReportDesc() {
        return reportDesc;
    }

    @Override
    public ReportFilterElement getReportFilterElement() {
        return reportFilterElement;
    }
    
    @Override
    public JasperPrint executeReport(UserProfile userProfile) throws JRException {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        try {
            HashMap parameters = new HashMap();
            parameters.put(JRParameter.REPORT_RESOURCE_BUNDLE, innerBundle);
            parameters.put("JPA_ENTITY_MANAGER", em);
            parameters.put("FH_IMAGE_DIR", getClass().getResource("/com/calvenia/gui/images").toString());
            parameters.put("FH_SUBREPORT_DIR", getClass().getResource("/com/calvenia/report/r4").toString());
            parameters.put("FH_REPORT_OWNER", userProfile);
            // Maps the type constant to a localized label, falling back to the unknown-report key;
            // with reportType set to MEAL_REPORT here, the first branch is the one taken.
            parameters.put("FH_REPORT_TYPE", (reportType == ReportTemplate.MEAL_REPORT ? outerBundle.getString("general.reportType.mealReport") : (
                reportType == ReportTemplate.MEASUREMENT_REPORT ? outerBundle.getString("general.reportType.measurementReport") : (
                reportType == ReportTemplate.SPORT_RECORD_REPORT ? outerBundle.getString("general.reportType.sportRecordReport") : (
                reportType == ReportTemplate.OTHER_REPORT ? outerBundle.getString("general.reportType.otherReport") :
                    outerBundle.getString("general.reportType.unknownReport"))))));
            // Added last, so any filter key equal to one of the keys above would replace that
            // entry.
            parameters.putAll(reportFilterElement.getFilterParametersMap());
            // The report is filled completely before returning, so it can use the entity manager
            // passed under JPA_ENTITY_MANAGER; the finally block closes that manager only
            // afterwards.
            JasperPrint jasperPrint = JasperFillManager.fillReport((JasperReport)JRLoader.loadObject(getClass().getResource("/com/calvenia/report/r4/R4.jasper")), parameters);
            return jasperPrint;
        } finally {
            em.close();
        }
    }
    
    /**
     * Filter panel owned by one R4 instance; the other methods call getDate() and getTime() on
     * both pickers without null checks, so they depend on the pickers always holding a date.
     */
    private class R4FilterElement extends ReportFilterElement {
        
        private JLabel reportDateLabel;
        private DatePicker reportDateSrc;
        private JLabel reportDateIntervalLabel;
        private DatePicker reportDateDst;
        private JLabel reportNameLabel;
        private JTextField reportNameTextField;
        
        public R4FilterElement() {
            reportDateLabel = new JLabel();
            reportDateSrc = new DatePicker();
            reportDateIntervalLabel = new JLabel();
            reportDateDst = new DatePicker();
            reportNameLabel = new JLabel();
            reportNameTextField = new JTextField();

            reportDateLabel.setText(innerBundle.getString("reportDateLabel"));

            // With the none button hidden, the picker offers no button to clear its date, which
            // keeps getDate() usable by the validation and parameter methods.
            reportDateSrc.setFocusable(false);
            reportDateSrc.setOpaque(true);
            reportDateSrc.setShowNoneButton(false);

            // Starts the range one month before the destination picker's initial date, which is
            // read before that picker is configured below.
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(reportDateDst.getDate());
                int month = calendar.get(Calendar.MONTH);
                // Calendar is lenient by default, so month index 0 becomes -1 and rolls back to
                // month 11 of the previous year; day 31 moved into a 28-day month is recomputed as
                // day 3 of the month after it.
                calendar.set(Calendar.MONTH, --month);
                reportDateSrc.setDate(calendar.getTime());
            } catch (PropertyVetoException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            }

            reportDateIntervalLabel.setText("-");

            reportDateDst.setFocusable(false);
            reportDateDst.setOpaque(true);
            reportDateDst.setShowNoneButton(false);

            reportNameLabel.setText(innerBundle.getString("reportNameLabel"));

            // The title field starts with the report's bundle name, so a fresh panel passes the
            // non-empty check.
            reportNameTextField.setText(reportName);

            GroupLayout layout = new GroupLayout(this);
            setLayout(layout);
            // Two rows: label, source picker, dash and destination picker, then label and title
            // field; labels and pickers are fixed at 150 pixels and the title field at 400.
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(reportDateLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(reportDateSrc, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(reportDateIntervalLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(reportDateDst, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(reportNameLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(reportNameTextField, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE))))
            );
            // Forces both labels to the same width so the pickers and text field start at the same
            // horizontal position.
            layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{reportDateLabel, reportNameLabel});
            // Each row is baseline-aligned with every component fixed at 20 pixels high, and a
            // related gap separates the rows.
            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(reportDateLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(reportDateSrc, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(reportDateIntervalLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(reportDateDst, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(reportNameLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(reportNameTextField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
            );
        }

        /**
         * Rejects a range whose source date is after the destination date; equal dates pass. A
         * title of only spaces has non-zero length and is accepted.
         */
        @Override
        public boolean areValidFilterParameters() {
            if (reportDateSrc.getDate().after(reportDateDst.getDate())) {
                return false;
            }
            if (reportNameTextField.getText().length() == 0) {
                return false;
            }
            return true;
        }

        @Override
        public Map<String, Object> getFilterParametersMap() {
            // A new map on each call, holding Date objects rather than strings, so the report
            // receives typed date parameters.
            HashMap filterParametersMap = new HashMap();
            filterParametersMap.put("FH_REPORT_NAME", reportNameTextField.getText());
            filterParametersMap.put("FH_REPORT_DATE_SRC", reportDateSrc.getDate());
            filterParametersMap.put("FH_REPORT_DATE_DST", reportDateDst.getDate());
            return filterParametersMap;
        }

        @Override
        public Collection<ReportParameter> getReportParametersCollection() {
            // Storage form of the filter: the first constructor argument is passed as null, and
            // each date is written as its epoch milliseconds in decimal, so a date one day after
            // the epoch is stored as "86400000".
            Collection<ReportParameter> reportParameterCollection = new ArrayList();
            reportParameterCollection.add(new ReportParameter(null, "FH_REPORT_NAME", reportNameTextField.getText()));
            reportParameterCollection.add(new ReportParameter(null, "FH_REPORT_DATE_SRC", Long.toString((reportDateSrc.getDate().getTime()))));
            reportParameterCollection.add(new ReportParameter(null, "FH_REPORT_DATE_DST", Long.toString((reportDateDst.getDate().getTime()))));
            return reportParameterCollection;
        }

        @Override
        public void setReportParametersCollection(Collection<ReportParameter> reportParameterCollection) {
            // Reverses getReportParametersCollection by matching on name; unknown names are
            // ignored, and if a name repeats, the last row wins because each match overwrites the
            // component.
            for (Iterator<ReportParameter> rpIt = reportParameterCollection.iterator(); rpIt.hasNext();) {
                ReportParameter rp = rpIt.next();
                if (rp.getReportParameterName().equals("FH_REPORT_NAME"))
                    reportNameTextField.setText(rp.getReportParameterValue());
                if (rp.getReportParameterName().equals("FH_REPORT_DATE_SRC")) {
                    try {
                        // Long.parseLong turns the stored millisecond string back into a Date;
                        // only PropertyVetoException is caught here, so a non-numeric value throws
                        // NumberFormatException to the caller. The restored range is not checked
                        // against areValidFilterParameters.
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
