/*
 * Drives the profile windows through GuiDriver and checks what reaches the database: the
 * CreateUser wizard's card checks and unit conversion, EditProfile's save, the saves that must
 * report CANCEL_OPTION after a failed commit or a deleted profile, ManageUser's delete with
 * favourites, the settings card's nutrient list and the avatar renderer. The tests share one
 * database, made once by useNewDatabase, so each test uses profiles with names of its own, and
 * settingsListNoEmptyNutrient puts back the nutrient it deactivates. Results are read back through
 * load, which refreshes every profile from the database, and settings, which turns a profile's
 * settings into a name-to-value map.
 */
package com.calvenia.gui;

import static com.calvenia.gui.GuiDriver.click;
import static com.calvenia.gui.GuiDriver.edt;
import static com.calvenia.gui.GuiDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.TestData;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.panel.UserDietaryGoalPanel;
import com.calvenia.gui.panel.UserProfilePanel;
import com.calvenia.gui.panel.UserSettingPanel;
import com.calvenia.gui.panel.UserSummaryPanel;
import com.calvenia.util.UserProfileTableCellRenderer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The profile jobs in their real windows: the CreateUser wizard with its checks, EditProfile, and
 * the entry dialogs whose save fails.
 */
public class ProfileJobsTest {

    /**
     * Runs once before all tests of the class, so each test sees whatever the earlier ones left in
     * the database.
     */
    @BeforeClass
    public static void useNewDatabase() throws Exception {
        TestData.useNewDatabase();
    }

    @Test
    public void wizardChecksItsCardsAndSavesAnInchUserInCmAndKg() throws Exception {
        // A one-element array holds the wizard, since the lambdas below may not assign a local
        // variable.
        final CreateUser[] wizard = new CreateUser[1];
        edt(() -> wizard[0] = new CreateUser((JFrame) null));
        // setVisible is queued with invokeLater instead of run through edt, so the test thread
        // does not wait on the visible wizard; GuiDriver.window then looks for it before its
        // fields are used.
        SwingUtilities.invokeLater(() -> wizard[0].setVisible(true));
        GuiDriver.window(CreateUser.class);
        UserProfilePanel profile = field(wizard[0], "userProfilePanel");
        JFormattedTextField name = field(profile, "userNameFormattedTextField");
        // An empty name must keep the wizard on its first card: Next shows the message below, and
        // answer presses its OK and gives back its text for the comparison.
        edt(() -> name.setText(""));
        click(wizard[0], "nextButton");
        assertEquals("Enter a user name.", GuiDriver.answer("OK"));
        edt(() -> name.setText("Ewa"));
        click(wizard[0], "nextButton");
        UserSettingPanel settings = field(wizard[0], "userSettingPanel");
        // Index 1 of the metric system box is stored as the setting value "1" and makes the goal
        // card and the summary use inch and lb.
        edt(() -> ((JComboBox) field(settings, "metricSystemComboBox")).setSelectedIndex(1));
        click(wizard[0], "nextButton");
        UserDietaryGoalPanel goal = field(wizard[0], "userDietaryGoalPanel");
        set(goal, "userHeightSpinner", 66.0);
        set(goal, "userWeightSpinner", 140.0);
        set(goal, "proteinRatioSpinner", 30);
        set(goal, "carboRatioSpinner", 50);
        set(goal, "fatRatioSpinner", 15);
        // The ratios add up to 30 + 50 + 15 = 95, so Next refuses the card with a message that
        // mentions 100.
        click(wizard[0], "nextButton");
        assertTrue(GuiDriver.answer("OK").contains("100"));
        set(goal, "fatRatioSpinner", 20);
        click(wizard[0], "nextButton");
        UserSummaryPanel summary = field(wizard[0], "userSummaryPanel");
        // 66 inch is kept as 168 cm and shown back as 66.0 inch; 140 lb as 63.5 kg, shown as 140.0 lb
        assertEquals("Height: 66.0 inch", ((JLabel) field(summary, "userHeightLabel")).getText());
        assertEquals("Weight: 140.0 lb", ((JLabel) field(summary, "userWeightLabel")).getText());
        // Finish saves the profile and closes the wizard, which must be gone before the database
        // is read.
        click(wizard[0], "finishButton");
        GuiDriver.gone(wizard[0]);

        UserProfile saved = load("Ewa");
        // A new profile has only the goal made by the wizard, so the first element is that goal.
        DietaryGoal savedGoal = saved.getDietaryGoalCollection().iterator().next();
        // The database holds metric values: 66 × 2.54 = 167.64 is kept as 168.0, and 140 × 0.4536
        // = 63.5. A delta of 0 demands these values exactly.
        assertEquals(168.0, savedGoal.getUserHeight(), 0);
        assertEquals(63.5, savedGoal.getUserWeight(), 0);
        assertEquals(100, savedGoal.getProRatio() + savedGoal.getCarboRatio() + savedGoal.getFatRatio());
        assertEquals("1", settings(saved).get("metric.system"));
    }

