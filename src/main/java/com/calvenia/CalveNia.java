/*
 * Starts the desktop application. On the Swing event thread it configures log4j from a bundled
 * properties file, applies a look and feel chosen from stored system settings, installs a tray
 * icon, and then opens a window that depends on how many user profiles the database holds.
 * setLookAndFeel and main both use the static EntityManagerFactory, and each creates and closes
 * its own EntityManager. The look and feel is set before any window is built, because Swing
 * components take their UI delegates when they are constructed.
 */
package com.calvenia;

import com.calvenia.data.entity.SystemSetting;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.gui.MainFrame;
import com.calvenia.gui.ManageUser;
import com.calvenia.gui.SelectUser;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class CalveNia {

    /**
     * Obtained once when the class loads, before main runs, and shared by every EntityManager this
     * class creates.
     */
    private static EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();

    /**
     * This method adds system tray icon;
     * if system tray is not supported method returns without action
     */
    private static void addSystemTray() {
        if (!SystemTray.isSupported()) {
            // SystemTray is not supported
            return;
        }
        final SystemTray tray = SystemTray.getSystemTray();
        // The icon is resolved as a classpath resource through MainFrame's class, so it lives
        // beside the GUI classes rather than this one.
        Image image = Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("/com/calvenia/gui/images/icon.png"));
        ActionListener exitItemActionPerformed = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Exit ends the whole JVM with status 0, whatever windows are open.
                System.exit(0);
            }
        };

        PopupMenu popupMenu = new PopupMenu();
        MenuItem openItem = new MenuItem("Show window");
        MenuItem exitItem = new MenuItem("Exit");
        exitItem.addActionListener(exitItemActionPerformed);
        popupMenu.add(openItem);
        popupMenu.add(exitItem);

        TrayIcon trayIcon = new TrayIcon(image, "Fitness Helper", popupMenu);
        // Auto-size scales the image to the tray slot, whose size varies by platform.
        trayIcon.setImageAutoSize(true);
        try {
            // add throws AWTException when the tray cannot take the icon; the failure is only
            // logged, so startup goes on without a tray icon.
            tray.add(trayIcon);
        } catch (AWTException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * This method tries to set look & feel defined by user and saved as system setting;
     * if it's not found the system look & feel is set;
     * errors are logged
     */
    private static void setLookAndFeel() {
        try {
            // The installed look-and-feel list is replaced with the three JGoodies Plastic
            // variants, and the loop below matches the stored name only against this list, so a
            // stored "lnf" value naming any other look and feel falls back to the system default.
            ArrayList<UIManager.LookAndFeelInfo> filteredLNFArray = new ArrayList();
            filteredLNFArray.add(new UIManager.LookAndFeelInfo("Plastik", "com.jgoodies.looks.plastic.PlasticLookAndFeel"));
            filteredLNFArray.add(new UIManager.LookAndFeelInfo("Plastik XP", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel"));
            filteredLNFArray.add(new UIManager.LookAndFeelInfo("Plastik 3D", "com.jgoodies.looks.plastic.Plastic3DLookAndFeel"));
            UIManager.setInstalledLookAndFeels(filteredLNFArray.toArray(new UIManager.LookAndFeelInfo[0]));

            EntityManager em = emf.createEntityManager();
            // Every system setting is read, and the values named "lnf" (look-and-feel display
            // name) and "lnf.ct" (Plastic color theme name) are kept; if a name occurs in more
            // than one row, the last row returned wins.
            List<SystemSetting> result = em.createNamedQuery("SystemSetting.findAll").getResultList();
            String lnfSetting = null;
            String ctSetting = null;
            for (Iterator<SystemSetting> it = result.iterator(); it.hasNext();) {
                SystemSetting ss = it.next();
                if (ss.getSettingName().equals("lnf")) {
                    lnfSetting = ss.getSettingValue();
                }
                if (ss.getSettingName().equals("lnf.ct")) {
                    ctSetting = ss.getSettingValue();
                }
            }
            if (lnfSetting != null) {
                boolean selected = false;
                for (Iterator<UIManager.LookAndFeelInfo> lnfIt = filteredLNFArray.iterator(); lnfIt.hasNext();) {
                    UIManager.LookAndFeelInfo LNFInfo = lnfIt.next();
                    if (LNFInfo.getName().equals(lnfSetting)) {
                        if (LNFInfo.getName().equals("Metal")) {
                            MetalLookAndFeel metalLookAndFeel = (MetalLookAndFeel) (Class.forName(LNFInfo.getClassName()).newInstance());
                            MetalLookAndFeel.setCurrentTheme(new OceanTheme());
                            UIManager.setLookAndFeel(metalLookAndFeel);
                        } else if (LNFInfo.getName().equals("Plastik") || LNFInfo.getName().equals("Plastik XP") || LNFInfo.getName().equals("Plastik 3D")) {
                            if (ctSetting != null) {
                                // The Plastic class is instantiated directly so the theme can be
                                // set on PlasticLookAndFeel before installing it; if no installed
                                // theme's name equals ctSetting, setPlasticTheme is not called and
                                // the current Plastic theme stays.
                                PlasticLookAndFeel plasticLookAndFeel = (PlasticLookAndFeel) (Class.forName(LNFInfo.getClassName()).newInstance());
                                List plasticThemeList = PlasticLookAndFeel.getInstalledThemes();
                                for (Iterator<PlasticTheme> it = plasticThemeList.iterator(); it.hasNext();) {
                                    PlasticTheme plasticTheme = it.next();
                                    if (plasticTheme.getName().equals(ctSetting)) {
                                        PlasticLookAndFeel.setPlasticTheme(plasticTheme);
                                    }
                                }

                                UIManager.setLookAndFeel(plasticLookAndFeel);
                            } else {
                                // Example: lnf = "Plastik 3D" with no "lnf.ct" row installs
                                // Plastic3DLookAndFeel by class name and leaves its theme
                                // untouched.
                                UIManager.setLookAndFeel(LNFInfo.getClassName());
                            }
                        } else {
                            UIManager.setLookAndFeel(LNFInfo.getClassName());
                        }
                        selected = true;
                        break;
                    }
                }
                // Reached when the stored name matches none of the three entries, for example
                // "Nimbus".
                if (!selected) {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
            } else {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            em.close();
        } catch (InstantiationException ex) {
            // A reflection or look-and-feel failure is logged and startup continues with whatever
            // look and feel is current at that point.
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        } catch (IllegalAccessException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        } catch (ClassNotFoundException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        }
    }

    /**
     * Main method
     */
    public static void main(String[] args) {
        // All startup work, database queries included, runs on the event dispatch thread, so the
        // first window appears only after those queries finish.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Logging is configured first so that errors from the later steps are written
                // under this configuration.
                PropertyConfigurator.configure(getClass().getResource("/com/calvenia/resources/log4j.properties"));
                setLookAndFeel();
                addSystemTray();
                EntityManager em = emf.createEntityManager();
                List<UserProfile> result = em.createNamedQuery("UserProfile.findAll").getResultList();
                // Zero profiles opens the profile editor to create one, exactly one opens the main
                // window for it, and two or more let the user choose; once em is closed, the
                // profile handed to MainFrame is detached.
                if (result.isEmpty()) {
                    new ManageUser(null, null, null).setVisible(true);
                } else if (result.size() == 1) {
                    new MainFrame(result.get(0)).setVisible(true);
                } else {
                    new SelectUser(null).setVisible(true);
                }
                em.close();
            }
        });
    }
}
