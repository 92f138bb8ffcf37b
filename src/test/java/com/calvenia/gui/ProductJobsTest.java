/*
 * Drives the product windows (ManageProduct, ProductDetails, AddProductNutrient, ExportProduct and
 * ImportProduct) through their private fields and GuiDriver, and checks the database afterwards.
 * Each test starts from a new database holding two profiles, so products of one user can be
 * checked against the other. Own products are made directly with TestData.ownProduct when a test
 * needs one, and load reads a product back through a new entity manager. The last tests call the
 * import worker and the schema check directly, without the file chooser.
 */
package com.calvenia.gui;

import static com.calvenia.gui.GuiDriver.*;
import static org.junit.Assert.*;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.TestData;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.ProductGroup;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.gui.panel.ImportProductPanel;
import com.calvenia.util.XMLUtil;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The product jobs (add, edit, delete, export, import in ManageProduct) through the real windows,
 * and the rules they rest on: required nutrients, the owner filter, the soft delete, the product
 * file schema.
 */
public class ProductJobsTest {

    /**
     * Both profiles are made again before every test, as setUp makes a new database each time.
     */
    private UserProfile adam;
    private UserProfile eva;
    /**
     * The ManageProduct opened last; tearDown disposes it on the event thread.
     */
    private ManageProduct manageProduct;

    @Before
    public void setUp() throws Exception {
        TestData.useNewDatabase();
        adam = TestData.addProfile("Adam", "0");
        eva = TestData.addProfile("Eva", "0");
    }

    @After
    public void tearDown() throws Exception {
        if (manageProduct != null) {
            edt(() -> manageProduct.dispose());
        }
    }

    /**
     * The DataContainer is built on the test thread before the window is created on the event
     * thread.
     */
    private ManageProduct open(UserProfile user) throws Exception {
        final DataContainer dataContainer = new DataContainer(user);
        edt(() -> {
            manageProduct = new ManageProduct(null, user, dataContainer);
            manageProduct.setVisible(true);
        });
        return manageProduct;
    }

    private Product load(int productId) {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        Product p = em.find(Product.class, productId);
        // Reads the lazy data collection while the entity manager is still open, so the returned
        // detached product keeps its values.
        p.getProductDataCollection().size();
        em.close();
        return p;
    }