    @Test
    public void editProfileSavesTheNewNameAndSettings() throws Exception {
        UserProfile profile = TestData.addProfile("Jan", "0");
        // as at the next start: the profile is read from the database, not from the cache
        FHPersistenceFactory.closeEntityManagerFactory();
        // The dialog is opened the way the wizard was: created through edt and shown with
        // invokeLater.
        final EditProfile[] dialog = new EditProfile[1];
        edt(() -> dialog[0] = new EditProfile(null, profile));
        SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
        GuiDriver.window(EditProfile.class);
        UserProfilePanel profilePanel = field(dialog[0], "userProfilePanel");
        UserSettingPanel settingPanel = field(dialog[0], "userSettingPanel");
        // The name and the unit choice both change, so one Save must store them together.
        edt(() -> ((JFormattedTextField) field(profilePanel, "userNameFormattedTextField")).setText("Jan B"));
        edt(() -> ((JComboBox) field(settingPanel, "metricSystemComboBox")).setSelectedIndex(1));
        click(dialog[0], "saveButton");
        GuiDriver.gone(dialog[0]);

        // The profile is found only by its new name; load throws an AssertionError if the rename
        // was not stored.
        Map<String, String> saved = settings(load("Jan B"));
        assertEquals("1", saved.get("metric.system"));
        // avatar and nutrient.3 are not edited here; the save must leave them with the values
        // checked.
        assertEquals("01", saved.get("avatar"));
        assertEquals("208", saved.get("nutrient.3"));
    }

    /**
     * A name longer than the 255 characters the database holds makes the commit fail: the wizard
     * closes with no profile, and EditProfile with CANCEL_OPTION, the stored name unchanged.
     */
    @Test
    public void failedCommitOfANameReportsNothingSaved() throws Exception {
        // 26 copies of the 10-letter word give 260 characters, above the 255 the database holds.
        final String tooLong = String.join("", Collections.nCopies(26, "Aleksandra"));
        final CreateUser[] wizard = new CreateUser[1];
        edt(() -> wizard[0] = new CreateUser((JFrame) null));
        SwingUtilities.invokeLater(() -> wizard[0].setVisible(true));
        GuiDriver.window(CreateUser.class);
        UserProfilePanel newProfile = field(wizard[0], "userProfilePanel");
        edt(() -> ((JFormattedTextField) field(newProfile, "userNameFormattedTextField")).setText(tooLong));
        // Three clicks on Next pass the settings and goal cards with the values they start with
        // and reach the summary, where Finish commits.
        for (int i = 0; i < 3; i++) {
            click(wizard[0], "nextButton");
        }
        click(wizard[0], "finishButton");
        GuiDriver.gone(wizard[0]);
        assertNull(wizard[0].getUserProfile());

        UserProfile profile = TestData.addProfile("Ola", "0");
        final EditProfile[] dialog = new EditProfile[1];
        // This dialog is never shown; its save is pressed through doClick via edt, so
        // getSelectedOption is read only after the save has run.
        edt(() -> dialog[0] = new EditProfile(null, profile));
        UserProfilePanel profilePanel = field(dialog[0], "userProfilePanel");
        edt(() -> ((JFormattedTextField) field(profilePanel, "userNameFormattedTextField")).setText(tooLong));
        edt(((AbstractButton) field(dialog[0], "saveButton"))::doClick);
        assertEquals(EditProfile.CANCEL_OPTION, dialog[0].getSelectedOption());
        // The profile must still be found under its old name; load throws otherwise.
        load("Ola");
    }

