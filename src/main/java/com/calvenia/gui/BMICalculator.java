/*
 * Computes body mass index from a height and weight the user enters, in centimetres and kilograms
 * or in inches and pounds. The constructor builds the components and then fills the spinners from
 * the profile's last dietary goal. The "metric.system" user setting picks the units: 0 means
 * metric and 1 means imperial. The calculate handler reads the spinners, reads that setting again,
 * computes the index and shows its whole-number part with advice from getBMIComment.
 * fillPanelWithUserValues replaces the userProfile field with the entity it loads, and the
 * calculate handler reads settings from that instance.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.util.MeasurementSystemConverter;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * BMICalculator calculates body mass index of the user depending on
 * users weight and height
 */
public class BMICalculator extends javax.swing.JFrame {

    /**
     * Frame that called that dialog
     */
    private JFrame parentWindow;
    /**
     * Profile of the current user
     */
    private UserProfile userProfile;
    /**
     * Reference to Entity Manager Factory
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Collection of all localisation properties
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Built in initComponents. Both spinners hold Double values, in units chosen by the
     * measurement setting.
     */
    private JButton calculateButton;
    private JLabel heightLabel;
    private JLabel weightLabel;
    private JSpinner heightSpinner;
    private JSpinner weightSpinner;
    private JLabel heightLabelUnit;
    private JLabel weightLabelUnit;
    private JPanel inputPanel;
    private JPanel resultPanel;
    private JScrollPane resultScrollPane;
    private JTextArea resultTextArea;

    /** Creates new form BMICalculator */
    public BMICalculator(JFrame parentWindow, UserProfile userProfile) {
        this.parentWindow = parentWindow;
        this.userProfile = userProfile;
        // initComponents must run first, because fillPanelWithUserValues casts the spinner models
        // and sets label text on components created there.
        initComponents();
        fillPanelWithUserValues();
        //making parent window centre of this dialog
        setLocationRelativeTo(parentWindow);
    }

