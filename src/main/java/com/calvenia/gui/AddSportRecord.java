package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.SportRecord;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.util.MeasurementSystemConverter;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Dialog for user to enter a sport record.
 */
public class AddSportRecord extends JDialog {
    /**
     * Static variable returned instead of error codes when parent frame
     * calls getSelectedOption() method. Whenever returned user pressed Save button on that dialog
     */
    public static final int OK_OPTION = 0;
    /**
     * Static variable returned instead of error codes when parent frame
     * calls getSelectedOption() method. Whenever returned user pressed Cancel button on that dialog
     */
    public static final int CANCEL_OPTION = 1;
    /**
     * Option selected by the user
     */
    private int selectedOption = CANCEL_OPTION;
    /**
     * Reference to parent frame
     */
    private MainFrame parentFrame;
    /**
     * Profile of the current user
     */
    private UserProfile userProfile;
    /**
     * Definition id of the sport record being entered
     */
    private Integer sportRecordDefId;
    /**
     * Reference to Entity Manager Factory
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Collection of all localisation properties
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    //GUI elements
    private JPanel mainPanel;
    private JLabel sportRecordValueLabel;
    private JSpinner sportRecordValueSpinner;
    private JLabel sportRecordValueUnitLabel;
    private JButton saveButton;
    private JButton cancelButton;

    /**
     * Creates new form AddSportRecord
     */
    public AddSportRecord(MainFrame parentFrame, UserProfile userProfile, int sportRecordDefId) {
        //constructing dialog as modal window in relation to parent frame
        super(parentFrame, true);
        //assigning parent frame and user profile arguments to object variables
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        // The field must be set before initComponents(), because the switch there unboxes it; if
        // it were still null, that switch would throw a NullPointerException.
        this.sportRecordDefId = sportRecordDefId;
        //initialising components and layout
        initComponents();
        //initialising values of all necessary components
        initValues();
        //making frame window matching its components
        pack();
        //making the parent frame window center of this dialog
        setLocationRelativeTo(parentFrame);
    }

