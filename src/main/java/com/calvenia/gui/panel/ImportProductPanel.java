/*
 * Lets the user pick an .fhp XML file, reads it on a background SwingWorker and lists the products
 * the user's profile does not yet hold, each with a tick box. The worker refreshes the shared
 * userProfile field, opens the file with XMLUtil against a schema, and builds unsaved Product and
 * ProductData objects whose group and nutrient are looked up by GUID. Its done() step then refills
 * the table model on the event thread. Clicks toggle the tick column, and
 * getSelectedProductToImport hands the ticked products to the caller in the table's current sort
 * order.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.ProductGroup;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.util.ProductComparator;
import com.calvenia.util.ProductTableCellRenderer;
import com.calvenia.util.XMLUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ProgressMonitor;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/***
 * Imports products from XML file
 */
public class ImportProductPanel extends JPanel {
    /** Reference to the user profile */
    private UserProfile userProfile;
    /** Reference to the persistence factory */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /** Resource bundle for internationalization */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /** Progress monitor while scanning import file */
    private ProgressMonitor readImportFileMonitor;
    
    /** Creates new form ImportProductPanel */
    public ImportProductPanel(UserProfile userProfile) {
        // The profile must be stored before anything else, as the worker later reads its id to
        // reload it.
        this.userProfile = userProfile;
        // Components must exist first, because initValues installs the model, sorter and column
        // widths on the table built here.
        initComponents();
        initValues();
    }

