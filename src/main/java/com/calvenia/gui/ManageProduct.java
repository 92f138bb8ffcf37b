package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.util.ProductComparator;
import com.calvenia.util.ProductSourceTableCellRenderer;
import com.calvenia.util.ProductTableCellRenderer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Window that lists the products the user may use (the shared ones and the user's own) and lets
 * the user add, import, export, edit or delete them. Shared products are only listed; only the
 * user's own products are edited or deleted. Deleting marks a product with today's date, so past
 * meals keep it; deleted products are no longer listed here.
 */
public class ManageProduct extends javax.swing.JFrame
{
    private JFrame parentFrame;
    private UserProfile userProfile;
    private DataContainer dataContainer;
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    
    public ManageProduct(JFrame parentFrame, UserProfile userProfile, DataContainer dataContainer)
    {
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;
        // initComponents must run first because initValues installs the model on the table it
        // creates; centring comes last so the size set by pack is already known.
        initComponents();
        initValues();
        setLocationRelativeTo(parentFrame);
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        mainPanel = new javax.swing.JPanel();
        popupMenu = new javax.swing.JPopupMenu();
        editProductItem = new javax.swing.JMenuItem();
        deleteProductItem = new javax.swing.JMenuItem();
        resultScrollPane = new javax.swing.JScrollPane();
        resultTable = new javax.swing.JTable();
        addProductButton = new javax.swing.JButton();
        importProductButton = new javax.swing.JButton();
        exportProductButton = new javax.swing.JButton();

        // Closing only disposes this window, so the parent frame stays open.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("manageProduct.mainPanel")));
        mainPanel.setPreferredSize(new Dimension(800, 600));

        addProductButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/add-20x20.png"))); 
        addProductButton.setText(bundle.getString("manageProduct.addProductButton"));
        addProductButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                addProductButtonActionPerformed(evt);
            }
        });

        importProductButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/file-import-20x20.png")));
        importProductButton.setText(bundle.getString("manageProduct.importProductButton"));
        importProductButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                importProductButtonActionPerformed(evt);
            }
        });

        exportProductButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/file-export-20x20.png")));
        exportProductButton.setText(bundle.getString("manageProduct.exportProductButton"));
        exportProductButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                exportProductButtonActionPerformed(evt);
            }
        });

        popupMenu.addPopupMenuListener(new javax.swing.event.PopupMenuListener()
        {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt)
            {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt)
            {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt)
            {
                // Edit is offered only for exactly one selected row holding one of the user's own
                // products; delete only when every selected row is one. The delete label switches
                // between singular and plural text with the selection size.
                if (resultTable.getSelectedRowCount() == 0)
                {
                    editProductItem.setEnabled(false);
                    deleteProductItem.setEnabled(false);
                    deleteProductItem.setText(bundle.getString("manageProduct.deleteProductItem"));
                }
                else if (resultTable.getSelectedRowCount() == 1)
                {
                    // Selected rows are view indexes and the sorter reorders rows, so they are
                    // converted to model indexes before reading the model.
                    boolean isOwnProduct = isOwnProduct((Product)resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(resultTable.getSelectedRow()), 0));
                    editProductItem.setEnabled(isOwnProduct);
                    deleteProductItem.setEnabled(isOwnProduct);
                    deleteProductItem.setText(bundle.getString("manageProduct.deleteProductItem"));
                }
                else
                {
                    boolean areOwnProducts = true;
                    int[] selectedRows = resultTable.getSelectedRows();
                    for (int i = 0; i < selectedRows.length; i++)
                    {
                        if (!isOwnProduct((Product)resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(selectedRows[i]), 0)))
                        {
                            areOwnProducts = false;
                            break;
                        }
                    }
                    editProductItem.setEnabled(false);
                    deleteProductItem.setEnabled(areOwnProducts);
                    deleteProductItem.setText(bundle.getString("manageProduct.deleteProductsItem"));
                }
            }
        });

        // Bold marks edit as the item with the same effect as double-clicking a row.
        editProductItem.setFont(editProductItem.getFont().deriveFont(editProductItem.getFont().getStyle() | java.awt.Font.BOLD));
        editProductItem.setText(bundle.getString("manageProduct.editProductItem"));
        editProductItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                editProductItemActionPerformed(evt);
            }
        });
        popupMenu.add(editProductItem);

        popupMenu.addSeparator();

        deleteProductItem.setText(bundle.getString("manageProduct.deleteProductItem"));
        deleteProductItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                deleteProductItemActionPerformed(evt);
            }
        });
        popupMenu.add(deleteProductItem);

        // Auto-resize is off so the fixed column widths set in initValues are kept.
        resultTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        resultTable.setComponentPopupMenu(popupMenu);
        resultTable.setFocusable(false);
        // A row height of 18 leaves room for the 16x16 icons drawn by the renderers.
        resultTable.setRowHeight(18);
        // These renderers apply to columns 0 and 1 only because getColumnClass reports
        // Product.class and Integer.class for those columns alone.
        resultTable.setDefaultRenderer(Product.class, new ProductTableCellRenderer(userProfile));
        resultTable.setDefaultRenderer(Integer.class, new ProductSourceTableCellRenderer());
        // This restricts column selection only; rows keep the default multiple selection, which
        // multi-row delete depends on.
        resultTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        resultTable.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                resultTableMouseClicked(evt);
            }
        });
        resultScrollPane.setViewportView(resultTable);

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addComponent(addProductButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(importProductButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(exportProductButton))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(resultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .addContainerGap()))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addProductButton)
                    .addComponent(importProductButton)
                    .addComponent(exportProductButton))
                .addGap(8, 8, 8)
                .addComponent(resultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap())
        );

        pack();
    }
    
    /**
     * Lists the container's products that have no owner or belong to this user, leaving out
     * deleted ones, sorted ascending by product using ProductComparator.
     * Column widths are 390 + 60 + 120 + 170 = 740, which fits inside the 760 wide scroll pane
     * together with its vertical scroll bar.
     */
    private void initValues()
    {
        List<Product> result = new ArrayList<Product>();
        for (Iterator<Product> pIt = dataContainer.getProducts().iterator(); pIt.hasNext();)
        {
            Product product = pIt.next();
            if ((product.getProductOwnerId() == null || product.getProductOwnerId().equals(userProfile)) && product.getProductDeleteTime() == null)
            {
                result.add(product);
            }
        }
        resultTable.setModel(new ProductTableModel(result));
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(resultTable.getModel());
        // Column 0 holds Product objects, so it needs its own comparator to sort.
        sorter.setComparator(0, new ProductComparator());
        // An edited product may change its name or category, so updated rows are sorted again.
        sorter.setSortsOnUpdates(true);
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        resultTable.setRowSorter(sorter);
        if (resultTable.getColumnModel() != null)
        {
            resultTable.getColumnModel().getColumn(0).setMinWidth(390);
            resultTable.getColumnModel().getColumn(0).setPreferredWidth(390);
            resultTable.getColumnModel().getColumn(1).setMinWidth(60);
            resultTable.getColumnModel().getColumn(1).setPreferredWidth(60);
            resultTable.getColumnModel().getColumn(2).setMinWidth(120);
            resultTable.getColumnModel().getColumn(2).setPreferredWidth(120);
            resultTable.getColumnModel().getColumn(3).setMinWidth(170);
            resultTable.getColumnModel().getColumn(3).setPreferredWidth(170);
        }
    }
    
    /**
     * Only the user's own products that are not deleted may be edited or deleted; shared
     * products have no owner.
     */
    private boolean isOwnProduct(Product product)
    {
        return product.getProductOwnerId() != null && product.getProductOwnerId().equals(userProfile) && product.getProductDeleteTime() == null;
    }
    
    private void addProductButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        ProductDetails productDetailsWindow = new ProductDetails(this, userProfile, dataContainer, null);
        productDetailsWindow.setVisible(true);
        
        // Reading the result right after setVisible relies on the modal dialog blocking until it
        // closes; a product without an id was not saved.
        Product createdProduct = productDetailsWindow.getProduct();
        if (productDetailsWindow.getSelectedOption() == ProductDetails.OK_OPTION && createdProduct != null && createdProduct.getProductId() != null)
        {
            ((ProductTableModel)resultTable.getModel()).addProduct(createdProduct);
        }
    }
    
    private void importProductButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        ImportProduct importProductWindow = new ImportProduct(this, userProfile, dataContainer);
        importProductWindow.setVisible(true);
        
        // Rows are added only when the import window reports OK; ImportProduct has already put
        // the imported products into the data container.
        if (importProductWindow.getSelectedOption() == ImportProduct.OK_OPTION)
        {
            ((ProductTableModel)resultTable.getModel()).addAllProducts(importProductWindow.getImportedProducts());
        }
    }
    
    private void exportProductButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        new ExportProduct(this, userProfile).setVisible(true);
    }
    
    private void editProductItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Only reached with exactly one selected own product, because the popup disables this
        // item otherwise.
        if (resultTable.getSelectedRowCount() == 1)
        {
            editProduct((Product)resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(resultTable.getSelectedRow()), 0));
        }
    }
    
    /**
     * Opens the product in ProductDetails, which saves it and refreshes it in the data container;
     * the row then shows the saved product.
     */
    private void editProduct(Product product)
    {
        ProductDetails productDetailsWindow = new ProductDetails(this, userProfile, dataContainer, product);
        productDetailsWindow.setVisible(true);
        
        if (productDetailsWindow.getSelectedOption() == ProductDetails.OK_OPTION && productDetailsWindow.getProduct() != null)
        {
            ((ProductTableModel)resultTable.getModel()).refreshProduct(productDetailsWindow.getProduct());
        }
    }
    
    private void deleteProductItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        // With no selected row no dialog is shown, the value stays -1, and nothing is deleted.
        int selectedOption = -1;
        if (resultTable.getSelectedRowCount() == 1)
        {
            selectedOption = JOptionPane.showConfirmDialog(this, bundle.getString("manageProduct.message.deleteProductAsk"));
        }
        else if (resultTable.getSelectedRowCount() > 1)
        {
            selectedOption = JOptionPane.showConfirmDialog(this, bundle.getString("manageProduct.message.deleteProductsAsk"));
        }
        
        if (selectedOption == JOptionPane.YES_OPTION)
        {
            // The selected products are collected first, because every removed row changes the
            // selection.
            List<Product> selectedProducts = new ArrayList<Product>();
            int[] selectedRows = resultTable.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++)
            {
                selectedProducts.add((Product)resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(selectedRows[i]), 0));
            }
            
            // A deleted product keeps its row with today's date as delete time, so meals that
            // already use it keep their values; the date has no time part.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            
            EntityManager em = emf.createEntityManager();
            Product product;
            try
            {
                for (Iterator<Product> pIt = selectedProducts.iterator(); pIt.hasNext();)
                {
                    // The popup enables delete only when every selected product is the user's own.
                    product = pIt.next();
                    // Each product is marked in its own transaction, so when one fails, the
                    // products committed before it stay deleted and the loop stops.
                    em.getTransaction().begin();
                    product = em.find(Product.class, product.getProductId());
                    product.setProductDeleteTime(calendar.getTime());
                    em.getTransaction().commit();
                    // The container reloads the product, so AddMeal strikes it through from now on.
                    dataContainer.refreshProduct(product);
                    ((ProductTableModel)resultTable.getModel()).removeProduct(product);
                }
            }
            catch (Exception ex)
            {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                if (em.getTransaction().isActive())
                {
                    em.getTransaction().rollback();
                }
            }
            finally
            {
                em.close();
            }
        }
    }
    
    private void resultTableMouseClicked(java.awt.event.MouseEvent evt)
    {
        // Double-clicking one of the user's own products edits it as the edit item does; shared
        // products are not edited.
        if (evt.getClickCount() == 2 && resultTable.getSelectedRow() != -1)
        {
            Product selectedProduct = (Product)resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(resultTable.getSelectedRow()), 0);
            if (isOwnProduct(selectedProduct))
            {
                editProduct(selectedProduct);
            }
        }
    }
    
    /**
     * Read-only model. Column 0 holds the Product itself, column 1 its source id, column 2 its
     * type text and column 3 its category.
     */
    private class ProductTableModel extends DefaultTableModel
    {
        public ProductTableModel(List<Product> productList)
        {
            Vector<String> columnVector = new Vector<String>();
            columnVector.addElement(bundle.getString("manageProduct.productTable.productName"));
            columnVector.addElement(bundle.getString("manageProduct.productTable.productSource"));
            columnVector.addElement(bundle.getString("manageProduct.productTable.productType"));
            columnVector.addElement(bundle.getString("manageProduct.productTable.productCategory"));
            
            Vector<Vector> rowVector = new Vector<Vector>();
            for (Iterator<Product> pIt = productList.iterator(); pIt.hasNext();)
            {
                rowVector.addElement(createRow(pIt.next()));
            }
            super.setDataVector(rowVector, columnVector);
        }
        
        /**
         * The row layout that getColumnClass and the renderers depend on.
         */
        private Vector<Object> createRow(Product product)
        {
            Vector<Object> data = new Vector<Object>();
            data.addElement(product);
            data.addElement(product.getProductSourceId());
            // product type 1 is food, 2 a supplement
            data.addElement(product.getProductGroupId().getProductTypeId() == 1 ? bundle.getString("general.productType.nutrition") : bundle.getString("general.productType.suplement"));
            data.addElement(product.getProductGroupId().getProductGroupDesc());
            return data;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int col)
        {
            if (col == 0)
            {
                return Product.class;
            }
            else if (col == 1)
            {
                return Integer.class;
            }
            else
            {
                return String.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        public void addProduct(Product product)
        {
            addRow(createRow(product));
        }

        /**
         * Rows are matched by Product.equals; only the first match is updated, and nothing
         * happens when no row matches.
         */
        public void refreshProduct(Product product)
        {
            for (int i = 0; i < getRowCount(); i++)
            {
                if (getValueAt(i, 0).equals(product))
                {
                    Vector<Object> data = createRow(product);
                    for (int j = 0; j < data.size(); j++)
                    {
                        setValueAt(data.get(j), i, j);
                    }
                    break;
                }
            }
        }

        /**
         * Only the first row equal to the product is removed.
         */
        public void removeProduct(Product product)
        {
            for (int i = 0; i < getRowCount(); i++)
            {
                if (getValueAt(i, 0).equals(product))
                {
                    removeRow(i);
                    break;
                }
            }
        }

        public void addAllProducts(Collection<Product> productCollection)
        {
            for (Iterator<Product> pIt = productCollection.iterator(); pIt.hasNext();)
            {
                addProduct(pIt.next());
            }
        }
    }
    
    private JPanel mainPanel;
    private JPopupMenu popupMenu;
    private JMenuItem editProductItem;
    private JMenuItem deleteProductItem;
    private JScrollPane resultScrollPane;
    private JTable resultTable;
    private JButton addProductButton;
    private JButton importProductButton;
    private JButton exportProductButton;
}
