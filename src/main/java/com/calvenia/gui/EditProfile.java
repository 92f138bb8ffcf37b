/*
 * A modal dialog with a profile tab and a settings tab that, on Save, checks the input and
 * rewrites the stored profile in one JPA transaction. saveButtonActionPerformed loads the profile
 * again by id through a new EntityManager and copies the panel values onto it. It then removes
 * every existing UserSetting, adds new ones for the avatar, the metric system and each selected
 * nutrient, and commits. selectedOption becomes OK_OPTION only after a commit, and a caller can
 * read it through getSelectedOption once the modal dialog has closed. A failed save is logged and
 * rolled back, and the dialog closes either way.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.panel.UserProfilePanel;
import com.calvenia.gui.panel.UserSettingPanel;

import java.awt.Toolkit;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Dialog to edit user profile values.
 */
public class EditProfile extends JDialog {

    /**
     * Result codes returned by getSelectedOption.
     */
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * Stays CANCEL_OPTION unless the save commits, so closing the window, pressing Cancel or a
     * failed save reports CANCEL_OPTION.
     */
    private int selectedOption = CANCEL_OPTION;
    private JFrame parentFrame;
    /**
     * Profile given to both panels at construction; the save replaces this reference with the
     * entity it loads inside its own transaction.
     */
    private UserProfile userProfile;
    /**
     * Taken once per dialog; each save opens and closes its own EntityManager from this factory.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    private UserProfilePanel userProfilePanel;
    private UserSettingPanel userSettingPanel;
    private JPanel mainPanel;
    private JTabbedPane tabbedPane;
    private JButton cancelButton;
    private JButton saveButton;

    /**
     * Constructor.
     *
     * @param parentFrame Parent component for the dialog.
     * @param userProfile User profile to edit.
     */
    public EditProfile(JFrame parentFrame, UserProfile userProfile) {
        // The true flag makes the dialog modal, so showing it blocks the caller until the dialog
        // is disposed.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        // Components are built and packed first, because setLocationRelativeTo centres the dialog
        // using its packed size.
        initComponents();
        setLocationRelativeTo(parentFrame);
    }

