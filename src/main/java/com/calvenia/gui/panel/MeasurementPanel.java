/*
 * Swing panel that shows, for eight body measurements, the goal and the latest recorded value in
 * force on the date chosen in the parent MainFrame, and lets the user open an AddMeasurement
 * dialog for each measurement. refreshPanel loads the UserProfile again through a new
 * EntityManager and reads the unit setting. For each measurement definition id it then picks the
 * newest goal and the newest value dated on or before the selected date, and a fixed 1..8 switch
 * passes them to paired goal and value setters. Each setter prints the number with one decimal, in
 * centimetres or converted to inches, and the goal setters also decide whether that row's change
 * button is enabled. A click on a change button opens the dialog and, on OK, reruns refreshPanel
 * and asks the frame to refresh its status screen, while getMeasurementGoalCount repeats the goal
 * selection to count non-zero goals.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Measurement;
import com.calvenia.data.entity.MeasurementGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.AddMeasurement;
import com.calvenia.gui.MainFrame;
import com.calvenia.util.MeasurementSystemConverter;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * Holds the frame and profile passed to the constructor. The profile field is replaced on every
 * refreshPanel and getMeasurementGoalCount call by the instance found under a fresh EntityManager,
 * so later callers see the most recently loaded object rather than the one passed in.
 */
public class MeasurementPanel extends javax.swing.JPanel {
    /**
     * Supplies the selected date that filters goals and values and the current date that gates the
     * change buttons. It is also the owner handed to every AddMeasurement dialog and receives
     * refreshStatusScreen after a confirmed change.
     */
    private MainFrame parentFrame;
    /**
     * Only getProfileId is read from the incoming object before it is reloaded. After a refresh
     * this field holds an entity whose EntityManager has been closed, and that instance is what
     * the change handlers pass to AddMeasurement.
     */
    private UserProfile userProfile;
    /**
     * Obtained once per panel from FHPersistenceFactory. Each call to refreshPanel or
     * getMeasurementGoalCount creates its own EntityManager from it and closes that manager before
     * returning normally.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Source of every user-visible string: captions, the not-set placeholder and the unit
     * suffixes. getString throws MissingResourceException for an absent key, so a missing key in
     * initComponents stops construction of the panel.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Pattern 0.0 always prints at least one integer digit and exactly one fraction digit. For
     * example, 38 prints as 38.0, 40.04 as 40.0 and 38.26 as 38.3. One instance is shared by all
     * sixteen goal and value setters.
     */
    private DecimalFormat formatter = new DecimalFormat("0.0");
    
    /**
     * Both fields must be assigned before the two calls, because refreshPanel dereferences
     * parentFrame and userProfile straight away.
     */
    public MeasurementPanel(MainFrame parentFrame, UserProfile userProfile) {
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        // Creates every label and button. It must come before refreshPanel, whose setters write
        // into those components and would otherwise hit null fields.
        initComponents();
        // Fills the labels and sets the button states from the database, so the panel is current
        // as soon as it is constructed.
        refreshPanel();
    }
    
    /**
     * Builds two column panels with four rows each. A row is a 90x90 image label next to a
     * vertical stack of name label, goal label, value label and change button. Neck, brust, waist
     * and hip go in jPanel1, and biceps, forearm, thigh and calf go in jPanel2. Every goal and
     * value label starts with the not-set text and every change button starts disabled, which
     * matches what the setters produce for missing data.
     */
    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        neckFotoLabel = new javax.swing.JLabel();
        brustFotoLabel = new javax.swing.JLabel();
        waistFotoLabel = new javax.swing.JLabel();
        hipFotoLabel = new javax.swing.JLabel();
        neckLabel = new javax.swing.JLabel();
        neckGoalLabel = new javax.swing.JLabel();
        neckValueLabel = new javax.swing.JLabel();
        neckChangeButton = new javax.swing.JButton();
        brustLabel = new javax.swing.JLabel();
        brustGoalLabel = new javax.swing.JLabel();
        brustValueLabel = new javax.swing.JLabel();
        brustChangeButton = new javax.swing.JButton();
        waistLabel = new javax.swing.JLabel();
        waistGoalLabel = new javax.swing.JLabel();
        waistValueLabel = new javax.swing.JLabel();
        waistChangeButton = new javax.swing.JButton();
        hipLabel = new javax.swing.JLabel();
        hipGoalLabel = new javax.swing.JLabel();
        hipValueLabel = new javax.swing.JLabel();
        hipChangeButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        bicepsFotoLabel = new javax.swing.JLabel();
        forearmFotoLabel = new javax.swing.JLabel();
        thighFotoLabel = new javax.swing.JLabel();
        calfFotoLabel = new javax.swing.JLabel();
        bicepsLabel = new javax.swing.JLabel();
        bicepsGoalLabel = new javax.swing.JLabel();
        bicepsValueLabel = new javax.swing.JLabel();
        bicepsChangeButton = new javax.swing.JButton();
        forearmLabel = new javax.swing.JLabel();
        forearmGoalLabel = new javax.swing.JLabel();
        forearmValueLabel = new javax.swing.JLabel();
        forearmChangeButton = new javax.swing.JButton();
        thighLabel = new javax.swing.JLabel();
        thighGoalLabel = new javax.swing.JLabel();
        thighValueLabel = new javax.swing.JLabel();
        thighChangeButton = new javax.swing.JButton();
        calfLabel = new javax.swing.JLabel();
        calfGoalLabel = new javax.swing.JLabel();
        calfValueLabel = new javax.swing.JLabel();
        calfChangeButton = new javax.swing.JButton();

