package com.calvenia.gui.panel;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Card that shows a filled report in an FHReportViewer. The viewer starts with an empty print
 * (JRViewer cannot be built without one) and each setReportToPreview loads the new print into it.
 */
public class ReportPreviewPanel extends JPanel {

    public ReportPreviewPanel() {
        initComponents();
    }

    private void initComponents() {
        reportViewer = new FHReportViewer(new JasperPrint());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(reportViewer, GroupLayout.DEFAULT_SIZE, 790, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(reportViewer, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
        );
    }

    /**
     * Replaces the previewed report; an empty print shows no page and disables navigation.
     */
    public void setReportToPreview(JasperPrint jasperPrint) {
        reportViewer.loadReport(jasperPrint);
    }

    private FHReportViewer reportViewer;
}
