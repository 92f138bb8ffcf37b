/*
 * Runs a four-step modal wizard that collects a new user's profile, settings and dietary goal,
 * then saves them as one UserProfile through JPA. The step counter and a CardLayout move together:
 * Next checks the current step with isValidData before advancing, while Previous goes back without
 * checks. Each forward or backward move calls displayCardPanel, which sets the border title and
 * button states. It also copies values from earlier cards into the goal and summary cards each
 * time they are shown. Finish builds the entities from the four panels and commits them, Cancel
 * leaves the profile null, and both close the dialog.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;

import java.awt.CardLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Modal wizard that collects a new user's profile, settings and dietary goal over four cards and
 * saves them as one UserProfile when Finish is pressed. Callers read getUserProfile() after the
 * dialog closes; it is null unless Finish saved it.
 */
public class CreateUser extends javax.swing.JDialog {

    private javax.swing.JFrame parentWindow;
    private DataContainer dataContainer;
    /**
     * Each press of Finish opens its own EntityManager from this factory and closes it again.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Field initializers run after super() but before the constructor body, so the bundle is ready
     * when initComponents reads titles, labels and messages from it.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Null until Finish commits; Cancel and a failed save set it back to null. Closing the window
     * leaves it null if Finish never ran.
     */
    private UserProfile userProfile;
    /**
     * Index of the visible card, from 0 to 3, in the order the cards are added to cardPanel. Next
     * raises it only after isValidData passes for the current value.
     */
    private int step = 0;

    /** Creates new form CreateUser */
    public CreateUser(javax.swing.JFrame parentFrame) {
        // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until this
        // dialog is hidden or disposed.
        super(parentFrame, true);
        this.parentWindow = parentFrame;
        initComponents();
        this.setLocationRelativeTo(parentFrame);
    }

