/*
 * A two-step modal wizard that writes the selected products and their nutrient values into an XML
 * file. In step one a panel collects the products and the output path. Export checks these and
 * then switches the card panel to the summary step, which starts ExportProductWorker and disables
 * every button. The worker builds a DOM document off the event thread, records success or failure
 * for each product in an ordered map, advances the summary's progress bar and saves the file
 * against a schema. Its done() passes the map to the summary and enables Finish. Cancel and Finish
 * both just close the dialog.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.gui.panel.ExportProductPanel;
import com.calvenia.gui.panel.ImportExportProductSummaryPanel;
import com.calvenia.util.XMLUtil;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dialog to guide the user through the process of exporting products.
 */
public class ExportProduct extends JDialog {

    private JFrame parentFrame;
    /**
     * The export panel receives this profile, and its GUID is written as the file's owner
     * attribute.
     */
    private UserProfile userProfile;
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    private ExportProductPanel exportProductPanel;
    private ImportExportProductSummaryPanel exportProductSummaryPanel;
    private JPanel mainPanel;
    private JPanel cardPanel;
    private JButton cancelButton;
    private JButton finishButton;
    private JButton exportButton;

    /**
     * Constructor.
     *
     * @param parentFrame Parent component for the dialog.
     * @param userProfile UserProfile for which to export products.
     */
    public ExportProduct(JFrame parentFrame, UserProfile userProfile) {
        // The true flag makes the dialog modal, so showing it blocks the caller until the dialog
        // is disposed.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        initComponents();
        setLocationRelativeTo(parentFrame);
    }