    private void initComponents() {
        inputPanel = new JPanel();
        weightLabel = new JLabel();
        heightLabel = new JLabel();
        weightSpinner = new JSpinner();
        heightSpinner = new JSpinner();
        weightLabelUnit = new JLabel();
        heightLabelUnit = new JLabel();
        calculateButton = new JButton();
        resultPanel = new JPanel();
        resultScrollPane = new JScrollPane();
        resultTextArea = new JTextArea();

        // Title and icon come from the shared resource bundle and the classpath image.
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        inputPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("bmiCalculator.inputPanel")));

        heightLabel.setText(bundle.getString("bmiCalculator.heightLabel"));

        weightLabel.setText(bundle.getString("bmiCalculator.weightLabel"));

        // The model is built from double arguments, so getValue returns a Double, which
        // calculateButtonActionPerformed casts. The start value equals the 140 cm minimum, and the
        // step is half a unit.
        heightSpinner.setModel(new SpinnerNumberModel(140.0, 140.0, 250.0, 0.5));
        // The "0.0" pattern shows one decimal place, matching the 0.5 step.
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, "0.0"));

        // Weight allows 40 to 250 kg and starts at the minimum.
        weightSpinner.setModel(new SpinnerNumberModel(40.0, 40.0, 250.0, 0.5));
        weightSpinner.setEditor(new JSpinner.NumberEditor(weightSpinner, "0.0"));

        // Placeholder unit text. fillPanelWithUserValues replaces it only when the setting is 0 or
        // 1.
        heightLabelUnit.setText(bundle.getString("general.unknownUnit"));

        weightLabelUnit.setText(bundle.getString("general.unknownUnit"));

        calculateButton.setText(bundle.getString("bmiCalculator.calculateButton"));
        // The anonymous listener forwards to the handler method so the BMI logic stays in a named
        // method.
        calculateButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calculateButtonActionPerformed(evt);
            }
        });

        GroupLayout inputPanelLayout = new GroupLayout(inputPanel);
        inputPanel.setLayout(inputPanelLayout);
        // Labels and the button share the first column, the spinners share a second column fixed
        // at 100 px wide, and the unit labels form a third column.
        inputPanelLayout.setHorizontalGroup(
                inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(inputPanelLayout.createSequentialGroup().addContainerGap().addGroup(inputPanelLayout.createParallelGroup().addComponent(heightLabel).addComponent(weightLabel).addComponent(calculateButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(inputPanelLayout.createParallelGroup().addComponent(weightSpinner, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE).addComponent(heightSpinner, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(inputPanelLayout.createParallelGroup().addComponent(heightLabelUnit).addComponent(weightLabelUnit))));
        // Three baseline-aligned rows: height, weight, then the calculate button. The spinners are
        // fixed at 20 px high.
        inputPanelLayout.setVerticalGroup(
                inputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(inputPanelLayout.createSequentialGroup().addContainerGap().addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(heightLabel).addComponent(heightSpinner, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(heightLabelUnit)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(weightLabel).addComponent(weightSpinner, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(weightLabelUnit)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(inputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(calculateButton)).addContainerGap()));

        resultPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("bmiCalculator.resultPanel")));

        // A read-only text area that wraps at word boundaries, so long localised advice fits the
        // 350 px width without scrolling sideways.
        resultTextArea.setBackground(new Color(255, 255, 255));
        resultTextArea.setEditable(false);
        resultTextArea.setLineWrap(true);
        resultTextArea.setWrapStyleWord(true);
        resultScrollPane.setViewportView(resultTextArea);

        GroupLayout resultPanelLayout = new GroupLayout(resultPanel);
        resultPanel.setLayout(resultPanelLayout);
        // The result area prefers 350 px wide and 80 px high but may grow to fill the panel.
        resultPanelLayout.setHorizontalGroup(
                resultPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(resultPanelLayout.createSequentialGroup().addContainerGap().addComponent(resultScrollPane, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE).addContainerGap()));
        resultPanelLayout.setVerticalGroup(
                resultPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(resultPanelLayout.createSequentialGroup().addComponent(resultScrollPane, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE).addContainerGap()));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(inputPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(resultPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        // The input panel keeps its preferred height, while the result panel takes any extra
        // vertical space.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(inputPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(resultPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        pack();
    }

    /**
     *  adding initial height and weight to GUI
     */
    private void fillPanelWithUserValues() {
        // Opens a short-lived EntityManager just to load the profile and its collections. It is
        // closed at the end of the method.
        EntityManager em = emf.createEntityManager();
        //merging user profile from parent frame to this entity manager
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        //default setting for metric system
        int unitSetting = 0;
        //gettting current user settings for metric system
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        Iterator<UserSetting> it = userSettingCollection.iterator();
        // If several entries are named "metric.system", the last one iterated wins. A value that
        // is not an integer string makes the Integer constructor throw NumberFormatException.
        while (it.hasNext()) {
            UserSetting us = it.next();
            //if we found it its value is set as metric system setting
            if (us.getSettingName().equals("metric.system")) {
                unitSetting = new Integer(us.getSettingValue());
            }
        }
        //Getting last dietary goal; a profile without one starts from zero height and weight
        LinkedList<DietaryGoal> dietaryGoalLinkedList = new LinkedList<DietaryGoal>(userProfile.getDietaryGoalCollection());
        // Copying into a LinkedList lets getLast pick the final element in the collection's
        // iteration order.
        DietaryGoal dietaryGoal = dietaryGoalLinkedList.isEmpty() ? new DietaryGoal() : dietaryGoalLinkedList.getLast();
        //chaging height and weight units as long as its measurement system changed
        if (unitSetting == 0) {
            //Setting minimal and maximal values of the height input
            ((SpinnerNumberModel) heightSpinner.getModel()).setMinimum(140.0);
            ((SpinnerNumberModel) heightSpinner.getModel()).setMaximum(250.0);
            // The stored goal values are metric, so this branch uses them unconverted.
            heightSpinner.setValue(dietaryGoal.getUserHeight());
            heightLabelUnit.setText(bundle.getString("general.cmUnit"));
            //Setting minimal and maximal values of the weight input
            ((SpinnerNumberModel) weightSpinner.getModel()).setMinimum(40.0);
            ((SpinnerNumberModel) weightSpinner.getModel()).setMaximum(250.0);
            weightSpinner.setValue(dietaryGoal.getUserWeight());
            weightLabelUnit.setText(bundle.getString("general.kgUnit"));
        }
        // A setting other than 0 or 1 matches neither branch. The spinners then keep the cm/kg
        // ranges from initComponents, and the labels keep the unknown-unit text.
        if (unitSetting == 1) {
            ((SpinnerNumberModel) heightSpinner.getModel()).setMinimum(MeasurementSystemConverter.convertCmToInch(140.0));
            ((SpinnerNumberModel) heightSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            // Both bounds and the value are converted from the metric limits, so the same physical
            // range applies in inches.
            heightSpinner.setValue(MeasurementSystemConverter.convertCmToInch(dietaryGoal.getUserHeight()));
            heightLabelUnit.setText(bundle.getString("general.inchUnit"));
            //Setting minimal and maximal values of the weight input
            ((SpinnerNumberModel) weightSpinner.getModel()).setMinimum(MeasurementSystemConverter.convertKgToLb(40.0));
            ((SpinnerNumberModel) weightSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertKgToLb(250.0));
            // Weight bounds come from 40 and 250 kg, converted to pounds, along with the stored
            // goal weight.
            weightSpinner.setValue(MeasurementSystemConverter.convertKgToLb(dietaryGoal.getUserWeight()));
            weightLabelUnit.setText(bundle.getString("general.lbUnit"));
        }
        em.close();
    }

    /**
     * Computes Body Mass Index (BMI)
     * @param evt
     */
    private void calculateButtonActionPerformed(ActionEvent evt) {
        //getting input weight and height from spinners on GUI
        Double dWeight = (Double) weightSpinner.getValue();
        // These casts rely on the Double-based spinner models. A zero value is rejected below
        // before any division.
        Double dHeight = (Double) heightSpinner.getValue();
        //checking if all neccessery values are setup correctly
        if (dWeight == null || dWeight == 0 || dHeight == null || dHeight == 0) {
            // Shows the bundle's m3 message and skips the calculation.
            resultTextArea.setText(bundle.getString("bmiCalculator.m3"));
            return;
        }
        //default setting for metric system
        int unitSetting = 0;
        //gettting current user settings for metric system
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        // Reads the setting again from the profile instance that fillPanelWithUserValues stored,
        // so the formula matches the units the spinners were set up with.
        Iterator<UserSetting> it = userSettingCollection.iterator();
        while (it.hasNext()) {
            UserSetting us = it.next();
            //if we found it its value is set as metric system setting
            if (us.getSettingName().equals("metric.system")) {
                unitSetting = new Integer(us.getSettingValue());
            }
        }
        //calculating bmi depending on unit system
        try {
            Double result = 0.0;
            // Metric example: 70 kg at 175 cm gives 70 / 1.75² = 70 / 3.0625 ≈ 22.86.
            if (unitSetting == 0) {
                //in metric system weight is in kg, height is in cm
                result = (dWeight / Math.pow(dHeight / 100.0, 2));
            }
            // Imperial example: 154 lb at 69 in gives 703 × 154 / 69² = 108262 / 4761 ≈ 22.74. The
            // factor 703 makes pound-inch input give the same index as the metric formula.
            if (unitSetting == 1) {
                //in imperial system weight is in pounds, height is in inches
                result = (703 * dWeight) / Math.pow(dHeight, 2);
            }
            // intValue truncates toward zero, so 22.86 is shown as 22. The advice is still chosen
            // from the unrounded value, so 29.9 shows 29 with the 25–30 comment.
            resultTextArea.setText(bundle.getString("bmiCalculator.m1") + Integer.toString(result.intValue()) + ". " + getBMIComment(bundle, result));
        } catch (NumberFormatException ex) {
            // Logged at ERROR on the log4j root logger. The user sees the bundle's m2 text instead
            // of a result.
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            resultTextArea.setText(bundle.getString("bmiCalculator.m2"));
        }

    }

    /**
     * Tells the user what to do to improve result (eat less or eat more)
     * @param bundle
     * @param result of calculation
     * @return what to do message
     */
    private String getBMIComment(ResourceBundle bundle, Double result) {
        // The four ranges are checked separately and do not overlap, so exactly one key is chosen
        // for any finite result. Each lower bound is inclusive: 25.0 selects c3, not c2.
        String comment = null;
        // Below 18.5 selects c1. For example, 17.2 gives c1.
        if (result < 18.5) {
            comment = bundle.getString("bmiCalculator.c1");
        }
        if (result >= 18.5 && result < 25) {
            comment = bundle.getString("bmiCalculator.c2");
        }
        if (result >= 25 && result < 30) {
            comment = bundle.getString("bmiCalculator.c3");
        }
        // 30 and above selects c4. For example, 31.0 gives c4.
        if (result >= 30) {
            comment = bundle.getString("bmiCalculator.c4");
        }
        return comment;
    }

    /**
     * Launches the window on its own for a fixed profile id. A new, never-shown JFrame acts as the
     * parent for centring.
     */
    public static void main(String[] args) {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        UserProfile up = em.find(UserProfile.class, new Integer(66));
        BMICalculator f = new BMICalculator(new JFrame(), up);
        // DISPOSE_ON_CLOSE releases only this window when it is closed, since JFrame's default
        // close operation just hides it.
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setVisible(true);
    }
}
