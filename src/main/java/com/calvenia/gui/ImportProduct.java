/*
 * Copies the products picked in the selection card into the database as new products owned by the
 * given user profile, then reports the result of each copy in a summary card. The import button
 * checks that something is selected, starts a background worker and switches to the summary card.
 * The worker gives each product its own transaction, records success or failure per source
 * product, and advances the progress bar. When it finishes, done() passes the results to the
 * summary panel and enables Finish. After the modal dialog closes, the caller reads
 * getSelectedOption and getImportedProducts.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.gui.panel.ImportExportProductSummaryPanel;
import com.calvenia.gui.panel.ImportProductPanel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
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

public class ImportProduct extends JDialog {
    /**
     * These are the two values getSelectedOption can return. The field below starts at
     * CANCEL_OPTION and becomes OK_OPTION only once an import starts, so closing the dialog before
     * importing reports cancel.
     */
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    private int selectedOption = CANCEL_OPTION;
    private JFrame parentFrame;
    private UserProfile userProfile;
    private DataContainer dataContainer;
    /**
     * One factory is taken per dialog. Each worker run creates its own EntityManager from it and
     * closes that manager itself.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    private ImportProductPanel importProductPanel;
    private ImportExportProductSummaryPanel importProductSummaryPanel;
    /**
     * Holds the newly persisted copies, not the source products, and only those whose transaction
     * committed. getImportedProducts returns this same list object.
     */
    private List<Product> importedProductsList = new LinkedList<Product>();
    private JPanel mainPanel;
    private JPanel cardPanel;
    private JButton cancelButton;
    private JButton finishButton;
    private JButton importButton;

    /**
     * Creates new form ImportProduct
     */
    public ImportProduct(JFrame parentFrame, UserProfile userProfile, DataContainer dataContainer) {
        // The true flag makes the dialog modal, so setVisible(true) blocks the caller until
        // dispose. initComponents ends in pack(), which must run before centring so the size is
        // known.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;
        initComponents();
        this.setLocationRelativeTo(parentFrame);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new JPanel();
        cardPanel = new JPanel();
        finishButton = new JButton();
        importButton = new JButton();
        cancelButton = new JButton();
        // The names given to cardPanel.add must match the strings passed to displayCardPanel.
        importProductPanel = new ImportProductPanel(userProfile);
        importProductSummaryPanel = new ImportExportProductSummaryPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("importProduct.mainPanel.step1")));
        mainPanel.setPreferredSize(new Dimension(730, 520));

        cardPanel.setPreferredSize(new Dimension(720, 450));
        cardPanel.setLayout(new CardLayout());
        // CardLayout shows the first card added, so the dialog opens on the selection step.
        cardPanel.add(importProductPanel, "importProductPanel");
        cardPanel.add(importProductSummaryPanel, "importProductSummaryPanel");

        cancelButton.setText(bundle.getString("importProduct.cancelButton"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        importButton.setText(bundle.getString("importProduct.importButton"));
        importButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });

        finishButton.setText(bundle.getString("importProduct.finishButton"));
        // Finish stays disabled until the worker's done() enables it.
        finishButton.setEnabled(false);
        finishButton.addActionListener(new ActionListener() {
            @Override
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
                .addComponent(importButton)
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
                .addComponent(importButton)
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

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void importButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_importButtonActionPerformed
        // All three steps run in one event on the event thread. displayCardPanel disables the
        // buttons before another click can be handled. The option becomes OK as soon as the import
        // starts, even if every product later fails.
        if (isValidData()) {
            new ImportProductWorker().execute();
            displayCardPanel("importProductSummaryPanel");
            selectedOption = OK_OPTION;
        }
    }//GEN-LAST:event_importButtonActionPerformed

    private void finishButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_finishButtonActionPerformed
        // Finish and Cancel both dispose the dialog and differ only in the option left behind.
        // Cancel is usable only before an import, so it always leaves CANCEL_OPTION.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_finishButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void displayCardPanel(String panelName) {
        // A name that matches no card leaves the shown card and the border unchanged.
        CardLayout cl = (CardLayout) cardPanel.getLayout();
        cl.show(cardPanel, panelName);
        if (panelName.equals("importProductPanel")) {
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("importProduct.mainPanel.step1")));
        }
        if (panelName.equals("importProductSummaryPanel")) {
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("importProduct.mainPanel.step2")));
            // Disabling every button stops a second import from starting. Closing the window does
            // nothing until done(), so the caller never reads the list the worker still fills.
            setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            cancelButton.setEnabled(false);
            importButton.setEnabled(false);
            finishButton.setEnabled(false);
        }

    }

    private boolean isValidData() {
        // With an empty selection the message is shown and false is returned, so no worker starts
        // and the dialog stays on step 1.
        if (importProductPanel.getSelectedProductToImport().size() == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("importProduct.message1"));
            return false;
        }
        return true;
    }

    /**
     * The worker appends to this list from its background thread. It is complete only after done()
     * has run.
     */
    public List<Product> getImportedProducts() {
        return importedProductsList;
    }

    /**
     * Returns user selected option:
     *
     * @link OK_OPTION, or
     * @link CANCEL_OPTION
     *
     * @return int
     */
    public int getSelectedOption() {
        return selectedOption;
    }

    /**
     * The result maps each source product to whether its copy committed.
     */
    private class ImportProductWorker extends SwingWorker<Map<Product, Boolean>, Void> {

        public ImportProductWorker() {
            // The maximum is set on the event thread before execute, from the same selection the
            // background loop iterates. For example, five selected products give a maximum of 5.
            importProductSummaryPanel.setProgressBarMaximum(importProductPanel.getSelectedProductToImport().size());
        }

        @Override
        protected Map<Product, Boolean> doInBackground() throws Exception {
            // One EntityManager serves the whole loop, with one transaction per product. A failure
            // rolls back only that product, and copies committed earlier stay.
            EntityManager em = emf.createEntityManager();
            Map<Product, Boolean> productMap = new LinkedHashMap<Product, Boolean>();
            Iterator<Product> pIt = importProductPanel.getSelectedProductToImport().iterator();
            while (pIt.hasNext()) {
                Product p = pIt.next();
                em.getTransaction().begin();

                try {
                    // Group id, guid, description and manufacturer are copied from the source. The
                    // owner is the current profile, which is also added to the managed profile's
                    // product collection so both sides of the link agree in memory.
                    Product product = new Product();
                    product.setProductGroupId(p.getProductGroupId());
                    product.setProductGuid(p.getProductGuid());
                    product.setProductOwnerId(userProfile);
                    em.find(UserProfile.class, userProfile.getProfileId()).getProductCollection().add(product);
                    product.setProductSourceId(3);
                    product.setProductDesc(p.getProductDesc());
                    product.setProductManufacturer(p.getProductManufacturer());

                    em.persist(product);
                    // The flush writes the insert before product.getProductId() is read to build
                    // the nutrient keys below.
                    em.flush();

                    ArrayList<ProductData> productDataList = new ArrayList<ProductData>();
                    Iterator<ProductData> it = p.getProductDataCollection().iterator();
                    while (it.hasNext()) {
                        ProductData pd = it.next();
                        ProductData productData = new ProductData();
                        // Each key pairs the new product's id with the source row's nutrient id,
                        // and only the nutrient value is copied. A source with three data rows
                        // yields three new rows keyed (newId, nutrId).
                        productData.setProductDataPK(new ProductDataPK(product.getProductId(), pd.getNutr().getNutrId()));
                        productData.setNutrValue(pd.getNutrValue());
                        productDataList.add(productData);
                    }
                    product.setProductDataCollection(productDataList);

                    em.persist(product);
                    em.getTransaction().commit();
                    // These updates follow the commit, so a product whose commit throws never
                    // reaches dataContainer or the lists. A null dataContainer leaves the dialog's
                    // list as the only record.
                    if (dataContainer != null) {
                        dataContainer.addProduct(product);
                    }
                    // The map is keyed by the source product. LinkedHashMap keeps selection order
                    // for the summary.
                    productMap.put(p, true);
                    importedProductsList.add(product);
                } catch (Exception ex) {
                    // leave no open transaction behind so the next product can begin its own
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                    productMap.put(p, false);
                    Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                } finally {
                    // The progress value counts processed products, failures included. After two
                    // of five products it is 2.
                    importProductSummaryPanel.setProgressBarValue(productMap.size());
                }
            }
            // The manager is closed only after the loop ends. The map is returned to done()
            // through get().
            em.close();
            return productMap;
        }

        @Override
        public void done() {
            try {
                // If get() throws, the exception is only logged and the summary panel gets no map,
                // but the finally block still enables Finish.
                importProductSummaryPanel.setProductMap(get());
            } catch (InterruptedException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } catch (ExecutionException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } finally {
                // All three buttons were disabled when the summary card was shown. Finish, and
                // closing the window, end the dialog when the import ends, failed or not.
                setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                finishButton.setEnabled(true);
            }
        }
    }
}
