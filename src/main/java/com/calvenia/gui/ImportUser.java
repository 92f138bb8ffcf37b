/*
 * A modal dialog that copies user profiles chosen in an import panel into the database through
 * JPA, building a new entity graph for every selected profile. The Import button checks that
 * something is selected, starts a SwingWorker, switches the card panel to the summary card and
 * records OK_OPTION. The worker handles one profile per transaction. It records success or failure
 * per source profile in an ordered map and adds each committed copy to importedUsersList. When the
 * worker finishes, done() hands that map to the summary panel and re-enables Finish. After the
 * modal dialog closes, the caller reads getSelectedOption and getImportedUsers.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.Meal;
import com.calvenia.data.entity.MealData;
import com.calvenia.data.entity.MealDataPK;
import com.calvenia.data.entity.Measurement;
import com.calvenia.data.entity.MeasurementGoal;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.Report;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.SportRecord;
import com.calvenia.data.entity.SportRecordGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.panel.ImportExportUserSummaryPanel;
import com.calvenia.gui.panel.ImportUserPanel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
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
import javax.swing.WindowConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * importowanie uzytkownikow
 */
public class ImportUser extends JDialog {

    /**
     * Stores the parent frame, profile and data container, then builds the components. Centring on
     * the parent comes last, so it uses the size that pack() set inside initComponents.
     */
    public ImportUser(JFrame parentFrame, UserProfile userProfile,
            DataContainer dataContainer) {
        // The true flag makes the dialog modal, so a caller's setVisible(true) blocks until the
        // dialog is hidden and disposed. The results are therefore read only after that point.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;

        // inicjalizacja komponentow
        initComponents();

        // ustawienia okna
        setLocationRelativeTo(parentFrame);
    }

    /**
     * Creates every component before the listeners and layouts are wired, because both refer to
     * the fields. It then stacks the two cards and places the three buttons below the card area.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        cardPanel = new JPanel();
        finishButton = new JButton();
        importButton = new JButton();
        cancelButton = new JButton();
        importUserPanel = new ImportUserPanel();
        importUserSummaryPanel = new ImportExportUserSummaryPanel();

        //ustawienia okna
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        // The step 1 title is the starting state. displayCardPanel swaps it for step 2 when the
        // summary card is shown.
        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("importUser.mainPanel.step1")));
        // The main panel is 730 by 520 and the card panel 720 by 450. The vertical layout starts
        // the button row at a fixed 466, which is 16 pixels below the bottom of the card area.
        mainPanel.setPreferredSize(new Dimension(730, 520));

        cardPanel.setPreferredSize(new Dimension(720, 450));
        // The card names added here must match the strings passed to displayCardPanel. The first
        // card added, importUserPanel, is the one shown when the dialog opens.
        cardPanel.setLayout(new CardLayout());
        cardPanel.add(importUserPanel, "importUserPanel");
        cardPanel.add(importUserSummaryPanel, "importUserSummaryPanel");

        cancelButton.setText(bundle.getString("importUser.cancelButton"));
        // Each button gets an anonymous listener that only forwards the event to a private
        // handler.
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        importButton.setText(bundle.getString("importUser.importButton"));
        importButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });

        // Finish starts disabled, so the dialog can only be left through Cancel or the window
        // close until an import has run.
        finishButton.setText(bundle.getString("importUser.finishButton"));
        // Finish stays disabled until the worker ends.
        finishButton.setEnabled(false);
        finishButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                finishButtonActionPerformed(evt);
            }
        });

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The horizontal group keeps the card at its preferred width. The buttons are pushed to
        // the right by a leading gap of at least 394 that can grow without limit.
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cardPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup().addContainerGap(394, Short.MAX_VALUE).addComponent(cancelButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(importButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(finishButton).addContainerGap()));
        // In the vertical group the card and the button row sit in one parallel group, so they
        // overlap. The fixed 466 gap is what puts the buttons below the cards.
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cardPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(mainPanelLayout.createSequentialGroup().addGap(466, 466, 466).addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(finishButton).addComponent(importButton).addComponent(cancelButton)).addContainerGap()));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        // The content pane gives the main panel a preferred height of 528 and lets it grow without
        // limit.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE).addContainerGap()));

        // pack() sizes the dialog from the preferred sizes set above. It must run before
        // setLocationRelativeTo so the centring uses the final size.
        pack();
    }

    /**
     * Nothing happens unless at least one user is selected. The worker is constructed first, which
     * sets the progress maximum from the selection on the event thread. Then the summary card is
     * shown and all buttons are disabled. OK_OPTION means the import was started, not that any
     * user succeeded.
     */
    private void importButtonActionPerformed(ActionEvent evt) {
        if (isValidData()) {
            //importowanie uzytkownikow
            new ImportUserWorker().execute();
            //wyswietla panel podsumowania importu uzytkownikow
            displayCardPanel("importUserSummaryPanel");
            //ustawia opcje zatwierdzenia
            selectedOption = OK_OPTION;
        }
    }

