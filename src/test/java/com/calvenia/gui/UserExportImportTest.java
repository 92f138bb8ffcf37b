/*
 * Exports two users through the GUI dialogs, imports the file into a new database and compares
 * both databases through describe. describe renders every user's data as sorted text keyed by
 * GUIDs and names instead of generated ids. addData gives each user distinct values, so any mix-up
 * between them changes the text. read runs the import panel's file worker and waits until the
 * table shows the users offered; onEdt and tickAll build dialogs and tick rows on the event
 * thread. The other tests check that a file failing the schema offers nothing and that a failed
 * read re-enables the file button.
 */
package com.calvenia.gui;

import static com.calvenia.gui.GuiDriver.field;
import static com.calvenia.gui.GuiDriver.readWorker;
import static com.calvenia.gui.GuiDriver.waitEnabled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.TestData;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.Meal;
import com.calvenia.data.entity.MealData;
import com.calvenia.data.entity.MealDataPK;
import com.calvenia.data.entity.Measurement;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.ProductGroup;
import com.calvenia.data.entity.Report;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.SportRecord;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.panel.ImportUserPanel;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.junit.Test;

/**
 * ManageUser's Export and Import: two users with their own data go to a file and come back into a
 * new database unchanged and apart; a file the schema refuses offers no user.
 */
public class UserExportImportTest {

    @Test
    public void exportedUsersImportIntoNewDatabaseUnchanged() throws Exception {
        // Each test here starts on a new database of its own.
        TestData.useNewDatabase();
        // Anna gets shared product 5 and group 3, Bob gets shared product 4 and group 6, so their
        // values differ; their goal weights, for example, are 73 and 76.
        addData(TestData.addProfile("Anna", "0"), 5, 3);
        addData(TestData.addProfile("Bob", "1"), 4, 6);
        // The text of the first database, kept for the comparison after the import.
        String before = describe();
        File file = new File(Files.createTempDirectory("calvenia").toFile(), "users.fhu");

        final ExportUser export = onEdt(() -> new ExportUser(null));
        JTable exportTable = field(field(export, "exportUserPanel"), "userToExportTable");
        // Every offered user is ticked in model column 0 before the column is moved.
        tickAll(exportTable);
        SwingUtilities.invokeAndWait(() -> {
            // The user drags the tick column to the right.
            exportTable.moveColumn(0, 2);
            ((JTextField) field(field(export, "exportUserPanel"), "outputFileTextField")).setText(file.getPath());
            ((JButton) field(export, "exportButton")).doClick();
        });
        // The enabled Finish button marks the end of the export.
        waitEnabled(field(export, "finishButton"));
        assertTrue(file.exists());

        // The factory is closed before the switch, so nothing read from the first database is
        // reused in the second.
        FHPersistenceFactory.closeEntityManagerFactory();
        TestData.useNewDatabase();
        final ImportUser importUser = onEdt(() -> new ImportUser(null, null, null));
        // Both exported users are offered, since neither is in the new database yet.
        assertEquals(2, read(field(importUser, "importUserPanel"), file));
        JTable importTable = field(field(importUser, "importUserPanel"), "userToImportTable");
        tickAll(importTable);
        SwingUtilities.invokeAndWait(() -> {
            // moveColumn changes only the view order, so the import, like the export, must read
            // the ticks by model column to take both users.
            importTable.moveColumn(0, 2);
            ((JButton) field(importUser, "importButton")).doClick();
            // Closing the window while the import runs leaves it open until the import ends.
            importUser.dispatchEvent(new WindowEvent(importUser, WindowEvent.WINDOW_CLOSING));
        });
        // After the closing event the dialog must still be displayable, not disposed.
        assertTrue(importUser.isDisplayable());
        waitEnabled(field(importUser, "finishButton"));
        assertEquals(2, importUser.getImportedUsers().size());
        // describe ignores ids, so the texts match only if every GUID, name, value and link came
        // back.
        assertEquals(before, describe());
        // The status screen takes the last goal of the profile as read in this session: the newer.
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        for (UserProfile up : importUser.getImportedUsers()) {
            // The goals are taken in the collection's order as read by this entity manager.
            // addData's goal weighs 73 or 76 and is dated a day ahead, and the last goal must
            // weigh more than 65.
            List<DietaryGoal> goals = new ArrayList<DietaryGoal>(em.find(UserProfile.class, up.getProfileId()).getDietaryGoalCollection());
            assertTrue(goals.get(goals.size() - 1).getUserWeight() > 65);
        }
        em.close();

        // The same file again offers no user: both are present now.
        ImportUser again = onEdt(() -> new ImportUser(null, null, null));
        assertEquals(0, read(field(again, "importUserPanel"), file));
    }

