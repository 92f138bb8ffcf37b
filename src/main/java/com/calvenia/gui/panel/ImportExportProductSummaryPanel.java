/*
 * Shows the outcome of a product import or export in a fixed-size panel, with a progress bar above
 * a sortable, read-only table of products and their per-product result. The constructor loads the
 * resource bundle, builds and lays out the components, then installs an empty inner table model
 * whose headers come from that bundle, so the bundle has to be set first. Callers drive the bar
 * through the maximum and value setters, and fill the table with setProductMap, which clears all
 * rows and adds one row per map entry.
 */
package com.calvenia.gui.panel;

import com.calvenia.data.entity.Product;
import com.calvenia.util.OperationResultTableCellRenderer;
import com.calvenia.util.ProductTableCellRenderer;

import java.awt.Dimension;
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
import javax.swing.table.DefaultTableModel;

public class ImportExportProductSummaryPanel extends JPanel {

    private ResourceBundle bundle;
    private JProgressBar importExportSummaryProgressBar;
    private JScrollPane importExportSummaryScrollPane;
    private JTable importExportSummaryTable;

    public ImportExportProductSummaryPanel() {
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
        // pane scrolls sideways when needed. The auto-created row sorter sorts on a header click.
        importExportSummaryTable.setAutoCreateRowSorter(true);
        importExportSummaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        importExportSummaryTable.setFocusable(false);
        // JTable picks these renderers by the class getColumnClass returns: Product for column 0
        // and Boolean for column 3.
        importExportSummaryTable.setDefaultRenderer(Product.class, new ProductTableCellRenderer());
        importExportSummaryTable.setDefaultRenderer(Boolean.class, new OperationResultTableCellRenderer());
        importExportSummaryTable.setRowHeight(18);
        importExportSummaryScrollPane.setViewportView(importExportSummaryTable);

        // Horizontally both components share one column between container gaps, starting at 686
        // pixels and free to grow. Vertically the bar is fixed at 20 pixels and the scroll pane,
        // below an unrelated gap, takes the rest.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(importExportSummaryProgressBar, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE).addComponent(importExportSummaryScrollPane, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(importExportSummaryProgressBar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(importExportSummaryScrollPane, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Setting the model rebuilds the table's columns, so the widths must be applied after
     * setModel. Indexes 0 to 3 must match the four headers built in the model constructor.
     */
    public void initValues() {
        importExportSummaryTable.setModel(new ImportExportProductSummaryTableModel());
        if (importExportSummaryTable.getColumnModel() != null) {
            // The preferred widths add up to 677 pixels (352 + 150 + 150 + 25), which fits inside
            // the scroll pane's 686 pixel starting width.
            importExportSummaryTable.getColumnModel().getColumn(0).setMinWidth(352);
            importExportSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(352);
            importExportSummaryTable.getColumnModel().getColumn(1).setMinWidth(150);
            importExportSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            importExportSummaryTable.getColumnModel().getColumn(2).setMinWidth(150);
            importExportSummaryTable.getColumnModel().getColumn(2).setPreferredWidth(150);
            importExportSummaryTable.getColumnModel().getColumn(3).setMinWidth(25);
            importExportSummaryTable.getColumnModel().getColumn(3).setPreferredWidth(25);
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
    public void setProductMap(Map<Product, Boolean> productMap) {
        ((ImportExportProductSummaryTableModel) importExportSummaryTable.getModel()).removeAllProducts();
        Iterator<Product> pIt = productMap.keySet().iterator();
        while (pIt.hasNext()) {
            // Unboxing the map value throws NullPointerException if a product maps to null.
            Product p = pIt.next();
            ((ImportExportProductSummaryTableModel) importExportSummaryTable.getModel()).addProduct(p, (boolean) productMap.get(p));

        }
    }

    /**
     * Non-static so it can read the enclosing panel's bundle. Each row holds the product, a type
     * label, the group description and the Boolean result, in header order.
     */
    private class ImportExportProductSummaryTableModel extends DefaultTableModel {

        public ImportExportProductSummaryTableModel() {
            this(new HashMap<>());
        }

        public ImportExportProductSummaryTableModel(Map<Product, Boolean> productMap) {

            Vector<String> columnVector = new Vector<>();
            columnVector.addElement(bundle.getString("importExportProductPanel.productToExportTable.productName"));
            columnVector.addElement(bundle.getString("importExportProductPanel.productToExportTable.productType"));
            columnVector.addElement(bundle.getString("importExportProductPanel.productToExportTable.productCategory"));
            columnVector.addElement(bundle.getString("importExportProductPanel.productToExportTable.result"));

            Vector<Vector> rowVector = new Vector<>();
            Iterator<Product> pIt = productMap.keySet().iterator();
            while (pIt.hasNext()) {
                Product p = pIt.next();
                Vector<Object> data = new Vector<>();
                data.addElement(p);
                // A product type id of 1 gets the nutrition label, and any other id gets the
                // supplement label.
                data.addElement((p.getProductGroupId().getProductTypeId() == 1) ? bundle.getString("general.productType.nutrition") : bundle.getString("general.productType.suplement"));
                data.addElement(p.getProductGroupId().getProductGroupDesc());
                data.addElement(productMap.get(p));
                rowVector.addElement(data);
            }

            super.setDataVector(rowVector, columnVector);
        }

        /**
         * Column classes steer both renderer choice and sorting: Product for the name column,
         * Boolean for the result column, String for type and category.
         */
        @Override
        public Class getColumnClass(int col) {
            if (col == 0) {
                return Product.class;
            }
            else if (col == 3) {
                return Boolean.class;
            }
            return String.class;

        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Builds the same four values as the constructor, so the two must change together when
         * columns change.
         */
        public void addProduct(Product product, boolean result) {
            Vector<Object> data = new Vector<>();
            data.addElement(product);
            data.addElement((product.getProductGroupId().getProductTypeId() == 1) ? bundle.getString("general.productType.nutrition") : bundle.getString("general.productType.suplement"));
            data.addElement(product.getProductGroupId().getProductGroupDesc());
            data.addElement(result);
            addRow(data);
        }

        public void removeAllProducts() {
            // The row count is read once and row 0 is removed each pass. For 3 rows, index 0 is
            // removed three times while the remaining rows shift up.
            for (int i = 0, rowCount = getRowCount(); i < rowCount; i++) {
                removeRow(0);
            }
        }
    }
}