    /**
     * Finish is enabled only by the worker's done(), so this runs only after the import has ended.
     * selectedOption already holds OK_OPTION at that point.
     */
    private void finishButtonActionPerformed(ActionEvent evt) {
        //ukrycie i zniszczenie dialogu
        setVisible(false);
        // Disposing ends the modal wait in the caller, which then reads the results.
        dispose();
    }

    /**
     * Cancel is enabled only on the first card, before the import sets selectedOption, so leaving
     * here keeps CANCEL_OPTION.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        //ukrycie i zniszczenie dialogu
        setVisible(false);
        dispose();
    }

    /**
     * Shows the named card and sets the matching step title and button states. A name that matches
     * no card leaves the card, border and buttons unchanged, because CardLayout.show ignores
     * unknown names and neither branch runs.
     */
    private void displayCardPanel(String panelName) {
        CardLayout cl = (CardLayout) (cardPanel.getLayout());
        cl.show(cardPanel, panelName);
        if (panelName.equals("importUserPanel")) {
            // Returning to the first card turns Import and Cancel back on and turns Finish off.
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("importUser.mainPanel.step1")));
            cancelButton.setEnabled(true);
            importButton.setEnabled(true);
            finishButton.setEnabled(false);
        }
        if (panelName.equals("importUserSummaryPanel")) {
            mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("importUser.mainPanel.step2")));
            // All three buttons stay off, and closing the window does nothing, while the import
            // runs, so the caller never reads the list the worker still fills. done() turns Finish
            // and closing back on.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            cancelButton.setEnabled(false);
            importButton.setEnabled(false);
            finishButton.setEnabled(false);
        }
    }

    /**
     * An empty selection shows a message and returns false, so no worker is created. The selection
     * is read again in the worker's constructor and in doInBackground. The progress maximum and
     * the loop agree only if the panel returns the same users each time.
     */
    private boolean isValidData() {
        //czy wybrano jakichkolwiek uzytkownikow
        if (importUserPanel.getSelectedUserToImport().size() == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("importUser.mainPanel.message1"));
            return false;
        }
        return true;
    }

    /**
     * zwraca listę zaimportowanych użytkowników
     * @return importedUsersList
     */
    public List<UserProfile> getImportedUsers() {
        // Returns the field itself, which holds the new persisted profiles rather than the source
        // ones. The worker fills it on its background thread as each user commits. It stays empty
        // if no import ran or if every user failed.
        return importedUsersList;
    }

    /**
     * zwraca zaznaczoną opcję dialogu (OK_OPTION/CANCEL_OPTION)
     * @return selectedOption
     */
    public int getSelectedOption() {
        // CANCEL_OPTION unless the Import button passed validation and started the worker.
        return selectedOption;
    }

    /**
     * The worker's result maps each source profile to true if its copy committed and false if any
     * step threw.
     */
    private class ImportUserWorker extends SwingWorker<Map<UserProfile, Boolean>, Void> {

        public ImportUserWorker() {
            // Sets the maximum to the number of selected users. The finally block in the loop sets
            // the value to the number of users handled so far. For example, with 3 users selected
            // the bar goes 1, 2, 3 whether each user succeeds or fails.
            importUserSummaryPanel.setProgressBarMaximum(importUserPanel.getSelectedUserToImport().size());
        }

        @Override
        protected Map<UserProfile, Boolean> doInBackground() throws Exception {
            // A LinkedHashMap keeps the users in processing order, so the summary lists them in
            // the order of the selection.
            Map<UserProfile, Boolean> userMap = new LinkedHashMap<UserProfile, Boolean>();

            // One EntityManager serves the whole run and is closed after the loop. Transactions
            // are begun and ended per user inside it.
            EntityManager em = emf.createEntityManager();

            Iterator<UserProfile> upIt = importUserPanel.
                    getSelectedUserToImport().iterator();
            while (upIt.hasNext()) {
                UserProfile up = upIt.next();
                // A transaction is begun per user, so a failure rolls back only that user's rows
                // and the loop moves on to the next user.
                em.getTransaction().begin();
                try {
                    //glowny profil
                    UserProfile userProfile = new UserProfile();
                    userProfile.setProfileGuid(up.getProfileGuid());
                    userProfile.setUserName(up.getUserName());
                    userProfile.setUserPass(up.getUserPass());
                    userProfile.setGender(up.getGender());
                    userProfile.setBirthDate(up.getBirthDate());
                    userProfile.setBodyType(up.getBodyType());
                    userProfile.setCreationTime(up.getCreationTime());
                    // Persist and flush write the profile row now, so the products, meals and
                    // reports persisted below can point at it. The second persist at the end then
                    // meets an already managed entity.
                    em.persist(userProfile);
                    em.flush();
                    //pobieranie userSettingow
                    List<UserSetting> userSettingList = new ArrayList<UserSetting>();
                    Iterator<UserSetting> usIt = up.
                            getUserSettingCollection().iterator();
                    while (usIt.hasNext()) {
                        UserSetting us = usIt.next();
                        UserSetting userSetting = new UserSetting();
                        userSetting.setProfileId(userProfile);
                        userSetting.setSettingName(us.getSettingName());
                        userSetting.setSettingValue(us.getSettingValue());
                        userSettingList.add(userSetting);
                    }
                    userProfile.setUserSettingCollection(userSettingList);
                    //pobieranie dietaryGoali
                    List<DietaryGoal> dietaryGoalList = new ArrayList<DietaryGoal>();
                    Iterator<DietaryGoal> dgIt = up.getDietaryGoalCollection().
                            iterator();
                    while (dgIt.hasNext()) {
                        DietaryGoal dg = dgIt.next();
                        DietaryGoal dietaryGoal = new DietaryGoal();
                        dietaryGoal.setProfileId(userProfile);
                        dietaryGoal.setDietaryGoalDate(dg.getDietaryGoalDate());
                        dietaryGoal.setDietaryGoalType(dg.getDietaryGoalType());
                        dietaryGoal.setDietaryGoalValue(dg.getDietaryGoalValue());
                        dietaryGoal.setUserHeight(dg.getUserHeight());
                        dietaryGoal.setUserWeight(dg.getUserWeight());
                        dietaryGoal.setSportActivity(dg.getSportActivity());
                        dietaryGoal.setProRatio(dg.getProRatio());
                        dietaryGoal.setCarboRatio(dg.getCarboRatio());
                        dietaryGoal.setFatRatio(dg.getFatRatio());
                        dietaryGoalList.add(dietaryGoal);
                    }
                    userProfile.setDietaryGoalCollection(dietaryGoalList);

                    //pobieranie measurementGoalow
                    List<MeasurementGoal> measurementGoalList = new ArrayList<MeasurementGoal>();
                    Iterator<MeasurementGoal> mgIt = up.getMeasurementGoalCollection().
                            iterator();
                    while (mgIt.hasNext()) {
                        MeasurementGoal mg = mgIt.next();
                        MeasurementGoal measurementGoal = new MeasurementGoal();
                        measurementGoal.setProfileId(userProfile);
                        measurementGoal.setMeasurementDefId(mg.
                                getMeasurementDefId());
                        measurementGoal.setMeasurementGoalDate(mg.
                                getMeasurementGoalDate());
                        measurementGoal.setMeasurementGoalValue(mg.
                                getMeasurementGoalValue());
                        measurementGoalList.add(measurementGoal);
                    }
                    userProfile.setMeasurementGoalCollection(measurementGoalList);
                    //pobieranie sportRecordGoalow
                    List<SportRecordGoal> sportRecordGoalList = new ArrayList<SportRecordGoal>();
                    Iterator<SportRecordGoal> srgIt = up.getSportRecordGoalCollection().iterator();
                    while (srgIt.hasNext()) {
                        SportRecordGoal srg = srgIt.next();
                        SportRecordGoal sportRecordGoal = new SportRecordGoal();
                        sportRecordGoal.setProfileId(userProfile);
                        sportRecordGoal.setSportRecordDefId(srg.
                                getSportRecordDefId());
                        sportRecordGoal.setSportRecordGoalDate(srg.
                                getSportRecordGoalDate());
                        sportRecordGoal.setSportRecordGoalValue(srg.
                                getSportRecordGoalValue());
                        sportRecordGoalList.add(sportRecordGoal);
                    }
                    userProfile.setSportRecordGoalCollection(sportRecordGoalList);
                    //pobieranie prdouktów
                    List<Product> productList = new ArrayList<Product>();
                    Iterator<Product> pIt = up.getProductCollection().iterator();
                    while (pIt.hasNext()) {
                        Product p = pIt.next();
                        Product product = new Product();
                        product.setProductOwnerId(userProfile);
                        product.setProductGroupId(p.getProductGroupId());
                        product.setProductGuid(p.getProductGuid());
                        product.setProductSourceId(p.getProductSourceId());
                        product.setProductDesc(p.getProductDesc());
                        product.setProductManufacturer(p.getProductManufacturer());
                        // The delete time is copied as well, so a product the source user had
                        // deleted arrives marked the same way.
                        product.setProductDeleteTime(p.getProductDeleteTime());
                        // The product id is not set in this code, so it is read only after persist
                        // and flush have run. For example, if the copy gets id 57, every nutrient
                        // row of it is keyed (57, nutrient id).
                        em.persist(product);
                        em.flush();

                        //pobieranie productDataów
                        List<ProductData> productDataList = new ArrayList<ProductData>();
                        Iterator<ProductData> pdIt = p.getProductDataCollection().iterator();
                        while (pdIt.hasNext()) {
                            ProductData pd = pdIt.next();
                            ProductData productData = new ProductData();
                            // The key pairs the new product's id with the id of the nutrient the
                            // source row points at. Both are narrowed to int with intValue.
                            productData.setProductDataPK(
                                    new ProductDataPK(
                                    product.getProductId().intValue(),
                                    pd.getNutr().getNutrId().intValue()));
                            productData.setNutrValue(pd.getNutrValue());
                            productDataList.add(productData);
                        }
                        product.setProductDataCollection(productDataList);
                        productList.add(product);
                    }
                    userProfile.setProductCollection(productList);
                    //pobieranie favoriteProductów
                    List<Product> favoriteProductList = new ArrayList<Product>();
                    Iterator<Product> fpIt = up.getFavoriteProductCollection().iterator();
                    while (fpIt.hasNext()) {
                        Product p = fpIt.next();

                        // A product with an owner is the source user's own product. It is replaced
                        // by the copy made above with the same GUID. A product without an owner is
                        // the shared product, read again in this manager: the one the panel read is
                        // detached and the link saved through it would be lost. If no copy matches,
                        // p becomes null and the favourite is dropped.
                        if (p.getProductOwnerId() != null) {
                            p = findProductByGuid(
                                    userProfile.getProductCollection(),
                                    p.getProductGuid());
                        } else {
                            p = em.find(Product.class, p.getProductId());
                        }

                        // The product's owner collection is created when it is null, so the new
                        // profile can be added to it. The product then joins the profile's
                        // favourite list, which keeps both sides consistent.
                        if (p != null) {
                            Collection<UserProfile> favoriteProductOwnerCollection = p.getFavoriteProductOwnerCollection();
                            if (favoriteProductOwnerCollection == null) {
                                favoriteProductOwnerCollection = new ArrayList<UserProfile>();
                                p.setFavoriteProductOwnerCollection(favoriteProductOwnerCollection);
                            }
                            favoriteProductOwnerCollection.add(userProfile);
                            favoriteProductList.add(p);
                        }
                    }
                    userProfile.setFavoriteProductCollection(favoriteProductList);

                    //pobieranie mealów
                    List<Meal> mealList = new ArrayList<Meal>();
                    Iterator<Meal> mIt = up.getMealCollection().iterator();
                    while (mIt.hasNext()) {
                        Meal m = mIt.next();
                        Meal meal = new Meal();
                        meal.setProfileId(userProfile);
                        meal.setMealTypeId(m.getMealTypeId());
                        meal.setMealDate(m.getMealDate());
                        meal.setMealTime(m.getMealTime());
                        em.persist(meal);
                        em.flush();
                        //pobieranie mealDataów
                        List<MealData> mealDataList = new ArrayList<MealData>();
                        Iterator<MealData> mdIt = m.getMealDataCollection().iterator();
                        while (mdIt.hasNext()) {
                            MealData md = mdIt.next();
                            // For an owned product, the copy with the same GUID replaces the
                            // source product. A shared product is kept as read by the panel,
                            // because only its id is used in the key below. An owned product with
                            // no matching copy makes the entry drop out.
                            Product p = md.getProduct();

                            if (p.getProductOwnerId() != null) {
                                p = findProductByGuid(
                                        userProfile.getProductCollection(),
                                        md.getProduct().getProductGuid());
                            }
                            if (p != null) {
                                MealData mealData = new MealData();
                                // The key pairs the product id (the copy's, or the shared
                                // product's) with the new meal's id.
                                mealData.setMealDataPK(
                                        new MealDataPK(
                                        p.getProductId().intValue(),
                                        meal.getMealId().intValue()));
                                mealData.setProductQuantity(md.getProductQuantity());
                                mealDataList.add(mealData);
                            }
                        }
                        meal.setMealDataCollection(mealDataList);
                        mealList.add(meal);
                    }
                    userProfile.setMealCollection(mealList);
                    //pobieranie measurement
                    List<Measurement> measurementList = new ArrayList<Measurement>();
                    Iterator<Measurement> msIt = up.getMeasurementCollection().iterator();
                    while (msIt.hasNext()) {
                        Measurement m = msIt.next();
                        Measurement measurement = new Measurement();
                        measurement.setProfileId(userProfile);
                        measurement.setMeasurementDefId(m.getMeasurementDefId());
                        measurement.setMeasurementDate(m.getMeasurementDate());
                        measurement.setMeasurementValue(m.getMeasurementValue());
                        measurementList.add(measurement);
                    }
                    userProfile.setMeasurementCollection(measurementList);
                    //pobieranie sportRecordów
                    List<SportRecord> sportRecordList = new ArrayList<SportRecord>();
                    Iterator<SportRecord> srIt = up.getSportRecordCollection().
                            iterator();
                    while (srIt.hasNext()) {
                        SportRecord sr = srIt.next();
                        SportRecord sportRecord = new SportRecord();
                        sportRecord.setProfileId(userProfile);
                        sportRecord.setSportRecordDefId(sr.getSportRecordDefId());
                        sportRecord.setSportRecordDate(sr.getSportRecordDate());
                        sportRecord.setSportRecordValue(sr.getSportRecordValue());
                        sportRecordList.add(sportRecord);
                    }
                    userProfile.setSportRecordCollection(sportRecordList);

                    //pobieranie raportów
                    List<Report> reportList = new ArrayList<Report>();
                    Iterator<Report> rIt = up.getReportCollection().iterator();
                    while (rIt.hasNext()) {
                        Report r = rIt.next();
                        Report report = new Report();
                        report.setProfileId(userProfile);
                        report.setReportClass(r.getReportClass());
                        report.setReportTime(r.getReportTime());
                        report.setReportXml(r.getReportXml());
                        em.persist(report);
                        em.flush();
                        //pobieranie reportParametrow
                        List<ReportParameter> reportParameterList = new ArrayList<ReportParameter>();
                        Iterator<ReportParameter> rpIt = r.getReportParameterCollection().iterator();
                        while (rpIt.hasNext()) {
                            ReportParameter rp = rpIt.next();
                            ReportParameter reportParameter = new ReportParameter();
                            reportParameter.setReportId(report);
                            reportParameter.setReportParameterName(rp.getReportParameterName());
                            reportParameter.setReportParameterValue(rp.getReportParameterValue());
                            reportParameterList.add(reportParameter);
                        }
                        report.setReportParameterCollection(reportParameterList);
                        reportList.add(report);
                    }
                    userProfile.setReportCollection(reportList);

                    //zapis do bazy
                    em.persist(userProfile);
                    em.getTransaction().commit();
                    // Read back, so the cached profile holds its collections in the mapped order
                    // (goals by date); as merged at commit the last goal need not be the current.
                    em.refresh(userProfile);
                    // A user is marked true only after the commit and the refresh have both
                    // returned without an exception.
                    userMap.put(up, true);
                    importedUsersList.add(userProfile);
                } catch (Exception ex) {
                    // Any exception in the user's block records false and logs it. The transaction
                    // is rolled back only if it is still active.
                    userMap.put(up, false);
                    Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                    //wycofanie transakcji, aby kolejny uzytkownik mogl byc importowany
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                } finally {
                    // Runs after success or failure alike, so userMap.size() counts every user
                    // handled so far.
                    importUserSummaryPanel.setProgressBarValue(userMap.size());
                }
            }
            // Closed after the last user. Per-user exceptions are caught inside the loop and do
            // not reach this point.
            em.close();

            return userMap;
        }

        @Override
        public void done() {
            try {
                //wyswietlenie podsumowania importu uzytkownikow
                importUserSummaryPanel.setUserMap(get());
            } catch (InterruptedException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } catch (ExecutionException ex) {
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } finally {
                // The dialog can be ended after a failed import too.
                setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                // Finish is enabled in every outcome, and it is the only control the worker turns
                // back on.
                finishButton.setEnabled(true);
            }
        }

        /**
         * A linear search that returns the first product whose GUID equals the given one. It
         * returns null for a null collection or when nothing matches. equals is called on each
         * candidate's GUID, so a candidate with a null GUID throws, and the caller's catch turns
         * that into a failed user.
         */
        private Product findProductByGuid(Collection<Product> sourceProductCollection, String guid) {
            if (sourceProductCollection != null) {
                Iterator<Product> pIt = sourceProductCollection.iterator();
                while (pIt.hasNext()) {
                    Product p = pIt.next();
                    if (p.getProductGuid().equals(guid)) {
                        return p;
                    }
                }
            }
            return null;
        }
    }
    /**
     * The value set when the import starts. getSelectedOption returns it to the caller.
     */
    public static final int OK_OPTION = 0;
    /**
     * The starting value of selectedOption. It stays set when the dialog is left before any
     * import.
     */
    public static final int CANCEL_OPTION = 1;
    //zawiera wybrana opcje dialogu (OK_OPTION/CANCEL_OPTION) - domyslnie CANCEL_OPTION
    private int selectedOption = CANCEL_OPTION;
    //okno bazowe
    private JFrame parentFrame;
    //profil glowny
    private UserProfile userProfile;
    //kontener danych
    private DataContainer dataContainer;
    //fabryka managerów encji
    private EntityManagerFactory emf = FHPersistenceFactory.
            getEntityManagerFactory();
    //zasoby aplikacji
    private ResourceBundle bundle = ResourceBundle.getBundle(
            "com/calvenia/gui/resources/Resources");
    //panel z drzewem importowanych użytkowników
    private ImportUserPanel importUserPanel;
    //panel wyświetlający podsumowanie importu użytkowników
    private ImportExportUserSummaryPanel importUserSummaryPanel;
    //lista zaimportowanych użytkowników
    private List<UserProfile> importedUsersList = new LinkedList<UserProfile>();

    // Variables declaration - do not modify
    private JPanel mainPanel;
    /**
     * Holds the two cards under the names importUserPanel and importUserSummaryPanel, which
     * displayCardPanel switches between.
     */
    private JPanel cardPanel;
    /**
     * Enabled only while the first card is shown. It is disabled once the import starts.
     */
    private JButton cancelButton;
    /**
     * Enabled only by the worker's done(), after the import has finished.
     */
    private JButton finishButton;
    /**
     * Disabled as soon as the import starts, so a second worker is never started from this dialog.
     */
    private JButton importButton;
    // End of variables declaration
}
