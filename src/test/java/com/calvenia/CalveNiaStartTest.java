/*
 * Runs CalveNia.main three times against one new database, and after each run polls the open
 * windows for the first window expected for the number of profiles saved so far. The
 * name-ascending order matters because each case keeps the profiles added by the cases before it:
 * none, then one, then two. A default uncaught-exception handler collects errors from threads that
 * have no handler of their own into a shared list. Each case checks that list is empty after a
 * pause, then disposes every window it finds.
 */
package com.calvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvenia.gui.MainFrame;
import com.calvenia.gui.ManageUser;
import com.calvenia.gui.SelectUser;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * Shared by all cases and never cleared, so an error caught during one case also fails the
     * check in every later case.
     */
    private static final List<Throwable> errors = new ArrayList<Throwable>();

    @BeforeClass
    public static void useNewDatabase() throws Exception {
        // Installed before any case runs, so an exception that escapes a thread's run method is
        // added to errors instead of only being printed.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                errors.add(ex);
            }
        });
        TestData.useNewDatabase();
    }

    @Test
    public void start1WithNoProfileOpensManageUser() throws Exception {
        // Runs first, while the new database still holds no profile.
        assertStartOpens(ManageUser.class);
    }

    @Test
    public void start2WithOneProfileOpensMainFrame() throws Exception {
        TestData.addProfile("Anna", "0");
        assertStartOpens(MainFrame.class);
    }

    @Test
    public void start3WithTwoProfilesOpensSelectUser() throws Exception {
        // Together with the profile from the previous case, two profiles now exist.
        TestData.addProfile("Ben", "0");
        assertStartOpens(SelectUser.class);
    }

    private static void assertStartOpens(Class<? extends Window> expected) throws Exception {
        CalveNia.main(new String[0]);
        boolean shown = false;
        // Polls up to 200 times at 100 ms, about 20 seconds; isInstance also accepts a subclass,
        // and the OR keeps shown true once any match is found.
        for (int i = 0; i < 200 && !shown; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                shown |= window.isShowing() && expected.isInstance(window);
            }
        }
        assertTrue(expected.getSimpleName() + " is shown", shown);
        // MainFrame loads its data in the background: give it time to fail.
        Thread.sleep(2000);
        // Comparing with an empty list makes a failure print the collected throwables in its
        // message.
        assertEquals("uncaught errors", new ArrayList<Throwable>(), errors);
        // Queued without waiting for it to run; disposing all windows, not only the expected one,
        // also closes whatever else main opened.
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
