/*
 * Lets the user pick a report in two steps, first a report type and then a template of that type,
 * and shows the filter panel that the chosen template supplies below both combo boxes. The type
 * combo box holds the ReportTemplate type constants as Integers, while the subtype combo box is
 * rebuilt from the fixed template list whenever the type changes. Each selection change runs
 * filterReportNameComboBox and/or showReportFilter, and showReportFilter swaps the lower panel by
 * rebuilding the whole GroupLayout. setSelectedReport drives the same path from a stored Report
 * entity, so selecting in code has the same effect as selecting by hand.
 */
package com.calvenia.gui.panel;

import com.calvenia.data.entity.Report;
import com.calvenia.report.ReportTemplate;
import com.calvenia.report.r1.R1;
import com.calvenia.report.r2.R2;
import com.calvenia.report.r3.R3;
import com.calvenia.report.r4.R4;
import com.calvenia.report.r5.R5;

import java.awt.Component;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ReportFilterPanel extends JPanel {

    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Fixed set of available templates, built once in initValues; the subtype combo box only ever
     * shows entries from this list, filtered by type.
     */
    private LinkedList<ReportTemplate> reportList;

    private JLabel reportTypeLabel;
    private JComboBox reportTypeComboBox;
    private JLabel reportSubtypeLabel;
    private JComboBox reportSubtypeComboBox;
    /**
     * Holds whichever filter panel is currently on screen; showReportFilter replaces it, so it is
     * never the same component across selections.
     */
    private JPanel reportFilterPanel;


    public ReportFilterPanel() {
        initComponents();
        initValues();
    }

    private void initComponents() {
        reportTypeLabel = new JLabel();
        reportTypeComboBox = new JComboBox();
        reportSubtypeLabel = new JLabel();
        reportSubtypeComboBox = new JComboBox();
        reportFilterPanel = new JPanel();

        // Minimum, maximum and preferred size are all 790x530, so the panel never grows or shrinks
        // with the filter panel placed in it.
        setMaximumSize(new java.awt.Dimension(790, 530));
        setMinimumSize(new java.awt.Dimension(790, 530));
        setPreferredSize(new java.awt.Dimension(790, 530));

        reportTypeLabel.setText(bundle.getString("reportFilterPanel.reportTypeLabel"));

        // The type model holds raw Integer constants, so this renderer is what turns them into
        // readable labels.
        reportTypeComboBox.setRenderer(new ReportTypeListCellRenderer());
        reportTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reportTypeComboBoxActionPerformed(evt);
            }
        });

        reportSubtypeLabel.setText(bundle.getString("reportFilterPanel.reportSubtypeLabel"));

        reportSubtypeComboBox.setRenderer(new ReportNameListCellRenderer());
        reportSubtypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reportNameComboBoxActionPerformed(evt);
            }
        });
        // This first layout only places an empty placeholder panel; initValues runs straight after
        // and replaces it through showReportFilter.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(reportTypeLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(reportTypeComboBox, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(reportSubtypeLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(reportSubtypeComboBox, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(reportFilterPanel)))
                        .addContainerGap()));
        // Gives both labels the same width so the two combo boxes line up in one column.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {reportTypeLabel, reportSubtypeLabel});

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(reportTypeLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(reportTypeComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(reportSubtypeLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(reportSubtypeComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(reportFilterPanel))
                        .addContainerGap()));
    }

    private void initValues() {
        DefaultComboBoxModel reportTypeComboBoxModel = new DefaultComboBoxModel();
        reportTypeComboBoxModel.addElement(ReportTemplate.MEAL_REPORT);
        reportTypeComboBoxModel.addElement(ReportTemplate.MEASUREMENT_REPORT);
        reportTypeComboBoxModel.addElement(ReportTemplate.SPORT_RECORD_REPORT);
        reportTypeComboBoxModel.addElement(ReportTemplate.OTHER_REPORT);
        // Adding the first element to an empty DefaultComboBoxModel selects it, so the meal type
        // is selected as soon as this model is set.
        reportTypeComboBox.setModel(reportTypeComboBoxModel);

        reportList = new LinkedList<ReportTemplate>();
        reportList.add(new R1());
        reportList.add(new R2());
        reportList.add(new R3());
        reportList.add(new R4());
        reportList.add(new R5());

        // Must run after both the type model and reportList exist, because it reads the selected
        // type and walks the list.
        filterReportNameComboBox();

        showReportFilter();
    }

    /**
     * Changing the type first refills the subtype list and only then shows a filter, so the filter
     * always belongs to a template of the new type.
     */
    private void reportTypeComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        filterReportNameComboBox();
        showReportFilter();
    }

    private void reportNameComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        showReportFilter();
    }

    // Show only those reports that belong to the selected report type
    private void filterReportNameComboBox() {
        // gets all the reportTemplates which go with the selected report type
        DefaultComboBoxModel reportNameComboBoxModel = new DefaultComboBoxModel();
        // Each template is matched by its int type, for example the selected Integer for the meal
        // type keeps only templates whose getReportType returns that same value. The first match
        // added becomes the selected subtype, and if nothing matches the new model is empty with
        // no selection.
        Iterator<ReportTemplate> rIt = reportList.iterator();
        while( rIt.hasNext() ) {
            ReportTemplate r = rIt.next();
            if( r.getReportType() == ((Integer)reportTypeComboBox.getSelectedItem()).intValue() )
                reportNameComboBoxModel.addElement(r);
        }
        // Replacing the model rather than clearing the old one leaves the previous subtype list
        // untouched until the swap.
        reportSubtypeComboBox.setModel(reportNameComboBoxModel);
    }


    private void showReportFilter() {
        // The old filter panel must leave the container before the new layout is built, since
        // GroupLayout fails at layout time on a child that is in neither of its groups.
        remove(reportFilterPanel);

        // Null here means the subtype list for the current type is empty.
        ReportTemplate report = (ReportTemplate) reportSubtypeComboBox.getSelectedItem();
        if( report != null )
            reportFilterPanel = report.getReportFilterElement();
        else
            reportFilterPanel = new JPanel();

        // A fresh GroupLayout is needed because the filter panel is a different component object
        // each time; the groups below match those in initComponents exactly, so any change to the
        // layout must be made in both places.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(reportTypeLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(reportTypeComboBox, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(reportSubtypeLabel, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(reportSubtypeComboBox, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(reportFilterPanel)))
                        .addContainerGap()));
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {reportTypeLabel, reportSubtypeLabel});

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(reportTypeLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(reportTypeComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(reportSubtypeLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(reportSubtypeComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(reportFilterPanel))
                        .addContainerGap()));
    }

    /**
     * Returns null when the current type has no templates.
     */
    public ReportTemplate getSelectedReport() {
        return (ReportTemplate) reportSubtypeComboBox.getSelectedItem();
    }

    /**
     * Restores both combo boxes and the filter values from a stored Report whose report class
     * names a ReportTemplate class.
     */
    public void setSelectedReport(Report reportEntity) {
        try {
            // The throwaway instance is only used to learn its type and class; the class must have
            // an accessible no-argument constructor, or one of the caught exceptions is raised.
            ReportTemplate report = (ReportTemplate) Class.forName(reportEntity.getReportClass()).newInstance();
            // The int type is boxed to an Integer and matched by equals against the model entries;
            // selecting it fires the type listener, which refills the subtype list and shows that
            // type's first template.
            reportTypeComboBox.setSelectedItem(report.getReportType());
            // The new instance equals no list entry, so the list's template of the same class is selected.
            for (ReportTemplate r : reportList) {
                // Compares exact classes, so a subclass of a listed template does not match and
                // the first template of the type stays selected.
                if (r.getClass() == report.getClass()) {
                    // This selection fires the subtype listener, so the filter panel shown is the
                    // one belonging to the matched template before its parameters are set below.
                    reportSubtypeComboBox.setSelectedItem(r);
                }
            }
            // The stored parameters go to the filter element of the template now selected.
            getSelectedReport().getReportFilterElement().setReportParametersCollection(reportEntity.getReportParameterCollection());
        } catch (InstantiationException ex) {
            // The three reflective failures are only logged at ERROR level on the root logger; the
            // combo boxes keep whatever selection they had, and the method returns normally.
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        } catch (IllegalAccessException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        } catch (ClassNotFoundException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        }
    }


    /**
     * Used for the list cells and for the closed combo box, so the same localized label shows in
     * both places.
     */
    private class ReportTypeListCellRenderer extends DefaultListCellRenderer {

        public ReportTypeListCellRenderer() { super(); }

        public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Every entry in the type model is an Integer type constant set in initValues, and any
            // value outside the four known constants gets the unknown-report label.
            int reportType = (Integer) value;
            if( reportType == ReportTemplate.MEAL_REPORT ) {
                setText(bundle.getString("general.reportType.mealReport"));
            } else if( reportType == ReportTemplate.MEASUREMENT_REPORT ) {
                setText(bundle.getString("general.reportType.measurementReport"));
            } else if( reportType == ReportTemplate.SPORT_RECORD_REPORT ) {
                setText(bundle.getString("general.reportType.sportRecordReport"));
            } else if( reportType == ReportTemplate.OTHER_REPORT ) {
                setText(bundle.getString("general.reportType.otherReport"));
            } else {
                setText(bundle.getString("general.reportType.unknownReport"));
            }
            return this;
        }
    }

    /**
     * Shows each template by its report name rather than by its toString.
     */
    private class ReportNameListCellRenderer extends DefaultListCellRenderer {
        public ReportNameListCellRenderer() { super(); }

        public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // An empty model still has its closed display area painted, so this branch puts the
            // no-report-available text there instead of leaving it blank.
            if( list.getModel().getSize() == 0 ) {
                setText(bundle.getString("reportFilterPanel.noReportAvailable"));
            } else if (value instanceof ReportTemplate) {
                ReportTemplate report = (ReportTemplate) value;
                setText(report.getReportName());
            } else {
                // Fallback for values that are not templates: null becomes an empty label and any
                // other object uses its toString.
                setText((value == null) ? "" : value.toString());
            }
            return this;
        }
    }

}