    /** Initializes the components in the panel */
    private void initComponents() {
        productToImportScrollPane = new JScrollPane();
        productToImportTable = new JTable();
        inputFileLabel = new JLabel();
        inputFileButton = new JButton();
        productToImportLabel = new JLabel();
        inputFileTextField = new JTextField();

        // Fixed 710x450 size, so the layout's 686 and 527 widths fit without stretching.
        setMaximumSize(new Dimension(710, 450));
        setMinimumSize(new Dimension(710, 450));
        setPreferredSize(new Dimension(710, 450));

        inputFileLabel.setText(bundle.getString("importProductPanel.inputFileLabel"));

        inputFileTextField.setBackground(new Color(255, 255, 255));
        // Not editable, so the path only changes through the chooser and always names the last
        // approved file.
        inputFileTextField.setEditable(false);

        inputFileButton.setText("...");
        inputFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importFileButtonActionPerformed(evt);
            }
        });

        productToImportLabel.setText(bundle.getString("importProductPanel.productToImportLabel"));

        // The sorter created here is replaced in initValues by one with a custom comparator and
        // default sort key.
        productToImportTable.setAutoCreateRowSorter(true);
        // With auto-resize off, the four fixed widths set in initValues (25+352+150+150 = 677) are
        // kept, and the scroll pane scrolls if they grow.
        productToImportTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        productToImportTable.setFocusable(false);
        // Used for column 1, because getColumnClass reports Product.class there.
        productToImportTable.setDefaultRenderer(Product.class, new ProductTableCellRenderer());
        productToImportTable.setRowHeight(18);
        // The click handler toggles the one row under the mouse.
        productToImportTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Only clicks are handled; the other four events are ignored.
        productToImportTable.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent evt) {
                productToImportTableMouseClicked(evt);
            }

            public void mousePressed(MouseEvent evt) {
            }

            public void mouseReleased(MouseEvent evt) {
            }

            public void mouseEntered(MouseEvent evt) {
            }

            public void mouseExited(MouseEvent evt) {
            }
        });
        productToImportScrollPane.setViewportView(productToImportTable);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(productToImportScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(inputFileLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(inputFileTextField, GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(inputFileButton))
                    .addComponent(productToImportLabel, GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inputFileLabel)
                    .addComponent(inputFileButton)
                    .addComponent(inputFileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(productToImportLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(productToImportScrollPane, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                .addContainerGap())
        );
    }
    
    /** Initializes the specific values */
    private void initValues() {
        // The table starts empty; rows arrive only when a file read finishes.
        productToImportTable.setModel(new ProductToImportTableModel(new LinkedList<Product>()));
        // Column 1 holds Product objects, so it needs ProductComparator rather than string
        // comparison.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(productToImportTable.getModel());
        sorter.setComparator(1, new ProductComparator());
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        // Set once here; rows added later are placed by this ascending name order without further
        // calls.
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        productToImportTable.setRowSorter(sorter);

        // The indexes 0 to 3 assume the model's four columns: tick, name, type and category.
        if (productToImportTable.getColumnModel() != null) {
            productToImportTable.getColumnModel().getColumn(0).setMinWidth(25);
            productToImportTable.getColumnModel().getColumn(0).setPreferredWidth(25);
            productToImportTable.getColumnModel().getColumn(1).setMinWidth(352);
            productToImportTable.getColumnModel().getColumn(1).setPreferredWidth(352);
            productToImportTable.getColumnModel().getColumn(2).setMinWidth(150);
            productToImportTable.getColumnModel().getColumn(2).setPreferredWidth(150);
            productToImportTable.getColumnModel().getColumn(3).setMinWidth(150);
            productToImportTable.getColumnModel().getColumn(3).setPreferredWidth(150);
        }
    }
    
    /** Fires file chooser dialog */
    private void importFileButtonActionPerformed(ActionEvent evt) {
        // Set-up file chooser dialog
        JFileChooser fc = new JFileChooser();
        // Reopens the chooser on the previously chosen file when there is one.
        if (!inputFileTextField.getText().equals("")) {
            fc.setSelectedFile(new File(inputFileTextField.getText()));
        }
        // Only .fhp files are offered, as the all-files filter is turned off.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Fitness Helper Products", "fhp");
        fc.addChoosableFileFilter(filter);
        fc.setAcceptAllFileFilterUsed(false);
        
        int returnVal = fc.showDialog(this, bundle.getString("importProductPanel.selectButton"));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Retrieve file selected by user
            File file = fc.getSelectedFile();
            inputFileTextField.setText(file.toString());
            // The button stays disabled while the file is read. done() turns it back on when the
            // read ends, whether or not it failed, which stops a second read from overlapping.
            new ReadImportFileWorker(file).execute();
            inputFileButton.setEnabled(false);
        }
    }
    
    /** Toggles product checkbox */
    private void productToImportTableMouseClicked(MouseEvent evt) {
        // Cells are read-only, so a click is the only way to tick a row. The clicked view row is
        // converted to a model row because the table is sorted. It is taken from the click point,
        // as a control-click may have cleared the selection.
        boolean value = (Boolean)productToImportTable.getModel().getValueAt(productToImportTable.convertRowIndexToModel(productToImportTable.rowAtPoint(evt.getPoint())), 0);
        // DefaultTableModel.setValueAt does not consult isCellEditable, so this works on the
        // read-only cell and fires a change that repaints the tick.
        productToImportTable.getModel().setValueAt(!value, productToImportTable.convertRowIndexToModel(productToImportTable.rowAtPoint(evt.getPoint())), 0);
    }
    
    /** Returns selected products to import */
    public List<Product> getSelectedProductToImport() {
        // A new list each call; empty when nothing is ticked or the table has no rows.
        List<Product> productToImportList = new ArrayList<Product>();
        // Reads through the table's view, so rows are visited and returned in the current sort
        // order. The model columns are converted, as the user may have dragged the column headers.
        for (int i = 0; i < productToImportTable.getRowCount(); i++) {
            // Column 0 always holds a Boolean, set false when a row is added and flipped only by
            // the click handler.
            if ((Boolean)productToImportTable.getValueAt(i, productToImportTable.convertColumnIndexToView(0))) {
                productToImportList.add((Product)productToImportTable.getValueAt(i, productToImportTable.convertColumnIndexToView(1)));
            }
        }
        return productToImportList;
    }

    // Variables declaration - do not modify
    /** Select import file button */
    private JButton inputFileButton;
    /** Import file text field */
    private JTextField inputFileTextField;
    /** Import file label */
    private JLabel inputFileLabel;
    /** Products available for import label */
    private JLabel productToImportLabel;
    /** Products available for import scroll pane */
    private JScrollPane productToImportScrollPane;
    /** Products available for import table */
    private JTable productToImportTable;
    // End of variables declaration
    
    /** Table model for products available for import */
    private class ProductToImportTableModel extends DefaultTableModel {
        /** Constructor */
        public ProductToImportTableModel() {
            // Delegates with an empty list, giving the four headers and no rows.
            this(new LinkedList<Product>());
        }
        
        /** Constructor */
        public ProductToImportTableModel(List<Product> productList) {
            // Initiate column names
            Vector<String> columnVector = new Vector<String>();
            // Blank header for the tick column.
            columnVector.addElement("");
            columnVector.addElement(ImportProductPanel.this.bundle.getString("importProductPanel.productToImportTable.productName"));
            columnVector.addElement(ImportProductPanel.this.bundle.getString("importProductPanel.productToImportTable.productType"));
            columnVector.addElement(ImportProductPanel.this.bundle.getString("importProductPanel.productToImportTable.productCategory"));

            // Initialise rows
            Vector<Vector> rowVector = new Vector<Vector>();
            Iterator<Product> pIt = productList.iterator();
            while (pIt.hasNext()) {
                Product p = pIt.next();
                Vector data = new Vector();
                // Each row starts unticked.
                data.addElement(false);
                data.addElement(p);
                // Type id 1 shows the nutrition label; any other id, e.g. 2, shows the supplement
                // label.
                data.addElement(p.getProductGroupId().getProductTypeId() == 1 ? ImportProductPanel.this.bundle.getString("general.productType.nutrition") : ImportProductPanel.this.bundle.getString("general.productType.suplement"));
                data.addElement(p.getProductGroupId().getProductGroupDesc());
                rowVector.addElement(data);
            }
            // Installs rows and headers together, which also fires a structure change so the table
            // rebuilds its columns.
            super.setDataVector(rowVector, columnVector);
        }

        /** Returns class type of given column */
        @Override
        public Class getColumnClass(int col) {
            // Reporting Boolean makes JTable draw column 0 as a check box.
            if (col == 0) {
                return Boolean.class;
            } else if (col == 1) {
                return Product.class;
            } else {
                return String.class;
            }
        }

        /** Returns true if cell at given row and column is editable */
        @Override
        public boolean isCellEditable(int row, int col) {
            // All cells are read-only, so the check box editor never opens; ticking goes through
            // the mouse handler instead.
            return false;
        }

        /** Adds row to the table model */
        public void addProduct(Product product) {
            // Builds the same four-cell row as the constructor; the two must stay in step with
            // getColumnClass.
            Vector data = new Vector();
            data.addElement(false);
            data.addElement(product);
            data.addElement(product.getProductGroupId().getProductTypeId() == 1 ? ImportProductPanel.this.bundle.getString("general.productType.nutrition") : ImportProductPanel.this.bundle.getString("general.productType.suplement"));
            data.addElement(product.getProductGroupId().getProductGroupDesc());
            addRow(data);
        }

        /** Removes all rows from the table model */
        public void removeAllProducts() {
            // The count is read once because each removeRow shrinks the model; with 3 rows, row 0
            // is removed three times.
            int rowCount = getRowCount();
            for (int i = 0; i < rowCount; i++) {
                removeRow(0);
            }
        }
    }
    
    /** Builds list of available products to import */
    private class ReadImportFileWorker extends SwingWorker<List<Product>, Void> {
        /** Import file */
        private File file;
        
        /** Constructor */
        public ReadImportFileWorker(File file) {
            // A missing, non-file or unreadable path leaves file null, so the read returns an
            // empty list and done() just clears the table.
            if (file.exists() && file.isFile() && file.canRead()) {
                this.file = file;
            }
        }
        
        /** Reads the import file and collects the products not yet in the user profile */
        @Override
        protected List<Product> doInBackground() throws Exception {
            LinkedList<Product> productList = new LinkedList<Product>();
            if (file != null) {
                // One EntityManager per read, used for the profile and every GUID lookup, and
                // closed in the finally below.
                EntityManager em = emf.createEntityManager();
                try {
                    // Refresh UserProfile instance   
                    userProfile = em.find(UserProfile.class, userProfile.getProfileId());
                    em.refresh(userProfile);

                    // Open XML import file
                    Document doc = XMLUtil.openXMLDocument(file.toString(), "/com/calvenia/resources/CalveNiaProduct.xsd");

                    if (doc != null) {
                        // Load import file into product list
                        readImportFileMonitor = new ProgressMonitor(ImportProductPanel.this, bundle.getString("importProductPanel.message1"), null, 0, doc.getElementsByTagName("product").getLength());
                        readImportFileMonitor.setProgress(0);
                        // Holds the text of causes already logged, so a fault repeated across many
                        // products is logged only once.
                        ArrayList<String> exCauseList = new ArrayList<String>();
                        NodeList productNodeList = doc.getElementsByTagName("product");
                        for (int i = 0; i < productNodeList.getLength(); i++) {
                            try {
                                Element productElement = (Element)productNodeList.item(i);

                                // The id is the element's position in the file, e.g. the third
                                // product gets 2.
                                Product p = new Product(Integer.valueOf(i));
                                p.setProductGuid(productElement.getAttribute("id"));
                                // getSingleResult throws when no group or more than one matches
                                // the GUID; the catch below then skips only this product.
                                p.setProductGroupId((ProductGroup)em.createNamedQuery("ProductGroup.findByProductGroupGuid").setParameter("productGroupGuid", productElement.getAttribute("group")).getSingleResult());
                                p.setProductDesc(productElement.getAttribute("desc"));
                                // A blank or whitespace-only manufacturer is stored as null; any
                                // other value is kept untrimmed.
                                p.setProductManufacturer(productElement.getAttribute("manufacturer").trim().length() == 0 ? null : productElement.getAttribute("manufacturer"));

                                // Import product data
                                LinkedList<ProductData> productDataList = new LinkedList<ProductData>();
                                // Finds every product-data element below this product, at any
                                // depth.
                                NodeList productDataNodeList = productElement.getElementsByTagName("product-data");
                                for (int j = 0; j < productDataNodeList.getLength(); j++) {
                                    Element productDataElement = (Element)productDataNodeList.item(j);

                                    ProductData pd = new ProductData();
                                    pd.setProduct(p);
                                    // An unknown nutrient GUID throws here and drops the whole
                                    // product, not just this value.
                                    pd.setNutr((Nutr)em.createNamedQuery("Nutr.findByNutrGuid").setParameter("nutrGuid", productDataElement.getAttribute("nutr")).getSingleResult());
                                    // A value that does not parse as a number throws
                                    // NumberFormatException and likewise skips the product.
                                    pd.setNutrValue(new Double(productDataElement.getAttribute("value")));

                                    productDataList.add(pd);
                                }
                                p.setProductDataCollection(productDataList);

                                // Skip product if it already exists in the user's product collection
                                boolean isNew = true;
                                // Linear scan of the refreshed collection by GUID for each product
                                // read.
                                Iterator<Product> pIt = userProfile.getProductCollection().iterator();
                                while (pIt.hasNext()) {
                                    if (pIt.next().getProductGuid().equals(p.getProductGuid())) {
                                        isNew = false;
                                        break;
                                    }
                                }
                                if (isNew) {
                                    productList.add(p);
                                }
                            }
                            catch( Exception ex ) {
                                // Each distinct cause is logged once, compared by its text. An
                                // exception with no cause is compared by its own text.
                                String exCause = String.valueOf(ex.getCause() == null ? ex : ex.getCause());
                                if (!exCauseList.contains(exCause)) {
                                    // Logged with the full exception while the product is skipped,
                                    // so one bad entry does not stop the rest of the file.
                                    Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                                    exCauseList.add(exCause);
                                }
                            }
                            finally {
                                // Runs for skipped products too, so progress always reaches the
                                // maximum and the monitor closes.
                                readImportFileMonitor.setProgress(i+1);
                            }
                        }
                    }
                } finally {
                    // Closing detaches everything this EntityManager loaded.
                    em.close();
                }
            }
            // Empty when the file was rejected, could not be opened or every product already
            // exists or failed.
            return productList;
        }
        
        /**
         * Runs on the event thread once the read ends, successfully or not.
         */
        @Override
        protected void done() {
            // The table is cleared before get(), so an exception from the read leaves it empty
            // instead of showing the previous file's rows.
            try {
                ((ProductToImportTableModel)productToImportTable.getModel()).removeAllProducts();

                // get() rethrows any failure from the read, such as a database error in find or
                // refresh, as an ExecutionException.
                Iterator<Product> pIt = get().iterator();
                while (pIt.hasNext()) {
                    Product p = pIt.next();
                    ((ProductToImportTableModel)productToImportTable.getModel()).addProduct(p);
                }
            }
            catch ( InterruptedException ex ) {
                // Logged only; the table stays cleared.
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } catch ( ExecutionException ex ) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } finally {
                // A failed read leaves the table empty; another file can be chosen either way.
                inputFileButton.setEnabled(true);
            }
        }
    }
}
