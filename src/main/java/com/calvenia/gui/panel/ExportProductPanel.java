/*
 * Shows the products of one user profile that pass a source and deletion filter in a sortable
 * table with a tick column, and lets the user pick an output file; a caller then reads back the
 * ticked products and the chosen path. The constructor builds the Swing components first, then
 * initValues reloads the profile through a new EntityManager, fills the table model from its
 * product collection, installs a sorter on the product column and sets the column widths. A click
 * on a row flips that row's tick in the model, while no cell is editable in the usual way. The
 * file button opens a chooser limited to .fhp files and writes the approved path into a read-only
 * text field.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.util.ProductComparator;
import com.calvenia.util.ProductTableCellRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class ExportProductPanel extends javax.swing.JPanel {
    
    /**
     * Profile whose products are listed; initValues replaces it with the instance loaded by its
     * id, so later reads see that reloaded copy.
     */
    private UserProfile userProfile;
    /**
     * Shared factory; each initValues call opens and closes its own EntityManager from it.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Source of every visible label and column title; a missing key makes getString throw
     * MissingResourceException while the panel is being constructed.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    
    /* Components declaration */
    private JButton outputFileButton;
    private JLabel outputFileLabel;
    private JTextField outputFileTextField;
    private JLabel productToExportLabel;
    private JScrollPane productToExportScrollPane;
    private JTable productToExportTable;
    
    /**
     * initComponents must run first, because initValues sets the model, sorter and widths on the
     * table that initComponents creates.
     */
    public ExportProductPanel(UserProfile userProfile) {
        this.userProfile = userProfile;
        this.initComponents();
        this.initValues();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        productToExportScrollPane = new javax.swing.JScrollPane();
        productToExportTable = new javax.swing.JTable();
        outputFileLabel = new javax.swing.JLabel();
        outputFileButton = new javax.swing.JButton();
        productToExportLabel = new javax.swing.JLabel();
        outputFileTextField = new javax.swing.JTextField();

        // Equal minimum, maximum and preferred sizes fix the panel at 710 by 450 pixels.
        setMaximumSize(new java.awt.Dimension(710, 450));
        setMinimumSize(new java.awt.Dimension(710, 450));
        setPreferredSize(new java.awt.Dimension(710, 450));

        productToExportLabel.setText(bundle.getString("exportProductPanel.productToExportLabel"));

        // With auto row sorting on, setModel builds a default sorter; initValues then replaces it
        // with its own sorter that uses a product comparator.
        productToExportTable.setAutoCreateRowSorter(true);
        // Auto resizing is off, so the widths set in initValues are kept and a wider total gives a
        // horizontal scroll bar instead of squeezed columns.
        productToExportTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        productToExportTable.setFocusable(false);
        // Applies to column 1, because the model reports Product.class for that column.
        productToExportTable.setDefaultRenderer(Product.class, new ProductTableCellRenderer());
        productToExportTable.setRowHeight(18);
        productToExportTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Only mouseClicked acts; the other callbacks exist because the interface requires them
        // and are left empty.
        productToExportTable.addMouseListener(new java.awt.event.MouseListener() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                productToExportTableMouseClicked(evt);
            }
        });
        productToExportScrollPane.setViewportView(productToExportTable);

        outputFileLabel.setText(bundle.getString("exportProductPanel.outputFileLabel"));

        // The field is read-only but keeps a white background so it still looks like an input;
        // only the chooser fills it.
        outputFileTextField.setBackground(new java.awt.Color(255, 255, 255));
        outputFileTextField.setEditable(false);

        outputFileButton.setText("...");
        outputFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outputFileButtonActionPerformed(evt);
            }
        });

        // Horizontally the table and the file field stretch with the panel; vertically the table
        // takes the spare height and the file row sits below it, baseline aligned.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(productToExportScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(outputFileLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(outputFileTextField, GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(outputFileButton))
                    .addComponent(productToExportLabel, GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(productToExportLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(productToExportScrollPane, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(outputFileLabel)
                    .addComponent(outputFileButton)
                    .addComponent(outputFileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }
    
    private void initValues() {
        // Opens a short-lived EntityManager; the products put into the model stay there after it
        // is closed, as detached entities.
        EntityManager em = emf.createEntityManager();
        // find returns the managed instance for the id, and refresh then reloads its state from
        // the database over any cached copy, so the product list is current.
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        em.refresh(userProfile);
        
        // The collection is copied into a LinkedList while the EntityManager is still open and
        // passed to the model, which applies the filter.
        productToExportTable.setModel(new ProductToExportTableModel(new LinkedList<Product>(userProfile.getProductCollection())));
        
        // Replaces the sorter made by setModel: column 1 sorts with ProductComparator and starts
        // ascending, so the table opens ordered by product.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(productToExportTable.getModel());
        sorter.setComparator(1, new ProductComparator());
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        productToExportTable.setRowSorter(sorter);
        
        // Widths are fixed per column: 25 + 352 + 150 + 150 = 677 pixels in all, close to the 686
        // pixels the layout gives the scroll pane by default.
        if (productToExportTable.getColumnModel() != null) {
            productToExportTable.getColumnModel().getColumn(0).setMinWidth(25);
            productToExportTable.getColumnModel().getColumn(0).setPreferredWidth(25);
            productToExportTable.getColumnModel().getColumn(1).setMinWidth(352);
            productToExportTable.getColumnModel().getColumn(1).setPreferredWidth(352);
            productToExportTable.getColumnModel().getColumn(2).setMinWidth(150);
            productToExportTable.getColumnModel().getColumn(2).setPreferredWidth(150);
            productToExportTable.getColumnModel().getColumn(3).setMinWidth(150);
            productToExportTable.getColumnModel().getColumn(3).setPreferredWidth(150);
        }
        em.close();
    }
    
    /**
     * Presets the chooser to the current path, or to a default .fhp file name while none is set;
     * with the accept-all filter turned off only .fhp files and folders are listed.
     */
    private void outputFileButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        if (outputFileTextField.getText().equals("")) {
            fc.setSelectedFile(new File("/home/exampleuser/FH-products.fhp"));
        } else {
            fc.setSelectedFile(new File(outputFileTextField.getText()));
        }
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Fitness Helper Products", "fhp");
        fc.addChoosableFileFilter(filter);
        fc.setAcceptAllFileFilterUsed(false);
        
        // The approve button shows a label from the bundle instead of the default open or save
        // text.
        int returnVal = fc.showDialog(this, bundle.getString("exportProductPanel.selectButton"));
        
        // Cancel or close leaves the previous path unchanged; an approved file is stored exactly
        // as chosen, with no extension added.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            outputFileTextField.setText(file.toString());
        }
    }
    
    private void productToExportTableMouseClicked(java.awt.event.MouseEvent evt) {
        // Uses the clicked view row mapped to the model, so the toggle hits the right product
        // after sorting. The row is taken from the click point, as a control-click may have
        // cleared the selection.
        boolean value = (Boolean) productToExportTable.getModel().getValueAt(productToExportTable.convertRowIndexToModel(productToExportTable.rowAtPoint(evt.getPoint())), 0);
        productToExportTable.getModel().setValueAt(!value, productToExportTable.convertRowIndexToModel(productToExportTable.rowAtPoint(evt.getPoint())), 0);
    }
    
    /**
     * Returns ticked products in the table's current display order. The list is empty when none is
     * ticked. The model columns are converted, as the user may have dragged the column headers.
     */
    public List<Product> getSelectedProductToExport() {
        List<Product> productToExportList = new ArrayList<Product>();
        // The loop runs over view rows, and JTable.getValueAt takes view indices, so both the row
        // and the column are given on the view side.
        for (int i = 0; i < productToExportTable.getRowCount(); i++) {
            if ((Boolean) productToExportTable.getValueAt(i, productToExportTable.convertColumnIndexToView(0)) == true) {
                productToExportList.add((Product) productToExportTable.getValueAt(i, productToExportTable.convertColumnIndexToView(1)));
            }
        }
        return productToExportList;
    }
    
    /**
     * Returns an empty string until a file has been approved, since the field cannot be typed
     * into.
     */
    public String getOutputFilePath() {
        return outputFileTextField.getText();
    }
    
    /**
     * Four columns: the tick flag, the Product itself, a localized type label and the group
     * description. Every row starts unticked.
     */
    private class ProductToExportTableModel extends DefaultTableModel {
        
        public ProductToExportTableModel(List<Product> userProductList) {
            Vector<String> columnVector = new Vector<String>();
            columnVector.addElement("");
            columnVector.addElement(bundle.getString("exportProductPanel.productToExportTable.productName"));
            columnVector.addElement(bundle.getString("exportProductPanel.productToExportTable.productType"));
            columnVector.addElement(bundle.getString("exportProductPanel.productToExportTable.productCategory"));
            
            Vector<Vector> rowVector = new Vector<Vector>();
            Iterator<Product> pIt = userProductList.iterator();
            while (pIt.hasNext()) {
                Product p = pIt.next();
                // A row is added only for a product with source id 2 and no delete time, so the
                // table can hold fewer rows than the profile's collection.
                if (p.getProductSourceId() == 2 && p.getProductDeleteTime() == null) {
                    Vector data = new Vector();
                    data.addElement(false);
                    data.addElement(p);
                    // Type id 1 maps to the nutrition label; any other id gets the supplement
                    // label.
                    data.addElement(p.getProductGroupId().getProductTypeId() == 1 ? bundle.getString("general.productType.nutrition") : bundle.getString("general.productType.suplement"));
                    data.addElement(p.getProductGroupId().getProductGroupDesc());
                    rowVector.addElement(data);
                }
            }
            // setDataVector fires a structure change, so the table rebuilds its columns from these
            // four titles.
            super.setDataVector(rowVector, columnVector);
        }
        
        @Override
        public Class getColumnClass(int col) {
            // Boolean makes the default renderer draw column 0 as a check box; Product sends
            // column 1 to ProductTableCellRenderer; columns 2 and 3 are plain strings.
            if (col == 0) {
                return Boolean.class;
            }
            if (col == 1) {
                return Product.class;
            }
            return String.class;
        }
        
        @Override
        public boolean isCellEditable(int row, int col) {
            // No cell opens an editor, so the tick cannot change by editing; the click handler
            // flips it through setValueAt, which DefaultTableModel still applies and reports to
            // the table.
            return false;
        }
    }
}