    @Test
    public void fileTheSchemaRefusesOffersNoUser() throws Exception {
        TestData.useNewDatabase();
        File dir = Files.createTempDirectory("calvenia").toFile();
        // The template leaves a slot for the name attribute; the broken file fills it with
        // nothing, so its user has no name.
        String user = "<file version=\"1.0\" create-date=\"0\"><user id=\"g1\" %s gender=\"0\" birth-date=\"0\" body-type=\"0\" create-time=\"0\"/></file>";
        File good = new File(dir, "good.fhu");
        Files.write(good.toPath(), String.format(user, "name=\"Anna\"").getBytes("UTF-8"));
        File broken = new File(dir, "broken.fhu");
        Files.write(broken.toPath(), String.format(user, "").getBytes("UTF-8"));

        ImportUser importUser = onEdt(() -> new ImportUser(null, null, null));
        // The same panel reads both files, so after the broken one its table must drop back to 0
        // rows.
        assertEquals(1, read(field(importUser, "importUserPanel"), good));
        assertEquals(0, read(field(importUser, "importUserPanel"), broken));
    }

    /** A read that fails, here because the database is gone, leaves the file button usable. */
    @Test
    public void failedReadLeavesFileButtonUsable() throws Exception {
        TestData.useNewDatabase();
        ImportUserPanel panel = field(onEdt(() -> new ImportUser(null, null, null)), "importUserPanel");
        JButton button = field(panel, "inputFileButton");
        // The chooser handler disables the button while the worker runs.
        SwingUtilities.invokeAndWait(() -> button.setEnabled(false));
        // With the factory closed, the worker's database access fails.
        FHPersistenceFactory.closeEntityManagerFactory();
        SwingWorker<?, ?> worker = readWorker(panel, File.createTempFile("users", ".fhu"));
        worker.execute();
        // The failure reaches get as an ExecutionException, and the button must still become
        // enabled afterwards.
        assertThrows(ExecutionException.class, worker::get);
        waitEnabled(button);
    }