        // Equal minimum and maximum sizes pin the panel at 850x520. mainPanel below is pinned the
        // same way at 826x496, which leaves the difference for the outer container gaps.
        setMaximumSize(new java.awt.Dimension(850, 520));
        setMinimumSize(new java.awt.Dimension(850, 520));

        // The titled border caption comes from the bundle, so the heading follows the loaded
        // locale like the rest of the text.
        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("measurementPanel.mainPanel")));
        mainPanel.setMaximumSize(new java.awt.Dimension(826, 496));
        mainPanel.setMinimumSize(new java.awt.Dimension(826, 496));
        mainPanel.setPreferredSize(new java.awt.Dimension(826, 496));

        // Each image label is opaque, with a white background and a black line border, so its
        // 90x90 cell is painted white behind the icon. A JLabel paints its background only when it
        // is opaque, so without setOpaque(true) the white would not show.
        neckFotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        neckFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The icon is loaded from the classpath at this absolute resource path. Moving or renaming
        // the image means changing this string.
        neckFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-neck-90x90.png"))); // NOI18N
        neckFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        neckFotoLabel.setOpaque(true);

        brustFotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        brustFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        brustFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-brust-90x90.png"))); // NOI18N
        brustFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        brustFotoLabel.setOpaque(true);

        waistFotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        waistFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        waistFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-waist-90x90.png"))); // NOI18N
        waistFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        waistFotoLabel.setOpaque(true);

        hipFotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        hipFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        hipFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-hip-90x90.png"))); // NOI18N
        hipFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        hipFotoLabel.setOpaque(true);

        // The name label's text is set here once and is not changed by any method below.
        neckLabel.setText(bundle.getString("general.measurement.neck"));

        // Starts with the same text the goal setter writes for a null or zero goal, so an
        // unrefreshed row and an empty row look identical.
        neckGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));

        // Starts with the same text the value setter writes for a null value.
        neckValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));

        neckChangeButton.setText(bundle.getString("measurementPanel.changeButton"));
        // Starts disabled; apart from this initial state, only setNeckMeasurementGoal changes it.
        // setFocusable(false) keeps the button out of keyboard focus traversal.
        neckChangeButton.setEnabled(false);
        neckChangeButton.setFocusable(false);
        // Forwards the click to the neck handler, which opens AddMeasurement with definition id 1.
        neckChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                neckChangeButtonActionPerformed(evt);
            }
        });

        // As with neck, the name label is set once here.
        brustLabel.setText(bundle.getString("general.measurement.brust"));

        brustGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));

        brustValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));

        brustChangeButton.setText(bundle.getString("measurementPanel.changeButton"));
        // Stays disabled until setBrustMeasurementGoal enables it for a non-zero goal on a date
        // not after the current one.
        brustChangeButton.setEnabled(false);
        brustChangeButton.setFocusable(false);
        // Forwards to the brust handler, which uses definition id 2.
        brustChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                brustChangeButtonActionPerformed(evt);
            }
        });

        waistLabel.setText(bundle.getString("general.measurement.waist"));

        waistGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));

        waistValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));

        waistChangeButton.setText(bundle.getString("measurementPanel.changeButton"));
        // Enabled later only by setWaistMeasurementGoal.
        waistChangeButton.setEnabled(false);
        waistChangeButton.setFocusable(false);
        // Forwards to the waist handler, which uses definition id 3.
        waistChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                waistChangeButtonActionPerformed(evt);
            }
        });

        hipLabel.setText(bundle.getString("general.measurement.hip"));

        hipGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));

        hipValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));

        hipChangeButton.setText(bundle.getString("measurementPanel.changeButton"));
        // Enabled later only by setHipMeasurementGoal.
        hipChangeButton.setEnabled(false);
        hipChangeButton.setFocusable(false);
        // Forwards to the hip handler, which uses definition id 4.
        hipChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hipChangeButtonActionPerformed(evt);
            }
        });

        // Horizontally, jPanel1 has two columns. The four image labels share the first column at a
        // fixed 90 px, and all sixteen text components share a second leading-aligned column. A
        // trailing container gap that can stretch to Short.MAX_VALUE absorbs any extra width.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Because every text component shares one parallel group, the column is as wide as the
        // longest translated label. A long goal or value text widens the whole column.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(neckFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(brustFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(waistFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(hipFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(hipLabel)
                    .addComponent(waistChangeButton)
                    .addComponent(waistValueLabel)
                    .addComponent(waistGoalLabel)
                    .addComponent(waistLabel)
                    .addComponent(brustChangeButton)
                    .addComponent(brustValueLabel)
                    .addComponent(brustGoalLabel)
                    .addComponent(brustLabel)
                    .addComponent(neckChangeButton)
                    .addComponent(neckValueLabel)
                    .addComponent(neckGoalLabel)
                    .addComponent(neckLabel)
                    .addComponent(hipGoalLabel)
                    .addComponent(hipValueLabel)
                    .addComponent(hipChangeButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, each row is a parallel group of the image label and its four stacked
        // components, with a fixed 15 px gap between rows.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(neckFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(neckLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(neckGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(neckValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(neckChangeButton)))
                .addGap(15, 15, 15)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(brustFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(brustLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(brustGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(brustValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(brustChangeButton)))
                .addGap(15, 15, 15)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(waistFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(waistLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(waistGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(waistValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(waistChangeButton)))
                .addGap(15, 15, 15)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(hipLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hipGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hipValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(hipChangeButton))
                    .addComponent(hipFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The second column's image labels are styled exactly like the first column's: opaque,
        // white background, black line border, centred icon.
        bicepsFotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        bicepsFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        bicepsFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-biceps-90x90.png"))); // NOI18N
        bicepsFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        bicepsFotoLabel.setOpaque(true);

        forearmFotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        forearmFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        forearmFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-forearm-90x90.png"))); // NOI18N
        forearmFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        forearmFotoLabel.setOpaque(true);

        thighFotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        thighFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        thighFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-thigh-90x90.png"))); // NOI18N
        thighFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        thighFotoLabel.setOpaque(true);

        calfFotoLabel.setBackground(new java.awt.Color(255, 255, 255));
        calfFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        calfFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-calf-90x90.png"))); // NOI18N
        calfFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        calfFotoLabel.setOpaque(true);

        // The name label is set once here; none of the setters touch it.
        bicepsLabel.setText(bundle.getString("general.measurement.biceps"));

        bicepsGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));

        bicepsValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));

        bicepsChangeButton.setText(bundle.getString("measurementPanel.changeButton"));
        // Disabled at start; only setBicepsMeasurementGoal enables it afterwards.
        bicepsChangeButton.setEnabled(false);
        bicepsChangeButton.setFocusable(false);
        // Forwards to the biceps handler, which uses definition id 5.
        bicepsChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bicepsChangeButtonActionPerformed(evt);
            }
        });

        forearmLabel.setText(bundle.getString("general.measurement.forearm"));

        forearmGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));

        forearmValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));

        forearmChangeButton.setText(bundle.getString("measurementPanel.changeButton"));
        // Disabled at start; only setForearmMeasurementGoal enables it afterwards.
        forearmChangeButton.setEnabled(false);
        forearmChangeButton.setFocusable(false);
        // Forwards to the forearm handler, which uses definition id 6.
        forearmChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                forearmChangeButtonActionPerformed(evt);
            }
        });

        thighLabel.setText(bundle.getString("general.measurement.thigh"));

        thighGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));

        thighValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));

        thighChangeButton.setText(bundle.getString("measurementPanel.changeButton"));
        // Disabled at start; only setThighMeasurementGoal enables it afterwards.
        thighChangeButton.setEnabled(false);
        thighChangeButton.setFocusable(false);
        // Forwards to the thigh handler, which uses definition id 7.
        thighChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                thighChangeButtonActionPerformed(evt);
            }
        });

        calfLabel.setText(bundle.getString("general.measurement.calf"));

        calfGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));

        calfValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));

        calfChangeButton.setText(bundle.getString("measurementPanel.changeButton"));
        // Disabled at start; only setCalfMeasurementGoal enables it afterwards.
        calfChangeButton.setEnabled(false);
        calfChangeButton.setFocusable(false);
        // Forwards to the calf handler, which uses definition id 8.
        calfChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                calfChangeButtonActionPerformed(evt);
            }
        });

        // jPanel2 uses the same two-column structure as jPanel1: a fixed 90 px image column and a
        // shared text column.
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(bicepsFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(forearmFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(thighFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(calfFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(calfLabel)
                    .addComponent(thighChangeButton)
                    .addComponent(thighValueLabel)
                    .addComponent(thighGoalLabel)
                    .addComponent(thighLabel)
                    .addComponent(forearmChangeButton)
                    .addComponent(forearmValueLabel)
                    .addComponent(forearmGoalLabel)
                    .addComponent(forearmLabel)
                    .addComponent(bicepsChangeButton)
                    .addComponent(bicepsValueLabel)
                    .addComponent(bicepsGoalLabel)
                    .addComponent(bicepsLabel)
                    .addComponent(calfGoalLabel)
                    .addComponent(calfValueLabel)
                    .addComponent(calfChangeButton))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Same row structure as jPanel1, with 15 px between rows. The calf row uses the
        // non-resizable group and stretchable gap, so its button lines up with the bottom of the
        // calf image.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(bicepsFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(bicepsLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bicepsGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bicepsValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bicepsChangeButton)))
                .addGap(15, 15, 15)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(forearmFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(forearmLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(forearmGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(forearmValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(forearmChangeButton)))
                .addGap(15, 15, 15)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(thighFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(thighLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(thighGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(thighValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(thighChangeButton)))
                .addGap(15, 15, 15)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(calfLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(calfGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(calfValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(calfChangeButton))
                    .addComponent(calfFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // mainPanel places jPanel1 on the left and jPanel2 on the right, each at its preferred
        // size.
        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // There are 20 px margins on both outer sides and a gap of at least 210 px between the
        // columns. Any extra width inside the fixed 826 px goes into that middle gap.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 210, Short.MAX_VALUE)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20))
        );
        // Both columns are aligned to the top after a default container gap. The bottom gap has a
        // minimum of 43 px and can grow to fill the rest of the 496 px height.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(43, Short.MAX_VALUE))
        );

        // The outer layout holds mainPanel at its preferred size, inset by default container gaps.
        // A trailing horizontal gap can stretch, so extra width stays on the right.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }
    
    /**
     * Recomputes every goal label, value label and change button from stored data. It needs a
     * userProfile whose profile id exists: em.find returns null for an unknown id, and the next
     * call on the profile then throws NullPointerException. It can be called repeatedly; each
     * change handler calls it after a confirmed dialog.
     */
    public void refreshPanel() {
        // A new EntityManager starts with an empty persistence context, so the profile is not
        // taken from an earlier call's context.
        EntityManager em = emf.createEntityManager();
        //Get userProfile with EntityManager in current context
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        // Stays 0 when no setting carries the name metric.system. In the setters, 0 means the
        // stored number is shown as centimetres.
        int unitSetting = 0;
        
        //Get unit setting
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        // Visits every setting without stopping at a match. If several settings share the name,
        // the last one returned by the iterator sets the unit.
        Iterator<UserSetting> it = userSettingCollection.iterator();
        while(it.hasNext()) {
            UserSetting us = it.next();
            // equals is called on the stored setting name, so each setting is expected to have a
            // non-null name.
            if(us.getSettingName().equals("metric.system")) {
                // The setters handle only 0, printed in centimetres, and 1, converted to inches.
                // Any other number here makes every non-empty label show the unknown-unit text
                // instead of a value.
                unitSetting = new Integer(us.getSettingValue());
            }
        }

        //Get actual measurement goals and values for all measurements
        LinkedList<MeasurementGoal> measurementGoalList = new LinkedList(userProfile.getMeasurementGoalCollection());
        // Keyed by measurement definition id; after the loop it holds at most one goal per id, the
        // one in force on the selected date.
        HashMap<Integer, MeasurementGoal> measurementGoalMap = new HashMap<Integer, MeasurementGoal>();
        // The copied list is walked from its end. Order only matters when two goals for one id
        // share a date: the replacement test uses a strict before, so the entry met first in this
        // backward walk is kept.
        Iterator<MeasurementGoal> it1 = measurementGoalList.descendingIterator();
        while(it1.hasNext()) {
            // Goals dated after the selected date are skipped entirely. Viewing an earlier day
            // therefore shows the goal that applied then, not the latest one ever set.
            MeasurementGoal mg = it1.next();
            //Check if measurementGoal is valid for selected date
            if(mg.getMeasurementGoalDate().before(parentFrame.getSelectedDate()) ||
                    mg.getMeasurementGoalDate().equals(parentFrame.getSelectedDate())) {
                // The first qualifying goal for an id is stored. A later one replaces it only if
                // its date is strictly newer. Example: goals for id 3 dated day 10 and day 20 with
                // day 15 selected leave only the day-10 goal. Selecting day 20 or later picks the
                // day-20 goal, whichever order the list has.
                if(!measurementGoalMap.containsKey(mg.getMeasurementDefId())) {
                    measurementGoalMap.put(mg.getMeasurementDefId(), mg);
                } else {
                    //Only add to HashMap if we have a newer value than the value already in the map
                    if(measurementGoalMap.get(mg.getMeasurementDefId()).getMeasurementGoalDate().before(mg.getMeasurementGoalDate())) {
                        // Replacing by date rather than by position means the result does not
                        // depend on how the collection is ordered.
                        measurementGoalMap.put(mg.getMeasurementDefId(), mg);
                    }
                }
            }
        }
        // Applies the same newest-on-or-before selection to recorded measurements. The value label
        // therefore shows the latest reading up to the selected date even when newer readings
        // exist after it.
        LinkedList<Measurement> measurementValueList = new LinkedList(userProfile.getMeasurementCollection());
        HashMap<Integer, Measurement> measurementValueMap = new HashMap<Integer, Measurement>();
        // As with goals, iteration order matters only for two readings of one id on the same date,
        // where the first met in the backward walk is kept.
        Iterator<Measurement> it2 = measurementValueList.descendingIterator();
        while(it2.hasNext()) {
            Measurement m = it2.next();
            //Check if measurement is valid for selected date
            if(m.getMeasurementDate().before(parentFrame.getSelectedDate()) ||
                    m.getMeasurementDate().equals(parentFrame.getSelectedDate())) {
                // The first reading dated on or before the selected date becomes the candidate for
                // its id.
                if(!measurementValueMap.containsKey(m.getMeasurementDefId())) {
                    measurementValueMap.put(m.getMeasurementDefId(), m);
                } else {
                    //Only add to HashMap if we have a newer value than the value already in the map
                    if(measurementValueMap.get(m.getMeasurementDefId()).getMeasurementDate().before(m.getMeasurementDate())) {
                        // A later-visited reading replaces the candidate only when strictly newer.
                        // Example: readings of 41.0 on day 3 and 40.2 on day 9 with day 12
                        // selected display 40.2; with day 5 selected they display 41.0.
                        measurementValueMap.put(m.getMeasurementDefId(), m);
                    }
                }
            }
        }
        
        //Set actual values of measurement goals or values
        for(int i = 1; i < 9; i++) {
            // The loop runs i from 1 to 8, and the switch maps each id to its row: 1 neck, 2
            // brust, 3 waist, 4 hip, 5 biceps, 6 forearm, 7 thigh, 8 calf. Map entries with any
            // other id are never read, and an id missing from a map is passed on as null.
            switch(i) {
                case 1:
                    // The ternary checks the map lookup for null before calling the getter, so an
                    // id without a qualifying goal reaches the setter as null and is shown as not
                    // set. The goal setter also decides the button state for the row.
                    this.setNeckMeasurementGoal((measurementGoalMap.get(i)==null)?null:measurementGoalMap.get(i).getMeasurementGoalValue(), unitSetting);
                    // The value setter only changes the text; it leaves the button state set just
                    // above unchanged.
                    this.setNeckMeasurementValue((measurementValueMap.get(i)==null)?null:measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                    break;
                case 2:
                    this.setBrustMeasurementGoal((measurementGoalMap.get(i)==null)?null:measurementGoalMap.get(i).getMeasurementGoalValue(), unitSetting);
                    this.setBrustMeasurementValue((measurementValueMap.get(i)==null)?null:measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                    break;
                case 3:
                    this.setWaistMeasurementGoal((measurementGoalMap.get(i)==null)?null:measurementGoalMap.get(i).getMeasurementGoalValue(), unitSetting);
                    this.setWaistMeasurementValue((measurementValueMap.get(i)==null)?null:measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                    break;
                case 4:
                    this.setHipMeasurementGoal((measurementGoalMap.get(i)==null)?null:measurementGoalMap.get(i).getMeasurementGoalValue(), unitSetting);
                    this.setHipMeasurementValue((measurementValueMap.get(i)==null)?null:measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                    break;
                case 5:
                    // Ids 5 to 8 fill the second column in the same goal-then-value order as the
                    // first four rows.
                    this.setBicepsMeasurementGoal((measurementGoalMap.get(i)==null)?null:measurementGoalMap.get(i).getMeasurementGoalValue(), unitSetting);
                    this.setBicepsMeasurementValue((measurementValueMap.get(i)==null)?null:measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                    break;
                case 6:
                    this.setForearmMeasurementGoal((measurementGoalMap.get(i)==null)?null:measurementGoalMap.get(i).getMeasurementGoalValue(), unitSetting);
                    this.setForearmMeasurementValue((measurementValueMap.get(i)==null)?null:measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                    break;
                case 7:
                    this.setThighMeasurementGoal((measurementGoalMap.get(i)==null)?null:measurementGoalMap.get(i).getMeasurementGoalValue(), unitSetting);
                    this.setThighMeasurementValue((measurementValueMap.get(i)==null)?null:measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                    break;
                case 8:
                    this.setCalfMeasurementGoal((measurementGoalMap.get(i)==null)?null:measurementGoalMap.get(i).getMeasurementGoalValue(), unitSetting);
                    this.setCalfMeasurementValue((measurementValueMap.get(i)==null)?null:measurementValueMap.get(i).getMeasurementValue(), unitSetting);
                    break;
            }
        }
        // Every read of the profile and its collections happens before this close. The profile
        // left in the field is then detached from any EntityManager.
        em.close();
    }
    
    /**
     * Opens the add-measurement dialog for definition id 1, the neck row, with the frame as owner.
     * getSelectedOption is read as soon as setVisible returns. Only OK_OPTION leads to
     * refreshPanel and the frame's refreshStatusScreen, so a cancelled dialog leaves the labels as
     * they were.
     */
    private void neckChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        AddMeasurement addMeasurement = new AddMeasurement(parentFrame, userProfile, 1);
        addMeasurement.setVisible(true);
        // The panel refreshes itself before the frame, so both show the same newly saved data.
        if(addMeasurement.getSelectedOption() == AddMeasurement.OK_OPTION) {
            this.refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }                                                

    /**
     * Same flow as the neck handler, for definition id 2, the brust row. The id here must match
     * the switch case that fills the brust labels.
     */
    private void brustChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        AddMeasurement addMeasurement = new AddMeasurement(parentFrame, userProfile, 2);
        addMeasurement.setVisible(true);
        if(addMeasurement.getSelectedOption() == AddMeasurement.OK_OPTION) {
            this.refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }                                                 

    /**
     * Same flow for definition id 3, the waist row. The id passed to AddMeasurement must stay in
     * step with case 3 of refreshPanel.
     */
    private void waistChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        AddMeasurement addMeasurement = new AddMeasurement(parentFrame, userProfile, 3);
        addMeasurement.setVisible(true);
        if(addMeasurement.getSelectedOption() == AddMeasurement.OK_OPTION) {
            this.refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }                                                 

    /**
     * Same flow for definition id 4, the hip row.
     */
    private void hipChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                
        AddMeasurement addMeasurement = new AddMeasurement(parentFrame, userProfile, 4);
        addMeasurement.setVisible(true);
        if(addMeasurement.getSelectedOption() == AddMeasurement.OK_OPTION) {
            this.refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }                                               

    /**
     * Same flow for definition id 5, the biceps row, the first row of the second column.
     */
    private void bicepsChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        AddMeasurement addMeasurement = new AddMeasurement(parentFrame, userProfile, 5);
        addMeasurement.setVisible(true);
        if(addMeasurement.getSelectedOption() == AddMeasurement.OK_OPTION) {
            this.refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }                                                  

    /**
     * Same flow for definition id 6, the forearm row.
     */
    private void forearmChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        AddMeasurement addMeasurement = new AddMeasurement(parentFrame, userProfile, 6);
        addMeasurement.setVisible(true);
        if(addMeasurement.getSelectedOption() == AddMeasurement.OK_OPTION) {
            this.refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }                                                   

    /**
     * Same flow for definition id 7, the thigh row.
     */
    private void thighChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        AddMeasurement addMeasurement = new AddMeasurement(parentFrame, userProfile, 7);
        addMeasurement.setVisible(true);
        if(addMeasurement.getSelectedOption() == AddMeasurement.OK_OPTION) {
            this.refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }                                                 

    /**
     * Same flow for definition id 8, the calf row, the last id the refresh loop handles.
     */
    private void calfChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        AddMeasurement addMeasurement = new AddMeasurement(parentFrame, userProfile, 8);
        addMeasurement.setVisible(true);
        if(addMeasurement.getSelectedOption() == AddMeasurement.OK_OPTION) {
            this.refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }                                                

    /**
     * Sets the neck button and goal label. The button is off whenever the selected date is after
     * the frame's current date. Otherwise it is on only for a non-null, non-zero goal, so a row
     * without a goal cannot open the dialog. The null check comes before the unboxing comparison
     * with 0, so a null goal never throws.
     */
    public void setNeckMeasurementGoal(Double measurementGoal, Integer unitIndex) {
        if(parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            neckChangeButton.setEnabled(false);
        } else {
            if(measurementGoal == null || measurementGoal == 0) neckChangeButton.setEnabled(false);
            else neckChangeButton.setEnabled(true);
        }
        
        // A goal of exactly 0 is treated like a missing goal. getMeasurementGoalCount uses the
        // same rule and skips zero goals.
        if(measurementGoal == null || measurementGoal == 0) {
            neckGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));
        } else {
            //Print with correct unit
            if(unitIndex == 0) {
                // Unit 0 prints the stored number directly. Example: a goal of 38.26 shows the
                // goal caption, 38.3 and the centimetre text.
                neckGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(measurementGoal) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                // Unit 1 treats the stored number as centimetres and passes it through
                // MeasurementSystemConverter.convertCmToInch before the same one-decimal
                // formatting.
                neckGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementGoal)) + " " + bundle.getString("general.inchUnit"));
            } else {
                // Any other unit index shows the unknown-unit text with no number, so the stored
                // value is hidden rather than printed with a wrong unit.
                neckGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * Unlike the goal setter, only null counts as not set: a stored 0 prints as 0.0 with its unit.
     * This method never touches the change button.
     */
    public void setNeckMeasurementValue(Double measurementValue, Integer unitIndex) {
        if(measurementValue == null) {
            neckValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));
        } else {
            if(unitIndex == 0) {
                // Example: a reading of 40.04 with unit 0 shows as 40.0 followed by the centimetre
                // text.
                neckValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(measurementValue) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                // The reading goes through the same cm-to-inch conversion as the goal, so the goal
                // and value always appear in the same unit.
                neckValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementValue)) + " " + bundle.getString("general.inchUnit"));
            } else {
                neckValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * Same rules as the neck goal setter, applied to the brust row: the button needs a selected
     * date not after the current date and a non-zero goal.
     */
    public void setBrustMeasurementGoal(Double measurementGoal, Integer unitIndex) {
        if(parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            brustChangeButton.setEnabled(false);
        } else {
            if(measurementGoal == null || measurementGoal == 0) brustChangeButton.setEnabled(false);
            else brustChangeButton.setEnabled(true);
        }
        
        // A zero or null goal shows the not-set text and, through the check above, leaves
        // brustChangeButton disabled.
        if(measurementGoal == null || measurementGoal == 0) {
            brustGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));
        } else {
            //Print with correct unit
            if(unitIndex == 0) {
                // With unit 0 the number is printed as stored, with one decimal.
                brustGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(measurementGoal) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                // With unit 1 the number is converted from centimetres before formatting.
                brustGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementGoal)) + " " + bundle.getString("general.inchUnit"));
            } else {
                brustGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * Null shows not set; any number, including 0, is printed in the selected unit.
     */
    public void setBrustMeasurementValue(Double measurementValue, Integer unitIndex) {
        if(measurementValue == null) {
            brustValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));
        } else {
            if(unitIndex == 0) {
                brustValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(measurementValue) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                brustValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementValue)) + " " + bundle.getString("general.inchUnit"));
            } else {
                brustValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * Waist row: a future selected date or a null or zero goal disables waistChangeButton, and any
     * other goal enables it.
     */
    public void setWaistMeasurementGoal(Double measurementGoal, Integer unitIndex) {
        if(parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            waistChangeButton.setEnabled(false);
        } else {
            if(measurementGoal == null || measurementGoal == 0) waistChangeButton.setEnabled(false);
            else waistChangeButton.setEnabled(true);
        }
        
        // The text decision repeats the null-or-zero test on its own, so the label is correct even
        // when the date rule has already disabled the button.
        if(measurementGoal == null || measurementGoal == 0) {
            waistGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));
        } else {
            //Print with correct unit
            if(unitIndex == 0) {
                // Unit 0 prints centimetres with one decimal.
                waistGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(measurementGoal) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                // Unit 1 converts the stored centimetres to inches first.
                waistGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementGoal)) + " " + bundle.getString("general.inchUnit"));
            } else {
                waistGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * Only null counts as not set for a reading; the button state set by the goal setter is kept.
     */
    public void setWaistMeasurementValue(Double measurementValue, Integer unitIndex) {
        if(measurementValue == null) {
            waistValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));
        } else {
            if(unitIndex == 0) {
                waistValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(measurementValue) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                waistValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementValue)) + " " + bundle.getString("general.inchUnit"));
            } else {
                waistValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * Hip row: the button is disabled for a selected date after the current date, regardless of
     * the goal.
     */
    public void setHipMeasurementGoal(Double measurementGoal, Integer unitIndex) {
        if(parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            hipChangeButton.setEnabled(false);
        } else {
            if(measurementGoal == null || measurementGoal == 0) hipChangeButton.setEnabled(false);
            else hipChangeButton.setEnabled(true);
        }
        
        // A null or zero hip goal prints not set.
        if(measurementGoal == null || measurementGoal == 0) {
            hipGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));
        } else {
            //Print with correct unit
            if(unitIndex == 0) {
                // Unit 0 prints the stored number with one decimal and the centimetre text.
                hipGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(measurementGoal) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                // Unit 1 shows the converted inch value.
                hipGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementGoal)) + " " + bundle.getString("general.inchUnit"));
            } else {
                hipGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * A null reading prints not set; unit 0 and 1 print a number, and any other unit prints the
     * unknown-unit text.
     */
    public void setHipMeasurementValue(Double measurementValue, Integer unitIndex) {
        if(measurementValue == null) {
            hipValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));
        } else {
            if(unitIndex == 0) {
                hipValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(measurementValue) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                hipValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementValue)) + " " + bundle.getString("general.inchUnit"));
            } else {
                hipValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }

    /**
     * Biceps row, first of the second column, following the same enable rule as the other goal
     * setters.
     */
    public void setBicepsMeasurementGoal(Double measurementGoal, Integer unitIndex) {
        if(parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            bicepsChangeButton.setEnabled(false);
        } else {
            if(measurementGoal == null || measurementGoal == 0) bicepsChangeButton.setEnabled(false);
            else bicepsChangeButton.setEnabled(true);
        }
        
        // Zero and null both count as no goal here.
        if(measurementGoal == null || measurementGoal == 0) {
            bicepsGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));
        } else {
            //Print with correct unit
            if(unitIndex == 0) {
                // Unit 0 prints the stored number with one decimal and the centimetre text.
                bicepsGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(measurementGoal) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                // Unit 1 prints the inch conversion.
                bicepsGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementGoal)) + " " + bundle.getString("general.inchUnit"));
            } else {
                bicepsGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * The reading is shown even when no goal exists, so a row can show a value while its button is
     * disabled.
     */
    public void setBicepsMeasurementValue(Double measurementValue, Integer unitIndex) {
        if(measurementValue == null) {
            bicepsValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));
        } else {
            if(unitIndex == 0) {
                bicepsValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(measurementValue) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                bicepsValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementValue)) + " " + bundle.getString("general.inchUnit"));
            } else {
                bicepsValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }

    /**
     * Forearm row: the button is enabled only for a non-zero goal on a selected date not after the
     * current date.
     */
    public void setForearmMeasurementGoal(Double measurementGoal, Integer unitIndex) {
        if(parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            forearmChangeButton.setEnabled(false);
        } else {
            if(measurementGoal == null || measurementGoal == 0) forearmChangeButton.setEnabled(false);
            else forearmChangeButton.setEnabled(true);
        }
        
        // A zero or null goal prints not set.
        if(measurementGoal == null || measurementGoal == 0) {
            forearmGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));
        } else {
            //Print with correct unit
            if(unitIndex == 0) {
                // Unit 0 prints centimetres.
                forearmGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(measurementGoal) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                // Unit 1 prints the converted inch value with one decimal.
                forearmGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementGoal)) + " " + bundle.getString("general.inchUnit"));
            } else {
                forearmGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * Null prints not set; any number is printed in the chosen unit.
     */
    public void setForearmMeasurementValue(Double measurementValue, Integer unitIndex) {
        if(measurementValue == null) {
            forearmValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));
        } else {
            if(unitIndex == 0) {
                forearmValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(measurementValue) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                forearmValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementValue)) + " " + bundle.getString("general.inchUnit"));
            } else {
                forearmValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }

    /**
     * Thigh row, with the same date and goal checks for its button.
     */
    public void setThighMeasurementGoal(Double measurementGoal, Integer unitIndex) {
        if(parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            thighChangeButton.setEnabled(false);
        } else {
            if(measurementGoal == null || measurementGoal == 0) thighChangeButton.setEnabled(false);
            else thighChangeButton.setEnabled(true);
        }
        
        // A zero or null goal prints not set.
        if(measurementGoal == null || measurementGoal == 0) {
            thighGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));
        } else {
            //Print with correct unit
            if(unitIndex == 0) {
                // Unit 0 prints the stored number with one decimal and the centimetre text.
                thighGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(measurementGoal) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                // Unit 1 prints the inch conversion.
                thighGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementGoal)) + " " + bundle.getString("general.inchUnit"));
            } else {
                thighGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * Only the thigh value label is changed here.
     */
    public void setThighMeasurementValue(Double measurementValue, Integer unitIndex) {
        if(measurementValue == null) {
            thighValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));
        } else {
            if(unitIndex == 0) {
                thighValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(measurementValue) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                thighValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementValue)) + " " + bundle.getString("general.inchUnit"));
            } else {
                thighValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }

    /**
     * Calf row, the last id the refresh loop covers; the same enable rule applies.
     */
    public void setCalfMeasurementGoal(Double measurementGoal, Integer unitIndex) {
        if(parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            calfChangeButton.setEnabled(false);
        } else {
            if(measurementGoal == null || measurementGoal == 0) calfChangeButton.setEnabled(false);
            else calfChangeButton.setEnabled(true);
        }
        
        // A zero or null goal prints not set.
        if(measurementGoal == null || measurementGoal == 0) {
            calfGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.notSet"));
        } else {
            //Print with correct unit
            if(unitIndex == 0) {
                // Unit 0 prints centimetres with one decimal.
                calfGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(measurementGoal) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                // Unit 1 prints the converted inch value.
                calfGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementGoal)) + " " + bundle.getString("general.inchUnit"));
            } else {
                calfGoalLabel.setText(bundle.getString("measurementPanel.measurementGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }
    
    /**
     * Null prints not set; any number, including 0, is printed in the chosen unit.
     */
    public void setCalfMeasurementValue(Double measurementValue, Integer unitIndex) {
        if(measurementValue == null) {
            calfValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.notSet"));
        } else {
            if(unitIndex == 0) {
                calfValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(measurementValue) + " " + bundle.getString("general.cmUnit"));
            } else if(unitIndex == 1) {
                calfValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertCmToInch(measurementValue)) + " " + bundle.getString("general.inchUnit"));
            } else {
                calfValueLabel.setText(bundle.getString("measurementPanel.measurementValueLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        }        
    }

    /**
     * Counts the measurement definitions whose goal in force on the selected date is non-zero,
     * using the same newest-on-or-before selection as refreshPanel. The result ranges from 0 up to
     * the number of distinct definition ids among the qualifying goals, and ids outside 1..8 are
     * counted too. As a side effect the userProfile field is replaced by the freshly found entity.
     */
    public int getMeasurementGoalCount() {
        // A separate EntityManager, independent of any refreshPanel call, closed before the count
        // is returned.
        EntityManager em = emf.createEntityManager();
        //Get userProfile with EntityManager in current context
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        
        //Get actual measurement goals for all measurements
        LinkedList<MeasurementGoal> measurementGoalList = new LinkedList(userProfile.getMeasurementGoalCollection());
        HashMap<Integer, MeasurementGoal> measurementGoalMap = new HashMap<Integer, MeasurementGoal>();
        // Same backward walk as in refreshPanel; on equal dates for one id, the first goal met is
        // kept.
        Iterator<MeasurementGoal> it = measurementGoalList.descendingIterator();
        while(it.hasNext()) {
            MeasurementGoal mg = it.next();
            //Check if measurementGoal is valid for selected date
            if(mg.getMeasurementGoalDate().before(parentFrame.getSelectedDate()) ||
                    mg.getMeasurementGoalDate().equals(parentFrame.getSelectedDate())) {
                // The first qualifying goal per id is stored. Goals dated after the selected date
                // never enter the map.
                if(!measurementGoalMap.containsKey(mg.getMeasurementDefId())) {
                    measurementGoalMap.put(mg.getMeasurementDefId(), mg);
                } else {
                    //Only add to HashMap if we have a newer value than the value already in the map
                    if(measurementGoalMap.get(mg.getMeasurementDefId()).getMeasurementGoalDate().before(mg.getMeasurementGoalDate())) {
                        // A strictly newer goal replaces the stored one, so each id ends with
                        // exactly the goal in force on the selected date.
                        measurementGoalMap.put(mg.getMeasurementDefId(), mg);
                    }
                }
            }
        }
        
        // The count starts at 0, so a profile with no goals, or none dated on or before the
        // selected date, returns 0.
        int count = 0;
        Iterator<Integer> it1 = measurementGoalMap.keySet().iterator();
        while(it1.hasNext()) {
            Integer mgDefId = it1.next();
            // The goal value is unboxed and compared with 0d. A newest goal of 0 hides any older
            // non-zero goal for that id. Example: id 2 with 90.0 on day 5 and 0 on day 8, with day
            // 10 selected, adds nothing, while day 6 selected adds 1.
            if(measurementGoalMap.get(mgDefId).getMeasurementGoalValue() != 0d) {
                count++;
            }
        }
        
        // The manager is closed only after the map has been built from the profile's collection.
        em.close();
        
        return count;
    }
    
    // Variables declaration - do not modify                     
    private javax.swing.JLabel bicepsFotoLabel;
    /**
     * Each change button is enabled or disabled only by its row's goal setter, after
     * initComponents starts it disabled.
     */
    private javax.swing.JButton bicepsChangeButton;
    private javax.swing.JLabel bicepsLabel;
    /**
     * Goal labels are rewritten by the goal setters on every refresh.
     */
    private javax.swing.JLabel bicepsGoalLabel;
    /**
     * Value labels are rewritten by the value setters on every refresh.
     */
    private javax.swing.JLabel bicepsValueLabel;
    private javax.swing.JLabel forearmFotoLabel;
    private javax.swing.JButton forearmChangeButton;
    private javax.swing.JLabel forearmLabel;
    private javax.swing.JLabel forearmGoalLabel;
    private javax.swing.JLabel forearmValueLabel;
    private javax.swing.JLabel thighFotoLabel;
    private javax.swing.JButton thighChangeButton;
    private javax.swing.JLabel thighLabel;
    private javax.swing.JLabel thighGoalLabel;
    private javax.swing.JLabel thighValueLabel;
    private javax.swing.JLabel calfFotoLabel;
    private javax.swing.JButton calfChangeButton;
    private javax.swing.JLabel calfLabel;
    private javax.swing.JLabel calfGoalLabel;
    private javax.swing.JLabel calfValueLabel;
    /**
     * mainPanel carries the titled border and contains jPanel1, the neck to hip rows, on the left
     * and jPanel2, the biceps to calf rows, on the right.
     */
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Image labels get their icon once in initComponents and are not changed afterwards.
     */
    private javax.swing.JLabel neckFotoLabel;
    private javax.swing.JButton neckChangeButton;
    private javax.swing.JLabel neckLabel;
    /**
     * Written by setNeckMeasurementGoal, showing a formatted goal, not set, or the unknown-unit
     * text.
     */
    private javax.swing.JLabel neckGoalLabel;
    /**
     * Written by setNeckMeasurementValue, with the same three possible forms as the goal label.
     */
    private javax.swing.JLabel neckValueLabel;
    private javax.swing.JLabel brustFotoLabel;
    private javax.swing.JButton brustChangeButton;
    private javax.swing.JLabel brustLabel;
    private javax.swing.JLabel brustGoalLabel;
    private javax.swing.JLabel brustValueLabel;
    private javax.swing.JLabel waistFotoLabel;
    private javax.swing.JButton waistChangeButton;
    private javax.swing.JLabel waistLabel;
    private javax.swing.JLabel waistGoalLabel;
    private javax.swing.JLabel waistValueLabel;
    private javax.swing.JLabel hipFotoLabel;
    private javax.swing.JButton hipChangeButton;
    private javax.swing.JLabel hipLabel;
    private javax.swing.JLabel hipGoalLabel;
    private javax.swing.JLabel hipValueLabel;
    // End of variables declaration
}
