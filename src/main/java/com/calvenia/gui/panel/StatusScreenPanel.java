/*
 * Shows one user's status on a fixed-size Swing panel: profile details, the latest dietary goal, a
 * chart of daily nutrient and energy totals for up to five meal dates, and the newest body
 * measurements and sport records. The constructor builds every component in initComponents and
 * then calls refreshPanel. refreshPanel reloads the profile through a JPA EntityManager, reads the
 * unit flag and avatar from the user's settings, and passes values to the public set...Label
 * methods. Those setters share the resource bundle for text and the one-decimal formatter. They
 * take the unit flag, where 0 means centimetres and kilograms and 1 means inches and pounds.
 * initComponents must run before any setter, because the setters only change the text of labels it
 * creates.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.Meal;
import com.calvenia.data.entity.MealData;
import com.calvenia.data.entity.Measurement;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.SportRecord;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.MainFrame;
import com.calvenia.util.MeasurementSystemConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.LayoutStyle;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Extends JPanel directly, so it can be placed in any Swing container. refreshPanel is public, so
 * the owner can call it again after data changes to rebuild the chart and rewrite the labels from
 * fresh data.
 */
public class StatusScreenPanel extends javax.swing.JPanel {

    private MainFrame parentFrame;
    /**
     * Replaced on each refresh by the entity loaded through a new EntityManager. Only the profile
     * id is read from the instance passed in, so the caller's object needs a valid id but not
     * loaded collections.
     */
    private UserProfile userProfile;
    /**
     * Obtained once, when the panel is created. Each refresh opens and closes its own
     * EntityManager from this factory.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Supplies the product nutrient map used for the chart totals. The map is fetched anew on
     * every refresh, so changes in the container appear after the next refreshPanel call.
     */
    private DataContainer dataContainer;
    /**
     * The pattern 0.0 prints exactly one decimal place with the default locale's separator, e.g.
     * 182.46 becomes 182.5. Every numeric label setter uses it.
     */
    private DecimalFormat formatter = new DecimalFormat("0.0");
    /**
     * All visible text comes from this bundle, loaded for the default locale. A missing key makes
     * getString throw MissingResourceException, so any new caption needs an entry in the bundle.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");

    /** Creates new form StatusScreenPanel */
    public StatusScreenPanel(MainFrame parentFrame, UserProfile userProfile, DataContainer dataContainer) {
        // refreshPanel reads userProfile and dataContainer, so both are stored before it runs.
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;
        // The components must exist before refreshPanel, because its setters write straight into
        // these labels and into the chart panel.
        initComponents();
        refreshPanel();
    }

