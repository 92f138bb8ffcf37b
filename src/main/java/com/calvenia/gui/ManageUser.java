/*
 * A Swing window that lists every user profile and lets the user add, import, export, delete or
 * switch to one. The constructor builds the widgets, then loads all profiles through the JPA named
 * query "UserProfile.findAll" into a read-only table model. A row sorter orders that model by the
 * profile column. Add, import and delete update the model in place rather than reloading it.
 * Switching profile, from the context menu or a double click, opens a new MainFrame for the chosen
 * profile and then disposes this window and the parent frame.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.util.UserProfileComparator;
import com.calvenia.util.UserProfileTableCellRenderer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ManageUser extends javax.swing.JFrame
{
    /**
     * Frame that opened this window; may be null. Every profile switch disposes it, and so does
     * deleting the profile this window was opened for.
     */
    private JFrame parentFrame;
    /**
     * Profile this window was opened for. It cannot be switched to, and the cell renderer receives
     * it.
     */
    private UserProfile userProfile;
    /**
     * Passed on to CreateUser and MainFrame. When null, the single-argument MainFrame constructor
     * is used instead.
     */
    private DataContainer dataContainer;
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    
    public ManageUser(JFrame parentFrame, UserProfile userProfile, DataContainer dataContainer)
    {
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;
        // initComponents must run first, because initValues installs its model on resultTable,
        // which initComponents creates.
        initComponents();
        initValues();
        // Runs after pack() inside initComponents, so the window is centred using its final size.
        setLocationRelativeTo(parentFrame);
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        mainPanel = new javax.swing.JPanel();
        popupMenu = new javax.swing.JPopupMenu();
        loginUserItem = new javax.swing.JMenuItem();
        deleteUserItem = new javax.swing.JMenuItem();
        resultScrollPane = new javax.swing.JScrollPane();
        resultTable = new javax.swing.JTable();
        addUserButton = new javax.swing.JButton();
        importUserButton = new javax.swing.JButton();
        exportUserButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        // The frame is not resizable, so its size comes from the 800x600 preferred size of
        // mainPanel plus the layout gaps.
        setResizable(false);

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("manageUser.mainPanel")));
        mainPanel.setPreferredSize(new Dimension(800, 600));

        addUserButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/add-20x20.png"))); 
        addUserButton.setText(bundle.getString("manageUser.addUserButton"));
        addUserButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                addUserButtonActionPerformed(evt);
            }
        });

        importUserButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/file-import-20x20.png")));
        importUserButton.setText(bundle.getString("manageUser.importUserButton"));
        importUserButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                importUserButtonActionPerformed(evt);
            }
        });

        exportUserButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/file-export-20x20.png")));
        exportUserButton.setText(bundle.getString("manageUser.exportUserButton"));
        exportUserButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                exportUserButtonActionPerformed(evt);
            }
        });

        popupMenu.addPopupMenuListener(new javax.swing.event.PopupMenuListener()
        {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt)
            {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt)
            {
            }
            // Menu items are set just before the menu shows, from the current selection. No rows
            // disables both items. One row enables delete, and enables login unless that row holds
            // this window's own profile. Several rows disable login and switch delete to its
            // plural label.
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt)
            {
                if (resultTable.getSelectedRowCount() == 0)
                {
                    loginUserItem.setEnabled(false);
                    deleteUserItem.setEnabled(false);
                    deleteUserItem.setText(bundle.getString("manageUser.deleteUserItem"));
                }
                else if (resultTable.getSelectedRowCount() == 1)
                {
                    // The selected index is a view index, and the sorter may reorder rows, so it
                    // is converted to a model index before the profile is read from column 0.
                    if (resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(resultTable.getSelectedRow()), 0).equals(userProfile))
                    {
                        loginUserItem.setEnabled(false);
                    }
                    else
                    {
                        loginUserItem.setEnabled(true);
                    }
                    deleteUserItem.setEnabled(true);
                    deleteUserItem.setText(bundle.getString("manageUser.deleteUserItem"));
                }
                else
                {
                    loginUserItem.setEnabled(false);
                    deleteUserItem.setEnabled(true);
                    deleteUserItem.setText(bundle.getString("manageUser.deleteUsersItem"));
                }
            }
        });

        // Login is shown in bold because it is the same action a double click on a row performs.
        loginUserItem.setFont(loginUserItem.getFont().deriveFont(loginUserItem.getFont().getStyle() | java.awt.Font.BOLD));
        loginUserItem.setText(bundle.getString("manageUser.loginUserItem"));
        loginUserItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                loginUserItemActionPerformed(evt);
            }
        });
        popupMenu.add(loginUserItem);

        popupMenu.addSeparator();

        deleteUserItem.setText(bundle.getString("manageUser.deleteUserItem"));
        deleteUserItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                deleteUserItemActionPerformed(evt);
            }
        });
        popupMenu.add(deleteUserItem);

        resultTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        resultTable.setComponentPopupMenu(popupMenu);
        resultTable.setFocusable(false);
        resultTable.setRowHeight(45);
        // This renderer applies to column 0 only, because the model's getColumnClass reports
        // UserProfile for that column alone.
        resultTable.setDefaultRenderer(UserProfile.class, new UserProfileTableCellRenderer(userProfile));
        // This sets the column selection model. Row selection keeps JTable's default
        // multiple-interval mode, which is why the popup and delete code handle several selected
        // rows.
        resultTable.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        resultTable.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                resultTableMouseClicked(evt);
            }
        });
        resultScrollPane.setViewportView(resultTable);

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addComponent(addUserButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(importUserButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(exportUserButton))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(resultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .addContainerGap()))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addUserButton)
                    .addComponent(importUserButton)
                    .addComponent(exportUserButton))
                .addGap(8, 8, 8)
                .addComponent(resultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
            .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap())
        );

        // pack() sizes the frame from the components' preferred sizes, so it must come after every
        // layout group is set.
        pack();
    }
    
    private void initValues()
    {
        // A new EntityManager is made for this load and closed once the model has read every
        // profile.
        EntityManager em = emf.createEntityManager();
        Query query = em.createNamedQuery("UserProfile.findAll");
        List<UserProfile> result = query.getResultList();
        // setModel rebuilds the table's columns from the model, so the sorter and the column
        // widths below must be set after it.
        resultTable.setModel(new UserProfileTableModel(result));
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(resultTable.getModel());
        // Column 0 holds UserProfile objects, so it gets its own comparator. The other columns
        // hold Date and Integer values that the sorter can compare without one.
        sorter.setComparator(0, new UserProfileComparator());
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        resultTable.setRowSorter(sorter);
        if (resultTable.getColumnModel() != null)
        {
            // The widths add up to 258 + 115 + 5 × 75 = 748 pixels for the seven columns. This
            // fits inside the scroll pane's 760-pixel default width, with auto-resize turned off.
            resultTable.getColumnModel().getColumn(0).setMinWidth(258);
            resultTable.getColumnModel().getColumn(0).setPreferredWidth(258);
            resultTable.getColumnModel().getColumn(1).setMinWidth(115);
            resultTable.getColumnModel().getColumn(1).setPreferredWidth(115);
            for (int i = 2; i < resultTable.getColumnCount(); i++)
            {
                resultTable.getColumnModel().getColumn(i).setMinWidth(75);
                resultTable.getColumnModel().getColumn(i).setPreferredWidth(75);
            }
        }
        // The model constructor reads each profile's collection sizes before this close.
        em.close();
    }
    
    private void addUserButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The result is read as soon as setVisible returns. A null profile means nothing was
        // created, and the table is left unchanged.
        CreateUser createUserWindow = new CreateUser(this, dataContainer);
        createUserWindow.setVisible(true);
        
        UserProfile createdUserProfile = createUserWindow.getUserProfile();
        
        if (createdUserProfile != null)
        {
            ((UserProfileTableModel)resultTable.getModel()).addUserProfile(createdUserProfile);
            // When the new profile should be used right away, this window and the parent are
            // disposed and a MainFrame is opened for the new profile. The dataContainer is passed
            // on only if it is non-null.
            if (createUserWindow.useProfileNow())
            {
                setVisible(false);
                dispose();
                if (parentFrame != null)
                {
                    parentFrame.setVisible(false);
                    parentFrame.dispose();
                }
                if (dataContainer == null)
                    new MainFrame(createdUserProfile).setVisible(true);
                else
                    new MainFrame(createdUserProfile, dataContainer).setVisible(true);
            }
        }
    }
    
    private void importUserButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The imported users are appended to the table only when the dialog reports OK_OPTION. Any
        // other result leaves the table as it was.
        ImportUser importUserWindow = new ImportUser(this, null, null);
        importUserWindow.setVisible(true);
        
        if (importUserWindow.getSelectedOption() == ImportUser.OK_OPTION)
        {
            ((UserProfileTableModel)resultTable.getModel()).addAllUserProfiles(importUserWindow.getImportedUsers());
        }
    }
    
    private void exportUserButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Export needs no table update, so the dialog is just shown.
        new ExportUser(this).setVisible(true);
    }
    
    private void deleteUserItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The value stays -1 when no row is selected, so no dialog appears and the YES check below
        // fails. showConfirmDialog returns YES, NO, CANCEL or CLOSED, and only YES goes on to
        // delete.
        int selectedOption = -1;
        if (resultTable.getSelectedRowCount() == 1)
        {
            selectedOption = JOptionPane.showConfirmDialog(this, bundle.getString("manageUser.message.deleteUserAsk"));
        }
        else if (resultTable.getSelectedRowCount() > 1)
        {
            selectedOption = JOptionPane.showConfirmDialog(this, bundle.getString("manageUser.message.deleteUsersAsk"));
        }
        
        if (selectedOption == JOptionPane.YES_OPTION)
        {
            EntityManager em = emf.createEntityManager();
            boolean isLoggedInUserDeleted = false;
            UserProfile up;
            try
            {
                // The count is taken once before the loop, because the live selected-row count
                // drops as rows are removed.
                int rowCount = resultTable.getSelectedRowCount();
                // each removed row drops out of the selection, so the next selected row comes up first
                for (int i = 0; i < rowCount; i++)
                {
                    // Each row gets its own transaction. If a later row fails, the rows already
                    // committed stay deleted, and the rollback in the catch affects only the
                    // transaction that was open.
                    em.getTransaction().begin();
                    // The table row holds a profile that this EntityManager does not manage. It is
                    // looked up again by profile ID so that em.remove gets a managed entity, as
                    // JPA requires.
                    up = em.find(UserProfile.class, ((UserProfile)resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(resultTable.getSelectedRow()), 0)).getProfileId());
                    em.remove(up);
                    em.getTransaction().commit();
                    ((UserProfileTableModel)resultTable.getModel()).removeUserProfile(up);
                    // If this window's own profile was deleted, the parent frame is closed after
                    // the loop. This window itself stays open.
                    if (up.equals(userProfile))
                    {
                        isLoggedInUserDeleted = true;
                    }
                }
            }
            catch (Exception ex)
            {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                em.getTransaction().rollback();
            }
            finally
            {
                em.close();
            }
            if (parentFrame != null && isLoggedInUserDeleted)
            {
                parentFrame.setVisible(false);
                parentFrame.dispose();
            }
        }
    }
    
    private void loginUserItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        // No check against this window's profile is needed here, because the popup disables this
        // item for that row.
        UserProfile selectedUser = (UserProfile)resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(resultTable.getSelectedRow()), 0);
            if (dataContainer == null)
            {
                // The new MainFrame is shown before this window and the parent are disposed.
                new MainFrame(selectedUser).setVisible(true);
            }
            else
            {
                new MainFrame(selectedUser, dataContainer).setVisible(true);
            }
            setVisible(false);
            dispose();
            if (parentFrame != null)
            {
                parentFrame.setVisible(false);
                parentFrame.dispose();
            }
    }
    
    private void resultTableMouseClicked(java.awt.event.MouseEvent evt)
    {
        // Only a double click switches profile. Double-clicking the row of this window's own
        // profile does nothing.
        if (evt.getClickCount() == 2)
        {
            UserProfile selectedUser = (UserProfile)resultTable.getModel().getValueAt(resultTable.convertRowIndexToModel(resultTable.getSelectedRow()), 0);
            if (!selectedUser.equals(userProfile))
            {
                if (dataContainer == null)
                {
                    new MainFrame(selectedUser).setVisible(true);
                }
                else
                {
                    new MainFrame(selectedUser, dataContainer).setVisible(true);
                }
                setVisible(false);
                dispose();
                if (parentFrame != null)
                {
                    parentFrame.setVisible(false);
                    parentFrame.dispose();
                }
            }
        }
    }
    
    /**
     * Read-only table model with seven columns. Column 0 holds the UserProfile object itself,
     * column 1 its creation time, and columns 2 to 6 hold counts of its meals, measurements, sport
     * records, reports and products. A null collection counts as 0. For example, a profile with 3
     * meals and a null product collection gets 3 in column 2 and 0 in column 6.
     */
    private class UserProfileTableModel extends DefaultTableModel
    {
        public UserProfileTableModel(List<UserProfile> userList)
        {
            Vector<String> columnVector = new Vector<String>();
            columnVector.addElement(bundle.getString("manageUser.userProfileTable.userName"));
            columnVector.addElement(bundle.getString("manageUser.userProfileTable.creationTime"));
            columnVector.addElement(bundle.getString("manageUser.userProfileTable.mealsAmount"));
            columnVector.addElement(bundle.getString("manageUser.userProfileTable.measurementsAmount"));
            columnVector.addElement(bundle.getString("manageUser.userProfileTable.sportRecordsAmount"));
            columnVector.addElement(bundle.getString("manageUser.userProfileTable.reportsAmount"));
            columnVector.addElement(bundle.getString("manageUser.userProfileTable.productsAmount"));
            
            // Each row is its own Vector of cell values, in the same order as the column names
            // above.
            Vector<Vector> rowVector = new Vector<Vector>();
            UserProfile up;
            Vector<Object> data;
            for (Iterator<UserProfile> upIt = userList.iterator(); upIt.hasNext();)
            {
                up = upIt.next();
                data = new Vector<Object>();
                data.addElement(up);
                data.addElement(up.getCreationTime());
                data.addElement(up.getMealCollection() == null ? 0 : up.getMealCollection().size());
                data.addElement(up.getMeasurementCollection() == null ? 0 : up.getMeasurementCollection().size());
                data.addElement(up.getSportRecordCollection() == null ? 0 : up.getSportRecordCollection().size());
                data.addElement(up.getReportCollection() == null ? 0 : up.getReportCollection().size());
                data.addElement(up.getProductCollection() == null ? 0 : up.getProductCollection().size());
                rowVector.addElement(data);
            }
            // Rows and column names are installed together, which fires a structure change, so the
            // table rebuilds its columns.
            super.setDataVector(rowVector, columnVector);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass(int col)
        {
            // Reporting Integer for columns 2 to 6 lets the sorter compare the counts as numbers,
            // and lets JTable use its number renderer for them. Column 1 gets JTable's date
            // renderer.
            if (col == 0)
            {
                return UserProfile.class;
            }
            else if (col == 1)
            {
                return Date.class;
            }
            else
            {
                return Integer.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            // Every cell is read-only, so a double click goes to the mouse listener and never
            // starts an editor.
            return false;
        }

        /**
         * Builds a row the same way as the constructor and appends it at the end of the model. The
         * sorter then places it in sorted order. Duplicates are not checked.
         */
        public void addUserProfile(UserProfile userProfile)
        {
            Vector<Object> data = new Vector<Object>();
            data.addElement(userProfile);
            data.addElement(userProfile.getCreationTime());
            data.addElement(userProfile.getMealCollection() == null ? 0 : userProfile.getMealCollection().size());
            data.addElement(userProfile.getMeasurementCollection() == null ? 0 : userProfile.getMeasurementCollection().size());
            data.addElement(userProfile.getSportRecordCollection() == null ? 0 : userProfile.getSportRecordCollection().size());
            data.addElement(userProfile.getReportCollection() == null ? 0 : userProfile.getReportCollection().size());
            data.addElement(userProfile.getProductCollection() == null ? 0 : userProfile.getProductCollection().size());
            addRow(data);
        }

        /**
         * Finds the first row whose profile equals the argument and overwrites all seven cells
         * from it. If no row matches, nothing changes.
         */
        public void refreshUserProfile(UserProfile userProfile)
        {
            UserProfile up;
            for (int i = 0; i < getRowCount(); i++)
            {
                up = (UserProfile)getValueAt(i, 0);
                if (up.equals(userProfile))
                {
                    setValueAt(userProfile, i, 0);
                    setValueAt(userProfile.getCreationTime(), i, 1);
                    setValueAt(userProfile.getMealCollection() == null ? 0 : userProfile.getMealCollection().size(), i, 2);
                    setValueAt(userProfile.getMeasurementCollection() == null ? 0 : userProfile.getMeasurementCollection().size(), i, 3);
                    setValueAt(userProfile.getSportRecordCollection() == null ? 0 : userProfile.getSportRecordCollection().size(), i, 4);
                    setValueAt(userProfile.getReportCollection() == null ? 0 : userProfile.getReportCollection().size(), i, 5);
                    setValueAt(userProfile.getProductCollection() == null ? 0 : userProfile.getProductCollection().size(), i, 6);
                    break;
                }
            }
        }

        /**
         * Removes only the first row whose profile equals the argument. Deletion depends on this,
         * because it passes the freshly found entity, which matches the stored row through equals.
         */
        public void removeUserProfile(UserProfile userProfile)
        {
            UserProfile up;
            for (int i = 0; i < getRowCount(); i++)
            {
                up = (UserProfile)getValueAt(i, 0);
                if (up.equals(userProfile))
                {
                    removeRow(i);
                    break;
                }
            }
        }

        /**
         * Appends each profile in the collection's iteration order by calling addUserProfile.
         */
        public void addAllUserProfiles(Collection<UserProfile> userProfileCollection)
        {
            UserProfile up;
            for (Iterator<UserProfile> upIt = userProfileCollection.iterator(); upIt.hasNext();)
            {
                up = upIt.next();
                addUserProfile(up);
            }
        }

        public void removeAllUserProfiles()
        {
            // The count is read once, because getRowCount shrinks on each removal. Row 0 is
            // removed each time, because the remaining rows shift up.
            int rowCount = getRowCount();
            for (int i = 0; i < rowCount; i++)
            {
                removeRow(0);
            }
        }
    }
    
    /**
     * All the components below are created in initComponents and stay null until it runs.
     */
    private JPanel mainPanel;
    private JPopupMenu popupMenu;
    private JMenuItem loginUserItem;
    private JMenuItem deleteUserItem;
    private JScrollPane resultScrollPane;
    private JTable resultTable;
    private JButton addUserButton;
    private JButton importUserButton;
    private JButton exportUserButton;
}
