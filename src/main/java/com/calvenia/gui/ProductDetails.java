/*
 * A modal dialog for creating or editing one product: its type, group, name, manufacturer and a
 * table of nutrient values. The constructor builds the widgets in initComponents and then fills
 * them from the database in initValues. Radio buttons re-filter the cached product groups, and the
 * add, double-click and popup-menu handlers change only the in-memory table model through the
 * AddProductNutrient picker. Only saveButtonActionPerformed writes to the database, in one
 * transaction, and then updates the shared DataContainer. The caller shows the dialog and
 * afterwards reads getSelectedOption and getProduct.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.ProductGroup;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.util.DoubleTableCellRenderer;
import com.calvenia.util.ProductGroupListCellRenderer;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ProductDetails extends JDialog {
    
    /**
     * Result codes returned by getSelectedOption; OK_OPTION is set only after a save has
     * committed.
     */
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    
    /**
     * Starts as CANCEL_OPTION, so closing the window through its frame (DISPOSE_ON_CLOSE) also
     * reports a cancel.
     */
    private int selectedOption = CANCEL_OPTION;
    private JFrame parentFrame;
    private UserProfile userProfile;
    private DataContainer dataContainer;
    private Product product;
    /**
     * Each method that touches the database opens its own EntityManager from this factory and
     * closes it before returning, so loaded entities are detached between calls.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Every product group, sorted by description, loaded once in initValues; the radio-button
     * handlers filter this list instead of querying again.
     */
    private List<ProductGroup> productGroups;
    /**
     * Active nutrients ordered by description and unit; the add and edit handlers copy this list
     * to build the picker's choices.
     */
    private List<Nutr> nutrResult;
    
    /**
     * Creates new product details dialog
     * @param parentFrame - parent frame
     * @param userProfile - current user profile
     * @param dataContainer - reference to data container
     * @param product - product object
     */
    public ProductDetails(JFrame parentFrame, UserProfile userProfile, DataContainer dataContainer, Product product) {
        // The dialog is modal, so once the caller calls setVisible(true) it blocks until the
        // dialog is disposed, and the result getters can then be read.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;
        this.product = product;
        // initComponents must run first because initValues writes into the widgets it creates; a
        // null product means a new product is being created.
        initComponents();
        initValues();
        // Placed after pack() in initComponents so the final dialog size is used when centring
        // over the parent.
        this.setLocationRelativeTo(parentFrame);
    }
    
    /**
     * Loads the user, the product, the groups and the nutrients through one EntityManager and
     * copies them into the widgets; the table model is built from the DataContainer's cached user
     * nutrients and product values.
     */
    private void initValues(){
        
        EntityManager em = emf.createEntityManager();
        
        // Replaces the passed profile with a freshly loaded instance, keyed by its id, for use
        // when saving.
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        
        if( product != null ){
            // Reloads the product by id so the fields and the product data collection read below
            // reflect the database.
            product = em.find(Product.class, product.getProductId());
            product = em.merge(product);
        }
        
        // product type 2 = supplement
        if( product != null && product.getProductGroupId().getProductTypeId() == 2 ){
            // Must happen before the group filter below, because that filter reads which radio
            // button is selected.
            suplementRadioButton.setSelected(true);
        }
        
        // addElement on an empty DefaultComboBoxModel selects the first element added, so the
        // combo starts on the first matching group when no product group is set below.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        Query query = em.createQuery("SELECT pg FROM ProductGroup pg ORDER BY pg.productGroupDesc");
        productGroups = query.getResultList();
        Iterator<ProductGroup> it = productGroups.iterator();
        while( it.hasNext() ){
            ProductGroup pg = it.next();
            // Only groups of the type the radio buttons show (a supplement being edited selects
            // its own radio button above).
            if( pg.getProductTypeId() == (suplementRadioButton.isSelected() ? 2 : 1) ){
                model.addElement(pg);
            }
        }
        
        productCategoryComboBox.setModel(model);
        
        if( product != null ){
            // The combo matches this value against its items with equals, so the product's own
            // group is preselected when it is among the filtered groups.
            productCategoryComboBox.setSelectedItem(product.getProductGroupId());
        }
        
        if( product != null ){
            productNameTextField.setText(product.getProductDesc());
            productManufacturerTextField.setText(product.getProductManufacturer());
        }
        
        Query nutrQuery = em.createQuery("SELECT nutr FROM Nutr nutr WHERE nutr.nutrActive = TRUE ORDER BY nutr.nutrDesc, nutr.nutrUnit");
        nutrResult = nutrQuery.getResultList();
        
        // The rows come from the user's nutrient list and the container's value map, plus any
        // nutrient already stored on the product; see ProductNutrientTableModel.
        productNutrientTable.setModel(new ProductNutrientTableModel(product, dataContainer.getUserNutrs(), dataContainer.getUserProductsData()));
        // Widths 345 + 70 = 415 pixels fit inside the 433-pixel scroll pane; resizing is off so
        // they stay fixed.
        productNutrientTable.getColumnModel().getColumn(0).setResizable(false);
        productNutrientTable.getColumnModel().getColumn(0).setPreferredWidth(345);
		// Column 0 holds Nutr objects and uses the renderer below to show description, unit and
		// the required marker; column 1 holds Double values.
		productNutrientTable.getColumnModel().getColumn(0).setCellRenderer(new NutrientTableCellRenderer());
        productNutrientTable.getColumnModel().getColumn(1).setResizable(false);
        productNutrientTable.getColumnModel().getColumn(1).setPreferredWidth(70);
		productNutrientTable.getColumnModel().getColumn(1).setCellRenderer(new DoubleTableCellRenderer());
        
        // Closing detaches the loaded product, groups and nutrients; later code reads them only as
        // plain objects or reloads them in a new EntityManager.
        em.close();
    }
    
    /**
     * Only the product name is checked: an empty or whitespace-only name shows a message and
     * returns false, which stops the save.
     */
    private boolean isValidData(){
        if( productNameTextField.getText().trim().isEmpty() ){
            JOptionPane.showMessageDialog(this, bundle.getString("productDetails.message1"));
            return false;
        }
        
        return true;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        mainPanel = new JPanel();
        popupMenu = new JPopupMenu();
        editProductNutrientItem = new JMenuItem();
        deleteProductNutrientItem = new JMenuItem();
        productTypeLabel = new JLabel();
        nutritionRadioButton = new JRadioButton();
        suplementRadioButton = new JRadioButton();
        productTypeButtonGroup = new ButtonGroup();
        productCategoryLabel = new JLabel();
        productCategoryComboBox = new JComboBox();
        productNameLabel = new JLabel();
        productNameTextField = new JTextField();
        productManufacturerLabel = new JLabel();
        productManufacturerTextField = new JTextField();
        productNutrientLabel = new JLabel();
        addProductNutrientButton = new JButton();
        productNutrientScrollPane = new JScrollPane();
        productNutrientTable = new JTable();
        saveButton = new JButton();
        cancelButton = new JButton();

        // Disposing on close leaves selectedOption at its default CANCEL_OPTION.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("productDetails.mainPanel"))); // NOI18N

        productTypeLabel.setText(bundle.getString("productDetails.productTypeLabel")); // NOI18N

        // Adding both radio buttons to one ButtonGroup makes them mutually exclusive; nutrition is
        // the default for new products.
        productTypeButtonGroup.add(nutritionRadioButton);
        nutritionRadioButton.setSelected(true);
        nutritionRadioButton.setText(bundle.getString("general.productType.nutrition")); // NOI18N
        nutritionRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        nutritionRadioButton.setMargin(new Insets(0, 0, 0, 0));
        nutritionRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nutritionRadioButtonActionPerformed(evt);
            }
        });

        productTypeButtonGroup.add(suplementRadioButton);
        suplementRadioButton.setText(bundle.getString("general.productType.suplement")); // NOI18N
        suplementRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        suplementRadioButton.setMargin(new Insets(0, 0, 0, 0));
        suplementRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                suplementRadioButtonActionPerformed(evt);
            }
        });

        productCategoryLabel.setText(bundle.getString("productDetails.productCategoryLabel")); // NOI18N

        productCategoryComboBox.setRenderer(new ProductGroupListCellRenderer());

        productNameLabel.setText(bundle.getString("productDetails.productNameLabel")); // NOI18N

        productManufacturerLabel.setText(bundle.getString("productDetails.productManufacturerLabel")); // NOI18N

        productNutrientLabel.setText(bundle.getString("productDetails.productNutrientLabel")); // NOI18N

        addProductNutrientButton.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/add-20x20.png"))); // NOI18N
        addProductNutrientButton.setText(bundle.getString("productDetails.addProductNutrientButton")); // NOI18N
        addProductNutrientButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addProductNutrientButtonActionPerformed(evt);
            }
        });

        // Recomputes the text and enabled state of both menu items each time the popup opens, from
        // the current table selection.
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {

                // required nutrients (203, 204, 205, 208) cannot be deleted
                if( productNutrientTable.getSelectedRowCount() == 0 ){
                    editProductNutrientItem.setEnabled(false);
                    editProductNutrientItem.setText(bundle.getString("productDetails.editProductNutrientItem"));
                    
                    deleteProductNutrientItem.setEnabled(false);
                    deleteProductNutrientItem.setText(bundle.getString("productDetails.deleteProductNutrientItem"));
                }else if( productNutrientTable.getSelectedRowCount() == 1 ){
                    editProductNutrientItem.setEnabled(true);
                    editProductNutrientItem.setText(bundle.getString("productDetails.editProductNutrientItem"));
                    
                    Nutr n = (Nutr)productNutrientTable.getValueAt(productNutrientTable.convertRowIndexToModel(productNutrientTable.getSelectedRow()), 0);
                    if( n.getNutrId() == 203 || n.getNutrId() == 204 || n.getNutrId() == 205 || n.getNutrId() == 208 ){
                        deleteProductNutrientItem.setEnabled(false);
                    }else{
                        deleteProductNutrientItem.setEnabled(true);
                    }
                    deleteProductNutrientItem.setText(bundle.getString("productDetails.deleteProductNutrientItem"));
                }else{
                    editProductNutrientItem.setEnabled(false);
                    editProductNutrientItem.setText(bundle.getString("productDetails.editProductNutrientsItem"));
                    
                    int[] selectedRows = productNutrientTable.getSelectedRows();
                    for( int i = 0; i < selectedRows.length; i++){
                        Nutr n = (Nutr)productNutrientTable.getValueAt(productNutrientTable.convertRowIndexToModel(selectedRows[i]), 0);
                        if( n.getNutrId() == 203 || n.getNutrId() == 204 || n.getNutrId() == 205 || n.getNutrId() == 208 ){
                            deleteProductNutrientItem.setEnabled(false);
                            break;
                        }else{
                            deleteProductNutrientItem.setEnabled(true);
                        }
                    }
                    deleteProductNutrientItem.setText(bundle.getString("productDetails.deleteProductNutrientsItem"));
                }
                
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            }
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
        });

        // Bold marks edit as the default action, the same action a double-click on a row performs.
        editProductNutrientItem.setFont(editProductNutrientItem.getFont().deriveFont(editProductNutrientItem.getFont().getStyle() | java.awt.Font.BOLD));
        editProductNutrientItem.setText(bundle.getString("productDetails.editProductNutrientItem")); // NOI18N
        editProductNutrientItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editProductNutrientItemActionPerformed(evt);
            }
        });
        popupMenu.add(editProductNutrientItem);

        deleteProductNutrientItem.setText(bundle.getString("productDetails.deleteProductNutrientItem")); // NOI18N
        deleteProductNutrientItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteProductNutrientItemActionPerformed(evt);
            }
        });
        popupMenu.add(deleteProductNutrientItem);

        // With auto-resize off, the preferred column widths set in initValues are kept as given.
        productNutrientTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        productNutrientTable.setComponentPopupMenu(popupMenu);
        productNutrientTable.setFocusable(false);
        // Reordering is off because all handlers read the nutrient from column 0 and the value
        // from column 1 by fixed index.
        productNutrientTable.getTableHeader().setReorderingAllowed(false);
        productNutrientTable.setRowHeight(18);
        productNutrientTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Double-clicking a row opens the same edit picker as the popup's edit item.
        productNutrientTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                productNutrientTableMouseClicked(evt);
            }
        });
        productNutrientScrollPane.setViewportView(productNutrientTable);

        saveButton.setText(bundle.getString("productDetails.saveButton")); // NOI18N
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(bundle.getString("productDetails.cancelButton")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(productTypeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nutritionRadioButton, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(suplementRadioButton, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(productCategoryLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(productCategoryComboBox, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(productNameLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(productNameTextField, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(productManufacturerLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(productManufacturerTextField, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(productNutrientLabel))
                    .addComponent(productNutrientScrollPane, GroupLayout.PREFERRED_SIZE, 433, GroupLayout.PREFERRED_SIZE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(addProductNutrientButton, GroupLayout.PREFERRED_SIZE, 433, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)))
                .addContainerGap())
        );

        // Gives the four field labels one shared width so that the text fields and the combo line
        // up in a single column.
        mainPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {productManufacturerLabel, productNameLabel, productCategoryLabel, productTypeLabel});

        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(5)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(productTypeLabel)
                    .addComponent(suplementRadioButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nutritionRadioButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(productCategoryLabel)
                    .addComponent(productCategoryComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(productNameLabel)
                    .addComponent(productNameTextField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(productManufacturerLabel)
                    .addComponent(productManufacturerTextField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(productNutrientLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(productNutrientScrollPane, GroupLayout.PREFERRED_SIZE, 238, GroupLayout.PREFERRED_SIZE)
                .addGap(2)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(addProductNutrientButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // pack() sizes the dialog from the layouts above; the constructor relies on that size when
        // it centres the dialog.
        pack();
    }

    /**
     * Rebuilds the group combo with the cached groups of type 1; the new model selects its first
     * group, so any previous choice is dropped.
     */
    private void nutritionRadioButtonActionPerformed(ActionEvent evt) {
        
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        Iterator<ProductGroup> it = productGroups.iterator();
        while( it.hasNext() ){
            ProductGroup pg = it.next();
            if( pg.getProductTypeId() == 1 ){
                model.addElement(pg);
            }
        }
        
        productCategoryComboBox.setModel(model);
        
    }

    /**
     * Same as the nutrition handler but keeps groups of type 2, the supplement type.
     */
    private void suplementRadioButtonActionPerformed(ActionEvent evt) {
        
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        Iterator<ProductGroup> it = productGroups.iterator();
        while( it.hasNext() ){
            ProductGroup pg = it.next();
            if( pg.getProductTypeId() == 2 ){
                model.addElement(pg);
            }
        }
        
        productCategoryComboBox.setModel(model);
        
    }

    /**
     * Offers every active nutrient that is not already in the table, and on OK appends a row with
     * the chosen nutrient and value. Only the table model changes; nothing is stored until Save.
     */
    private void addProductNutrientButtonActionPerformed(ActionEvent evt) {
        List<Nutr> nutrientComboBoxList = new LinkedList();
        
        if( nutrResult != null ){
            Iterator<Nutr> it = nutrResult.iterator();
            while( it.hasNext() ){
                nutrientComboBoxList.add(it.next());
            }
        }

        // List.remove uses Nutr.equals, so a nutrient that is already in a row is left out of the
        // picker and cannot be added twice.
        for( int i = 0; i < productNutrientTable.getRowCount(); i++ ){
            nutrientComboBoxList.remove((Nutr)productNutrientTable.getValueAt(i, 0));
        }
        
        AddProductNutrient addProductNutrient = new AddProductNutrient(this, nutrientComboBoxList);
        // The picker's result is read straight after setVisible returns.
        addProductNutrient.setVisible(true);
        
        // Only OK_OPTION from the picker adds the new row.
        if( addProductNutrient.getSelectedOption() == AddProductNutrient.OK_OPTION ){
            Vector<Object> rowData = new Vector<>();
            rowData.add(addProductNutrient.getNutrient());
            rowData.add(addProductNutrient.getNutrientValue());
            ((ProductNutrientTableModel)productNutrientTable.getModel()).addRow(rowData);
        }
    }

    /**
     * On a double-click, opens the picker preset with the selected row's nutrient and value, and
     * on OK writes the chosen pair back into that row.
     */
    private void productNutrientTableMouseClicked(MouseEvent evt) {
        if( evt.getClickCount() == 2 ){
            
            List<Nutr> nutrientComboBoxList = new LinkedList();
            if( nutrResult != null ){
                Iterator<Nutr> it = nutrResult.iterator();
                while( it.hasNext() ){
                    nutrientComboBoxList.add(it.next());
                }
            }

            // The selected row's own nutrient is kept in the list so that the picker can show it
            // as the current choice; every other row's nutrient is removed.
            for( int i = 0; i < productNutrientTable.getRowCount(); i++ ){
                if( productNutrientTable.getSelectedRow() != i ){
                    nutrientComboBoxList.remove((Nutr)productNutrientTable.getValueAt(i, 0));
                }
            }

            AddProductNutrient addProductNutrient = new AddProductNutrient(this, nutrientComboBoxList);
            addProductNutrient.setNutrient((Nutr)productNutrientTable.getValueAt(productNutrientTable.convertRowIndexToModel(productNutrientTable.getSelectedRow()), 0));
            addProductNutrient.setNutrientValue((Double)productNutrientTable.getValueAt(productNutrientTable.convertRowIndexToModel(productNutrientTable.getSelectedRow()), 1));
            addProductNutrient.setVisible(true);

            // Both cells are overwritten only on OK; a cancelled picker leaves the row unchanged.
            if( addProductNutrient.getSelectedOption() == AddProductNutrient.OK_OPTION ){
                ((ProductNutrientTableModel)productNutrientTable.getModel()).setValueAt(addProductNutrient.getNutrient(),
                        productNutrientTable.convertRowIndexToModel(productNutrientTable.getSelectedRow()), 0);
                ((ProductNutrientTableModel)productNutrientTable.getModel()).setValueAt(addProductNutrient.getNutrientValue(),
                        productNutrientTable.convertRowIndexToModel(productNutrientTable.getSelectedRow()), 1);
            }

            
        }
    }

    /**
     * Action on edit product nutrient menu item
     * @param evt
     */
    private void editProductNutrientItemActionPerformed(ActionEvent evt) {
        
        // Builds the choice list in the same way as the double-click handler: all active nutrients
        // except those in rows other than the selected one.
        List<Nutr> nutrientComboBoxList = new LinkedList();
        if( nutrResult != null ){
            Iterator<Nutr> it = nutrResult.iterator();
            while( it.hasNext() ){
                nutrientComboBoxList.add(it.next());
            }
        }

        for( int i = 0; i < productNutrientTable.getRowCount(); i++ ){
            if( productNutrientTable.getSelectedRow() != i ){
                nutrientComboBoxList.remove((Nutr)productNutrientTable.getValueAt(i, 0));
            }
        }

        AddProductNutrient addProductNutrient = new AddProductNutrient(this, nutrientComboBoxList);
        addProductNutrient.setNutrient((Nutr)productNutrientTable.getValueAt(productNutrientTable.convertRowIndexToModel(productNutrientTable.getSelectedRow()), 0));
        addProductNutrient.setNutrientValue((Double)productNutrientTable.getValueAt(productNutrientTable.convertRowIndexToModel(productNutrientTable.getSelectedRow()), 1));
        addProductNutrient.setVisible(true);

        // On OK, replaces the nutrient and value of the selected row; the popup enables this item
        // only when exactly one row is selected.
        if( addProductNutrient.getSelectedOption() == AddProductNutrient.OK_OPTION ){
            ((ProductNutrientTableModel)productNutrientTable.getModel()).setValueAt(addProductNutrient.getNutrient(),
                    productNutrientTable.convertRowIndexToModel(productNutrientTable.getSelectedRow()), 0);
            ((ProductNutrientTableModel)productNutrientTable.getModel()).setValueAt(addProductNutrient.getNutrientValue(),
                    productNutrientTable.convertRowIndexToModel(productNutrientTable.getSelectedRow()), 1);
        }
    }

    /**
     * Asks for confirmation with a singular or plural message depending on how many rows are
     * selected; with no selection the option stays -1 and nothing is removed.
     */
    private void deleteProductNutrientItemActionPerformed(ActionEvent evt) {
        
        int opSelectedOption = -1;
        
        if( productNutrientTable.getSelectedRowCount() == 1 ){
            
            opSelectedOption = JOptionPane.showConfirmDialog(this, bundle.getString("productDetails.message2"));
            
        }else if( productNutrientTable.getSelectedRowCount() > 1 ){
            
            opSelectedOption = JOptionPane.showConfirmDialog(this, bundle.getString("productDetails.message3"));
            
        }
        
        if( opSelectedOption == JOptionPane.YES_OPTION ){
            
            // The count is read once before the loop because each removal shrinks the selection,
            // and getSelectedRow then returns the next remaining selected row.
            int count = productNutrientTable.getSelectedRowCount();
            for( int i = 0; i < count; i++ ){
                ((ProductNutrientTableModel)productNutrientTable.getModel()).removeRow(productNutrientTable.getSelectedRow());
            }

        }
    }

    /**
     * Action on save product record
     * @param evt event object
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        // Stores the product and replaces its whole nutrient data set with the table contents in
        // one transaction, then closes the dialog whether or not the save succeeded.
        if( isValidData() ){
            
            EntityManager em = emf.createEntityManager();
            em.getTransaction().begin();
            
            try{
                
                // A new product gets the chosen group, the current user as owner, source id 2 and
                // a random UUID string as its GUID, and it is added to the owner's product
                // collection.
                if( product == null ){
                    product = new Product();
                    product.setProductGroupId((ProductGroup)productCategoryComboBox.getSelectedItem());
                    product.setProductOwnerId(userProfile);
                    em.find(UserProfile.class, userProfile.getProfileId()).getProductCollection().add(product);
                    product.setProductSourceId(2);
                    product.setProductGuid(UUID.randomUUID().toString());
                    product.setProductDesc(productNameTextField.getText());
                    // A blank manufacturer is stored as null and any other value is trimmed, e.g.
                    // "  " becomes null and " abc " becomes "abc".
                    product.setProductManufacturer(productManufacturerTextField.getText().trim().length() == 0 ? null : productManufacturerTextField.getText().trim());
                    em.persist(product);
                    // Flushing inserts the product now, so any id generated by the database is set
                    // before product.getProductId() is used in the data keys below.
                    em.flush();
                }else{
                    // An existing product is reloaded in this EntityManager so that its changes
                    // and its data collection are tracked by the transaction.
                    product = em.find(Product.class, product.getProductId());
                    product.setProductGroupId((ProductGroup)productCategoryComboBox.getSelectedItem());
                    product.setProductDesc(productNameTextField.getText());
                    product.setProductManufacturer(productManufacturerTextField.getText().trim().length() == 0 ? null : productManufacturerTextField.getText().trim());
                }
                
                // Every stored value is removed and the collection emptied first, so nutrients
                // deleted in the table do not remain in the database.
                Collection<ProductData> productDataCollection = product.getProductDataCollection();
                
                if( !productDataCollection.isEmpty() ){
                    Iterator<ProductData> pdIt = productDataCollection.iterator();
                    while( pdIt.hasNext() ){
                        em.remove(pdIt.next());
                    }

                    productDataCollection.clear();
                }
                
                for( int i = 0; i < productNutrientTable.getRowCount(); i++ ){
                    // Rows with a null nutrient or a null value are skipped; each kept row becomes
                    // a ProductData keyed by product id and nutrient id.
                    if( productNutrientTable.getValueAt(i, 0)!=null && productNutrientTable.getValueAt(i, 1)!=null ){
                        productDataCollection.add(
                                new ProductData(
                                        new ProductDataPK(
                                                product.getProductId(),
                                                ((Nutr)productNutrientTable.getValueAt(i, 0)).getNutrId()),
                                        (Double)productNutrientTable.getValueAt(i, 1)));
                    }
                }
                
                product = em.merge(product);
                em.persist(product);
                em.getTransaction().commit();
                // Set only after the commit returns, so a failure in the steps above leaves
                // CANCEL_OPTION.
                selectedOption = OK_OPTION;
                
                // Pushes the saved product into the shared container so other views and later
                // dialogs read the new values.
                dataContainer.refreshProduct(product);
                
            }catch(Exception ex){
                // On any failure the error is logged and the transaction is rolled back; the
                // dialog then closes with CANCEL_OPTION unless the commit had succeeded.
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                if( em.getTransaction().isActive() ){
                    em.getTransaction().rollback();
                }
            }finally{
                em.close();
            }
            
            // Runs after both success and failure, so the caller tells the two apart only through
            // getSelectedOption.
            setVisible(false);
            dispose();
            
        }
    }

    /**
     * Action on cancel button
     * @param evt event object
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Explicitly sets CANCEL_OPTION before closing, the same result the window close button
        // gives.
        selectedOption = CANCEL_OPTION;
        setVisible(false);
        dispose();
    }
    
    /**
     * Get product object
     * @return product object
     */
    public Product getProduct(){
        // Returns the instance reloaded in initValues or replaced by the save; it is null for a
        // new product until Save is pressed.
        return product;
    }
    
    /**
     * Get option selected by user
     * @return OK_OPTION or CANCEL_OPTION
     */
    public int getSelectedOption(){
        return selectedOption;
    }
    
    /**
     * Product data table model
     */
    private class ProductNutrientTableModel extends DefaultTableModel {
        
        public ProductNutrientTableModel(Product product, List<Nutr> userNutrList, Map<ProductDataPK, Double> productsData){
            
            // A separate EntityManager is used here because the product's stored data rows are
            // reloaded below.
            EntityManager em = emf.createEntityManager();
            
            final Vector<String> columnVector = new Vector<>();
            columnVector.addElement(bundle.getString("productDetails.nutrientTable.nutrient"));
            columnVector.addElement(bundle.getString("productDetails.nutrientTable.value"));


            Vector<Vector> rowVector = new Vector<>();
            
            Vector<Object> data;
            Iterator<Nutr> it = userNutrList.iterator();
            while( it.hasNext() ){
                Nutr n = it.next();
                
                data = new Vector<>();

                data.addElement(n);

                // For an existing product the value comes from the container's map, keyed by
                // product id and nutrient id; a missing entry becomes 0.0 through numeric
                // promotion in the conditional. A new product gets 0.0 for every row.
                if( product != null ){
                    Double value = productsData.get(new ProductDataPK(product.getProductId(), n.getNutrId()));
                    data.addElement(value==null?0:value);
                }else{
                    data.addElement(0d);
                }
                
                rowVector.addElement(data);
            }
            
            
            // Adds rows for stored values whose nutrient is not in the user's list, so data saved
            // earlier is still shown; each entry is reloaded and refreshed to read its current
            // value.
            if( product != null ){
                Iterator<ProductData> pdIt = product.getProductDataCollection().iterator();
                    while( pdIt.hasNext() ){
                        ProductData pd = pdIt.next();
                        pd = em.find(ProductData.class, pd.getProductDataPK());
                        em.refresh(pd);
                        
                        // The contains check relies on Nutr.equals, so a nutrient already listed
                        // from the user's list does not get a second row.
                        if( !userNutrList.contains(pd.getNutr()) ){
                            data = new Vector<>();
                            data.addElement(pd.getNutr());
                            data.addElement(pd.getNutrValue());

                            rowVector.addElement(data);
                        }
                    }
            }
            
            // Installs the rows and the two localized column headers in one call.
            super.setDataVector(rowVector, columnVector);
            
            em.close();
            
        }
        
        @Override
        public Class getColumnClass(int col){
            if( col == 0 ){
                return Nutr.class;
            }else{
                return Double.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col){
            return false;
        }
    }
    
    /**
     * Nutrition table cell renderer
     */
    private class NutrientTableCellRenderer extends DefaultTableCellRenderer {
        
        public NutrientTableCellRenderer(){
            super();
        }
        
        @Override
        public void setValue(Object value){
           if( value instanceof Nutr ){
               Nutr n = (Nutr)value;
               setText(n.getNutrDesc() + " [" + n.getNutrUnit() + "]" + (n.getNutrId()==203 || n.getNutrId()==204 || n.getNutrId()==205 || n.getNutrId()==208 ? " - required" : "") );
           }else{
               // Values that are not Nutr fall back to the default text rendering.
               super.setValue(value);
           }
        }
        
    }
    
    // <editor-fold defaultstate="collapsed" desc="Variable declaration">
    private JButton addProductNutrientButton;
    private JButton cancelButton;
    private JMenuItem deleteProductNutrientItem;
    private JMenuItem editProductNutrientItem;
    private JPanel mainPanel;
    private JRadioButton nutritionRadioButton;
    private JRadioButton suplementRadioButton;
    /**
     * Holds ProductGroup objects, drawn by ProductGroupListCellRenderer; the save reads the
     * selected group straight from it.
     */
    private JComboBox productCategoryComboBox;
    private JLabel productCategoryLabel;
    private JLabel productManufacturerLabel;
    private JTextField productManufacturerTextField;
    private JTextField productNameTextField;
    private JLabel productNameLabel;
    private JLabel productNutrientLabel;
    private JScrollPane productNutrientScrollPane;
    /**
     * The current nutrient rows; Save reads them as the complete new data set for the product.
     */
    private JTable productNutrientTable;
    private JLabel productTypeLabel;
    /**
     * Keeps the nutrition and supplement radio buttons mutually exclusive.
     */
    private ButtonGroup productTypeButtonGroup;
    /**
     * Attached to the nutrient table; its listener updates the items before each showing.
     */
    private JPopupMenu popupMenu;
    private JButton saveButton;
    // End of variables declaration
    // </editor-fold>
    
}
