/*
 * Shows, for the date selected in the parent frame, the latest strength goal and the latest
 * recorded value for three lifts. Each lift has a row with a picture, two text lines and a change
 * button. refreshPanel reloads the user profile through a new EntityManager and reads the unit
 * setting. For each definition id it keeps the newest goal and the newest record dated on or
 * before the selected date, then passes them to six setter methods. Those setters write kilograms
 * or pounds into the labels and decide whether each change button is enabled. A change button
 * opens AddSportRecord for its lift and, on OK, refreshes this panel and the frame's status
 * screen; getSportRecordGoalCount repeats the goal selection to count lifts with a non-zero goal.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.SportRecord;
import com.calvenia.data.entity.SportRecordGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.AddSportRecord;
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
import javax.swing.JPanel;

/**
 * The userProfile field holds the entity from the most recent load. Both refreshPanel and
 * getSportRecordGoalCount replace it with a freshly found instance, so the change buttons hand
 * AddSportRecord whichever copy was loaded last.
 */
public class SportRecordPanel extends JPanel {

    /**
     * Supplies the selected date and the current date, which filter the goals and records and
     * decide whether the change buttons may be enabled; it is also the owner passed to each
     * AddSportRecord.
     */
    private MainFrame parentFrame;
    private UserProfile userProfile;
    /**
     * Obtained once, when the panel is built; every load opens its own EntityManager from this
     * factory and closes it before returning.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Source of every visible text on the panel, including the unit names and the "not set" and
     * "unknown unit" placeholders.
     */
    private ResourceBundle bundle;
    /**
     * Pattern "0.0" prints one decimal place, for example 102.46 becomes "102.5", using the
     * default locale's decimal separator.
     */
    private DecimalFormat formatter;

