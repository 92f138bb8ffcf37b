/*
 * Runs a modal dialog in which the user builds one meal, new or already stored, from a product
 * catalogue and saves it through JPA. Three search tabs show the same products, filtered by type
 * and name, by type and category, or by type, category, name and favorite status. A double-click
 * or a popup action sends the chosen product through an AddProduct quantity dialog into the meal
 * table, which scales each nutrient by the quantity. The constructor builds the widgets before
 * initValues fills them from the database. Each database step opens its own EntityManager, swaps
 * in a freshly found userProfile and closes the manager again. Favorite toggles commit at once,
 * the meal is written only by the save button, and the caller reads getSelectedOption after the
 * dialog closes.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.Meal;
import com.calvenia.data.entity.MealData;
import com.calvenia.data.entity.MealDataPK;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.ProductGroup;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.util.ProductComparator;
import com.calvenia.util.ProductGroupListCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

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
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds the dialog's single result in selectedOption and exposes it through getSelectedOption.
 * Every widget field declared at the bottom of the class is created in initComponents, and every
 * listener is registered there too, so no handler can run against a field that is still null.
 */
public class AddMeal extends JDialog {

    /**
     * The two result codes a caller compares getSelectedOption against; AddProduct is read the
     * same way by this class through its own OK_OPTION.
     */
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * Starts as CANCEL_OPTION, so closing through the window frame, the cancel button, an empty
     * meal table or a failed save all report cancel; only a committed save sets OK_OPTION.
     */
    private int selectedOption = CANCEL_OPTION;
    /**
     * The owning frame supplies getSelectedDate, which dates a newly saved meal and also decides
     * in ProductTableModel which deleted products still appear.
     */
    private MainFrame parentFrame;
    /**
     * Replaced by a freshly found managed instance at the start of initValues and inside every
     * transaction, so favorite and meal collections are read from the database state rather than
     * from the instance the caller passed in.
     */
    private UserProfile userProfile;
    /**
     * Source of the product list, the user's nutrient list and the per-product nutrient values
     * keyed by ProductDataPK; all four tables read the same nutrient list, so their nutrient
     * columns come in the same order.
     */
    private DataContainer dataContainer;
    /**
     * Null means the dialog creates a new meal; otherwise it edits this one. Save replaces it with
     * the instance managed by that save's EntityManager.
     */
    private Meal meal;
    /**
     * One factory serves every EntityManager this dialog opens; each operation creates a manager,
     * uses it and closes it before returning.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * All product groups of both types, loaded once in initValues and sorted by description; the
     * radio handlers rebuild the category combos from this cached list without querying again.
     */
    private List<ProductGroup> productGroups;

    /**
     * Passing true to the JDialog constructor makes the dialog modal, so the caller's
     * setVisible(true) blocks until save or cancel hides it and getSelectedOption can be read
     * straight afterwards.
     */
    public AddMeal(MainFrame parentFrame, UserProfile userProfile, DataContainer dataContainer, Meal meal) {
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;
        this.meal = meal;
        // initComponents must come first: initValues sets models on tables and combo boxes that
        // only exist once initComponents has created them, and it also relies on the row sorters
        // being installed after the models.
        initComponents();
        initValues();
        setLocationRelativeTo(parentFrame);
    }

