/*
 * Shows a modal two-step dialog that writes the user profiles picked on a selection panel, with
 * their related records, into one XML file. The Export button checks the selection and output
 * path, then starts a SwingWorker and switches to a summary card with every button disabled. On
 * its background thread the worker loads each profile through a fresh EntityManager, builds one
 * user element per profile and records a per-profile success flag. It then saves the document and
 * marks every profile failed if the save fails. On the event thread, done() passes that map to the
 * summary panel and enables Finish. The inner worker reads and updates the dialog's panels and
 * buttons directly.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.Meal;
import com.calvenia.data.entity.MealData;
import com.calvenia.data.entity.Measurement;
import com.calvenia.data.entity.MeasurementGoal;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.Report;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.SportRecord;
import com.calvenia.data.entity.SportRecordGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.panel.ExportUserPanel;
import com.calvenia.gui.panel.ImportExportUserSummaryPanel;
import com.calvenia.util.XMLUtil;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The dialog is modal, so the parent frame stays blocked until Finish, Cancel or the window's
 * close control disposes it.
 */
public class ExportUser extends JDialog {
    
    private JFrame parentFrame;
    /**
     * The factory is fetched once per dialog, and each export run creates and closes its own
     * EntityManager from it.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    private ResourceBundle bundle =
            ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    
    private ExportUserPanel exportUserPanel;
    private ImportExportUserSummaryPanel exportUserSummaryPanel;
    private JPanel mainPanel;
    private JPanel cardPanel;
    private JButton cancelButton;
    private JButton finishButton;
    private JButton exportButton;
    
    /**
     * Passing true to the JDialog constructor makes the dialog modal over the given frame.
     */
    public ExportUser(JFrame parentFrame) {
        
        super(parentFrame, true);
        
        this.parentFrame = parentFrame;
        
        initComponents();
        
        // Centering runs after initComponents, because pack() has only then fixed the dialog's
        // size that the centering depends on.
        setLocationRelativeTo(parentFrame);
        
    }
        
    /**
     * Builds the two-card layout, with the selection panel first and the summary panel second, and
     * the button row under it. It wires each button to its handler and packs the dialog; Finish
     * starts disabled until an export completes.
     */
    private void initComponents() {
                
        mainPanel = new JPanel();
        cardPanel = new JPanel();
        finishButton = new JButton();
        exportButton = new JButton();
        cancelButton = new JButton();
        exportUserPanel = new ExportUserPanel();
        exportUserSummaryPanel = new ImportExportUserSummaryPanel();
        
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);
        
