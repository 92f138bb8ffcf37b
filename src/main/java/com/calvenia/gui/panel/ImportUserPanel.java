/*
 * Lets the user pick a user export file, reads the user profiles it contains in the background,
 * and lists the ones not yet in the database so a caller can fetch the checked ones through
 * getSelectedUserToImport. The file button opens a chooser limited to .fhu files and starts a
 * ReadImportFileWorker. That worker parses the XML into UserProfile object graphs, resolving
 * product groups, nutrients and shared products through its own EntityManager. When the worker
 * ends, done() runs on the event thread, empties the table model and adds one row per profile; the
 * button stays disabled until then. Clicking a row flips its checkbox in the model, and the sorter
 * set up in initValues orders rows by the profile column.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.Meal;
import com.calvenia.data.entity.MealData;
import com.calvenia.data.entity.Measurement;
import com.calvenia.data.entity.MeasurementGoal;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.ProductGroup;
import com.calvenia.data.entity.Report;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.SportRecord;
import com.calvenia.data.entity.SportRecordGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.util.UserProfileComparator;
import com.calvenia.util.UserProfileTableCellRenderer;
import com.calvenia.util.XMLUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All table access goes through the one UserToImportTableModel installed in initValues. done()
 * casts getModel() to that class, so installing a model of another type would make it throw
 * ClassCastException. Profiles are never persisted here; they leave the panel only through
 * getSelectedUserToImport.
 */
public class ImportUserPanel extends JPanel {

    /**
     * Shared by every read; each worker opens its own EntityManager from it and closes it once
     * parsing ends.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Supplies all labels and column titles by key; a missing key makes getString throw
     * MissingResourceException while the panel is being built.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Holds the monitor of the latest read. A new one is made for every document that opens, and
     * it closes itself once its progress reaches the user count.
     */
    private ProgressMonitor readImportFileMonitor;

    /**
     * The order matters: initValues installs the model on the table and sizes its columns, so the
     * components made by initComponents must already exist.
     */
    public ImportUserPanel() {
        initComponents();
        initValues();
    }