    /**
     * Gives the profile a product of its own (eaten and favourite), a shared favourite, a meal of
     * both, a newer goal, a measurement, a lift and a saved report.
     */
    private static void addData(UserProfile up, long sharedId, int groupId) {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        // The profile is found again in this entity manager, so every change below is made on a
        // managed entity.
        up = em.find(UserProfile.class, up.getProfileId());
        // The random GUID identifies the product in describe's text, which compares it after the
        // import.
        Product own = new Product(null, em.find(ProductGroup.class, groupId), 2, UUID.randomUUID().toString(), up.getUserName() + "'s food");
        own.setProductOwnerId(up);
        own.setProductDataCollection(new ArrayList<ProductData>());
        own.setFavoriteProductOwnerCollection(new ArrayList<UserProfile>());
        em.persist(own);
        // Flushing assigns the product's id, which ProductDataPK needs.
        em.flush();
        // Nutrient 208 gets 250 + groupId: 253 for Anna, 256 for Bob.
        ProductData data = new ProductData(new ProductDataPK(own.getProductId(), 208), 250 + groupId);
        data.setProduct(own);
        data.setNutr(em.find(Nutr.class, 208));
        em.persist(data);
        own.getProductDataCollection().add(data);
        up.getProductCollection().add(own);
        // sharedId is cast to the int that em.find takes for Product.
        Product shared = em.find(Product.class, (int) sharedId);
        // Both sides of each favourite link are set, for the own product and the shared one.
        for (Product p : new Product[]{own, shared}) {
            p.getFavoriteProductOwnerCollection().add(up);
            up.getFavoriteProductCollection().add(p);
        }
        Meal meal = new Meal();
        meal.setProfileId(up);
        // Meal type 2 for group 3 and 3 otherwise, so the two users' meals differ.
        meal.setMealTypeId(groupId == 3 ? 2 : 3);
        // 20000 days after the epoch, at seven hours, for both users.
        meal.setMealDate(new Date(86400000L * 20000));
        meal.setMealTime(new Date(3600000L * 7));
        meal.setMealDataCollection(new ArrayList<MealData>());
        em.persist(meal);
        // Flushing gives the meal its id for the MealDataPK rows.
        em.flush();
        for (Product p : new Product[]{own, shared}) {
            MealData row = new MealData(new MealDataPK(p.getProductId(), meal.getMealId()));
            // Quantity 103 for Anna, 106 for Bob.
            row.setProductQuantity(100 + groupId);
            row.setMeal(meal);
            row.setProduct(p);
            em.persist(row);
            meal.getMealDataCollection().add(row);
        }
        up.getMealCollection().add(meal);
        DietaryGoal goal = new DietaryGoal();
        goal.setProfileId(up);
        // Dated one day after the current time.
        goal.setDietaryGoalDate(new Date(System.currentTimeMillis() + 86400000L));
        goal.setUserHeight(180);
        goal.setUserWeight(70 + groupId);
        goal.setProRatio(40);
        goal.setCarboRatio(40);
        goal.setFatRatio(20);
        up.getDietaryGoalCollection().add(goal);
        Measurement measurement = new Measurement();
        measurement.setProfileId(up);
        measurement.setMeasurementDefId(3);
        measurement.setMeasurementDate(new Date(86400000L * 20000));
        // 83.5 for Anna, 86.5 for Bob.
        measurement.setMeasurementValue(80.5 + groupId);
        up.getMeasurementCollection().add(measurement);
        SportRecord lift = new SportRecord();
        lift.setProfileId(up);
        lift.setSportRecordDefId(2);
        lift.setSportRecordDate(new Date(86400000L * 20000));
        lift.setSportRecordValue(60 + groupId);
        up.getSportRecordCollection().add(lift);
        Report report = new Report();
        report.setProfileId(up);
        report.setReportClass("com.calvenia.report.r1.R1");
        // The report times differ between the two users by groupId milliseconds.
        report.setReportTime(new Date(1200000000000L + groupId));
        // The CDATA section holds the user's name and a raw ampersand, which must come back
        // unchanged.
        report.setReportXml("<?xml version=\"1.0\"?><jasperPrint name=\"R1\"><text><![CDATA[" + up.getUserName() + " & co]]></text></jasperPrint>");
        ReportParameter parameter = new ReportParameter();
        parameter.setReportId(report);
        parameter.setReportParameterName("FH_REPORT_NAME");
        parameter.setReportParameterValue(up.getUserName() + "'s report");
        report.getReportParameterCollection().add(parameter);
        up.getReportCollection().add(report);
        em.getTransaction().commit();
        em.close();
    }