    /**
     * A save for a profile deleted meanwhile fails: AddMeal, AddMeasurement, AddSportRecord and
     * EditGoal close with CANCEL_OPTION, so the main window refreshes nothing as saved.
     */
    @Test
    public void savesForADeletedProfileReportCancel() throws Exception {
        UserProfile profile = TestData.addProfile("Ida", "0");
        final MainFrame[] frame = new MainFrame[1];
        edt(() -> frame[0] = new MainFrame(profile));
        // mealPanel may still be null right after construction; the loop polls up to 100 times,
        // every 100 ms, so at most about 10 seconds.
        for (int i = 0; i < 100 && field(frame[0], "mealPanel") == null; i++) {
            GuiDriver.sleep(100);
        }
        // Product 1 is read with an entity manager of its own and closed, so the meal row holds a
        // detached product.
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        final Product product = em.find(Product.class, 1);
        em.close();
        final AddMeal[] meal = new AddMeal[1];
        final AddMeasurement[] measurement = new AddMeasurement[1];
        final AddSportRecord[] sportRecord = new AddSportRecord[1];
        final EditGoal[] goal = new EditGoal[1];
        edt(() -> {
            // All four dialogs are built while the profile still exists, so each still holds the
            // profile when its save runs.
            meal[0] = new AddMeal(frame[0], profile, new DataContainer(profile), null);
            // a row as AddProduct adds it
            ((DefaultTableModel) ((JTable) field(meal[0], "mealTable")).getModel()).addRow(new Object[]{product, 1, 200.0});
            measurement[0] = new AddMeasurement(frame[0], profile, 1);
            sportRecord[0] = new AddSportRecord(frame[0], profile, 1);
            goal[0] = new EditGoal(frame[0], profile);
        });
        // The profile is deleted in a separate transaction, so every later save refers to a row
        // that is gone.
        em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        em.remove(em.find(UserProfile.class, profile.getProfileId()));
        em.getTransaction().commit();
        em.close();
        // Each save is pressed via edt before any selected option is checked.
        for (Object d : new Object[]{meal[0], measurement[0], sportRecord[0], goal[0]}) {
            edt(((AbstractButton) field(d, "saveButton"))::doClick);
        }
        assertEquals(AddMeal.CANCEL_OPTION, meal[0].getSelectedOption());
        assertEquals(AddMeasurement.CANCEL_OPTION, measurement[0].getSelectedOption());
        assertEquals(AddSportRecord.CANCEL_OPTION, sportRecord[0].getSelectedOption());
        assertEquals(EditGoal.CANCEL_OPTION, goal[0].getSelectedOption());
        edt(frame[0]::dispose);
    }

    /**
     * Job: Manage users > Delete removes a user who ticked a shared and an own product as
     * favourites, with his own product and both FAVORITE_PRODUCT rows; the shared product stays.
     */
    @Test
    public void deletingUserWithFavouritesRemovesThem() throws Exception {
        UserProfile kim = TestData.addProfile("Kim", "0");
        Product own = TestData.ownProduct(kim, 3, "Kim's bread", 5);
        // The favourites are added in one transaction on a freshly found profile, so this entity
        // manager manages both sides of each link.
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        UserProfile stored = em.find(UserProfile.class, kim.getProfileId());
        // as AddMeal ticks a favourite: both sides of the link
        for (Product p : new Product[]{em.find(Product.class, 1), em.find(Product.class, own.getProductId())}) {
            p.getFavoriteProductOwnerCollection().add(stored);
            stored.getFavoriteProductCollection().add(p);
        }
        em.getTransaction().commit();
        em.close();

        final ManageUser[] manager = new ManageUser[1];
        edt(() -> {
            // ManageUser is made visible inside edt; its resultTable holds a UserProfile in column
            // 0 of each row.
            manager[0] = new ManageUser(null, kim, new DataContainer(kim));
            manager[0].setVisible(true);
        });
        JTable users = field(manager[0], "resultTable");
        // Kim's row is found by name; if no row matches, no row is selected.
        for (int i = 0; i < users.getRowCount(); i++) {
            if (((UserProfile) users.getValueAt(i, 0)).getUserName().equals("Kim")) {
                final int row = i;
                edt(() -> users.setRowSelectionInterval(row, row));
            }
        }
        // Delete asks for confirmation, and answer confirms it with Yes.
        click(manager[0], "deleteUserItem");
        GuiDriver.answer("Yes");
        edt(() -> manager[0].dispose());

        // A new entity manager reads the database after the delete: the profile and its own
        // product must be gone, and product 1 must remain.
        em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        assertNull(em.find(UserProfile.class, kim.getProfileId()));
        assertNull(em.find(Product.class, own.getProductId()));
        assertNotNull(em.find(Product.class, 1));
        // The JPQL counts every favourite link of every product, not only Kim's, so any link left
        // in the database fails the test.
        assertEquals(0L, em.createQuery("SELECT COUNT(o) FROM Product p JOIN p.favoriteProductOwnerCollection o").getSingleResult());
        em.close();
    }