    /**
     * Creates, configures and lays out every widget and wires each listener to a named handler
     * method; no data is loaded here, so the tables have no rows until initValues sets their
     * models.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        mealTimeLabel = new JLabel();
        mealHourSpinner = new JSpinner();
        mealTimeSeparatorLabel = new JLabel();
        mealMinuteSpinner = new JSpinner();
        mealTypeLabel = new JLabel();
        mealTypeComboBox = new JComboBox();
        resultTablePopupMenu = new JPopupMenu();
        addProductItem = new JMenuItem();
        favoriteProductItem1 = new JMenuItem();
        favoriteProductItem2 = new JMenuItem();
        searchTabbedPane = new JTabbedPane();
        s1Panel = new JPanel();
        s1ProductTypeLabel = new JLabel();
        s1NutritionRadioButton = new JRadioButton();
        s1SuplementRadioButton = new JRadioButton();
        s1ProductTypeButtonGroup = new ButtonGroup();
        s1ProductNameLabel = new JLabel();
        s1EngineFormattedTextField = new JFormattedTextField();
        s1ResultScrollPane = new JScrollPane();
        s1ResultTable = new JTable();
        s2Panel = new JPanel();
        s2ProductTypeLabel = new JLabel();
        s2NutritionRadioButton = new JRadioButton();
        s2SuplementRadioButton = new JRadioButton();
        s2ProductTypeButtonGroup = new ButtonGroup();
        s2ProductCategoryLabel = new JLabel();
        s2CategoryComboBox = new JComboBox();
        s2ResultScrollPane = new JScrollPane();
        s2ResultTable = new JTable();
        s3Panel = new JPanel();
        s3ProductTypeLabel = new JLabel();
        s3NutritionRadioButton = new JRadioButton();
        s3SuplementRadioButton = new JRadioButton();
        s3ProductTypeButtonGroup = new ButtonGroup();
        s3ProductCategoryLabel = new JLabel();
        s3CategoryComboBox = new JComboBox();
        s3ProductNameLabel = new JLabel();
        s3EngineFormattedTextField = new JFormattedTextField();
        s3ResultScrollPane = new JScrollPane();
        s3ResultTable = new JTable();
        mealTablePopupMenu = new JPopupMenu();
        editProductItem = new JMenuItem();
        deleteProductItem = new JMenuItem();
        mealScrollPane = new JScrollPane();
        mealTable = new JTable();
        saveButton = new JButton();
        cancelButton = new JButton();

        // DISPOSE_ON_CLOSE closes the dialog without passing through cancelButtonActionPerformed,
        // which is fine because selectedOption still holds CANCEL_OPTION at that point.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("addMeal.mainPanel")));
        // The 800x600 preferred size of the main panel drives the dialog size once pack runs at
        // the end of this method; the dialog is not resizable, so that size is final.
        mainPanel.setPreferredSize(new Dimension(800, 600));

        mealTimeLabel.setText(bundle.getString("addMeal.mealTimeLabel"));

        mealTimeSeparatorLabel.setText(":");

        mealTypeLabel.setText(bundle.getString("addMeal.mealTypeLabel"));

        // Hours run 0 to 23 in steps of 1 and the "00" editor pattern pads to two digits, so 7
        // shows as 07. Save casts the value back to Integer, which matches the Integer values
        // given to this model.
        mealHourSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(23), Integer.valueOf(1)));
        mealHourSpinner.setEditor(new JSpinner.NumberEditor(mealHourSpinner, "00"));

        // Minutes run 0 to 59 with the same two-digit editor, so 5 shows as 05.
        mealMinuteSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(59), Integer.valueOf(1)));
        mealMinuteSpinner.setEditor(new JSpinner.NumberEditor(mealMinuteSpinner, "00"));

        // The position of an entry is tied to the stored meal type id: save stores index + 1 and
        // initValues selects id - 1. Breakfast is id 1 and suplement id 5, so reordering these
        // entries would change what every stored meal type means.
        mealTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{bundle.getString("general.mealType.breakfast"), bundle.getString("general.mealType.dinner"), bundle.getString("general.mealType.supper"), bundle.getString("general.mealType.snack"), bundle.getString("general.mealType.suplement")}));

        // One popup serves all three result tables. Its items are relabelled and enabled afresh
        // each time it opens, based on the selection in the table of the tab that is showing.
        resultTablePopupMenu.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                // Tab indices 0, 1 and 2 follow the order in which s1Panel, s2Panel and s3Panel
                // are added to searchTabbedPane below.
                JTable resultTable = null;
                switch (searchTabbedPane.getSelectedIndex()) {
                    case 0:
                        resultTable = s1ResultTable;
                        break;
                    case 1:
                        resultTable = s2ResultTable;
                        break;
                    case 2:
                        resultTable = s3ResultTable;
                        break;
                }
                // With no row selected, both items are disabled and show their generic labels, so
                // the popup still opens but offers nothing.
                if (resultTable.getSelectedRowCount() == 0) {
                    addProductItem.setEnabled(false);
                    addProductItem.setText(bundle.getString("addMeal.addProductItem"));
                    favoriteProductItem1.setEnabled(false);
                    favoriteProductItem1.setText(bundle.getString("addMeal.favoriteUnfavoriteProductItem"));
                } else if (resultTable.getSelectedRowCount() == 1) {
                    addProductItem.setEnabled(true);
                    addProductItem.setText(bundle.getString("addMeal.addProductItem"));
                    // The selected view row is converted to a model row because the table is
                    // sorted and filtered; column 0 of the model holds the Product object itself.
                    Product product = (Product) resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(resultTable.getSelectedRow()), 0);
                    if (product.getProductDeleteTime() == null) {
                        favoriteProductItem1.setEnabled(true);
                        if (userProfile.getFavoriteProductCollection().contains(product)) {
                            favoriteProductItem1.setText(bundle.getString("addMeal.unfavoriteProductItem"));
                        } else {
                            favoriteProductItem1.setText(bundle.getString("addMeal.favoriteProductItem"));
                        }
                    } else {
                        favoriteProductItem1.setEnabled(false);
                        if (userProfile.getFavoriteProductCollection().contains(product)) {
                            favoriteProductItem1.setText(bundle.getString("addMeal.unfavoriteProductItem"));
                        } else {
                            favoriteProductItem1.setText(bundle.getString("addMeal.favoriteProductItem"));
                        }
                    }
                } else {
                    // Adding works on one product only, because addProductItemActionPerformed
                    // reads just getSelectedRow, so it is disabled when several rows are selected.
                    addProductItem.setEnabled(false);
                    addProductItem.setText(bundle.getString("addMeal.addProductItem"));
                    // Each selected product counts toward exactly one of addFavoriteCount or
                    // deleteFavoriteCount, and may also count as blocked.
                    int addFavoriteCount = 0;
                    int deleteFavoriteCount = 0;
                    int blockedFavoriteCount = 0;
                    int[] selectedRows = resultTable.getSelectedRows();
                    for (int i = 0; i < selectedRows.length; i++) {
                        Product product = (Product) resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(selectedRows[i]), 0);
                        // In a multi-row selection, only a product that has both an owner and a
                        // delete time blocks the favorite item. A deleted product without an owner
                        // does not block it here, unlike the single-row branch, which disables the
                        // item for any delete time.
                        if (product.getProductOwnerId() != null && product.getProductDeleteTime() != null) {
                            blockedFavoriteCount++;
                        }
                        if (userProfile.getFavoriteProductCollection().contains(product)) {
                            deleteFavoriteCount++;
                        } else {
                            addFavoriteCount++;
                        }
                    }
                    // The label reflects the mix. For example, three rows with two favorites and
                    // one non-favorite give addFavoriteCount 1 and deleteFavoriteCount 2, which
                    // selects favoriteUnfavoriteProductsItem. The two counts add up to at least 2,
                    // so one of the three branches always applies.
                    if (blockedFavoriteCount == 0) {
                        if (addFavoriteCount > 0 && deleteFavoriteCount > 0) {
                            favoriteProductItem1.setEnabled(true);
                            favoriteProductItem1.setText(bundle.getString("addMeal.favoriteUnfavoriteProductsItem"));
                        } else if (addFavoriteCount > 0 && deleteFavoriteCount == 0) {
                            favoriteProductItem1.setEnabled(true);
                            favoriteProductItem1.setText(bundle.getString("addMeal.favoriteProductsItem"));
                        } else if (addFavoriteCount == 0 && deleteFavoriteCount > 0) {
                            favoriteProductItem1.setEnabled(true);
                            favoriteProductItem1.setText(bundle.getString("addMeal.unfavoriteProductsItem"));
                        }
                    } else {
                        // When a blocked product is present, the same three labels are chosen but
                        // the item stays disabled.
                        if (addFavoriteCount > 0 && deleteFavoriteCount > 0) {
                            favoriteProductItem1.setEnabled(false);
                            favoriteProductItem1.setText(bundle.getString("addMeal.favoriteUnfavoriteProductsItem"));
                        } else if (addFavoriteCount > 0 && deleteFavoriteCount == 0) {
                            favoriteProductItem1.setEnabled(false);
                            favoriteProductItem1.setText(bundle.getString("addMeal.favoriteProductsItem"));
                        } else if (addFavoriteCount == 0 && deleteFavoriteCount > 0) {
                            favoriteProductItem1.setEnabled(false);
                            favoriteProductItem1.setText(bundle.getString("addMeal.unfavoriteProductsItem"));
                        }
                    }
                }
            }
        });

        // The add item is drawn bold by ORing BOLD into the current style, which keeps any other
        // style bits of the menu font.
        addProductItem.setFont(addProductItem.getFont().deriveFont(addProductItem.getFont().getStyle() | Font.BOLD));
        addProductItem.setText(bundle.getString("addMeal.addProductItem"));
        addProductItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addProductItemActionPerformed(evt);
            }
        });
        resultTablePopupMenu.add(addProductItem);

        resultTablePopupMenu.addSeparator();

        favoriteProductItem1.setText(bundle.getString("addMeal.favoriteProductItem"));
        favoriteProductItem1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                favoriteProductItem1ActionPerformed(evt);
            }
        });
        resultTablePopupMenu.add(favoriteProductItem1);

        // AUTO_RESIZE_OFF keeps the fixed column widths set in initValues, so the scroll pane
        // scrolls sideways instead of squeezing the nutrient columns. The table is not focusable,
        // so clicks only change selection and open dialogs.
        s1ResultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        s1ResultTable.setComponentPopupMenu(resultTablePopupMenu);
        s1ResultTable.setFocusable(false);
        // Three separate renderer instances serve the product, source and nutrient columns.
        // favoriteProductItem1ActionPerformed later replaces only the Product-class one, because
        // only that branch reads favorites.
        s1ResultTable.setDefaultRenderer(Product.class, new ProductTableRenderer(userProfile));
        s1ResultTable.setDefaultRenderer(Integer.class, new ProductTableRenderer(userProfile));
        s1ResultTable.setDefaultRenderer(Double.class, new ProductTableRenderer(userProfile));
        // Only the column selection model is set to single selection. Rows keep JTable's default
        // multiple-interval selection, which the popup's multi-row branch and the favorite toggle
        // depend on.
        s1ResultTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A row height of 18 leaves room for the 16x16 star and source icons drawn by
        // ProductTableRenderer.
        s1ResultTable.setRowHeight(18);
        // mouseClicked is forwarded so a double-click on a row opens the quantity dialog for that
        // product.
        s1ResultTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                s1ResultTableMouseClicked(evt);
            }
        });
        s1ResultScrollPane.setViewportView(s1ResultTable);

        s1ProductTypeLabel.setText(bundle.getString("addMeal.s1ProductTypeLabel"));

        // The button group makes nutrition and suplement mutually exclusive, with nutrition
        // selected at start. Every filter call turns the pair into product type 1 for nutrition
        // and 2 for suplement.
        s1ProductTypeButtonGroup.add(s1NutritionRadioButton);
        s1NutritionRadioButton.setSelected(true);
        s1NutritionRadioButton.setText(bundle.getString("general.productType.nutrition"));
        s1NutritionRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        s1NutritionRadioButton.setMargin(new Insets(0, 0, 0, 0));
        s1NutritionRadioButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                s1NutritionRadioButtonActionPerformed(evt);
            }
        });

        s1ProductTypeButtonGroup.add(s1SuplementRadioButton);
        s1SuplementRadioButton.setText(bundle.getString("general.productType.suplement"));
        s1SuplementRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        s1SuplementRadioButton.setMargin(new Insets(0, 0, 0, 0));
        s1SuplementRadioButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                s1SuplementRadioButtonActionPerformed(evt);
            }
        });

        s1ProductNameLabel.setText(bundle.getString("addMeal.s1ProductNameLabel"));

        // Every insertion or removal in the name field re-filters the s1 table with the field's
        // full current text, so the result list follows each keystroke.
        s1EngineFormattedTextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public void insertUpdate(DocumentEvent evt) {
                s1EngineFormattedTextFieldDocumentInsertUpdate(evt);
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                s1EngineFormattedTextFieldDocumentRemoveUpdate(evt);
            }
        });

        // Rows stack as type, name and results. The result pane has maximum size Short.MAX_VALUE
        // in both directions, so it takes any extra space in the tab.
        GroupLayout s1PanelLayout = new GroupLayout(s1Panel);
        s1Panel.setLayout(s1PanelLayout);
        s1PanelLayout.setHorizontalGroup(
                s1PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(s1PanelLayout.createSequentialGroup().
                addContainerGap().
                addGroup(s1PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(s1ResultScrollPane, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE).
                addGroup(s1PanelLayout.createSequentialGroup().
                addComponent(s1ProductTypeLabel).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s1NutritionRadioButton, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s1SuplementRadioButton, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)).
                addGroup(s1PanelLayout.createSequentialGroup().
                addComponent(s1ProductNameLabel).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s1EngineFormattedTextField, GroupLayout.PREFERRED_SIZE, 345, GroupLayout.PREFERRED_SIZE))).
                addContainerGap()));
        // Linking the two labels' widths makes the radio buttons and the name field start at the
        // same x position.
        s1PanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{s1ProductNameLabel, s1ProductTypeLabel});
        s1PanelLayout.setVerticalGroup(
                s1PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(s1PanelLayout.createSequentialGroup().
                addContainerGap().
                addGroup(s1PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(s1ProductTypeLabel).
                addComponent(s1SuplementRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE).
                addComponent(s1NutritionRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)).
                addGap(10, 10, 10).
                addGroup(s1PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(s1ProductNameLabel).
                addComponent(s1EngineFormattedTextField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).
                addGap(15, 15, 15).
                addComponent(s1ResultScrollPane, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE).
                addContainerGap()));

        // This becomes tab index 0, which the popup and addProductItemActionPerformed map to
        // s1ResultTable.
        searchTabbedPane.addTab(bundle.getString("addMeal.searchTabbedPane.t1"), s1Panel);

        // s2ResultTable is set up the same way as s1ResultTable and shares the same popup menu.
        // Its filter depends on type and category only.
        s2ResultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        s2ResultTable.setComponentPopupMenu(resultTablePopupMenu);
        s2ResultTable.setFocusable(false);
        s2ResultTable.setDefaultRenderer(Product.class, new ProductTableRenderer(userProfile));
        s2ResultTable.setDefaultRenderer(Integer.class, new ProductTableRenderer(userProfile));
        s2ResultTable.setDefaultRenderer(Double.class, new ProductTableRenderer(userProfile));
        s2ResultTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        s2ResultTable.setRowHeight(18);
        s2ResultTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                s2ResultTableMouseClicked(evt);
            }
        });
        s2ResultScrollPane.setViewportView(s2ResultTable);

        s2ProductTypeLabel.setText(bundle.getString("addMeal.s2ProductTypeLabel"));

        s2ProductCategoryLabel.setText(bundle.getString("addMeal.s2ProductCategoryLabel"));

        s2ProductTypeButtonGroup.add(s2NutritionRadioButton);
        s2NutritionRadioButton.setSelected(true);
        s2NutritionRadioButton.setText(bundle.getString("general.productType.nutrition"));
        s2NutritionRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        s2NutritionRadioButton.setMargin(new Insets(0, 0, 0, 0));
        s2NutritionRadioButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                s2NutritionRadioButtonActionPerformed(evt);
            }
        });

        s2ProductTypeButtonGroup.add(s2SuplementRadioButton);
        s2SuplementRadioButton.setText(bundle.getString("general.productType.suplement"));
        s2SuplementRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        s2SuplementRadioButton.setMargin(new Insets(0, 0, 0, 0));
        s2SuplementRadioButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                s2SuplementRadioButtonActionPerformed(evt);
            }
        });

        // The combo holds ProductGroup objects, so ProductGroupListCellRenderer supplies their
        // display. Choosing an entry re-filters the s2 table.
        s2CategoryComboBox.setRenderer(new ProductGroupListCellRenderer());
        s2CategoryComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                s2CategoryComboBoxActionPerformed(evt);
            }
        });

        GroupLayout s2PanelLayout = new GroupLayout(s2Panel);
        s2Panel.setLayout(s2PanelLayout);
        s2PanelLayout.setHorizontalGroup(
                s2PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(s2PanelLayout.createSequentialGroup().
                addContainerGap().
                addGroup(s2PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(s2ResultScrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE).
                addGroup(s2PanelLayout.createSequentialGroup().
                addComponent(s2ProductCategoryLabel).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s2CategoryComboBox, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE)).
                addGroup(s2PanelLayout.createSequentialGroup().
                addComponent(s2ProductTypeLabel).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s2NutritionRadioButton, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s2SuplementRadioButton, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))).
                addContainerGap()));
        s2PanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{s2ProductCategoryLabel, s2ProductTypeLabel});
        s2PanelLayout.setVerticalGroup(
                s2PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(s2PanelLayout.createSequentialGroup().
                addContainerGap().
                addGroup(s2PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(s2ProductTypeLabel).
                addComponent(s2SuplementRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE).
                addComponent(s2NutritionRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)).
                addGap(10, 10, 10).
                addGroup(s2PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(s2ProductCategoryLabel).
                addComponent(s2CategoryComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).
                addGap(15, 15, 15).
                addComponent(s2ResultScrollPane, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE).
                addContainerGap()));

        // This becomes tab index 1, mapped to s2ResultTable.
        searchTabbedPane.addTab(bundle.getString("addMeal.searchTabbedPane.t2"), s2Panel);

        // s3ResultTable is the favorites tab. It is set up like the other result tables, but its
        // filter combines favorite status, type, category and name.
        s3ResultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        s3ResultTable.setComponentPopupMenu(resultTablePopupMenu);
        s3ResultTable.setFocusable(false);
        s3ResultTable.setDefaultRenderer(Product.class, new ProductTableRenderer(userProfile));
        s3ResultTable.setDefaultRenderer(Integer.class, new ProductTableRenderer(userProfile));
        s3ResultTable.setDefaultRenderer(Double.class, new ProductTableRenderer(userProfile));
        s3ResultTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        s3ResultTable.setRowHeight(18);
        s3ResultTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                s3ResultTableMouseClicked(evt);
            }
        });
        s3ResultScrollPane.setViewportView(s3ResultTable);

        s3ProductTypeLabel.setText(bundle.getString("addMeal.s3ProductTypeLabel"));

        s3ProductCategoryLabel.setText(bundle.getString("addMeal.s3ProductCategoryLabel"));

        s3ProductTypeButtonGroup.add(s3NutritionRadioButton);
        s3NutritionRadioButton.setSelected(true);
        s3NutritionRadioButton.setText(bundle.getString("general.productType.nutrition"));
        s3NutritionRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        s3NutritionRadioButton.setMargin(new Insets(0, 0, 0, 0));
        s3NutritionRadioButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                s3NutritionRadioButtonActionPerformed(evt);
            }
        });

        s3ProductTypeButtonGroup.add(s3SuplementRadioButton);
        s3SuplementRadioButton.setText(bundle.getString("general.productType.suplement"));
        s3SuplementRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        s3SuplementRadioButton.setMargin(new Insets(0, 0, 0, 0));
        s3SuplementRadioButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                s3SuplementRadioButtonActionPerformed(evt);
            }
        });

        s3CategoryComboBox.setRenderer(new ProductGroupListCellRenderer());
        s3CategoryComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                s3CategoryComboBoxActionPerformed(evt);
            }
        });

        s3ProductNameLabel.setText(bundle.getString("addMeal.s3ProductNameLabel"));

        // As in tab 0, every edit of the name field re-filters this table at once, here together
        // with the chosen category and the current favorites.
        s3EngineFormattedTextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public void insertUpdate(DocumentEvent evt) {
                s3EngineFormattedTextFieldDocumentInsertUpdate(evt);
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                s3EngineFormattedTextFieldDocumentRemoveUpdate(evt);
            }
        });

        GroupLayout s3PanelLayout = new GroupLayout(s3Panel);
        s3Panel.setLayout(s3PanelLayout);
        s3PanelLayout.setHorizontalGroup(
                s3PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(s3PanelLayout.createSequentialGroup().
                addContainerGap().
                addGroup(s3PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(s3PanelLayout.createSequentialGroup().
                addComponent(s3ProductTypeLabel).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s3NutritionRadioButton, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s3SuplementRadioButton, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)).
                addGroup(s3PanelLayout.createSequentialGroup().
                addComponent(s3ProductCategoryLabel).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s3CategoryComboBox, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE)).
                addGroup(s3PanelLayout.createSequentialGroup().
                addComponent(s3ProductNameLabel).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(s3EngineFormattedTextField, GroupLayout.PREFERRED_SIZE, 345, GroupLayout.PREFERRED_SIZE)).
                addComponent(s3ResultScrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)).
                addContainerGap()));
        // All three labels share one width so the radio buttons, combo box and name field line up.
        s3PanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{s3ProductNameLabel, s3ProductCategoryLabel, s3ProductTypeLabel});
        s3PanelLayout.setVerticalGroup(
                s3PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(s3PanelLayout.createSequentialGroup().
                addContainerGap().
                addGroup(s3PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(s3ProductTypeLabel).
                addComponent(s3SuplementRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE).
                addComponent(s3NutritionRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)).
                addGap(10, 10, 10).
                addGroup(s3PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(s3ProductCategoryLabel).
                addComponent(s3CategoryComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).
                addGap(10, 10, 10).
                addGroup(s3PanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(s3ProductNameLabel).
                addComponent(s3EngineFormattedTextField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).
                addGap(15, 15, 15).
                addComponent(s3ResultScrollPane, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE).
                addContainerGap()));

        // This becomes tab index 2. favoriteProductItem1ActionPerformed skips restoring the
        // selection on this tab.
        searchTabbedPane.addTab(bundle.getString("addMeal.searchTabbedPane.t3"), s3Panel);

        // The meal table has its own popup, with edit, delete and favorite items, relabelled and
        // enabled each time it opens from the meal table's current selection.
        mealTablePopupMenu.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                // No selection: edit, delete and favorite are all disabled and keep their generic
                // labels.
                if (mealTable.getSelectedRowCount() == 0) {
                    editProductItem.setEnabled(false);
                    editProductItem.setText(bundle.getString("addMeal.editProductItem"));
                    deleteProductItem.setEnabled(false);
                    deleteProductItem.setText(bundle.getString("addMeal.deleteProductItem"));
                    favoriteProductItem2.setEnabled(false);
                    favoriteProductItem2.setText(bundle.getString("addMeal.favoriteUnfavoriteProductItem"));
                } else if (mealTable.getSelectedRowCount() == 1) {
                    editProductItem.setEnabled(true);
                    editProductItem.setText(bundle.getString("addMeal.editProductItem"));
                    deleteProductItem.setEnabled(true);
                    deleteProductItem.setText(bundle.getString("addMeal.deleteProductItem"));
                    Product product = (Product) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(mealTable.getSelectedRow()), 0);
                    if (product.getProductDeleteTime() == null) {
                        favoriteProductItem2.setEnabled(true);
                        if (userProfile.getFavoriteProductCollection().contains(product)) {
                            favoriteProductItem2.setText(bundle.getString("addMeal.unfavoriteProductItem"));
                        } else {
                            favoriteProductItem2.setText(bundle.getString("addMeal.favoriteProductItem"));
                        }
                    } else {
                        favoriteProductItem2.setEnabled(false);
                        if (userProfile.getFavoriteProductCollection().contains(product)) {
                            favoriteProductItem2.setText(bundle.getString("addMeal.unfavoriteProductItem"));
                        } else {
                            favoriteProductItem2.setText(bundle.getString("addMeal.favoriteProductItem"));
                        }
                    }
                } else {
                    // Several rows: editing needs a single product, so it is disabled, while
                    // deletion handles many rows and switches to the plural label.
                    editProductItem.setEnabled(false);
                    editProductItem.setText(bundle.getString("addMeal.editProductItem"));
                    deleteProductItem.setEnabled(true);
                    deleteProductItem.setText(bundle.getString("addMeal.deleteProductsItem"));
                    // The same counting as in the result popup decides the favorite label and
                    // whether it is enabled, applied here to the meal rows.
                    int addFavoriteCount = 0;
                    int deleteFavoriteCount = 0;
                    int blockedFavoriteCount = 0;
                    int[] selectedRows = mealTable.getSelectedRows();
                    for (int i = 0; i < selectedRows.length; i++) {
                        Product product = (Product) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(selectedRows[i]), 0);
                        if (product.getProductOwnerId() != null && product.getProductDeleteTime() != null) {
                            blockedFavoriteCount++;
                        }
                        if (userProfile.getFavoriteProductCollection().contains(product)) {
                            deleteFavoriteCount++;
                        } else {
                            addFavoriteCount++;
                        }
                    }
                    if (blockedFavoriteCount == 0) {
                        if (addFavoriteCount > 0 && deleteFavoriteCount > 0) {
                            favoriteProductItem2.setEnabled(true);
                            favoriteProductItem2.setText(bundle.getString("addMeal.favoriteUnfavoriteProductsItem"));
                        } else if (addFavoriteCount > 0 && deleteFavoriteCount == 0) {
                            favoriteProductItem2.setEnabled(true);
                            favoriteProductItem2.setText(bundle.getString("addMeal.favoriteProductsItem"));
                        } else if (addFavoriteCount == 0 && deleteFavoriteCount > 0) {
                            favoriteProductItem2.setEnabled(true);
                            favoriteProductItem2.setText(bundle.getString("addMeal.unfavoriteProductsItem"));
                        }
                    } else {
                        if (addFavoriteCount > 0 && deleteFavoriteCount > 0) {
                            favoriteProductItem2.setEnabled(false);
                            favoriteProductItem2.setText(bundle.getString("addMeal.favoriteUnfavoriteProductsItem"));
                        } else if (addFavoriteCount > 0 && deleteFavoriteCount == 0) {
                            favoriteProductItem2.setEnabled(false);
                            favoriteProductItem2.setText(bundle.getString("addMeal.favoriteProductsItem"));
                        } else if (addFavoriteCount == 0 && deleteFavoriteCount > 0) {
                            favoriteProductItem2.setEnabled(false);
                            favoriteProductItem2.setText(bundle.getString("addMeal.unfavoriteProductsItem"));
                        }
                    }
                }
            }
        });

        // Edit is the bold entry, and it does the same thing as a double-click on a meal row.
        editProductItem.setFont(editProductItem.getFont().deriveFont(editProductItem.getFont().getStyle() | Font.BOLD));
        editProductItem.setText(bundle.getString("addMeal.editProductItem"));
        editProductItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                editProductItemActionPerformed(evt);
            }
        });
        mealTablePopupMenu.add(editProductItem);

        deleteProductItem.setText(bundle.getString("addMeal.deleteProductItem"));
        deleteProductItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteProductItemActionPerformed(evt);
            }
        });
        mealTablePopupMenu.add(deleteProductItem);

        mealTablePopupMenu.addSeparator();

        favoriteProductItem2.setText(bundle.getString("addMeal.favoriteProductItem"));
        favoriteProductItem2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                favoriteProductItem2ActionPerformed(evt);
            }
        });
        mealTablePopupMenu.add(favoriteProductItem2);

        // The meal table uses the same fixed-width, unfocusable setup as the result tables. It
        // shows its product, source, quantity and nutrient columns with the same three renderer
        // classes.
        mealTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        mealTable.setComponentPopupMenu(mealTablePopupMenu);
        mealTable.setFocusable(false);
        mealTable.setDefaultRenderer(Product.class, new ProductTableRenderer(userProfile));
        mealTable.setDefaultRenderer(Integer.class, new ProductTableRenderer(userProfile));
        mealTable.setDefaultRenderer(Double.class, new ProductTableRenderer(userProfile));
        mealTable.setRowHeight(18);
        // A double-click on a meal row reopens the quantity dialog for that product.
        mealTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                mealTableMouseClicked(evt);
            }
        });
        mealScrollPane.setViewportView(mealTable);

        // Save writes the meal and closes the dialog; cancel closes it with CANCEL_OPTION and
        // writes nothing.
        saveButton.setText(bundle.getString("addMeal.saveButton"));
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(bundle.getString("addMeal.cancelButton"));
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // From top to bottom: the time row, the type row, the search tabs that absorb extra
        // height, the meal table at a fixed 139 pixels, and the cancel and save buttons pushed to
        // the right by a flexible gap.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup().
                addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).
                addGroup(GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup().
                addGap(8, 8, 8).
                addComponent(searchTabbedPane, GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE)).
                addGroup(GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup().
                addGap(10, 10, 10).
                addComponent(mealScrollPane, GroupLayout.DEFAULT_SIZE, 768, Short.MAX_VALUE)).
                addGroup(GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup().
                addGap(22, 22, 22).
                addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).
                addComponent(mealTimeLabel).
                addComponent(mealTypeLabel)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                addGroup(mainPanelLayout.createSequentialGroup().
                addComponent(mealHourSpinner, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).
                addGap(5, 5, 5).
                addComponent(mealTimeSeparatorLabel).
                addGap(5, 5, 5).
                addComponent(mealMinuteSpinner, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)).
                addComponent(mealTypeComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).
                addGroup(mainPanelLayout.createSequentialGroup().
                addContainerGap(635, Short.MAX_VALUE).
                addComponent(cancelButton).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(saveButton))).
                addContainerGap()));
        // The time and type labels share one width so the spinners and the combo box start at the
        // same x position.
        mainPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{mealTimeLabel, mealTypeLabel});
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(mainPanelLayout.createSequentialGroup().
                addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(mealTimeLabel).
                addComponent(mealHourSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addComponent(mealTimeSeparatorLabel).
                addComponent(mealMinuteSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(mealTypeComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).
                addComponent(mealTypeLabel)).
                addGap(12, 12, 12).
                addComponent(searchTabbedPane, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(mealScrollPane, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(cancelButton).
                addComponent(saveButton)).
                addContainerGap()));

        // The content pane only wraps mainPanel with container gaps on each side.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(layout.createSequentialGroup().
                addContainerGap().
                addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
                addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(layout.createSequentialGroup().
                addContainerGap().
                addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
                addContainerGap()));

        // pack sizes the dialog from the preferred sizes given above; the constructor then centres
        // it on the parent.
        pack();
    }

    /**
     * A single EntityManager loads everything the dialog needs and is closed at the end, so every
     * entity obtained here is detached afterwards. Later transactions find them again by id before
     * changing anything.
     */
    private void initValues() {
        EntityManager em = emf.createEntityManager();
        // Reloading the profile by id makes the favorite checks, the s3 filter and the meal lookup
        // below see the database state.
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        // A new meal starts at the current time. An existing meal shows the hour and minute of
        // its stored time and its stored type.
        Calendar calendar = Calendar.getInstance();
        // For an existing meal, the time spinners take the hour and minute of its stored time. The
        // type combo maps a stored type id to index id - 1, so id 3 selects the third entry.
        if (meal != null) {
            calendar.setTime(meal.getMealTime());
            mealTypeComboBox.setSelectedIndex(meal.getMealTypeId() - 1);
        }
        // HOUR_OF_DAY gives 0 to 23, which matches the hour spinner's range, so a 21:05 meal shows
        // as 21 and 05.
        mealHourSpinner.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mealMinuteSpinner.setValue(calendar.get(Calendar.MINUTE));
        // Both category combos start with nutrition groups only, because the nutrition radio
        // button is selected in every tab at this point.
        DefaultComboBoxModel s2ComboBoxModel = new DefaultComboBoxModel();
        DefaultComboBoxModel s3ComboBoxModel = new DefaultComboBoxModel();
        // The placeholder labelled with addMeal.allCategories goes first in each model, and
        // DefaultComboBoxModel selects the first element added, so both filters start with no
        // category restriction.
        s2ComboBoxModel.addElement(new ProductGroup(0, 0, "00000000-0000-0000-0000-000000000000", bundle.getString("addMeal.allCategories")));
        s3ComboBoxModel.addElement(new ProductGroup(0, 0, "00000000-0000-0000-0000-000000000000", bundle.getString("addMeal.allCategories")));
        // Groups of both product types are read, in description order, and kept in productGroups;
        // only the type-1 groups go into the combos now.
        Query query = em.createQuery("SELECT pg FROM ProductGroup pg ORDER BY pg.productGroupDesc");
        productGroups = query.getResultList();
        Iterator<ProductGroup> it = productGroups.iterator();
        while (it.hasNext()) {
            ProductGroup pg = it.next();
            // Type id 1 is the nutrition type, the same value the filters receive when the
            // nutrition radio button is selected.
            if (pg.getProductTypeId() == 1) {
                s2ComboBoxModel.addElement(pg);
                s3ComboBoxModel.addElement(pg);
            }
        }
        // Installing the models selects the placeholder, and the first filterS2ResultTable and
        // filterS3ResultTable calls below read that selection.
        s2CategoryComboBox.setModel(s2ComboBoxModel);
        s3CategoryComboBox.setModel(s3ComboBoxModel);
        // Wyniki wyszukiwania ogólnego
        s1ResultTable.setModel(new ProductTableModel(userProfile, dataContainer.getProducts(), dataContainer.getUserNutrs(), dataContainer.getUserProductsData()));
        // The sorter must be installed before filtering, because filterS1ResultTable casts
        // getRowSorter to TableRowSorter and sets the filter on it. ProductComparator decides the
        // order of the product column.
        TableRowSorter<TableModel> sorter1 = new TableRowSorter<TableModel>(s1ResultTable.getModel());
        sorter1.setComparator(0, new ProductComparator());
        s1ResultTable.setRowSorter(sorter1);
        // One toggle on an unsorted column sorts it ascending, so products appear ordered by
        // ProductComparator when the dialog opens.
        sorter1.toggleSortOrder(0);
        // The starting filter has type 1 and an empty name. An empty pattern matches every string,
        // so every nutrition product that the model kept is listed.
        filterS1ResultTable(s1NutritionRadioButton.isSelected() ? 1 : 2, s1EngineFormattedTextField.getText());
        // Column 0 holds the product name at 358 pixels, column 1 the source icon at 25 pixels,
        // and each nutrient column 85 pixels. With four nutrients, for example, the table is 358 +
        // 25 + 4 × 85 = 723 pixels wide.
        if (s1ResultTable.getColumnModel() != null) {
            s1ResultTable.getColumnModel().getColumn(0).setMinWidth(358);
            s1ResultTable.getColumnModel().getColumn(0).setPreferredWidth(358);
            s1ResultTable.getColumnModel().getColumn(1).setMinWidth(25);
            s1ResultTable.getColumnModel().getColumn(1).setPreferredWidth(25);
            for (int i = 2; i < s1ResultTable.getColumnModel().getColumnCount(); i++) {
                s1ResultTable.getColumnModel().getColumn(i).setMinWidth(85);
                s1ResultTable.getColumnModel().getColumn(i).setPreferredWidth(85);
            }
        }
        // Wyniki wyszukiwania wg kategorii
        s2ResultTable.setModel(new ProductTableModel(userProfile, dataContainer.getProducts(), dataContainer.getUserNutrs(), dataContainer.getUserProductsData()));
        // The category tab gets its own model and sorter built from the same product data; setting
        // the model before the sorter keeps the sorter tied to this model.
        TableRowSorter<TableModel> sorter2 = new TableRowSorter<TableModel>(s2ResultTable.getModel());
        sorter2.setComparator(0, new ProductComparator());
        s2ResultTable.setRowSorter(sorter2);
        sorter2.toggleSortOrder(0);
        // The combo's selected item is the placeholder here, so the category filter starts by
        // showing every nutrition product.
        filterS2ResultTable(s2NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s2CategoryComboBox.getSelectedItem());
        if (s2ResultTable.getColumnModel() != null) {
            s2ResultTable.getColumnModel().getColumn(0).setMinWidth(358);
            s2ResultTable.getColumnModel().getColumn(0).setPreferredWidth(358);
            s2ResultTable.getColumnModel().getColumn(1).setMinWidth(25);
            s2ResultTable.getColumnModel().getColumn(1).setPreferredWidth(25);
            for (int i = 2; i < s2ResultTable.getColumnModel().getColumnCount(); i++) {
                s2ResultTable.getColumnModel().getColumn(i).setMinWidth(85);
                s2ResultTable.getColumnModel().getColumn(i).setPreferredWidth(85);
            }
        }
        // Wyniki wyszukiwania ulubionych
        s3ResultTable.setModel(new ProductTableModel(userProfile, dataContainer.getProducts(), dataContainer.getUserNutrs(), dataContainer.getUserProductsData()));
        // The favorites tab also gets its own model and sorter; only its filter makes it show
        // favorites.
        TableRowSorter<TableModel> sorter3 = new TableRowSorter<TableModel>(s3ResultTable.getModel());
        sorter3.setComparator(0, new ProductComparator());
        s3ResultTable.setRowSorter(sorter3);
        sorter3.toggleSortOrder(0);
        // The freshly found profile is passed on, so the starting favorites list reflects the
        // database state.
        filterS3ResultTable(userProfile, s3NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s3CategoryComboBox.getSelectedItem(), s3EngineFormattedTextField.getText());
        if (s3ResultTable.getColumnModel() != null) {
            s3ResultTable.getColumnModel().getColumn(0).setMinWidth(358);
            s3ResultTable.getColumnModel().getColumn(0).setPreferredWidth(358);
            s3ResultTable.getColumnModel().getColumn(1).setMinWidth(25);
            s3ResultTable.getColumnModel().getColumn(1).setPreferredWidth(25);
            for (int i = 2; i < s3ResultTable.getColumnModel().getColumnCount(); i++) {
                s3ResultTable.getColumnModel().getColumn(i).setMinWidth(85);
                s3ResultTable.getColumnModel().getColumn(i).setPreferredWidth(85);
            }
        }
        // Dane posiłku
        LinkedHashMap<Product, Double> mealDataMap = new LinkedHashMap<Product, Double>();
        // For an existing meal, the meal is looked up by equals inside the freshly loaded
        // profile's meal collection, and each row's product is found by id in this manager. The
        // map keeps the collection's order; a product id that occurred twice would collapse into
        // one entry holding the later quantity.
        if (meal != null) {
            Iterator<Meal> mealIt = userProfile.getMealCollection().iterator();
            while (mealIt.hasNext()) {
                Meal m = mealIt.next();
                if (m.equals(meal)) {
                    Iterator<MealData> mealDataIt = m.getMealDataCollection().iterator();
                    while (mealDataIt.hasNext()) {
                        MealData mealData = mealDataIt.next();
                        mealDataMap.put(em.find(Product.class, mealData.getMealDataPK().getProductId()), mealData.getProductQuantity());
                    }
                }
            }
        }
        // The meal table model computes the nutrient columns from these quantities. Its column 0
        // is 301 pixels, its source column 25, and the quantity and each nutrient column 85.
        mealTable.setModel(new MealDataTableModel(mealDataMap, dataContainer.getUserNutrs(), dataContainer.getUserProductsData()));
        mealTable.getColumnModel().getColumn(0).setMinWidth(301);
        mealTable.getColumnModel().getColumn(0).setPreferredWidth(301);
        mealTable.getColumnModel().getColumn(1).setMinWidth(25);
        mealTable.getColumnModel().getColumn(1).setPreferredWidth(25);
        for (int i = 2; i < mealTable.getColumnModel().getColumnCount(); i++) {
            mealTable.getColumnModel().getColumn(i).setMinWidth(85);
            mealTable.getColumnModel().getColumn(i).setPreferredWidth(85);
        }
        // Closing here detaches userProfile and the loaded products; they are only read from now
        // on until a transaction finds them again.
        em.close();
    }