    /**
     * Every user's data, read from the database without ids, one sorted line each.
     */
    @SuppressWarnings("unchecked")
    private static String describe() {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        List<String> lines = new ArrayList<String>();
        for (UserProfile up : (List<UserProfile>) em.createNamedQuery("UserProfile.findAll").getResultList()) {
            // The prefix uses the GUID, name and times rather than the profile id, which differs
            // between databases.
            String u = up.getProfileGuid() + " " + up.getUserName() + " " + up.getGender() + " " + up.getBirthDate().getTime() + " " + up.getBodyType() + " " + up.getCreationTime().getTime() + ": ";
            for (UserSetting s : (List<UserSetting>) rows(em, "UserSetting", "profileId", up)) lines.add(u + "setting " + s.getSettingName() + "=" + s.getSettingValue());
            List<String> goals = new ArrayList<String>();
            // A user's goals are sorted and put on one line together.
            for (DietaryGoal g : (List<DietaryGoal>) rows(em, "DietaryGoal", "profileId", up)) goals.add(g.getDietaryGoalDate().getTime() + " " + g.getUserHeight() + " " + g.getUserWeight() + " " + g.getProRatio() + "/" + g.getCarboRatio() + "/" + g.getFatRatio());
            Collections.sort(goals);
            lines.add(u + "goals " + goals);
            for (Measurement m : (List<Measurement>) rows(em, "Measurement", "profileId", up)) lines.add(u + "measurement " + m.getMeasurementDefId() + " " + m.getMeasurementDate().getTime() + " " + m.getMeasurementValue());
            for (SportRecord r : (List<SportRecord>) rows(em, "SportRecord", "profileId", up)) lines.add(u + "lift " + r.getSportRecordDefId() + " " + r.getSportRecordDate().getTime() + " " + r.getSportRecordValue());
            // One line is made per product data row, so a product with no data rows adds nothing.
            for (Product p : (List<Product>) rows(em, "Product", "productOwnerId", up)) {
                for (ProductData d : (List<ProductData>) rows(em, "ProductData", "product", p)) lines.add(u + "product " + name(p) + " " + p.getProductGroupId().getProductGroupGuid() + " " + p.getProductSourceId() + " " + p.getProductDeleteTime() + " " + d.getProductDataPK().getNutrId() + "=" + d.getNutrValue());
            }
            // Favourites are read with native SQL from the FAVORITE_PRODUCT link table.
            for (Object row : em.createNativeQuery("SELECT PRODUCT_ID FROM FAVORITE_PRODUCT WHERE PROFILE_ID = ?1").setParameter(1, up.getProfileId()).getResultList()) {
                // A row may come back as a List or as the bare value; either way its first column
                // is the product id.
                Object id = row instanceof List ? ((List<?>) row).get(0) : row;
                lines.add(u + "favourite " + name(em.find(Product.class, ((Number) id).intValue())));
            }
            for (Meal m : (List<Meal>) rows(em, "Meal", "profileId", up)) {
                for (MealData d : (List<MealData>) rows(em, "MealData", "meal", m)) lines.add(u + "meal " + m.getMealTypeId() + " " + m.getMealDate().getTime() + " " + m.getMealTime().getTime() + " " + name(em.find(Product.class, d.getMealDataPK().getProductId())) + " " + d.getProductQuantity());
            }
            for (Report r : (List<Report>) rows(em, "Report", "profileId", up)) {
                for (ReportParameter p : (List<ReportParameter>) rows(em, "ReportParameter", "reportId", r)) lines.add(u + "report " + r.getReportClass() + " " + r.getReportTime().getTime() + " " + r.getReportXml() + " " + p.getReportParameterName() + "=" + p.getReportParameterValue());
            }
        }
        em.close();
        // Sorting makes the result independent of the order in which the queries return rows.
        Collections.sort(lines);
        return String.join("\n", lines);
    }

    private static List<?> rows(EntityManager em, String entity, String owner, Object value) {
        // Builds JPQL from the entity and field names, binds the owner as the parameter and
        // returns every row whose field equals it.
        return em.createQuery("SELECT x FROM " + entity + " x WHERE x." + owner + " = :owner").setParameter("owner", value).getResultList();
    }

    private static String name(Product p) {
        // Shared products have no owner and read "nobody".
        return p.getProductGuid() + " " + p.getProductDesc() + " of " + (p.getProductOwnerId() == null ? "nobody" : p.getProductOwnerId().getUserName());
    }

    /**
     * Reads the file as the panel does after its file chooser, and returns the users offered.
     */
    private static int read(ImportUserPanel panel, File file) throws Exception {
        SwingWorker<?, ?> worker = readWorker(panel, file);
        worker.execute();
        // The size of the worker's result list is the number of users offered; get rethrows a
        // failure as ExecutionException.
        int offered = ((List<?>) worker.get()).size();
        // The worker's done() fills the table on the event thread.
        JTable table = field(panel, "userToImportTable");
        // Waits up to 50 × 100 ms = 5 s for the table's row count to match, then asserts that it
        // does.
        for (int i = 0; i < 50 && table.getRowCount() != offered; i++) {
            Thread.sleep(100);
        }
        assertEquals(offered, table.getRowCount());
        return offered;
    }

    private static void tickAll(JTable table) throws Exception {
        // Sets model column 0 to true for every row, on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                table.getModel().setValueAt(true, i, 0);
            }
        });
    }

    /**
     * Like a Supplier, but make may throw a checked exception.
     */
    private interface Maker<T> {
        T make() throws Exception;
    }

    private static <T> T onEdt(Maker<T> maker) throws Exception {
        List<T> made = new ArrayList<T>();
        // A checked exception from make is wrapped in a RuntimeException, which invokeAndWait
        // throws as an InvocationTargetException. The list carries the result out because the
        // lambda cannot assign a local variable.
        SwingUtilities.invokeAndWait(() -> {
            try {
                made.add(maker.make());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return made.get(0);
    }
}
