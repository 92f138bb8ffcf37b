package com.calvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.MainFrame;
import com.calvenia.gui.ManageUser;
import com.calvenia.gui.SelectUser;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * CalveNia.main opens ManageUser with no profile, MainFrame with one and SelectUser with more.
 * The cases share one new database and run in name order, each adding a profile.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalveNiaStartTest {

    private static final List<Throwable> errors = new ArrayList<Throwable>();

    @BeforeClass
    public static void useNewDatabase() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                errors.add(ex);
            }
        });
        File folder = new File(Files.createTempDirectory("calvenia").toFile(), "db");
        System.setProperty(FHPersistenceFactory.DATABASE_PROPERTY, folder.getPath());
    }

    @Test
    public void start1WithNoProfileOpensManageUser() throws Exception {
        assertStartOpens(ManageUser.class);
    }

    @Test
    public void start2WithOneProfileOpensMainFrame() throws Exception {
        addProfile("Anna");
        assertStartOpens(MainFrame.class);
    }

    @Test
    public void start3WithTwoProfilesOpensSelectUser() throws Exception {
        addProfile("Ben");
        assertStartOpens(SelectUser.class);
    }

    private static void addProfile(String name) {
        UserProfile profile = new UserProfile();
        profile.setProfileGuid(UUID.randomUUID().toString());
        profile.setUserName(name);
        profile.setBirthDate(new Date(0));
        profile.setCreationTime(new Date());
        // Settings and a first goal as CreateUser saves them.
        String[][] settings = {{"avatar", "01"}, {"metric.system", "0"}, {"nutrient.0", "203"},
            {"nutrient.1", "204"}, {"nutrient.2", "205"}, {"nutrient.3", "208"}};
        for (String[] pair : settings) {
            UserSetting setting = new UserSetting();
            setting.setSettingName(pair[0]);
            setting.setSettingValue(pair[1]);
            setting.setProfileId(profile);
            profile.getUserSettingCollection().add(setting);
        }
        DietaryGoal goal = new DietaryGoal();
        goal.setDietaryGoalDate(new Date());
        goal.setUserHeight(170);
        goal.setUserWeight(65);
        goal.setProRatio(30);
        goal.setCarboRatio(50);
        goal.setFatRatio(20);
        goal.setProfileId(profile);
        profile.getDietaryGoalCollection().add(goal);
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        em.persist(profile);
        em.getTransaction().commit();
        em.close();
    }

    private static void assertStartOpens(Class<? extends Window> expected) throws Exception {
        CalveNia.main(new String[0]);
        boolean shown = false;
        for (int i = 0; i < 200 && !shown; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                shown |= window.isShowing() && expected.isInstance(window);
            }
        }
        assertTrue(expected.getSimpleName() + " is shown", shown);
        // MainFrame loads its data in the background: give it time to fail.
        Thread.sleep(2000);
        assertEquals("uncaught errors", new ArrayList<Throwable>(), errors);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
    }
}
