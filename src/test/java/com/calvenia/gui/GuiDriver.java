package com.calvenia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Drives the real windows in tests: private components by name, clicks that may open modal
 * dialogs (sent later on the event thread), and waits for windows.
 */
public class GuiDriver {

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }

    /** A private field of the object or of its superclasses. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException ex) {
            } catch (IllegalAccessException ex) {
                throw new AssertionError(ex);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static Window window(Class<?> cls) {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getClass() == cls) {
                    sleep(200);
                    return w;
                }
            }
            sleep(100);
        }
        throw new AssertionError("window not shown: " + cls.getSimpleName());
    }

    static void gone(Window w) {
        for (int i = 0; i < 100 && w.isShowing(); i++) {
            sleep(100);
        }
        if (w.isShowing()) {
            throw new AssertionError("window still shown: " + w.getClass().getSimpleName());
        }
        sleep(200);
    }

    /** The worker that an import panel starts for the file its chooser returns; not yet run. */
    static SwingWorker<?, ?> readWorker(Object panel, File file) throws Exception {
        Class<?> workerClass = Class.forName(panel.getClass().getName() + "$ReadImportFileWorker");
        Constructor<?> constructor = workerClass.getDeclaredConstructor(panel.getClass(), File.class);
        constructor.setAccessible(true);
        return (SwingWorker<?, ?>) constructor.newInstance(panel, file);
    }

    static void waitEnabled(AbstractButton button) {
        for (int i = 0; i < 600 && !button.isEnabled(); i++) {
            sleep(100);
        }
        if (!button.isEnabled()) {
            throw new AssertionError("button still disabled: " + button.getText());
        }
    }

    /** Clicks later, as the handler may open a modal dialog. */
    static void click(Object owner, String button) throws Exception {
        final AbstractButton b = field(owner, button);
        SwingUtilities.invokeLater(b::doClick);
        sleep(300);
    }

    /** Selects a view row and double-clicks it. */
    static void doubleClick(final JTable t, final int row) throws Exception {
        edt(() -> t.setRowSelectionInterval(row, row));
        SwingUtilities.invokeLater(() -> {
            Rectangle r = t.getCellRect(row, 0, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        sleep(300);
    }

    /** Waits for a message or question and presses the button with this text; returns the message. */
    public static String answer(String button) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() && w instanceof JDialog ? find((Container) w, JOptionPane.class) : null;
                if (pane != null) {
                    sleep(200);
                    // The first button is OK or Yes, whatever the locale calls it.
                    List<JButton> buttons = all(pane, JButton.class);
                    JButton b = buttons.get(0);
                    for (JButton k : buttons) {
                        if (k.getText().equals(button)) {
                            b = k;
                        }
                    }
                    SwingUtilities.invokeLater(b::doClick);
                    gone(w);
                    // The handler that asked goes on on the event thread: wait until it is done.
                    edt(() -> { });
                    return String.valueOf(pane.getMessage());
                }
            }
            sleep(100);
        }
        throw new AssertionError("no message shown");
    }

    static <T extends Component> T find(Container c, Class<T> cls) {
        List<T> l = all(c, cls);
        return l.isEmpty() ? null : l.get(0);
    }

    static <T extends Component> List<T> all(Container c, Class<T> cls) {
        List<T> out = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k)) {
                out.add(cls.cast(k));
            }
            if (k instanceof Container) {
                out.addAll(all((Container) k, cls));
            }
        }
        return out;
    }

    /** The view row whose column holds an object whose toString or description equals text. */
    static int row(JTable t, int col, String text) {
        for (int i = 0; i < t.getRowCount(); i++) {
            Object v = t.getValueAt(i, col);
            String s = v instanceof com.calvenia.data.entity.Product ? ((com.calvenia.data.entity.Product) v).getProductDesc()
                    : v instanceof com.calvenia.data.entity.Nutr ? ((com.calvenia.data.entity.Nutr) v).getNutrDesc() : String.valueOf(v);
            if (s.equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