    /** Job: Manage products > Add: an empty name is refused, then a supplement is saved as the user's own. */
    @Test
    public void addSupplementThroughManageProduct() throws Exception {
        // Opens the product list for the first user, who will own the new product.
        open(adam);
        click(manageProduct, "addProductButton");
        final Window details = window(ProductDetails.class);
        click(details, "saveButton");
        // The dialog stays open after the refusal, so the same details window is used below.
        assertEquals("Enter the product name.", answer("OK"));

        edt(() -> {
            try {
                ((JRadioButton) field(details, "suplementRadioButton")).doClick();
                JComboBox groups = field(details, "productCategoryComboBox");
                // Choosing supplement selects a group whose product type is 2.
                assertEquals(2, ((ProductGroup) groups.getSelectedItem()).getProductTypeId());
                ((JTextField) field(details, "productNameTextField")).setText("Protein bar");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        JTable nutrients = field(details, "productNutrientTable");
        // Double-clicking the Protein row opens AddProductNutrient for that nutrient.
        doubleClick(nutrients, row(nutrients, 0, "Protein"));
        Window nutrient = window(AddProductNutrient.class);
        edt(() -> {
            try {
                ((JTextField) field(nutrient, "nutrientValueTextField")).setText("30");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        click(nutrient, "saveButton");
        gone(nutrient);
        click(details, "saveButton");
        gone(details);

        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        List<Product> saved = em.createQuery("SELECT p FROM Product p WHERE p.productDesc = :desc").setParameter("desc", "Protein bar").getResultList();
        // Exactly one product of that name is stored.
        assertEquals(1, saved.size());
        Product p = saved.get(0);
        assertEquals(adam.getProfileId(), p.getProductOwnerId().getProfileId());
        // Source id 2 is the same value TestData.ownProduct gives an own product.
        assertEquals(2, (int) p.getProductSourceId());
        assertEquals(2, p.getProductGroupId().getProductTypeId());
        // The typed 30 is stored under nutrient 203, the id TestData.ownProduct also stores its
        // protein value under.
        assertEquals(30.0, em.find(ProductData.class, new ProductDataPK(p.getProductId(), 203)).getNutrValue(), 1e-9);
        // Four value rows are stored although only one value was typed.
        assertEquals(4, p.getProductDataCollection().size());
        em.close();
        JTable table = field(manageProduct, "resultTable");
        // row throws when no row matches, so this asserts the list shows the new product.
        row(table, 0, "Protein bar");
    }

    /** Protein, fat, carbohydrate and energy cannot be deleted; another nutrient can. */
    @Test
    public void requiredNutrientsCannotBeDeleted() throws Exception {
        // An own product in group 6 with a protein value of 30.
        Product bar = TestData.ownProduct(adam, 6, "Protein bar", 30);
        final DataContainer dataContainer = new DataContainer(adam);
        final ProductDetails[] details = new ProductDetails[1];
        edt(() -> details[0] = new ProductDetails(null, adam, dataContainer, bar));
        // Shown later, not through edt, because setVisible on the modal dialog blocks until it
        // closes.
        javax.swing.SwingUtilities.invokeLater(() -> details[0].setVisible(true));
        window(ProductDetails.class);
        final JTable table = field(details[0], "productNutrientTable");
        final JPopupMenu popup = field(details[0], "popupMenu");
        final JMenuItem delete = field(details[0], "deleteProductNutrientItem");
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        // Nutrient 291, used as the added nutrient that may be deleted.
        final Nutr fiber = em.find(Nutr.class, 291);
        em.close();
        edt(() -> {
            // Every row the product starts with is selected in turn, and the delete item must be
            // disabled while the popup is shown for it.
            for (int i = 0; i < table.getRowCount(); i++) {
                table.setRowSelectionInterval(i, i);
                popup.show(table, 5, 5);
                assertFalse(String.valueOf(table.getValueAt(i, 0)), delete.isEnabled());
                popup.setVisible(false);
            }
            // a row as AddProductNutrient adds it
            ((DefaultTableModel) table.getModel()).addRow(new Object[]{fiber, 2.5});
            int last = table.getRowCount() - 1;
            table.setRowSelectionInterval(last, last);
            popup.show(table, 5, 5);
            // The added row is the only one whose delete item is enabled.
            assertTrue(delete.isEnabled());
            popup.setVisible(false);
            details[0].dispose();
        });
    }

    /** Editing a supplement shows and keeps its supplement category. */
    @Test
    public void editingSupplementKeepsItsCategory() throws Exception {
        // Group 7 is a supplement group, so the dialog must open with supplement selected.
        Product bar = TestData.ownProduct(adam, 7, "Gainer", 20);
        open(adam);
        JTable table = field(manageProduct, "resultTable");
        doubleClick(table, row(table, 0, "Gainer"));
        Window details = window(ProductDetails.class);
        JComboBox groups = field(details, "productCategoryComboBox");
        assertEquals(Integer.valueOf(7), ((ProductGroup) groups.getSelectedItem()).getProductGroupId());
        assertTrue(((JRadioButton) field(details, "suplementRadioButton")).isSelected());
        click(details, "saveButton");
        gone(details);
        // Saving without changes keeps group 7 in the database.
        assertEquals(Integer.valueOf(7), load(bar.getProductId()).getProductGroupId().getProductGroupId());
    }

    /**
     * A name longer than the 255 characters the database holds makes the commit fail: the dialog
     * closes with CANCEL_OPTION and the product keeps its name.
     */
    @Test
    public void failedSaveReportsCancel() throws Exception {
        Product bar = TestData.ownProduct(adam, 6, "Protein bar", 30);
        final DataContainer dataContainer = new DataContainer(adam);
        final ProductDetails[] details = new ProductDetails[1];
        edt(() -> details[0] = new ProductDetails(null, adam, dataContainer, bar));
        // 26 copies of a 10-character text make 260 characters, over the 255 the column holds.
        edt(() -> ((JTextField) field(details[0], "productNameTextField")).setText(String.join("", Collections.nCopies(26, "Protein ba"))));
        // Run on the event thread while the dialog was never shown, so the click returns once the
        // failed save has finished.
        edt(((AbstractButton) field(details[0], "saveButton"))::doClick);
        assertEquals(ProductDetails.CANCEL_OPTION, details[0].getSelectedOption());
        // The failed commit leaves the stored name unchanged.
        assertEquals("Protein bar", load(bar.getProductId()).getProductDesc());
    }

    /** A user sees the shared products and his own, never another user's. */
    @Test
    public void productsAreFilteredByOwner() throws Exception {
        // The first user's own product in group 3, which the second user must not see.
        TestData.ownProduct(adam, 3, "Adam's granola", 10);
        open(eva);
        JTable table = field(manageProduct, "resultTable");
        // 11 rows, each a shared product with no owner.
        assertEquals(11, table.getRowCount());
        for (int i = 0; i < table.getRowCount(); i++) {
            assertNull(((Product) table.getValueAt(i, 0)).getProductOwnerId());
        }
        edt(() -> manageProduct.dispose());
        open(adam);
        table = field(manageProduct, "resultTable");
        // The first user sees the same 11 shared products plus his own, 12 in all.
        assertEquals(12, table.getRowCount());
        row(table, 0, "Adam's granola");
    }

    /**
     * An own product added to the container (as ProductDetails and ImportProduct add one) leaves
     * it, with its values, when another user takes the container over, and comes back once.
     */
    @Test
    public void addedOwnProductLeavesWithItsOwner() throws Exception {
        // The container is made before the product exists, so the product enters it only through
        // addProduct.
        DataContainer dataContainer = new DataContainer(adam);
        Product bread = TestData.ownProduct(adam, 3, "Adam's bread", 8);
        dataContainer.addProduct(bread);
        dataContainer.changeContainerOwner(eva);
        // Taking the container over for the second user removes the product and its value keyed by
        // product id and nutrient 203.
        assertFalse(dataContainer.getProducts().contains(bread));
        assertNull(dataContainer.getUserProductsData().get(new ProductDataPK(bread.getProductId(), 203)));
        dataContainer.changeContainerOwner(adam);
        // Taking it back returns the product exactly once, not twice.
        assertEquals(1, java.util.Collections.frequency(dataContainer.getProducts(), bread));
    }

    /** Deleting an own product only stamps today's date on it; its row and values stay. */
    @Test
    public void deleteIsSoft() throws Exception {
        Product cake = TestData.ownProduct(adam, 5, "Cake", 5);
        open(adam);
        final JTable table = field(manageProduct, "resultTable");
        final int r = row(table, 0, "Cake");
        edt(() -> table.setRowSelectionInterval(r, r));
        // The delete item acts on the selected row and asks for confirmation, which answer
        // confirms.
        click(manageProduct, "deleteProductItem");
        answer("Yes");
        // The deleted product no longer appears in the list.
        for (int i = 0; i < table.getRowCount(); i++) {
            assertNotEquals("Cake", ((Product) table.getValueAt(i, 0)).getProductDesc());
        }
        Product stored = load(cake.getProductId());
        // Today at 00:00:00.000 in the local time zone, the exact value the delete time must hold.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today.getTime(), stored.getProductDeleteTime());
        // The product's one value row is still stored.
        assertEquals(1, stored.getProductDataCollection().size());
    }

    /**
     * Job: Manage products > Export and Import: Adam's own product goes to a file, closed once
     * written, and into Eva's products; the user drags the tick column in both tables.
     */
    @Test
    public void exportedProductImportsForAnotherUser() throws Exception {
        TestData.ownProduct(adam, 6, "Protein bar", 30);
        // A later start of the program: the cache then holds the values with their nutrients.
        FHPersistenceFactory.closeEntityManagerFactory();
        // The export goes to a new temporary folder.
        File file = new File(Files.createTempDirectory("fhp").toFile(), "products.fhp");
        ExportProduct[] export = new ExportProduct[1];
        edt(() -> export[0] = new ExportProduct(null, adam));
        JTable exportTable = field(field(export[0], "exportProductPanel"), "productToExportTable");
        edt(() -> {
            // The tick column is dragged from view index 0 to 2, yet it is ticked through the
            // model's column 0, whose index does not change with the view order.
            exportTable.moveColumn(0, 2);
            exportTable.getModel().setValueAt(true, 0, 0);
            ((JTextField) field(field(export[0], "exportProductPanel"), "outputFileTextField")).setText(file.getPath());
            ((JButton) field(export[0], "exportButton")).doClick();
        });
        // The finish button is enabled once the export ends; waitEnabled waits up to about 60
        // seconds.
        waitEnabled(field(export[0], "finishButton"));
        // /proc/self/fd lists this process's open file descriptors on Linux; none may resolve to
        // the export file, so the file was closed.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
        }

        ImportProduct[] importProduct = new ImportProduct[1];
        edt(() -> importProduct[0] = new ImportProduct(null, eva, new DataContainer(eva)));
        ImportProductPanel panel = field(importProduct[0], "importProductPanel");
        // Runs the worker the file chooser would start, so no chooser dialog is needed.
        readWorker(panel, file).execute();
        JTable importTable = field(panel, "productToImportTable");
        // Waits up to about 5 seconds for the read to fill the table with its one product.
        for (int i = 0; i < 50 && importTable.getRowCount() != 1; i++) {
            sleep(100);
        }
        edt(() -> {
            importTable.moveColumn(0, 2);
            importTable.getModel().setValueAt(true, 0, 0);
            ((JButton) field(importProduct[0], "importButton")).doClick();
            // Closing the window while the import runs leaves it open until the import ends.
            importProduct[0].dispatchEvent(new WindowEvent(importProduct[0], WindowEvent.WINDOW_CLOSING));
        });
        // Right after the closing event the dialog is still displayable, as the import is running.
        assertTrue(importProduct[0].isDisplayable());
        waitEnabled(field(importProduct[0], "finishButton"));
        Product imported = importProduct[0].getImportedProducts().get(0);
        // The imported copy belongs to the importing user, not to the one who exported it.
        assertEquals(eva.getProfileId(), imported.getProductOwnerId().getProfileId());
        // The protein value of 30 survived the export and the import.
        assertEquals(30.0, load(imported.getProductId()).getProductDataCollection().iterator().next().getNutrValue(), 1e-9);
    }

    /** A product file read that fails, here because the database is gone, leaves the file button usable. */
    @Test
    public void failedReadLeavesFileButtonUsable() throws Exception {
        ImportProduct[] importProduct = new ImportProduct[1];
        edt(() -> importProduct[0] = new ImportProduct(null, eva, new DataContainer(eva)));
        ImportProductPanel panel = field(importProduct[0], "importProductPanel");
        // The button the chooser handler disables; the test disables it by hand, as no chooser
        // runs.
        JButton button = field(panel, "inputFileButton");
        // The chooser handler disables the button while the worker runs.
        edt(() -> button.setEnabled(false));
        FHPersistenceFactory.closeEntityManagerFactory();
        // An empty temporary file is enough, as the read fails before it matters.
        SwingWorker<?, ?> worker = readWorker(panel, File.createTempFile("products", ".fhp"));
        worker.execute();
        // SwingWorker.get wraps the worker's failure in an ExecutionException.
        assertThrows(ExecutionException.class, worker::get);
        // The failed read must re-enable the button, waited for up to about 60 seconds.
        waitEnabled(button);
    }

    /** The product file schema takes what ExportProduct writes and refuses a product without its name. */
    @Test
    public void schemaRefusesBrokenFile() throws Exception {
        // A file in the layout ExportProduct writes: a file element holding one product with one
        // product-data row.
        String good = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><file create-date=\"1797480587497\" owner=\"e3aca60f-63c3-4e6d-a6f4-774f0fa181d4\">"
                + "<product desc=\"Protein bar\" group=\"0c8e4b52-0006-4d3a-8f10-000000000006\" id=\"ce683c7f-3025-4791-a038-f00ff34882a9\" manufacturer=\"\">"
                + "<product-data nutr=\"6f1d2a30-0203-4c5e-9a01-000000000203\" value=\"32.0\"/></product></file>";
        File dir = Files.createTempDirectory("fhp").toFile();
        File goodFile = new File(dir, "good.fhp");
        File brokenFile = new File(dir, "broken.fhp");
        Files.write(goodFile.toPath(), good.getBytes("UTF-8"));
        // The broken copy is the same text without the product's desc attribute.
        Files.write(brokenFile.toPath(), good.replace("desc=\"Protein bar\" ", "").getBytes("UTF-8"));
        // Validated against the product schema read from the classpath.
        assertTrue(XMLUtil.validateXMLDocument(goodFile.getPath(), "/com/calvenia/resources/CalveNiaProduct.xsd"));
        assertFalse(XMLUtil.validateXMLDocument(brokenFile.getPath(), "/com/calvenia/resources/CalveNiaProduct.xsd"));
    }
}
