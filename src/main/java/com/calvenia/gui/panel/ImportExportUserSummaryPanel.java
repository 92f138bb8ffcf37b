/*
 * Shows the outcome of a user import or export in a fixed-size panel, with a progress bar above a
 * sortable, read-only table. Each row lists a user profile, its creation time, counts of its
 * meals, measurements, sport records, reports and products, and a per-user result. The constructor
 * loads the resource bundle, builds and lays out the components, then installs an empty inner
 * model whose headers come from that bundle. Callers set the bar's maximum and value as work
 * proceeds, then pass the results to setUserMap, which clears the table and adds one row per
 * entry.
 */
package com.calvenia.gui.panel;

import com.calvenia.data.entity.UserProfile;
import com.calvenia.util.OperationResultTableCellRenderer;
import com.calvenia.util.UserProfileTableCellRenderer;

import java.awt.Dimension;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class ImportExportUserSummaryPanel extends JPanel {

    private ResourceBundle bundle;
    private JProgressBar importExportSummaryProgressBar;
    private JScrollPane importExportSummaryScrollPane;
    private JTable importExportSummaryTable;

    public ImportExportUserSummaryPanel() {
        bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
        initComponents();
        initValues();
    }

    public void initComponents() {
        importExportSummaryProgressBar = new JProgressBar();
        importExportSummaryScrollPane = new JScrollPane();
        importExportSummaryTable = new JTable();

        // Equal minimum, maximum and preferred sizes pin the panel at 710 by 450 pixels.
        setMaximumSize(new Dimension(710, 450));
        setMinimumSize(new Dimension(710, 450));
        setPreferredSize(new Dimension(710, 450));

        // The bar starts empty, and its maximum stays at the Swing default of 100 until
        // setProgressBarMaximum is called. The painted string shows value over maximum as a
        // percentage.
        importExportSummaryProgressBar.setMinimum(0);
        importExportSummaryProgressBar.setValue(0);
        importExportSummaryProgressBar.setStringPainted(true);

        // With automatic resizing off, columns keep the widths set in initValues and the scroll
        // pane scrolls sideways when the eight columns do not fit. The auto-created row sorter
        // sorts on a header click.
        importExportSummaryTable.setAutoCreateRowSorter(true);
        importExportSummaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        importExportSummaryTable.setFocusable(false);
        // JTable picks these renderers by the class getColumnClass returns: UserProfile for column
        // 0 and Boolean for column 7.
        importExportSummaryTable.setDefaultRenderer(UserProfile.class, new UserProfileTableCellRenderer());
        importExportSummaryTable.setDefaultRenderer(Boolean.class, new OperationResultTableCellRenderer());
        importExportSummaryTable.setRowHeight(45);
        importExportSummaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        importExportSummaryScrollPane.setViewportView(importExportSummaryTable);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Both components share one column between container gaps, starting at 686 pixels and free
        // to grow.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(importExportSummaryProgressBar, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                                .addComponent(importExportSummaryScrollPane, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE))
                        .addContainerGap()));
        // The bar is fixed at 20 pixels high, and the scroll pane, after an unrelated gap, takes
        // the remaining height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(importExportSummaryProgressBar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(importExportSummaryScrollPane, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                        .addContainerGap()));
    }

    /**
     * Setting the model rebuilds the table's columns, so the widths must be applied after
     * setModel, with indexes matching the eight headers from the model constructor.
     */
    public void initValues() {
        importExportSummaryTable.setModel(new ImportExportUserSummaryTableModel());

        if (importExportSummaryTable.getColumnModel() != null) {
            // The name and creation time columns take 163 and 115 pixels, the five count columns
            // 75 each and the result column 25. That totals 678 pixels against the 686 pixel
            // starting view.
            importExportSummaryTable.getColumnModel().getColumn(0).setMinWidth(163);
            importExportSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(163);
            importExportSummaryTable.getColumnModel().getColumn(1).setMinWidth(115);
            importExportSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(115);
            // The loop stops one short of the last column, so with 8 columns it covers indexes 2
            // to 6, the five counts. The last column is addressed by count, so it stays the result
            // column if count columns are added.
            for (int i = 2; i < importExportSummaryTable.getColumnCount() - 1; i++) {
                importExportSummaryTable.getColumnModel().getColumn(i).setMinWidth(75);
                importExportSummaryTable.getColumnModel().getColumn(i).setPreferredWidth(75);
            }
            importExportSummaryTable.getColumnModel().getColumn(importExportSummaryTable.getColumnCount() - 1).setMinWidth(25);
            importExportSummaryTable.getColumnModel().getColumn(importExportSummaryTable.getColumnCount() - 1).setPreferredWidth(25);
        }
    }

    public void setProgressBarValue(int val) {
        importExportSummaryProgressBar.setValue(val);
    }

    /**
     * Set this before reporting values; for example, a maximum of 40 with a value of 10 paints
     * 25%.
     */
    public void setProgressBarMaximum(int max) {
        importExportSummaryProgressBar.setMaximum(max);
    }

    /**
     * Rows appear in the key set's iteration order, which a HashMap does not fix; the row sorter
     * can reorder the view later. The cast relies on the model installed by initValues still being
     * in place.
     */
    public void setUserMap(Map<UserProfile, Boolean> userMap) {
        ((ImportExportUserSummaryTableModel) importExportSummaryTable.getModel()).removeAllUsers();
        Iterator<UserProfile> upIt = userMap.keySet().iterator();
        while (upIt.hasNext()) {
            // Unboxing the map value throws NullPointerException if a profile maps to null.
            UserProfile up = upIt.next();
            ((ImportExportUserSummaryTableModel) importExportSummaryTable.getModel()).addUser(up, (boolean) userMap.get(up));

        }
    }

    /**
     * Non-static so it can read the enclosing panel's bundle. The constructor and addUser each
     * build rows of eight values, in header order.
     */
    private class ImportExportUserSummaryTableModel extends DefaultTableModel {

        /**
         * Starts with headers only, since the empty map yields no rows.
         */
        public ImportExportUserSummaryTableModel() {
            this(new HashMap<>());
        }

        public ImportExportUserSummaryTableModel(Map<UserProfile, Boolean> userMap) {

            Vector<String> columnVector = new Vector<>();
            columnVector.addElement(bundle.getString("importExportUserSummaryPanel.importExportUserSummaryTable.userName"));
            columnVector.addElement(bundle.getString("importExportUserSummaryPanel.importExportUserSummaryTable.creationTime"));
            columnVector.addElement(bundle.getString("importExportUserSummaryPanel.importExportUserSummaryTable.mealsAmount"));
            columnVector.addElement(bundle.getString("importExportUserSummaryPanel.importExportUserSummaryTable.measurementsAmount"));
            columnVector.addElement(bundle.getString("importExportUserSummaryPanel.importExportUserSummaryTable.sportRecordsAmount"));
            columnVector.addElement(bundle.getString("importExportUserSummaryPanel.importExportUserSummaryTable.reportsAmount"));
            columnVector.addElement(bundle.getString("importExportUserSummaryPanel.importExportUserSummaryTable.productsAmount"));
            columnVector.addElement(bundle.getString("importExportUserSummaryPanel.importExportUserSummaryTable.result"));

            Vector<Vector> rowVector = new Vector<>();
            Iterator<UserProfile> upIt = userMap.keySet().iterator();
            while (upIt.hasNext()) {
                UserProfile up = upIt.next();
                Vector<Object> data = new Vector<>();
                data.addElement(up);
                data.addElement(up.getCreationTime());
                // A null collection counts as 0 instead of failing on size(), so a profile with no
                // loaded collection still gets a row.
                data.addElement((up.getMealCollection() == null) ? 0 : up.getMealCollection().size());
                data.addElement((up.getMeasurementCollection() == null) ? 0 : up.getMeasurementCollection().size());
                data.addElement((up.getSportRecordCollection() == null) ? 0 : up.getSportRecordCollection().size());
                data.addElement((up.getReportCollection() == null) ? 0 : up.getReportCollection().size());
                data.addElement((up.getProductCollection() == null) ? 0 : up.getProductCollection().size());
                data.addElement(userMap.get(up));
                rowVector.addElement(data);
            }

            super.setDataVector(rowVector, columnVector);
        }

        /**
         * Column 0 uses UserProfile so the custom renderer applies, and column 7 uses Boolean for
         * the result renderer. Column 1 is declared Date, which JTable has a default renderer for.
         * Columns 2 to 6 hold boxed int sizes, and declaring them Integer makes the sorter compare
         * them as numbers, so 10 sorts after 9 rather than before it as text.
         */
        @Override
        public Class getColumnClass(int col) {
            if (col == 0) {
                return UserProfile.class;
            }
            else if (col == 1) {
                return Date.class;
            }
            else if (col == 7) {
                return Boolean.class;
            }
            return Integer.class;

        }

        /**
         * Every cell is read-only, so a double click never opens an editor.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Builds the same eight values as the constructor, including the null-as-zero counts, so
         * the two must change together.
         */
        public void addUser(UserProfile userProfile, boolean result) {
            Vector<Object> data = new Vector<>();
            data.addElement(userProfile);
            data.addElement(userProfile.getCreationTime());
            data.addElement((userProfile.getMealCollection() == null) ? 0 : userProfile.getMealCollection().size());
            data.addElement((userProfile.getMeasurementCollection() == null) ? 0 : userProfile.getMeasurementCollection().size());
            data.addElement((userProfile.getSportRecordCollection() == null) ? 0 : userProfile.getSportRecordCollection().size());
            data.addElement((userProfile.getReportCollection() == null) ? 0 : userProfile.getReportCollection().size());
            data.addElement((userProfile.getProductCollection() == null) ? 0 : userProfile.getProductCollection().size());
            data.addElement(result);
            addRow(data);
        }

        public void removeAllUsers() {
            // The row count is read once and row 0 is removed each pass. For 4 rows, index 0 is
            // removed four times while the remaining rows shift up.
            for (int i = 0, rowCount = getRowCount(); i < rowCount; i++) {
                removeRow(0);
            }
        }
    }
}