    private void initComponents() {

        userToImportScrollPane = new JScrollPane();
        userToImportTable = new JTable();
        inputFileLabel = new JLabel();
        inputFileButton = new JButton();
        userToImportLabel = new JLabel();
        inputFileTextField = new JTextField();

        // Minimum, maximum and preferred sizes are equal, so layouts that contain the panel keep
        // it at 710 by 450 pixels.
        setMaximumSize(new Dimension(710, 450));
        setMinimumSize(new Dimension(710, 450));
        setPreferredSize(new Dimension(710, 450));

        inputFileLabel.setText(bundle.getString("importUserPanel.inputFileLabel"));

        inputFileTextField.setBackground(new Color(255, 255, 255));
        // Not editable, so the path only changes through the chooser; its text also sets the
        // chooser's initial selection on the next use.
        inputFileTextField.setEditable(false);

        inputFileButton.setText("...");
        // The button is the only way to start a read.
        inputFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importFileButtonActionPerformed(evt);
            }
        });

        userToImportLabel.setText(bundle.getString("importUserPanel.userToImportLabel"));

        // Because of this flag, installing the model in initValues makes JTable build a default
        // sorter; initValues then replaces it with its own sorter.
        userToImportTable.setAutoCreateRowSorter(true);
        // With resizing off, columns keep the widths set in initValues, and the scroll pane shows
        // a horizontal bar when they are wider than the viewport.
        userToImportTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        userToImportTable.setFocusable(false);
        // Column 1 reports UserProfile.class from getColumnClass, so this renderer draws that
        // column; the 45-pixel row height is shared by every column.
        userToImportTable.setDefaultRenderer(UserProfile.class, new UserProfileTableCellRenderer());
        userToImportTable.setRowHeight(45);
        // A click selects only its own row; the checkbox in column 0, not the selection, decides
        // what is imported.
        userToImportTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only mouseClicked does any work; the other four methods are required by the interface
        // and left empty.
        userToImportTable.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent evt) {
                userToImportTableMouseClicked(evt);
            }
            public void mousePressed(MouseEvent evt) {}
            public void mouseReleased(MouseEvent evt) {}
            public void mouseEntered(MouseEvent evt) {}
            public void mouseExited(MouseEvent evt) {}
        });
        userToImportScrollPane.setViewportView(userToImportTable);

        // Horizontally, the label, text field and button share one row above the table label and
        // the scroll pane; only the text field and the scroll pane grow with extra width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(userToImportScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 686, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(inputFileLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(inputFileTextField, GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(inputFileButton))
                    .addComponent(userToImportLabel, GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        // Vertically, the file row, the table label and the scroll pane stack in that order; the
        // text field is fixed at its preferred height and only the scroll pane grows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inputFileLabel)
                    .addComponent(inputFileButton)
                    .addComponent(inputFileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(userToImportLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(userToImportScrollPane, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void initValues() {

        // Starts with an empty model, and every later read fills this same instance. With auto row
        // sorting on, replacing the model through setModel would make JTable create a new default
        // sorter and drop the comparator and sort key set below.
        userToImportTable.setModel(new UserToImportTableModel(new LinkedList<UserProfile>()));
        // Sorting on column 1
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(userToImportTable.getModel());
        // Column 1 holds UserProfile objects, so their order is decided by UserProfileComparator
        // rather than by the sorter's default for that column class.
        sorter.setComparator(1, new UserProfileComparator());
        List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        // Rows start in ascending order of the profile column; clicking a header can still change
        // the sort.
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        // The sorter is bound to the model it was created with, so it stays valid only while that
        // model stays installed.
        userToImportTable.setRowSorter(sorter);

        // Setting column width
        if(userToImportTable.getColumnModel() != null) {
            // Widths are 25 for the checkbox, 163 for the profile and 115 for the date, then 75
            // for each count column. With eight columns that gives 25 + 163 + 115 + 5 × 75 = 678
            // pixels, within the 686 pixels the layout gives the scroll pane.
            userToImportTable.getColumnModel().getColumn(0).setMinWidth(25);
            userToImportTable.getColumnModel().getColumn(0).setPreferredWidth(25);
            userToImportTable.getColumnModel().getColumn(1).setMinWidth(163);
            userToImportTable.getColumnModel().getColumn(1).setPreferredWidth(163);
            userToImportTable.getColumnModel().getColumn(2).setMinWidth(115);
            userToImportTable.getColumnModel().getColumn(2).setPreferredWidth(115);
            // Covers columns 3 to 7, the five count columns. The bound follows the column count,
            // so any count column added to the model gets the same width.
            for(int i=3; i<userToImportTable.getColumnCount(); i++) {
                userToImportTable.getColumnModel().getColumn(i).setMinWidth(75);
                userToImportTable.getColumnModel().getColumn(i).setPreferredWidth(75);
            }
        }

    }

    private void importFileButtonActionPerformed(ActionEvent evt) {

        // A new chooser each time; it opens on the last chosen path whenever the text field holds
        // one.
        JFileChooser fc = new JFileChooser();

        if(!inputFileTextField.getText().equals(""))
            fc.setSelectedFile(new File(inputFileTextField.getText()));

        // Only files with the .fhu extension are listed, and the all-files choice is removed from
        // the filter list.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Fitness Helper Users", "fhu");
        fc.addChoosableFileFilter(filter);
        fc.setAcceptAllFileFilterUsed(false);

        // Show it.
        int returnVal = fc.showDialog(this, bundle.getString("importUserPanel.selectButton"));

        // Process the results.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The file is not checked here; the worker's constructor checks that it exists, is a
            // regular file and can be read.
            File file = fc.getSelectedFile();
            inputFileTextField.setText(file.toString());
            // execute() returns at once; parsing runs on a worker thread, and the table changes
            // later in done(). This handler and done() both run on the event thread, so done()
            // cannot enable the button before the line below disables it.
            new ReadImportFileWorker(file).execute();
            // Blocks a second read while this one runs. done() enables the button again when the
            // read ends, whether or not it failed.
            inputFileButton.setEnabled(false);
        }
    }

    private void userToImportTableMouseClicked(MouseEvent evt) {

        // The clicked row is a view index. Under sorting it differs from the model row, so it is
        // converted before reading or writing the model. A control-click may have cleared the
        // selection, so the row is taken from the click point.
        boolean value = (Boolean) userToImportTable.getModel().getValueAt(userToImportTable.convertRowIndexToModel(userToImportTable.rowAtPoint(evt.getPoint())), 0);
        // DefaultTableModel.setValueAt ignores isCellEditable, so the write works although every
        // cell reports that it cannot be edited, and it fires a cell update that repaints the
        // checkbox. Since no checkbox editor ever takes the click, a click anywhere on a row
        // toggles that row.
        userToImportTable.getModel().setValueAt(!value, userToImportTable.convertRowIndexToModel(userToImportTable.rowAtPoint(evt.getPoint())), 0);
    }

    /**
     * Returns the checked profiles in the order they are shown. For example, with rows sorted
     * ascending and the second and fourth rows checked, the list holds those two profiles in that
     * order. The list is empty when nothing is checked or the table is empty.
     */
    public List<UserProfile> getSelectedUserToImport() {

        // A new list on each call, so changing it does not touch the table.
        List<UserProfile> userToImportList = new ArrayList<UserProfile>();
        // getRowCount counts view rows, which matches the view indices that getValueAt expects.
        for(int i=0; i<userToImportTable.getRowCount(); i++) {
            // JTable.getValueAt takes view indices. The checkbox and the profile are read from the
            // same view row, so they always belong together; their model columns are converted, as
            // the user may have dragged the column headers.
            if((Boolean) userToImportTable.getValueAt(i, userToImportTable.convertColumnIndexToView(0)))
                userToImportList.add((UserProfile) userToImportTable.getValueAt(i, userToImportTable.convertColumnIndexToView(1)));
        }

        return userToImportList;
    }

    /**
     * Runs once for each chosen file. It publishes no partial results, so the table changes only
     * in done(). It reads emf and bundle from the panel and writes the panel's
     * readImportFileMonitor field.
     */
    private class ReadImportFileWorker extends SwingWorker<List<UserProfile>, Void> {

        private File file;

        /**
         * An unusable file leaves the field null; doInBackground then returns an empty list, and
         * done() clears the table.
         */
        public ReadImportFileWorker(File file) {
            if(file.exists() && file.isFile() && file.canRead())
                this.file = file;
        }

        /**
         * Builds one UserProfile with all its child collections for each user element, skipping
         * users that fail to parse or whose guid is already stored. The result is empty when the
         * file was rejected, when the document could not be opened, or when every user was
         * skipped.
         */
        @Override
        protected List<UserProfile> doInBackground() throws Exception {

            LinkedList<UserProfile> userList = new LinkedList<UserProfile>();
            if(file != null) {
                // Used only for lookups of groups, nutrients, shared products and existing
                // profiles; nothing is persisted through it.
                EntityManager em = emf.createEntityManager();
                // A null document counts as a file with no users: no monitor is shown and an empty
                // list is returned.
                Document doc = XMLUtil.openXMLDocument(file.toString(), "/com/calvenia/resources/CalveNiaUser.xsd");
                if(doc != null) {
                    // Progress monitor
                    readImportFileMonitor = new ProgressMonitor(ImportUserPanel.this, bundle.getString("importUserPanel.message1"), null, 0, doc.getElementsByTagName("user").getLength());
                    readImportFileMonitor.setProgress(0);

                    // Texts of the causes of already logged exceptions (of the exception itself when
                    // it has no cause), used to log each cause only once
                    ArrayList<String> exCauseList = new ArrayList<String>();

                    // getElementsByTagName matches at any depth, in document order. The same holds
                    // for every child lookup below, so each collection takes every matching
                    // element under the user element, wherever it sits.
                    NodeList userNodeList = doc.getElementsByTagName("user");
                    for(int i=0; i<userNodeList.getLength(); i++) {

                        // Each user is parsed in its own try, so a failure drops only that user
                        // and the loop moves on to the next one. Typical failures are number
                        // attributes that do not parse and lookups that find no row or several
                        // rows.
                        try {
                            // <user-profile>
                            Element userElement = (Element) userNodeList.item(i);
                            // A new profile that is not yet persisted; its guid comes from the id
                            // attribute and is the value the duplicate check below compares.
                            UserProfile up = new UserProfile();
                            up.setProfileGuid(userElement.getAttribute("id"));
                            up.setUserName(userElement.getAttribute("name"));
                            up.setUserPass(userElement.getAttribute("pass"));
                            // Integer attributes are parsed strictly: a value such as "1.5" here
                            // throws NumberFormatException, and the user is skipped.
                            up.setGender(Integer.parseInt(userElement.getAttribute("gender")));
                            // Date attributes hold milliseconds since the epoch; "86400000"
                            // becomes one day after 1970-01-01 00:00 UTC.
                            up.setBirthDate(new Date(Long.parseLong(userElement.getAttribute("birth-date"))));
                            up.setBodyType(Integer.parseInt(userElement.getAttribute("body-type")));
                            up.setCreationTime(new Date(Long.parseLong(userElement.getAttribute("create-time"))));
                            // </user-profile>
                            // <user-setting>
                            LinkedList<UserSetting> userSettingList = new LinkedList<UserSetting>();
                            NodeList userSettingNodeList = userElement.getElementsByTagName("setting");
                            for(int j=0; j<userSettingNodeList.getLength(); j++) {
                                Element userSettingElement = (Element) userSettingNodeList.item(j);
                                UserSetting us = new UserSetting();
                                // Each child gets a reference back to its owning profile before it
                                // joins the list, and every collection below follows the same
                                // pattern.
                                us.setProfileId(up);
                                us.setSettingName(userSettingElement.getAttribute("name"));
                                us.setSettingValue(userSettingElement.getAttribute("value"));
                                userSettingList.add(us);
                            }
                            up.setUserSettingCollection(userSettingList);
                            // </user-setting>
                            // <dietary-goal>
                            LinkedList<DietaryGoal> dietaryGoalList = new LinkedList<DietaryGoal>();
                            NodeList dietaryGoalNodeList = userElement.getElementsByTagName("dietary-goal");
                            for(int j=0; j<dietaryGoalNodeList.getLength(); j++) {
                                Element dietaryGoalElement = (Element) dietaryGoalNodeList.item(j);
                                DietaryGoal dg = new DietaryGoal();
                                dg.setProfileId(up);
                                dg.setDietaryGoalDate(new Date(Long.parseLong(dietaryGoalElement.getAttribute("date"))));
                                dg.setDietaryGoalType(Integer.parseInt(dietaryGoalElement.getAttribute("type")));
                                dg.setDietaryGoalValue(Integer.parseInt(dietaryGoalElement.getAttribute("value")));
                                dg.setUserHeight(Double.parseDouble(dietaryGoalElement.getAttribute("height")));
                                dg.setUserWeight(Double.parseDouble(dietaryGoalElement.getAttribute("weight")));
                                dg.setSportActivity(Integer.parseInt(dietaryGoalElement.getAttribute("activity")));
                                dg.setProRatio(Integer.parseInt(dietaryGoalElement.getAttribute("protein-ratio")));
                                dg.setCarboRatio(Integer.parseInt(dietaryGoalElement.getAttribute("carbo-ratio")));
                                dg.setFatRatio(Integer.parseInt(dietaryGoalElement.getAttribute("fat-ratio")));
                                dietaryGoalList.add(dg);
                            }
                            up.setDietaryGoalCollection(dietaryGoalList);
                            // </dietary-goal>
                            // <measurement-goal>
                            LinkedList<MeasurementGoal> measurementGoalList = new LinkedList<MeasurementGoal>();
                            NodeList measurementGoalNodeList = userElement.getElementsByTagName("measurement-goal");
                            for(int j=0; j<measurementGoalNodeList.getLength(); j++) {
                                Element measurementGoalElement = (Element) measurementGoalNodeList.item(j);
                                MeasurementGoal mg = new MeasurementGoal();
                                mg.setProfileId(up);
                                mg.setMeasurementDefId(Integer.parseInt(measurementGoalElement.getAttribute("mid")));
                                mg.setMeasurementGoalDate(new Date(Long.parseLong(measurementGoalElement.getAttribute("date"))));
                                mg.setMeasurementGoalValue(Double.parseDouble(measurementGoalElement.getAttribute("value")));
                                measurementGoalList.add(mg);
                            }
                            up.setMeasurementGoalCollection(measurementGoalList);
                            // </measurement-goal>
                            // <sport-record-goal>
                            LinkedList<SportRecordGoal> sportRecordGoalList = new LinkedList<SportRecordGoal>();
                            NodeList sportRecordGoalNodeList = userElement.getElementsByTagName("sport-record-goal");
                            for(int j=0; j<sportRecordGoalNodeList.getLength(); j++) {
                                Element sportRecordGoalElement = (Element) sportRecordGoalNodeList.item(j);
                                SportRecordGoal srg = new SportRecordGoal();
                                srg.setProfileId(up);
                                srg.setSportRecordDefId(Integer.parseInt(sportRecordGoalElement.getAttribute("srid")));
                                srg.setSportRecordGoalDate(new Date(Long.parseLong(sportRecordGoalElement.getAttribute("date"))));
                                srg.setSportRecordGoalValue(Double.parseDouble(sportRecordGoalElement.getAttribute("value")));
                                sportRecordGoalList.add(srg);
                            }
                            up.setSportRecordGoalCollection(sportRecordGoalList);
                            // </sport-record-goal>
                            // <product>
                            LinkedList<Product> productList = new LinkedList<Product>();
                            NodeList productNodeList = userElement.getElementsByTagName("product");
                            for(int j=0; j<productNodeList.getLength(); j++) {
                                Element productElement = (Element) productNodeList.item(j);
                                Product p = new Product();
                                p.setProductOwnerId(up);
                                p.setProductGuid(productElement.getAttribute("id"));
                                // getSingleResult throws when no group, or more than one group,
                                // has this guid, which drops the whole user through the catch
                                // below.
                                p.setProductGroupId((ProductGroup) em.createNamedQuery("ProductGroup.findByProductGroupGuid").setParameter("productGroupGuid", productElement.getAttribute("group")).getSingleResult());
                                p.setProductSourceId(Integer.parseInt(productElement.getAttribute("src")));
                                p.setProductDesc(productElement.getAttribute("desc"));
                                // A blank or whitespace-only manufacturer is stored as null. Any
                                // other value is stored as written, surrounding spaces included,
                                // so " X " stays " X ".
                                p.setProductManufacturer(productElement.getAttribute("manufacturer").trim().length() == 0 ? null : productElement.getAttribute("manufacturer"));
                                // delete-time must always be present and numeric; 0 means not deleted.
                                long deleteTime = Long.parseLong(productElement.getAttribute("delete-time"));
                                // For example, "0" gives null, and "60000" gives a date one minute
                                // after the epoch.
                                p.setProductDeleteTime(deleteTime == 0 ? null : new Date(deleteTime));
                                // <product-data>
                                LinkedList<ProductData> productDataList = new LinkedList<ProductData>();
                                // Each product-data row ties this product to one nutrient and a
                                // numeric value.
                                NodeList productDataNodeList = productElement.getElementsByTagName("product-data");
                                for(int k=0; k<productDataNodeList.getLength(); k++) {
                                    Element productDataElement = (Element) productDataNodeList.item(k);
                                    ProductData pd = new ProductData();
                                    pd.setProduct(p);
                                    // The nutrient guid must match exactly one row; otherwise
                                    // getSingleResult throws and the user is skipped.
                                    pd.setNutr((Nutr) em.createNamedQuery("Nutr.findByNutrGuid").setParameter("nutrGuid", productDataElement.getAttribute("nutr")).getSingleResult());
                                    pd.setNutrValue(Double.parseDouble(productDataElement.getAttribute("value")));
                                    productDataList.add(pd);
                                }
                                p.setProductDataCollection(productDataList);
                                // </product-data>
                                productList.add(p);
                            }
                            up.setProductCollection(productList);
                            // </product>
                            // <favorite-product>
                            LinkedList<Product> favoriteProductList = new LinkedList<Product>();
                            NodeList favoriteProductNodeList = userElement.getElementsByTagName("favorite-product");
                            for(int j=0; j<favoriteProductNodeList.getLength(); j++) {
                                Element favoriteProductElement = (Element) favoriteProductNodeList.item(j);
                                // Look for the product among the user's own products first
                                Product p = findProductByGuid(up.getProductCollection(), favoriteProductElement.getAttribute("id"));
                                // The lookup just above searches only the products already built
                                // for this user, so the product section must be parsed before
                                // favorites and meals. If it were parsed later, every user-owned
                                // guid would fall through to the shared-product query.
                                if(p == null) {
                                    // If product has not been found then select system product
                                    List<Product> systemProductList = em.createQuery("SELECT p FROM Product p WHERE p.productOwnerId IS NULL AND p.productGuid = :productGuid").setParameter("productGuid", favoriteProductElement.getAttribute("id")).getResultList();
                                    // Only a single exact match is used. With no shared product of
                                    // that guid, or with several, the favorite is left out without
                                    // any error.
                                    if(systemProductList.size() == 1)
                                        p = systemProductList.get(0);
                                }
                                if(p != null)
                                    favoriteProductList.add(p);
                            }
                            // Holds only the favorites that resolved, so an unresolved favorite
                            // shortens this list instead of failing the user.
                            up.setFavoriteProductCollection(favoriteProductList);
                            // </favorite-product>
                            // <meal>
                            LinkedList<Meal> mealList = new LinkedList<Meal>();
                            // Each meal's data rows point to products resolved the same way as
                            // favorites.
                            NodeList mealNodeList = userElement.getElementsByTagName("meal");
                            for(int j=0; j<mealNodeList.getLength(); j++) {
                                Element mealElement = (Element) mealNodeList.item(j);
                                Meal m = new Meal();
                                m.setProfileId(up);
                                m.setMealTypeId(Integer.parseInt(mealElement.getAttribute("type")));
                                m.setMealDate(new Date(Long.parseLong(mealElement.getAttribute("date"))));
                                m.setMealTime(new Date(Long.parseLong(mealElement.getAttribute("time"))));
                                // <meal-data>
                                LinkedList<MealData> mealDataList = new LinkedList<MealData>();
                                NodeList mealDataNodeList = mealElement.getElementsByTagName("meal-data");
                                for(int k=0; k<mealDataNodeList.getLength(); k++) {
                                    Element mealDataElement = (Element) mealDataNodeList.item(k);
                                    // Look for the product among the user's own products first
                                    Product p = findProductByGuid(up.getProductCollection(), mealDataElement.getAttribute("product"));
                                    // The same two-step lookup: the user's own products first,
                                    // then a shared product with no owner.
                                    if(p == null) {
                                        // If product has not been found then select system product
                                        List<Product> systemProductList = em.createQuery("SELECT p FROM Product p WHERE p.productOwnerId IS NULL AND p.productGuid = :productGuid").setParameter("productGuid", mealDataElement.getAttribute("product")).getResultList();
                                        if(systemProductList.size() == 1)
                                            p = systemProductList.get(0);
                                    }
                                    // A meal-data row whose product cannot be resolved is dropped,
                                    // but its meal is kept, even if that leaves the meal with no
                                    // data rows.
                                    if(p != null) {
                                        MealData md = new MealData();
                                        md.setMeal(m);
                                        md.setProduct(p);
                                        // The quantity is parsed only after the product resolves,
                                        // so a bad quantity on a row with an unknown product does
                                        // not fail the user.
                                        md.setProductQuantity(Double.parseDouble(mealDataElement.getAttribute("quantity")));
                                        mealDataList.add(md);
                                    }
                                }
                                m.setMealDataCollection(mealDataList);
                                // </meal-data>
                                mealList.add(m);
                            }
                            up.setMealCollection(mealList);
                            // </meal>
                            // <measurement>
                            LinkedList<Measurement> measurementList = new LinkedList<Measurement>();
                            NodeList measurementNodeList = userElement.getElementsByTagName("measurement");
                            for(int j=0; j<measurementNodeList.getLength(); j++) {
                                Element measurementElement = (Element) measurementNodeList.item(j);
                                Measurement m = new Measurement();
                                m.setProfileId(up);
                                m.setMeasurementDefId(Integer.parseInt(measurementElement.getAttribute("mid")));
                                m.setMeasurementDate(new Date(Long.parseLong(measurementElement.getAttribute("date"))));
                                m.setMeasurementValue(Double.parseDouble(measurementElement.getAttribute("value")));
                                measurementList.add(m);
                            }
                            up.setMeasurementCollection(measurementList);
                            // </measurement>
                            // <sport-record>
                            LinkedList<SportRecord> sportRecordList = new LinkedList<SportRecord>();
                            NodeList sportRecordNodeList = userElement.getElementsByTagName("sport-record");
                            for(int j=0; j<sportRecordNodeList.getLength(); j++) {
                                Element sportRecordElement = (Element) sportRecordNodeList.item(j);
                                SportRecord sr = new SportRecord();
                                sr.setProfileId(up);
                                sr.setSportRecordDefId(Integer.parseInt(sportRecordElement.getAttribute("srid")));
                                sr.setSportRecordDate(new Date(Long.parseLong(sportRecordElement.getAttribute("date"))));
                                sr.setSportRecordValue(Double.parseDouble(sportRecordElement.getAttribute("value")));
                                sportRecordList.add(sr);
                            }
                            up.setSportRecordCollection(sportRecordList);
                            // </sport-record>
                            // <report>
                            LinkedList<Report> reportList = new LinkedList<Report>();
                            // Reports carry a class name, a creation time, one printed body and
                            // any number of parameters.
                            NodeList reportNodeList = userElement.getElementsByTagName("report");
                            for(int j=0; j<reportNodeList.getLength(); j++) {
                                Element reportElement = (Element) reportNodeList.item(j);
                                Report r = new Report();
                                r.setProfileId(up);
                                r.setReportClass(reportElement.getAttribute("class"));
                                r.setReportTime(new Date(Long.parseLong(reportElement.getAttribute("create-time"))));
                                NodeList reportPrintNodeList = reportElement.getElementsByTagName("report-print");
                                // Only the first report-print element is read, and getTextContent
                                // joins all the text below it into the stored report XML.
                                Element reportPrintElement = (Element) reportPrintNodeList.item(0);
                                r.setReportXml(reportPrintElement.getTextContent());
                                LinkedList<ReportParameter> reportParameterList = new LinkedList<ReportParameter>();
                                NodeList reportParameterNodeList = reportElement.getElementsByTagName("report-parameter");
                                // Parameters are kept as name and value strings in document order;
                                // duplicate names stay as separate entries.
                                for(int k=0; k<reportParameterNodeList.getLength(); k++) {
                                    Element reportParameterElement = (Element) reportParameterNodeList.item(k);
                                    ReportParameter rp = new ReportParameter();
                                    rp.setReportId(r);
                                    rp.setReportParameterName(reportParameterElement.getAttribute("name"));
                                    rp.setReportParameterValue(reportParameterElement.getAttribute("value"));
                                    reportParameterList.add(rp);
                                }
                                r.setReportParameterCollection(reportParameterList);
                                reportList.add(r);
                            }
                            up.setReportCollection(reportList);
                            // </report>
                            // Only users not yet present in the database are offered for import
                            boolean isNew = true;
                            // Loads every stored profile and compares guids by exact string
                            // equality; any match excludes this user. Guids inside the file are
                            // not compared with each other, so a file listing the same user twice
                            // yields two rows.
                            Iterator<UserProfile> upIt = em.createNamedQuery("UserProfile.findAll").getResultList().iterator();
                            while(upIt.hasNext()) {
                                if(upIt.next().getProfileGuid().equals(up.getProfileGuid())) {
                                    isNew = false;
                                    break;
                                }
                            }
                            // A user that is skipped still advances the progress in the finally
                            // block.
                            if(isNew)
                                userList.add(up);
                        } catch (Exception ex) {
                            // Print the same exceptions only once
                            String exCause = String.valueOf(ex.getCause() == null ? ex : ex.getCause());
                            if(!exCauseList.contains(exCause)) {
                                // The first occurrence is logged with its stack trace at ERROR on
                                // the root logger; later repeats are dropped silently.
                                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                                exCauseList.add(exCause);
                            }
                        } finally {
                            // Setting progress bar
                            readImportFileMonitor.setProgress(i+1);
                        }

                    }
                }
                // Closing detaches everything the lookups loaded. The ProductGroup, Nutr and system
                // Product objects referenced by the built profiles are detached from here on.
                em.close();
            }


            // Profiles in file order, minus the skipped ones; the sorter, not this order, decides
            // the order of the table rows.
            return userList;
        }

        /**
         * Runs on the event thread after doInBackground ends, including when it threw. The table
         * is cleared before get(), so a failed read leaves it empty instead of still showing the
         * previous file's users.
         */
        @Override
        protected void done() {
            try {

                // Emptying user to import table
                ((UserToImportTableModel) userToImportTable.getModel()).removeAllUsers();

                // Filling the table with the read users
                Iterator<UserProfile> upIt = get().iterator();
                // Each addUser fires a row insert, so the sorter places every new row according to
                // the current sort keys.
                while(upIt.hasNext()) {
                    UserProfile up = upIt.next();
                    ((UserToImportTableModel) userToImportTable.getModel()).addUser(up);
                }

            } catch (InterruptedException ex) {
                // Logged only; the table stays empty.
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } catch (ExecutionException ex) {
                // Wraps whatever doInBackground threw outside its per-user catch, such as a
                // failure while opening the document; it is logged, and the table stays empty.
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } finally {
                // A failed read leaves the table empty; another file can be chosen either way.
                inputFileButton.setEnabled(true);
            }
        }

        /**
         * Finds the product with the given guid in the collection, or null
         * if there is no such product
         *
         * @param sourceProductCollection
         * @param guid
         * @return
         */
        private Product findProductByGuid(Collection<Product> sourceProductCollection, String guid) {

            // A null collection counts as empty and yields null.
            if(sourceProductCollection != null) {
                Iterator<Product> pIt = sourceProductCollection.iterator();
                while(pIt.hasNext()) {
                    Product p = pIt.next();
                    // A linear search that returns the first product with an equal guid; a null
                    // guid argument matches nothing, because equals(null) is false.
                    if(p.getProductGuid().equals(guid))
                        return p;
                }
            }

            // With no match, the callers go on to query the shared products.
            return null;
        }

    }

    /**
     * Eight columns: the checkbox, the profile, the creation time, and counts of meals,
     * measurements, sport records, reports and products. The row layout is built in two places,
     * the constructor and addUser, and both must stay in line with getColumnClass and with the
     * widths in initValues.
     */
    private class UserToImportTableModel extends DefaultTableModel {

        public UserToImportTableModel() {
            // Delegates with an empty list, giving the eight columns and no rows.
            this(new LinkedList<UserProfile>());
        }

        /**
         * Builds one row per profile in list order; initValues passes an empty list.
         */
        public UserToImportTableModel(List<UserProfile> userList) {

            Vector<String> columnVector = new Vector<String>();
            // The checkbox column has an empty header.
            columnVector.addElement("");
            columnVector.addElement(bundle.getString("importUserPanel.userToImportTable.userName"));
            columnVector.addElement(bundle.getString("importUserPanel.userToImportTable.creationTime"));
            columnVector.addElement(bundle.getString("importUserPanel.userToImportTable.mealsAmount"));
            columnVector.addElement(bundle.getString("importUserPanel.userToImportTable.measurementsAmount"));
            columnVector.addElement(bundle.getString("importUserPanel.userToImportTable.sportRecordsAmount"));
            columnVector.addElement(bundle.getString("importUserPanel.userToImportTable.reportsAmount"));
            columnVector.addElement(bundle.getString("importUserPanel.userToImportTable.productsAmount"));

            Vector<Vector> rowVector = new Vector<Vector>();
            Iterator<UserProfile> upIt = userList.iterator();
            while(upIt.hasNext()) {
                UserProfile up = upIt.next();
                Vector data = new Vector();
                // Every row starts unchecked.
                data.addElement(false);
                data.addElement(up);
                data.addElement(up.getCreationTime());
                // A null collection counts as zero, so a profile without meals shows 0 instead of
                // failing.
                data.addElement(up.getMealCollection() == null ? 0 : up.getMealCollection().size());
                data.addElement(up.getMeasurementCollection() == null ? 0 : up.getMeasurementCollection().size());
                data.addElement(up.getSportRecordCollection() == null ? 0 : up.getSportRecordCollection().size());
                data.addElement(up.getReportCollection() == null ? 0 : up.getReportCollection().size());
                data.addElement(up.getProductCollection() == null ? 0 : up.getProductCollection().size());
                rowVector.addElement(data);
            }

            // setDataVector replaces rows and columns together and fires a structure change.
            super.setDataVector(rowVector, columnVector);
        }

        /**
         * The classes choose renderers and sort behavior. Boolean gives a checkbox and Date a date
         * renderer; Integer gives right-aligned numbers sorted numerically, so 10 meals sort after
         * 9, not before them as text would. Column 1 uses the renderer and comparator set on the
         * panel.
         */
        @Override
        public Class getColumnClass(int col) {
            if(col == 0)
                return Boolean.class;
            else if(col == 1)
                return UserProfile.class;
            else if(col == 2)
                return Date.class;
            else
                return Integer.class;
        }

        /**
         * No cell can be edited through the table; the only write path is the mouse listener's
         * setValueAt on column 0.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Appends one row with the same layout as the constructor; the new row starts unchecked.
         */
        public void addUser(UserProfile userProfile) {

            Vector data = new Vector();
            data.addElement(false);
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
         * Removes rows one at a time from the top. The count is read once because each removal
         * shifts later rows up and shrinks getRowCount; with 3 rows, row 0 is removed three times.
         */
        public void removeAllUsers() {
            int rowCount = getRowCount();
            for(int i=0; i<rowCount; i++)
                removeRow(0);
        }
    }

    /**
     * Disabled by the file handler when a read starts and enabled again by the worker's done().
     */
    private JButton inputFileButton;
    private JLabel inputFileLabel;
    /**
     * Shows the chosen path, which the file handler reads to preselect the file in the chooser.
     */
    private JTextField inputFileTextField;
    private JLabel userToImportLabel;
    private JScrollPane userToImportScrollPane;
    /**
     * Shared by initValues, the mouse handler, the getter and the worker's done(); its model is
     * always the UserToImportTableModel installed in initValues.
     */
    private JTable userToImportTable;

}
