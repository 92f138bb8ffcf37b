/*
 * Shows a window that estimates ideal body weight from a height and a gender, using one of five
 * formula choices. The constructor builds the widgets and then preloads them from the stored
 * profile: height comes from the last dietary goal, gender from the profile, and the
 * "metric.system" user setting picks centimetres (0) or inches (1). Clicking the calculate button
 * reads the widgets and converts an inch height back to centimetres. It then runs the formula
 * branch matching the selected index and writes the result in kg, or a message, into the result
 * area. The userProfile field is shared: fillPanelWithUserValues replaces it with a reloaded
 * entity whose settings the click handler later reads again.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.util.MeasurementSystemConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Calculate IBW (Ideal Body Weight) based on user height.
 * 
 */
public class IBWCalculator extends JFrame {

    private JFrame parentWindow;
    private UserProfile userProfile;
    /**
     * Each call to fillPanelWithUserValues opens its own EntityManager from this factory and
     * closes it before returning.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Every visible text, including the formula names and the result messages, comes from this
     * bundle; a missing key makes getString throw MissingResourceException while the window is
     * built or when calculate is clicked.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    private JButton calculateButton;
    private JComboBox formulaComboBox;
    private JLabel formulaLabel;
    private JComboBox genderComboBox;
    private JLabel genderLabel;
    private JLabel heightLabel;
    private JSpinner heightSpinner;
    private JLabel heightLabelUnit;
    private JPanel inputPanel;
    private JPanel resultPanel;
    private JScrollPane resultScrollPane;
    private JTextArea resultTextArea;

    /**
     * The order matters: the widgets must exist before fillPanelWithUserValues writes into them,
     * and centring comes last, after pack in initComponents has fixed the window size.
     */
    public IBWCalculator(JFrame parentFrame, UserProfile userProfile) {
        // remember parent window and user profile.
        this.parentWindow = parentFrame;
        this.userProfile = userProfile;
        // init components and fill them with user defaults.
        initComponents();
        fillPanelWithUserValues();
        // set its location to center of the main window.
        setLocationRelativeTo(parentFrame);
    }

