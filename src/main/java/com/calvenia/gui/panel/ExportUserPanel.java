/*
 * Lists every user profile in a sortable table with a tick column and counts of each profile's
 * meals, measurements, sport records, reports and products, and lets the user pick an output file;
 * a caller then reads back the ticked profiles and the chosen path. The constructor builds the
 * components, then initValues runs the named query for all profiles, builds the model, installs a
 * sorter on the profile column and sets the column widths. A click on a row flips that row's tick
 * in the model, while no cell is editable in the usual way. The file button opens a chooser
 * limited to .fhu files and writes the approved path into a read-only text field.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.util.UserProfileComparator;
import com.calvenia.util.UserProfileTableCellRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.LayoutStyle;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class ExportUserPanel extends javax.swing.JPanel {
    
    /**
     * Shared factory; initValues opens and closes its own EntityManager from it.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Source of every visible label and column title; a missing key makes getString throw
     * MissingResourceException while the panel is being constructed.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    
    /* Components declaration */
    private javax.swing.JButton outputFileButton;
    private javax.swing.JLabel outputFileLabel;
    private javax.swing.JTextField outputFileTextField;
    private javax.swing.JLabel userToExportLabel;
    private javax.swing.JScrollPane userToExportScrollPane;
    private javax.swing.JTable userToExportTable;
    
    /**
     * initComponents must run first, because initValues sets the model, sorter and widths on the
     * table that initComponents creates.
     */
    public ExportUserPanel() {
        this.initComponents();
        this.initValues();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        userToExportScrollPane = new javax.swing.JScrollPane();
        userToExportTable = new javax.swing.JTable();
        outputFileLabel = new javax.swing.JLabel();
        outputFileButton = new javax.swing.JButton();
        userToExportLabel = new javax.swing.JLabel();
        outputFileTextField = new javax.swing.JTextField();

        // Equal minimum, maximum and preferred sizes fix the panel at 710 by 450 pixels.
        setMaximumSize(new java.awt.Dimension(710, 450));
        setMinimumSize(new java.awt.Dimension(710, 450));
        setPreferredSize(new java.awt.Dimension(710, 450));

        userToExportLabel.setText(bundle.getString("exportUserPanel.userToExportLabel"));

        // With auto row sorting on, setModel builds a default sorter; initValues then replaces it
        // with one that compares profiles in column 1.
        userToExportTable.setAutoCreateRowSorter(true);
        // Auto resizing is off, so the widths set in initValues are kept and a wider total gives a
        // horizontal scroll bar.
        userToExportTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        userToExportTable.setFocusable(false);
        // Applies to column 1, because the model reports UserProfile.class for that column.
        userToExportTable.setDefaultRenderer(UserProfile.class, new UserProfileTableCellRenderer());
        // Rows are 45 pixels tall, giving the profile renderer room for taller cell content than a
        // single text line.
        userToExportTable.setRowHeight(45);
        userToExportTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Only mouseClicked acts; the other callbacks exist because the interface requires them
        // and are left empty.
        userToExportTable.addMouseListener(new java.awt.event.MouseListener() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                userToExportTableMouseClicked(evt);
            }
        });
        userToExportScrollPane.setViewportView(userToExportTable);

        outputFileLabel.setText(bundle.getString("exportUserPanel.outputFileLabel"));

        // The field is read-only but keeps a white background so it still looks like an input;
        // only the chooser fills it.
        outputFileTextField.setBackground(new java.awt.Color(255, 255, 255));
        outputFileTextField.setEditable(false);

        outputFileButton.setText("...");
        outputFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outputFileButtonActionPerformed(evt);
            }
        });

        // Horizontally the table and the file field stretch with the panel; vertically the table
        // takes the spare height and the file row sits below it, baseline aligned.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(userToExportScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(outputFileLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(outputFileTextField, GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(outputFileButton))
                    .addComponent(userToExportLabel, GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userToExportLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(userToExportScrollPane, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(outputFileLabel)
                    .addComponent(outputFileButton)
                    .addComponent(outputFileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }
    
    private void initValues() {
        EntityManager em = emf.createEntityManager();
        // Loads all profiles through the named query UserProfile.findAll; an empty result leaves a
        // table with headers and no rows.
        Query query = em.createNamedQuery("UserProfile.findAll");
        List<UserProfile> result = query.getResultList();
        
        // The model is built before em.close, so every collection size is read while the
        // EntityManager is still open.
        userToExportTable.setModel(new UserToExportTableModel(result));
        
        // Replaces the sorter made by setModel: column 1 sorts with UserProfileComparator and
        // starts ascending, so the table opens ordered by profile.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(userToExportTable.getModel());
        sorter.setComparator(1, new UserProfileComparator());
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        userToExportTable.setRowSorter(sorter);
        
        // Widths are fixed per column: 25 for the tick, 163 for the profile, 115 for the creation
        // time, and 75 for each count column.
        if (userToExportTable.getColumnModel() != null) {
            userToExportTable.getColumnModel().getColumn(0).setMinWidth(25);
            userToExportTable.getColumnModel().getColumn(0).setPreferredWidth(25);
            userToExportTable.getColumnModel().getColumn(1).setMinWidth(163);
            userToExportTable.getColumnModel().getColumn(1).setPreferredWidth(163);
            userToExportTable.getColumnModel().getColumn(2).setMinWidth(115);
            userToExportTable.getColumnModel().getColumn(2).setPreferredWidth(115);
            // Runs from column 3 to the last column; with eight columns that is five count
            // columns, so the total is 25 + 163 + 115 + 5 × 75 = 678 pixels.
            for (int i = 3; i < userToExportTable.getColumnCount(); i++) {
                userToExportTable.getColumnModel().getColumn(i).setMinWidth(75);
                userToExportTable.getColumnModel().getColumn(i).setPreferredWidth(75);
            }
        }
        em.close();
    }
    
    /**
     * Presets the chooser to the current path, or to a default .fhu file name while none is set;
     * with the accept-all filter turned off only .fhu files and folders are listed.
     */
    private void outputFileButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        if (outputFileTextField.getText().equals("")) {
            fc.setSelectedFile(new File("/home/exampleuser/FH-users.fhu"));
        } else {
            fc.setSelectedFile(new File(outputFileTextField.getText()));
        }
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Fitness Helper Users", "fhu");
        fc.addChoosableFileFilter(filter);
        fc.setAcceptAllFileFilterUsed(false);
        
        // The approve button shows a label from the bundle instead of the default open or save
        // text.
        int returnVal = fc.showDialog(this, bundle.getString("exportUserPanel.selectButton"));
        
        // Cancel or close leaves the previous path unchanged; an approved file is stored exactly
        // as chosen, with no extension added.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            outputFileTextField.setText(file.toString());
        }
    }
    
    private void userToExportTableMouseClicked(java.awt.event.MouseEvent evt) {
        // Uses the clicked view row mapped to the model, so the toggle hits the right profile
        // after sorting. The row is taken from the click point, as a control-click may have
        // cleared the selection.
        boolean value = (Boolean) userToExportTable.getModel().getValueAt(userToExportTable.convertRowIndexToModel(userToExportTable.rowAtPoint(evt.getPoint())), 0);
        userToExportTable.getModel().setValueAt(!value, userToExportTable.convertRowIndexToModel(userToExportTable.rowAtPoint(evt.getPoint())), 0);
    }
    
    /**
     * Returns ticked profiles in the table's current display order. The list is empty when none is
     * ticked. The model columns are converted, as the user may have dragged the column headers.
     */
    public List<UserProfile> getSelectedUserToExport() {
        List<UserProfile> userToExportList = new ArrayList<UserProfile>();
        // The loop runs over view rows, and JTable.getValueAt takes view indices, so both the row
        // and the column are given on the view side.
        for (int i = 0; i < userToExportTable.getRowCount(); i++) {
            if ((Boolean) userToExportTable.getValueAt(i, userToExportTable.convertColumnIndexToView(0)) == true) {
                userToExportList.add((UserProfile) userToExportTable.getValueAt(i, userToExportTable.convertColumnIndexToView(1)));
            }
        }
        return userToExportList;
    }
    
    /**
     * Returns an empty string until a file has been approved, since the field cannot be typed
     * into.
     */
    public String getOutputFilePath() {
        return outputFileTextField.getText();
    }
    
    /**
     * Eight columns: the tick flag, the UserProfile itself, its creation time and five collection
     * counts. Every row starts unticked, and one row is added for each profile with no filtering.
     */
    private class UserToExportTableModel extends DefaultTableModel {
        
        public UserToExportTableModel(List<UserProfile> userList) {
            Vector<String> columnVector = new Vector<String>();
            columnVector.addElement("");
            columnVector.addElement(bundle.getString("exportUserPanel.userToExportTable.userName"));
            columnVector.addElement(bundle.getString("exportUserPanel.userToExportTable.creationTime"));
            columnVector.addElement(bundle.getString("exportUserPanel.userToExportTable.mealsAmount"));
            columnVector.addElement(bundle.getString("exportUserPanel.userToExportTable.measurementsAmount"));
            columnVector.addElement(bundle.getString("exportUserPanel.userToExportTable.sportRecordsAmount"));
            columnVector.addElement(bundle.getString("exportUserPanel.userToExportTable.reportsAmount"));
            columnVector.addElement(bundle.getString("exportUserPanel.userToExportTable.productsAmount"));
            
            Vector<Vector> rowVector = new Vector<Vector>();
            Iterator<UserProfile> upIt = userList.iterator();
            while (upIt.hasNext()) {
                UserProfile up = upIt.next();
                Vector data = new Vector();
                data.addElement(false);
                data.addElement(up);
                data.addElement(up.getCreationTime());
                // A null collection counts as 0, so the count cells always hold an Integer; for
                // example, a profile with 3 meals and a null report collection shows 3 and 0.
                data.addElement(up.getMealCollection() == null ? 0 : up.getMealCollection().size());
                data.addElement(up.getMeasurementCollection() == null ? 0 : up.getMeasurementCollection().size());
                data.addElement(up.getSportRecordCollection() == null ? 0 : up.getSportRecordCollection().size());
                data.addElement(up.getReportCollection() == null ? 0 : up.getReportCollection().size());
                data.addElement(up.getProductCollection() == null ? 0 : up.getProductCollection().size());
                rowVector.addElement(data);
            }
            // setDataVector fires a structure change, so the table rebuilds its columns from these
            // eight titles.
            super.setDataVector(rowVector, columnVector);
        }
        
        @Override
        public Class getColumnClass(int col) {
            // Boolean makes column 0 a check box, UserProfile sends column 1 to the profile
            // renderer, Date lets column 2 use the default date renderer, and Integer makes the
            // count columns right-aligned numbers that sort numerically.
            if (col == 0) {
                return Boolean.class;
            }
            if (col == 1) {
                return UserProfile.class;
            }
            if (col == 2) {
                return Date.class;
            }
            return Integer.class;
        }
        
        @Override
        public boolean isCellEditable(int row, int col) {
            // No cell opens an editor, so the tick cannot change by editing; the click handler
            // flips it through setValueAt, which DefaultTableModel still applies and reports to
            // the table.
            return false;
        }
    }
}
