/*
 * Shows six avatar images as a dialog of toggle buttons, preselects the one stored in a user
 * profile's settings, and records which one the user confirms. The constructor builds the widgets
 * in initComponents first, since initValues needs the photoButtons array to mark the stored
 * avatar. initValues opens its own EntityManager from the shared factory, reads the profile's
 * "avatar" setting, and closes the manager again. OK, or a double click on a photo, copies the
 * selected button's action command into selectedPhoto and disposes the dialog. The caller then
 * reads getSelectedPhoto, which for a modal dialog is after setVisible(true) returns.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Dialog offering the avatars as toggle buttons. The chosen avatar's base name ("01".."06") is
 * read with getSelectedPhoto after the dialog closes; it is null when the dialog was cancelled.
 */
public class SelectPhoto extends JDialog {

    /**
     * Base names of the offered avatars; each needs NN-90x90.png and NN-45x45.png in the avatars
     * folder.
     */
    private static final String[] PHOTOS = {"01", "02", "03", "04", "05", "06"};
    /**
     * May be null when the two-argument constructor is used; initValues then keeps the default
     * avatar.
     */
    private UserProfile userProfile;
    /**
     * Stays null until OK succeeds with a selection, so closing the window leaves it null.
     */
    private String selectedPhoto;
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Field initializers run before the constructor body, so bundle is already set when
     * initComponents reads titles and labels.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");

    public SelectPhoto(Window owner, UserProfile userProfile, boolean modal) {
        // true gives an application-wide modal dialog, which blocks the caller's setVisible(true)
        // until the dialog is hidden; false lets the caller continue at once.
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.userProfile = userProfile;
        initComponents();
        initValues();
        // Comes after pack in initComponents, so centring uses the dialog's final size.
        setLocationRelativeTo(owner);
    }

    public SelectPhoto(Window owner, boolean modal) {
        this(owner, null, modal);
    }

    private void initComponents() {
        mainPanel = new JPanel();
        photoPanel = new JPanel();
        photoButtonGroup = new ButtonGroup();
        // Sized to PHOTOS so that photoButtons[i] always matches PHOTOS[i], the pairing initValues
        // relies on.
        photoButtons = new JToggleButton[PHOTOS.length];
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("selectPhoto.mainPanel")));

        // With rows fixed at 2, GridLayout derives the columns from the button count: six photos
        // give 2 rows of 3.
        photoPanel.setLayout(new GridLayout(2, 3, 6, 6));
        for (int i = 0; i < PHOTOS.length; i++) {
            JToggleButton photoButton = new JToggleButton();
            photoButton.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/avatars/" + PHOTOS[i] + "-90x90.png")));
            // The action command carries the base name, which the button group later reports as
            // the choice.
            photoButton.setActionCommand(PHOTOS[i]);
            photoButton.setPreferredSize(new Dimension(104, 104));
            photoButton.setFocusable(false);
            // A double click on a photo chooses it at once, as the OK button does.
            photoButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    // The first click of a double click has already selected this button, and a
                    // selected button in a ButtonGroup stays selected, so OK sees this photo.
                    if (evt.getClickCount() == 2) {
                        // The event is passed as null because okButtonActionPerformed does not
                        // read it.
                        okButtonActionPerformed(null);
                    }
                }
            });
            // The group keeps at most one photo selected but starts with none, which is why
            // initValues must select one.
            photoButtonGroup.add(photoButton);
            photoPanel.add(photoButton);
            photoButtons[i] = photoButton;
        }

        okButton.setText(bundle.getString("selectPhoto.okButton"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(bundle.getString("selectPhoto.cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(photoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(photoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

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

        pack();
    }

    /**
     * Preselects the profile's stored "avatar" setting, or the default "01" without a profile.
     */
    private void initValues() {
        // Kept when there is no profile, no matching setting, or a lookup failure.
        String currentPhoto = "01";
        if (userProfile != null && userProfile.getProfileId() != null) {
            EntityManager em = emf.createEntityManager();
            try {
                // Reloads the profile by id and walks its settings while em is still open, instead
                // of using the passed object.
                UserProfile up = em.find(UserProfile.class, userProfile.getProfileId());
                if (up != null && up.getUserSettingCollection() != null) {
                    Iterator<UserSetting> usIt = up.getUserSettingCollection().iterator();
                    // The loop does not stop at a match, so if several "avatar" settings exist the
                    // last one iterated wins.
                    while (usIt.hasNext()) {
                        UserSetting us = usIt.next();
                        if (us.getSettingName().equals("avatar")) {
                            currentPhoto = us.getSettingValue();
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } finally {
                em.close();
            }
        }
        // A stored value not in PHOTOS, such as "07" or null, selects no button, so OK then leaves
        // selectedPhoto unchanged.
        for (int i = 0; i < PHOTOS.length; i++) {
            if (PHOTOS[i].equals(currentPhoto)) {
                photoButtons[i].setSelected(true);
            }
        }
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // With no photo selected OK acts as cancel, so the caller keeps its current photo.
        if (photoButtonGroup.getSelection() != null) {
            selectedPhoto = photoButtonGroup.getSelection().getActionCommand();
        }
        // Hiding the dialog releases a modal caller blocked in setVisible(true); dispose then
        // frees the window's native resources.
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cleared explicitly so that cancelling always yields null from getSelectedPhoto.
        selectedPhoto = null;
        setVisible(false);
        dispose();
    }

    /**
     * The chosen avatar's base name, or null when the dialog was cancelled or closed.
     */
    public String getSelectedPhoto() {
        // Can still be read after dispose, because dispose frees only window resources and leaves
        // this field intact.
        return selectedPhoto;
    }

    /**
     * These widgets are declared here but created only in initComponents, so they are null until
     * the constructor has run it.
     */
    private JPanel mainPanel;
    private JPanel photoPanel;
    private ButtonGroup photoButtonGroup;
    private JToggleButton[] photoButtons;
    private JButton okButton;
    private JButton cancelButton;
}
