/*
 * Opens the demo TestForm, starts its long task with jButton2, and checks that the event thread
 * stays free and that a progress monitor shows partly done work.
 */
package com.calvenia.gui;

import static com.calvenia.gui.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JProgressBar;

import org.junit.Test;

/**
 * The demo frame's long task: the windows stay responsive and the progress monitor shows the work.
 */
public class TestFormTest {

    @Test
    public void longTaskRunsOffTheEventThreadWithItsProgress() throws Exception {
        final TestForm[] form = new TestForm[1];
        edt(() -> {
            form[0] = new TestForm();
            form[0].setVisible(true);
        });
        click(form[0], "jButton2");
        long start = System.currentTimeMillis();
        // An empty run through edt comes back within a second only if the task is not holding the
        // event thread.
        edt(() -> { });
        assertTrue(System.currentTimeMillis() - start < 1000);
        sleep(1500);
        JProgressBar bar = null;
        for (Window w : Window.getWindows()) {
            // The first showing window that holds a JProgressBar supplies the bar. After 1.5 s its
            // value must lie strictly between 0 and 100: the work has begun but not ended.
            bar = bar == null && w.isShowing() ? find((Container) w, JProgressBar.class) : bar;
        }
        assertNotNull("no progress monitor shown", bar);
        assertTrue(bar.getValue() > 0 && bar.getValue() < 100);
        edt(form[0]::dispose);
    }
}