        // The border title shows the current step and is swapped to the step-two text by
        // displayCardPanel when the summary card is shown.
        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("exportUser.mainPanel.step1")));
        mainPanel.setPreferredSize(new Dimension(730, 520));
        
        cardPanel.setPreferredSize(new Dimension(720, 450));
        // The names given to add must match the strings later passed to displayCardPanel, since
        // CardLayout.show looks cards up by these names.
        cardPanel.setLayout(new CardLayout());
        cardPanel.add(exportUserPanel, "exportUserPanel");
        cardPanel.add(exportUserSummaryPanel, "exportUserSummaryPanel");
               
        cancelButton.setText(bundle.getString("exportUser.cancelButton"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        
        exportButton.setText(bundle.getString("exportUser.exportButton"));
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });
                        
        finishButton.setText(bundle.getString("exportUser.finishButton"));
        // Finish stays disabled here and on both cards, and only the worker's done() enables it
        // after a result has been received.
        finishButton.setEnabled(false);
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                finishButtonActionPerformed(evt);
            }
        });
        
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cardPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap(394, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exportButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(finishButton)
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cardPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(466, 466, 466)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(finishButton)
                    .addComponent(exportButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                .addContainerGap())
        );
        
        // pack() sizes the dialog from the preferred sizes set above, and because
        // setResizable(false) was called the user cannot change that size.
        pack();

    }
    
    /**
     * Nothing happens unless isValidData passes, which shows its own message on failure. Otherwise
     * the worker is built before execute() because its constructor sets the progress bar maximum
     * from the current selection.
     */
    private void exportButtonActionPerformed(ActionEvent evt) {
                
        if (isValidData()) {

            new ExportUserWorker().execute();

            // Switching to the summary card disables Cancel, Export and Finish, so a second export
            // cannot be started while the worker runs.
            displayCardPanel("exportUserSummaryPanel");
            
        }
        
    }
        
    /**
     * Finish and Cancel both hide and dispose the dialog, but only Finish is enabled after an
     * export has started.
     */
    private void finishButtonActionPerformed(ActionEvent evt) {

        setVisible(false);
        
        dispose();
        
    }
           
    private void cancelButtonActionPerformed(ActionEvent evt) {
        
        setVisible(false);
        
        dispose();
        
    }

    /**
     * Shows the named card and sets the border title and button states for that step. A name
     * matching neither card leaves the title and buttons unchanged, and CardLayout.show does
     * nothing for an unknown name.
     */
    private void displayCardPanel(String panelName) {
        
        CardLayout cl = (CardLayout) cardPanel.getLayout();

        cl.show(cardPanel, panelName);

        if (panelName.equals("exportUserPanel")) {
            
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("exportUser.mainPanel.step1")));
            
            cancelButton.setEnabled(true);
            exportButton.setEnabled(true);
            finishButton.setEnabled(false);
                        
        }

        // On the summary step all three buttons are disabled, and done() later enables Finish when
        // the worker result has been read.
        if (panelName.equals("exportUserSummaryPanel")) {
            
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("exportUser.mainPanel.step2")));
            
            cancelButton.setEnabled(false);
            exportButton.setEnabled(false);
            finishButton.setEnabled(false);
            
        }
        
    }
    
    /**
     * Returns false and shows a message for the first failing check, so the user sees one message
     * at a time. An empty selection is reported before a missing path.
     */
    private boolean isValidData() {
        
        if (exportUserPanel.getSelectedUserToExport().size() == 0) {
            
            JOptionPane.showMessageDialog(this, bundle.getString("exportUser.message1"));
                                    
            return false;
            
        }        
        
        // Trimming here rejects a path made only of spaces. The untrimmed path is still the one
        // passed to saveXMLDocument.
        if (exportUserPanel.getOutputFilePath().trim().length() == 0) {
            
            JOptionPane.showMessageDialog(this, bundle.getString("exportUser.message2"));
            
            return false;
            
        }
        
        return true;
        
    }
        
    /**
     * The background result maps each exported profile to true or false in selection order,
     * because doInBackground fills a LinkedHashMap. No intermediate values are published.
     */
    private class ExportUserWorker extends SwingWorker<Map<UserProfile, Boolean>, Void> {

        public ExportUserWorker() {

            // The extra step beyond the profile count is for saving the file. With 3 profiles the
            // maximum is 4: the bar reaches 3 after the loop and 4 after the save attempt.
            exportUserSummaryPanel.setProgressBarMaximum(exportUserPanel.getSelectedUserToExport().size() + 1);            
            
        }
        
        /**
         * Runs on the worker thread. It resolves each selected profile again by its id in a new
         * EntityManager, so its collections come from this context rather than from the selection
         * panel's copies. It builds every user element, appends the root, saves, and returns the
         * success map.
         */
        @Override
        protected Map<UserProfile, Boolean> doInBackground() throws Exception {
            
            LinkedHashMap<UserProfile, Boolean> userMap = new LinkedHashMap<UserProfile, Boolean>();
            // This one EntityManager serves every profile and every product or nutrient lookup
            // below, and it is closed only after the file is saved.
            EntityManager em = emf.createEntityManager();
            
            Document doc  = XMLUtil.createEmptyXMLDocument();
            
            // The root element gets its attributes and user children first and is attached to the
            // document only after the loop.
            Element file = doc.createElement("file");
            file.setAttribute("version", "1.0");
            // Timestamps in the file are milliseconds since the epoch written as decimal strings,
            // here the moment the export runs.
            file.setAttribute("create-date", Long.toString(Calendar.getInstance().getTimeInMillis()));
            
            // Holds the causes of exceptions that have already been logged, so repeated failures
            // with the same cause are logged only once.
            ArrayList<Throwable> exCauseList = new ArrayList<Throwable>();
            
            Iterator<UserProfile> upIt = exportUserPanel.getSelectedUserToExport().iterator();
            
            while (upIt.hasNext()) {
                
                UserProfile up = upIt.next();
                // The profile from the selection is swapped for the instance found by its id in
                // this EntityManager. All the following attribute reads and collection walks use
                // that instance.
                up = em.find(UserProfile.class, up.getProfileId());
                
                // The user element is appended to the root only at the end of this block. If any
                // step throws, the partly built element is dropped and the profile is recorded as
                // false.
                try {
                
                    Element userElement = doc.createElement("user");
                    userElement.setAttribute("id", up.getProfileGuid());
                    userElement.setAttribute("name", up.getUserName());
                    userElement.setAttribute("pass", up.getUserPass());
                    userElement.setAttribute("gender", Integer.toString(up.getGender()));
                    // The birth date, creation time and the other dates below are read with
                    // getTime(), so a null date throws here and fails the whole profile. The
                    // product delete time is the exception, because it is guarded.
                    userElement.setAttribute("birth-date", Long.toString(up.getBirthDate().getTime()));
                    userElement.setAttribute("body-type", Integer.toString(up.getBodyType()));
                    userElement.setAttribute("create-time", Long.toString(up.getCreationTime().getTime()));

                    Collection<UserSetting> userSettingCollection = up.getUserSettingCollection();

                    // Each child collection is skipped when null, and an empty one simply adds no
                    // elements.
                    if (userSettingCollection != null) {

                        Iterator<UserSetting> usIt = userSettingCollection.iterator();

                        while (usIt.hasNext()) {

                            UserSetting us = usIt.next();

                            Element settingElement = doc.createElement("setting");
                            settingElement.setAttribute("name", us.getSettingName());
                            settingElement.setAttribute("value", us.getSettingValue());

                            userElement.appendChild(settingElement);

                        }

                    }

                    Collection<DietaryGoal> dietaryGoalCollection = up.getDietaryGoalCollection();

                    if (dietaryGoalCollection != null) {

                        Iterator<DietaryGoal> dgIt = dietaryGoalCollection.iterator();

                        while (dgIt.hasNext()) {

                            DietaryGoal dg = dgIt.next();

                            Element dietaryGoalElement = doc.createElement("dietary-goal");
                            dietaryGoalElement.setAttribute("date", Long.toString(dg.getDietaryGoalDate().getTime()));
                            dietaryGoalElement.setAttribute("type", Integer.toString(dg.getDietaryGoalType()));
                            dietaryGoalElement.setAttribute("value", Integer.toString(dg.getDietaryGoalValue()));
                            dietaryGoalElement.setAttribute("height", Double.toString(dg.getUserHeight()));
                            dietaryGoalElement.setAttribute("weight", Double.toString(dg.getUserWeight()));
                            dietaryGoalElement.setAttribute("activity", Integer.toString(dg.getSportActivity()));
                            dietaryGoalElement.setAttribute("protein-ratio", Integer.toString(dg.getProRatio()));
                            dietaryGoalElement.setAttribute("carbo-ratio", Integer.toString(dg.getCarboRatio()));
                            dietaryGoalElement.setAttribute("fat-ratio", Integer.toString(dg.getFatRatio()));

                            userElement.appendChild(dietaryGoalElement);

                        }

                    }

                    Collection<MeasurementGoal> measurementGoalCollection = up.getMeasurementGoalCollection();

                    if (measurementGoalCollection != null) {

                        Iterator<MeasurementGoal> mgIt = measurementGoalCollection.iterator();

                        while (mgIt.hasNext()) {

                            MeasurementGoal mg = mgIt.next();

                            Element measurementGoalElement = doc.createElement("measurement-goal");
                            measurementGoalElement.setAttribute("mid", Integer.toString(mg.getMeasurementDefId()));
                            measurementGoalElement.setAttribute("date", Long.toString(mg.getMeasurementGoalDate().getTime()));
                            measurementGoalElement.setAttribute("value", Double.toString(mg.getMeasurementGoalValue()));

                            userElement.appendChild(measurementGoalElement);

                        }

                    }

                    Collection<SportRecordGoal> sportRecordGoalCollection = up.getSportRecordGoalCollection();

                    if (sportRecordGoalCollection != null) {

                        Iterator<SportRecordGoal> srgIt = sportRecordGoalCollection.iterator();

                        while (srgIt.hasNext()) {

                            SportRecordGoal srg = srgIt.next();

                            Element sportRecordGoalElement = doc.createElement("sport-record-goal");
                            sportRecordGoalElement.setAttribute("srid", Integer.toString(srg.getSportRecordDefId()));
                            sportRecordGoalElement.setAttribute("date", Long.toString(srg.getSportRecordGoalDate().getTime()));
                            sportRecordGoalElement.setAttribute("value", Double.toString(srg.getSportRecordGoalValue()));

                            userElement.appendChild(sportRecordGoalElement);

                        }

                    }

                    // A meal carries separate date and time values, each written as its own
                    // millisecond count, and its meal-data items are nested inside the meal
                    // element.
                    Collection<Meal> mealCollection = up.getMealCollection();

                    if (mealCollection != null) {

                        Iterator<Meal> mIt = mealCollection.iterator();

                        while (mIt.hasNext()) {

                            Meal m = mIt.next();

                            Element mealElement = doc.createElement("meal");
                            mealElement.setAttribute("type", Integer.toString(m.getMealTypeId()));
                            mealElement.setAttribute("date", Long.toString(m.getMealDate().getTime()));
                            mealElement.setAttribute("time", Long.toString(m.getMealTime().getTime()));

                            Collection<MealData> mealDataCollection = m.getMealDataCollection();

                            if (mealDataCollection != null) {

                                Iterator<MealData> mdIt = mealDataCollection.iterator();

                                while (mdIt.hasNext()) {

                                    MealData md = mdIt.next();

                                    Element mealDataElement = doc.createElement("meal-data");
                                    // The product is referenced by its GUID, found with em.find on
                                    // the numeric product id in the meal-data key, rather than by
                                    // that numeric id.
                                    mealDataElement.setAttribute("product", em.find(Product.class, md.getMealDataPK().getProductId()).getProductGuid());
                                    mealDataElement.setAttribute("quantity", Double.toString(md.getProductQuantity()));

                                    mealElement.appendChild(mealDataElement);

                                }

                            }

                            userElement.appendChild(mealElement);

                        }

                    }

                    Collection<Measurement> measurementCollection = up.getMeasurementCollection();

                    if (measurementCollection != null) {

                        Iterator<Measurement> mIt = measurementCollection.iterator();

                        while (mIt.hasNext()) {

                            Measurement m = mIt.next();

                            Element measurementElement = doc.createElement("measurement");
                            measurementElement.setAttribute("mid", Integer.toString(m.getMeasurementDefId()));
                            measurementElement.setAttribute("date", Long.toString(m.getMeasurementDate().getTime()));
                            measurementElement.setAttribute("value", Double.toString(m.getMeasurementValue()));

                            userElement.appendChild(measurementElement);

                        }

                    }

                    Collection<SportRecord> sportRecordCollection = up.getSportRecordCollection();

                    if (sportRecordCollection != null) {

                        Iterator<SportRecord> srIt = sportRecordCollection.iterator();

                        while (srIt.hasNext()) {

                            SportRecord sr = srIt.next();

                            Element sportRecordElement = doc.createElement("sport-record");
                            sportRecordElement.setAttribute("srid", Integer.toString(sr.getSportRecordDefId()));
                            sportRecordElement.setAttribute("date", Long.toString(sr.getSportRecordDate().getTime()));
                            sportRecordElement.setAttribute("value", Double.toString(sr.getSportRecordValue()));

                            userElement.appendChild(sportRecordElement);

                        }

                    }

                    // These are the full product definitions belonging to the profile. Each one
                    // has its group GUID and nutrient values, and the nutrients are nested as
                    // product-data children.
                    Collection<Product> productCollection = up.getProductCollection();

                    if (productCollection != null) {

                        Iterator<Product> pIt = productCollection.iterator();

                        while (pIt.hasNext()) {

                            Product p = pIt.next();

                            Element productElement = doc.createElement("product");
                            productElement.setAttribute("id", p.getProductGuid());
                            productElement.setAttribute("group", p.getProductGroupId().getProductGroupGuid());
                            productElement.setAttribute("src", Integer.toString(p.getProductSourceId()));
                            productElement.setAttribute("desc", p.getProductDesc());
                            productElement.setAttribute("manufacturer", p.getProductManufacturer());
                            // A product with no delete time is written with delete-time 0, so 0
                            // stands for a product that is not deleted.
                            productElement.setAttribute("delete-time", Long.toString(p.getProductDeleteTime() == null ? 0 : p.getProductDeleteTime().getTime()));

                            Collection<ProductData> productDataCollection = p.getProductDataCollection();

                            if (productDataCollection != null) {

                                Iterator<ProductData> pdIt = productDataCollection.iterator();

                                while (pdIt.hasNext()) {

                                    ProductData pd = pdIt.next();

                                    Element productDataElement = doc.createElement("product-data");
                                    // As with meal data, the nutrient is written by its GUID,
                                    // looked up from the nutrient id in the product-data key.
                                    productDataElement.setAttribute("nutr", em.find(Nutr.class, pd.getProductDataPK().getNutrId()).getNutrGuid());
                                    productDataElement.setAttribute("value", Double.toString(pd.getNutrValue()));

                                    productElement.appendChild(productDataElement);

                                }

                            }

                            userElement.appendChild(productElement);

                        }

                    }

                    // A favorite is written only as a product GUID. Its full definition appears in
                    // the file only when the product is also in this profile's product collection.
                    Collection<Product> favoriteProductCollection = up.getFavoriteProductCollection();

                    if (favoriteProductCollection != null) {

                        Iterator<Product> pIt = favoriteProductCollection.iterator();

                        while (pIt.hasNext()) {

                            Product p = pIt.next();

                            Element favoriteProductElement = doc.createElement("favorite-product");
                            favoriteProductElement.setAttribute("id", p.getProductGuid());

                            userElement.appendChild(favoriteProductElement);

                        }

                    }

                    // Each report becomes a report element holding its class, creation time,
                    // printed XML and name/value parameters.
                    Collection<Report> reportCollection = up.getReportCollection();

                    if (reportCollection != null) {

                        Iterator<Report> rIt = reportCollection.iterator();

                        while (rIt.hasNext()) {

                            Report r = rIt.next();

                            Element reportElement = doc.createElement("report");
                            reportElement.setAttribute("class", r.getReportClass());
                            reportElement.setAttribute("create-time", Long.toString(r.getReportTime().getTime()));

                            Element reportPrintElement = doc.createElement("report-print");
                            // The stored report XML goes into a CDATA section, so its markup is
                            // kept as text and is not parsed as child elements of the file.
                            reportPrintElement.appendChild(doc.createCDATASection(r.getReportXml()));

                            reportElement.appendChild(reportPrintElement);

                            Collection<ReportParameter> reportParameterCollection = r.getReportParameterCollection();

                            if (reportParameterCollection != null) {

                                Iterator<ReportParameter> rpIt = reportParameterCollection.iterator();

                                while (rpIt.hasNext()) {

                                    ReportParameter rp = rpIt.next();

                                    Element reportParameterElement = doc.createElement("report-parameter");
                                    reportParameterElement.setAttribute("name", rp.getReportParameterName());
                                    reportParameterElement.setAttribute("value", rp.getReportParameterValue());

                                    reportElement.appendChild(reportParameterElement);

                                }

                            }

                            userElement.appendChild(reportElement);

                        }

                    }

                    // Reaching this line means every attribute and child built without an
                    // exception, so the profile is attached and marked true.
                    file.appendChild(userElement);
                    
                    userMap.put(up, true);

                } catch (Exception ex) {
                    
                    // The failed profile is still given a map entry, so the summary lists it and
                    // the progress count moves on.
                    userMap.put(up, false);

                    // Exceptions are grouped by their cause, not by the exception itself. Only the
                    // first exception with a given cause, including a null cause, is logged.
                    if (!exCauseList.contains(ex.getCause())) {
                        
                        Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);

                        exCauseList.add(ex.getCause());
                        
                    }
                    
                } finally {
                    
                    // Because this runs in finally, the bar advances by one per profile whether it
                    // succeeded or failed, and its value equals the number of map entries so far.
                    exportUserSummaryPanel.setProgressBarValue(userMap.size());
                    
                }
                
            }

            // The root is attached even when every profile failed, in which case the saved file
            // holds an empty file element.
            doc.appendChild(file);

            // The document, the output path and a schema resource path are passed together, and
            // only a boolean comes back to show whether saving succeeded.
            boolean saveResult = XMLUtil.saveXMLDocument(doc, exportUserPanel.getOutputFilePath(), "/com/calvenia/resources/CalveNiaUser.xsd");
            
            // A failed save means no profile was written, so every entry is set to false,
            // including profiles that built correctly. Re-putting existing keys keeps their order
            // in the LinkedHashMap.
            if (!saveResult) {
                
                Iterator<UserProfile> keyIt = userMap.keySet().iterator();
                
                while (keyIt.hasNext()) {
                    
                    UserProfile up = keyIt.next();
                    
                    userMap.put(up, false);
                    
                }
                
            }
            
            // This fills the final step set up in the constructor. For example, with 2 profiles
            // the maximum is 3 and this sets the bar to 3.
            exportUserSummaryPanel.setProgressBarValue(userMap.size() + 1);
            
            // The EntityManager is closed only after the entity collections have been walked and
            // the file saved.
            em.close();
            
            return userMap;
            
        }

        /**
         * Runs on the event thread after doInBackground finishes. get() returns the map, or throws
         * if the background work threw or the wait was interrupted.
         */
        @Override
        public void done() {
            
            try {
                
                // The summary panel shows the per-profile results only when get() returns. If it
                // throws, the error is just logged and Finish stays disabled.
                exportUserSummaryPanel.setUserMap(get());
                
                // Enabling Finish is the step that lets the dialog be closed with a button once
                // the export is complete, since Cancel and Export remain disabled.
                finishButton.setEnabled(true);
                
            } catch (InterruptedException ex) {
                
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                
            } catch (ExecutionException ex) {
                
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                
            }
            
        }
        
    }
    
}
