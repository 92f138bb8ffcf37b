/*
 * A fixed-size 720x450 Swing panel that shows a user's profile, settings and dietary goal as
 * read-only text labels, plus one checkbox. The constructor builds the components and their
 * GroupLayout. Each setter then replaces one label's text with its resource-bundle caption
 * followed by a value, so a label shows only its bare caption until its setter runs. The
 * index-based setters turn small integers into words and leave the label unchanged for any index
 * outside their range. Height and weight take their unit index apart from setMetricSystem, so
 * callers must pass the same index to every one of them for the shown units to agree.
 */
package com.calvenia.gui.panel;

import com.calvenia.data.entity.Nutr;
import com.calvenia.util.MeasurementSystemConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

public class UserSummaryPanel extends javax.swing.JPanel
{
    /**
     * Loaded once per panel and shared by initComponents and every setter. Each
     * "userSummaryPanel.*" and "general.*" key used below must exist in it, because
     * ResourceBundle.getString throws MissingResourceException for an absent key.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    
    /** Creates new form UserSummaryPanel */
    public UserSummaryPanel()
    {
        // Must run before any setter, since the setters dereference the label fields that are only
        // created here.
        initComponents();
    }

    /**
     * Creates each label and the checkbox, gives each its bare caption from the bundle, and then
     * arranges them with GroupLayout. The setters later overwrite these captions, each with the
     * same caption plus a value.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        userNameLabel = new javax.swing.JLabel();
        genderLabel = new javax.swing.JLabel();
        birthDateLabel = new javax.swing.JLabel();
        bodyTypeLabel = new javax.swing.JLabel();
        fotoLabel = new javax.swing.JLabel();
        metricSystemLabel = new javax.swing.JLabel();
        nutrientToDisplayLabel = new javax.swing.JLabel();
        userHeightLabel = new javax.swing.JLabel();
        userWeightLabel = new javax.swing.JLabel();
        sportActivityLabel = new javax.swing.JLabel();
        goalLabel = new javax.swing.JLabel();
        macrocomponentsRatioLabel = new javax.swing.JLabel();
        userProfileLabel = new javax.swing.JLabel();
        userSettingsLabel = new javax.swing.JLabel();
        userGoalLabel = new javax.swing.JLabel();
        useProfileNowCheckBox = new javax.swing.JCheckBox();

        // Minimum, maximum and preferred size are all 720x450, so a layout manager of the
        // enclosing container has no room to resize this panel.
        setMaximumSize(new java.awt.Dimension(720, 450));
        setMinimumSize(new java.awt.Dimension(720, 450));
        setPreferredSize(new java.awt.Dimension(720, 450));

        userNameLabel.setText(bundle.getString("userSummaryPanel.userNameLabel")); // NOI18N

        genderLabel.setText(bundle.getString("userSummaryPanel.genderLabel")); // NOI18N

        birthDateLabel.setText(bundle.getString("userSummaryPanel.birthDateLabel")); // NOI18N

        bodyTypeLabel.setText(bundle.getString("userSummaryPanel.bodyTypeLabel")); // NOI18N

        // The photo box is a 90x90 white, black-bordered area with no text, sized to the "-90x90"
        // images that setUserPhoto loads. It stays empty until setUserPhoto is called.
        fotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        fotoLabel.setOpaque(true);
        fotoLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        fotoLabel.setMaximumSize(new java.awt.Dimension(90, 90));
        fotoLabel.setMinimumSize(new java.awt.Dimension(90, 90));
        fotoLabel.setPreferredSize(new java.awt.Dimension(90, 90));

        metricSystemLabel.setText(bundle.getString("userSummaryPanel.metricSystemLabel")); // NOI18N

        nutrientToDisplayLabel.setText(bundle.getString("userSummaryPanel.nutrientToDisplayLabel")); // NOI18N

        userHeightLabel.setText(bundle.getString("userSummaryPanel.userHeightLabel")); // NOI18N

        userWeightLabel.setText(bundle.getString("userSummaryPanel.userWeightLabel")); // NOI18N

        sportActivityLabel.setText(bundle.getString("userSummaryPanel.sportActivityLabel")); // NOI18N

        goalLabel.setText(bundle.getString("userSummaryPanel.goalLabel")); // NOI18N

        macrocomponentsRatioLabel.setText(bundle.getString("userSummaryPanel.macrocomponentsRatioLabel")); // NOI18N

        userProfileLabel.setText(bundle.getString("userSummaryPanel.userProfileLabel")); // NOI18N

        userSettingsLabel.setText(bundle.getString("userSummaryPanel.userSettingsLabel")); // NOI18N

        userGoalLabel.setText(bundle.getString("userSummaryPanel.userGoalLabel")); // NOI18N

        // Starts checked, so useProfileNow returns true unless the user unchecks it. Zero border
        // and margin keep its box flush with the left edge of the labels above it.
        useProfileNowCheckBox.setSelected(true);
        useProfileNowCheckBox.setText(bundle.getString("userSummaryPanel.useProfileNowCheckBox")); // NOI18N
        useProfileNowCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        useProfileNowCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the five profile labels share one column, and a stretchable gap of at
        // least 522 pixels pushes the photo to the right edge. All the other rows share the same
        // left edge, and the checkbox is held at a width of 194.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(userProfileLabel)
                                .addComponent(userNameLabel)
                                .addComponent(genderLabel)
                                .addComponent(birthDateLabel)
                                .addComponent(bodyTypeLabel))
                            .addPreferredGap(ComponentPlacement.RELATED, 522, Short.MAX_VALUE)
                            .addComponent(fotoLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(userSettingsLabel)
                        .addComponent(metricSystemLabel)
                        .addComponent(nutrientToDisplayLabel)
                        .addComponent(userGoalLabel)
                        .addComponent(userHeightLabel)
                        .addComponent(userWeightLabel)
                        .addComponent(sportActivityLabel)
                        .addComponent(goalLabel)
                        .addComponent(macrocomponentsRatioLabel)
                        .addComponent(useProfileNowCheckBox, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
        // Vertically, the profile, settings and goal rows form one column with 20-pixel gaps
        // between sections, while the photo sits beside them at the top. The ratio label and the
        // checkbox come after that column, and a trailing gap of at least 86 pixels takes up the
        // rest of the fixed height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(userProfileLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(userNameLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(genderLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(birthDateLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(bodyTypeLabel)
                            .addGap(20, 20, 20)
                            .addComponent(userSettingsLabel)
                            .addGap(4, 4, 4)
                            .addComponent(metricSystemLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(nutrientToDisplayLabel)
                            .addGap(20, 20, 20)
                            .addComponent(userGoalLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(userHeightLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(userWeightLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(sportActivityLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(goalLabel))
                        .addComponent(fotoLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(macrocomponentsRatioLabel)
                    .addGap(18, 18, 18)
                    .addComponent(useProfileNowCheckBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(86, Short.MAX_VALUE))
        );
    }// </editor-fold>

    // Variables declaration - do not modify
    private javax.swing.JLabel birthDateLabel;
    private javax.swing.JLabel bodyTypeLabel;
    private javax.swing.JLabel fotoLabel;
    private javax.swing.JLabel genderLabel;
    private javax.swing.JLabel goalLabel;
    private javax.swing.JLabel macrocomponentsRatioLabel;
    private javax.swing.JLabel metricSystemLabel;
    private javax.swing.JLabel nutrientToDisplayLabel;
    private javax.swing.JLabel sportActivityLabel;
    /**
     * The only control on the panel that takes user input; callers read it through useProfileNow.
     */
    private javax.swing.JCheckBox useProfileNowCheckBox;
    private javax.swing.JLabel userGoalLabel;
    private javax.swing.JLabel userHeightLabel;
    private javax.swing.JLabel userNameLabel;
    private javax.swing.JLabel userProfileLabel;
    private javax.swing.JLabel userSettingsLabel;
    private javax.swing.JLabel userWeightLabel;
    // End of variables declaration
    