    private void initComponents() {

        mainPanel = new JPanel();
        cardPanel = new JPanel();
        finishButton = new JButton();
        exportButton = new JButton();
        cancelButton = new JButton();

        // The first panel supplies the product selection and output path; the second shows the
        // progress and the result for each product.
        exportProductPanel = new ExportProductPanel(userProfile);
        exportProductSummaryPanel = new ImportExportProductSummaryPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        // The border title names the current step and is changed again in displayCardPanel.
        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("exportProduct.mainPanel.step1")));
        mainPanel.setPreferredSize(new Dimension(730, 520));

        cardPanel.setPreferredSize(new java.awt.Dimension(720, 450));
        cardPanel.setLayout(new java.awt.CardLayout());
        // These card names are the keys displayCardPanel passes to CardLayout.show, and they must
        // match exactly.
        cardPanel.add(exportProductPanel, "exportProductPanel");
        cardPanel.add(exportProductSummaryPanel, "exportProductSummaryPanel");

        cancelButton.setText(bundle.getString("exportProduct.cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        exportButton.setText(bundle.getString("exportProduct.exportButton"));
        exportButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The Export button advances the wizard through nextButtonActionPerformed.
                nextButtonActionPerformed(evt);
            }
        });

        finishButton.setText(bundle.getString("exportProduct.finishButton"));
        // Finish is enabled only by the worker's done(), when the export ends.
        finishButton.setEnabled(false);
        finishButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                finishButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(cardPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup().addContainerGap(394, Short.MAX_VALUE).addComponent(cancelButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(exportButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(finishButton).addContainerGap()));
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(cardPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGroup(mainPanelLayout.createSequentialGroup().addGap(466, 466, 466).addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(finishButton).addComponent(exportButton).addComponent(cancelButton)).addContainerGap()));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE).addContainerGap()));

        pack();
    }

    /**
     * Invalid input keeps step one visible; valid input moves to the summary step, which runs the
     * export.
     */
    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (isValidData()) {
            displayCardPanel("exportProductSummaryPanel");
        }
    }

    private void finishButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Cancel works only during step one, because step two disables it for the rest of the dialog's
     * life.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Shows the named card and then sets the border and button states for that step; a name
     * matching neither card gets no border or button change.
     */
    private void displayCardPanel(String panelName) {

        CardLayout cl = (CardLayout) cardPanel.getLayout();
        cl.show(cardPanel, panelName);

        /*
         * On Step 1 of wizard
         */
        if (panelName.equals("exportProductPanel")) {
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("exportProduct.mainPanel.step1")));
        }

        /*
         * On Step 2 of wizard
         */
        if (panelName.equals("exportProductSummaryPanel")) {
            // The worker is created on the event thread, so its constructor sets the progress
            // maximum before the background work starts. The buttons are disabled in the same
            // event, so no second click can start another export.
            new ExportProductWorker().execute();
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("exportProduct.mainPanel.step2")));
            // All three buttons are disabled while the export runs; only done() enables Finish
            // again.
            cancelButton.setEnabled(false);
            exportButton.setEnabled(false);
            finishButton.setEnabled(false);
        }
    }

    /**
     * Checks that at least one product is selected and then that the trimmed output path is not
     * empty, showing a message and returning false at the first failure.
     */
    private boolean isValidData() {

        /*
         * Must select at least one product to export.
         */
        if (exportProductPanel.getSelectedProductToExport().size() == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("exportProduct.message1"));
            return false;
        }

        /*
         * Must specify an output file.
         */
        if (exportProductPanel.getOutputFilePath().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("exportProduct.message2"));
            return false;
        }

        return true;
    }

    /**
     * Produces a map from each selected product to whether it was exported; Void means no
     * intermediate results are published.
     */
    private class ExportProductWorker extends SwingWorker<Map<Product, Boolean>, Void> {

        /**
         * The progress maximum is the product count plus one, so four products give a maximum of
         * 5: values 1 to 4 track the products and 5 marks the saved file.
         */
        public ExportProductWorker() {

            /*
             * Adding 1 extra step to accommodate saving the generated XML file.
             */
            exportProductSummaryPanel.setProgressBarMaximum(exportProductPanel.getSelectedProductToExport().size() + 1);
        }

        @Override
        protected Map<Product, Boolean> doInBackground() throws Exception {

            Element productElement, productDataElement;
            // A LinkedHashMap keeps the products in the order they were selected, so the summary
            // can list them in that order.
            Map<Product, Boolean> productMap = new LinkedHashMap<Product, Boolean>();
            Document doc = XMLUtil.createEmptyXMLDocument();
            Element fileElement = doc.createElement("file");
            // The root element records the owner's GUID and the creation time as epoch
            // milliseconds.
            fileElement.setAttribute("owner", userProfile.getProfileGuid());
            fileElement.setAttribute("create-date", Long.toString(Calendar.getInstance().getTimeInMillis()));

            // Holds the text of each cause already logged.
            ArrayList<String> exCauseList = new ArrayList<String>();

            Iterator<Product> pIt = exportProductPanel.getSelectedProductToExport().iterator();
            while (pIt.hasNext()) {
                Product p = pIt.next();
                // Each product is built inside its own try, so one failing product, for example
                // one with no group, is marked false and the loop goes on.
                try {

                    productElement = doc.createElement("product");
                    productElement.setAttribute("id", p.getProductGuid());
                    productElement.setAttribute("group", p.getProductGroupId().getProductGroupGuid());
                    productElement.setAttribute("desc", p.getProductDesc());
                    productElement.setAttribute("manufacturer", p.getProductManufacturer());

                    // A product with no data collection is still written, just without
                    // product-data children.
                    Collection<ProductData> productDataCollection = p.getProductDataCollection();
                    if (productDataCollection != null) {
                        Iterator<ProductData> pdIt = productDataCollection.iterator();
                        while (pdIt.hasNext()) {
                            ProductData pd = pdIt.next();
                            productDataElement = doc.createElement("product-data");
                            productDataElement.setAttribute("nutr", pd.getNutr().getNutrGuid());
                            // The value is written with Double.toString, so 12.5 becomes "12.5".
                            productDataElement.setAttribute("value", Double.toString(pd.getNutrValue()));
                            productElement.appendChild(productDataElement);
                        }
                    }
                    // The element is attached only after all its attributes and children were
                    // built, so a failed product leaves no partial element in the file.
                    fileElement.appendChild(productElement);
                    productMap.put(p, true);

                } catch (Exception ex) {
                    productMap.put(p, false);

                    // Logs once per distinct cause, compared by its text. For example, 50 failures
                    // sharing one cause produce a single log entry. An exception with no cause is
                    // compared by its own text.
                    String exCause = String.valueOf(ex.getCause() == null ? ex : ex.getCause());
                    if (!exCauseList.contains(exCause)) {
                        Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                        exCauseList.add(exCause);
                    }
                } finally {
                    // The progress counts processed products, successful or not, because each one
                    // adds a map entry before this runs.
                    exportProductSummaryPanel.setProgressBarValue(productMap.size());
                }
            }
            // The root is attached only after the loop, once every product element has been added
            // to it.
            doc.appendChild(fileElement);

            /*
             * Attempt to save generated XML file. If saving fails, all of
             * the products are marked as "failed exporting".
             */
            boolean saveResult = XMLUtil.saveXMLDocument(doc, exportProductPanel.getOutputFilePath(), "/com/calvenia/resources/CalveNiaProduct.xsd");
            // If saving fails, every product is marked false, including those that were built
            // without error.
            if (!saveResult) {
                // Putting values for existing keys is not a structural change, so iterating the
                // key set here is unaffected.
                pIt = productMap.keySet().iterator();
                while (pIt.hasNext()) {
                    Product p = pIt.next();
                    productMap.put(p, false);
                }
            }

            // Sets the bar to the count plus one, which equals the maximum set in the constructor.
            exportProductSummaryPanel.setProgressBarValue(productMap.size() + 1);
            return productMap;
        }

        /**
         * Runs on the event thread after doInBackground ends. get() returns the map, or throws
         * ExecutionException wrapping any exception that escaped doInBackground, such as a failure
         * creating the document; in that case the summary receives no map.
         */
        @Override
        public void done() {
            try {
                exportProductSummaryPanel.setProductMap(get());
            } catch (InterruptedException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } catch (ExecutionException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } finally {
                // Finish closes the dialog after a failed export too.
                finishButton.setEnabled(true);
            }
        }
    }
}
