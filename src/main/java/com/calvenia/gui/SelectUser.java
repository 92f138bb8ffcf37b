/*
 * Lets the user pick one stored user profile from a list and opens the main window for that
 * profile. The list is filled once from the database in initValues, and the inner renderer draws
 * each row from the profile's avatar and last-login settings. The signed-in user, if one was
 * passed in, is marked in the list, and the OK button and double-click both refuse that profile.
 * Choosing a profile by Enter, double-click or OK creates a MainFrame, then hides and disposes
 * this dialog and its parent frame. Cancel disposes only the dialog.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;

public class SelectUser extends javax.swing.JDialog {

    /**
     * Owner of the dialog; it is hidden and disposed along with the dialog once a user has been
     * chosen, if it is not null.
     */
    private JFrame parentFrame;
    /**
     * Profile of the user already signed in, or null when the start-up constructor is used; it
     * must be set before initComponents because the renderer takes the reference there.
     */
    private UserProfile userProfile;
    /**
     * Passed on to MainFrame when not null; the start-up constructor leaves it null, so MainFrame
     * then gets only the chosen profile.
     */
    private DataContainer dataContainer;
    /**
     * An EntityManager is opened from this factory only while the profile list is loaded in
     * initValues.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Initialized with the field declarations, before any constructor body runs, so initComponents
     * can already read the labels from it.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");

    /**
     * Non-modal start-up dialog with no current user, so the first listed profile is preselected
     * and every row can be chosen.
     */
    public SelectUser(JFrame parentFrame) {
        super(parentFrame, false);
        this.parentFrame = parentFrame;
        initComponents();
        initValues();
        super.setLocationRelativeTo(parentFrame);
    }

    /**
     * Modal dialog for switching users; the fields are assigned before initComponents and
     * initValues because the renderer and the preselection both read userProfile.
     */
    public SelectUser(JFrame parentFrame, UserProfile userProfile, DataContainer dataContainer) {
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;
        initComponents();
        initValues();
        super.setLocationRelativeTo(parentFrame);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        usersScrollPane = new javax.swing.JScrollPane();
        usersList = new javax.swing.JList();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();

        // Closing through the title bar disposes the dialog just as Cancel does, leaving the
        // parent open.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("selectUser.mainPanel")));

        cancelButton.setText(bundle.getString("selectUser.cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText(bundle.getString("selectUser.okButton"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // The renderer keeps the userProfile reference it receives now, which is why the
        // constructors assign that field first.
        usersList.setCellRenderer(new UserListCellRenderer(userProfile));
        // With single selection getSelectedIndices has at most one entry, so the length checks in
        // the handlers only ask whether a row is selected.
        usersList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        usersList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                usersListKeyPressed(evt);
            }
        });
        usersList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                usersListMouseClicked(evt);
            }
        });
        // Registered before initValues sets the model and selection, so the preselection already
        // runs userListValueChanged and sets the OK button's state.
        usersList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                userListValueChanged(evt);
            }
        });
        usersScrollPane.setViewportView(usersList);

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(usersScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(usersScrollPane, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(cancelButton)
                            .addComponent(okButton))))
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
    // </editor-fold>//GEN-END:initComponents

    private void initValues() {
        DefaultListModel userListModel = new DefaultListModel();
        // One EntityManager serves only this query and is closed once the model is filled.
        EntityManager em = emf.createEntityManager();
        // The list shows the profiles in the order this named query returns them.
        Query query = em.createNamedQuery("UserProfile.findAll");
        List<UserProfile> result = query.getResultList();
        Iterator<UserProfile> it = result.iterator();
        while (it.hasNext()) {
            UserProfile up = it.next();
            userListModel.addElement(up);
        }
        usersList.setModel(userListModel);
        // With no current user the first row is chosen; otherwise the row equal to the current
        // user is chosen, and indexOf gives -1 when that user is absent. Example: with result [A,
        // B, C] and current user B, index 1 is selected and the OK button ends up disabled.
        usersList.setSelectedIndex(userProfile == null ? 0 : result.indexOf(userProfile));
        em.close();
    }

    /**
     * Enter with one row selected opens MainFrame for that row; unlike the double-click and OK
     * paths it does not compare the row with the current user.
     */
    private void usersListKeyPressed(KeyEvent evt) {//GEN-FIRST:event_usersListKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER &&
            usersList.getSelectedIndices().length == 1) {
            UserProfile selectedUser = (UserProfile) usersList.getSelectedValue();
            // MainFrame receives the data container only when one was passed in.
            if (dataContainer == null)
                new MainFrame(selectedUser).setVisible(true);
            else
                new MainFrame(selectedUser, dataContainer).setVisible(true);
            this.setVisible(false);
            this.dispose();
            // The owner frame is closed as well, so only the new MainFrame stays open; a null
            // owner is skipped.
            if (this.parentFrame != null) {
                this.parentFrame.setVisible(false);
                this.parentFrame.dispose();
            }
        }
    }//GEN-LAST:event_usersListKeyPressed

    /**
     * Acts on the second click of a double-click when one row is selected and that row is not the
     * current user.
     */
    private void usersListMouseClicked(MouseEvent evt) {//GEN-FIRST:event_usersListMouseClicked
        if (evt.getClickCount() == 2 &&
            usersList.getSelectedIndices().length == 1 &&
            !((UserProfile) usersList.getModel().getElementAt(usersList.getSelectedIndex())).equals(userProfile)) {
            usersList.setEnabled(false);
            UserProfile selectedUser = (UserProfile) usersList.getSelectedValue();
            if (dataContainer == null)
                new MainFrame(selectedUser).setVisible(true);
            else
                new MainFrame(selectedUser, dataContainer).setVisible(true);
            this.setVisible(false);
            this.dispose();
            if (this.parentFrame != null) {
                this.parentFrame.setVisible(false);
                this.parentFrame.dispose();
            }
        }
    }//GEN-LAST:event_usersListMouseClicked

    /**
     * Keeps the OK button in step with the selection, enabled only when exactly one row is
     * selected and it is not the current user. Example: with current user B, selecting A enables
     * OK and selecting B disables it again.
     */
    private void userListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_userListValueChanged
        if (usersList.getSelectedIndices().length == 0) {
            okButton.setEnabled(false);
            return;
        } else if (usersList.getSelectedIndices().length == 1) {
            if (((UserProfile) usersList.getModel().getElementAt(usersList.getSelectedIndex())).equals(userProfile))
                okButton.setEnabled(false);
            else
                okButton.setEnabled(true);
        } else {
            // More than one selected row, which single selection mode does not allow, also
            // disables OK.
            okButton.setEnabled(false);
        }
    }//GEN-LAST:event_userListValueChanged

    /**
     * Same steps as the Enter path, but the button is enabled only while a row other than the
     * current user is selected.
     */
    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        if (usersList.getSelectedIndices().length == 1) {
            UserProfile selectedUser = (UserProfile) usersList.getSelectedValue();
            if (dataContainer == null)
                new MainFrame(selectedUser).setVisible(true);
            else
                new MainFrame(selectedUser, dataContainer).setVisible(true);
            this.setVisible(false);
            this.dispose();
            if (this.parentFrame != null) {
                this.parentFrame.setVisible(false);
                this.parentFrame.dispose();
            }
        }
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Cancel opens nothing and leaves the parent frame open.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Draws each profile as a two-line HTML label with an optional avatar icon, reading its labels
     * from the enclosing dialog's bundle.
     */
    private class UserListCellRenderer extends DefaultListCellRenderer {
        /**
         * Current user, compared with equals to decide which row shows the logged-in label.
         */
        private UserProfile userProfile;

        public UserListCellRenderer(UserProfile userProfile) {
            this.userProfile = userProfile;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
            // The super call applies selection and focus colours, font and border, and clears the
            // icon for a non-Icon value, so a profile without an avatar setting does not keep the
            // icon of a row drawn earlier.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof UserProfile) {
                UserProfile up = (UserProfile) value;
                String avatarFileName = null;
                Date lastLoginTime = null;
                // Settings are scanned in collection order, and a later duplicate name overwrites
                // an earlier value; a null collection leaves both values null.
                Collection<UserSetting> userSettingCollection = up.getUserSettingCollection();
                if (userSettingCollection != null) {
                    Iterator<UserSetting> it = userSettingCollection.iterator();
                    while (it.hasNext()) {
                        UserSetting us = it.next();
                        if (us.getSettingName().equals("avatar"))
                            avatarFileName = us.getSettingValue() + "-45x45.png";
                        if (us.getSettingName().equals("last.login")) {
                            lastLoginTime = new Date();
                            // The value is read as milliseconds since the epoch, so 0 gives the
                            // epoch instant; a non-numeric value makes Long.parseLong throw
                            // NumberFormatException out of this call.
                            lastLoginTime.setTime(Long.parseLong(us.getSettingValue()));
                        }
                    }
                }
                // ImageIcon needs the URL that getResource returns, so each avatar value needs a
                // matching image file on the classpath.
                if (avatarFileName != null)
                    this.setIcon(new ImageIcon(
                            getClass().getResource(
                            "/com/calvenia/gui/images/avatars/" + avatarFileName)));
                // The current user's row shows the logged-in label; every other row shows the last
                // login through Date.toString, or the not-yet label when it has no last.login
                // setting.
                setText(up.equals(userProfile) ? "<html>" + up.getUserName() + "<br>[" +
                        bundle.getString("selectUser.loggedIn") + "]</html>" : "<html>" +
                        up.getUserName() + "<br>[" +
                        (lastLoginTime == null ? bundle.getString("selectUser.noLoggedYet") : lastLoginTime)
                        + "]</html>");
            } else if (value instanceof Icon) {
                setIcon((Icon) value);
                setText("");
            } else {
                setIcon(null);
                setText((value == null) ? "" : value.toString());
            }
            // The same label is returned for every row, which is why each branch sets both icon
            // and text.
            return this;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JList usersList;
    private javax.swing.JScrollPane usersScrollPane;
    // End of variables declaration//GEN-END:variables
}