    /**
     * Initialize widgets.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        inputPanel = new javax.swing.JPanel();
        heightLabel = new javax.swing.JLabel();
        heightLabelUnit = new javax.swing.JLabel();
        genderLabel = new javax.swing.JLabel();
        formulaLabel = new javax.swing.JLabel();
        heightSpinner = new javax.swing.JSpinner();
        genderComboBox = new javax.swing.JComboBox();
        formulaComboBox = new javax.swing.JComboBox();
        calculateButton = new javax.swing.JButton();
        resultPanel = new javax.swing.JPanel();
        resultScrollPane = new javax.swing.JScrollPane();
        resultTextArea = new javax.swing.JTextArea();

        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        inputPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ibwCalculator.inputPanel")));

        heightLabel.setText(bundle.getString("ibwCalculator.heightLabel"));

        // The range is in centimetres, 140 to 250 in steps of 0.5; the start value of 140 stays
        // when the unit setting is neither 0 nor 1.
        heightSpinner.setModel(new SpinnerNumberModel(140.0, 140.0, 250.0, 0.5));
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, "0.0"));

        genderLabel.setText(bundle.getString("ibwCalculator.genderLabel"));

        formulaLabel.setText(bundle.getString("ibwCalculator.formulaLabel"));

        // The item order defines the gender codes used everywhere else: index 0 is male, index 1
        // is female.
        genderComboBox.setModel(new DefaultComboBoxModel(new String[]{bundle.getString("general.gender.male"), bundle.getString("general.gender.female")}));

        // The position of each item is the formula number tested in calculateButtonActionPerformed
        // (0 to 4), so reordering these keys changes which formula runs.
        formulaComboBox.setModel(new DefaultComboBoxModel(new String[]{bundle.getString("ibwCalculator.formulaComboBox.item1"), bundle.getString("ibwCalculator.formulaComboBox.item2"),
                    bundle.getString("ibwCalculator.formulaComboBox.item3"), bundle.getString("ibwCalculator.formulaComboBox.item4"), bundle.getString("ibwCalculator.formulaComboBox.item5")}));

        calculateButton.setText(bundle.getString("ibwCalculator.calculateButton"));
        calculateButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculateButtonActionPerformed(evt);
            }
        });

        GroupLayout inputPanelLayout = new GroupLayout(inputPanel);
        inputPanel.setLayout(inputPanelLayout);
        inputPanelLayout.setHorizontalGroup(
            inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(inputPanelLayout.createSequentialGroup().addContainerGap().addGroup(inputPanelLayout.createParallelGroup().addComponent(formulaLabel).addComponent(heightLabel).addComponent(genderLabel).addComponent(calculateButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(inputPanelLayout.createParallelGroup().addComponent(heightSpinner, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).addComponent(genderComboBox, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).addComponent(formulaComboBox, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(inputPanelLayout.createParallelGroup().addComponent(heightLabelUnit))));

        // Gives the three labels one shared width so the input column lines up.
        inputPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{formulaLabel, genderLabel, heightLabel});

        // Gives the spinner and both combo boxes the same width, on top of the fixed preferred
        // width of 150.
        inputPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{formulaComboBox, genderComboBox, heightSpinner});

        inputPanelLayout.setVerticalGroup(
            inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(inputPanelLayout.createSequentialGroup().addContainerGap().addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(heightLabel).addComponent(heightSpinner, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(heightLabelUnit)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(genderComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(genderLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(formulaLabel).addComponent(formulaComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(calculateButton).addContainerGap()));

        resultPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ibwCalculator.resultPanel")));

        resultTextArea.setBackground(new Color(255, 255, 255));
        resultTextArea.setEditable(false);
        resultTextArea.setLineWrap(true);
        resultTextArea.setWrapStyleWord(true);
        resultScrollPane.setViewportView(resultTextArea);

        GroupLayout resultPanelLayout = new GroupLayout(resultPanel);
        resultPanel.setLayout(resultPanelLayout);
        resultPanelLayout.setHorizontalGroup(
            resultPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(resultPanelLayout.createSequentialGroup().addContainerGap().addComponent(resultScrollPane, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE).addContainerGap()));
        resultPanelLayout.setVerticalGroup(
            resultPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(resultPanelLayout.createSequentialGroup().addComponent(resultScrollPane, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE).addContainerGap()));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(inputPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(resultPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(inputPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(resultPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));

        // Sizes the frame from the preferred sizes; the constructor's setLocationRelativeTo needs
        // this size to centre correctly.
        pack();
    }

    /**
     * Fill user default values on the form:
     * 
     *  - user height
     *  - user gender
     */
    private void fillPanelWithUserValues() {
        // initialize variables necessary for calculating weight to start.
        EntityManager em = emf.createEntityManager();

        // reload the profile in this EntityManager, since it may come from another one.
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());

        // 0 means centimetres and 1 means inches; if several "metric.system" settings exist the
        // last one iterated wins, and with none the value stays 0.
        int unitSetting = 0;
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        Iterator iter = userSettingCollection.iterator();
        while (iter.hasNext()) {
            UserSetting us = (UserSetting) iter.next();
            if (us.getSettingName().equals("metric.system")) {
                unitSetting = new Integer(us.getSettingValue());
            }
        }