    /**
     * Both s1 radio handlers and both s1 document handlers pass the full current state of the type
     * buttons and the name field, so the result does not depend on which control fired.
     */
    private void s1NutritionRadioButtonActionPerformed(ActionEvent evt) {
        filterS1ResultTable(s1NutritionRadioButton.isSelected() ? 1 : 2, s1EngineFormattedTextField.getText());
    }

    private void s1SuplementRadioButtonActionPerformed(ActionEvent evt) {
        filterS1ResultTable(s1NutritionRadioButton.isSelected() ? 1 : 2, s1EngineFormattedTextField.getText());
    }

    /**
     * Typing "ap" fires two insert updates, filtering first by "a" and then by "ap".
     */
    private void s1EngineFormattedTextFieldDocumentInsertUpdate(DocumentEvent evt) {
        filterS1ResultTable(s1NutritionRadioButton.isSelected() ? 1 : 2, s1EngineFormattedTextField.getText());
    }

    private void s1EngineFormattedTextFieldDocumentRemoveUpdate(DocumentEvent evt) {
        filterS1ResultTable(s1NutritionRadioButton.isSelected() ? 1 : 2, s1EngineFormattedTextField.getText());
    }

    /**
     * A double-click takes the clicked product from the selected view row, converted to a model
     * row. It then looks for the same product in the meal table, so that confirming updates the
     * existing row instead of adding a second one.
     */
    private void s1ResultTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            Product product = (Product) s1ResultTable.getModel().getValueAt(s1ResultTable.convertRowIndexToModel(s1ResultTable.getSelectedRow()), 0);
            AddProduct addProduct = new AddProduct(AddMeal.this, product);
            // pCount becomes 1 when the product is already in the meal; the loop stops at the
            // first match, and the dialog opens prefilled with that row's quantity from column 2.
            int pCount = 0;
            for (int i = 0; i < mealTable.getRowCount(); i++) {
                Product p = (Product) mealTable.getModel().getValueAt(i, 0);
                if (p.equals(product)) {
                    addProduct.setProductQuantity((Double) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(i), 2));
                    pCount++;
                    break;
                }
            }
            // getSelectedOption is read as soon as setVisible returns. Only OK_OPTION changes the
            // meal table.
            addProduct.setVisible(true);
            // OK_OPTION from the quantity dialog is taken as confirmation. Any other
            // value leaves the meal table unchanged.
            if (addProduct.getSelectedOption() == AddProduct.OK_OPTION) {
                // A product not yet in the meal gets a new row; one already present has its
                // quantity and nutrient values rewritten in place.
                if (pCount == 0) {
                    ((MealDataTableModel) mealTable.getModel()).addProduct(product, addProduct.getProductQuantity());
                } else {
                    ((MealDataTableModel) mealTable.getModel()).editProduct(product, addProduct.getProductQuantity());
                }
            }
        }
    }

    /**
     * Switching s2 to nutrition rebuilds the combo from the placeholder plus the cached type-1
     * groups. Any category chosen earlier is lost, because the new model selects the placeholder.
     */
    private void s2NutritionRadioButtonActionPerformed(ActionEvent evt) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new ProductGroup(0, 0, "00000000-0000-0000-0000-000000000000", bundle.getString("addMeal.allCategories")));
        Iterator<ProductGroup> it = productGroups.iterator();
        while (it.hasNext()) {
            ProductGroup pg = it.next();
            if (pg.getProductTypeId() == 1) {
                model.addElement(pg);
            }
        }
        // The filter is reapplied explicitly after the model change with the placeholder as the
        // selected category.
        s2CategoryComboBox.setModel(model);
        filterS2ResultTable(s2NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s2CategoryComboBox.getSelectedItem());
    }

    /**
     * The suplement side does the same with groups whose product type id is 2, so the category
     * list always belongs to the selected type.
     */
    private void s2SuplementRadioButtonActionPerformed(ActionEvent evt) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new ProductGroup(0, 0, "00000000-0000-0000-0000-000000000000", bundle.getString("addMeal.allCategories")));
        Iterator<ProductGroup> it = productGroups.iterator();
        while (it.hasNext()) {
            ProductGroup pg = it.next();
            if (pg.getProductTypeId() == 2) {
                model.addElement(pg);
            }
        }
        s2CategoryComboBox.setModel(model);
        filterS2ResultTable(s2NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s2CategoryComboBox.getSelectedItem());
    }

    /**
     * Any change of category re-filters the s2 table with the current type and the chosen group.
     */
    private void s2CategoryComboBoxActionPerformed(ActionEvent evt) {
        filterS2ResultTable(s2NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s2CategoryComboBox.getSelectedItem());
    }

    /**
     * Handles a double-click in the category tab exactly like the s1 handler: if the product is
     * already in the meal, the dialog is prefilled and the row is edited; otherwise a new row is
     * added.
     */
    private void s2ResultTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            Product product = (Product) s2ResultTable.getModel().getValueAt(s2ResultTable.convertRowIndexToModel(s2ResultTable.getSelectedRow()), 0);
            AddProduct addProduct = new AddProduct(AddMeal.this, product);
            int pCount = 0;
            for (int i = 0; i < mealTable.getRowCount(); i++) {
                Product p = (Product) mealTable.getModel().getValueAt(i, 0);
                if (p.equals(product)) {
                    addProduct.setProductQuantity((Double) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(i), 2));
                    pCount++;
                    break;
                }
            }
            addProduct.setVisible(true);
            if (addProduct.getSelectedOption() == AddProduct.OK_OPTION) {
                if (pCount == 0) {
                    ((MealDataTableModel) mealTable.getModel()).addProduct(product, addProduct.getProductQuantity());
                } else {
                    ((MealDataTableModel) mealTable.getModel()).editProduct(product, addProduct.getProductQuantity());
                }
            }
        }
    }

    /**
     * The favorites tab rebuilds its category list by type in the same way, then re-filters with
     * the profile, the placeholder category and the current name text.
     */
    private void s3NutritionRadioButtonActionPerformed(ActionEvent evt) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new ProductGroup(0, 0, "00000000-0000-0000-0000-000000000000", bundle.getString("addMeal.allCategories")));
        Iterator<ProductGroup> it = productGroups.iterator();
        while (it.hasNext()) {
            ProductGroup pg = it.next();
            if (pg.getProductTypeId() == 1) {
                model.addElement(pg);
            }
        }
        s3CategoryComboBox.setModel(model);
        filterS3ResultTable(userProfile, s3NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s3CategoryComboBox.getSelectedItem(), s3EngineFormattedTextField.getText());
    }

    /**
     * Suplement groups (type 2) replace the combo contents, and the favorites filter runs again
     * with type 2.
     */
    private void s3SuplementRadioButtonActionPerformed(ActionEvent evt) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new ProductGroup(0, 0, "00000000-0000-0000-0000-000000000000", bundle.getString("addMeal.allCategories")));
        Iterator<ProductGroup> it = productGroups.iterator();
        while (it.hasNext()) {
            ProductGroup pg = it.next();
            if (pg.getProductTypeId() == 2) {
                model.addElement(pg);
            }
        }
        s3CategoryComboBox.setModel(model);
        filterS3ResultTable(userProfile, s3NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s3CategoryComboBox.getSelectedItem(), s3EngineFormattedTextField.getText());
    }

    /**
     * Category changes and name edits in the favorites tab all call the same four-argument filter
     * with the current state of every control.
     */
    private void s3CategoryComboBoxActionPerformed(ActionEvent evt) {
        filterS3ResultTable(userProfile, s3NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s3CategoryComboBox.getSelectedItem(), s3EngineFormattedTextField.getText());
    }

    private void s3EngineFormattedTextFieldDocumentInsertUpdate(DocumentEvent evt) {
        filterS3ResultTable(userProfile, s3NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s3CategoryComboBox.getSelectedItem(), s3EngineFormattedTextField.getText());
    }

    private void s3EngineFormattedTextFieldDocumentRemoveUpdate(DocumentEvent evt) {
        filterS3ResultTable(userProfile, s3NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s3CategoryComboBox.getSelectedItem(), s3EngineFormattedTextField.getText());
    }

    /**
     * Handles a double-click in the favorites tab exactly like the other two result tables,
     * including the edit-or-add decision.
     */
    private void s3ResultTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            Product product = (Product) s3ResultTable.getModel().getValueAt(s3ResultTable.convertRowIndexToModel(s3ResultTable.getSelectedRow()), 0);
            AddProduct addProduct = new AddProduct(AddMeal.this, product);
            int pCount = 0;
            for (int i = 0; i < mealTable.getRowCount(); i++) {
                Product p = (Product) mealTable.getModel().getValueAt(i, 0);
                if (p.equals(product)) {
                    addProduct.setProductQuantity((Double) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(i), 2));
                    pCount++;
                    break;
                }
            }
            addProduct.setVisible(true);
            if (addProduct.getSelectedOption() == AddProduct.OK_OPTION) {
                if (pCount == 0) {
                    ((MealDataTableModel) mealTable.getModel()).addProduct(product, addProduct.getProductQuantity());
                } else {
                    ((MealDataTableModel) mealTable.getModel()).editProduct(product, addProduct.getProductQuantity());
                }
            }
        }
    }

    /**
     * Every product in the meal table already has a row, so a double-click always edits and never
     * adds.
     */
    private void mealTableMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            Product product = (Product) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(mealTable.getSelectedRow()), 0);
            AddProduct addProduct = new AddProduct(AddMeal.this, product);
            // The dialog opens with the row's current quantity from model column 2.
            addProduct.setProductQuantity((Double) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(mealTable.getSelectedRow()), 2));
            addProduct.setVisible(true);
            if (addProduct.getSelectedOption() == AddProduct.OK_OPTION) {
                ((MealDataTableModel) mealTable.getModel()).editProduct(product, addProduct.getProductQuantity());
            }
        }
    }

    /**
     * The popup enables this item only when exactly one row is selected, so getSelectedRow names
     * that row in whichever tab is showing.
     */
    private void addProductItemActionPerformed(ActionEvent evt) {
        Product product = null;
        // The product comes from the table of the visible tab; the tab order is 0 for name search,
        // 1 for category and 2 for favorites.
        switch (searchTabbedPane.getSelectedIndex()) {
            case 0:
                product = (Product) s1ResultTable.getModel().getValueAt(s1ResultTable.convertRowIndexToModel(s1ResultTable.getSelectedRow()), 0);
                break;
            case 1:
                product = (Product) s2ResultTable.getModel().getValueAt(s2ResultTable.convertRowIndexToModel(s2ResultTable.getSelectedRow()), 0);
                break;
            case 2:
                product = (Product) s3ResultTable.getModel().getValueAt(s3ResultTable.convertRowIndexToModel(s3ResultTable.getSelectedRow()), 0);
                break;
        }
        AddProduct addProduct = new AddProduct(AddMeal.this, product);
        // As with a double-click, a product already in the meal prefills the dialog and is edited
        // instead of added twice.
        int pCount = 0;
        for (int i = 0; i < mealTable.getRowCount(); i++) {
            Product p = (Product) mealTable.getModel().getValueAt(i, 0);
            if (p.equals(product)) {
                addProduct.setProductQuantity((Double) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(i), 2));
                pCount++;
                break;
            }
        }
        addProduct.setVisible(true);
        if (addProduct.getSelectedOption() == AddProduct.OK_OPTION) {
            if (pCount == 0) {
                ((MealDataTableModel) mealTable.getModel()).addProduct(product, addProduct.getProductQuantity());
            } else {
                ((MealDataTableModel) mealTable.getModel()).editProduct(product, addProduct.getProductQuantity());
            }
        }
    }

    /**
     * This handler acts only when a meal row is selected. With several rows selected it edits the
     * first one, although the popup disables this item in that case.
     */
    private void editProductItemActionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when nothing is selected, which the count check avoids passing
        // to convertRowIndexToModel.
        if (mealTable.getSelectedRowCount() != 0) {
            Product product = (Product) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(mealTable.getSelectedRow()), 0);
            AddProduct addProduct = new AddProduct(AddMeal.this, product);
            addProduct.setProductQuantity((Double) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(mealTable.getSelectedRow()), 2));
            addProduct.setVisible(true);
            if (addProduct.getSelectedOption() == AddProduct.OK_OPTION) {
                ((MealDataTableModel) mealTable.getModel()).editProduct(product, addProduct.getProductQuantity());
            }
        }
    }

    /**
     * Asks before removing meal rows, using the singular or plural message to match the selection.
     */
    private void deleteProductItemActionPerformed(ActionEvent evt) {
        // The value stays -1 when nothing is selected, which never equals YES_OPTION, so nothing
        // is removed; choosing No or Cancel in the confirm dialog also removes nothing.
        int opSelectedOption = -1;
        if (mealTable.getSelectedRowCount() == 1) {
            opSelectedOption = JOptionPane.showConfirmDialog(AddMeal.this, bundle.getString("addMeal.message.deleteProductAsk"));
        } else if (mealTable.getSelectedRowCount() > 1) {
            opSelectedOption = JOptionPane.showConfirmDialog(AddMeal.this, bundle.getString("addMeal.message.deleteProductsAsk"));
        }
        // Only an explicit Yes in showConfirmDialog's yes/no/cancel choice removes rows.
        if (opSelectedOption == JOptionPane.YES_OPTION) {
            // The count is taken before the loop because each removal shrinks the selection. Each
            // pass removes the lowest selected row, and the table shifts the remaining selection
            // as rows go: with rows 1 and 3 selected, the first pass removes row 1, row 3 becomes
            // row 2, and the second pass removes it.
            int rowCount = mealTable.getSelectedRowCount();
            for (int i = 0; i < rowCount; i++) {
                ((MealDataTableModel) mealTable.getModel()).removeRow(mealTable.getSelectedRow());
            }
        }
    }

    /**
     * Toggles favorite status for every selected row of the visible result table in one
     * transaction, then refreshes all four tables so the stars and the favorites tab agree with
     * the new state.
     */
    private void favoriteProductItem1ActionPerformed(ActionEvent evt) {
        JTable resultTable = null;
        switch (searchTabbedPane.getSelectedIndex()) {
            case 0:
                resultTable = s1ResultTable;
                break;
            case 1:
                resultTable = s2ResultTable;
                break;
            case 2:
                resultTable = s3ResultTable;
                break;
        }
        // The transaction covers every toggle, so a failure on any product rolls back the whole
        // batch.
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        try {
            // The profile is found again inside the transaction, so the collection changes below
            // are made on a managed instance and written at commit.
            userProfile = em.find(UserProfile.class, userProfile.getProfileId());
            int[] selectedRows = resultTable.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++) {
                Product product = (Product) resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(selectedRows[i]), 0);
                // The detached product from the table model is swapped for the managed instance,
                // which is the one the profile's collection must contain or lose.
                product = em.find(Product.class, product.getProductId());
                // Each product flips on its own, and both sides of the association change
                // together. With A a favorite and B not, one action leaves A removed and B added.
                if (userProfile.getFavoriteProductCollection().contains(product)) {
                    userProfile.getFavoriteProductCollection().remove(product);
                    product.getFavoriteProductOwnerCollection().remove(userProfile);
                } else {
                    userProfile.getFavoriteProductCollection().add(product);
                    product.getFavoriteProductOwnerCollection().add(userProfile);
                }
            }
            // Only after a successful commit are the views refreshed. On failure the old renderers
            // and stars stay as they were.
            em.getTransaction().commit();
            // Renderers keep the profile they were built with, so a new one built with the updated
            // profile replaces the Product-column renderer in every table. Firing data-changed on
            // each model then repaints the stars.
            TableCellRenderer renderer = new ProductTableRenderer(userProfile);
            s1ResultTable.setDefaultRenderer(Product.class, renderer);
            s2ResultTable.setDefaultRenderer(Product.class, renderer);
            s3ResultTable.setDefaultRenderer(Product.class, renderer);
            mealTable.setDefaultRenderer(Product.class, renderer);
            ((ProductTableModel) s1ResultTable.getModel()).fireTableDataChanged();
            ((ProductTableModel) s2ResultTable.getModel()).fireTableDataChanged();
            ((ProductTableModel) s3ResultTable.getModel()).fireTableDataChanged();
            ((MealDataTableModel) mealTable.getModel()).fireTableDataChanged();
            // The favorites tab's rows depend on favorite status, so its filter is rebuilt with
            // the updated profile, which may add or drop rows.
            filterS3ResultTable(userProfile, s3NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s3CategoryComboBox.getSelectedItem(), s3EngineFormattedTextField.getText());
            // fireTableDataChanged clears the selection, so the earlier view rows are selected
            // again. On the favorites tab the refilter just above can remove or shift rows, so the
            // old indices are not restored there.
            if (searchTabbedPane.getSelectedIndex() < 2) {
                for (int i = 0; i < selectedRows.length; i++) {
                    resultTable.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
                }
            }
        } catch (Exception ex) {
            // The exception is logged to the root logger and the transaction rolled back; the
            // in-dialog profile keeps whatever instance was assigned before the failure.
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            em.getTransaction().rollback();
        } finally {
            em.close();
        }
    }

    /**
     * Toggles favorites for the selected meal rows in one transaction, with the same steps and
     * refresh as the result-table version. The meal table is never filtered, so its selection is
     * always restored afterwards.
     */
    private void favoriteProductItem2ActionPerformed(ActionEvent evt) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        try {
            userProfile = em.find(UserProfile.class, userProfile.getProfileId());
            int[] selectedRows = mealTable.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++) {
                Product product = (Product) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(selectedRows[i]), 0);
                product = em.find(Product.class, product.getProductId());
                if (userProfile.getFavoriteProductCollection().contains(product)) {
                    userProfile.getFavoriteProductCollection().remove(product);
                    product.getFavoriteProductOwnerCollection().remove(userProfile);
                } else {
                    userProfile.getFavoriteProductCollection().add(product);
                    product.getFavoriteProductOwnerCollection().add(userProfile);
                }
            }
            em.getTransaction().commit();
            TableCellRenderer renderer = new ProductTableRenderer(userProfile);
            s1ResultTable.setDefaultRenderer(Product.class, renderer);
            s2ResultTable.setDefaultRenderer(Product.class, renderer);
            s3ResultTable.setDefaultRenderer(Product.class, renderer);
            mealTable.setDefaultRenderer(Product.class, renderer);
            ((ProductTableModel) s1ResultTable.getModel()).fireTableDataChanged();
            ((ProductTableModel) s2ResultTable.getModel()).fireTableDataChanged();
            ((ProductTableModel) s3ResultTable.getModel()).fireTableDataChanged();
            ((MealDataTableModel) mealTable.getModel()).fireTableDataChanged();
            filterS3ResultTable(userProfile, s3NutritionRadioButton.isSelected() ? 1 : 2, (ProductGroup) s3CategoryComboBox.getSelectedItem(), s3EngineFormattedTextField.getText());
            // The selected indices still name the same rows, because the meal table's rows do not
            // change when favorites change.
            for (int i = 0; i < selectedRows.length; i++) {
                mealTable.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
            }

        } catch (Exception ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            em.getTransaction().rollback();
        } finally {
            em.close();
        }
    }

    /**
     * Saving writes the meal and all its product rows in one transaction. If the meal table has no
     * rows, nothing is written at all, and an existing meal keeps its stored rows. The dialog
     * closes in every case, with OK_OPTION only after a successful commit.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        if (mealTable.getRowCount() != 0) {
            EntityManager em = emf.createEntityManager();
            em.getTransaction().begin();
            try {
                // The profile is found again in this manager so that a new meal can be added to a
                // managed meal collection.
                userProfile = em.find(UserProfile.class, userProfile.getProfileId());
                // A new meal takes its type from the combo (index + 1), its date from the parent
                // frame's selected date and its time from the spinners, and is then persisted.
                if (meal == null) {
                    meal = new Meal();
                    meal.setProfileId(userProfile);
                    // The third combo entry, for example, is stored as type id 3, the inverse of
                    // the id - 1 used when loading.
                    meal.setMealTypeId(mealTypeComboBox.getSelectedIndex() + 1);
                    // The meal's day comes from the frame's selected date, not from the clock, so
                    // a meal can be entered for any day the frame shows.
                    meal.setMealDate(parentFrame.getSelectedDate());
                    // Only hour, minute and second are set; the calendar keeps today's date, while
                    // the meal's day is held separately in the meal date.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, (Integer) mealHourSpinner.getValue());
                    calendar.set(Calendar.MINUTE, (Integer) mealMinuteSpinner.getValue());
                    calendar.set(Calendar.SECOND, 0);
                    meal.setMealTime(calendar.getTime());
                    // Adding the meal to the profile's collection keeps the in-memory side of the
                    // association consistent with the meal's profile reference.
                    userProfile.getMealCollection().add(meal);
                    em.persist(meal);
                    // flush sends the new meal's insert before the loop below reads
                    // meal.getMealId() to key each product row.
                    em.flush();
                } else {
                    // For an existing meal the type and time are updated from the dialog. The meal
                    // date is left as stored.
                    meal = em.find(Meal.class, meal.getMealId());
                    meal.setMealTypeId(mealTypeComboBox.getSelectedIndex() + 1);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, (Integer) mealHourSpinner.getValue());
                    calendar.set(Calendar.MINUTE, (Integer) mealMinuteSpinner.getValue());
                    calendar.set(Calendar.SECOND, 0);
                    meal.setMealTime(calendar.getTime());
                }
                // Stored rows are removed and all rows rebuilt from the table. For example, a meal
                // stored with A and B whose table now holds B at 200 and C at 50 loses A and B and
                // gains B at 200 and C at 50.
                Collection<MealData> mealDataCollection = meal.getMealDataCollection();
                if (!mealDataCollection.isEmpty()) {
                    Iterator<MealData> mdIt = mealDataCollection.iterator();
                    while (mdIt.hasNext()) {
                        em.remove(mdIt.next());
                    }
                    mealDataCollection.clear();
                }
                // Each row's product and quantity are read through the model index; the quantity
                // sits in column 2, as in MealDataTableModel.
                for (int i = 0; i < mealTable.getRowCount(); i++) {
                    Product product = (Product) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(i), 0);
                    Double productQuantity = (Double) mealTable.getModel().getValueAt(mealTable.convertRowIndexToModel(i), 2);
                    MealData mealData = new MealData();
                    // A row's key pairs the product id with the meal id, so a product can occur
                    // only once per meal, which the add-or-edit checks in the handlers maintain.
                    mealData.setMealDataPK(new MealDataPK(product.getProductId(), meal.getMealId()));
                    mealData.setProductQuantity(productQuantity);
                    mealDataCollection.add(mealData);
                }
                // meal is already managed by this manager in both branches, so merge returns that
                // instance. The new MealData objects are handed over only through the meal's
                // collection, since no persist call names them.
                meal = em.merge(meal);
                em.persist(meal);
                em.getTransaction().commit();
                // Reached only when commit returns normally, so OK_OPTION always means the meal
                // was written.
                selectedOption = OK_OPTION;
            } catch (Exception ex) {
                // On failure the error is logged and the transaction rolled back. The dialog
                // still closes below, with CANCEL_OPTION.
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                // rollback throws IllegalStateException on a transaction that is no longer active,
                // for example after a commit that failed and already rolled back, so the state is
                // checked first.
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
            } finally {
                em.close();
            }
        }
        // Both the empty-table path and every save outcome end here; selectedOption tells the
        // caller which outcome occurred.
        setVisible(false);
        dispose();
    }

    /**
     * Setting CANCEL_OPTION explicitly keeps cancel meaning "not saved" regardless of the field's
     * earlier value.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        selectedOption = CANCEL_OPTION;
        setVisible(false);
        dispose();
    }

    /**
     * Valid once the modal dialog has closed; before that it still holds the starting
     * CANCEL_OPTION.
     */
    public int getSelectedOption() {
        return selectedOption;
    }

    /**
     * A new filter is built on every call. If its pattern fails to compile, the error is logged
     * and the table keeps its previous filter.
     */
    private void filterS1ResultTable(Integer productType, String productName) {
        S1ResultTableRowFilter rf = null;
        try {
            rf = new S1ResultTableRowFilter(productType, productName);
        } catch (PatternSyntaxException ex) {
            // Returning before setRowFilter leaves the rows as they were for the last valid text.
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            return;
        }
        ((TableRowSorter) s1ResultTable.getRowSorter()).setRowFilter(rf);
    }

    /**
     * S2ResultTableRowFilter compiles no pattern, so the catch never applies. A null group raises
     * IllegalArgumentException from the filter's constructor, and this method does not catch it.
     */
    private void filterS2ResultTable(Integer productType, ProductGroup productGroup) {
        S2ResultTableRowFilter rf = null;
        try {
            rf = new S2ResultTableRowFilter(productType, productGroup);
        } catch (PatternSyntaxException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            return;
        }
        ((TableRowSorter) s2ResultTable.getRowSorter()).setRowFilter(rf);
    }

    /**
     * The profile is passed explicitly, so callers can hand in the instance refreshed after a
     * favorite change and the filter sees the new favorites.
     */
    private void filterS3ResultTable(UserProfile userProfile, Integer productType, ProductGroup productGroup, String productName) {
        S3ResultTableRowFilter rf = null;
        try {
            rf = new S3ResultTableRowFilter(userProfile, productType, productGroup, productName);
        } catch (PatternSyntaxException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            return;
        }
        ((TableRowSorter) s3ResultTable.getRowSorter()).setRowFilter(rf);
    }

    // <editor-fold defaultstate="collapsed" desc="Klasy">
    private class S1ResultTableRowFilter extends RowFilter {

        /**
         * productType is 1 for nutrition and 2 for suplement; the name text is turned into a
         * pattern once in the constructor.
         */
        private int productType;
        private String productName;
        /**
         * One Matcher, created once and reset for each row, avoids compiling the pattern again for
         * every product.
         */
        private Matcher matcher;

        /**
         * Both the typed text and the searched string are lowercased, which makes the match
         * case-insensitive without regex flags.
         */
        public S1ResultTableRowFilter(int productType, String productName) {
            this.productType = productType;
            this.productName = productName;
            matcher = Pattern.compile(createRegexString(productName)).matcher("");
        }

        /**
         * For a TableRowSorter, the entry's identifier is the model row index, so the product is
         * read straight from model column 0.
         */
        @Override
        public boolean include(RowFilter.Entry entry) {
            ProductTableModel model = (ProductTableModel) entry.getModel();
            // getValueAt is called on the model with a model index, so sorting does not affect
            // which product is checked.
            Product product = (Product) model.getValueAt((Integer) entry.getIdentifier(), 0);
            // The searched text is the description plus " [manufacturer]" when a manufacturer
            // exists, lowercased. "Milk" made by "Dairy" becomes "milk [dairy]", so typing "[d"
            // also finds it.
            matcher.reset((product.getProductDesc() + (product.getProductManufacturer() != null ? " [" + product.getProductManufacturer() + "]" : "")).toLowerCase());
            // find matches anywhere in the text, so "ilk" matches "milk [dairy]"; a row must also
            // have the chosen product type.
            return (product.getProductGroupId().getProductTypeId() == productType && (matcher.find()));
        }

        /**
         * The listed regex characters are escaped so typed brackets, braces, parentheses, *, + and
         * ? match themselves; "(light)" becomes \(light\). Other characters, such as ".", "^", "|"
         * or "$", keep their regex meaning.
         */
        private String createRegexString(String productName) {
            String regexString = productName.toLowerCase();
            // Backslashes are escaped first so the escapes added below stay intact
            regexString = regexString.replace("\\", "\\\\");
            regexString = regexString.replace("[", "\\[");
            regexString = regexString.replace("]", "\\]");
            regexString = regexString.replace("(", "\\(");
            regexString = regexString.replace(")", "\\)");
            regexString = regexString.replace("{", "\\{");
            regexString = regexString.replace("}", "\\}");
            regexString = regexString.replace("*", "\\*");
            regexString = regexString.replace("+", "\\+");
            regexString = regexString.replace("?", "\\?");
            return regexString;
        }
    }

    /**
     * Filters the category tab by product type and group, without any name matching.
     */
    private class S2ResultTableRowFilter extends RowFilter {

        private int productType;
        private ProductGroup productGroup;

        /**
         * A null group is rejected at once. A category change therefore always has a group to
         * compare, normally the placeholder or a real group.
         */
        public S2ResultTableRowFilter(int productType, ProductGroup productGroup) {
            if (productGroup == null) {
                throw new IllegalArgumentException("Product type and group must be non-null");
            }
            this.productType = productType;
            this.productGroup = productGroup;
        }

        @Override
        public boolean include(RowFilter.Entry entry) {
            ProductTableModel model = (ProductTableModel) entry.getModel();
            Product product = (Product) model.getValueAt((Integer) entry.getIdentifier(), 0);
            // Group id 0 means no category restriction, so only the type is compared. Otherwise
            // the product's group must also equal the chosen one, and that group belongs to the
            // selected type by the way the combos are built.
            if (productGroup.getProductGroupId().intValue() == 0) {
                return product.getProductGroupId().getProductTypeId() == productType;
            } else {
                return product.getProductGroupId().getProductTypeId() == productType && product.getProductGroupId().equals(productGroup);
            }
        }
    }

    /**
     * Filters the favorites tab: a row needs favorite status in the given profile, the chosen
     * type, the chosen category unless the group id is 0, and a name match.
     */
    private class S3ResultTableRowFilter extends RowFilter {

        /**
         * The profile is the one passed when the filter was built; a later favorite change takes
         * effect only through a new filter, which is why the toggle handlers call
         * filterS3ResultTable again.
         */
        private UserProfile userProfile;
        private int productType;
        private ProductGroup productGroup;
        private String productName;
        private Matcher matcher;

        /**
         * Rejects a null group like the category filter, and builds its pattern the same way as
         * the name filter of tab 0.
         */
        public S3ResultTableRowFilter(UserProfile userProfile, int productType, ProductGroup productGroup, String productName) {
            if (productGroup == null) {
                throw new IllegalArgumentException("Product type and group must be non-null");
            }
            this.userProfile = userProfile;
            this.productType = productType;
            this.productGroup = productGroup;
            this.productName = productName;
            matcher = Pattern.compile(createRegexString(productName)).matcher("");
        }

        @Override
        public boolean include(RowFilter.Entry entry) {
            ProductTableModel model = (ProductTableModel) entry.getModel();
            Product product = (Product) model.getValueAt((Integer) entry.getIdentifier(), 0);
            // The searched text is built exactly as in the tab-0 filter, so the same typed text
            // finds the same products in both tabs.
            matcher.reset((product.getProductDesc() + (product.getProductManufacturer() != null ? " [" + product.getProductManufacturer() + "]" : "")).toLowerCase());
            // With the placeholder (id 0) all categories pass. Otherwise the group must match too,
            // and && stops at the first failed condition, so non-favorites never reach the name
            // match.
            if (productGroup.getProductGroupId().intValue() == 0) {
                return (userProfile.getFavoriteProductCollection().contains(product) && product.getProductGroupId().getProductTypeId() == productType && (matcher.find()));
            } else {
                return (userProfile.getFavoriteProductCollection().contains(product) && product.getProductGroupId().getProductTypeId() == productType && product.getProductGroupId().equals(productGroup) && (matcher.find()));
            }

        }

        /**
         * Escapes the same characters as the tab-0 filter. The two copies are independent, so a
         * change to one does not reach the other.
         */
        private String createRegexString(String productName) {
            String regexString = productName.toLowerCase();
            // Backslashes are escaped first so the escapes added below stay intact
            regexString = regexString.replace("\\", "\\\\");
            regexString = regexString.replace("[", "\\[");
            regexString = regexString.replace("]", "\\]");
            regexString = regexString.replace("(", "\\(");
            regexString = regexString.replace(")", "\\)");
            regexString = regexString.replace("{", "\\{");
            regexString = regexString.replace("}", "\\}");
            regexString = regexString.replace("*", "\\*");
            regexString = regexString.replace("+", "\\+");
            regexString = regexString.replace("?", "\\?");
            return regexString;
        }
    }

    /**
     * Builds a fixed set of rows once from the product list. Later changes to favorites only need
     * repaint and refilter, not a new model.
     */
    private class ProductTableModel extends DefaultTableModel {

        /**
         * Used in the constructor to keep shared products and the user's own, and skip products
         * owned by other profiles.
         */
        private UserProfile userProfile;
        private List<Product> productList;
        private List<Nutr> nutrList;
        private Map<ProductDataPK, Double> productsData;

        /**
         * Columns are the product, its source, then one column per nutrient labelled "description
         * [unit]", in nutrList order.
         */
        public ProductTableModel(UserProfile userProfile, List<Product> productList, List<Nutr> nutrList, Map<ProductDataPK, Double> productsData) {
            this.userProfile = userProfile;
            this.productList = productList;
            this.nutrList = nutrList;
            this.productsData = productsData;
            // Column names come from the bundle for the two fixed columns and from each Nutr for
            // the rest.
            Vector<String> columnData = new Vector<String>();
            columnData.addElement(bundle.getString("addMeal.productTable.productName"));
            columnData.addElement(bundle.getString("addMeal.productTable.productSource"));
            Iterator<Nutr> nIt = nutrList.iterator();
            while (nIt.hasNext()) {
                Nutr n = nIt.next();
                columnData.addElement(n.getNutrDesc() + " [" + n.getNutrUnit() + "]");
            }
            Vector<Vector> rowData = new Vector<Vector>();
            Iterator<Product> pIt = productList.iterator();
            while (pIt.hasNext()) {
                Product product = pIt.next();
                // A product without an owner is visible to everyone; an owned product shows only
                // to the profile that owns it.
                if (product.getProductOwnerId() == null || product.getProductOwnerId().equals(userProfile)) {
                    // A deleted product still appears, struck through by the renderer, when its
                    // delete time is not before the frame's selected date; it is hidden only for
                    // dates after the deletion.
                    if (product.getProductDeleteTime() == null || !product.getProductDeleteTime().before(parentFrame.getSelectedDate())) {
                        Vector<Object> data = new Vector<Object>();
                        data.addElement(product);
                        data.addElement(product.getProductSourceId());
                        Iterator<Nutr> nIt1 = nutrList.iterator();
                        while (nIt1.hasNext()) {
                            Nutr n = nIt1.next();
                            // A product with no stored value for a nutrient shows 0.0. The values
                            // here are unscaled; only the meal table multiplies them by quantity /
                            // 100.
                            Double value = productsData.get(new ProductDataPK(product.getProductId(), n.getNutrId()));
                            data.addElement(value == null ? 0.0 : value.doubleValue());
                        }
                        rowData.addElement(data);
                    }
                }
            }
            // setDataVector replaces all rows and columns at once, so the model is complete before
            // the table and sorter read it.
            super.setDataVector(rowData, columnData);
        }

        /**
         * Column classes pick the renderer: column 0 shows the Product with its star, column 1 the
         * source id as an icon, and every later column a Double formatted to two decimals.
         */
        @Override
        public Class getColumnClass(int col) {
            if (col == 0) {
                return Product.class;
            } else if (col == 1) {
                return Integer.class;
            } else {
                return Double.class;
            }
        }

        /**
         * Cells are read-only; quantities change only through the AddProduct dialog.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }

    /**
     * Holds the meal's rows: product, source, quantity, then each nutrient scaled by quantity.
     * Nutrient columns therefore start at index 3 here, one later than in ProductTableModel.
     */
    private class MealDataTableModel extends DefaultTableModel {

        /**
         * The map's insertion order becomes the row order.
         */
        private Map<Product, Double> productQuantities;
        private List<Nutr> nutrList;
        private Map<ProductDataPK, Double> productsData;

        /**
         * Built from the quantities collected in initValues; an empty map gives an empty table,
         * which save treats as nothing to write.
         */
        public MealDataTableModel(Map<Product, Double> productQuantities, List<Nutr> nutrList, Map<ProductDataPK, Double> productsData) {
            this.productQuantities = productQuantities;
            this.nutrList = nutrList;
            this.productsData = productsData;
            Vector<String> columnData = new Vector<String>();
            columnData.addElement(bundle.getString("addMeal.mealDataTable.productName"));
            columnData.addElement(bundle.getString("addMeal.mealDataTable.productSource"));
            columnData.addElement(bundle.getString("addMeal.mealDataTable.productQuantity"));
            Iterator<Nutr> nIt = nutrList.iterator();
            while (nIt.hasNext()) {
                Nutr n = nIt.next();
                columnData.addElement(n.getNutrDesc() + " [" + n.getNutrUnit() + "]");
            }
            Vector<Vector> rowData = new Vector<Vector>();
            // Each map entry becomes one row, so each product appears at most once when the table
            // is built.
            Iterator<Product> pIt = productQuantities.keySet().iterator();
            while (pIt.hasNext()) {
                Product product = pIt.next();
                Double productQuantity = productQuantities.get(product);
                Vector<Object> data = new Vector<Object>();
                data.addElement(product);
                data.addElement(product.getProductSourceId());
                data.addElement(productQuantity);
                Iterator<Nutr> nIt1 = nutrList.iterator();
                while (nIt1.hasNext()) {
                    Nutr n = nIt1.next();
                    Double value = productsData.get(new ProductDataPK(product.getProductId(), n.getNutrId()));
                    // Stored values are per 100 units of quantity. A quantity of 150 with a stored
                    // value of 12.0 gives 150 × 12.0 / 100 = 18.0.
                    data.addElement(productQuantity * (((value == null ? 0.0 : value.doubleValue()) / 100)));
                }
                rowData.addElement(data);
            }
            super.setDataVector(rowData, columnData);
        }

        /**
         * Column 2, the quantity, is Double, so it is right-aligned and formatted like the
         * nutrient values.
         */
        @Override
        public Class getColumnClass(int col) {
            if (col == 0) {
                return Product.class;
            } else if (col == 1) {
                return Integer.class;
            } else {
                return Double.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Always appends a new row. Callers search the meal table first and call editProduct
         * instead when the product is already there, which keeps one row per product.
         */
        public void addProduct(Product product, Double quantity) {
            Vector<Object> rowData = new Vector<Object>();
            rowData.addElement(product);
            rowData.addElement(product.getProductSourceId());
            rowData.addElement(quantity);
            // Reads the nutrient list and values from dataContainer rather than from the model's
            // fields; initValues passes the same sources to the constructor, so the columns line
            // up.
            Iterator<Nutr> nIt = dataContainer.getUserNutrs().iterator();
            while (nIt.hasNext()) {
                Nutr n = nIt.next();
                Double value = dataContainer.getUserProductsData().get(new ProductDataPK(product.getProductId(), n.getNutrId()));
                rowData.addElement(quantity * (((value == null ? 0.0 : value.doubleValue()) / 100)));
            }
            addRow(rowData);
        }

        /**
         * Rewrites the quantity and every nutrient column of each row holding the product. The
         * loop does not stop at the first match, so any duplicate rows would all be updated.
         */
        public void editProduct(Product product, Double quantity) {
            for (int i = 0; i < getRowCount(); i++) {
                Product p = (Product) getValueAt(i, 0);
                if (p.equals(product)) {
                    // setValueAt on DefaultTableModel fires an update for each changed cell, so
                    // the table repaints without a full data-changed event.
                    setValueAt(quantity, i, 2);
                    int nCount = 0;
                    Iterator<Nutr> nIt = nutrList.iterator();
                    while (nIt.hasNext()) {
                        Nutr n = nIt.next();
                        Double data = productsData.get(new ProductDataPK(product.getProductId(), n.getNutrId()));
                        // Nutrient n goes into column 3 + n. The first nutrient at quantity 200
                        // with a stored value of 5.0 becomes 200 × 5.0 / 100 = 10.0 in column 3.
                        setValueAt(quantity * (((data == null ? 0.0 : data.doubleValue()) / 100)), i, 3 + nCount);
                        nCount++;
                    }
                }
            }
        }

        /**
         * Removes only the first row holding the product and stops there.
         */
        public void removeProduct(Product product) {
            for (int i = 0; i < getRowCount(); i++) {
                Product p = (Product) getValueAt(i, 0);
                if (p.equals(product)) {
                    removeRow(i);
                    break;
                }
            }
        }
    }

    /**
     * A single label component stamps every cell it renders. The strike-through flag is set for
     * each cell in getTableCellRendererComponent and read by the paintComponent call that follows
     * for that cell.
     */
    private class ProductTableRenderer extends DefaultTableCellRenderer {

        private UserProfile userProfile;
        private NumberFormat formatter;
        /**
         * True while painting a cell whose row holds a product with a delete time.
         */
        private boolean isOverStrike;

        /**
         * The profile decides which products get the active star; a renderer built before a
         * favorite change keeps showing the old stars.
         */
        public ProductTableRenderer(UserProfile userProfile) {
            this.userProfile = userProfile;
            // The default-locale format always shows exactly two decimals: in an English locale 18
            // becomes 18.00, and 1234.5 becomes 1,234.50 with grouping.
            formatter = NumberFormat.getInstance();
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // super applies the selection and focus colours and the default value before the
            // branches below set text, icon and alignment.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Every cell checks the product in model column 0 of its own row, wherever the user
            // has dragged that column. This is how number cells of a deleted product are struck
            // through too.
            if (((Product) table.getValueAt(row, table.convertColumnIndexToView(0))).getProductDeleteTime() != null) {
                isOverStrike = true;
            } else {
                isOverStrike = false;
            }
            // The star depends on membership in this renderer's profile's favorites; the text is
            // the description, followed by " [manufacturer]" when a manufacturer is set.
            if (value instanceof Product) {
                setHorizontalAlignment(JLabel.LEFT);
                // A renderer built without a profile shows no star at all.
                if (userProfile != null) {
                    ImageIcon icon = null;
                    if (userProfile.getFavoriteProductCollection().contains((Product) value)) {
                        icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/star-active-16x16.png"));
                    } else {
                        icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/star-inactive-16x16.png"));
                    }
                    if (icon != null) {
                        setIcon(icon);
                    }
                }
                String productDesc = ((Product) value).getProductDesc();
                String productManufacturer = ((Product) value).getProductManufacturer();
                // The text matches what the row filters search, so the user sees exactly the
                // string being matched.
                setText(productManufacturer != null ? productDesc + " [" + productManufacturer + "]" : productDesc);
            } else if (value instanceof Integer) {
                // Source ids 1, 2 and 3 each get their own icon, and the text is cleared so the
                // narrow 25-pixel column shows only the icon.
                setHorizontalAlignment(JLabel.CENTER);
                ImageIcon icon = null;
                switch (value == null ? 1 : (Integer) value) {
                    case 1: // System
                        icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/system-product-16x16.png"));
                        break;
                    case 2: // User
                        icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/user-product-16x16.png"));
                        break;
                    case 3: // Imported
                        icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/imported-product-16x16.png"));
                        break;
                }
                if (icon != null) {
                    setIcon(icon);
                }
                // Clearing the text also removes the default string of the Integer set by super.
                setText("");
            } else if (value instanceof Double) {
                // Nutrient and quantity cells are right-aligned and formatted by the two-decimal
                // formatter.
                setHorizontalAlignment(JLabel.RIGHT);
                setText(value == null ? "" : formatter.format(value));
            } else {
                // Any other value type falls back to the default text rendering.
                super.setValue(value);
            }
            // c is this renderer itself, returned by super, so the settings above apply to the
            // component the table paints.
            return c;
        }

        /**
         * The label is painted normally, then a line is drawn through its middle when the row's
         * product is deleted; with the row height of 18 the line sits at y = 9.
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (isOverStrike) {
                // The line spans the full cell width, so every column of a deleted product's row
                // is struck through, not just its name.
                g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
            }
        }
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Zmienne - deklaracja">
    private JButton cancelButton;
    private JTabbedPane searchTabbedPane;
    private JButton saveButton;
    private JTable s1ResultTable;
    private JFormattedTextField s1EngineFormattedTextField;
    private ButtonGroup s1ProductTypeButtonGroup;
    private JRadioButton s1NutritionRadioButton;
    private JLabel s1ProductNameLabel;
    private JPanel s1Panel;
    private JRadioButton s1SuplementRadioButton;
    private JScrollPane s1ResultScrollPane;
    private JLabel s1ProductTypeLabel;
    private JComboBox s2CategoryComboBox;
    private JLabel s2ProductCategoryLabel;
    private JTable s2ResultTable;
    private ButtonGroup s2ProductTypeButtonGroup;
    private JLabel s2ProductTypeLabel;
    private JPanel s2Panel;
    private JRadioButton s2NutritionRadioButton;
    private JRadioButton s2SuplementRadioButton;
    private JScrollPane s2ResultScrollPane;
    private JScrollPane s3ResultScrollPane;
    private JComboBox s3CategoryComboBox;
    private JPanel s3Panel;
    private JTable s3ResultTable;
    private JFormattedTextField s3EngineFormattedTextField;
    private JLabel s3ProductCategoryLabel;
    private JLabel s3ProductNameLabel;
    private ButtonGroup s3ProductTypeButtonGroup;
    private JRadioButton s3NutritionRadioButton;
    private JLabel s3ProductTypeLabel;
    private JRadioButton s3SuplementRadioButton;
    private JPanel mainPanel;
    private JTable mealTable;
    private JLabel mealTimeLabel;
    private JSpinner mealHourSpinner;
    private JSpinner mealMinuteSpinner;
    private JLabel mealTimeSeparatorLabel;
    private JLabel mealTypeLabel;
    private JComboBox mealTypeComboBox;
    private JScrollPane mealScrollPane;
    private JMenuItem editProductItem;
    private JMenuItem deleteProductItem;
    private JMenuItem addProductItem;
    /**
     * favoriteProductItem1 belongs to the result-table popup and favoriteProductItem2 to the
     * meal-table popup; each has its own handler, because they read different tables.
     */
    private JMenuItem favoriteProductItem1;
    private JMenuItem favoriteProductItem2;
    /**
     * resultTablePopupMenu is shared by the three result tables, while mealTablePopupMenu is set
     * only on the meal table.
     */
    private JPopupMenu resultTablePopupMenu;
    private JPopupMenu mealTablePopupMenu;
    // </editor-fold>
}