    /**
     * The settings card lists no empty entry for a stored nutrient id that has no nutrient (edit),
     * nor for a fixed nutrient that is not active (new user); every entry can be selected.
     */
    @Test
    public void settingsListNoEmptyNutrient() throws Exception {
        UserProfile profile = TestData.addProfile("Lena", "0");
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        UserProfile stored = em.find(UserProfile.class, profile.getProfileId());
        // The setting nutrient.4 points to the id 999, which has no nutrient, and nutrient 208 is
        // set inactive; neither may give an empty list entry.
        UserSetting unknown = new UserSetting(null, "nutrient.4", "999");
        unknown.setProfileId(stored);
        stored.getUserSettingCollection().add(unknown);
        em.persist(unknown);
        em.find(Nutr.class, 208).setNutrActive((short) 0);
        em.getTransaction().commit();
        // The finally makes nutrient 208 active again even when an assertion fails, because the
        // database stays in use for the other tests.
        try {
            edt(() -> {
                // The first panel edits Lena and the second is a new user's panel. The expected
                // size is 4 - p: 4 entries for the edit panel, 3 for the new one.
                UserSettingPanel[] panels = {new UserSettingPanel(profile), new UserSettingPanel()};
                for (int p = 0; p < panels.length; p++) {
                    JList list = field(panels[p], "selectedNutrientList");
                    assertEquals(4 - p, list.getModel().getSize());
                    for (int i = 0; i < list.getModel().getSize(); i++) {
                        // Each index is selected in turn; a null value would mean an empty entry.
                        list.setSelectedIndex(i);
                        assertNotNull(list.getSelectedValue());
                    }
                }
            });
        } finally {
            em.getTransaction().begin();
            em.find(Nutr.class, 208).setNutrActive((short) 1);
            em.getTransaction().commit();
            em.close();
        }
    }

    /** In the user tables a profile without an avatar setting shows none, not the row's above. */
    @Test
    public void profileWithoutAvatarShowsNoAvatar() throws Exception {
        UserProfile withAvatar = TestData.addProfile("Olga", "0");
        // Piotr is never stored and carries no avatar setting.
        UserProfile without = new UserProfile();
        without.setUserName("Piotr");
        UserProfileTableCellRenderer renderer = new UserProfileTableCellRenderer();
        JTable table = new JTable();
        edt(() -> {
            // The same renderer draws row 0 and then row 1; if the previous call's icon were kept,
            // Piotr would show Olga's.
            assertNotNull(((JLabel) renderer.getTableCellRendererComponent(table, withAvatar, false, false, 0, 0)).getIcon());
            assertNull(((JLabel) renderer.getTableCellRendererComponent(table, without, false, false, 1, 0)).getIcon());
        });
    }

    /**
     * Looks up the named spinner on the panel and sets its value via edt.
     */
    private static void set(Object panel, String spinner, Object value) throws Exception {
        JSpinner s = field(panel, spinner);
        edt(() -> s.setValue(value));
    }

    private static UserProfile load(String name) {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        try {
            // Every profile is refreshed from the database before its name is compared, so no
            // cached values are used. The first match is returned, and the entity manager is
            // closed whether or not a profile is found.
            List<UserProfile> all = em.createNamedQuery("UserProfile.findAll").getResultList();
            for (UserProfile up : all) {
                em.refresh(up);
                if (up.getUserName().equals(name)) {
                    return up;
                }
            }
            throw new AssertionError("no profile " + name);
        } finally {
            em.close();
        }
    }

    /**
     * Maps each setting name to its value. An empty collection gives an empty map, and when a name
     * occurs twice, the later setting wins.
     */
    private static Map<String, String> settings(UserProfile profile) {
        Map<String, String> map = new HashMap<String, String>();
        for (UserSetting setting : profile.getUserSettingCollection()) {
            map.put(setting.getSettingName(), setting.getSettingValue());
        }
        return map;
    }
}