        // take the last user dietary goal
        LinkedList<DietaryGoal> dietaryGoalLinkedList = new LinkedList(userProfile.getDietaryGoalCollection());
        // The goal taken is the last one in the collection's iteration order. A profile without a
        // goal starts from zero height.
        DietaryGoal dietaryGoal = dietaryGoalLinkedList.isEmpty() ? new DietaryGoal() : dietaryGoalLinkedList.getLast();
        // In centimetre mode the stored height goes in unchanged; SpinnerNumberModel.setValue does
        // not check the bounds, so a stored height outside 140 to 250 is still shown.
        if (unitSetting == 0) {
            heightSpinner.setValue(dietaryGoal.getUserHeight());
            heightLabelUnit.setText(bundle.getString("general.cmUnit"));
        }
        // In inch mode the bounds are converted so the spinner covers the same physical heights,
        // while the step stays 0.5, now in inches. For any other setting value neither branch
        // runs, leaving 140 and an empty unit label.
        if (unitSetting == 1) {
            ((SpinnerNumberModel) heightSpinner.getModel()).setMinimum(MeasurementSystemConverter.convertCmToInch(140.0));
            ((SpinnerNumberModel) heightSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            heightSpinner.setValue(MeasurementSystemConverter.convertCmToInch(dietaryGoal.getUserHeight()));
            heightLabelUnit.setText(bundle.getString("general.inchUnit"));
        }
        // The stored gender code is used directly as the combo index; JComboBox throws
        // IllegalArgumentException for any index outside -1 to 1 here.
        genderComboBox.setSelectedIndex(userProfile.getGender());

        // Closing happens only after all reads; the userProfile field keeps the entity loaded here
        // for the click handler.
        em.close();
    }

    private void calculateButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // The value is in whatever unit the spinner shows; it is converted to centimetres below
        // before any formula runs.
        Double dHeight = (Double) heightSpinner.getValue();
        Integer iGender = genderComboBox.getSelectedIndex();
        Integer iFormula = formulaComboBox.getSelectedIndex();