    /**
     * Creates new form SportRecordPanel
     */
    public SportRecordPanel(MainFrame parentFrame, UserProfile userProfile) {
        // The bundle must be loaded before initComponents, which reads it for every label and
        // button text; the formatter must exist before refreshPanel formats any weight.
        this.bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
        this.formatter = new DecimalFormat("0.0");
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        // initComponents has to run first so the labels and buttons exist when refreshPanel writes
        // to them, and parentFrame and userProfile must already be assigned because refreshPanel
        // reads both.
        initComponents();
        refreshPanel();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        squatFotoLabel = new javax.swing.JLabel();
        squatLabel = new javax.swing.JLabel();
        squatGoalLabel = new javax.swing.JLabel();
        squatValueLabel = new javax.swing.JLabel();
        squatChangeButton = new javax.swing.JButton();
        benchpressFotoLabel = new javax.swing.JLabel();
        benchpressLabel = new javax.swing.JLabel();
        benchpressGoalLabel = new javax.swing.JLabel();
        benchpressValueLabel = new javax.swing.JLabel();
        benchpressChangeButton = new javax.swing.JButton();
        deadliftFotoLabel = new javax.swing.JLabel();
        deadliftLabel = new javax.swing.JLabel();
        deadliftGoalLabel = new javax.swing.JLabel();
        deadliftValueLabel = new javax.swing.JLabel();
        deadliftChangeButton = new javax.swing.JButton();

        // Minimum and maximum are both 850 by 520, so containers that honour them cannot resize
        // the panel.
        setMaximumSize(new java.awt.Dimension(850, 520));
        setMinimumSize(new java.awt.Dimension(850, 520));

        // The inner panel carries the titled border and is pinned at 826 by 496, which fits inside
        // the outer 850 by 520 together with the container gaps.
        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("sportRecordPanel.mainPanel")));
        mainPanel.setMaximumSize(new java.awt.Dimension(826, 496));
        mainPanel.setMinimumSize(new java.awt.Dimension(826, 496));
        mainPanel.setPreferredSize(new java.awt.Dimension(826, 496));

        squatFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The icon is looked up on the classpath by absolute path, so the image has to be present
        // there when the panel is constructed; the other two rows load theirs the same way.
        squatFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/sport_records/squat-140x100.png"))); // NOI18N
        squatFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        // Photo labels are fixed at 140 by 100, matching the widths and heights the layout groups
        // below request for them.
        squatFotoLabel.setMinimumSize(new java.awt.Dimension(140, 100));
        squatFotoLabel.setMaximumSize(new java.awt.Dimension(140, 100));
        squatFotoLabel.setPreferredSize(new java.awt.Dimension(140, 100));

        squatLabel.setText(bundle.getString("general.sportRecord.squat"));

        // Placeholder text shown until refreshPanel runs; it uses the same label prefix and "not
        // set" text that the setters write when no goal exists.
        squatGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + bundle.getString("general.notSet"));

        squatValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + bundle.getString("general.notSet"));

        squatChangeButton.setText(bundle.getString("sportRecordPanel.changeButton"));
        // Starts disabled; only setSquatRecordGoal turns it on, and only when a non-zero goal
        // exists and the selected date is not in the future.
        squatChangeButton.setEnabled(false);
        // Not focusable, so clicking the button does not pull keyboard focus away from other
        // components.
        squatChangeButton.setFocusable(false);
        // The listener only forwards to squatChangeButtonActionPerformed; the benchpress and
        // deadlift buttons are wired to their own handlers in the same way.
        squatChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                squatChangeButtonActionPerformed(evt);
            }
        });

        benchpressFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        benchpressFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/sport_records/benchpress-140x100.png"))); // NOI18N
        benchpressFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        benchpressFotoLabel.setMinimumSize(new java.awt.Dimension(140, 100));
        benchpressFotoLabel.setMaximumSize(new java.awt.Dimension(140, 100));
        benchpressFotoLabel.setPreferredSize(new java.awt.Dimension(140, 100));

        benchpressLabel.setText(bundle.getString("general.sportRecord.benchPress"));

        benchpressGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + bundle.getString("general.notSet"));

        benchpressValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + bundle.getString("general.notSet"));

        benchpressChangeButton.setText(bundle.getString("sportRecordPanel.changeButton"));
        benchpressChangeButton.setEnabled(false);
        benchpressChangeButton.setFocusable(false);
        benchpressChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                benchpressChangeButtonActionPerformed(evt);
            }
        });

        deadliftFotoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        deadliftFotoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/sport_records/deadlift-140x100.png"))); // NOI18N
        deadliftFotoLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        deadliftFotoLabel.setMinimumSize(new java.awt.Dimension(140, 100));
        deadliftFotoLabel.setMaximumSize(new java.awt.Dimension(140, 100));
        deadliftFotoLabel.setPreferredSize(new java.awt.Dimension(140, 100));

        deadliftLabel.setText(bundle.getString("general.sportRecord.deadlift"));

        deadliftGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + bundle.getString("general.notSet"));

        deadliftValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + bundle.getString("general.notSet"));

        deadliftChangeButton.setText(bundle.getString("sportRecordPanel.changeButton"));
        deadliftChangeButton.setEnabled(false);
        deadliftChangeButton.setFocusable(false);
        deadliftChangeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deadliftChangeButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Horizontally, each row is its photo followed by one left-aligned column of name, goal,
        // value and button. The three rows share a parallel group so their photos line up, with a
        // 20-pixel gap on the left and a fixed 470-pixel gap on the right.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(deadliftFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(deadliftChangeButton)
                            .addComponent(deadliftValueLabel)
                            .addComponent(deadliftGoalLabel)
                            .addComponent(deadliftLabel)))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(benchpressFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(benchpressLabel)
                            .addComponent(benchpressGoalLabel)
                            .addComponent(benchpressValueLabel)
                            .addComponent(benchpressChangeButton)))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(squatFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(squatLabel)
                            .addComponent(squatGoalLabel)
                            .addComponent(squatValueLabel)
                            .addComponent(squatChangeButton))))
                .addGap(470, 470, 470))
        );
        // Vertically the rows run squat, benchpress, deadlift, separated by 17 and 14 pixels. In
        // each row the photo sits beside the four stacked components, the deadlift photo is given
        // a height of 101, and the trailing gap starts at 128 and may grow.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(squatFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(squatLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(squatGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(squatValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(squatChangeButton)))
                .addGap(17, 17, 17)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(benchpressFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(benchpressLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(benchpressGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(benchpressValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(benchpressChangeButton)))
                .addGap(14, 14, 14)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(deadliftFotoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(deadliftLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deadliftGoalLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deadliftValueLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deadliftChangeButton)))
                .addContainerGap(128, Short.MAX_VALUE))
        );

        // The outer layout places mainPanel at its preferred size, with default container gaps on
        // every side.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reloads the profile and rewrites all six text lines and all three button states for the
     * currently selected date. Call it after the selected date changes or after records are added,
     * because nothing else updates the labels.
     */
    public void refreshPanel() {
        // A fresh EntityManager is used for each refresh, and the collections below are read
        // before em.close at the end, which matters if the provider loads them lazily.
        EntityManager em = emf.createEntityManager();
        // Re-reading by id picks up goals and records saved since the last load, and the result
        // replaces the userProfile field.
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());

        //get measurement system unit
        int unitSetting = 0;
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        Iterator<UserSetting> it = userSettingCollection.iterator();
        while (it.hasNext()) {
            UserSetting us = it.next();
            // If several settings share this name, the last one met by the iterator wins; a value
            // that is not an integer string makes the Integer constructor throw
            // NumberFormatException.
            if (us.getSettingName().equals("metric.system")) {
                unitSetting = new Integer(us.getSettingValue());
            }
        }

        //get the last record goal before selected date or on selected date
        LinkedList<SportRecordGoal> sportRecordGoalList = new LinkedList<SportRecordGoal>(userProfile.getSportRecordGoalCollection());
        HashMap<Integer, SportRecordGoal> sportRecordGoalMap = new HashMap<Integer, SportRecordGoal>();
        Iterator<SportRecordGoal> it1 = sportRecordGoalList.descendingIterator();
        while (it1.hasNext()) {
            SportRecordGoal srg = it1.next();
            // Keeps only goals dated before the selected date or equal to it. Date.equals compares
            // exact milliseconds, so a same-day goal with a different time of day counts only when
            // it is earlier.
            if (srg.getSportRecordGoalDate().before(parentFrame.getSelectedDate()) || srg.getSportRecordGoalDate().equals(parentFrame.getSelectedDate())) {
                // Example for definition 1 with goal 80 dated day 2 and goal 90 dated day 6. With
                // day 4 selected, only the day-2 goal passes, so 80 is kept. With day 8 selected,
                // both pass; whichever is met first is stored, and the day-6 goal wins because it
                // is later. Two goals with the same date leave the first one met.
                if (!sportRecordGoalMap.containsKey(srg.getSportRecordDefId())) {
                    sportRecordGoalMap.put(srg.getSportRecordDefId(), srg);
                } else if (sportRecordGoalMap.get(srg.getSportRecordDefId()).getSportRecordGoalDate().before(srg.getSportRecordGoalDate())) {
                    sportRecordGoalMap.put(srg.getSportRecordDefId(), srg);
                }
            }
        }

        //get the last record value before selected date or on selected date
        LinkedList<SportRecord> sportRecordValueList = new LinkedList<SportRecord>(userProfile.getSportRecordCollection());
        HashMap<Integer, SportRecord> sportRecordValueMap = new HashMap<Integer, SportRecord>();
        Iterator<SportRecord> it2 = sportRecordValueList.descendingIterator();
        while (it2.hasNext()) {
            SportRecord sr = it2.next();
            if (sr.getSportRecordDate().before(parentFrame.getSelectedDate()) || sr.getSportRecordDate().equals(parentFrame.getSelectedDate())) {
                if (!sportRecordValueMap.containsKey(sr.getSportRecordDefId())) {
                    sportRecordValueMap.put(sr.getSportRecordDefId(), sr);
                } else if (sportRecordValueMap.get(sr.getSportRecordDefId()).getSportRecordDate().before(sr.getSportRecordDate())) {
                    sportRecordValueMap.put(sr.getSportRecordDefId(), sr);
                }
            }
        }

        // Definition ids 1, 2 and 3 map to squat, benchpress and deadlift; any other ids in the
        // maps are ignored. An id with no entry passes null, which the setters show as "not set".
        for (int i = 1; i < 4; i++) {
            switch (i) {
                case 1:
                    setSquatRecordGoal(sportRecordGoalMap.get(i) == null ? null : sportRecordGoalMap.get(i).getSportRecordGoalValue(), unitSetting);
                    setSquatRecordValue(sportRecordValueMap.get(i) == null ? null : sportRecordValueMap.get(i).getSportRecordValue(), unitSetting);
                    break;
                case 2:
                    setBenchpressRecordGoal(sportRecordGoalMap.get(i) == null ? null : sportRecordGoalMap.get(i).getSportRecordGoalValue(), unitSetting);
                    setBenchpressRecordValue(sportRecordValueMap.get(i) == null ? null : sportRecordValueMap.get(i).getSportRecordValue(), unitSetting);
                    break;
                case 3:
                    setDeadliftRecordGoal(sportRecordGoalMap.get(i) == null ? null : sportRecordGoalMap.get(i).getSportRecordGoalValue(), unitSetting);
                    setDeadliftRecordValue(sportRecordValueMap.get(i) == null ? null : sportRecordValueMap.get(i).getSportRecordValue(), unitSetting);
                    break;
            }
        }
        
        // Closed only after every lazy collection has been read and all labels have been written.
        em.close();
    }

    /**
     * Passes definition id 1, the same id refreshPanel treats as squat.
     */
    private void squatChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_squatChangeButtonActionPerformed
        AddSportRecord addSportRecord = new AddSportRecord(parentFrame, userProfile, 1);
        addSportRecord.setVisible(true);
        // The choice is read right after setVisible returns. Only OK_OPTION triggers a reload, so
        // any other result leaves the labels as they were.
        if (addSportRecord.getSelectedOption() == AddSportRecord.OK_OPTION) {
            refreshPanel();
            // The panel reloads first, then the frame refreshes its status screen, so both show
            // the newly saved data.
            parentFrame.refreshStatusScreen();
        }
    }//GEN-LAST:event_squatChangeButtonActionPerformed

    /**
     * Passes definition id 2, the id refreshPanel treats as benchpress, and refreshes under the
     * same OK rule as the squat button.
     */
    private void benchpressChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_benchpressChangeButtonActionPerformed
        AddSportRecord addSportRecord = new AddSportRecord(parentFrame, userProfile, 2);
        addSportRecord.setVisible(true);
        if (addSportRecord.getSelectedOption() == AddSportRecord.OK_OPTION) {
            refreshPanel();
            parentFrame.refreshStatusScreen();
        }        
    }//GEN-LAST:event_benchpressChangeButtonActionPerformed

    /**
     * Passes definition id 3, the id refreshPanel treats as deadlift, and refreshes under the same
     * OK rule as the squat button.
     */
    private void deadliftChangeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deadliftChangeButtonActionPerformed
        AddSportRecord addSportRecord = new AddSportRecord(parentFrame, userProfile, 3);
        addSportRecord.setVisible(true);
        if (addSportRecord.getSelectedOption() == AddSportRecord.OK_OPTION) {
            refreshPanel();
            parentFrame.refreshStatusScreen();
        }
    }//GEN-LAST:event_deadliftChangeButtonActionPerformed

    /**
     * A null or zero goal counts as "not set" and keeps the change button disabled. A real goal
     * enables the button only when the selected date is on or before the current date, so future
     * dates never allow changes. For example, goal 0 shows "not set" and disables the button.
     */
    public void setSquatRecordGoal(Double sportRecordGoal, Integer unitIndex) {

        if (parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            squatChangeButton.setEnabled(false);
        } else {
            if ((sportRecordGoal != null && sportRecordGoal != 0)) {
                squatChangeButton.setEnabled(true);
            } else {
                squatChangeButton.setEnabled(false);
            }
        }
        if ((sportRecordGoal != null && sportRecordGoal != 0)) {
            // Unit 0 prints the stored number with a kilogram suffix, unit 1 passes it through
            // MeasurementSystemConverter.convertKgToLb before formatting, and any other unit
            // prints the unknown-unit text with no number.
            if (unitIndex == 0) {
                this.squatGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + formatter.format(sportRecordGoal) + " " + bundle.getString("general.kgUnit"));
            } else if (unitIndex == 1) {
                this.squatGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertKgToLb(sportRecordGoal)) + " " + bundle.getString("general.lbUnit"));
            } else {
                this.squatGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        } else {
            this.squatGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + bundle.getString("general.notSet"));
        }
    }

    /**
     * Unlike the goal setter, only null counts as "not set" here, so a stored zero is shown as
     * "0.0", and this method never touches the button. For example, 100 with unit 0 shows the
     * value prefix, then "100.0", then the kilogram text.
     */
    public void setSquatRecordValue(Double sportRecordValue, Integer unitIndex) {

        if ((sportRecordValue == null)) {
            this.squatValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + bundle.getString("general.notSet"));
        } else if (unitIndex == 0) {
            this.squatValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + formatter.format(sportRecordValue) + " " + bundle.getString("general.kgUnit"));
        } else if (unitIndex == 1) {
            this.squatValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertKgToLb(sportRecordValue)) + " " + bundle.getString("general.lbUnit"));
        } else {
            this.squatValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + bundle.getString("general.unknownUnit"));
        }
    }

    /**
     * Benchpress counterpart of setSquatRecordGoal: the same future-date and zero-goal rules
     * decide benchpressChangeButton, and the same unit branches format the goal line.
     */
    public void setBenchpressRecordGoal(Double sportRecordGoal, Integer unitIndex) {
        if (parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            benchpressChangeButton.setEnabled(false);
        } else {
            if ((sportRecordGoal != null && sportRecordGoal != 0)) {
                benchpressChangeButton.setEnabled(true);
            } else {
                benchpressChangeButton.setEnabled(false);
            }
        }
        if ((sportRecordGoal != null && sportRecordGoal != 0)) {
            if (unitIndex == 0) {
                this.benchpressGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + formatter.format(sportRecordGoal) + " " + bundle.getString("general.kgUnit"));
            } else if (unitIndex == 1) {
                this.benchpressGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertKgToLb(sportRecordGoal)) + " " + bundle.getString("general.lbUnit"));
            } else {
                this.benchpressGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        } else {
            this.benchpressGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + bundle.getString("general.notSet"));
        }
    }

    /**
     * Benchpress counterpart of setSquatRecordValue: null shows "not set", zero is still printed,
     * and the button state is left unchanged.
     */
    public void setBenchpressRecordValue(Double sportRecordValue, Integer unitIndex) {

        if ((sportRecordValue == null)) {
            this.benchpressValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + bundle.getString("general.notSet"));
        } else if (unitIndex == 0) {
            this.benchpressValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + formatter.format(sportRecordValue) + " " + bundle.getString("general.kgUnit"));
        } else if (unitIndex == 1) {
            this.benchpressValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertKgToLb(sportRecordValue)) + " " + bundle.getString("general.lbUnit"));
        } else {
            this.benchpressValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + bundle.getString("general.unknownUnit"));
        }
    }

    /**
     * Deadlift counterpart of setSquatRecordGoal: the same future-date and zero-goal rules decide
     * deadliftChangeButton, and the same unit branches format the goal line.
     */
    public void setDeadliftRecordGoal(Double sportRecordGoal, Integer unitIndex) {

        if (parentFrame.getSelectedDate().after(parentFrame.getCurrentDate())) {
            deadliftChangeButton.setEnabled(false);
        } else {
            if ((sportRecordGoal != null && sportRecordGoal != 0)) {
                deadliftChangeButton.setEnabled(true);
            } else {
                deadliftChangeButton.setEnabled(false);
            }
        }
        if ((sportRecordGoal != null && sportRecordGoal != 0)) {
            if (unitIndex == 0) {
                this.deadliftGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + formatter.format(sportRecordGoal) + " " + bundle.getString("general.kgUnit"));
            } else if (unitIndex == 1) {
                this.deadliftGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + formatter.format(MeasurementSystemConverter.convertKgToLb(sportRecordGoal)) + " " + bundle.getString("general.lbUnit"));
            } else {
                this.deadliftGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + bundle.getString("general.unknownUnit"));
            }
        } else {
            this.deadliftGoalLabel.setText(bundle.getString("sportRecordPanel.sportRecordGoalLabel") + " " + bundle.getString("general.notSet"));
        }
    }

    /**
     * Deadlift counterpart of setSquatRecordValue: null shows "not set", zero is printed, and
     * units 0 and 1 select kilograms or converted pounds.
     */
    public void setDeadliftRecordValue(Double sportRecordValue, Integer unitIndex) {

        if ((sportRecordValue == null)) {
            this.deadliftValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + bundle.getString("general.notSet"));
        } else if (unitIndex == 0) {
            this.deadliftValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + formatter.format(sportRecordValue) + " " + bundle.getString("general.kgUnit"));
        } else if (unitIndex == 1) {
            this.deadliftValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + formatter.format(MeasurementSystemConverter.convertKgToLb(sportRecordValue)) + " " + bundle.getString("general.lbUnit"));
        } else {
            this.deadliftValueLabel.setText(bundle.getString("sportRecordPanel.sportRecordValueLabel") + " " + bundle.getString("general.unknownUnit"));
        }
    }

    /**
     * Returns how many definition ids have a newest goal, dated on or before the selected date,
     * whose value is non-zero. For example, a squat goal of 0, a benchpress goal of 90 and no
     * deadlift goal give 1. Like refreshPanel, it reloads and replaces userProfile and uses its
     * own EntityManager.
     */
    public int getSportRecordGoalCount() {
        EntityManager em = emf.createEntityManager();
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());

        //get the last record goal before selected date or on selected date
        LinkedList<SportRecordGoal> sportRecordGoalList = new LinkedList<SportRecordGoal>(userProfile.getSportRecordGoalCollection());
        HashMap<Integer, SportRecordGoal> sportRecordGoalMap = new HashMap<Integer, SportRecordGoal>();
        Iterator<SportRecordGoal> it1 = sportRecordGoalList.descendingIterator();
        while (it1.hasNext()) {
            SportRecordGoal srg = it1.next();
            // Same filter and newest-wins rule as refreshPanel, so this count matches the goals
            // that the goal labels show as set.
            if (srg.getSportRecordGoalDate().before(parentFrame.getSelectedDate()) || srg.getSportRecordGoalDate().equals(parentFrame.getSelectedDate())) {
                if (!sportRecordGoalMap.containsKey(srg.getSportRecordDefId())) {
                    sportRecordGoalMap.put(srg.getSportRecordDefId(), srg);
                } else if (sportRecordGoalMap.get(srg.getSportRecordDefId()).getSportRecordGoalDate().before(srg.getSportRecordGoalDate())) {
                    sportRecordGoalMap.put(srg.getSportRecordDefId(), srg);
                }
            }
        }
        // Unlike refreshPanel, every definition id in the map is counted here, not just 1 to 3.
        int count = 0;
        Iterator<Integer> it2 = sportRecordGoalMap.keySet().iterator();
        while (it2.hasNext()) {
            Integer srgDefId = it2.next();
            // A zero goal is not counted, matching the setters, which treat zero as "not set".
            if (sportRecordGoalMap.get(srgDefId).getSportRecordGoalValue() != 0) {
                count++;
            }
        }
        // The count is already computed, so closing the EntityManager here does not affect the
        // returned value.
        em.close();
        return count;
    }
// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton benchpressChangeButton;
    private javax.swing.JLabel benchpressFotoLabel;
    private javax.swing.JLabel benchpressGoalLabel;
    private javax.swing.JLabel benchpressLabel;
    private javax.swing.JLabel benchpressValueLabel;
    private javax.swing.JButton deadliftChangeButton;
    private javax.swing.JLabel deadliftFotoLabel;
    private javax.swing.JLabel deadliftGoalLabel;
    private javax.swing.JLabel deadliftLabel;
    private javax.swing.JLabel deadliftValueLabel;
    /**
     * Holds all three lift rows and carries the titled border; the panel itself only adds
     * container gaps around it.
     */
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton squatChangeButton;
    private javax.swing.JLabel squatFotoLabel;
    private javax.swing.JLabel squatGoalLabel;
    private javax.swing.JLabel squatLabel;
    private javax.swing.JLabel squatValueLabel;
    // End of variables declaration//GEN-END:variables
}