    private void initComponents() {

        mainPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        cancelButton = new JButton();
        saveButton = new JButton();

        // The save reads the edited values back from these panels, not from the profile object.
        userProfilePanel = new UserProfilePanel(this, userProfile);
        userSettingPanel = new UserSettingPanel(userProfile);

        // Closing the window disposes the dialog without saving, so selectedOption keeps
        // CANCEL_OPTION.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("editProfile.mainPanel")));

        // Tab order matters: isValidData selects index 0 for profile errors and index 1 for the
        // nutrient error.
        tabbedPane.addTab(bundle.getString("editProfile.tabbedPane.t1"), userProfilePanel);
        tabbedPane.addTab(bundle.getString("editProfile.tabbedPane.t2"), userSettingPanel);

        cancelButton.setText(bundle.getString("editProfile.cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        saveButton.setText(bundle.getString("editProfile.saveButton"));
        saveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup().addContainerGap().addComponent(tabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 725, javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup().addContainerGap(404, Short.MAX_VALUE).addComponent(cancelButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(saveButton).addContainerGap()));
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup().addGap(5, 5, 5).addComponent(tabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 490, javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup().addContainerGap(470, Short.MAX_VALUE).addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(saveButton).addComponent(cancelButton)).addContainerGap()));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 760, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 570, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap()));

        // Sizes the dialog to the fixed preferred sizes above, for example 760 by 570 for the main
        // panel; because the dialog is not resizable, that size stays.
        pack();
    }

    /**
     * Runs the checks in order and stops at the first failure, which shows its message, switches
     * to the tab holding the bad field and returns false. For example, an empty name together with
     * no nutrients reports only the name and selects tab 0.
     */
    private boolean isValidData() {

        /*
         * Username is required
         */
        if (userProfilePanel.getUserName() == null || userProfilePanel.getUserName().length() == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("editProfile.message1"));
            tabbedPane.setSelectedIndex(0);
            return false;
        }

        /*
         * Birthdate is required
         */
        if (userProfilePanel.getBirthDate() == null) {
            JOptionPane.showMessageDialog(this, bundle.getString("editProfile.message2"));
            tabbedPane.setSelectedIndex(0);
            return false;
        }

        /* 
         * At least one nutrient must be selected.
         */
        if (userSettingPanel.getSelectedNutrientModel().getSize() == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("editProfile.message3"));
            tabbedPane.setSelectedIndex(1);
            return false;
        }

        return true;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    /**
     * Closes without touching the database.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // When validation fails, the dialog stays open so the user can correct the input.
        if (isValidData()) {

            // A separate EntityManager and transaction are used for each save, so the profile is
            // loaded and changed only inside this unit of work.
            EntityManager em = emf.createEntityManager();
            em.getTransaction().begin();
            try {

                /*
                 * Get fresh copy of user profile.
                 */
                userProfile = em.find(UserProfile.class, userProfile.getProfileId());

                /*
                 * Update user profile value.
                 */
                userProfile.setUserName(userProfilePanel.getUserName());
                // The values are set on the managed entity returned by find, so the commit writes
                // them. If find returns null because the id no longer exists, these calls throw,
                // and the catch below rolls back.
                userProfile.setGender(userProfilePanel.getGender());
                userProfile.setBirthDate(userProfilePanel.getBirthDate());
                userProfile.setBodyType(userProfilePanel.getBodyType());

                /*
                 * Update user settings.
                 */
                UserSetting userSetting;
                // This is the managed entity's own collection; it is emptied and refilled below.
                Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();

                /*
                 * Get rid of existing settings.
                 */
                Iterator<UserSetting> it = userSettingCollection.iterator();
                while (it.hasNext()) {
                    // merge yields a managed instance, which remove needs; the row is deleted at
                    // commit.
                    em.remove(em.merge(it.next()));
                }
                // Clearing the collection means it holds only the new settings added below, so the
                // persist loop touches no removed row.
                userSettingCollection.clear();

                // Avatar/Photo
                userSetting = new UserSetting();
                // Settings are stored as name and value strings under the names avatar,
                // metric.system and nutrient.N.
                userSetting.setSettingName("avatar");
                userSetting.setSettingValue(userProfilePanel.getPhoto());
                userSetting.setProfileId(userProfile);
                userSettingCollection.add(userSetting);

                // Metric System
                userSetting = new UserSetting();
                userSetting.setSettingName("metric.system");
                userSetting.setSettingValue(Integer.toString(userSettingPanel.getMetricSystem()));
                userSetting.setProfileId(userProfile);
                userSettingCollection.add(userSetting);

                // Selected Nutrients - <nutrId>
                ListModel selectedNutrient = userSettingPanel.getSelectedNutrientModel();
                // Adds one setting per selected nutrient, keyed by its position in the list. For
                // example, three selected nutrients give nutrient.0, nutrient.1 and nutrient.2,
                // each holding that nutrient's id as text.
                for (int i = 0; i < selectedNutrient.getSize(); i++) {
                    userSetting = new UserSetting();
                    userSetting.setSettingName("nutrient." + i);
                    // Each list element is cast to Nutr; an element of another type throws here
                    // and the whole save is rolled back.
                    userSetting.setSettingValue(((Nutr) selectedNutrient.getElementAt(i)).getNutrId().toString());
                    userSetting.setProfileId(userProfile);
                    userSettingCollection.add(userSetting);
                }
                // The cascade does not insert the new settings once old ones were removed in
                // this transaction (TopLink Essentials), so they are persisted here.
                for (UserSetting newSetting : userSettingCollection) {
                    em.persist(newSetting);
                }

                em.getTransaction().commit();
                // Set only once commit has returned, so any exception leaves CANCEL_OPTION.
                selectedOption = OK_OPTION;
            } catch (Exception ex) {
                // Any failure is logged, and an active transaction is rolled back so that no
                // settings are half replaced; no message is shown to the user.
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }

            } finally {
                // The EntityManager is closed whether the commit succeeded or failed.
                em.close();
            }


            // The dialog closes after every save attempt that passed validation, whether the save
            // succeeded or not.
            setVisible(false);
            dispose();
        }
    }
}
