/*
 * Shows the reports of one user profile in a sortable, read-only two-column table (report time,
 * report name) and lets the user add, open, edit and delete them. The constructor builds the
 * widgets, then reloads the profile through a new EntityManager and fills a ReportsTableModel from
 * its report collection. The add button, a double-click and the popup menu open ReportCreator or
 * ReportViewer dialogs, then copy the result back into the model. Deletion removes each selected
 * report from the database in its own transaction before dropping its row. Column 0 holds the
 * Report entity itself, drawn as its time by ReportsTableCellRenderer, and column 1 holds the name
 * string.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Report;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.gui.ReportCreator;
import com.calvenia.gui.ReportViewer;
import com.calvenia.report.ReportTemplate;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ReportPanel extends JPanel {

    /**
     * Owner window handed to every ReportCreator and ReportViewer this panel opens.
     */
    private JFrame parentWindow;
    /**
     * Replaced in initValues by the entity that a fresh EntityManager loads; that instance is the
     * one passed to ReportCreator later.
     */
    private UserProfile userProfile;
    /**
     * Source of every label, column header and confirmation message used here.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    private JPanel mainPanel;
    private JButton addButton;
    private JPopupMenu popupMenu;
    private JMenuItem showReportItem;
    private JMenuItem editReportItem;
    private JMenuItem deleteReportItem;
    private JTable reportsTable;
    private JScrollPane reportsScrollPane;
    
    /**
     * initComponents must run first because initValues sets the model, sorter and column widths on
     * the reportsTable created there.
     */
    public ReportPanel(JFrame parentWindow, UserProfile userProfile) {
        this.parentWindow = parentWindow;
        this.userProfile = userProfile;
        
        initComponents();
        initValues();
    }
    
    private void initComponents() {
        mainPanel = new JPanel();
        addButton = new JButton();
        popupMenu = new JPopupMenu();
        showReportItem = new JMenuItem();
        editReportItem = new JMenuItem();
        deleteReportItem = new JMenuItem();
        reportsTable = new JTable();
        reportsScrollPane = new JScrollPane();

        // Panel is pinned at 850x520 and the titled inner panel at 826x496, 24 px smaller in each
        // direction.
        setMaximumSize(new Dimension(850, 520));
        setMinimumSize(new Dimension(850, 520));

        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("reportPanel.mainPanel")));
        mainPanel.setMaximumSize(new Dimension(826, 496));
        mainPanel.setMinimumSize(new Dimension(826, 496));

        addButton.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/add-20x20.png")));
        addButton.setText(bundle.getString("reportPanel.addReportButton"));
        addButton.setFocusable(false);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        // Menu items are re-enabled every time the popup opens, based on the current selection.
        // With 0 rows selected all three are disabled; with exactly 1 all are enabled; with 2 or
        // more only delete stays enabled and switches to its plural label.
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                if (reportsTable.getSelectedRowCount() == 0) {
                    showReportItem.setEnabled(false);
                    editReportItem.setEnabled(false);
                    deleteReportItem.setEnabled(false);
                    deleteReportItem.setText(bundle.getString("reportPanel.deleteReportItem"));
                }
                else {
                    if (reportsTable.getSelectedRowCount() > 1) {
                        showReportItem.setEnabled(false);
                        editReportItem.setEnabled(false);
                        deleteReportItem.setText(bundle.getString("reportPanel.deleteReportsItem"));
                    }
                    else {
                        showReportItem.setEnabled(true);
                        editReportItem.setEnabled(true);
                        deleteReportItem.setText(bundle.getString("reportPanel.deleteReportItem"));
                    }
                    deleteReportItem.setEnabled(true);
                }
            }
        });

        // Show is set bold; a double-click on a row opens the same ReportViewer.
        showReportItem.setFont(showReportItem.getFont().deriveFont(showReportItem.getFont().getStyle() | Font.BOLD));
        showReportItem.setText(bundle.getString("reportPanel.showReportItem"));
        showReportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showReportItemActionPerformed(evt);
            }
        });
        popupMenu.add(showReportItem);

        editReportItem.setText(bundle.getString("reportPanel.editReportItem"));
        editReportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editReportItemActionPerformed(evt);
            }
        });
        popupMenu.add(editReportItem);

        deleteReportItem.setText(bundle.getString("reportPanel.deleteReportItem"));
        deleteReportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteReportItemActionPerformed(evt);
            }
        });
        popupMenu.add(deleteReportItem);

        // Auto-resize is off so the fixed widths set in initValues (200 + 574 px) are kept instead
        // of being stretched to the viewport.
        reportsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        reportsTable.setComponentPopupMenu(popupMenu);
        // This auto-created sorter is replaced by the explicit TableRowSorter installed in
        // initValues.
        reportsTable.setAutoCreateRowSorter(true);
        reportsTable.setFocusable(false);
        reportsTable.setRowHeight(18);
        // Applies to column 0 because ReportsTableModel.getColumnClass reports Report.class for
        // it.
        reportsTable.setDefaultRenderer(Report.class, new ReportsTableCellRenderer());
        reportsTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                reportsTableMouseClicked(evt);
            }
        });
        reportsScrollPane.setViewportView(reportsTable);

        // The add button sits above the table scroll pane, which grows to fill the remaining width
        // and height; a fixed 10 px gap closes the bottom.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(addButton)
                    .addComponent(reportsScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reportsScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                .addGap(10, 10, 10))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }
    
    /**
     * The profile is fetched by id in a new EntityManager so its report collection can be read.
     * The table model is built, and so the collection and each report's parameters are iterated,
     * before em.close() at the end.
     */
    private void initValues() {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        
        reportsTable.setModel(new ReportsTableModel(userProfile.getReportCollection()));
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(reportsTable.getModel());
        ArrayList<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        // Rows start sorted ascending on column 0, the Report entities.
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        reportsTable.setRowSorter(sorter);
        
        // Column 0 gets 200 px and column 1 gets 574 px, 774 px in all.
        if (reportsTable.getColumnModel() != null) {
            reportsTable.getColumnModel().getColumn(0).setMinWidth(200);
            reportsTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            reportsTable.getColumnModel().getColumn(1).setMinWidth(574);
            reportsTable.getColumnModel().getColumn(1).setPreferredWidth(574);
        }
        
        em.close();
    }
    
    /**
     * getCreatedReport is read after setVisible returns; a null result means nothing was created
     * and the table is left as it is.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
        ReportCreator reportCreator = new ReportCreator(parentWindow, userProfile);
        reportCreator.setVisible(true);
        Report createdReport = reportCreator.getCreatedReport();
        if (createdReport != null)
            ((ReportsTableModel)reportsTable.getModel()).addReport(createdReport);
    }

    /**
     * Only the second click of a double-click opens the viewer; the first click has already
     * selected the row. The view index is converted to a model index because the sorter can
     * reorder rows.
     */
    private void reportsTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2)
            new ReportViewer(parentWindow, ((Report)reportsTable.getModel().getValueAt(reportsTable.convertRowIndexToModel(reportsTable.getSelectedRow()), 0)).getReportXml()).setVisible(true);
    }

    /**
     * Reached only with exactly one selected row, since the popup listener disables this item
     * otherwise. Opens the XML of the Report in column 0 of that row.
     */
    private void showReportItemActionPerformed(ActionEvent evt) {
        new ReportViewer(parentWindow, ((Report)reportsTable.getModel().getValueAt(reportsTable.convertRowIndexToModel(reportsTable.getSelectedRow()), 0)).getReportXml()).setVisible(true);
    }

    /**
     * The selected Report is passed to ReportCreator for editing; a non-null result replaces the
     * matching row through refreshReport.
     */
    private void editReportItemActionPerformed(ActionEvent evt) {
        ReportCreator reportCreator = new ReportCreator(parentWindow, userProfile, (Report)reportsTable.getModel().getValueAt(reportsTable.convertRowIndexToModel(reportsTable.getSelectedRow()), 0));
        reportCreator.setVisible(true);
        Report createdReport = reportCreator.getCreatedReport();
        if (createdReport != null)
            ((ReportsTableModel)reportsTable.getModel()).refreshReport(createdReport);
    }

    /**
     * opSelectedOption stays -1 when nothing is selected, so only an explicit YES in the
     * confirmation dialog leads to deletion; NO, CANCEL or closing the dialog does nothing.
     */
    private void deleteReportItemActionPerformed(ActionEvent evt) {
        int opSelectedOption = -1;
        if (reportsTable.getSelectedRowCount() == 1)
            opSelectedOption = JOptionPane.showConfirmDialog(this, bundle.getString("reportPanel.message.deleteReportAsk"));
        else if (reportsTable.getSelectedRowCount() > 1)
            opSelectedOption = JOptionPane.showConfirmDialog(this, bundle.getString("reportPanel.message.deleteReportsAsk"));
        if (opSelectedOption == JOptionPane.YES_OPTION) {
            EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
            try {
                int rowCount = reportsTable.getSelectedRowCount();
                // each removed row drops out of the selection, so the first selected row is always the next one
                for (int i = 0; i < rowCount; i++) {
                    // Each report gets its own transaction, so reports deleted before a failure
                    // stay deleted and their rows stay removed.
                    em.getTransaction().begin();
                    Report report = (Report) reportsTable.getModel().getValueAt(reportsTable.convertRowIndexToModel(reportsTable.getSelectedRow()), 0);
                    // The row's Report came from another, already closed EntityManager, so it is
                    // looked up again by id here before em.remove.
                    report = em.find(Report.class, report.getReportId());
                    em.remove(report);
                    // Also drops the report from its profile's in-memory collection so that
                    // collection matches the database after the commit.
                    report.getProfileId().getReportCollection().remove(report);
                    em.getTransaction().commit();
                    ((ReportsTableModel) reportsTable.getModel()).removeReport(report);
                }
            } catch (Exception ex) {
                // On any failure an open transaction is rolled back and the error is logged; the
                // report that failed and any still selected keep their rows.
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } finally {
                em.close();
            }
        }
    }
    
    /**
     * Column 0 stores the Report entity and column 1 its display name. The name is the value of
     * the first FH_REPORT_NAME parameter if there is one; otherwise an instance of the class named
     * by getReportClass is created by reflection and asked for getReportName.
     */
    private class ReportsTableModel extends DefaultTableModel {

        public ReportsTableModel(Collection<Report> reportCollection) {
            Vector columnVector = new Vector();
            columnVector.addElement(bundle.getString("reportPanel.reportsTable.reportTime"));
            columnVector.addElement(bundle.getString("reportPanel.reportsTable.reportName"));
            
            Vector rowVector = new Vector();
            // A reflection failure skips only that report's row; the row vector is added only
            // after both cells are built.
            Iterator<Report> rIt = reportCollection.iterator();
            while (rIt.hasNext()) {
                try {
                    Report report = rIt.next();
                    Vector data = new Vector();
                    data.addElement(report);
                    String reportName = null;
                    Iterator<ReportParameter> rpIt = report.getReportParameterCollection().iterator();
                    while (rpIt.hasNext()) {
                        ReportParameter rp = rpIt.next();
                        if (rp.getReportParameterName().equals("FH_REPORT_NAME")) {
                            reportName = rp.getReportParameterValue();
                            break;
                        }
                    }
                    // Here the template class is instantiated only when no FH_REPORT_NAME
                    // parameter was found, so a report carrying that parameter loads even if its
                    // class cannot be created.
                    data.addElement(reportName != null ? reportName : ((ReportTemplate)Class.forName(report.getReportClass()).newInstance()).getReportName());
                    rowVector.addElement(data);
                } catch (InstantiationException ex) {
                    Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                } catch (IllegalAccessException ex) {
                    Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                } catch (ClassNotFoundException ex) {
                    Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                }
            }
            super.setDataVector(rowVector, columnVector);
        }

        /**
         * Returning Report.class for column 0 routes those cells to ReportsTableCellRenderer; all
         * other columns are String.
         */
        @Override
        public Class getColumnClass(int col) {
            if (col == 0)
                return Report.class;
            return String.class;
        }

        /**
         * All cells are read-only, so a double-click never starts a cell editor and instead
         * reaches reportsTableMouseClicked.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        /**
         * Unlike the constructor, the template name is computed first and then overridden by
         * FH_REPORT_NAME if present. A class that cannot be loaded or instantiated therefore drops
         * the new row even when that parameter exists.
         */
        public void addReport(Report report) {
            try {
                Vector data = new Vector();
                data.addElement(report);
                String reportName = ((ReportTemplate)Class.forName(report.getReportClass()).newInstance()).getReportName();
                Iterator<ReportParameter> rpIt = report.getReportParameterCollection().iterator();
                while (rpIt.hasNext()) {
                    ReportParameter rp = rpIt.next();
                    if (rp.getReportParameterName().equals("FH_REPORT_NAME")) {
                        reportName = rp.getReportParameterValue();
                        break;
                    }
                }
                data.addElement(reportName);
                // addRow fires the model event that refreshes the table; the sorter then places
                // the row by column 0.
                this.addRow(data);
            } catch (InstantiationException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } catch (IllegalAccessException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } catch (ClassNotFoundException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            }
        }
        
        /**
         * Finds the first row whose Report equals the given one and replaces both cells, so the
         * renderer shows the new time and column 1 the new name. If no row matches, nothing
         * changes.
         */
        public void refreshReport(Report report) {
            for (int i = 0; i < this.getRowCount(); i++) {
                Report r = (Report)this.getValueAt(i, 0);
                if (r.equals(report)) {
                    try {
                        // The entity is replaced before the name is computed, so a reflection
                        // failure leaves the new Report with the old name and the loop goes on to
                        // later rows.
                        this.setValueAt(report, i, 0);
                        String reportName = ((ReportTemplate)Class.forName(report.getReportClass()).newInstance()).getReportName();
                        Iterator<ReportParameter> rpIt = report.getReportParameterCollection().iterator();
                        while (rpIt.hasNext()) {
                            ReportParameter rp = rpIt.next();
                            if (rp.getReportParameterName().equals("FH_REPORT_NAME")) {
                                reportName = rp.getReportParameterValue();
                                break;
                            }
                        }
                        this.setValueAt(reportName, i, 1);
                        break;
                    } catch (InstantiationException ex) {
                        Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                    } catch (IllegalAccessException ex) {
                        Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                    } catch (ClassNotFoundException ex) {
                        Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                    }
                }
            }
        }
        
        /**
         * Removes only the first row whose Report is equal under Report.equals; if none matches,
         * the model is unchanged.
         */
        public void removeReport(Report report) {
            for (int i = 0; i < this.getRowCount(); i++) {
                Report r = (Report)this.getValueAt(i, 0);
                if (r.equals(report)) {
                    this.removeRow(i);
                    break;
                }
            }
        }
    }
    
    /**
     * Draws Report cells as their report time and any other value as its string form.
     */
    private class ReportsTableCellRenderer extends DefaultTableCellRenderer {
        
        private SimpleDateFormat formatter;
        
        public ReportsTableCellRenderer() {
            super();
            this.setHorizontalAlignment(SwingConstants.LEFT);
            // A SimpleDateFormat with no pattern uses the default pattern and symbols of the
            // default locale.
            formatter = new SimpleDateFormat();
        }
        
        @Override
        public void setValue(Object value) {
            // null is drawn as an empty cell; any value other than a Report uses toString.
            if (value instanceof Report) {
                Report report = (Report) value;
                this.setText(formatter.format(report.getReportTime()));
            }
            else
                this.setText((value == null) ? "" : value.toString());
        }
    }
}
