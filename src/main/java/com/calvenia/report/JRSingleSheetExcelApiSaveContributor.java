package com.calvenia.report;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.view.JRSaveContributor;

/**
 * JRSingleSheetExcelApiSaveContributor, choose single sheet XLS file type for
 * saving report to file.
 */
public class JRSingleSheetExcelApiSaveContributor extends JRSaveContributor {
    /**
     * {@inheritDoc}
     */
    @Override
    public void save(JasperPrint jasperPrint, File destFile) throws JRException {
        JExcelApiExporter exporter = new JExcelApiExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        // The suffix is appended only when the chosen name lacks it, so "out" and "out.xls" are
        // both written as "out.xls".
        exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,
                destFile.getName().toLowerCase().endsWith(".xls") ? destFile.toString() : destFile.toString() + ".xls");
        // FALSE tells the exporter to keep every page of the report on one sheet instead of
        // starting a new sheet for each page.
        exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
        exporter.exportReport();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(File file) {
        // FileNameExtensionFilter matches "xls" case-insensitively and also accepts directories,
        // so the file chooser can still browse folders.
        FileFilter fileFilter = new FileNameExtensionFilter("Single sheet XLS (*.xls)", "xls");
        return fileFilter.accept(file);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return "Single sheet XLS (*.xls)";
    }
}
