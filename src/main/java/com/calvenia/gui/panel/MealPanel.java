/*
 * Shows the meals the user profile has on the date chosen in the main frame, lets the user add,
 * edit and delete them, and sums their nutrients into a table, two charts and a summary grid.
 * initComponents builds the widgets once. refreshPanel then reloads the profile through a new
 * EntityManager, keeps only that day's meals, and rebuilds both table models and both charts. Each
 * handler that opens the meal dialog or deletes meals calls refreshPanel and then
 * parentFrame.refreshStatusScreen: the dialog handlers only when the dialog returns OK_OPTION, the
 * delete handler after the user confirms. Nutrient amounts come from dataContainer's product-data
 * map, keyed by product id and nutrient id, and are scaled by quantity / 100. MealsTableModel
 * gives one row per meal, and MealsChartTableModel gives a fixed five-row macronutrient grid.
 */
package com.calvenia.gui.panel;

import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.Meal;
import com.calvenia.data.entity.MealData;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.gui.AddMeal;
import com.calvenia.gui.MainFrame;
import com.calvenia.util.CalorieRequirementCalculator;
import com.calvenia.util.DoubleTableCellRenderer;
import com.calvenia.util.MealTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Panel służący do zarządzania posiłkami złożonymi przez użytkownika. Umożliwia
 * dodawanie nowych, edycję i usuwanie posiłków. Zawiera oprócz tego komponenty
 * służące to prezentacji zgromadzonych danych na wykresach jednostek dziennych
 * zapotrzebowań.
 * 
 */
public class MealPanel extends javax.swing.JPanel {

    /**
     * Referencja obiektu bieżącego okna głównego aplikacji.
     */
    private com.calvenia.gui.MainFrame parentFrame;
    /**
     * Referencja obiektu encji profilu użytkownika.
     */
    private UserProfile userProfile;
    /**
     * Referencja kontenera danych reprezentującego pamięć podręczną aplikacji.
     */
    private com.calvenia.data.container.DataContainer dataContainer;
    /**
     * Referencja obiektu klasy tworzącej jednostki persystencji.
     */
    private EntityManagerFactory emf = com.calvenia.FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Referencja obiektu globalnego zbioru ResourceBundle.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Swing components built once in initComponents. refreshPanel later replaces only the table
     * models and the charts shown in the two chart panels, never the components themselves.
     */
    private javax.swing.JButton addMealButton;
    /**
     * Summary grid of macronutrient totals. It has no table header, so its own first row carries
     * the column titles, and MealsChartTableModel fills it.
     */
    private javax.swing.JTable chartTable;
    private javax.swing.JPanel chartTablePanel;
    private javax.swing.JMenuItem deleteMealItem;
    private javax.swing.JMenuItem editMealItem;
    /**
     * Shows the stacked macronutrient chart, split into food and supplement series. refreshPanel
     * swaps in a new chart on each refresh.
     */
    private org.jfree.chart.ChartPanel chartPanel;
    /**
     * Shows the single energy bar with the two calorie-need markers, and is also given a new chart
     * on each refresh.
     */
    private org.jfree.chart.ChartPanel chartPanel2;
    /**
     * One meal per row. Column 0 holds the Meal object itself, which the edit and delete handlers
     * read back after converting view rows to model rows.
     */
    private javax.swing.JTable mealsTable;
    private javax.swing.JScrollPane mealsScrollPane;
    private javax.swing.JPanel mainPanel;
    /**
     * Context menu of mealsTable. Its listener decides, just before each display, which items are
     * enabled.
     */
    private javax.swing.JPopupMenu popupMenu;

    /**
     * Tworzy obiekt panelu zarządzania posiłkami.
     * 
     * @param parentFrame referencja obiektu bieżącego okna głównego
     * @param userProfile referencja obiektu encji profilu użytkownika
     * @param dataContainer referencja podręcznego kontenera danych
     * aplikacji
     */
    public MealPanel(MainFrame parentFrame, UserProfile userProfile, DataContainer dataContainer) {
        // Przypisanie parametrów metody konstruktora. 
        this.parentFrame = parentFrame;
        // These assignments come before initComponents and refreshPanel because refreshPanel reads
        // userProfile, parentFrame and dataContainer at once, and it also needs the components
        // that initComponents creates.
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;
        // Wywołanie metody tworzącej graficzny interfejs użytkownika 
        // panelu zarządzania posiłkami.
        initComponents();
        // Wywołanie metody odświeżenia i uaktualniania komponentów 
        // panelu zarządzania posiłkami.
        refreshPanel();
    }