    public void setUserPhoto(String photoName)
    {
        // Loads the avatar from the classpath at
        // "/com/calvenia/gui/images/avatars/<photoName>-90x90.png", so "a1" resolves to
        // "avatars/a1-90x90.png". photoName must match an existing resource, because getResource
        // returns null when the file is absent.
        this.fotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/avatars/" + photoName + "-90x90.png")));
    }
    
    /**
     * The name is put after the caption and a single space. A null name is shown as the text
     * "null" by string concatenation.
     */
    public void setUserName(String name)
    {
        this.userNameLabel.setText(bundle.getString("userSummaryPanel.userNameLabel") + " " + name);
    }
    
    /**
     * Index 0 gives the male word and index 1 the female word, both from the bundle. Any other
     * index leaves the label as it was, either the bare caption or an earlier value.
     */
    public void setGender(int genderIndex)
    {
        if(genderIndex == 0)
            this.genderLabel.setText(bundle.getString("userSummaryPanel.genderLabel") + " " + bundle.getString("general.gender.male"));
        else
            if(genderIndex == 1)
                this.genderLabel.setText(bundle.getString("userSummaryPanel.genderLabel") + " " + bundle.getString("general.gender.female"));
    }
    
    /**
     * "d" gives the day without a leading zero, five "M" letters give the full month name and
     * "yyyy" gives a four-digit year. The month name follows the default locale, not the bundle,
     * so 5 March 1990 reads "5 March 1990" under an English locale. A new formatter is built on
     * each call.
     */
    public void setBirthDate(Date birthDate)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("d MMMMM yyyy");
        this.birthDateLabel.setText(bundle.getString("userSummaryPanel.birthDateLabel") + " " + formatter.format(birthDate));
    }
    
    /**
     * Indexes 0, 1 and 2 give endomorph, mesomorph and ectomorph, words fixed in the code rather
     * than read from the bundle. Any other index leaves the label unchanged.
     */
    public void setBodyType(int bodyTypeIndex)
    {
        if(bodyTypeIndex == 0)
            this.bodyTypeLabel.setText(bundle.getString("userSummaryPanel.bodyTypeLabel") + " endomorph");
        else
            if(bodyTypeIndex == 1)
                this.bodyTypeLabel.setText(bundle.getString("userSummaryPanel.bodyTypeLabel") + " mesomorph");
            else
                if(bodyTypeIndex == 2)
                    this.bodyTypeLabel.setText(bundle.getString("userSummaryPanel.bodyTypeLabel") + " ectomorph");
    }
    
    /**
     * Index 0 shows "cm / kg" and index 1 shows "inch / lb", unit text fixed in the code. Other
     * indexes leave the label unchanged. This differs from setUserHeight and setUserWeight, which
     * treat every non-zero index as imperial.
     */
    public void setMetricSystem(int metricSystemIndex)
    {
        if(metricSystemIndex == 0)
            this.metricSystemLabel.setText(bundle.getString("userSummaryPanel.metricSystemLabel") + " cm / kg");
        else
            if(metricSystemIndex == 1)
                this.metricSystemLabel.setText(bundle.getString("userSummaryPanel.metricSystemLabel") + " inch / lb");
    }
    
    /**
     * Every element of the model must be a Nutr, because each one is cast and a different type
     * throws ClassCastException. Each entry adds its lowercased description and its unit in
     * brackets, for example "protein [g], ".
     */
    public void setNutrientToDisplay(ListModel selectedNutrient)
    {
        String nutrientToDisplay = bundle.getString("userSummaryPanel.nutrientToDisplayLabel") + " ";
        for(int i=0; i<selectedNutrient.getSize(); i++)
        {
            nutrientToDisplay += (((Nutr)selectedNutrient.getElementAt(i)).getNutrDesc()).toLowerCase() + " [" + ((Nutr)selectedNutrient.getElementAt(i)).getNutrUnit() + "], ";
        }
        // Drops the ", " left after the last entry by the loop. With two nutrients the built text
        // ends "... [g], energy [kcal], " and is cut to "... [g], energy [kcal]". With none, no
        // separator was added and the text stays as it is.
        this.nutrientToDisplayLabel.setText(nutrientToDisplay.substring(0, nutrientToDisplay.length() - (selectedNutrient.getSize() == 0 ? 0 : 2)));
    }
    
    public void setUserHeight(Double userHeight, int metricSystemIndex)
    {
        // userHeight is in cm and is converted for every index but 0, which alone gives "cm",
        // unlike setMetricSystem, which ignores unknown indexes. Double.toString always shows a
        // fraction, so 180 is shown as "180.0 cm".
        this.userHeightLabel.setText(bundle.getString("userSummaryPanel.userHeightLabel") + " " + (metricSystemIndex == 0 ? userHeight : MeasurementSystemConverter.convertCmToInch(userHeight)).toString() + (metricSystemIndex == 0 ? " cm" : " inch"));
    }
    
    /**
     * userWeight is taken in kg and follows the same rule as height: index 0 alone shows the value
     * unchanged with "kg", while any other index converts it with convertKgToLb and shows "lb".
     * For example, 70.0 with index 0 reads "70.0 kg".
     */
    public void setUserWeight(Double userWeight, int metricSystemIndex)
    {
        this.userWeightLabel.setText(bundle.getString("userSummaryPanel.userWeightLabel") + " " + (metricSystemIndex == 0 ? userWeight : MeasurementSystemConverter.convertKgToLb(userWeight)).toString() + (metricSystemIndex == 0 ? " kg" : " lb"));
    }
    
    /**
     * Indexes 0 to 4 pick the five activity levels, from sedentary to extra active, from the
     * bundle's "general.sportActivity" keys, which must be present under exactly the names written
     * here. Any other index leaves the label unchanged.
     */
    public void setSportActivity(int sportActivityIndex)
    {
        if(sportActivityIndex == 0)
            this.sportActivityLabel.setText(bundle.getString("userSummaryPanel.sportActivityLabel") + " " + bundle.getString("general.sportActivity.sedentary"));
        else
            if(sportActivityIndex == 1)
                this.sportActivityLabel.setText(bundle.getString("userSummaryPanel.sportActivityLabel") + " " + bundle.getString("general.sportActivity.lightActive"));
            else
                if(sportActivityIndex == 2)
                    this.sportActivityLabel.setText(bundle.getString("userSummaryPanel.sportActivityLabel") + " " + bundle.getString("general.sportActivity.moderatetelyActive"));
                else
                    if(sportActivityIndex == 3)
                        this.sportActivityLabel.setText(bundle.getString("userSummaryPanel.sportActivityLabel") + " " + bundle.getString("general.sportActivity.veryActive"));
                    else
                        if(sportActivityIndex == 4)
                            this.sportActivityLabel.setText(bundle.getString("userSummaryPanel.sportActivityLabel") + " " + bundle.getString("general.sportActivity.extraActive"));
    }
    
    /**
     * Indexes 0, 1 and 2 pick weight reduction, stabilization or increase from the bundle.
     * calorieDifference is shown in parentheses with "kcal" for all three goals, with its sign as
     * given, so goal 0 with -500 ends in "(-500 kcal)". Any other index leaves the label
     * unchanged.
     */
    public void setGoal(int goalIndex, int calorieDifference)
    {
        if(goalIndex == 0)
            this.goalLabel.setText(bundle.getString("userSummaryPanel.goalLabel") + " " + bundle.getString("general.dietaryGoal.reductionWeight") + " (" + calorieDifference + " kcal)");
        else
            if(goalIndex == 1)
                this.goalLabel.setText(bundle.getString("userSummaryPanel.goalLabel") + " " + bundle.getString("general.dietaryGoal.stabilizationWeight") + " (" + calorieDifference + " kcal)");
            else
                if(goalIndex == 2)
                    this.goalLabel.setText(bundle.getString("userSummaryPanel.goalLabel") + " " + bundle.getString("general.dietaryGoal.increasingWeight") + " (" + calorieDifference + " kcal)");
    }
    
    /**
     * The three percentages are shown exactly as passed, each after its bundle word, and are not
     * checked against each other. Passing 30, 50 and 20 gives the protein, carbohydrate and fat
     * words followed by "(30%), ", "(50%), " and "(20%)".
     */
    public void setMacrocomponentsRatio(int proteinRatio, int carboRatio, int fatRatio)
    {
        this.macrocomponentsRatioLabel.setText(bundle.getString("userSummaryPanel.macrocomponentsRatioLabel") + " " + bundle.getString("userSummaryPanel.proteinRatioLabel") + " (" + proteinRatio + "%), " +
                                                                                        bundle.getString("userSummaryPanel.carboRatioLabel") + " (" + carboRatio + "%), " +
                                                                                        bundle.getString("userSummaryPanel.fatRatioLabel") + " (" + fatRatio + "%)");
    }
    
    /**
     * Reads the checkbox state at the moment of the call. No listener is attached, so callers must
     * ask again after the user changes the box.
     */
    public boolean useProfileNow()
    {
        if(this.useProfileNowCheckBox.isSelected())
            return true;
        else
            return false;
    }
}
