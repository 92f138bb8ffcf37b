/*
 * Extends the JasperReports JRViewer with a trimmed toolbar and a reduced set of save formats. The
 * constructor removes the reload button, the page field and the stock save contributors, then adds
 * two Excel save contributors from the project's report package. loadReport sets the navigation
 * buttons by page count before delegating, and the two public zoom methods act only when their
 * toolbar button is enabled.
 */
package com.calvenia.gui.panel;

import com.calvenia.report.JRMultipleSheetsExcelApiSaveContributor;
import com.calvenia.report.JRSingleSheetExcelApiSaveContributor;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;
import net.sf.jasperreports.view.save.JRCsvSaveContributor;
import net.sf.jasperreports.view.save.JREmbeddedImagesXmlSaveContributor;
import net.sf.jasperreports.view.save.JRMultipleSheetsXlsSaveContributor;
import net.sf.jasperreports.view.save.JRPrintSaveContributor;
import net.sf.jasperreports.view.save.JRRtfSaveContributor;
import net.sf.jasperreports.view.save.JRSingleSheetXlsSaveContributor;
import net.sf.jasperreports.view.save.JRXmlSaveContributor;

public class FHReportViewer extends JRViewer {
    
    @SuppressWarnings("deprecation")
    public FHReportViewer(JasperPrint jasperPrint) {
        super(jasperPrint);
        // The toolbar exists once the super constructor has run, so these controls can be removed
        // here.
        tlbToolBar.remove(btnReload);
        tlbToolBar.remove(txtGoTo);
        
        removeSaveContributor(JRPrintSaveContributor.getInstance());
        removeSaveContributor(JRRtfSaveContributor.getInstance());
        removeSaveContributor(JRSingleSheetXlsSaveContributor.getInstance());
        removeSaveContributor(JRMultipleSheetsXlsSaveContributor.getInstance());
        removeSaveContributor(JRCsvSaveContributor.getInstance());
        removeSaveContributor(JRXmlSaveContributor.getInstance());
        removeSaveContributor(JREmbeddedImagesXmlSaveContributor.getInstance());
        
        // After the removals, these two Excel contributors are added to the save formats the
        // viewer offers.
        addSaveContributor(new JRSingleSheetExcelApiSaveContributor());
        addSaveContributor(new JRMultipleSheetsExcelApiSaveContributor());
    }
    
    @Override
    protected void loadReport(JasperPrint jasperPrint){
        // A report with no pages disables all four navigation buttons and clears the status text;
        // any other report turns them back on.
        if (jasperPrint.getPages().size() == 0) {
            btnFirst.setEnabled(false);
            btnPrevious.setEnabled(false);
            btnNext.setEnabled(false);
            btnLast.setEnabled(false);
            lblStatus.setText("");
        } else {
            btnFirst.setEnabled(true);
            btnPrevious.setEnabled(true);
            btnNext.setEnabled(true);
            btnLast.setEnabled(true);
        }
        super.loadReport(jasperPrint);
        super.refreshPage();
    }
    
    public void setFitPageZoomRatio() {
        // The zoom changes only while the button is enabled, and the button is marked selected so
        // the toolbar shows the active mode.
        if (btnFitPage.isEnabled()) {
            super.setFitPageZoomRatio();
            btnFitPage.setSelected(true);
        }
    }
    
    public void setFitWidthZoomRatio() {
        if (btnFitWidth.isEnabled()) {
            super.setFitWidthZoomRatio();
            btnFitWidth.setSelected(true);
        }
    }
}