    /**
     * Metoda tworząca graficzny interfejs użytkownika panelu zarządzania
     * posiłkami.
     */
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        popupMenu = new javax.swing.JPopupMenu();
        editMealItem = new javax.swing.JMenuItem();
        deleteMealItem = new javax.swing.JMenuItem();
        addMealButton = new javax.swing.JButton();
        mealsTable = new javax.swing.JTable();
        mealsScrollPane = new javax.swing.JScrollPane();
        chartTablePanel = new javax.swing.JPanel();
        // Anonymous subclass so the summary grid can imitate a header without a real table header;
        // the renderer override below does the painting.
        chartTable = new javax.swing.JTable() {
            // Pierwszy wiersz i pierwsza kolumna mają tło nagłówka tabeli.
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                // Cells outside row 0 and column 0 get the table's own background. Row 0 holds the
                // column titles and column 0 the row titles, and both take the look-and-feel's
                // header colour. For example cell (2, 3) gets the table background, while cells
                // (0, 3) and (2, 0) get the header colour.
                if (rowIndex != 0 && vColIndex != 0) {
                    c.setBackground(getBackground());
                } else {
                    c.setBackground(UIManager.getDefaults().getColor("TableHeader.background"));
                }
                return c;
            }
        };

        // Minimum and maximum are equal, so the panel keeps a fixed 850 by 520 size; the inner
        // titled panel is set 24 pixels smaller in each dimension.
        setMaximumSize(new java.awt.Dimension(850, 520));
        setMinimumSize(new java.awt.Dimension(850, 520));

        // Every label, title and message is read from the shared resource bundle, so each key used
        // in this class must exist there, or getString throws MissingResourceException.
        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("mealPanel.mainPanel")));
        mainPanel.setMaximumSize(new java.awt.Dimension(826, 496));
        mainPanel.setMinimumSize(new java.awt.Dimension(826, 496));

        addMealButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/add-20x20.png"))); // NOI18N
        addMealButton.setText(bundle.getString("mealPanel.addMealButton"));
        addMealButton.setFocusable(false);
        addMealButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        // Runs just before the popup opens, so the items reflect the selection at that moment and
        // not at some earlier click.
        popupMenu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                // With no selection both items are disabled. With several rows only delete is
                // enabled, with the plural label. With exactly one row both are enabled, with the
                // singular label. For example three selected rows show the plural delete text and
                // a greyed edit item.
                if (mealsTable.getSelectedRowCount() == 0) {
                    deleteMealItem.setEnabled(false);
                    editMealItem.setEnabled(false);
                    deleteMealItem.setText(bundle.getString("mealPanel.deleteMealItem"));
                } else {
                    if (mealsTable.getSelectedRowCount() > 1) {
                        editMealItem.setEnabled(false);
                        deleteMealItem.setText(bundle.getString("mealPanel.deleteMealsItem"));
                    } else {
                        editMealItem.setEnabled(true);
                        deleteMealItem.setText(bundle.getString("mealPanel.deleteMealItem"));
                    }
                    deleteMealItem.setEnabled(true);
                }
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
        });

        // Edit is drawn in bold: the current style bits are kept and BOLD is added with a bitwise
        // OR.
        editMealItem.setFont(editMealItem.getFont().deriveFont(editMealItem.getFont().getStyle() | java.awt.Font.BOLD));
        editMealItem.setText(bundle.getString("mealPanel.editMealItem"));
        editMealItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editMealItemActionPerformed(evt);
            }
        });
        popupMenu.add(editMealItem);

        deleteMealItem.setText(bundle.getString("mealPanel.deleteMealItem"));
        deleteMealItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteMealItemActionPerformed(evt);
            }
        });
        popupMenu.add(deleteMealItem);

        // Auto-resize is off, so the fixed column widths set in refreshPanel hold and extra
        // nutrient columns scroll sideways in the scroll pane.
        mealsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        mealsTable.setComponentPopupMenu(popupMenu);
        // With the automatic row sorter, view row indices can differ from model indices. Every
        // handler that reads a Meal from the model therefore calls convertRowIndexToModel first.
        mealsTable.setAutoCreateRowSorter(true);
        mealsTable.setFocusable(false);
        // Renderers are picked by the class that MealsTableModel.getColumnClass returns: column 0
        // reports Meal, and every nutrient column reports Double.
        mealsTable.setDefaultRenderer(Meal.class, new MealTableCellRenderer());
        mealsTable.setDefaultRenderer(Double.class, new DoubleTableCellRenderer());
        mealsTable.setRowHeight(18);
        mealsTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                mealsTableMouseClicked(evt);
            }
        });
        mealsScrollPane.setViewportView(mealsTable);

        // Placeholder chart on an empty dataset, which refreshPanel replaces through setChart. The
        // ChartPanel flags turn the properties and zoom features off and keep save, print and
        // tooltips on.
        chartPanel = new ChartPanel(ChartFactory.createStackedBarChart3D(
            null, null, null, new DefaultCategoryDataset(), PlotOrientation.HORIZONTAL, true, true, false
        ), false, true, true, false, true);
        // The minimum and maximum draw sizes equal the preferred size, so the chart is always laid
        // out at 391 by 196 before it is drawn into the panel.
        chartPanel.setMinimumDrawWidth(391);
        chartPanel.setMinimumDrawHeight(196);
        chartPanel.setMaximumDrawWidth(391);
        chartPanel.setMaximumDrawHeight(196);
        chartPanel.setPreferredSize(new java.awt.Dimension(391, 196));

        chartTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        chartTable.setFocusable(false);
        // One renderer covers every cell of the grid, both the title strings and the Double
        // totals.
        chartTable.setDefaultRenderer(Object.class, new DoubleTableCellRenderer(0));
        chartTable.setRowSelectionAllowed(false);
        // With the header removed, the first model row stands in for the column titles.
        chartTable.setTableHeader(null);
        chartTable.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        chartTable.setGridColor(java.awt.Color.black);
        chartTable.setRowHeight(35);

        chartTablePanel.setPreferredSize(new java.awt.Dimension(391, 196));

        javax.swing.GroupLayout chartTablePanelLayout = new javax.swing.GroupLayout(chartTablePanel);
        chartTablePanel.setLayout(chartTablePanelLayout);
        chartTablePanelLayout.setHorizontalGroup(
            chartTablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(chartTablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chartTable, javax.swing.GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE)
                .addContainerGap())
        );
        chartTablePanelLayout.setVerticalGroup(
            chartTablePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(chartTablePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chartTable, javax.swing.GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Same placeholder pattern for the energy chart, here with the legend turned off.
        chartPanel2 = new ChartPanel(ChartFactory.createBarChart3D(
            null, null, null, new DefaultCategoryDataset(), PlotOrientation.HORIZONTAL, false, true, false
        ), false, true, true, false, true);
        chartPanel2.setMinimumDrawWidth(792);
        chartPanel2.setMinimumDrawHeight(60);
        chartPanel2.setMaximumDrawWidth(792);
        chartPanel2.setMaximumDrawHeight(60);
        chartPanel2.setPreferredSize(new java.awt.Dimension(792, 60));

        // The meals list takes any spare width and height, since its maximum is unbounded, while
        // the charts and the grid keep their preferred sizes. From top to bottom come the add
        // button, the meals list, the macronutrient chart beside the grid, and then the energy
        // chart.
        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mealsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 792, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(chartPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)
                        .addComponent(chartTablePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(chartPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(addMealButton)))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addMealButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mealsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chartPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(chartTablePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addComponent(chartPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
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
    }

    /**
     * Metoda odświeżania komponentów graficznych panelu zarządzania
     * posiłkami.
     */
    public void refreshPanel() {
        // Odświeżam obiekt bieżącego profilu użytkownika.
        EntityManager em = emf.createEntityManager();
        // A fresh EntityManager reloads the profile by id, so meals written by the dialog or by a
        // delete are seen. The field is replaced with this newly loaded instance, which the
        // dialogs then receive.
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        LinkedList<Meal> mealList = new LinkedList<Meal>();
        // Only meals whose date equals the main frame's selected date are kept, compared with
        // equals, so the table, charts and grid all describe that one day. With no matching meal
        // the list is empty, and the charts get empty datasets.
        Collection<Meal> mealCollection = userProfile.getMealCollection();
        Iterator<Meal> mealIt = mealCollection.iterator();
        // Przepisuję elementy kolekcji posiłków do listy.
        while (mealIt.hasNext()) {
            Meal meal = mealIt.next();
            // Odrzucam posiłki o datach nie-kompatybilnych z wybraną datą
            if (meal.getMealDate().equals(parentFrame.getSelectedDate())) {
                mealList.add(meal);
            }
        }
        // Nutrient columns follow dataContainer.getUserNutrs, and their cell values are looked up
        // in getUserProductsData, the same map used for the sums below.
        mealsTable.setModel(new MealsTableModel(mealList, dataContainer.getUserNutrs(),
                dataContainer.getUserProductsData()));
        // The first three columns are time, type and product count, and every further column is a
        // nutrient set to 90 pixels. For example with four user nutrients there are seven columns,
        // and indexes 3 to 6 get 90 each.
        if (mealsTable.getColumnModel() != null) {
            mealsTable.getColumnModel().getColumn(0).setMinWidth(100);
            mealsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            mealsTable.getColumnModel().getColumn(1).setMinWidth(206);
            mealsTable.getColumnModel().getColumn(1).setPreferredWidth(206);
            mealsTable.getColumnModel().getColumn(2).setMinWidth(100);
            mealsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            for (int i = 3; i < mealsTable.getColumnModel().getColumnCount(); i++) {
                mealsTable.getColumnModel().getColumn(i).setMinWidth(90);
                mealsTable.getColumnModel().getColumn(i).setPreferredWidth(90);
            }
        }
        // Sumy makroskładników i kalorii z produktów spożywczych i suplementów.
        Double proteinFromNutrients = 0d;
        Double carboFromNutrients = 0d;
        Double fatFromNutrients = 0d;
        Double caloriesFromNutrients = 0d;
        Double proteinFromSuplements = 0d;
        Double carboFromSuplements = 0d;
        Double fatFromSuplements = 0d;
        Double caloriesFromSuplements = 0d;
        // Sums over every MealData of every listed meal. Each key pairs the product id with a
        // fixed nutrient id: 203 feeds the protein totals, 205 the carbohydrate totals, 204 the
        // fat totals and 208 the calorie totals.
        Iterator<Meal> mealIt1 = mealList.iterator();
        while (mealIt1.hasNext()) {
            Meal meal = mealIt1.next();
            Collection<MealData> mealDataCollection = meal.getMealDataCollection();
            Iterator<MealData> mealDataIt = mealDataCollection.iterator();
            while (mealDataIt.hasNext()) {
                MealData mealData = mealDataIt.next();
                // The Product is loaded only to read its group's product type, which decides which
                // set of totals the amounts go into.
                Product product = em.find(Product.class, mealData.getMealDataPK().getProductId());
                Double proteinPerProduct = dataContainer.getUserProductsData().
                        get(new ProductDataPK(product.getProductId().intValue(), 203));
                Double carboPerProduct = dataContainer.getUserProductsData().
                        get(new ProductDataPK(product.getProductId().intValue(), 205));
                Double fatPerProduct = dataContainer.getUserProductsData().
                        get(new ProductDataPK(product.getProductId().intValue(), 204));
                Double caloriesPerProduct = dataContainer.getUserProductsData().
                        get(new ProductDataPK(product.getProductId().intValue(), 208));
                // Each amount is scaled by quantity / 100, and a missing map entry counts as 0.
                // For example a quantity of 150 of a product whose protein entry is 20 adds 150 *
                // (20 / 100) = 30.
                if (product.getProductGroupId().getProductTypeId() == 1) {
                    proteinFromNutrients = proteinFromNutrients + mealData.getProductQuantity() *
                            ((proteinPerProduct == null ? 0d : proteinPerProduct) / 100);
                    carboFromNutrients = carboFromNutrients + mealData.getProductQuantity() *
                            ((carboPerProduct == null ? 0d : carboPerProduct) / 100);
                    fatFromNutrients = fatFromNutrients + mealData.getProductQuantity() *
                            ((fatPerProduct == null ? 0d : fatPerProduct) / 100);
                    caloriesFromNutrients = caloriesFromNutrients + mealData.getProductQuantity() *
                            ((caloriesPerProduct == null ? 0d : caloriesPerProduct) / 100);
                }
                // Type 1 feeds the food totals and type 2 the supplement totals. A product of any
                // other type adds to neither, and that includes the calorie sum.
                if (product.getProductGroupId().getProductTypeId() == 2) {
                    proteinFromSuplements = proteinFromSuplements + mealData.getProductQuantity() *
                            ((proteinPerProduct == null ? 0d : proteinPerProduct) / 100);
                    carboFromSuplements = carboFromSuplements + mealData.getProductQuantity() *
                            ((carboPerProduct == null ? 0d : carboPerProduct) / 100);
                    fatFromSuplements = fatFromSuplements + mealData.getProductQuantity() *
                            ((fatPerProduct == null ? 0d : fatPerProduct) / 100);
                    caloriesFromSuplements = caloriesFromSuplements + mealData.getProductQuantity() *
                            ((caloriesPerProduct == null ? 0d : caloriesPerProduct) / 100);
                }
            }
        }
        // Przygotowanie danych do wykresu makroskładników.
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // Values are added only when at least one meal is listed. A total of exactly 0 is stored
        // as null rather than 0, so that series and category get no bar segment and no label in
        // the stacked chart.
        if (!mealList.isEmpty()) {
            dataset.addValue(proteinFromNutrients == 0 ? null : proteinFromNutrients, bundle.
                    getString("mealPanel.chartNutrientCategory"), bundle.
                    getString("mealPanel.chartProteinCategory"));
            dataset.addValue(carboFromNutrients == 0 ? null : carboFromNutrients, bundle.
                    getString("mealPanel.chartNutrientCategory"), bundle.
                    getString("mealPanel.chartCarboCategory"));
            dataset.addValue(fatFromNutrients == 0 ? null : fatFromNutrients, bundle.
                    getString("mealPanel.chartNutrientCategory"), bundle.
                    getString("mealPanel.chartFatCategory"));
            // Dataset rows are the two series, food and supplement, and its columns are the
            // protein, carbohydrate and fat categories, so each stacked bar shows one
            // macronutrient split by source.
            dataset.addValue(proteinFromSuplements == 0 ? null : proteinFromSuplements, bundle.
                    getString("mealPanel.chartSuplementCategory"), bundle.
                    getString("mealPanel.chartProteinCategory"));
            dataset.addValue(carboFromSuplements == 0 ? null : carboFromSuplements, bundle.
                    getString("mealPanel.chartSuplementCategory"), bundle.
                    getString("mealPanel.chartCarboCategory"));
            dataset.addValue(fatFromSuplements == 0 ? null : fatFromSuplements, bundle.
                    getString("mealPanel.chartSuplementCategory"), bundle.
                    getString("mealPanel.chartFatCategory"));
        }
        JFreeChart chart = ChartFactory.createStackedBarChart3D(
                null, // chart title
                null, // domain axis label
                null, // range axis label
                dataset, // data
                PlotOrientation.HORIZONTAL, // orientation
                true, // include legend
                true, // tooltips
                false // urls
                );
        // The chart is rebuilt from scratch on every refresh rather than updating the old dataset,
        // so its plot and renderer settings are reapplied each time below.
        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        // A half-transparent foreground keeps the 3D bars readable, and the value axis of the
        // horizontal chart is placed at the bottom.
        plot.setForegroundAlpha(0.5f);
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        StackedBarRenderer3D renderer = (StackedBarRenderer3D) plot.getRenderer();
        // In the label pattern {2} is the value and {3} its share of the category total, formatted
        // as 0.00 and 0.00%. For example a 30 protein segment in a 120 protein bar reads 30.00
        // [25.00%].
        StandardCategoryItemLabelGenerator labelGenerator =
                new StandardCategoryItemLabelGenerator(
                "{2} [{3}]", new DecimalFormat("0.00"), new DecimalFormat("0.00%"));
        // Tooltips put the series {0} and the category {1} in front of the same value and
        // percentage.
        StandardCategoryToolTipGenerator toolTipGenerator =
                new StandardCategoryToolTipGenerator(
                "({0}, {1}) = {2} [{3}]", new DecimalFormat("0.00"));
        renderer.setBaseItemLabelsVisible(true);
        renderer.setBaseItemLabelGenerator(labelGenerator);
        renderer.setBaseToolTipGenerator(toolTipGenerator);
        chartPanel.setChart(chart);
        // Ustawienie modelu wartości dla tabeli legendy wykresu.
        chartTable.setModel(new MealsChartTableModel(mealList,
                dataContainer.getUserProductsData(), userProfile));
        // Five fixed columns: the title column gets 80 pixels and each of the four value columns
        // gets 70.
        if (chartTable.getColumnModel() != null) {
            chartTable.getColumnModel().getColumn(0).setPreferredWidth(80);
            chartTable.getColumnModel().getColumn(1).setPreferredWidth(70);
            chartTable.getColumnModel().getColumn(2).setPreferredWidth(70);
            chartTable.getColumnModel().getColumn(3).setPreferredWidth(70);
            chartTable.getColumnModel().getColumn(4).setPreferredWidth(70);
        }
        // The single energy bar is the food calories plus the supplement calories, so both sources
        // count toward it.
        DefaultCategoryDataset dataset2 = new DefaultCategoryDataset();
        if (!mealList.isEmpty()) {
            dataset2.addValue(caloriesFromNutrients + caloriesFromSuplements,
                    bundle.getString("mealPanel.chartSummaryCategory"),
                    bundle.getString("mealPanel.chartEnergyCategory"));
        }
        JFreeChart chart2 = ChartFactory.createBarChart3D(
                null, null, null, dataset2, PlotOrientation.HORIZONTAL, false, true, false);
        CategoryPlot plot2 = (CategoryPlot) chart2.getPlot();
        // The calculator gets the newly loaded profile and the selected date. Its two results
        // become reference lines on the value axis: the daily calorie need and the goal daily
        // need.
        CalorieRequirementCalculator crc = new CalorieRequirementCalculator(userProfile,
                parentFrame.getSelectedDate());
        plot2.addRangeMarker(new ValueMarker(crc.getDailyCalorieNeed()));
        plot2.addRangeMarker(new ValueMarker(crc.getGoalDailyCalorieNeed()));
        // The axis is stretched to both markers, so they show while less has been eaten.
        plot2.getRangeAxis().setUpperBound(Math.max(plot2.getRangeAxis().getUpperBound(), Math.max(crc.getDailyCalorieNeed(), crc.getGoalDailyCalorieNeed()) * 1.05));
        plot2.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        BarRenderer3D renderer2 = (BarRenderer3D) plot2.getRenderer();
        StandardCategoryItemLabelGenerator labelGenerator2 =
                new StandardCategoryItemLabelGenerator("{2}",
                new DecimalFormat("0.00"), new DecimalFormat("0.00%"));
        StandardCategoryToolTipGenerator toolTipGenerator2 =
                new StandardCategoryToolTipGenerator("({0}, {1}) = {2}",
                new DecimalFormat("0.00"));
        // Series 0 is the only series, so the whole energy bar is green. Capping the bar width at
        // 0.8 of the available space keeps the lone bar from filling the plot.
        renderer2.setSeriesPaint(0, Color.GREEN);
        renderer2.setMaximumBarWidth(0.8);
        renderer2.setBaseItemLabelsVisible(true);
        renderer2.setBaseItemLabelGenerator(labelGenerator2);
        renderer2.setBaseToolTipGenerator(toolTipGenerator2);
        chartPanel2.setChart(chart2);
        // The EntityManager is closed only after the last read of the entities it loaded,
        // including the meal, meal-data and dietary-goal collections used by the models above.
        em.close();
    }

    /**
     * Obsługa zdarzenia kliknięcia przycisku dodawania nowego posiłku.
     * @param evt <em>nieużywany parametr</em>
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Tworzenie nowego obiektu okna dialogowego dodawania posiłków
        // oraz ustalanie jego wartości domyslnej.
        AddMeal addMeal = new AddMeal(parentFrame, userProfile, dataContainer, null);
        // Passing null, where the edit handlers pass the selected Meal, opens the dialog for a new
        // meal. The option is read right after setVisible(true) returns.
        addMeal.setVisible(true);
        // The panel and status screen are refreshed only when the dialog reports OK_OPTION. Any
        // other result leaves both unchanged.
        if (addMeal.getSelectedOption() == AddMeal.OK_OPTION) {
            refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }

    /**
     * Obsługa zdarzenia kliknięcia elementu "edytuj posiłek" menu kontekstowego
     * tabeli posiłków.
     *
     * @param evt <em>nieużywany parametr</em>
     */
    private void editMealItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Edycja jest możliwa tylko wtedy, gdy zaznaczono wiersz.
        if (mealsTable.getSelectedRowCount() != 0) {
            // The selected view row is mapped to a model row because sorting may reorder the view,
            // and column 0 of that row holds the Meal given to the dialog. With several rows
            // selected, getSelectedRow returns the first.
            AddMeal addMeal = new AddMeal(parentFrame, userProfile, dataContainer,
                    (Meal) mealsTable.getModel().getValueAt(
                    mealsTable.convertRowIndexToModel(mealsTable.getSelectedRow()), 0));
            addMeal.setVisible(true);
            // Only OK_OPTION triggers a reload of this panel and of the main frame's status
            // screen.
            if (addMeal.getSelectedOption() == AddMeal.OK_OPTION) {
                refreshPanel();
                parentFrame.refreshStatusScreen();
            }
        }
    }

    /**
     * Obsługa zdarzenia kliknięcia elementu "usuń posiłek" menu kontekstowego
     * tabeli posiłków.
     *
     * @param evt <em>nieużywany parametr</em>
     */
    private void deleteMealItemActionPerformed(java.awt.event.ActionEvent evt) {
        // -1 matches no JOptionPane result, so with no selected rows nothing is asked and nothing
        // is deleted.
        int selectedOption = -1;
        // The singular or plural question is chosen by the selection count. The dialog offers Yes,
        // No and Cancel, and only Yes goes on.
        if (mealsTable.getSelectedRowCount() == 1) {
            selectedOption = JOptionPane.showConfirmDialog(this,
                    bundle.getString("mealPanel.message.deleteMealAsk"));
        } else if (mealsTable.getSelectedRowCount() > 1) {
            selectedOption = JOptionPane.showConfirmDialog(this,
                    bundle.getString("mealPanel.message.deleteMealsAsk"));
        }
        if (selectedOption == JOptionPane.YES_OPTION) {
            // All selected meals are removed in one transaction, so either every removal commits
            // or, on any exception, the rollback undoes them all.
            EntityManager em = emf.createEntityManager();
            em.getTransaction().begin();
            try {
                // The profile is reloaded in this EntityManager so its meal collection can be
                // changed in the same persistence context as the removals.
                userProfile = em.find(UserProfile.class, userProfile.getProfileId());
                int[] selectedRows = mealsTable.getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    // The Meal in the table came from another, closed EntityManager, so it is
                    // found again here by its id; remove needs a managed instance.
                    Meal meal = em.find(Meal.class, ((Meal) mealsTable.getModel().getValueAt(
                            mealsTable.convertRowIndexToModel(selectedRows[i]), 0)).getMealId());
                    em.remove(meal);
                    // Taking the meal out of the profile's collection keeps the loaded profile in
                    // step with the removed entity.
                    userProfile.getMealCollection().remove(meal);
                }
                em.getTransaction().commit();
            } catch (Exception ex) {
                // A failure is logged to the root logger with its stack trace and the transaction
                // is rolled back; the user gets no message.
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                em.getTransaction().rollback();
            } finally {
                em.close();
            }
            // The refresh runs whether the commit succeeded or not, so the table shows what a new
            // read of the database returns.
            refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }

    /**
     * Obsługa zdarzenia kliknięcia w tabelę posiłków.
     *
     * @param evt zdarzenie kliknięcia myszą
     */
    private void mealsTableMouseClicked(java.awt.event.MouseEvent evt) {
        // Jeśli zarejestrowano dwuklik, otwieramy okno dialogowe edycji posiłków.
        if (evt.getClickCount() == 2) {
            // Only a double click opens the dialog. The Meal comes from the first selected row
            // through the same view-to-model conversion as the edit item.
            AddMeal addMeal = new AddMeal(parentFrame, userProfile, dataContainer,
                    (Meal) mealsTable.getModel().getValueAt(
                    mealsTable.convertRowIndexToModel(mealsTable.getSelectedRow()), 0));
            addMeal.setVisible(true);
            if (addMeal.getSelectedOption() == AddMeal.OK_OPTION) {
                refreshPanel();
                parentFrame.refreshStatusScreen();
            }
        }
    }

    /**
     * Klasa modelu tabeli posiłków, dziedziczy po <em>DefaultTableModel</em>.
     * Zawiera konstruktor ustawiający odpowiednią ilość kolumn i odpowiednie
     * komórki odpowiednich wierszy tabeli. Umożliwia ustawienie innej klasy
     * klasy renderera komórek tabeli posiłków przeznaczonych na wyświetlenie
     * dat. Wyłącza edytowalność komórek tabeli.
     */
    private class MealsTableModel extends DefaultTableModel {

        /**
         * Builds the whole data vector once in the constructor. The model is never updated
         * afterwards, and refreshPanel replaces it with a new instance.
         */
        public MealsTableModel(List<Meal> mealList, List<Nutr> nutrList, Map<ProductDataPK, Double> productsData) {
            // Nagłówek (wektor z nazwami kolumn) tabeli modelu.    
            Vector<String> columnVector = new Vector<String>();
            columnVector.addElement(bundle.getString("mealPanel.mealsTable.mealTime"));
            columnVector.addElement(bundle.getString("mealPanel.mealsTable.mealType"));
            columnVector.addElement(bundle.getString("mealPanel.mealsTable.productAmount"));
            // Adds one column per Nutr, titled with its description and its unit in brackets, in
            // list order. The row loop below walks the same list, so the values line up with these
            // titles.
            Iterator<Nutr> it = nutrList.iterator();
            while (it.hasNext()) {
                Nutr n = it.next();
                columnVector.addElement(n.getNutrDesc() + " [" + n.getNutrUnit() + "]");
            }
            // Inicjalizacja wektora wszystkich wierszy tabeli.
            Vector<Vector> rowVector = new Vector<Vector>();
            Iterator<Meal> mIt = mealList.iterator();
            while (mIt.hasNext()) {
                Meal meal = mIt.next();
                Vector<Object> data = new Vector<Object>();
                // Pierwszą kolumną tabeli jest obiekt posiłku.
                data.addElement(meal);
                // Dodawanie typu posiłku (z *.properties).
                switch (meal.getMealTypeId()) {
                    // Meal type ids 1 to 5 become localized type names in the second cell.
                    case 1:
                        data.addElement(bundle.getString("general.mealType.breakfast"));
                        break;
                    case 2:
                        data.addElement(bundle.getString("general.mealType.dinner"));
                        break;
                    case 3:
                        data.addElement(bundle.getString("general.mealType.supper"));
                        break;
                    case 4:
                        data.addElement(bundle.getString("general.mealType.snack"));
                        break;
                    case 5:
                        data.addElement(bundle.getString("general.mealType.suplement"));
                        break;
                }
                // The third cell is the number of MealData entries in the meal, not their summed
                // quantity.
                Collection<MealData> mealDataCollection = meal.getMealDataCollection();
                // Dodawanie ilości produktów w posiłku.
                data.addElement(mealDataCollection.size());
                // Dodawanie wartości żywieniowych z posiłku.
                Iterator<Nutr> nIt = nutrList.iterator();
                while (nIt.hasNext()) {
                    Nutr n = nIt.next();
                    // For each nutrient, the meal's products are summed as quantity times value /
                    // 100, and a missing entry counts as 0. For example 200 of a product with 3.5
                    // and 50 of one with 10 give 200 * 0.035 + 50 * 0.1 = 7 + 5 = 12.
                    Double mealDataSum = 0d;
                    Iterator<MealData> mdIt = mealDataCollection.iterator();
                    while (mdIt.hasNext()) {
                        MealData md = mdIt.next();
                        Double value = productsData.get(new ProductDataPK(
                                md.getMealDataPK().getProductId(), n.getNutrId().intValue()));
                        mealDataSum += md.getProductQuantity() * ((value == null ? 0d : value) / 100d);
                    }
                    data.addElement(mealDataSum);
                }
                rowVector.addElement(data);
            }
            // Przypisanie kolumnowego i wierszowego wektora do modelu tabeli.        
            super.setDataVector(rowVector, columnVector);
        }

        /**
         * Przesłonięta metoda podająca klasę komórki.
         * 
         * @param col numer kolumny do odpytania
         * @return klasa komórki kolumny
         */
        @Override
        public Class getColumnClass(int col) {
            // The column classes drive the renderers registered on mealsTable and the sorter's
            // comparisons: Meal, then String, then Integer, then Double for every nutrient column.
            if (col == 0) {
                return Meal.class;
            }
            if (col == 1) {
                return String.class;
            }
            if (col == 2) {
                return Integer.class;
            }
            return Double.class;
        }

        /**
         * Przesłonięta metoda sprawdzenia komórki tabeli pod kątem możliwości
         * jej edytowania.
         * 
         * @param row numer wiersza
         * @param col numer kolumny
         * @return zawsze <em>false</em> (komórki nie są edytowalne)
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            // Cells are never editable, so a meal can only be changed through the dialog.
            return false;
        }
    }

    /**
     * Klasa modelu tabeli zawierającej dane statystyczne wykresów z danymi
     * żywieniowymi.Dziedziczy po <em>DefaultTableModel</em> . Zawiera konstruktor
     * ustawiający odpowiednią ilość kolumn i odpowiednie komórki odpowiednich
     * wierszy tabeli. Nadpisuje metodę <em>isCellEditable</em> wyłączającą
     * edytowalność komórek tabeli.
     */
    private class MealsChartTableModel extends DefaultTableModel {

        /**
         * Sums protein, carbohydrate and fat by source for the listed meals and lays them out as a
         * fixed five-by-five grid; energy is not part of this grid.
         */
        public MealsChartTableModel(List<Meal> mealList, Map<ProductDataPK, Double> productsData, UserProfile userProfile) {
            // This constructor opens its own EntityManager, used only to look up each product's
            // type, and closes it at the end.
            EntityManager em = emf.createEntityManager();
            // Inicjalizacja wektora kolumn tabeli modelu.
            Vector<String> columnVector = new Vector<String>();
            // The column names are set even though the table shows no header. They give the model
            // its five columns, which refreshPanel then sizes by index.
            columnVector.addElement("");
            columnVector.addElement(bundle.getString("mealPanel.mealsChartTable.protein"));
            columnVector.addElement(bundle.getString("mealPanel.mealsChartTable.carbo"));
            columnVector.addElement(bundle.getString("mealPanel.mealsChartTable.fat"));
            columnVector.addElement(bundle.getString("mealPanel.mealsChartTable.summary"));
            Double proteinFromNutrients = 0d;
            Double carboFromNutrients = 0d;
            Double fatFromNutrients = 0d;
            Double proteinFromSuplements = 0d;
            Double carboFromSuplements = 0d;
            Double fatFromSuplements = 0d;
            Iterator<Meal> mIt = mealList.iterator();
            while (mIt.hasNext()) {
                Meal meal = mIt.next();
                Collection<MealData> mealDataCollection = meal.getMealDataCollection();
                Iterator<MealData> mdIt = mealDataCollection.iterator();
                while (mdIt.hasNext()) {
                    MealData md = mdIt.next();
                    // Uses the same quantity / 100 scaling and the same type split as
                    // refreshPanel, but reads the product id straight from the MealData key.
                    Product product = em.find(Product.class, md.getMealDataPK().getProductId());
                    Double proteinPer100g = productsData.get(new ProductDataPK(md.getMealDataPK().getProductId(), 203));
                    Double carboPer100g = productsData.get(new ProductDataPK(md.getMealDataPK().getProductId(), 205));
                    Double fatPer100g = productsData.get(new ProductDataPK(md.getMealDataPK().getProductId(), 204));
                    // Jeżeli produkt jest spożywczy to addytywnie generujemy w podręcznym
                    // modelu komórki zawierające ilość zawartych w nim makroskładników.
                    if (product.getProductGroupId().getProductTypeId() == 1) {
                        proteinFromNutrients += md.getProductQuantity() * ((proteinPer100g == null ? 0d : proteinPer100g) / 100d);
                        carboFromNutrients += md.getProductQuantity() * ((carboPer100g == null ? 0d : carboPer100g) / 100d);
                        fatFromNutrients += md.getProductQuantity() * ((fatPer100g == null ? 0d : fatPer100g) / 100d);
                    }
                    // Jeżeli produkt to suplement sportowy.
                    if (product.getProductGroupId().getProductTypeId() == 2) {
                        proteinFromSuplements += md.getProductQuantity() * ((proteinPer100g == null ? 0d : proteinPer100g) / 100d);
                        carboFromSuplements += md.getProductQuantity() * ((carboPer100g == null ? 0d : carboPer100g) / 100d);
                        fatFromSuplements += md.getProductQuantity() * ((fatPer100g == null ? 0d : fatPer100g) / 100d);
                    }
                }
            }
            // Inicjalizacja wektora wszystkich wierszy tabeli.
            Vector<Vector> rowVector = new Vector<Vector>();
            // Row 0 repeats the column titles because the table's header is removed, and the
            // table's renderer paints this row and column 0 in the header colour.
            Vector<Object> data = new Vector<Object>();
            // Dodawanie nagłówka tabeli, pierwszą komórką pierwszego wiersza 
            // tabeli składową pusta.
            data.addElement("");
            data.addElement(bundle.getString("mealPanel.mealsChartTable.protein"));
            data.addElement(bundle.getString("mealPanel.mealsChartTable.carbo"));
            data.addElement(bundle.getString("mealPanel.mealsChartTable.fat"));
            data.addElement(bundle.getString("mealPanel.mealsChartTable.summary"));
            rowVector.addElement(data);
            // Drugi wiersz tabeli.
            data = new Vector<Object>();
            data.addElement(bundle.getString("mealPanel.mealsChartTable.nutrient"));
            data.addElement(proteinFromNutrients);
            data.addElement(carboFromNutrients);
            data.addElement(fatFromNutrients);
            // The summary column adds the row's three macronutrients. For example protein 100,
            // carbohydrate 250 and fat 60 give 410.
            data.addElement(proteinFromNutrients + carboFromNutrients + fatFromNutrients);
            rowVector.addElement(data);
            // Trzeci wiersz tabeli.
            data = new Vector<Object>();
            data.addElement(bundle.getString("mealPanel.mealsChartTable.suplement"));
            data.addElement(proteinFromSuplements);
            data.addElement(carboFromSuplements);
            data.addElement(fatFromSuplements);
            data.addElement(proteinFromSuplements + carboFromSuplements + fatFromSuplements);
            rowVector.addElement(data);
            // Czwarty wiersz tabeli.
            data = new Vector<Object>();
            // The summary row adds food and supplement in each column. For example 100 food
            // protein and 30 supplement protein give 130.
            data.addElement(bundle.getString("mealPanel.mealsChartTable.summary"));
            data.addElement(proteinFromNutrients + proteinFromSuplements);
            data.addElement(carboFromNutrients + carboFromSuplements);
            data.addElement(fatFromNutrients + fatFromSuplements);
            data.addElement(proteinFromNutrients + carboFromNutrients + fatFromNutrients +
                    proteinFromSuplements + carboFromSuplements + fatFromSuplements);
            rowVector.addElement(data);
            // Piąty wiersz tabeli.
            data = new Vector<Object>();
            data.addElement(bundle.getString("mealPanel.mealsChartTable.ratioG/Kg"));
            // The last row divides each total by the weight of the current (last) DietaryGoal in
            // the profile's collection, which is ordered by date. For example, 120 protein at
            // weight 80 gives 1.5 per kg.
            double currentWeight = new LinkedList<DietaryGoal>(userProfile.getDietaryGoalCollection()).getLast().getUserWeight();
            // Each column divides the combined totals by the weight, and the last cell divides the
            // grand total. For example 410 food plus 90 supplement over a weight of 80 gives 6.25.
            data.addElement((proteinFromNutrients + proteinFromSuplements) / currentWeight);
            data.addElement((carboFromNutrients + carboFromSuplements) / currentWeight);
            data.addElement((fatFromNutrients + fatFromSuplements) / currentWeight);
            data.addElement((proteinFromNutrients + carboFromNutrients + fatFromNutrients +
                    proteinFromSuplements + carboFromSuplements + fatFromSuplements) / currentWeight);
            rowVector.addElement(data);
            // Przypisanie kolumnowego i wierszowego wektora do modelu tabeli.
            super.setDataVector(rowVector, columnVector);
            // Closed only after every product has been looked up.
            em.close();
        }

        /**
         * Przesłonięta metoda sprawdzenia komórki tabeli pod kątem możliwości
         * jej edytowania.
         * 
         * @param row numer wiersza
         * @param col numer kolumny
         * @return zawsze <em>false</em> (komórki nie są edytowalne)
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            // Every cell of the summary grid, including the title row and column, is read-only.
            return false;
        }
    }
}
