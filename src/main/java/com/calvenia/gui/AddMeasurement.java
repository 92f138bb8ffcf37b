/*
 * Shows a modal dialog in which the user enters one body measurement for the date selected in
 * MainFrame, with the definition id choosing the title. On open it reloads the profile in a fresh
 * EntityManager, reads the "metric.system" setting to choose centimeters or inches, and fills the
 * spinner with the latest stored value on or before that date. On Save it opens a second
 * EntityManager and transaction, finds or creates the Measurement for that exact date and
 * definition id, converts inches to centimeters so the stored value is always in centimeters, and
 * commits. The caller reads getSelectedOption after the modal call returns to learn whether the
 * save succeeded.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Measurement;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.util.MeasurementSystemConverter;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class AddMeasurement extends JDialog {

    /**
     * Result codes that getSelectedOption returns to the caller.
     */
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * Starts as CANCEL_OPTION, so closing through the title bar, a failed commit or Cancel all
     * report cancel; only a committed save changes it.
     */
    private int selectedOption = CANCEL_OPTION;
    private MainFrame parentFrame;
    private UserProfile userProfile;
    /**
     * Kept boxed because it is bound straight into the JPQL query and compared with intValue when
     * saving.
     */
    private Integer measurementDefId;
    /**
     * Every EntityManager in this dialog comes from this shared factory and is closed after use.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");

    /**
     * measurementDefId must be stored before initComponents, because the switch there reads it to
     * pick the border title, and initValues must run after initComponents because it changes the
     * spinner model and unit label created there.
     */
    public AddMeasurement(MainFrame parentFrame, UserProfile userProfile, int measurementDefId) {
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        this.measurementDefId = measurementDefId;
        initComponents();
        initValues();
        pack();
        this.setLocationRelativeTo(parentFrame);
    }

    /** Builds the dialog's components and layout. */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new JPanel();
        measurementValueLabel = new JLabel();
        measurementValueUnitLabel = new JLabel();
        measurementValueSpinner = new JSpinner();
        cancelButton = new JButton();
        saveButton = new JButton();

        // DISPOSE_ON_CLOSE frees the dialog without touching selectedOption, so a window close
        // reads as cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        // Ids 1 to 8 each get a titled border from the bundle; any other id falls through and the
        // panel has no title.
        switch (measurementDefId) {
            case 1:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.measurement.neck")));
                break;
            case 2:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.measurement.brust")));
                break;
            case 3:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.measurement.waist")));
                break;
            case 4:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.measurement.hip")));
                break;
            case 5:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.measurement.biceps")));
                break;
            case 6:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.measurement.forearm")));
                break;
            case 7:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.measurement.thigh")));
                break;
            case 8:
                mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("general.measurement.calf")));
                break;
        }

        measurementValueLabel.setText(bundle.getString("addMeasurement.measurementValueLabel"));

        // The maximum starts at 0.0, so the range is 0 to 0 until initValues sets the real maximum
        // for the unit; the step is 0.5.
        measurementValueSpinner.setModel(new SpinnerNumberModel(0.0, 0.0, 0.0, 0.5));
        // The pattern shows one decimal place, which matches the 0.5 step.
        measurementValueSpinner.setEditor(new JSpinner.NumberEditor(measurementValueSpinner, "0.0"));

        cancelButton.setText(bundle.getString("addMeasurement.cancelButton"));
        cancelButton.setFocusable(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        saveButton.setText(bundle.getString("addMeasurement.saveButton"));
        saveButton.setFocusable(false);
        saveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(measurementValueLabel, GroupLayout.Alignment.LEADING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(measurementValueSpinner))
                .addGap(4, 4, 4)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(measurementValueUnitLabel))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap(129, Short.MAX_VALUE)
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
                    .addComponent(measurementValueLabel)
                    .addComponent(measurementValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(measurementValueUnitLabel))
                .addGap(20, 20, 20)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(saveButton))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(13, 13, 13))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void initValues() {
        EntityManager em = emf.createEntityManager();

        //load the user profile object into this persistence context
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());

        //find the currently selected metric system
        int unitSetting = 0;
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        // If several settings are named "metric.system", the last one in the collection wins; with
        // none, unitSetting stays 0 and the dialog uses centimeters.
        for (Iterator<UserSetting> it = userSettingCollection.iterator(); it.hasNext();) {
            UserSetting us = it.next();
            if (us.getSettingName().equals("metric.system")) {
                // The stored text is parsed as an integer, so a non-numeric value throws
                // NumberFormatException here.
                unitSetting = new Integer(us.getSettingValue());
            }
        }

        //find the latest measurement for the user and measurementdefid up to the selected date
        Query measurementQuery = em.createQuery("SELECT m FROM Measurement m "
                + "WHERE m.profileId = :profileId "
                + "AND m.measurementDate <= :measurementDate "
                + "AND m.measurementDefId = :measurementDefId "
                + "ORDER BY m.measurementDate DESC");
        measurementQuery.setParameter("profileId", userProfile);
        measurementQuery.setParameter("measurementDate", parentFrame.getSelectedDate());
        measurementQuery.setParameter("measurementDefId", measurementDefId);
        // Ordered newest first, so index 0 is the latest measurement on or before the selected
        // date; an empty list leaves measurement null and the spinner at 0.0.
        List measurementResult = measurementQuery.getResultList();
        Measurement measurement = measurementResult.isEmpty() ? null : (Measurement) measurementResult.get(0);


        //set the spinner values after loading the units (0 = centimeter, 1 = inch)
        if (unitSetting == 0) {
            ((SpinnerNumberModel) measurementValueSpinner.getModel()).setMaximum(250.0);
            // In centimeter mode the stored value is shown unchanged, with an upper limit of 250.
            measurementValueSpinner.setValue(measurement == null ? 0.0 : measurement.getMeasurementValue());
            measurementValueUnitLabel.setText(bundle.getString("general.cmUnit"));
        } else if (unitSetting == 1) {
            ((SpinnerNumberModel) measurementValueSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            // In inch mode both the limit and the shown value go through convertCmToInch, because
            // stored values are always in centimeters.
            measurementValueSpinner.setValue(measurement == null ? 0.0 : MeasurementSystemConverter.convertCmToInch(measurement.getMeasurementValue()));
            measurementValueUnitLabel.setText(bundle.getString("general.inchUnit"));
        } else {
            ((SpinnerNumberModel) measurementValueSpinner.getModel()).setMaximum(0.0);
            // Any unit code other than 0 or 1 leaves the range at 0 to 0, so the spinner can show
            // only 0.0.
            measurementValueUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }

        //close the em
        em.close();
    }

    /**
     * commitEdit runs first because it throws ParseException for text that cannot be parsed; the
     * outer catch then only logs it, and the dialog stays open so the user can correct the entry.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {
        try {
            //commit the text typed into the spinner editor
            measurementValueSpinner.commitEdit();

            EntityManager em = emf.createEntityManager();
            // All lookups and changes below happen inside one transaction, so the commit writes
            // the new or changed Measurement together.
            em.getTransaction().begin();

            try {
                //load the user profile object into this persistence context
                userProfile = em.find(UserProfile.class, userProfile.getProfileId());

                //find the currently selected metric system
                int unitSetting = 0;
                Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
                for (Iterator<UserSetting> it = userSettingCollection.iterator(); it.hasNext();) {
                    UserSetting us = it.next();
                    if (us.getSettingName().equals("metric.system")) {
                        // The unit is read again from the database rather than kept from
                        // initValues, so saving uses the setting as it stands now.
                        unitSetting = new Integer(us.getSettingValue());
                    }
                }

                //find the measurement value object for the user, measurementdefid and date. If none is found then create it.
                Measurement measurement = null;
                Collection<Measurement> measurementValueCollection = userProfile.getMeasurementCollection();
                // Date.equals compares exact instants, so only a measurement whose date equals the
                // selected Date is reused; if several match, the last one wins.
                for (Iterator<Measurement> it1 = measurementValueCollection.iterator(); it1.hasNext();) {
                    Measurement m = it1.next();
                    if (m.getMeasurementDate().equals(parentFrame.getSelectedDate()) && m.getMeasurementDefId() == measurementDefId.intValue()) {
                        measurement = m;
                    }
                }
                // With no match, a new Measurement is linked both ways: its profileId points at
                // the profile and it is added to the profile's collection.
                if (measurement == null) {
                    measurement = new Measurement();
                    measurement.setProfileId(userProfile);
                    measurement.setMeasurementDefId(measurementDefId);
                    measurement.setMeasurementDate(parentFrame.getSelectedDate());
                    measurementValueCollection.add(measurement);
                }

                //convert the value and save it to the object (0 = centimeter, 1 = inch)
                if (unitSetting == 0) {
                    // The spinner's Double is turned into text and parsed back; in centimeter mode
                    // the value is stored as entered.
                    measurement.setMeasurementValue(new Double(measurementValueSpinner.getValue().toString()));
                }
                if (unitSetting == 1) {
                    // In inch mode the entry is converted to centimeters before storing; with any
                    // other unit code neither branch runs and the value is left as it was.
                    measurement.setMeasurementValue(MeasurementSystemConverter.convertInchToCm(new Double(measurementValueSpinner.getValue().toString())));
                }

                em.getTransaction().commit();
                // Set only after commit returns, so a caller sees OK_OPTION only for a value that
                // was written.
                selectedOption = OK_OPTION;
            } catch (Exception ex) {
                // A failed save is logged and rolled back, and the code below closes the dialog
                // with CANCEL_OPTION.
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                // The check avoids calling rollback on a transaction that is no longer active,
                // which would throw.
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
            } finally {
                // Closing in finally frees the EntityManager whether the commit worked or failed.
                em.close();
            }

            this.setVisible(false);
            this.dispose();
        } catch (ParseException ex) {
            Logger.getRootLogger().log(Level.ERROR, null, ex);
        }

    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Set again explicitly so Cancel always reports cancel, whatever happened before.
        selectedOption = CANCEL_OPTION;
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Read after the modal dialog closes to tell whether Save stored the value.
     */
    public int getSelectedOption() {
        return selectedOption;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cancelButton;
    private JPanel mainPanel;
    private JLabel measurementValueLabel;
    private JSpinner measurementValueSpinner;
    private JLabel measurementValueUnitLabel;
    private JButton saveButton;
    // End of variables declaration//GEN-END:variables
}
