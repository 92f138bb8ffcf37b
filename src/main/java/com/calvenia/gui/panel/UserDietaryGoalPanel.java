/*
 * Lets the user enter height, weight, activity level, dietary goal, calorie difference and a
 * protein, carbohydrate and fat split, and shows a basic and a goal-adjusted daily calorie
 * requirement. The requirements are recomputed whenever height, weight, activity, goal,
 * difference, gender, birth date or measurement system changes. One constructor loads fixed
 * defaults; the other reloads a UserProfile through JPA and copies its measurement-system setting
 * and the last DietaryGoal in its collection into the controls. Public setters write to a control
 * and then call the two calculate methods, which build a CalorieRequirementCalculator from the
 * controls and the gender, birth date and measurement-system fields. The measurement system has to
 * be set before height and weight, because the spinners hold values in the unit it selects. The
 * ratio spinners' listeners keep each share's maximum at its value plus whatever of 100 percent
 * the three leave free.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.util.CalorieRequirementCalculator;
import com.calvenia.util.MeasurementSystemConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserDietaryGoalPanel extends JPanel {

    /**
     * Set only by the profile constructor and then replaced inside fillPanelWithUserValues by the
     * entity found by its id; it stays null when the default constructor is used.
     */
    private UserProfile userProfile;
    /**
     * Obtained from FHPersistenceFactory when the panel is created; fillPanelWithUserValues opens
     * its own EntityManager on it and closes it again.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Field initializers run before the constructor body, so the bundle is ready when
     * initComponents reads every label text; a missing key makes getString throw
     * MissingResourceException.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Passed unchanged to CalorieRequirementCalculator; no control edits it, so it changes only
     * through setGender or the profile load.
     */
    private int gender = 0;
    /**
     * Holds the moment of construction until a fill method replaces it, which both do before
     * calling any setter that recalculates.
     */
    private Date birthDate = new Date();
    /**
     * Selects the unit of the height and weight spinners: 0 means centimetres and kilograms, 1
     * inches and pounds, and any other value an unknown unit with both spinners pinned to 0. The
     * models built in initComponents carry the centimetre and kilogram bounds, matching this
     * initial 0.
     */
    private int metricSystem = 0;
    /**
     * Written by setBodyType; the suggested split shown to the user lives in the ratio label
     * texts, not in this field.
     */
    private int bodyType = 0;

    /**
     * Create the panel with default data.
     */
    public UserDietaryGoalPanel() {
        // Controls have to exist before filling, because every setter writes to a spinner, button
        // or combo box and then reads them all back for the calculation.
        initComponents();
        fillPanelWithDefaultValues();
    }

    /**
     * Create the panel with user data.
     * @param userProfile user profile
     */
    public UserDietaryGoalPanel(UserProfile userProfile) {
        // Only the id of this argument is used; fillPanelWithUserValues replaces it with the
        // entity loaded by that id.
        this.userProfile = userProfile;
        initComponents();
        // Called after initComponents for the same reason as in the default constructor: the
        // setters need the controls and their listeners in place.
        fillPanelWithUserValues();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Adding the five activity buttons to one group makes selecting one deselect the others,
        // which lets getSportActivity return a single index.
        sportActivityButtonGroup = new ButtonGroup();
        userHeightLabel = new JLabel();
        userHeightSpinner = new JSpinner();
        userHeightUnitLabel = new JLabel();
        userWeightLabel = new JLabel();
        userWeightSpinner = new JSpinner();
        userWeightUnitLabel = new JLabel();
        sportActivityLabel = new JLabel();
        sedSportActivityPanel = new JPanel();
        sedSportActivityLabel = new JLabel();
        sedSportActivityRadioButton = new JRadioButton();
        ligSportActivityPanel = new JPanel();
        ligSportActivityLabel = new JLabel();
        ligSportActivityRadioButton = new JRadioButton();
        modSportActivityPanel = new JPanel();
        modSportActivityLabel = new JLabel();
        modSportActivityRadioButton = new JRadioButton();
        verSportActivityPanel = new JPanel();
        verSportActivityLabel = new JLabel();
        verSportActivityRadioButton = new JRadioButton();
        extSportActivityPanel = new JPanel();
        extSportActivityLabel = new JLabel();
        extSportActivityRadioButton = new JRadioButton();
        basicCalorieRequirementLabel = new JLabel();
        goalLabel = new JLabel();
        // The selected index, not the displayed text, carries the goal code through getGoal and
        // setGoal.
        goalComboBox = new JComboBox<String>();
        calorieDifferenceLabel = new JLabel();
        calorieDifferenceSpinner = new JSpinner();
        calorieUnitLabel = new JLabel();
        newCalorieRequirementLabel = new JLabel();
        macrocomponentsRatioLabel = new JLabel();
        proteinRatioLabel = new JLabel();
        proteinRatioSpinner = new JSpinner();
        proteinPercentageLabel = new JLabel();
        carboRatioLabel = new JLabel();
        carboRatioSpinner = new JSpinner();
        carboPercentageLabel = new JLabel();
        fatRatioLabel = new JLabel();
        fatRatioSpinner = new JSpinner();
        fatPercentageLabel = new JLabel();
  
          // Equal minimum and maximum sizes ask the parent layout to keep the panel at 720 by 450
          // pixels.
          this.setMaximumSize(new Dimension(720, 450));
          this.setMinimumSize(new Dimension(720, 450));
          
          userHeightLabel.setText(bundle.getString("userDietaryGoalPanel.userHeightLabel"));
          
          // Built from Double arguments, so getValue returns a Double, which the casts in
          // getUserHeight and both calculate methods rely on; 140 to 250 in steps of 0.5 are the
          // centimetre bounds that setMetricSystem replaces when the unit changes.
          userHeightSpinner.setModel(new SpinnerNumberModel(140.0, 140.0, 250.0, 0.5));
          // Shows one decimal place, enough for the 0.5 step.
          userHeightSpinner.setEditor(new JSpinner.NumberEditor(userHeightSpinner, "0.0"));
          // Any change of value, whether typed, stepped or set from code, refreshes both
          // requirement labels through userHeightSpinnerStateChanged.
          userHeightSpinner.addChangeListener(new ChangeListener() {
              @Override
              public void stateChanged(ChangeEvent evt) {
                  userHeightSpinnerStateChanged(evt);
              }
          });
          
          // Placeholder text until setMetricSystem writes the real unit; the profile fill calls it
          // only when a metric.system setting exists.
          userHeightUnitLabel.setText(bundle.getString("general.unknownUnit"));
          
          userWeightLabel.setText(bundle.getString("userDietaryGoalPanel.userWeightLabel"));
          
          // Double model from 40 to 250 in steps of 0.5, the kilogram bounds; setMetricSystem
          // swaps them for pound bounds when the unit becomes 1.
          userWeightSpinner.setModel(new SpinnerNumberModel(40.0, 40.0, 250.0, 0.5));
          userWeightSpinner.setEditor(new JSpinner.NumberEditor(userWeightSpinner, "0.0"));
          userWeightSpinner.addChangeListener(new ChangeListener() {
              @Override
              public void stateChanged(ChangeEvent evt) {
                  userWeightSpinnerStateChanged(evt);
              }
          });
          
          userWeightUnitLabel.setText(bundle.getString("general.unknownUnit"));
          
          sportActivityLabel.setText(bundle.getString("userDietaryGoalPanel.sportActivityLabel"));
          
          // Each activity tile and its radio button share one background color so the button
          // blends into the tile; the five tiles are built the same way apart from color, text,
          // listener and button width.
          sedSportActivityPanel.setBackground(new Color(139, 177, 255));
          sedSportActivityPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
          
          sedSportActivityLabel.setText(bundle.getString("userDietaryGoalPanel.sedSportActivityPanel"));
          sedSportActivityLabel.setHorizontalAlignment(SwingConstants.CENTER);
          sedSportActivityLabel.setVerticalAlignment(SwingConstants.BOTTOM);
          
          sportActivityButtonGroup.add(sedSportActivityRadioButton);
          // Sedentary starts selected so getSportActivity already yields 0 before any fill method
          // runs.
          sedSportActivityRadioButton.setSelected(true);
          sedSportActivityRadioButton.setText(bundle.getString("general.sportActivity.sedentary"));
          sedSportActivityRadioButton.setBackground(new Color(139, 177, 255));
          // Empty border and zero margin let the button sit flush inside its tile.
          sedSportActivityRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
          sedSportActivityRadioButton.setHorizontalAlignment(SwingConstants.CENTER);
          sedSportActivityRadioButton.setMargin(new Insets(0, 0, 0, 0));
          // Runs on every click, including a click on the button that is already selected, which
          // simply recomputes the same values.
          sedSportActivityRadioButton.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent evt) {
                  sedSportActivityRadioButtonActionPerformed(evt);
              }
          });
          
          // Each tile stacks a label 70 pixels high above an 18-pixel button with a 10-pixel gap,
          // both 133 pixels wide here.
          GroupLayout sedSportActivityPanelLayout = new GroupLayout(sedSportActivityPanel);
          sedSportActivityPanel.setLayout(sedSportActivityPanelLayout);
          sedSportActivityPanelLayout.setHorizontalGroup(
              sedSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(sedSportActivityLabel, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
              .addComponent(sedSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
          );
          // The trailing sequential group, together with the label's bottom alignment, pushes
          // label text and button toward the lower edge of the tile.
          sedSportActivityPanelLayout.setVerticalGroup(
              sedSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(GroupLayout.Alignment.TRAILING, sedSportActivityPanelLayout.createSequentialGroup()
                  .addComponent(sedSportActivityLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                  .addGap(10)
                  .addComponent(sedSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap())
          );
          
          // Light activity tile; its button stands for index 1 in getSportActivity and
          // setSportActivity.
          ligSportActivityPanel.setBackground(new Color(182, 251, 223));
          ligSportActivityPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
          
          ligSportActivityLabel.setText(bundle.getString("userDietaryGoalPanel.ligSportActivityPanel"));
          ligSportActivityLabel.setHorizontalAlignment(SwingConstants.CENTER);
          ligSportActivityLabel.setVerticalAlignment(SwingConstants.BOTTOM);
          
          sportActivityButtonGroup.add(ligSportActivityRadioButton);
          ligSportActivityRadioButton.setText(bundle.getString("general.sportActivity.lightActive"));
          ligSportActivityRadioButton.setBackground(new Color(182, 251, 223));
          ligSportActivityRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
          ligSportActivityRadioButton.setHorizontalAlignment(SwingConstants.CENTER);
          ligSportActivityRadioButton.setMargin(new Insets(0, 0, 0, 0));
          ligSportActivityRadioButton.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent evt) {
                  ligSportActivityRadioButtonActionPerformed(evt);
              }
          });
          
          GroupLayout ligSportActivityPanelLayout = new GroupLayout(ligSportActivityPanel);
          ligSportActivityPanel.setLayout(ligSportActivityPanelLayout);
          ligSportActivityPanelLayout.setHorizontalGroup(
              ligSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(ligSportActivityLabel, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
              .addComponent(ligSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
          );
          ligSportActivityPanelLayout.setVerticalGroup(
              ligSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(GroupLayout.Alignment.TRAILING, ligSportActivityPanelLayout.createSequentialGroup()
                  .addComponent(ligSportActivityLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                  .addGap(10)
                  .addComponent(ligSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap())
          );
          
          // Moderate activity tile, index 2 in getSportActivity and setSportActivity.
          modSportActivityPanel.setBackground(new Color(254, 255, 148));
          modSportActivityPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
          
          modSportActivityLabel.setText(bundle.getString("userDietaryGoalPanel.modSportActivityPanel"));
          modSportActivityLabel.setHorizontalAlignment(SwingConstants.CENTER);
          modSportActivityLabel.setVerticalAlignment(SwingConstants.BOTTOM);
          
          sportActivityButtonGroup.add(modSportActivityRadioButton);
          modSportActivityRadioButton.setText(bundle.getString("general.sportActivity.moderatelyActive"));
          modSportActivityRadioButton.setBackground(new Color(254, 255, 148));
          modSportActivityRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
          modSportActivityRadioButton.setHorizontalAlignment(SwingConstants.CENTER);
          modSportActivityRadioButton.setMargin(new Insets(0, 0, 0, 0));
          modSportActivityRadioButton.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent evt) {
                  modSportActivityRadioButtonActionPerformed(evt);
              }
          });
          
          GroupLayout modSportActivityPanelLayout = new GroupLayout(modSportActivityPanel);
          modSportActivityPanel.setLayout(modSportActivityPanelLayout);
          modSportActivityPanelLayout.setHorizontalGroup(
              modSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(modSportActivityLabel, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
              .addComponent(modSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
          );
          modSportActivityPanelLayout.setVerticalGroup(
              modSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(GroupLayout.Alignment.TRAILING, modSportActivityPanelLayout.createSequentialGroup()
                  .addComponent(modSportActivityLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                  .addGap(10)
                  .addComponent(modSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap())
          );
          
          // Very active tile, index 3 in getSportActivity and setSportActivity.
          verSportActivityPanel.setBackground(new Color(255, 208, 148));
          verSportActivityPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
          
          verSportActivityLabel.setText(bundle.getString("userDietaryGoalPanel.verSportActivityPanel"));
          verSportActivityLabel.setHorizontalAlignment(SwingConstants.CENTER);
          verSportActivityLabel.setVerticalAlignment(SwingConstants.BOTTOM);
          
          sportActivityButtonGroup.add(verSportActivityRadioButton);
          verSportActivityRadioButton.setText(bundle.getString("general.sportActivity.veryActive"));
          verSportActivityRadioButton.setBackground(new Color(255, 208, 148));
          verSportActivityRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
          verSportActivityRadioButton.setHorizontalAlignment(SwingConstants.CENTER);
          verSportActivityRadioButton.setMargin(new Insets(0, 0, 0, 0));
          verSportActivityRadioButton.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent evt) {
                  verSportActivityRadioButtonActionPerformed(evt);
              }
          });
          
          GroupLayout verSportActivityPanelLayout = new GroupLayout(verSportActivityPanel);
          verSportActivityPanel.setLayout(verSportActivityPanelLayout);
          verSportActivityPanelLayout.setHorizontalGroup(
              verSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(verSportActivityLabel, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
              .addComponent(verSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
          );
          verSportActivityPanelLayout.setVerticalGroup(
              verSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(GroupLayout.Alignment.TRAILING, verSportActivityPanelLayout.createSequentialGroup()
                  .addComponent(verSportActivityLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                  .addGap(10)
                  .addComponent(verSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap())
          );
          
          // Extra active tile, index 4, the highest index getSportActivity and setSportActivity
          // handle.
          extSportActivityPanel.setBackground(new Color(255, 179, 205));
          extSportActivityPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
          
          extSportActivityLabel.setText(bundle.getString("userDietaryGoalPanel.extSportActivityPanel"));
          extSportActivityLabel.setHorizontalAlignment(SwingConstants.CENTER);
          extSportActivityLabel.setVerticalAlignment(SwingConstants.BOTTOM);
          
          sportActivityButtonGroup.add(extSportActivityRadioButton);
          extSportActivityRadioButton.setText(bundle.getString("general.sportActivity.extraActive"));
          extSportActivityRadioButton.setBackground(new Color(255, 179, 205));
          extSportActivityRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
          extSportActivityRadioButton.setHorizontalAlignment(SwingConstants.CENTER);
          extSportActivityRadioButton.setMargin(new Insets(0, 0, 0, 0));
          extSportActivityRadioButton.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent evt) {
                  extSportActivityRadioButtonActionPerformed(evt);
              }
          });
          
          GroupLayout extSportActivityPanelLayout = new GroupLayout(extSportActivityPanel);
          extSportActivityPanel.setLayout(extSportActivityPanelLayout);
          extSportActivityPanelLayout.setHorizontalGroup(
              extSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(extSportActivityLabel, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
              .addComponent(extSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
          );
          extSportActivityPanelLayout.setVerticalGroup(
              extSportActivityPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(GroupLayout.Alignment.TRAILING, extSportActivityPanelLayout.createSequentialGroup()
                  .addComponent(extSportActivityLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                  .addGap(10)
                  .addComponent(extSportActivityRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap())
          );
          
          // Shows 0 kcal until the first setter recalculates; calculateBasicCalorieRequirement
          // rebuilds the whole text from the bundle each time.
          basicCalorieRequirementLabel.setText(bundle.getString("userDietaryGoalPanel.basicCalorieRequirementLabel") + " 0 " + bundle.getString("general.kcalUnit"));
          
          goalLabel.setText(bundle.getString("userDietaryGoalPanel.goalLabel"));
          
          // Item order defines the goal code read by getGoal and passed to the calculator: 0 for
          // the reduction item, 1 for stabilization, 2 for increase.
          goalComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
              bundle.getString("general.dietaryGoal.reductionWeight"),
              bundle.getString("general.dietaryGoal.stabilizationWeight"),
              bundle.getString("general.dietaryGoal.increasingWeight")
          }));
          // Registered after the model is set, so filling the items does not run
          // goalComboBoxActionPerformed.
          goalComboBox.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent evt) {
                  goalComboBoxActionPerformed(evt);
              }
          });
          
          calorieDifferenceLabel.setText(bundle.getString("userDietaryGoalPanel.calorieDifferenceLabel"));
          
          // Integer model from 0 to 1000 kcal in steps of 1, starting at 300; getCalorieDifference
          // casts its value to Integer.
          calorieDifferenceSpinner.setModel(new SpinnerNumberModel(300, 0, 1000, 1));
          // The # pattern displays whole numbers only.
          calorieDifferenceSpinner.setEditor(new JSpinner.NumberEditor(calorieDifferenceSpinner, "#"));
          calorieDifferenceSpinner.addChangeListener(new ChangeListener() {
              @Override
              public void stateChanged(ChangeEvent evt) {
                  calorieDifferenceSpinnerStateChanged(evt);
              }
          });
          
          calorieUnitLabel.setText(bundle.getString("general.kcalUnit"));
          
          // Placeholder of 0 kcal, replaced by calculateNewCalorieRequirement on the first
          // recalculation.
          newCalorieRequirementLabel.setText(bundle.getString("userDietaryGoalPanel.newCalorieRequirementLabel") + " 0 " + bundle.getString("general.kcalUnit"));
          
          macrocomponentsRatioLabel.setText(bundle.getString("userDietaryGoalPanel.macrocomponentsRatioLabel"));
          
          // The 0% placeholder is replaced with the suggested share by setBodyType, but only for
          // body types 0, 1 and 2.
          proteinRatioLabel.setText(bundle.getString("userDietaryGoalPanel.proteinRatioLabel") + " 0%):");
          
          // Integer model from 0 to 100 percent; the ratio listeners later lower the maximum so
          // the three shares cannot be stepped beyond 100 together.
          proteinRatioSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
          proteinRatioSpinner.setEditor(new JSpinner.NumberEditor(proteinRatioSpinner, "#"));
          // A protein change resets the carbohydrate and fat maxima, not protein's own.
          proteinRatioSpinner.addChangeListener(new ChangeListener() {
              @Override
              public void stateChanged(ChangeEvent evt) {
                  proteinRatioSpinnerStateChanged(evt);
              }
          });
          
          proteinPercentageLabel.setText("(%)");
          
          carboRatioLabel.setText(bundle.getString("userDietaryGoalPanel.carboRatioLabel") + " 0%):");
          
          carboRatioSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
          carboRatioSpinner.setEditor(new JSpinner.NumberEditor(carboRatioSpinner, "#"));
          // A carbohydrate change resets the protein and fat maxima.
          carboRatioSpinner.addChangeListener(new ChangeListener() {
              @Override
              public void stateChanged(ChangeEvent evt) {
                  carboRatioSpinnerStateChanged(evt);
              }
          });
          
          carboPercentageLabel.setText("(%)");
          
          fatRatioLabel.setText(bundle.getString("userDietaryGoalPanel.fatRatioLabel") + " 0%):");
          
          fatRatioSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
          fatRatioSpinner.setEditor(new JSpinner.NumberEditor(fatRatioSpinner, "#"));
          // A fat change resets the protein and carbohydrate maxima.
          fatRatioSpinner.addChangeListener(new ChangeListener() {
              @Override
              public void stateChanged(ChangeEvent evt) {
                  fatRatioSpinnerStateChanged(evt);
              }
          });
          
          fatPercentageLabel.setText("(%)");
          
          // Main layout in rows: height, weight, activity heading, the five tiles side by side,
          // basic requirement, goal with difference, new requirement, ratio heading and the three
          // ratio rows.
          GroupLayout layout = new GroupLayout(this);
          this.setLayout(layout);
          layout.setHorizontalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addGroup(layout.createSequentialGroup()
                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                                  .addComponent(userHeightLabel)
                                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                  .addComponent(userHeightSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                              .addGroup(layout.createSequentialGroup()
                                  .addComponent(userWeightLabel)
                                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                  .addComponent(userWeightSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                          .addGap(4, 4, 4)
                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addComponent(userWeightUnitLabel)
                              .addComponent(userHeightUnitLabel)))
                      .addComponent(sportActivityLabel)
                      .addComponent(basicCalorieRequirementLabel)
                      .addComponent(newCalorieRequirementLabel)
                      .addGroup(layout.createSequentialGroup()
                          .addComponent(sedSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                          .addComponent(ligSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                          .addComponent(modSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                          .addComponent(verSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                          .addComponent(extSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                      .addComponent(macrocomponentsRatioLabel)
                      .addGroup(layout.createSequentialGroup()
                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                                  .addComponent(goalLabel)
                                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                  .addComponent(goalComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                              .addComponent(proteinRatioLabel)
                              .addComponent(carboRatioLabel)
                              .addComponent(fatRatioLabel))
                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                                  .addComponent(calorieDifferenceLabel)
                                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                  .addComponent(calorieDifferenceSpinner, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                  .addGap(4, 4, 4)
                                  .addComponent(calorieUnitLabel))
                              .addGroup(layout.createSequentialGroup()
                                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                      .addComponent(fatRatioSpinner, GroupLayout.Alignment.LEADING)
                                      .addComponent(carboRatioSpinner, GroupLayout.Alignment.LEADING)
                                      .addComponent(proteinRatioSpinner, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
                                  .addGap(4, 4, 4)
                                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                      .addComponent(proteinPercentageLabel)
                                      .addComponent(carboPercentageLabel)
                                      .addComponent(fatPercentageLabel))))))
                  .addContainerGap(14, Short.MAX_VALUE))
          );

          // Linking the two label widths lines up the height and weight spinners under each other.
          layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {userHeightLabel, userWeightLabel});

          // Same width for the three ratio labels, so their spinners start in one column.
          layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {carboRatioLabel, fatRatioLabel, proteinRatioLabel});

          // The difference spinner and the three ratio spinners share one width.
          layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {calorieDifferenceSpinner, carboRatioSpinner, fatRatioSpinner, proteinRatioSpinner});

          // Vertical order matches the horizontal rows; baseline groups keep each label, spinner
          // and unit label on one text line.
          layout.setVerticalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                  .addContainerGap()
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                      .addComponent(userHeightLabel)
                      .addComponent(userHeightSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(userHeightUnitLabel))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                      .addComponent(userWeightLabel)
                      .addComponent(userWeightSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(userWeightUnitLabel))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(sportActivityLabel)
                  .addGap(10, 10, 10)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addComponent(sedSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(ligSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(modSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(verSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(extSportActivityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addGap(10, 10, 10)
                  .addComponent(basicCalorieRequirementLabel)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                      .addComponent(goalLabel)
                      .addComponent(goalComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                      .addComponent(calorieDifferenceLabel)
                      .addComponent(calorieDifferenceSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(calorieUnitLabel))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(newCalorieRequirementLabel)
                  .addGap(10, 10, 10)
                  .addComponent(macrocomponentsRatioLabel)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                      .addComponent(proteinRatioLabel)
                      .addComponent(proteinRatioSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(proteinPercentageLabel))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                      .addComponent(carboRatioLabel)
                      .addComponent(carboRatioSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(carboPercentageLabel))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                      .addComponent(fatRatioLabel)
                      .addComponent(fatRatioSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .addComponent(fatPercentageLabel))
                  .addContainerGap(80, Short.MAX_VALUE))
          );
    }

    /**
     * Loads fixed defaults in the order the setters need: gender and birth date first, then the
     * measurement system, then height and weight, and the three ratios last.
     */
    private void fillPanelWithDefaultValues() {
        // Written to the field directly, so nothing recalculates until setMetricSystem below.
        gender = 0;
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the time of day stays that of the current instant;
        // Calendar counts months from 0.
        calendar.set(2007, 1, 1);
        birthDate = calendar.getTime();
        // With metricSystem already 0 this takes the unchanged branch: it writes the centimetre
        // and kilogram unit labels and keeps the spinner bounds from initComponents.
        setMetricSystem(0);
        // Given in centimetres and kilograms, which setUserHeight and setUserWeight pass straight
        // to the spinners while metricSystem is 0.
        setUserHeight(170.0);
        setUserWeight(70.0);
        setSportActivity(0);
        // Index 0 keeps the difference spinner enabled through goalComboBoxActionPerformed.
        setGoal(0);
        setCalorieDifference(300);
        // Changes only the suggested-ratio label texts; the spinner values come from the three
        // calls below.
        setBodyType(0);
        // Trace: protein 30 with the others at 0 leaves 70, so carbohydrate and fat may reach 70;
        // carbohydrate 50 leaves 20, so protein's maximum becomes 50 and fat's 20; fat 20 leaves
        // 0, so protein's maximum becomes 30 and carbohydrate's 50, and no share can grow until
        // another shrinks.
        setProteinRatio(30);
        setCarboRatio(50);
        setFatRatio(20);
    }

    /**
     * Follows the same order as fillPanelWithDefaultValues, with gender, birth date, measurement
     * system and body type taken from the profile and the other values from its last dietary goal.
     */
    private void fillPanelWithUserValues() {
        EntityManager em = emf.createEntityManager();
        try {
            // Replaces the constructor's profile with the entity found by its id, so every value
            // below comes from this lookup.
            userProfile = em.find(UserProfile.class, userProfile.getProfileId());
            // Written to the fields directly; the setters called afterwards recalculate with them.
            gender = userProfile.getGender();
            birthDate = userProfile.getBirthDate();
            Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
            Iterator<UserSetting> it = userSettingCollection.iterator();
            while (it.hasNext()) {
                UserSetting userSetting = it.next();
                // Each setting with this name is applied in iteration order, so with several the
                // last one read wins; new Integer throws NumberFormatException for a value that is
                // not a whole number. With none, metricSystem stays 0 and the unit labels keep
                // their placeholder text.
                if (userSetting.getSettingName().equals("metric.system"))
                    setMetricSystem(new Integer(userSetting.getSettingValue()));
            }
            // Copying into a LinkedList gives access to the last goal in the collection's
            // iteration order; an empty collection makes getLast throw NoSuchElementException.
            LinkedList<DietaryGoal> dietaryGoalLinkedList = new LinkedList<DietaryGoal>(userProfile.getDietaryGoalCollection());
            DietaryGoal dietaryGoal = dietaryGoalLinkedList.getLast();
            // Height and weight stored with the goal are treated as centimetres and kilograms; the
            // setters convert them to inches and pounds when metricSystem is 1.
            setUserHeight(dietaryGoal.getUserHeight());
            setUserWeight(dietaryGoal.getUserWeight());
            setSportActivity(dietaryGoal.getSportActivity());
            // For goal 1 the combo box listener disables the difference spinner before the stored
            // difference is written to it.
            setGoal(dietaryGoal.getDietaryGoalType());
            // setValue still works on a disabled spinner, so the stored difference is shown and
            // passed to the calculator whatever the goal.
            setCalorieDifference(dietaryGoal.getDietaryGoalValue());
            // Body type comes from the profile, not from the goal, and only changes the
            // suggested-ratio labels.
            setBodyType(userProfile.getBodyType());
            // Same protein, carbohydrate, fat order as the defaults, so each maximum ends at its
            // stored value plus whatever of 100 the three leave.
            setProteinRatio(dietaryGoal.getProRatio());
            setCarboRatio(dietaryGoal.getCarboRatio());
            setFatRatio(dietaryGoal.getFatRatio());
        } finally {
            // Closed only after every collection has been read, also when filling fails.
            em.close();
        }
    }

    /**
     * Refreshes only the goal-adjusted label; the basic label keeps its last text after a
     * difference change.
     */
    private void calorieDifferenceSpinnerStateChanged(ChangeEvent evt) {
        calculateNewCalorieRequirement();
    }

    /**
     * The handlers pass no index: both calculations read the current selection through
     * getSportActivity, which the button group has already updated.
     */
    private void extSportActivityRadioButtonActionPerformed(ActionEvent evt) {
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    private void verSportActivityRadioButtonActionPerformed(ActionEvent evt) {
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    private void modSportActivityRadioButtonActionPerformed(ActionEvent evt) {
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    private void ligSportActivityRadioButtonActionPerformed(ActionEvent evt) {
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    private void sedSportActivityRadioButtonActionPerformed(ActionEvent evt) {
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Fires for every value change, including the setValue calls in setUserWeight and
     * setMetricSystem, so those paths can recalculate more than once.
     */
    private void userWeightSpinnerStateChanged(ChangeEvent evt) {
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Same as for weight: height enters both calculations, so both labels are refreshed.
     */
    private void userHeightSpinnerStateChanged(ChangeEvent evt) {
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Runs on user selection and also on setGoal, since JComboBox notifies its action listeners
     * when setSelectedIndex is called.
     */
    private void goalComboBoxActionPerformed(ActionEvent evt) {
        // index 1 is weight stabilization, which needs no calorie difference
        if (goalComboBox.getSelectedIndex() == 1)
            calorieDifferenceSpinner.setEnabled(false);
        else
            calorieDifferenceSpinner.setEnabled(true);
        // Refreshes only the goal-adjusted label; setGoal refreshes the basic one as well.
        calculateNewCalorieRequirement();
    }

    /**
     * Keeps each ratio spinner's maximum equal to its value plus the share left from 100. Fat's
     * own maximum is left alone: a change of fat by d moves its value and the remainder by d in
     * opposite directions, so their sum is unchanged. Example: protein 30, carbohydrate 50 and fat
     * lowered from 20 to 15 leave 5, so protein may reach 35 and carbohydrate 55.
     */
    private void fatRatioSpinnerStateChanged(ChangeEvent evt) {
        int remainingRatio = 100 - (Integer) proteinRatioSpinner.getValue() - (Integer) carboRatioSpinner.getValue() - (Integer) fatRatioSpinner.getValue();
        SpinnerNumberModel proteinRatioModel = (SpinnerNumberModel) proteinRatioSpinner.getModel();
        // A changed maximum notifies the protein spinner's own listener, which computes the same
        // remainder and sets bounds already equal to these; SpinnerNumberModel fires only when a
        // bound really changes, so the updates settle.
        proteinRatioModel.setMaximum((Integer) proteinRatioModel.getValue() + remainingRatio);
        proteinRatioSpinner.setModel(proteinRatioModel);
        SpinnerNumberModel carboRatioModel = (SpinnerNumberModel) carboRatioSpinner.getModel();
        carboRatioModel.setMaximum((Integer) carboRatioModel.getValue() + remainingRatio);
        carboRatioSpinner.setModel(carboRatioModel);
    }

    /**
     * Same rule with carbohydrate as the changed spinner. Example: protein 30, fat 20 and
     * carbohydrate raised from 40 to 45 leave 5, so protein may reach 35 and fat 25.
     */
    private void carboRatioSpinnerStateChanged(ChangeEvent evt) {
        int remainingRatio = 100 - (Integer) proteinRatioSpinner.getValue() - (Integer) carboRatioSpinner.getValue() - (Integer) fatRatioSpinner.getValue();
        SpinnerNumberModel proteinRatioModel = (SpinnerNumberModel) proteinRatioSpinner.getModel();
        proteinRatioModel.setMaximum((Integer) proteinRatioModel.getValue() + remainingRatio);
        proteinRatioSpinner.setModel(proteinRatioModel);
        SpinnerNumberModel fatRatioModel = (SpinnerNumberModel) fatRatioSpinner.getModel();
        fatRatioModel.setMaximum((Integer) fatRatioModel.getValue() + remainingRatio);
        fatRatioSpinner.setModel(fatRatioModel);
    }

    /**
     * Same rule with protein as the changed spinner. Example: carbohydrate 50, fat 20 and protein
     * lowered to 25 leave 5, giving carbohydrate a maximum of 55 and fat 25.
     */
    private void proteinRatioSpinnerStateChanged(ChangeEvent evt) {
        int remainingRatio = 100 - (Integer) proteinRatioSpinner.getValue() - (Integer) carboRatioSpinner.getValue() - (Integer) fatRatioSpinner.getValue();
        SpinnerNumberModel carboRatioModel = (SpinnerNumberModel) carboRatioSpinner.getModel();
        carboRatioModel.setMaximum((Integer) carboRatioModel.getValue() + remainingRatio);
        carboRatioSpinner.setModel(carboRatioModel);
        SpinnerNumberModel fatRatioModel = (SpinnerNumberModel) fatRatioSpinner.getModel();
        fatRatioModel.setMaximum((Integer) fatRatioModel.getValue() + remainingRatio);
        fatRatioSpinner.setModel(fatRatioModel);
    }
    
    /**
     * Gets user's height in centimeters, converting from inches if needed.
     * @return user's height, or null for an unknown measurement system
     */
    public Double getUserHeight() {
        // Converts back from the spinner's unit, so callers get centimetres for systems 0 and 1
        // whatever the spinner shows.
        if (metricSystem == 0)
            return (Double) userHeightSpinner.getValue();
        else if (metricSystem == 1)
            return MeasurementSystemConverter.convertInchToCm((Double) userHeightSpinner.getValue());
        else
            return null;
    }

    /**
     * Sets user's height.
     * Depending on measurement system value in centimeter or inch will be inserted.
     * @param userHeight user's height
     */
    public void setUserHeight(Double userHeight) {
        // Expects centimetres: with metricSystem 1 the value is converted to inches first, and for
        // any other system the spinner is left unchanged while both labels are still recalculated.
        if (metricSystem == 0)
            userHeightSpinner.setValue(userHeight);
        if (metricSystem == 1)
            userHeightSpinner.setValue(MeasurementSystemConverter.convertCmToInch(userHeight));
        // Recalculates even though setValue may already have done so through the change listener,
        // because setValue raises no event when the new value equals the old one.
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Gets user's weight in kilograms, converting from pounds if needed.
     * @return user's weight, or null for an unknown measurement system
     */
    public Double getUserWeight() {
        // Kilograms for systems 0 and 1; a pound value is converted back by
        // MeasurementSystemConverter.
        if (metricSystem == 0)
            return (Double) userWeightSpinner.getValue();
        else if (metricSystem == 1)
            return MeasurementSystemConverter.convertLbToKg((Double) userWeightSpinner.getValue());
        else
            return null;
    }

    /**
     * Sets user's weight.
     * Depending on measurement system value in kilogram or pound will be inserted.
     * @param userWeight user's weight
     */
    public void setUserWeight(Double userWeight) {
        // Expects kilograms, converted to pounds for metricSystem 1; other systems leave the
        // spinner untouched.
        if (metricSystem == 0)
            userWeightSpinner.setValue(userWeight);
        if (metricSystem == 1)
            userWeightSpinner.setValue(MeasurementSystemConverter.convertKgToLb(userWeight));
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Gets sport activity.
     * @return sport activity
     */
    public int getSportActivity() {
        // Indices 0 to 4 must match setSportActivity and the values stored in DietaryGoal. -1
        // comes back only if no button is selected. The sedentary button starts selected, and the
        // panel never clears the group.
        int sportActivityIndex = -1;
        // Checked in tile order; the button group keeps at most one button selected, so at most
        // one branch can match.
        if (sedSportActivityRadioButton.isSelected())
            sportActivityIndex = 0;
        else if (ligSportActivityRadioButton.isSelected())
            sportActivityIndex = 1;
        else if (modSportActivityRadioButton.isSelected())
            sportActivityIndex = 2;
        else if (verSportActivityRadioButton.isSelected())
            sportActivityIndex = 3;
        else if (extSportActivityRadioButton.isSelected())
            sportActivityIndex = 4;
        return sportActivityIndex;
    }

    /**
     * Sets sport activity.
     * @param sportActivityIndex sport activity
     */
    public void setSportActivity(int sportActivityIndex) {
        // An index outside 0 to 4 matches no branch and leaves the current selection; selecting a
        // grouped button clears the previously selected one.
        if (sportActivityIndex == 0)
            sedSportActivityRadioButton.setSelected(true);
        else if (sportActivityIndex == 1)
            ligSportActivityRadioButton.setSelected(true);
        else if (sportActivityIndex == 2)
            modSportActivityRadioButton.setSelected(true);
        else if (sportActivityIndex == 3)
            verSportActivityRadioButton.setSelected(true);
        else if (sportActivityIndex == 4)
            extSportActivityRadioButton.setSelected(true);
        // setSelected does not fire the buttons' action listeners, so the labels are recalculated
        // here instead.
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Gets dietary goal type.
     * @return dietary goal type
     */
    public int getGoal() {
        // The index doubles as the stored goal type, 0 to 2 in the item order set in
        // initComponents.
        return goalComboBox.getSelectedIndex();
    }

    /**
     * Sets dietary goal type.
     * @param goalIndex dietary goal type
     */
    public void setGoal(int goalIndex) {
        // An index below -1 or past the last item makes setSelectedIndex throw
        // IllegalArgumentException; a valid one fires the action event that enables or disables
        // the difference spinner.
        goalComboBox.setSelectedIndex(goalIndex);
        // Both labels are recalculated here, although goalComboBoxActionPerformed has already
        // refreshed the goal-adjusted one.
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Gets difference in energy.
     * @return difference in energy
     */
    public int getCalorieDifference() {
        // The cast holds because the model stores Integer values; the value is returned even while
        // the spinner is disabled for goal 1.
        return (Integer) calorieDifferenceSpinner.getValue();
    }

    /**
     * Sets difference in energy.
     * @param calorieDifference difference in energy
     */
    public void setCalorieDifference(int calorieDifference) {
        // Changes the spinner, whose listener refreshes only the goal-adjusted label when the
        // value differs.
        calorieDifferenceSpinner.setValue(calorieDifference);
        // Refreshes the basic label too, unlike calorieDifferenceSpinnerStateChanged, and covers
        // an unchanged value that raised no event.
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Gets protein ratio.
     * @return protein ratio
     */
    public int getProteinRatio() {
        // Whole percent from an Integer model; none of the ratio getters or setters touch the
        // calorie labels.
        return (Integer) proteinRatioSpinner.getValue();
    }

    /**
     * Sets protein ratio.
     * @param proteinRatio protein ratio
     */
    public void setProteinRatio(int proteinRatio) {
        // When the value changes, proteinRatioSpinnerStateChanged resets the carbohydrate and fat
        // maxima to their values plus the remainder.
        proteinRatioSpinner.setValue(proteinRatio);
    }

    /**
     * Gets carbohydrate ratio.
     * @return carbohydrate ratio
     */
    public int getCarboRatio() {
        return (Integer) carboRatioSpinner.getValue();
    }

    /**
     * Sets carbohydrate ratio.
     * @param carboRatio carbohydrate ratio
     */
    public void setCarboRatio(int carboRatio) {
        // When the value changes, carboRatioSpinnerStateChanged resets the protein and fat maxima.
        carboRatioSpinner.setValue(carboRatio);
    }

    /**
     * Gets fat ratio.
     * @return fat ratio
     */
    public int getFatRatio() {
        return (Integer) fatRatioSpinner.getValue();
    }

    /**
     * Sets fat ratio.
     * @param fatRatio fat ratio
     */
    public void setFatRatio(int fatRatio) {
        // When the value changes, fatRatioSpinnerStateChanged resets the protein and carbohydrate
        // maxima.
        fatRatioSpinner.setValue(fatRatio);
    }

    /**
     * Sets body type.
     * @param bodyType body type
     */
    public void setBodyType(int bodyType) {
        // Stored, then used only to pick the suggested percentages written into the three ratio
        // labels; the spinners themselves are not changed.
        this.bodyType = bodyType;
        // Type 0 suggests 30, 50 and 20 percent, which add up to 100.
        if (bodyType == 0) {
            proteinRatioLabel.setText(bundle.getString("userDietaryGoalPanel.proteinRatioLabel") + " 30%):");
            carboRatioLabel.setText(bundle.getString("userDietaryGoalPanel.carboRatioLabel") + " 50%):");
            fatRatioLabel.setText(bundle.getString("userDietaryGoalPanel.fatRatioLabel") + " 20%):");
        }
        // Type 1 suggests 25, 60 and 15 percent, again 100 in total.
        if (bodyType == 1) {
            proteinRatioLabel.setText(bundle.getString("userDietaryGoalPanel.proteinRatioLabel") + " 25%):");
            carboRatioLabel.setText(bundle.getString("userDietaryGoalPanel.carboRatioLabel") + " 60%):");
            fatRatioLabel.setText(bundle.getString("userDietaryGoalPanel.fatRatioLabel") + " 15%):");
        }
        // Type 2 suggests 20, 60 and 20 percent; a type outside 0 to 2 matches no branch and keeps
        // whatever texts the labels had before.
        if (bodyType == 2) {
            proteinRatioLabel.setText(bundle.getString("userDietaryGoalPanel.proteinRatioLabel") + " 20%):");
            carboRatioLabel.setText(bundle.getString("userDietaryGoalPanel.carboRatioLabel") + " 60%):");
            fatRatioLabel.setText(bundle.getString("userDietaryGoalPanel.fatRatioLabel") + " 20%):");
        }   
    }

    /**
     * Sets user's gender.
     * @param genderIndex gender
     */
    public void setGender(int genderIndex) {
        // Written straight into the field both calculations read; any int is accepted and handed
        // to the calculator unchanged.
        gender = genderIndex;
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Sets user's birth date.
     * @param birthDate birth date
     */
    public void setBirthDate(Date birthDate) {
        // The given Date reference is stored and read by both calculations at their next run.
        this.birthDate = birthDate;
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Sets measurement system.
     * Recalculates user's height and weight according to measurement system type.
     * @param metricSystem measurement system
     */
    public void setMetricSystem(int metricSystem) {
        // Converts only on a real change; calling it with the current system just rewrites the
        // unit labels, which is how the fill methods set them the first time.
        if (this.metricSystem != metricSystem) {
            this.metricSystem = metricSystem;
            if (metricSystem == 0) {
                ((SpinnerNumberModel) userHeightSpinner.getModel()).setMinimum(140.0);
                ((SpinnerNumberModel) userHeightSpinner.getModel()).setMaximum(250.0);
                // Bounds are replaced before the value is converted; the current spinner value is
                // treated as inches and turned into centimetres.
                userHeightSpinner.setValue(MeasurementSystemConverter.convertInchToCm((Double) userHeightSpinner.getValue()));
                userHeightUnitLabel.setText(bundle.getString("general.cmUnit"));
                ((SpinnerNumberModel) userWeightSpinner.getModel()).setMinimum(40.0);
                ((SpinnerNumberModel) userWeightSpinner.getModel()).setMaximum(250.0);
                // Weight is treated as pounds and converted to kilograms in the same way.
                userWeightSpinner.setValue(MeasurementSystemConverter.convertLbToKg((Double) userWeightSpinner.getValue()));
                userWeightUnitLabel.setText(bundle.getString("general.kgUnit"));
            } else if (metricSystem == 1) {
                ((SpinnerNumberModel) userHeightSpinner.getModel()).setMinimum(MeasurementSystemConverter.convertCmToInch(140.0));
                ((SpinnerNumberModel) userHeightSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
                // Inch and pound bounds are the centimetre and kilogram bounds passed through the
                // converter, so both units cover the same range; the current values are treated as
                // centimetres and kilograms.
                userHeightSpinner.setValue(MeasurementSystemConverter.convertCmToInch((Double) userHeightSpinner.getValue()));
                userHeightUnitLabel.setText(bundle.getString("general.inchUnit"));
                ((SpinnerNumberModel) userWeightSpinner.getModel()).setMinimum(MeasurementSystemConverter.convertKgToLb(40.0));
                ((SpinnerNumberModel) userWeightSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertKgToLb(250.0));
                userWeightSpinner.setValue(MeasurementSystemConverter.convertKgToLb((Double) userWeightSpinner.getValue()));
                userWeightUnitLabel.setText(bundle.getString("general.lbUnit"));
            } else {
                ((SpinnerNumberModel) userHeightSpinner.getModel()).setMinimum(0.0);
                ((SpinnerNumberModel) userHeightSpinner.getModel()).setMaximum(0.0);
                // Any other system pins both spinners to 0 between bounds of 0, so the calculator
                // receives zero height and weight together with that system code.
                userHeightSpinner.setValue(0.0);
                userHeightUnitLabel.setText(bundle.getString("general.unknownUnit"));
                ((SpinnerNumberModel) userWeightSpinner.getModel()).setMinimum(0.0);
                ((SpinnerNumberModel) userWeightSpinner.getModel()).setMaximum(0.0);
                userWeightSpinner.setValue(0.0);
                userWeightUnitLabel.setText(bundle.getString("general.unknownUnit"));
            }
        } else {            
            // Same labels as the branches above, without touching bounds or values.
            if (metricSystem == 0) {
                userHeightUnitLabel.setText(bundle.getString("general.cmUnit"));
                userWeightUnitLabel.setText(bundle.getString("general.kgUnit"));        
            } else if (metricSystem == 1) {
                userHeightUnitLabel.setText(bundle.getString("general.inchUnit"));
                userWeightUnitLabel.setText(bundle.getString("general.lbUnit"));        
            } else {
                userHeightUnitLabel.setText(bundle.getString("general.unknownUnit"));
                userWeightUnitLabel.setText(bundle.getString("general.unknownUnit"));        
            }
        }
        // Runs on both paths, so even an unchanged system refreshes the two labels.
        calculateBasicCalorieRequirement();
        calculateNewCalorieRequirement();
    }

    /**
     * Passes the raw spinner values in the current unit together with metricSystem and leaves unit
     * handling to the calculator, unlike getUserHeight and getUserWeight, which convert to
     * centimetres and kilograms themselves.
     */
    private void calculateBasicCalorieRequirement() {
        CalorieRequirementCalculator crc = new CalorieRequirementCalculator(gender,
                (Double) userWeightSpinner.getValue(),
                (Double) userHeightSpinner.getValue(),
                birthDate,
                getSportActivity(),
                getGoal(),
                new Double(getCalorieDifference()),
                metricSystem);
        // intValue drops any fraction of the calculator's result, so a need of 2345.9 would read
        // 2345 kcal.
        basicCalorieRequirementLabel.setText(bundle.getString("userDietaryGoalPanel.basicCalorieRequirementLabel") + " " + crc.getDailyCalorieNeed().intValue() + " " + bundle.getString("general.kcalUnit"));
    }

    /**
     * Builds a separate calculator from the same inputs as calculateBasicCalorieRequirement, but
     * reads only the goal-adjusted result.
     */
    private void calculateNewCalorieRequirement() {
        CalorieRequirementCalculator crc = new CalorieRequirementCalculator(gender,
                (Double) userWeightSpinner.getValue(),
                (Double) userHeightSpinner.getValue(),
                birthDate,
                getSportActivity(),
                getGoal(),
                new Double(getCalorieDifference()),
                metricSystem);
        // Truncated to whole kilocalories the same way as the basic label.
        newCalorieRequirementLabel.setText(bundle.getString("userDietaryGoalPanel.newCalorieRequirementLabel") + " " + crc.getGoalDailyCalorieNeed().intValue() + " " + bundle.getString("general.kcalUnit"));
    }

    private JLabel basicCalorieRequirementLabel;
    private JLabel calorieDifferenceLabel;
    /**
     * Disabled while goal index 1 is selected; its value still reaches both calculations.
     */
    private JSpinner calorieDifferenceSpinner;
    private JLabel calorieUnitLabel;
    private JComboBox<String> goalComboBox;
    private JLabel goalLabel;
    private ButtonGroup sportActivityButtonGroup;
    private JLabel carboPercentageLabel;
    private JLabel carboRatioLabel;
    private JSpinner carboRatioSpinner;
    private JLabel fatPercentageLabel;
    private JLabel fatRatioLabel;
    private JSpinner fatRatioSpinner;
    private JLabel proteinPercentageLabel;
    private JLabel proteinRatioLabel;
    private JSpinner proteinRatioSpinner;
    private JLabel userHeightLabel;
    /**
     * Holds centimetres or inches depending on metricSystem; getUserHeight converts its value to
     * centimetres.
     */
    private JSpinner userHeightSpinner;
    private JLabel userHeightUnitLabel;
    private JLabel userWeightLabel;
    /**
     * Holds kilograms or pounds depending on metricSystem; getUserWeight converts its value to
     * kilograms.
     */
    private JSpinner userWeightSpinner;
    private JLabel userWeightUnitLabel;
    private JLabel sportActivityLabel;
    private JPanel sedSportActivityPanel;
    private JLabel sedSportActivityLabel;
    private JRadioButton sedSportActivityRadioButton;
    private JPanel ligSportActivityPanel;
    private JLabel ligSportActivityLabel;
    private JRadioButton ligSportActivityRadioButton;
    private JPanel modSportActivityPanel;
    private JLabel modSportActivityLabel;
    private JRadioButton modSportActivityRadioButton;
    private JPanel verSportActivityPanel;
    private JLabel verSportActivityLabel;
    private JRadioButton verSportActivityRadioButton;
    private JPanel extSportActivityPanel;
    private JLabel extSportActivityLabel;
    private JRadioButton extSportActivityRadioButton;
    private JLabel macrocomponentsRatioLabel;
    private JLabel newCalorieRequirementLabel;
}