    /**
     * Same setup as the one-argument constructor, but it also keeps the given DataContainer; the
     * other constructor leaves that field null.
     */
    public CreateUser(javax.swing.JFrame parentFrame, DataContainer dataContainer) {
        super(parentFrame, true);
        this.parentWindow = parentFrame;
        this.dataContainer = dataContainer;
        initComponents();
        this.setLocationRelativeTo(parentFrame);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        cardPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        previousButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        finishButton = new javax.swing.JButton();
        // Only the profile panel is given a reference to this dialog.
        userProfilePanel = new com.calvenia.gui.panel.UserProfilePanel(this);
        userSettingPanel = new com.calvenia.gui.panel.UserSettingPanel();
        userDietaryGoalPanel = new com.calvenia.gui.panel.UserDietaryGoalPanel();
        userSummaryPanel = new com.calvenia.gui.panel.UserSummaryPanel();

        // Closing from the title bar disposes the dialog without running Cancel or Finish, so
        // userProfile keeps whatever it held, null unless a save succeeded.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(
                getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        // Step 1 title to match the first card, which CardLayout shows first.
        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("createUser.mainPanel.step1")));
        mainPanel.setPreferredSize(new java.awt.Dimension(730, 520));

        cardPanel.setPreferredSize(new java.awt.Dimension(720, 450));
        // These card names must match the strings used in displayCardPanel and in both button
        // switches. A name that matches no card is ignored by CardLayout, so the view would not
        // change.
        cardPanel.setLayout(new CardLayout());
        cardPanel.add(userProfilePanel, "userProfilePanel");
        cardPanel.add(userSettingPanel, "userSettingPanel");
        cardPanel.add(userDietaryGoalPanel, "userDietaryGoalPanel");
        cardPanel.add(userSummaryPanel, "userSummaryPanel");

        cancelButton.setText(bundle.getString("createUser.cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        previousButton.setText(bundle.getString("createUser.previousButton"));
        // Wizard starts on step 0: Previous has nowhere to go and Finish is kept off until the
        // summary card.
        previousButton.setEnabled(false);
        previousButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previousButtonActionPerformed(evt);
            }
        });

        nextButton.setText(bundle.getString("createUser.nextButton"));
        nextButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        finishButton.setText(bundle.getString("createUser.finishButton"));
        finishButton.setEnabled(false);
        finishButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                finishButtonActionPerformed(evt);
            }
        });

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cardPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap(394, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(previousButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(finishButton)
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cardPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(466, 466, 466)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(finishButton)
                    .addComponent(nextButton)
                    .addComponent(previousButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Shows the named card, then sets the border title and enables Previous, Next and Finish for
     * that step. Only Previous is off on the first card, and only Finish is on for the last one.
     */
    private void displayCardPanel(String panelName) {
        CardLayout cl = (CardLayout) this.cardPanel.getLayout();
        cl.show(cardPanel, panelName);
        if (panelName.equals("userProfilePanel")) {
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("createUser.mainPanel.step1")));
            previousButton.setEnabled(false);
            nextButton.setEnabled(true);
            finishButton.setEnabled(false);
        }
        if (panelName.equals("userSettingPanel")) {
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("createUser.mainPanel.step2")));
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            finishButton.setEnabled(false);
        }
        if (panelName.equals("userDietaryGoalPanel")) {
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("createUser.mainPanel.step3")));
            // These values are copied every time this card is shown, so changes made on earlier
            // cards reach the goal panel after the user goes back and comes forward again.
            userDietaryGoalPanel.setGender(userProfilePanel.getGender());
            userDietaryGoalPanel.setBirthDate(userProfilePanel.getBirthDate());
            userDietaryGoalPanel.setMetricSystem(userSettingPanel.getMetricSystem());
            userDietaryGoalPanel.setBodyType(userProfilePanel.getBodyType());
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            finishButton.setEnabled(false);
        }
        if (panelName.equals("userSummaryPanel")) {
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("createUser.mainPanel.step4")));
            // Gathers the values from the other three panels so the summary shows what Finish will
            // save.
            userSummaryPanel.setUserPhoto(userProfilePanel.getPhoto());
            userSummaryPanel.setUserName(userProfilePanel.getUserName());
            userSummaryPanel.setGender(userProfilePanel.getGender());
            userSummaryPanel.setBirthDate(userProfilePanel.getBirthDate());
            userSummaryPanel.setBodyType(userProfilePanel.getBodyType());
            userSummaryPanel.setMetricSystem(userSettingPanel.getMetricSystem());
            userSummaryPanel.setNutrientToDisplay(userSettingPanel.getSelectedNutrientModel());
            userSummaryPanel.setUserHeight(userDietaryGoalPanel.getUserHeight(), userSettingPanel.getMetricSystem());
            userSummaryPanel.setUserWeight(userDietaryGoalPanel.getUserWeight(), userSettingPanel.getMetricSystem());
            userSummaryPanel.setSportActivity(userDietaryGoalPanel.getSportActivity());
            userSummaryPanel.setGoal(userDietaryGoalPanel.getGoal(), userDietaryGoalPanel.getCalorieDifference());
            userSummaryPanel.setMacrocomponentsRatio(userDietaryGoalPanel.getProteinRatio(),
                    userDietaryGoalPanel.getCarboRatio(), userDietaryGoalPanel.getFatRatio());
            previousButton.setEnabled(true);
            nextButton.setEnabled(false);
            finishButton.setEnabled(true);
        }
    }

    /**
     * Checks only the card for the current step, showing a message and returning false at the
     * first failure. Step 3 has no check, since Next is turned off there.
     */
    private boolean isValidData() {
        if (step == 0) {
            // A null or empty name is rejected; a name made only of spaces is not equal to "" and
            // passes.
            if (userProfilePanel.getUserName() == null || userProfilePanel.getUserName().equals("")) {
                JOptionPane.showMessageDialog(CreateUser.this, bundle.getString("createUser.message1"));
                return false;
            }
            if (userProfilePanel.getBirthDate() == null) {
                JOptionPane.showMessageDialog(CreateUser.this, bundle.getString("createUser.message2"));
                return false;
            }
        }
        if (step == 1) {
            // At least one nutrient must be selected to display.
            if (userSettingPanel.getSelectedNutrientModel().getSize() == 0) {
                JOptionPane.showMessageDialog(CreateUser.this, bundle.getString("createUser.message3"));
                return false;
            }
        }
        if (step == 2) {
            // The three ratios must add up to exactly 100. For example, 30 + 50 + 20 passes, but
            // 30 + 50 + 25 = 105 shows the message and keeps the user on this card.
            if (userDietaryGoalPanel.getProteinRatio() + userDietaryGoalPanel.getCarboRatio()
                    + userDietaryGoalPanel.getFatRatio() != 100) {
                JOptionPane.showMessageDialog(CreateUser.this, bundle.getString("createUser.message4"));
                return false;
            }
        }
        return true;
    }

    /**
     * Passes through the summary panel's answer; callers read it together with getUserProfile
     * after the dialog closes.
     */
    public boolean useProfileNow() {
        return userSummaryPanel.useProfileNow();
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    private void previousButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Goes back without checking anything. Previous is turned off on step 0, so the buttons
        // never take step below 0.
        step--;
        switch (step) {
            case 0:
                this.displayCardPanel("userProfilePanel");
                break;
            case 1:
                this.displayCardPanel("userSettingPanel");
                break;
            case 2:
                this.displayCardPanel("userDietaryGoalPanel");
                break;
            case 3:
                this.displayCardPanel("userSummaryPanel");
                break;
        }
    }

    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // On a failed check step stays the same and the current card stays visible. Next is turned
        // off on step 3, so step never goes past 3.
        if (isValidData()) {
            step++;
            switch (step) {
                case 0:
                    this.displayCardPanel("userProfilePanel");
                    break;
                case 1:
                    this.displayCardPanel("userSettingPanel");
                    break;
                case 2:
                    this.displayCardPanel("userDietaryGoalPanel");
                    break;
                case 3:
                    this.displayCardPanel("userSummaryPanel");
                    break;
            }
        }
    }

    /**
     * Builds the profile, its settings and one dietary goal from the panels, then persists the
     * profile in a single transaction. Any exception is logged, the transaction is rolled back and
     * the profile is set to null. The dialog closes whether or not the save succeeded.
     */
    private void finishButtonActionPerformed(java.awt.event.ActionEvent evt) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        try {
            userProfile = new UserProfile();
            // Each new profile gets a random UUID string as its GUID.
            userProfile.setProfileGuid(UUID.randomUUID().toString());
            userProfile.setUserName(userProfilePanel.getUserName());
            userProfile.setGender(userProfilePanel.getGender());
            userProfile.setBirthDate(userProfilePanel.getBirthDate());
            userProfile.setBodyType(userProfilePanel.getBodyType());
            userProfile.setCreationTime(new java.util.Date());
            ArrayList<UserSetting> userSettingList = new ArrayList<UserSetting>();
            UserSetting userSetting = new UserSetting();
            userSetting.setSettingName("avatar");
            userSetting.setSettingValue(userProfilePanel.getPhoto());
            // Each setting points back to the profile, and the profile's collection holds the
            // settings, so both sides of the link are set before persist.
            userSetting.setProfileId(userProfile);
            userSettingList.add(userSetting);
            userSetting = new UserSetting();
            userSetting.setSettingName("metric.system");
            // Stored as the decimal text of the panel's metric-system int.
            userSetting.setSettingValue(Integer.toString(userSettingPanel.getMetricSystem()));
            userSetting.setProfileId(userProfile);
            userSettingList.add(userSetting);
            ListModel selectedNutrient = userSettingPanel.getSelectedNutrientModel();
            // Saves one setting per selected nutrient, named by its position in the list. For
            // three nutrients the settings are nutrient.0, nutrient.1 and nutrient.2, in list
            // order.
            for (int i = 0; i < selectedNutrient.getSize(); i++) {
                userSetting = new UserSetting();
                userSetting.setSettingName("nutrient." + i);
                // Each list element is cast to Nutr. Any other element type throws
                // ClassCastException, which the catch below handles like any other failure.
                userSetting.setSettingValue(((com.calvenia.data.entity.Nutr) selectedNutrient.getElementAt(i)).getNutrId().toString());
                userSetting.setProfileId(userProfile);
                userSettingList.add(userSetting);
            }
            userProfile.setUserSettingCollection(userSettingList);
            ArrayList<DietaryGoal> userGoalList = new ArrayList<DietaryGoal>();
            // Exactly one goal is created, dated now and filled from the goal panel.
            DietaryGoal userGoal = new DietaryGoal();
            userGoal.setDietaryGoalDate(new java.util.Date());
            userGoal.setUserHeight(userDietaryGoalPanel.getUserHeight());
            userGoal.setUserWeight(userDietaryGoalPanel.getUserWeight());
            userGoal.setSportActivity(userDietaryGoalPanel.getSportActivity());
            userGoal.setDietaryGoalType(userDietaryGoalPanel.getGoal());
            userGoal.setDietaryGoalValue(userDietaryGoalPanel.getCalorieDifference());
            userGoal.setProRatio(userDietaryGoalPanel.getProteinRatio());
            userGoal.setCarboRatio(userDietaryGoalPanel.getCarboRatio());
            userGoal.setFatRatio(userDietaryGoalPanel.getFatRatio());
            userGoal.setProfileId(userProfile);
            userGoalList.add(userGoal);
            userProfile.setDietaryGoalCollection(userGoalList);

            // Only the profile is handed to persist. The settings and goal are not persisted
            // separately here.
            em.persist(userProfile);
            em.getTransaction().commit();
        } catch (Exception ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            // Rolls back only while the transaction is still active, because a failure inside
            // commit may already have ended it.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            // As on cancel, a null profile tells the caller that nothing was created.
            userProfile = null;
        } finally {
            // Closes the EntityManager whether the save succeeded or failed.
            em.close();
        }
        // Hiding and disposing the dialog returns control to the caller's blocked setVisible call.
        this.setVisible(false);
        this.dispose();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Clears any profile so the caller sees that nothing was created.
        userProfile = null;
        this.setVisible(false);
        this.dispose();
    }

    // Variables declaration
    private javax.swing.JButton cancelButton;
    /**
     * Holds the four step panels in a CardLayout; displayCardPanel chooses which one is visible.
     */
    private javax.swing.JPanel cardPanel;
    private javax.swing.JButton finishButton;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton previousButton;
    private com.calvenia.gui.panel.UserDietaryGoalPanel userDietaryGoalPanel;
    private com.calvenia.gui.panel.UserProfilePanel userProfilePanel;
    private com.calvenia.gui.panel.UserSettingPanel userSettingPanel;
    private com.calvenia.gui.panel.UserSummaryPanel userSummaryPanel;
    // End of variables declaration
}