    /**
     * Creating GUI components and layout manager
     */
    private void initComponents() {
        //components
        mainPanel = new JPanel();
        sportRecordValueLabel = new JLabel();
        sportRecordValueUnitLabel = new JLabel();
        sportRecordValueSpinner = new JSpinner();
        cancelButton = new JButton();
        saveButton = new JButton();
        //frame settings
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        //title of the frame with application name
        setTitle(bundle.getString("app.name"));
        //frame icon
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        //frame will be not resizable
        setResizable(false);
        // Only ids 1, 2 and 3 get a titled border naming the lift. Any other id leaves the panel
        // without a border or title.
        switch (sportRecordDefId) {
            case 1:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.sportRecord.squat")));
                break;
            case 2:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.sportRecord.benchPress")));
                break;
            case 3:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.sportRecord.deadlift")));
                break;
        }
        //initialising labels with name values
        sportRecordValueLabel.setText(bundle.getString("addSportRecord.sportRecordValueLabel"));
        // The maximum starts at 0.0, so the spinner can hold only zero until initValues() raises
        // the maximum for the user's unit system. The 0.5 step applies to both kg and lb.
        sportRecordValueSpinner.setModel(new SpinnerNumberModel(0.0, 0.0, 0.0, 0.5));
        // The editor shows one decimal place, matching the 0.5 step.
        sportRecordValueSpinner.setEditor(new JSpinner.NumberEditor(sportRecordValueSpinner, "0.0"));
        cancelButton.setText(bundle.getString("addSportRecord.cancelButton"));
        cancelButton.setFocusable(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        saveButton.setText(bundle.getString("addSportRecord.saveButton"));
        saveButton.setFocusable(false);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        //main panel, group layout
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(sportRecordValueLabel, GroupLayout.Alignment.LEADING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(sportRecordValueSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                .addGap(4, 4, 4)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(sportRecordValueUnitLabel))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap(81, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sportRecordValueLabel)
                    .addComponent(sportRecordValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sportRecordValueUnitLabel))
                .addGap(20, 20, 20)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(saveButton))
                .addContainerGap())
        );
        //main frame, group layout
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // This first pack happens before initValues() sets the unit label text, so the constructor
        // packs again afterwards to fit the final label width.
        pack();
    }

    /**
     * Filling components with correct values depending on sport
     * record definition
     */
    private void initValues() {
        // Each method opens its own short-lived EntityManager. The profile passed in is re-fetched
        // by id, so its collections are read through this manager.
        EntityManager em = emf.createEntityManager();
        //merging user profile from parent frame to this entity manager
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        //default setting for metric system
        int unitSetting = 0;
        //gettting current user settings for metric system
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        Iterator<UserSetting> it = userSettingCollection.iterator();
        while (it.hasNext()) {
            UserSetting us = it.next();
            //if we found it its value is set as metric system setting
            if (us.getSettingName().equals("metric.system")) {
                // new Integer(String) throws NumberFormatException for a non-numeric setting
                // value. The loop does not break, so if several "metric.system" settings exist,
                // the last one iterated wins.
                unitSetting = new Integer(us.getSettingValue());
            }
        }
        //trying to fetch last sport record entry from today or older
        Query sportRecordQuery = em.createQuery("SELECT sr FROM SportRecord sr WHERE sr.profileId = :profileId AND sr.sportRecordDate <= :sportRecordDate AND sr.sportRecordDefId = :sportRecordDefId ORDER BY sr.sportRecordDate DESC");
        // The profileId parameter is bound to the UserProfile entity itself, not its numeric id,
        // because the query compares it with the sr.profileId path.
        sportRecordQuery.setParameter("profileId", userProfile);
        // With "<=" and newest-first ordering, the first row is the latest record on or before the
        // day selected in the parent frame. Records after that day are ignored.
        sportRecordQuery.setParameter("sportRecordDate", parentFrame.getSelectedDate());
        sportRecordQuery.setParameter("sportRecordDefId", sportRecordDefId);
        //place last sport record in sportRecord object
        //if result is not empty the first (newest) one is picked
        List sportRecordResult = sportRecordQuery.getResultList();
        // When no earlier record exists, the spinner is pre-filled with 0.0.
        SportRecord sportRecord = sportRecordResult.isEmpty() ? null : (SportRecord) sportRecordResult.get(0);
        //Placing retrieved values into spinners with max and min restrictions as allowed sport values depending of system
        if (unitSetting == 0) {
            ((SpinnerNumberModel) sportRecordValueSpinner.getModel()).setMaximum(500.0);
            // Stored values are in kg, so they are shown unchanged in metric mode, with an upper
            // limit of 500.0 kg.
            sportRecordValueSpinner.setValue(sportRecord == null ? 0.0 : sportRecord.getSportRecordValue());
            sportRecordValueUnitLabel.setText(bundle.getString("general.kgUnit"));
        } else if (unitSetting == 1) {
            ((SpinnerNumberModel) sportRecordValueSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertKgToLb(500.0));
            // The stored kg value is converted to lb for display. The limit is the same 500 kg,
            // expressed in lb.
            sportRecordValueSpinner.setValue(sportRecord == null ? 0.0 : MeasurementSystemConverter.convertKgToLb(sportRecord.getSportRecordValue()));
            sportRecordValueUnitLabel.setText(bundle.getString("general.lbUnit"));
        } else {
            //unable to assure data accuracy so disabling ability to enter a value
            ((SpinnerNumberModel) sportRecordValueSpinner.getModel()).setMaximum(0.0);
            // The spinner value is left at its initial 0.0, and the unit label shows the unknown
            // unit.
            sportRecordValueUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
        // Once the manager is closed, userProfile holds a detached instance.
        // saveButtonActionPerformed() fetches it again instead of relying on this one.
        em.close();
    }

    /**
     * Action listener for save button
     * @param evt
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        try {
            //trying to fetch entered values from spinners
            sportRecordValueSpinner.commitEdit();
            EntityManager em = emf.createEntityManager();
            //starting transaction
            em.getTransaction().begin();
            try {
                //merging user profile from parent frame to this new entity manager
                userProfile = em.find(UserProfile.class, userProfile.getProfileId());
                //default metric system setting
                int unitSetting = 0;
                //changing local metric system setting of as it was used by the user
                Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
                Iterator<UserSetting> it = userSettingCollection.iterator();
                while (it.hasNext()) {
                    UserSetting us = it.next();
                    //if we found it its value is set as metric system setting
                    if (us.getSettingName().equals("metric.system")) {
                        unitSetting = new Integer(us.getSettingValue());
                    }
                }
                //reference to object of sport record of that day
                SportRecord sportRecord = null;
                //fetching collection of all sport records
                Collection<SportRecord> sportRecordValueCollection = userProfile.getSportRecordCollection();
                Iterator<SportRecord> it1 = sportRecordValueCollection.iterator();
                //iterating sport record value collection in order to assure uniqueness of sport record value date.
                //Only one day one sport record value
                while (it1.hasNext()) {
                    SportRecord sp = it1.next();
                    // The profile's whole collection is scanned, so an existing record for the
                    // same day and lift is overwritten instead of a second one being added. If
                    // more than one matches, the last one iterated is used.
                    if (sp.getSportRecordDate().equals(parentFrame.getSelectedDate()) && sp.getSportRecordDefId() == sportRecordDefId) {
                        sportRecord  = sp;
                    }
                }
                //if no record with current date exists we create it, place to collection and register as new
                if (sportRecord == null) {
                    // A new record receives its owner, lift id and date before it is added to the
                    // profile's collection.
                    sportRecord = new SportRecord();
                    sportRecord.setProfileId(userProfile);
                    sportRecord.setSportRecordDefId(sportRecordDefId);
                    sportRecord.setSportRecordDate(parentFrame.getSelectedDate());
                    sportRecordValueCollection.add(sportRecord);
                }
                // The value is read through toString() and new Double(), so any Number held by the
                // model is accepted.
                if (unitSetting == 0) {
                    //converting value entered to double in metric system
                    sportRecord.setSportRecordValue(new Double(sportRecordValueSpinner.getValue().toString()));
                }
                // Entries made in lb are converted to kg, so the stored value is always metric,
                // whichever system was used for entry. For a unit setting other than 0 or 1, the
                // record's value is left unchanged.
                if (unitSetting == 1) {
                    //converting value entered in imperial system and putting metric system value to database
                    sportRecord.setSportRecordValue(MeasurementSystemConverter.convertLbToKg(new Double(sportRecordValueSpinner.getValue().toString())));
                }
                //committing the transaction
                em.getTransaction().commit();
                //making option as ok only once the record is saved
                selectedOption = OK_OPTION;
            } catch (Exception ex) {
                //printing errors and stack trace into log
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                //rolling back the changes because of exception
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
            } finally {
                // The manager is closed whether the transaction committed or rolled back.
                em.close();
            }
            //closing the dialog
            // Hiding the modal dialog returns control to the caller's setVisible(true), which can
            // then read getSelectedOption().
            setVisible(false);
            dispose();
        } catch (ParseException ex) {
            //printing errors and stack trace into log
            Logger.getRootLogger().log(Level.ERROR, null, ex);
        }
    }

    /**
     * Action listener for cancel button
     * @param event
     */
    private void cancelButtonActionPerformed(ActionEvent event) {
        //cancel option is selected
        selectedOption = CANCEL_OPTION;
        //closing the dialog
        setVisible(false);
        // Closing with the window's close button skips both handlers, so selectedOption keeps its
        // initial CANCEL_OPTION.
        dispose();
    }

    /**
     * Public access to selected option by the user, as to whether sport record
     * made a save or cancel
     * @return selected option
     */
    public int getSelectedOption() {
        // Returns CANCEL_OPTION unless the save handler committed the record.
        return selectedOption;
    }
}