    /**
     * Creates and lays out every component with GroupLayout. The profile and goal panels sit side
     * by side on top, the chart panel below them, and the measurements and sport records panels
     * side by side at the bottom. Texts set here are only captions or the not-set state;
     * refreshPanel fills in the values afterwards.
     */
    private void initComponents() {

        profilePanel = new javax.swing.JPanel();
        fotoLabel = new javax.swing.JLabel();
        userNameLabel = new javax.swing.JLabel();
        genderLabel = new javax.swing.JLabel();
        ageLabel = new javax.swing.JLabel();
        bodyTypeLabel = new javax.swing.JLabel();
        dietaryGoalPanel = new javax.swing.JPanel();
        heightLabel = new javax.swing.JLabel();
        weightLabel = new javax.swing.JLabel();
        sportActivityLabel = new javax.swing.JLabel();
        dietaryGoalLabel = new javax.swing.JLabel();
        macrocomponentsRatioLabel = new javax.swing.JLabel();
        mealsPanel = new javax.swing.JPanel();
        measurementsPanel = new javax.swing.JPanel();
        neckLabel = new javax.swing.JLabel();
        brustLabel = new javax.swing.JLabel();
        waistLabel = new javax.swing.JLabel();
        hipLabel = new javax.swing.JLabel();
        bicepsLabel = new javax.swing.JLabel();
        forearmLabel = new javax.swing.JLabel();
        thighLabel = new javax.swing.JLabel();
        calfLabel = new javax.swing.JLabel();
        sportRecordsPanel = new javax.swing.JPanel();
        squatLabel = new javax.swing.JLabel();
        benchpressLabel = new javax.swing.JLabel();
        deadliftLabel = new javax.swing.JLabel();
        // Starts with an empty placeholder chart, so the panel has something to draw before
        // refreshPanel calls setChart. The ChartPanel flags turn off the properties menu item,
        // enable save and print, turn off zoom and enable tooltips. The chart flags give no
        // legend, tooltips and no URLs.
        mealsChartPanel = new ChartPanel(ChartFactory.createBarChart3D(null,null,bundle.getString("statusScreenPanel.chartNutrientAxis"),new DefaultCategoryDataset(),PlotOrientation.VERTICAL,false,true,false),false,true,true,false,true);
        // The minimum and maximum draw sizes are both 825x204. The chart is therefore always
        // rendered at that size and scaled to whatever space it gets, which matches the fixed size
        // of mealsPanel.
        mealsChartPanel.setMinimumDrawWidth(825);
        mealsChartPanel.setMinimumDrawHeight(204);
        mealsChartPanel.setMaximumDrawWidth(825);
        mealsChartPanel.setMaximumDrawHeight(204);
        mealsChartPanel.setPreferredSize(new Dimension(825, 204));

        // Equal minimum and maximum sizes keep the outer panel at 850x520 in any layout that
        // respects those bounds.
        setMaximumSize(new java.awt.Dimension(850, 520));
        setMinimumSize(new java.awt.Dimension(850, 520));

        profilePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("statusScreenPanel.profilePanel")));
        profilePanel.setMaximumSize(new java.awt.Dimension(350, 150));
        profilePanel.setMinimumSize(new java.awt.Dimension(350, 150));
        profilePanel.setPreferredSize(new java.awt.Dimension(350, 150));

        // The opaque white background shows when no avatar icon is set or the image is smaller
        // than 90x90. setUserPhoto loads images whose names carry this size.
        fotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        fotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        fotoLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        fotoLabel.setOpaque(true);
        fotoLabel.setMaximumSize(new java.awt.Dimension(90, 90));
        fotoLabel.setMinimumSize(new java.awt.Dimension(90, 90));
        fotoLabel.setPreferredSize(new java.awt.Dimension(90, 90));

        userNameLabel.setText(bundle.getString("statusScreenPanel.userNameLabel"));

        genderLabel.setText(bundle.getString("statusScreenPanel.genderLabel"));

        ageLabel.setText(bundle.getString("statusScreenPanel.ageLabel"));

        bodyTypeLabel.setText(bundle.getString("statusScreenPanel.bodyTypeLabel"));

        // Places the photo on the left with 20-pixel gaps on both sides and stacks the four text
        // labels in a column to its right. The trailing container gap can grow to absorb extra
        // width.
        GroupLayout profilePanelLayout = new GroupLayout(profilePanel);
        profilePanel.setLayout(profilePanelLayout);
        profilePanelLayout.setHorizontalGroup(
                profilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(profilePanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(fotoLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20)
                .addGroup(profilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(genderLabel)
                .addComponent(userNameLabel)
                .addComponent(ageLabel)
                .addComponent(bodyTypeLabel))
                .addContainerGap(145, Short.MAX_VALUE))
                );
        // Each text label is capped at 15 pixels high. The photo and the label column share one
        // non-resizable parallel group, so they start at the same top.
        profilePanelLayout.setVerticalGroup(
                profilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(profilePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(profilePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(fotoLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(profilePanelLayout.createSequentialGroup()
                .addComponent(userNameLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(genderLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ageLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bodyTypeLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)))
                .addGap(22, 22, 22))
                );

        dietaryGoalPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("statusScreenPanel.dietaryGoalPanel")));
        dietaryGoalPanel.setMaximumSize(new java.awt.Dimension(470, 150));
        dietaryGoalPanel.setMinimumSize(new java.awt.Dimension(470, 150));
        dietaryGoalPanel.setPreferredSize(new java.awt.Dimension(470, 150));

        heightLabel.setText(bundle.getString("statusScreenPanel.heightLabel"));

        weightLabel.setText(bundle.getString("statusScreenPanel.weightLabel"));

        sportActivityLabel.setText(bundle.getString("statusScreenPanel.sportActivityLabel"));

        dietaryGoalLabel.setText(bundle.getString("statusScreenPanel.dietaryGoalLabel"));

        macrocomponentsRatioLabel.setText(bundle.getString("statusScreenPanel.macrocomponentsRatioLabel"));

        GroupLayout goalPanelLayout = new GroupLayout(dietaryGoalPanel);
        dietaryGoalPanel.setLayout(goalPanelLayout);
        // macrocomponentsRatioLabel gets a preferred width of 428 and may stretch, since its text
        // carries three captions with percentages. The other four labels keep their natural width.
        goalPanelLayout.setHorizontalGroup(
                goalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(goalPanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(goalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(macrocomponentsRatioLabel, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
                .addComponent(dietaryGoalLabel)
                .addComponent(sportActivityLabel)
                .addComponent(weightLabel)
                .addComponent(heightLabel))
                .addContainerGap())
                );
        goalPanelLayout.setVerticalGroup(
                goalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(goalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(heightLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(weightLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sportActivityLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dietaryGoalLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(macrocomponentsRatioLabel)
                .addGap(13, 13, 13))
                );

        mealsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("statusScreenPanel.mealsPanel")));
        mealsPanel.setMaximumSize(new java.awt.Dimension(825, 204));
        mealsPanel.setMinimumSize(new java.awt.Dimension(825, 204));
        mealsPanel.setPreferredSize(new java.awt.Dimension(825, 204));

        // The chart panel alone fills the bordered meals panel in both directions.
        GroupLayout mealsPanelLayout = new GroupLayout(mealsPanel);
        mealsPanel.setLayout(mealsPanelLayout);
        mealsPanelLayout.setHorizontalGroup(
                mealsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mealsChartPanel)
                );
        mealsPanelLayout.setVerticalGroup(
                mealsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mealsChartPanel)
                );

        measurementsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("statusScreenPanel.measurementsPanel")));
        measurementsPanel.setMaximumSize(new java.awt.Dimension(410, 130));
        measurementsPanel.setMinimumSize(new java.awt.Dimension(410, 130));
        measurementsPanel.setPreferredSize(new java.awt.Dimension(410, 130));

        // These initial texts match what the measurement setters show for a null value, so a field
        // without data looks the same before and after a refresh.
        neckLabel.setText(bundle.getString("general.measurement.neck") + ": " + bundle.getString("general.notSet"));

        brustLabel.setText(bundle.getString("general.measurement.brust") + ": " + bundle.getString("general.notSet"));

        waistLabel.setText(bundle.getString("general.measurement.waist") + ": " + bundle.getString("general.notSet"));

        hipLabel.setText(bundle.getString("general.measurement.hip") + ": " + bundle.getString("general.notSet"));

        bicepsLabel.setText(bundle.getString("general.measurement.biceps") + ": " + bundle.getString("general.notSet"));

        forearmLabel.setText(bundle.getString("general.measurement.forearm") + ": " + bundle.getString("general.notSet"));

        thighLabel.setText(bundle.getString("general.measurement.thigh") + ": " + bundle.getString("general.notSet"));

        calfLabel.setText(bundle.getString("general.measurement.calf") + ": " + bundle.getString("general.notSet"));

        GroupLayout measurementsPanelLayout = new GroupLayout(measurementsPanel);
        measurementsPanel.setLayout(measurementsPanelLayout);
        // Lays out two columns of four labels, each with a preferred width of 172. The left column
        // holds the neck, brust, waist and hip labels, and the right column holds the other four.
        measurementsPanelLayout.setHorizontalGroup(
                measurementsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(measurementsPanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(measurementsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(neckLabel, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                .addComponent(brustLabel, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                .addComponent(waistLabel, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                .addComponent(hipLabel, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE))
                .addGap(21, 21, 21)
                .addGroup(measurementsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(forearmLabel, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                .addComponent(bicepsLabel, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                .addComponent(thighLabel, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                .addComponent(calfLabel, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE))
                .addGap(20, 20, 20))
                );

        // linkSize gives all labels in each column the width of the widest one, so a longer
        // converted value does not misalign its column.
        measurementsPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {brustLabel, neckLabel, waistLabel, hipLabel});

        measurementsPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {bicepsLabel, forearmLabel, thighLabel, calfLabel});

        // Rows pair the labels by baseline: neck with biceps, brust with forearm, waist with
        // thigh, hip with calf.
        measurementsPanelLayout.setVerticalGroup(
                measurementsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(measurementsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(measurementsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(neckLabel)
                .addComponent(bicepsLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(measurementsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(brustLabel)
                .addComponent(forearmLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(measurementsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(waistLabel)
                .addComponent(thighLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(measurementsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(hipLabel)
                .addComponent(calfLabel))
                .addContainerGap())
                );

        sportRecordsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("statusScreenPanel.sportRecordsPanel")));
        sportRecordsPanel.setMaximumSize(new java.awt.Dimension(410, 130));
        sportRecordsPanel.setMinimumSize(new java.awt.Dimension(410, 130));
        sportRecordsPanel.setPreferredSize(new java.awt.Dimension(410, 130));

        // Uses the same not-set convention as the measurement labels. The sport record setters
        // show this same text for a null value.
        squatLabel.setText(bundle.getString("general.sportRecord.squat") + ": " + bundle.getString("general.notSet"));

        benchpressLabel.setText(bundle.getString("general.sportRecord.benchPress") + ": " + bundle.getString("general.notSet"));

        deadliftLabel.setText(bundle.getString("general.sportRecord.deadlift") + ": " + bundle.getString("general.notSet"));

        GroupLayout sportRecordsPanelLayout = new GroupLayout(sportRecordsPanel);
        sportRecordsPanel.setLayout(sportRecordsPanelLayout);
        sportRecordsPanelLayout.setHorizontalGroup(
                sportRecordsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(sportRecordsPanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(sportRecordsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(sportRecordsPanelLayout.createSequentialGroup()
                .addComponent(squatLabel))
                .addGroup(sportRecordsPanelLayout.createSequentialGroup()
                .addComponent(benchpressLabel))
                .addGroup(sportRecordsPanelLayout.createSequentialGroup()
                .addComponent(deadliftLabel)))
                .addGap(20, 20, 20))
                );
        sportRecordsPanelLayout.setVerticalGroup(
                sportRecordsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, sportRecordsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(squatLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(benchpressLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deadliftLabel)
                .addContainerGap())
                );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // mealsPanel spans the width. The profile/goal pair and the measurements/sport-records
        // pair are each a sequence of two panels placed beside one another.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(mealsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(profilePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dietaryGoalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(measurementsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sportRecordsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );

        // Forces measurementsPanel and sportRecordsPanel to one width. Both already ask for 410,
        // so this only matters if either preferred size changes.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {measurementsPanel, sportRecordsPanel});

        // Stacks the top row, the chart and the bottom row with related gaps. The top group is
        // created non-resizable, so both top panels keep their preferred height of 150.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(profilePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(dietaryGoalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mealsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(measurementsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(sportRecordsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
    }

    /**
     * Runs in one pass: profile labels, then settings, goal labels, the chart, and finally the
     * measurement and record labels. An exception at any step leaves the later labels with their
     * previous text. The method can be called again at any time, because each run builds new
     * datasets and a new chart instead of adding to the old ones.
     */
    public void refreshPanel() {

        //wyłuskanie danych o użytkowniku z profilu
        EntityManager em = emf.createEntityManager();
        try {
            // The collections below are read while this EntityManager is open, and it is closed
            // only in the finally at the end, also when the refresh fails. Keep every collection
            // access inside the try, because they may load lazily through this manager.
            userProfile = em.find(UserProfile.class, userProfile.getProfileId());

            setUserNameLabel(userProfile.getUserName());
            setGenderLabel(userProfile.getGender());
            setAgeLabel(userProfile.getBirthDate());
            setBodyTypeLabel(userProfile.getBodyType());

            //przypisanie domyślnie ustawionej wartości jednostek
            int unitSetting = 0;

            //ustawienie zdjęcia użytkownika oraz flagi informującej o jednostkach miary
            Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
            // Scans every setting. A "metric.system" entry is parsed as the unit flag, and
            // non-numeric text throws NumberFormatException. An "avatar" entry names the image. If
            // a name repeats, the last one met wins. Without a metric.system entry the flag stays
            // 0, which selects the centimetre and kilogram format.
            Iterator<UserSetting> it = userSettingCollection.iterator();
            while (it.hasNext()) {
                UserSetting us = it.next();
                if (us.getSettingName().equals("metric.system")) {
                    unitSetting = new Integer(us.getSettingValue());
                }
                // Appends the size suffix to the setting value, e.g. the value cat loads
                // cat-90x90.png from the avatars folder.
                if (us.getSettingName().equals("avatar")) {
                    //przekazuję rozmiar zdjęcia, aby pasowało do ikony.
                    setUserPhoto(us.getSettingValue() + "-90x90.png");
                }
            }

            //Wylistuj linkedList z celem dietetycznym użytkownika
            LinkedList<DietaryGoal> dietaryGoalLinkedList = new LinkedList<DietaryGoal>(userProfile.getDietaryGoalCollection());
            // Takes the last goal in the collection's iteration order as the current one. An empty
            // goal collection makes getLast throw NoSuchElementException, which ends the refresh
            // before the chart, measurement and record labels are filled.
            DietaryGoal dietaryGoal = dietaryGoalLinkedList.getLast();

            // Height and weight are converted inside their setters. For flag 0 the stored values
            // are printed unchanged with the cm and kg captions.
            setHeightLabel(dietaryGoal.getUserHeight(), unitSetting);
            setWeightLabel(dietaryGoal.getUserWeight(), unitSetting);
            setSportActivityLabel(dietaryGoal.getSportActivity());
            setGoalLabel(dietaryGoal.getDietaryGoalType(), dietaryGoal.getDietaryGoalValue());
            setMacrocomponentsRatioLabel(dietaryGoal.getProRatio(), dietaryGoal.getCarboRatio(), dietaryGoal.getFatRatio());

            //tworzenie pustych kategorii do wykresow:
            DefaultCategoryDataset categoryDataset1 = new DefaultCategoryDataset();
            // The first dataset holds the protein, carbohydrate and fat bars. The second holds
            // energy, which is later drawn as a line against a second range axis.
            DefaultCategoryDataset categoryDataset2 = new DefaultCategoryDataset();

            //pobierz mape produktów
            HashMap<ProductDataPK, Double> productsData = dataContainer.getUserProductsData();

            // A TreeMap keyed by meal date, so the later loop visits dates in ascending order and
            // the chart's columns run from the earliest date to the latest.
            TreeMap<Date, LinkedList<Meal>> dayMap = new TreeMap<Date, LinkedList<Meal>>();

            //Wylistuj linkedList z posiłkami użytkownika
            LinkedList<Meal> mealList = new LinkedList<Meal>(userProfile.getMealCollection());

            //grupowanie posiłków w ciągu 5 dni
            Iterator<Meal> mealIt = mealList.descendingIterator();
            // Walks the meals from the collection's end and keeps the first five distinct dates it
            // meets. A meal with a new date is stored only while fewer than five keys exist,
            // otherwise it is dropped. A meal whose date is already kept is always added. Dates
            // match by exact Date value, so two meals on one day with different times form two
            // keys. Example: with dates met in the order D6, D5, D5, D4, D3, D2, D1, the keys are
            // D6 to D2 and D1 is skipped.
            while (mealIt.hasNext()) {
                Meal meal = mealIt.next();

                //jeżeli nie ma w mapie klucza (mealDate) - dodaje nowy
                if (!dayMap.containsKey(meal.getMealDate())) {
                    LinkedList<Meal> list = new LinkedList<Meal>();
                    list.add(meal);
                    //dodaje kolejny posiłek do mapy jeżeli w mapie jest mniej niz 5 kluczy
                    if (dayMap.size() < 5) {
                        dayMap.put(meal.getMealDate(), list);
                    }
                } //jeżeli jest taki klucz w mapie - dodaj wartość do danego klucza
                else {
                    dayMap.get(meal.getMealDate()).add(meal);
                }

            }

            //zsumowanie posiłków danego dnia
            Iterator<Date> dateIt = dayMap.keySet().iterator();
            //przetwarzaj kazdą grupę (dzień) posiłków oddzielnie + dodawanie do wykresu
            while (dateIt.hasNext()) {
                Date date = dateIt.next();
                LinkedList<Meal> mealListPerDay = dayMap.get(date);

                //inicjowanie wartości posilków dla pojedynczego dnia
                Double totalProtein = 0.0;
                Double totalCarbo = 0.0;
                Double totalFat = 0.0;
                Double totalCalorie = 0.0;


                //suma wartości półskładników danego dnia
                Iterator<Meal> mealIt1 = mealListPerDay.iterator();

                while (mealIt1.hasNext()) {
                    Meal meal = mealIt1.next();

                    Collection<MealData> mealDataCollection = meal.getMealDataCollection();
                    Iterator<MealData> mdIt = mealDataCollection.iterator();

                    while (mdIt.hasNext()) {
                        MealData md = mdIt.next();
                        //sprawdzenie czy nie ma nulla
                        Double proteinPerMeal = productsData.get(new ProductDataPK(md.getMealDataPK().getProductId(), 203));
                        totalProtein += md.getProductQuantity() * ((proteinPerMeal == null ? 0.0 : proteinPerMeal) / 100);
                        Double carboPerMeal = productsData.get(new ProductDataPK(md.getMealDataPK().getProductId(), 205));
                        totalCarbo += md.getProductQuantity() * ((carboPerMeal == null ? 0.0 : carboPerMeal) / 100);
                        Double fatPerMeal = productsData.get(new ProductDataPK(md.getMealDataPK().getProductId(), 204));
                        totalFat += md.getProductQuantity() * ((fatPerMeal == null ? 0.0 : fatPerMeal) / 100);
                        Double caloriePerMeal = productsData.get(new ProductDataPK(md.getMealDataPK().getProductId(), 208));
                        totalCalorie += md.getProductQuantity() * ((caloriePerMeal == null ? 0.0 : caloriePerMeal) / 100);
                    }

                    //Dodawanie półskładników do wykresu
                    categoryDataset1.addValue(totalProtein, bundle.getString("statusScreenPanel.chartProteinCategory"), new SimpleDateFormat("dd-MM-yyyy").format(meal.getMealDate()));
                    categoryDataset1.addValue(totalCarbo, bundle.getString("statusScreenPanel.chartcarboCategory"), new SimpleDateFormat("dd-MM-yyyy").format(meal.getMealDate()));
                    categoryDataset1.addValue(totalFat, bundle.getString("statusScreenPanel.chartFatCategory"), new SimpleDateFormat("dd-MM-yyyy").format(meal.getMealDate()));

                    //Dodawanie kalorii do wykresu
                    categoryDataset2.addValue(totalCalorie, bundle.getString("statusScreenPanel.chartEnergyCategory"), new SimpleDateFormat("dd-MM-yyyy").format(meal.getMealDate()));
            
                }
            }

            //tworzenie wykresu
            JFreeChart chart = ChartFactory.createBarChart3D(null, null, bundle.getString("statusScreenPanel.chartNutrientAxis"), categoryDataset1, PlotOrientation.VERTICAL, true, true, false);
            //Możliwość dodania 2 serii do wykresu
            CategoryPlot plot = chart.getCategoryPlot();
            // The bar dataset stays on the primary range axis. The energy dataset goes into slot 1
            // and is tied to range axis 1, which receives its own NumberAxis and a line renderer
            // below, so calorie values are not read against the nutrient scale.
            plot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
            plot.setDataset(1, categoryDataset2);
            plot.mapDatasetToRangeAxis(1, 1);

            //Zmiana wyglądu 1 serii
            BarRenderer3D renderer = (BarRenderer3D) plot.getRenderer();
            StandardCategoryToolTipGenerator toolTipGenerator = new StandardCategoryToolTipGenerator("({0}, {1}) = {2} [{3}]",
                    new DecimalFormat("0.00"));
            renderer.setBaseItemLabelsVisible(true);
            renderer.setBaseToolTipGenerator(toolTipGenerator);

            //dodanie 2 osi z jednostkami kcal
            NumberAxis numberaxis = new NumberAxis(bundle.getString("statusScreenPanel.chartEnergyAxis"));
            plot.setRangeAxis(1, numberaxis);

            //dodanie renderera dla 2 serii
            LineAndShapeRenderer renderer2 = new LineAndShapeRenderer();
            renderer2.setSeriesPaint(0, Color.BLACK);
            renderer2.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator("({0}, {1}) = {2}", new DecimalFormat("0.00")));
            plot.setRenderer(1, renderer2);

            //metoda wykreślenia 2 serii (może być b.nieczytelne)
            plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

            // Replaces the placeholder or the previous chart with the one built in this run.
            mealsChartPanel.setChart(chart);

            //Wylistuj linkedList z pomiarami użytkownika
            LinkedList<Measurement> measurementValueLinkedList = new LinkedList<Measurement>(userProfile.getMeasurementCollection());
            HashMap<Integer, Measurement> measurementValueMap = new HashMap<Integer, Measurement>();

            //analizuj od najnowszych pomiarów
            Iterator<Measurement> it1 = measurementValueLinkedList.descendingIterator();
            // For each measurement definition id, keeps the measurement with the latest date. A
            // new id is stored at once. An existing entry is replaced only if the newcomer is
            // strictly later, so on equal dates the one met first, nearer the collection's end,
            // stays. Example: neck entries dated day 1 and day 3, in either order, leave the day 3
            // entry.
            while (it1.hasNext()) {
                Measurement m = it1.next();
                if (!measurementValueMap.containsKey(m.getMeasurementDefId())) {
                    measurementValueMap.put(m.getMeasurementDefId(), m);
                } else {
                    if (measurementValueMap.get(m.getMeasurementDefId()).getMeasurementDate().before(m.getMeasurementDate())) {
                        measurementValueMap.put(m.getMeasurementDefId(), m);
                    }
                }
            }

            //Wylistuj linkedList z najlepszymi rekordami użytkownika
            LinkedList<SportRecord> sportRecordValueLinkedList = new LinkedList<SportRecord>(userProfile.getSportRecordCollection());
            HashMap<Integer, SportRecord> sportRecordValueMap = new HashMap<Integer, SportRecord>();

            //analizuj od najnowszych rekordów
            Iterator<SportRecord> it2 = sportRecordValueLinkedList.descendingIterator();
            // Same rule as for measurements: for each record definition id, the entry with the
            // latest date wins, whatever its value.
            while (it2.hasNext()) {
                SportRecord sr = it2.next();
                if (!sportRecordValueMap.containsKey(sr.getSportRecordDefId())) {
                    sportRecordValueMap.put(sr.getSportRecordDefId(), sr);
                } else {
                    if (sportRecordValueMap.get(sr.getSportRecordDefId()).getSportRecordDate().before(sr.getSportRecordDate())) {
                        sportRecordValueMap.put(sr.getSportRecordDefId(), sr);
                    }
                }
            }

            //wstawianie pomiarów na Label'e
            for (int i = 1; i < 9; i++) {
                switch (i) {
                    case 1:
                        setNeckLabel(measurementValueMap.get(i) == null ? null : measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                        setSquatLabel(sportRecordValueMap.get(i) == null ? null : sportRecordValueMap.get(i).getSportRecordValue(), unitSetting);
                        break;
                    case 2:
                        setBrustLabel(measurementValueMap.get(i) == null ? null : measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                        setBenchpressLabel(sportRecordValueMap.get(i) == null ? null : sportRecordValueMap.get(i).getSportRecordValue(), unitSetting);
                        break;
                    case 3:
                        setWaistLabel(measurementValueMap.get(i) == null ? null : measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                        setDeadliftLabel(sportRecordValueMap.get(i) == null ? null : sportRecordValueMap.get(i).getSportRecordValue(), unitSetting);
                        break;
                    case 4:
                        setHipLabel(measurementValueMap.get(i) == null ? null : measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                        break;
                    case 5:
                        setBicepsLabel(measurementValueMap.get(i) == null ? null : measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                        break;
                    case 6:
                        setForearmLabel(measurementValueMap.get(i) == null ? null : measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                        break;
                    case 7:
                        setThighLabel(measurementValueMap.get(i) == null ? null : measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                        break;
                    case 8:
                        setCalfLabel(measurementValueMap.get(i) == null ? null : measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                        break;
                }
            }
        } finally {
            em.close();
        }
    }

    /**
     * Loads the icon from the classpath under the avatars folder. fileName is appended as is, so
     * it must include the extension, as the -90x90.png suffix added in refreshPanel does.
     */
    public void setUserPhoto(String fileName) {
        fotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/avatars/" + fileName)));
    }

    /**
     * Joins the caption and the name with one space. The caption alone is the initial text set in
     * initComponents.
     */
    public void setUserNameLabel(String userName) {
        userNameLabel.setText(bundle.getString("statusScreenPanel.userNameLabel") + " " + userName);
    }

    /**
     * Handles only 0 and 1. Any other index leaves the label with its previous text, which is the
     * bare caption on the first refresh.
     */
    public void setGenderLabel(int genderIndex) {
        if (genderIndex == 0) {
            genderLabel.setText(bundle.getString("statusScreenPanel.genderLabel") + " " + bundle.getString("general.gender.male"));
        } else if (genderIndex == 1) {
            genderLabel.setText(bundle.getString("statusScreenPanel.genderLabel") + " " + bundle.getString("general.gender.female"));
        }
    }

    /**
     * Cuts the millisecond difference to now down through seconds, hours and days, then divides by
     * 365 with truncation, so leap days are not counted. Example: 10,960 days gives 10960 / 365 =
     * 30.03, shown as 30.
     */
    public void setAgeLabel(Date birthDate) {
        Calendar calendar = Calendar.getInstance();
        ageLabel.setText(bundle.getString("statusScreenPanel.ageLabel") + " " + new Long((calendar.getTimeInMillis() - birthDate.getTime()) / 1000 / 3600 / 24 / 365).intValue());
    }

    /**
     * Indexes 0, 1 and 2 select the three body type captions. Any other value keeps the previous
     * text.
     */
    public void setBodyTypeLabel(int bodyTypeIndex) {
        if (bodyTypeIndex == 0) {
            bodyTypeLabel.setText(bundle.getString("statusScreenPanel.bodyTypeLabel") + " " + bundle.getString("general.bodyType.endomorph"));
        } else if (bodyTypeIndex == 1) {
            bodyTypeLabel.setText(bundle.getString("statusScreenPanel.bodyTypeLabel") + " " + bundle.getString("general.bodyType.mesomorph"));
        } else if (bodyTypeIndex == 2) {
            bodyTypeLabel.setText(bundle.getString("statusScreenPanel.bodyTypeLabel") + " " + bundle.getString("general.bodyType.ectomorph"));
        }
    }

    /**
     * Flag 0 prints the stored value in centimetres, and flag 1 converts it with convertCmToInch.
     * Any other flag leaves the label unchanged, whereas the measurement setters show the
     * unknown-unit text in that case.
     */
    public void setHeightLabel(Double height, int unitIndex) {
        if (unitIndex == 0) {
            heightLabel.setText(bundle.getString("statusScreenPanel.heightLabel") + " " +
                    formatter.format(height) + " " + bundle.getString("general.cmUnit"));
        }
        if (unitIndex == 1) {
            heightLabel.setText(bundle.getString("statusScreenPanel.heightLabel") + " " +
                    formatter.format(MeasurementSystemConverter.convertCmToInch(height)) + " " + bundle.getString("general.inchUnit"));
        }
    }

    /**
     * Same flag rule as setHeightLabel, with kilograms for flag 0 and convertKgToLb for flag 1.
     * Any other flag keeps the previous text.
     */
    public void setWeightLabel(Double weight, int unitIndex) {
        if (unitIndex == 0) {
            weightLabel.setText(bundle.getString("statusScreenPanel.weightLabel") + " " +
                    formatter.format(weight) + " " + bundle.getString("general.kgUnit"));
        }
        if (unitIndex == 1) {
            weightLabel.setText(bundle.getString("statusScreenPanel.weightLabel") + " " +
                    formatter.format(MeasurementSystemConverter.convertKgToLb(weight)) + " " + bundle.getString("general.lbUnit"));
        }
    }

    /**
     * Indexes 0 to 4 select one of five activity captions. Any other value keeps the previous
     * text.
     */
    public void setSportActivityLabel(int sportActivityIndex) {
        if (sportActivityIndex == 0) {
            sportActivityLabel.setText(bundle.getString("statusScreenPanel.sportActivityLabel")
                    + " " + bundle.getString("general.sportActivity.sedentary"));
        } else if (sportActivityIndex == 1) {
            sportActivityLabel.setText(bundle.getString("statusScreenPanel.sportActivityLabel")
                    + " " + bundle.getString("general.sportActivity.lightActive"));
        } else if (sportActivityIndex == 2) {
            sportActivityLabel.setText(bundle.getString("statusScreenPanel.sportActivityLabel")
                    + " " + bundle.getString("general.sportActivity.moderatetelyActive"));
        } else if (sportActivityIndex == 3) {
            sportActivityLabel.setText(bundle.getString("statusScreenPanel.sportActivityLabel")
                    + " " + bundle.getString("general.sportActivity.veryActive"));
        } else if (sportActivityIndex == 4) {
            sportActivityLabel.setText(bundle.getString("statusScreenPanel.sportActivityLabel")
                    + " " + bundle.getString("general.sportActivity.extraActive"));
        }
    }

    /**
     * calorieDifference is printed as given, in parentheses with the bundle's kcal unit. Example:
     * goal 0 with 500 shows the reduction caption followed by 500 and the unit. Goals other than 0
     * to 2 keep the previous text.
     */
    public void setGoalLabel(int goalIndex, int calorieDifference) {
        if (goalIndex == 0) {
            dietaryGoalLabel.setText(bundle.getString("statusScreenPanel.dietaryGoalLabel")
                    + " " + bundle.getString("general.dietaryGoal.reductionWeight") + " (" + calorieDifference + " " + bundle.getString("general.kcalUnit") + ")");
        } else if (goalIndex == 1) {
            dietaryGoalLabel.setText(bundle.getString("statusScreenPanel.dietaryGoalLabel")
                    + " " + bundle.getString("general.dietaryGoal.stabilizationWeight") + " (" + calorieDifference + " " + bundle.getString("general.kcalUnit") + ")");
        } else if (goalIndex == 2) {
            dietaryGoalLabel.setText(bundle.getString("statusScreenPanel.dietaryGoalLabel")
                    + " " + bundle.getString("general.dietaryGoal.increasingWeight") + " (" + calorieDifference + " " + bundle.getString("general.kcalUnit") + ")");
        }
    }

    /**
     * Prints the three ratios as given, each followed by %, with no check that they add up to 100.
     */
    public void setMacrocomponentsRatioLabel(int proteinRatio, int carboRatio, int fatRatio) {
        macrocomponentsRatioLabel.setText(bundle.getString("statusScreenPanel.macrocomponentsRatioLabel") + " " + bundle.getString("statusScreenPanel.proteinRatioLabel") + " (" + proteinRatio + "%)" + ", "
                + bundle.getString("statusScreenPanel.carboRatioLabel") + " (" + carboRatio + "%)" + ", "
                + bundle.getString("statusScreenPanel.fatRatioLabel") + " (" + fatRatio + "%)");
    }

    /**
     * Follows the pattern shared by the eight measurement setters. A null value shows the not-set
     * text. Flag 0 prints centimetres, flag 1 converts to inches, and any other flag shows the
     * unknown-unit text instead of a number. unitIndex is unboxed for the comparisons, so it must
     * not be null.
     */
    public void setNeckLabel(Double value, Integer unitIndex) {
        if (value == null) {
            neckLabel.setText(bundle.getString("general.measurement.neck") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                neckLabel.setText(bundle.getString("general.measurement.neck") + ": " + formatter.format(value) + " " + bundle.getString("general.cmUnit"));
            } else if (unitIndex == 1) {
                neckLabel.setText(bundle.getString("general.measurement.neck") + ": " + formatter.format(MeasurementSystemConverter.convertCmToInch(value)) + " " + bundle.getString("general.inchUnit"));
            } else {
                neckLabel.setText(bundle.getString("general.measurement.neck") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    /**
     * Follows the same rules as setNeckLabel, writing to the brust label.
     */
    public void setBrustLabel(Double value, Integer unitIndex) {
        if (value == null) {
            brustLabel.setText(bundle.getString("general.measurement.brust") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                brustLabel.setText(bundle.getString("general.measurement.brust") + ": " + formatter.format(value) + " " + bundle.getString("general.cmUnit"));
            } else if (unitIndex == 1) {
                brustLabel.setText(bundle.getString("general.measurement.brust") + ": " + formatter.format(MeasurementSystemConverter.convertCmToInch(value)) + " " + bundle.getString("general.inchUnit"));
            } else {
                brustLabel.setText(bundle.getString("general.measurement.brust") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    public void setWaistLabel(Double value, Integer unitIndex) {
        if (value == null) {
            waistLabel.setText(bundle.getString("general.measurement.waist") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                waistLabel.setText(bundle.getString("general.measurement.waist") + ": " + formatter.format(value) + " " + bundle.getString("general.cmUnit"));
            } else if (unitIndex == 1) {
                waistLabel.setText(bundle.getString("general.measurement.waist") + ": " + formatter.format(MeasurementSystemConverter.convertCmToInch(value)) + " " + bundle.getString("general.inchUnit"));
            } else {
                waistLabel.setText(bundle.getString("general.measurement.waist") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    /**
     * Follows the same rules as setNeckLabel; the hip value arrives for definition id 4.
     */
    public void setHipLabel(Double value, Integer unitIndex) {
        if (value == null) {
            hipLabel.setText(bundle.getString("general.measurement.hip") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                hipLabel.setText(bundle.getString("general.measurement.hip") + ": " + formatter.format(value) + " " + bundle.getString("general.cmUnit"));
            } else if (unitIndex == 1) {
                hipLabel.setText(bundle.getString("general.measurement.hip") + ": " + formatter.format(MeasurementSystemConverter.convertCmToInch(value)) + " " + bundle.getString("general.inchUnit"));
            } else {
                hipLabel.setText(bundle.getString("general.measurement.hip") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    public void setBicepsLabel(Double value, Integer unitIndex) {
        if (value == null) {
            bicepsLabel.setText(bundle.getString("general.measurement.biceps") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                bicepsLabel.setText(bundle.getString("general.measurement.biceps") + ": " + formatter.format(value) + " " + bundle.getString("general.cmUnit"));
            } else if (unitIndex == 1) {
                bicepsLabel.setText(bundle.getString("general.measurement.biceps") + ": " + formatter.format(MeasurementSystemConverter.convertCmToInch(value)) + " " + bundle.getString("general.inchUnit"));
            } else {
                bicepsLabel.setText(bundle.getString("general.measurement.biceps") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    public void setForearmLabel(Double value, Integer unitIndex) {
        if (value == null) {
            forearmLabel.setText(bundle.getString("general.measurement.forearm") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                forearmLabel.setText(bundle.getString("general.measurement.forearm") + ": " + formatter.format(value) + " " + bundle.getString("general.cmUnit"));
            } else if (unitIndex == 1) {
                forearmLabel.setText(bundle.getString("general.measurement.forearm") + ": " + formatter.format(MeasurementSystemConverter.convertCmToInch(value)) + " " + bundle.getString("general.inchUnit"));
            } else {
                forearmLabel.setText(bundle.getString("general.measurement.forearm") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    public void setThighLabel(Double value, Integer unitIndex) {
        if (value == null) {
            thighLabel.setText(bundle.getString("general.measurement.thigh") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                thighLabel.setText(bundle.getString("general.measurement.thigh") + ": " + formatter.format(value) + " " + bundle.getString("general.cmUnit"));
            } else if (unitIndex == 1) {
                thighLabel.setText(bundle.getString("general.measurement.thigh") + ": " + formatter.format(MeasurementSystemConverter.convertCmToInch(value)) + " " + bundle.getString("general.inchUnit"));
            } else {
                thighLabel.setText(bundle.getString("general.measurement.thigh") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    /**
     * Follows the same rules as setNeckLabel; the calf value arrives for definition id 8, the
     * highest id the refresh loop reads.
     */
    public void setCalfLabel(Double value, Integer unitIndex) {
        if (value == null) {
            calfLabel.setText(bundle.getString("general.measurement.calf") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                calfLabel.setText(bundle.getString("general.measurement.calf") + ": " + formatter.format(value) + " " + bundle.getString("general.cmUnit"));
            } else if (unitIndex == 1) {
                calfLabel.setText(bundle.getString("general.measurement.calf") + ": " + formatter.format(MeasurementSystemConverter.convertCmToInch(value)) + " " + bundle.getString("general.inchUnit"));
            } else {
                calfLabel.setText(bundle.getString("general.measurement.calf") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    /**
     * The sport record setters follow the measurement pattern but treat the values as kilograms,
     * converting with convertKgToLb and using the pound caption for flag 1.
     */
    public void setSquatLabel(Double value, Integer unitIndex) {
        if (value == null) {
            squatLabel.setText(bundle.getString("general.sportRecord.squat") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                squatLabel.setText(bundle.getString("general.sportRecord.squat") + ": " + formatter.format(value) + " " + bundle.getString("general.kgUnit"));
            } else if (unitIndex == 1) {
                squatLabel.setText(bundle.getString("general.sportRecord.squat") + ": " + formatter.format(MeasurementSystemConverter.convertKgToLb(value)) + " " + bundle.getString("general.lbUnit"));
            } else {
                squatLabel.setText(bundle.getString("general.sportRecord.squat") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    /**
     * Follows the same rules as setSquatLabel; the value comes from sport record definition id 2.
     */
    public void setBenchpressLabel(Double value, Integer unitIndex) {
        if (value == null) {
            benchpressLabel.setText(bundle.getString("general.sportRecord.benchPress") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                benchpressLabel.setText(bundle.getString("general.sportRecord.benchPress") + ": " + formatter.format(value) + " " + bundle.getString("general.kgUnit"));
            } else if (unitIndex == 1) {
                benchpressLabel.setText(bundle.getString("general.sportRecord.benchPress") + ": " + formatter.format(MeasurementSystemConverter.convertKgToLb(value)) + " " + bundle.getString("general.lbUnit"));
            } else {
                benchpressLabel.setText(bundle.getString("general.sportRecord.benchPress") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    /**
     * Follows the same rules as setSquatLabel; the value comes from sport record definition id 3.
     */
    public void setDeadliftLabel(Double value, Integer unitIndex) {
        if (value == null) {
            deadliftLabel.setText(bundle.getString("general.sportRecord.deadlift") + ": " + bundle.getString("general.notSet"));
        } else {
            if (unitIndex == 0) {
                deadliftLabel.setText(bundle.getString("general.sportRecord.deadlift") + ": " + formatter.format(value) + " " + bundle.getString("general.kgUnit"));
            } else if (unitIndex == 1) {
                deadliftLabel.setText(bundle.getString("general.sportRecord.deadlift") + ": " + formatter.format(MeasurementSystemConverter.convertKgToLb(value)) + " " + bundle.getString("general.lbUnit"));
            } else {
                deadliftLabel.setText(bundle.getString("general.sportRecord.deadlift") + ": " + bundle.getString("general.unknownUnit"));
            }
        }
    }

    /**
     * Every component below is created in initComponents, and every setter assumes initComponents
     * has already run.
     */
    private javax.swing.JLabel ageLabel;
    private javax.swing.JLabel benchpressLabel;
    private javax.swing.JLabel bicepsLabel;
    private javax.swing.JLabel bodyTypeLabel;
    private javax.swing.JLabel brustLabel;
    private javax.swing.JLabel calfLabel;
    private javax.swing.JLabel deadliftLabel;
    private javax.swing.JLabel genderLabel;
    private javax.swing.JLabel heightLabel;
    private javax.swing.JLabel hipLabel;
    private javax.swing.JPanel measurementsPanel;
    private javax.swing.JLabel neckLabel;
    private javax.swing.JLabel squatLabel;
    private javax.swing.JLabel thighLabel;
    private javax.swing.JLabel userNameLabel;
    private javax.swing.JLabel waistLabel;
    private javax.swing.JLabel weightLabel;
    private javax.swing.JLabel sportActivityLabel;
    private javax.swing.JLabel dietaryGoalLabel;
    private javax.swing.JLabel macrocomponentsRatioLabel;
    private javax.swing.JPanel profilePanel;
    private javax.swing.JLabel fotoLabel;
    private javax.swing.JPanel dietaryGoalPanel;
    /**
     * Its chart is replaced on each refresh. The one built in initComponents is an empty
     * placeholder without a legend.
     */
    private ChartPanel mealsChartPanel;
    private javax.swing.JPanel sportRecordsPanel;
    private javax.swing.JPanel mealsPanel;
    private javax.swing.JLabel forearmLabel;
}
