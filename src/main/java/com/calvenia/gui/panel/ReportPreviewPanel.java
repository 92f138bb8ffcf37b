package com.calvenia.gui.panel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Card that shows a filled report in an FHReportViewer. JRViewer cannot be built without a print
 * (and an empty one makes it show a "no pages" message), so the viewer is created with the first
 * report; later reports are loaded into the same viewer.
 */
public class ReportPreviewPanel extends JPanel {

    public ReportPreviewPanel() {
        initComponents();
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());
    }

    /**
     * Shows the given report; a report without pages shows no page and disables navigation.
     */
    public void setReportToPreview(JasperPrint jasperPrint) {
        if (reportViewer == null) {
            reportViewer = new FHReportViewer(jasperPrint);
            this.add(reportViewer, BorderLayout.CENTER);
            this.revalidate();
            this.repaint();
        } else {
            reportViewer.loadReport(jasperPrint);
        }
    }

    private FHReportViewer reportViewer;
}
