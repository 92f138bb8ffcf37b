/*
 * A modal dialog that edits a user profile's dietary, body measurement and sport record goals on
 * three tabs and saves them through JPA. The constructor builds the widgets, then runs two loaders
 * that fill the measurement and sport record panels with the newest stored goal for each
 * definition id. The loaders and the save each open their own EntityManager, reload the profile by
 * id and read the "metric.system" setting, which is passed to every panel setter and getter as the
 * unit setting. Save checks that the macronutrient ratios add up to 100, then writes every goal
 * dated at the parent MainFrame's current date in one transaction. It sets OK_OPTION only after
 * that commits.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.MeasurementGoal;
import com.calvenia.data.entity.SportRecordGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.panel.UserDietaryGoalPanel;
import com.calvenia.gui.panel.UserMeasurementGoalPanel;
import com.calvenia.gui.panel.UserSportRecordGoalPanel;

import java.awt.Toolkit;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.JFrame;

public class EditGoal extends javax.swing.JDialog {

    /**
     * The two values getSelectedOption can return, so a caller can compare against them after the
     * modal dialog closes.
     */
    public final static int OK_OPTION = 0;
    public final static int CANCEL_OPTION = 1;
    /**
     * Stays CANCEL_OPTION unless the save commits. Closing the window or pressing cancel never
     * changes it.
     */
    private int selectedOption = CANCEL_OPTION;
    /**
     * Save casts this to MainFrame to read the current date. A parent of another type makes that
     * cast throw inside the save's try block, so nothing commits.
     */
    private JFrame parentFrame;
    /**
     * Each loader and the save replace this with the instance their own EntityManager finds by id.
     * After that manager closes, the instance is detached, so later steps rely only on its profile
     * id.
     */
    private UserProfile userProfile;
    /**
     * Shared factory. Every method that touches the database opens its own EntityManager from it
     * and closes it before returning.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Source of the title, tab names, border title, button labels and the validation message.
     */
    private java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    private UserDietaryGoalPanel userDietaryGoalPanel;
    private UserMeasurementGoalPanel userMeasurementGoalPanel;
    private UserSportRecordGoalPanel userSportRecordGoalPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton saveButton;

    /**
     * Creates new form EditGoal
     */
    public EditGoal(JFrame parentFrame, UserProfile userProfile) {
        // A modal dialog: the caller's setVisible(true) blocks until dispose runs. That is why
        // getSelectedOption is read only afterwards.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        // This must run before the two loaders, because they fill panels created here. The dietary
        // panel receives the profile as passed in, before the loaders swap the field for reloaded
        // instances.
        initComponents();
        initUserMeasurementGoalValues();
        initUserSportRecordGoalValues();
        setLocationRelativeTo(parentFrame);
    }

    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        tabbedPane = new javax.swing.JTabbedPane();
        cancelButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        // Only the dietary panel is built from the profile. The other two start empty and are
        // filled by the init methods.
        userDietaryGoalPanel = new UserDietaryGoalPanel(userProfile);
        userMeasurementGoalPanel = new UserMeasurementGoalPanel();
        userSportRecordGoalPanel = new UserSportRecordGoalPanel();

        // Closing the window only disposes it, so selectedOption keeps CANCEL_OPTION and nothing
        // is written.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("editGoal.mainPanel")));

        // The dietary panel is tab index 0. isValidData relies on this when it switches back to
        // show the ratios.
        tabbedPane.addTab(bundle.getString("editGoal.tabbedPane.t1"), userDietaryGoalPanel);
        tabbedPane.addTab(bundle.getString("editGoal.tabbedPane.t2"), userMeasurementGoalPanel);
        tabbedPane.addTab(bundle.getString("editGoal.tabbedPane.t3"), userSportRecordGoalPanel);

        cancelButton.setText(bundle.getString("editGoal.cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        saveButton.setText(bundle.getString("editGoal.saveButton"));
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Fixed sizes: the tabbed pane is 725 wide. The 404 gap that may stretch pushes cancel and
        // save to the right edge, on one row below the tabs.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 725, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap(404, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addContainerGap())
        );

        // The tabbed pane is 490 high starting 5 below the top. The buttons share a baseline after
        // a gap of at least 470, so they sit under the tabs.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(tabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 490, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap(470, Short.MAX_VALUE)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // The content pane holds only the main panel, at a fixed 760 by 570 with container gaps
        // around it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 760, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 570, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the dialog from the layouts above, so the setLocationRelativeTo call in the
        // constructor centres a dialog of its final size.
        pack();
    }

    /**
     * Fills the measurement tab with the latest stored goal for each of definition ids 1 to 8. Ids
     * with no stored goal pass null to their setter.
     */
    private void initUserMeasurementGoalValues() {
        if (userMeasurementGoalPanel != null) {
            EntityManager em = emf.createEntityManager();
            // The profile is reloaded so its setting collection can be read while this manager is
            // open.
            userProfile = em.find(UserProfile.class, userProfile.getProfileId());

            // Stays 0 when no "metric.system" setting exists. If several match, the last one
            // iterated wins. A value that is not an integer makes new Integer throw
            // NumberFormatException, which is not caught here, so it escapes the constructor.
            int unitSetting = 0;
            java.util.List<UserSetting> userSettings = (java.util.List<UserSetting>)userProfile.getUserSettingCollection();
            java.util.Iterator<UserSetting> settingIterator = userSettings.iterator();

            while (settingIterator.hasNext()) {
                UserSetting us = settingIterator.next();
                if (us.getSettingName().equals("metric.system")) {
                    unitSetting = new Integer(us.getSettingValue());
                }
            }

            // Fetches this profile's goals for ids 1 to 8, newest date first. Rows with the same
            // date are ordered by higher goal id first.
            Query measurementGoalQuery = em.createQuery("SELECT mg FROM MeasurementGoal mg WHERE mg.profileId = :profileId AND (mg.measurementDefId = :measurementDef1 OR mg.measurementDefId = :measurementDef2 OR mg.measurementDefId = :measurementDef3 OR mg.measurementDefId = :measurementDef4 OR mg.measurementDefId = :measurementDef5 OR mg.measurementDefId = :measurementDef6 OR mg.measurementDefId = :measurementDef7 OR mg.measurementDefId = :measurementDef8) ORDER BY mg.measurementGoalDate DESC, mg.measurementGoalId DESC");
            measurementGoalQuery.setParameter("profileId", userProfile);
            measurementGoalQuery.setParameter("measurementDef1", 1);
            measurementGoalQuery.setParameter("measurementDef2", 2);
            measurementGoalQuery.setParameter("measurementDef3", 3);
            measurementGoalQuery.setParameter("measurementDef4", 4);
            measurementGoalQuery.setParameter("measurementDef5", 5);
            measurementGoalQuery.setParameter("measurementDef6", 6);
            measurementGoalQuery.setParameter("measurementDef7", 7);
            measurementGoalQuery.setParameter("measurementDef8", 8);
            List<MeasurementGoal> measurementGoalResult = measurementGoalQuery.getResultList();
            // Only the first row seen per id is stored, and because of the query order that row is
            // the latest. Example: rows (id 1, later date, 40.0) then (id 1, earlier date, 42.0)
            // leave 1→40.0.
            LinkedHashMap<Integer, Double> measurementGoalMap = new LinkedHashMap<>();

            java.util.Iterator<MeasurementGoal> measurementGoalIterator = measurementGoalResult.iterator();

            while (measurementGoalIterator.hasNext()) {
                MeasurementGoal mg = measurementGoalIterator.next();
                if ( ! measurementGoalMap.containsKey(mg.getMeasurementDefId())) {
                    measurementGoalMap.put(mg.getMeasurementDefId(), mg.getMeasurementGoalValue());
                }
            }

            // Id 1 feeds the neck setter and so on through id 8 for the calf. A get on a missing
            // id returns null, which the setter receives together with the unit setting.
            for (int i = 1; i < 9; i++) {
                switch (i) {
                    case 1: userMeasurementGoalPanel.setNeckGoal(measurementGoalMap.get(i), unitSetting); break;
                    case 2: userMeasurementGoalPanel.setBrustGoal(measurementGoalMap.get(i), unitSetting); break;
                    case 3: userMeasurementGoalPanel.setWaistGoal(measurementGoalMap.get(i), unitSetting); break;
                    case 4: userMeasurementGoalPanel.setHipGoal(measurementGoalMap.get(i), unitSetting); break;
                    case 5: userMeasurementGoalPanel.setBicepsGoal(measurementGoalMap.get(i), unitSetting); break;
                    case 6: userMeasurementGoalPanel.setForearmGoal(measurementGoalMap.get(i), unitSetting); break;
                    case 7: userMeasurementGoalPanel.setThighGoal(measurementGoalMap.get(i), unitSetting); break;
                    case 8: userMeasurementGoalPanel.setCalfGoal(measurementGoalMap.get(i), unitSetting); break;
                }
            }
            // Closing here detaches the reloaded profile stored in the field.
            em.close();
        }
    }

    /**
     * Same pattern as the measurement loader, for sport record definition ids 1 to 3.
     */
    private void initUserSportRecordGoalValues() {
        if (userSportRecordGoalPanel != null) {
            EntityManager em = emf.createEntityManager();
            userProfile = em.find(UserProfile.class, userProfile.getProfileId());

            int unitSetting = 0;
            java.util.List<UserSetting> userSettings = (java.util.List<UserSetting>)userProfile.getUserSettingCollection();
            java.util.Iterator<UserSetting> settingIterator = userSettings.iterator();

            while (settingIterator.hasNext()) {
                UserSetting us = settingIterator.next();
                if (us.getSettingName().equals("metric.system")) {
                    unitSetting = new Integer(us.getSettingValue());
                }
            }

            // This profile's goals for ids 1 to 3, newest date first, ties broken by higher goal
            // id.
            Query sportRecordGoalQuery = em.createQuery("SELECT srg FROM SportRecordGoal srg WHERE srg.profileId = :profileId AND (srg.sportRecordDefId = :sportRecordDef1 OR srg.sportRecordDefId = :sportRecordDef2 OR srg.sportRecordDefId = :sportRecordDef3) ORDER BY srg.sportRecordGoalDate DESC, srg.sportRecordGoalId DESC");
            sportRecordGoalQuery.setParameter("profileId", userProfile);
            sportRecordGoalQuery.setParameter("sportRecordDef1", 1);
            sportRecordGoalQuery.setParameter("sportRecordDef2", 2);
            sportRecordGoalQuery.setParameter("sportRecordDef3", 3);
            List<SportRecordGoal> sportRecordGoalResult = sportRecordGoalQuery.getResultList();
            LinkedHashMap<Integer, Double> sportRecordGoalMap = new LinkedHashMap<>();

            java.util.Iterator<SportRecordGoal> sportRecordGoalIterator = sportRecordGoalResult.iterator();

            while (sportRecordGoalIterator.hasNext()) {
                SportRecordGoal srg = sportRecordGoalIterator.next();
                // The first value kept per id is the latest one. Older goals for the same id are
                // ignored.
                if ( ! sportRecordGoalMap.containsKey(srg.getSportRecordDefId())) {
                    sportRecordGoalMap.put(srg.getSportRecordDefId(), srg.getSportRecordGoalValue());
                }
            }

            // Ids 1, 2 and 3 go to the squat, bench press and deadlift setters. Missing ids pass
            // null.
            for (int i = 1; i < 4; i++) {
                switch (i) {
                    case 1: userSportRecordGoalPanel.setSquatGoal(sportRecordGoalMap.get(i), unitSetting); break;
                    case 2: userSportRecordGoalPanel.setBenchpressGoal(sportRecordGoalMap.get(i), unitSetting); break;
                    case 3: userSportRecordGoalPanel.setDeadliftGoal(sportRecordGoalMap.get(i), unitSetting); break;
                }
            }
            em.close();
        }
    }

    /**
     * The three ratios must add up to exactly 100. For example, 30+40+30 passes. 30+40+25=95 shows
     * the message, switches to the dietary tab and returns false, so the save does nothing and the
     * dialog stays open.
     */
    private boolean isValidData() {
        if (userDietaryGoalPanel.getProteinRatio() + userDietaryGoalPanel.getCarboRatio() + userDietaryGoalPanel.getFatRatio() != 100) {
            javax.swing.JOptionPane.showMessageDialog(this, bundle.getString("editGoal.message1"));
            tabbedPane.setSelectedIndex(0);
            return false;
        }
        return true;
    }

    /**
     * Meaningful only after the dialog has closed. It returns OK_OPTION only when the save
     * committed.
     */
    public int getSelectedOption() {
        return selectedOption;
    }

    /**
     * Closes without touching the database or selectedOption, so the caller sees CANCEL_OPTION.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Writes every goal for the current date: it updates the goal that already exists for that
     * date, or creates one and adds it to the profile's collection. New goals are never passed to
     * em.persist, only added to the collections.
     */
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (isValidData()) {
            EntityManager em = emf.createEntityManager();
            // The transaction begins before the try, so every change made to entities managed by
            // this manager is written by the single commit below.
            em.getTransaction().begin();

            try {
                // Reloaded in this manager so changes to the profile's goals and collections are
                // tracked by the open transaction.
                userProfile = em.find(UserProfile.class, userProfile.getProfileId());

                // Same lookup as in the loaders, but here a bad value throws inside the try and
                // ends in the rollback path.
                int unitSetting = 0;
                Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
                java.util.Iterator<UserSetting> settingIterator = userSettingCollection.iterator();
                while (settingIterator.hasNext()) {
                    UserSetting us = settingIterator.next();
                    if (us.getSettingName().equals("metric.system")) {
                        unitSetting = new Integer(us.getSettingValue());
                    }
                }

                // Picks the dietary goal whose date equals the MainFrame's current date, using
                // equals. If several match, the last one iterated is used.
                DietaryGoal dietaryGoal = null;
                Collection<DietaryGoal> dietaryGoalCollection = userProfile.getDietaryGoalCollection();
                java.util.Iterator<DietaryGoal> dietaryGoalIterator = dietaryGoalCollection.iterator();
                while (dietaryGoalIterator.hasNext()) {
                    DietaryGoal dg = dietaryGoalIterator.next();
                    if (dg.getDietaryGoalDate().equals(((MainFrame)parentFrame).getCurrentDate())) {
                        dietaryGoal = dg;
                    }
                }

                // With no goal for today, a new one is tied to the profile and today's date and
                // added to the collection. Older dates are never changed.
                if (dietaryGoal == null) {
                    dietaryGoal = new DietaryGoal();
                    dietaryGoal.setProfileId(userProfile);
                    dietaryGoal.setDietaryGoalDate(((MainFrame)parentFrame).getCurrentDate());
                    dietaryGoalCollection.add(dietaryGoal);
                }
                // These fields are overwritten from the panel whether the goal is new or already
                // stored.
                dietaryGoal.setUserHeight(userDietaryGoalPanel.getUserHeight());
                dietaryGoal.setUserWeight(userDietaryGoalPanel.getUserWeight());
                dietaryGoal.setSportActivity(userDietaryGoalPanel.getSportActivity());
                dietaryGoal.setDietaryGoalType(userDietaryGoalPanel.getGoal());
                dietaryGoal.setDietaryGoalValue(userDietaryGoalPanel.getCalorieDifference());
                dietaryGoal.setProRatio(userDietaryGoalPanel.getProteinRatio());
                dietaryGoal.setCarboRatio(userDietaryGoalPanel.getCarboRatio());
                dietaryGoal.setFatRatio(userDietaryGoalPanel.getFatRatio());

                // For each of ids 1 to 8, the collection is scanned again for a goal with today's
                // date and that id. One is created when none is found, so after the loop each id
                // has a goal for today.
                for (int i = 1; i < 9; i++) {
                    MeasurementGoal measurementGoal = null;
                    Collection<MeasurementGoal> measurementGoalCollection = userProfile.getMeasurementGoalCollection();
                    java.util.Iterator<MeasurementGoal> measurementGoalIterator = measurementGoalCollection.iterator();

                    while (measurementGoalIterator.hasNext()) {
                        MeasurementGoal mg = measurementGoalIterator.next();
                        if (mg.getMeasurementGoalDate().equals(((MainFrame)parentFrame).getCurrentDate()) && mg.getMeasurementDefId() == i) {
                            measurementGoal = mg;
                        }
                    }

                    if (measurementGoal == null) {
                        measurementGoal = new MeasurementGoal();
                        measurementGoal.setProfileId(userProfile);
                        measurementGoal.setMeasurementDefId(i);
                        measurementGoal.setMeasurementGoalDate(((MainFrame)parentFrame).getCurrentDate());
                        measurementGoalCollection.add(measurementGoal);
                    }

                    // Each getter receives the same unit setting the loader passed to the matching
                    // setter, so values are read and written with one unit setting.
                    switch (i) {
                        case 1: measurementGoal.setMeasurementGoalValue(userMeasurementGoalPanel.getNeckGoal(unitSetting)); break;
                        case 2: measurementGoal.setMeasurementGoalValue(userMeasurementGoalPanel.getBrustGoal(unitSetting)); break;
                        case 3: measurementGoal.setMeasurementGoalValue(userMeasurementGoalPanel.getWaistGoal(unitSetting)); break;
                        case 4: measurementGoal.setMeasurementGoalValue(userMeasurementGoalPanel.getHipGoal(unitSetting)); break;
                        case 5: measurementGoal.setMeasurementGoalValue(userMeasurementGoalPanel.getBicepsGoal(unitSetting)); break;
                        case 6: measurementGoal.setMeasurementGoalValue(userMeasurementGoalPanel.getForearmGoal(unitSetting)); break;
                        case 7: measurementGoal.setMeasurementGoalValue(userMeasurementGoalPanel.getThighGoal(unitSetting)); break;
                        case 8: measurementGoal.setMeasurementGoalValue(userMeasurementGoalPanel.getCalfGoal(unitSetting)); break;
                    }
                }

                // Same find-or-create pass for sport record ids 1 to 3, matching on today's date
                // and the id.
                for (int i = 1; i < 4; i++) {
                    SportRecordGoal sportRecordGoal = null;
                    Collection<SportRecordGoal> sportRecordGoalCollection = userProfile.getSportRecordGoalCollection();
                    java.util.Iterator<SportRecordGoal> sportRecordGoalIterator = sportRecordGoalCollection.iterator();

                    while (sportRecordGoalIterator.hasNext()) {
                        SportRecordGoal spg = sportRecordGoalIterator.next();
                        if (spg.getSportRecordGoalDate().equals(((MainFrame)parentFrame).getCurrentDate()) && spg.getSportRecordDefId() == i) {
                            sportRecordGoal = spg;
                        }
                    }

                    if (sportRecordGoal == null) {
                        sportRecordGoal = new SportRecordGoal();
                        sportRecordGoal.setProfileId(userProfile);
                        sportRecordGoal.setSportRecordDefId(i);
                        sportRecordGoal.setSportRecordGoalDate(((MainFrame)parentFrame).getCurrentDate());
                        sportRecordGoalCollection.add(sportRecordGoal);
                    }

                    switch (i) {
                        case 1: sportRecordGoal.setSportRecordGoalValue(userSportRecordGoalPanel.getSquatGoal(unitSetting)); break;
                        case 2: sportRecordGoal.setSportRecordGoalValue(userSportRecordGoalPanel.getBenchpressGoal(unitSetting)); break;
                        case 3: sportRecordGoal.setSportRecordGoalValue(userSportRecordGoalPanel.getDeadliftGoal(unitSetting)); break;
                    }
                }
                // OK_OPTION is set only after commit returns. Any exception before or during
                // commit leaves CANCEL_OPTION.
                em.getTransaction().commit();
                selectedOption = OK_OPTION;
            } catch (Exception ex) {
                // Every Exception in the block is logged at ERROR on the log4j root logger with
                // its stack trace, and is not rethrown.
                org.apache.log4j.Logger.getRootLogger().log(org.apache.log4j.Level.ERROR, ex.getMessage(), ex);
                // Rollback runs only while the transaction is still active. A failed commit may
                // already have ended it.
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
            }
            finally {
                // The manager is closed whether the commit succeeded or not.
                em.close();
            }
            // Once validation passes, the dialog closes even after a failed save. The caller tells
            // the two outcomes apart with getSelectedOption.
            setVisible(false);
            dispose();
        }
    }
}