        // check for user height set and != 0.
        if (dHeight == null || dHeight.doubleValue() == 0) {
            // Shows the m3 message in place of a result; no formula runs.
            resultTextArea.setText(bundle.getString("ibwCalculator.m3"));

        } else {

            // Repeats the unit lookup from fillPanelWithUserValues; here any value other than 1 is
            // treated as centimetres.
            int unitSetting = 0;
            Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
            Iterator iter = userSettingCollection.iterator();
            while (iter.hasNext()) {
                UserSetting us = (UserSetting) iter.next();
                if (us.getSettingName().equals("metric.system")) {
                    unitSetting = new Integer(us.getSettingValue());
                }
            }
            // After this step dHeight is always in centimetres, which every formula below assumes.
            if (unitSetting == 1) {
                dHeight = MeasurementSystemConverter.convertInchToCm(dHeight);
            }
            try {

                // The five index tests are independent and at most one matches, since the combo
                // holds five items; inside each branch gender 0 and 1 pick the constants, and the
                // result is truncated by intValue.
                if (iFormula.equals(0)) {
                    /**
                     * ibw_min = height_in_cm - 100 - 10% (males) or 15% (females) of height_in_cm
                     * ibw_max = height_in_cm - 100 + 10% (males) or 15% (females) of height_in_cm
                     * 
                     */
                    Double min_result = new Double(0);
                    Double max_result = new Double(0);
                    if (iGender.equals(0)) {
                        // For a 180 cm male: 180 - 100 - 18 = 62 and 180 - 100 + 18 = 98, shown as
                        // "62-98 kg.".
                        min_result = dHeight - 100 - dHeight * 0.10;
                        max_result = dHeight - 100 + dHeight * 0.10;
                    }
                    if (iGender.equals(1)) {
                        // For a 160 cm female: 160 - 100 - 24 = 36 and 160 - 100 + 24 = 84, shown
                        // as "36-84 kg.".
                        min_result = dHeight - 100 - dHeight * 0.15;
                        max_result = dHeight - 100 + dHeight * 0.15;
                    }
                    resultTextArea.setText(bundle.getString("ibwCalculator.m1") + Integer.toString(min_result.intValue()) + "-" + Integer.toString(max_result.intValue()) + " kg.");
                }
                if (iFormula.equals(1)) {
                    /**
                     * ibw = base + 2.3 * whole inches above 152.4 cm
                     * 
                     * males:   base = 50
                     * females: base = 45.5
                     * 
                     */
                    Double result = new Double(0);
                    if (iGender.equals(0)) {
                        // Math.max clamps heights under 152.4 cm to zero, so the result never
                        // falls below the base, and intValue keeps whole inches only; for 180 cm,
                        // 27.6 / 2.54 = 10.87 becomes 10, giving 50 + 23 = 73.
                        result = 50 + (new Double(Math.max(dHeight - 152.4, 0) / 2.54)).intValue() * 2.3;
                    }
                    if (iGender.equals(1)) {
                        // For a 165 cm female: 12.6 / 2.54 = 4.96 becomes 4, giving 45.5 + 9.2 =
                        // 54.7, shown as "54 kg.".
                        result = 45.5 + (new Double(Math.max(dHeight - 152.4, 0) / 2.54)).intValue() * 2.3;
                    }
                    resultTextArea.setText(bundle.getString("ibwCalculator.m1") + Integer.toString(result.intValue()) + " kg.");
                }
                if (iFormula.equals(2)) {
                    /**
                     * ibw = base + 2.3 * int((height_in_cm - 152.4) / divisor)
                     * 
                     * males:   base = 52, divisor = 1.9
                     * females: base = 49, divisor = 1.7
                     * 
                     */
                    Double result = new Double(0);
                    if (iGender.equals(0)) {
                        // For a 180 cm male: 27.6 / 1.9 = 14.53 becomes 14, giving 52 + 32.2 =
                        // 84.2, shown as "84 kg.".
                        result = 52 + (new Double(Math.max(dHeight - 152.4, 0) / 1.9)).intValue() * 2.3;
                    }
                    if (iGender.equals(1)) {
                        result = 49 + (new Double(Math.max(dHeight - 152.4, 0) / 1.7)).intValue() * 2.3;
                    }
                    resultTextArea.setText(bundle.getString("ibwCalculator.m1") + Integer.toString(result.intValue()) + " kg.");
                }
                if (iFormula.equals(3)) {
                    /**
                     * ibw = base + 2.3 * int((height_in_cm - 152.4) / divisor)
                     * 
                     * males:   base = 56.2, divisor = 1.41
                     * females: base = 53.1, divisor = 1.36
                     */
                    Double result = new Double(0);
                    if (iGender.equals(0)) {
                        result = 56.2 + (new Double(Math.max(dHeight - 152.4, 0) / 1.41)).intValue() * 2.3;
                    }
                    if (iGender.equals(1)) {
                        // For a 165 cm female: 12.6 / 1.36 = 9.26 becomes 9, giving 53.1 + 20.7 =
                        // 73.8, shown as "73 kg.".
                        result = 53.1 + (new Double(Math.max(dHeight - 152.4, 0) / 1.36)).intValue() * 2.3;
                    }
                    resultTextArea.setText(bundle.getString("ibwCalculator.m1") + Integer.toString(result.intValue()) + " kg.");
                }
                if (iFormula.equals(4)) {
                    /**
                     * ibw = base + 2.3 * int((height_in_cm - 152.4) / divisor)
                     * 
                     * males:   base = 48, divisor = 2.7
                     * females: base = 45.5, divisor = 2.2
                     */
                    Double result = new Double(0);
                    if (iGender.equals(0)) {
                        // For a 180 cm male: 27.6 / 2.7 = 10.22 becomes 10, giving 48 + 23 = 71.
                        result = 48 + (new Double(Math.max(dHeight - 152.4, 0) / 2.7)).intValue() * 2.3;
                    }
                    if (iGender.equals(1)) {
                        result = 45.5 + (new Double(Math.max(dHeight - 152.4, 0) / 2.2)).intValue() * 2.3;
                    }
                    resultTextArea.setText(bundle.getString("ibwCalculator.m1") + Integer.toString(result.intValue()) + " kg.");
                }

            } catch (NumberFormatException ex) {
                // Logs the message and stack trace on the root logger at ERROR level, then shows
                // the m2 message in place of a result.
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                resultTextArea.setText(bundle.getString("ibwCalculator.m2"));
            }
        }
    }

    /**
     * Standalone launcher that opens the window for the profile with id 66 over a new, unshown
     * frame; if no such profile exists, find returns null and the constructor fails on
     * getProfileId.
     */
    public static void main(String args[]) {

        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        UserProfile up = em.find(UserProfile.class, new Integer(66));

        IBWCalculator f = new IBWCalculator(new JFrame(), up);
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setVisible(true);
    }
}
