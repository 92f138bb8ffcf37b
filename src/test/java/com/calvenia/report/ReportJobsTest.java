/*
 * Runs the five report templates and the report dialogs against a fresh database filled in setUp,
 * and compares what each report prints with rows worked out by hand. run sets a filter on a
 * template the way ReportCreator does, executes it for one profile, and lines and rows flatten the
 * resulting JasperPrint into strings such as "01-03-2024 | 80.0". create drives the modal
 * ReportCreator from the test thread: Swing changes go through the event queue, and the test polls
 * until the dialog shows and the Finish button becomes enabled. Other tests check saving and
 * editing a report, that the dialog is repainted only from the event thread, that the profile's
 * collections are up to date, and each export format of the preview.
 */
package com.calvenia.report;

import static com.calvenia.gui.GuiDriver.field;
import static org.junit.Assert.*;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.TestData;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.Meal;
import com.calvenia.data.entity.MealData;
import com.calvenia.data.entity.MealDataPK;
import com.calvenia.data.entity.Measurement;
import com.calvenia.data.entity.Report;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.SportRecord;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.gui.GuiDriver;
import com.calvenia.gui.ProductDetails;
import com.calvenia.gui.ReportCreator;
import com.calvenia.gui.panel.FHReportViewer;
import com.calvenia.gui.panel.ReportPanel;
import com.calvenia.gui.panel.ReportFilterPanel;
import com.calvenia.report.r1.R1;
import com.calvenia.report.r2.R2;
import com.calvenia.report.r3.R3;
import com.calvenia.report.r4.R4;
import com.calvenia.report.r5.R5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.xml.JRPrintXmlLoader;
import net.sf.jasperreports.view.JRSaveContributor;

import org.junit.Before;
import org.junit.Test;

/**
 * The report jobs through the program's own classes, on measurements, lifts and meals saved as
 * the program's dialogs save them: alice's in March 2024 and on the days around it, bob's on
 * 10 March. Starter data per 100 g (protein, fat, carbohydrate, kcal): milk 3.2/3.2/4.8/61,
 * egg 12.6/9.5/0.7/143, oat flakes 13.2/6.5/67.7/379.
 */
public class ReportJobsTest {

    /**
     * Dates in tests are typed as local time with minutes; the filter stores their epoch
     * milliseconds, and data rows are saved at 00:00 of their day.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Product ids of the starter data, passed to meal(); the product names in the expected rows
     * belong to these ids.
     */
    private static final int MILK = 1, EGG = 2, CHICKEN = 4, OAT = 5;

    /**
     * Set once per test by setUp; helpers use only their ids and re-find the profile in their own
     * EntityManager.
     */
    private UserProfile alice;
    private UserProfile bob;

    @Before
    public void setUp() throws Exception {
        // Each test starts from an empty database, so generated ids and rows from one test never
        // show in another.
        TestData.useNewDatabase();
        alice = TestData.addProfile("alice", "0");
        bob = TestData.addProfile("bob", "0");
        // Measurements and lifts are added to profiles that this EntityManager manages inside the
        // open transaction, so the commit below carries all of them at once.
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        UserProfile a = em.find(UserProfile.class, alice.getProfileId());
        UserProfile b = em.find(UserProfile.class, bob.getProfileId());
        // The entries on 29 February and 1 April flank March, so every March report must leave
        // them out.
        measurement(a, 3, "2024-02-29", 81);
        measurement(a, 3, "2024-03-01", 80);
        measurement(a, 1, "2024-03-10", 38);
        measurement(a, 3, "2024-03-31", 79);
        measurement(a, 3, "2024-04-01", 78);
        measurement(b, 3, "2024-03-10", 99);
        lift(a, 1, "2024-02-29", 95);
        lift(a, 1, "2024-03-01", 100);
        lift(a, 2, "2024-03-31", 80);
        lift(a, 3, "2024-04-01", 140);
        lift(b, 1, "2024-03-10", 200);
        em.getTransaction().commit();
        em.close();
        // Each meal() call opens its own EntityManager and transaction, because it has to flush
        // the meal to learn its generated id before it can key the meal's product rows.
        meal(alice, 1, "2024-02-29", 8, OAT, 100);
        meal(alice, 1, "2024-03-01", 8, MILK, 250, OAT, 60);
        meal(alice, 2, "2024-03-01", 12, EGG, 120);
        meal(alice, 3, "2024-03-31", 19, EGG, 60, MILK, 200);
        meal(alice, 1, "2024-04-01", 8, CHICKEN, 100);
        meal(bob, 1, "2024-03-10", 8, CHICKEN, 300);
    }

    /**
     * Job: generate each template for March (the pickers' dates carry a time of day) and check
     * its rows: R4's daily totals and R5's sums and counts are computed by hand.
     */
    @Test
    public void eachTemplateListsTheOwnersRowsOfThePeriod() throws Exception {
        // Both pickers read 10:15, yet the 00:00 entries on 1 and 31 March are listed while 29
        // February and 1 April are not, which shows that the period is widened to whole days.
        assertEquals(Arrays.asList("Neck", "10-03-2024 | 38.0", "Waist", "01-03-2024 | 80.0", "31-03-2024 | 79.0"),
                rows(run(new R1(), alice, "2024-03-01 10:15", "2024-03-31 10:15")));
        assertEquals(Arrays.asList("Squat", "01-03-2024 | 100.0", "Bench press", "31-03-2024 | 80.0"),
                rows(run(new R2(), alice, "2024-03-01 10:15", "2024-03-31 10:15")));
        // R3 prints one heading line per meal, holding date, hour and meal type, and then one line
        // per product with its grams; the oat meal of 29 February is left out.
        assertEquals(Arrays.asList("01-03-2024 | 08:00 | Breakfast", "Milk, 3.2% fat | 250.0", "Oat flakes | 60.0",
                "01-03-2024 | 12:00 | Dinner", "Egg, whole | 120.0",
                "31-03-2024 | 19:00 | Supper", "Egg, whole | 60.0", "Milk, 3.2% fat | 200.0"),
                rows(run(new R3(), alice, "2024-03-01 10:15", "2024-03-31 10:15")));
        // 1 March: 152.5 + 227.4 + 171.6 kcal, 8 + 7.92 + 15.12 g protein, 12 + 40.62 + 0.84 g
        // carbohydrate, 8 + 3.9 + 11.4 g fat; 31 March: 85.8 + 122, 7.56 + 6.4, 0.42 + 9.6, 5.7 + 6.4
        assertEquals(Arrays.asList("01-03-2024 | 551.5 | 31.0 | 53.5 | 23.3", "31-03-2024 | 207.8 | 14.0 | 10.0 | 12.1"),
                rows(run(new R4(), alice, "2024-03-01 10:15", "2024-03-31 10:15")));
        // R5 sums grams and counts meals for each product: egg 120 + 60 = 180 in 2 meals, milk 250
        // + 200 = 450 in 2, oat only the 60 g of 1 March, because the 100 g of 29 February falls
        // outside the period.
        assertEquals(Arrays.asList("Egg, whole | 180.0 | 2", "Milk, 3.2% fat | 450.0 | 2", "Oat flakes | 60.0 | 1"),
                rows(run(new R5(), alice, "2024-03-01 10:15", "2024-03-31 10:15")));
    }

    /**
     * Both ends of the period count whole days, whatever time of day the pickers hold: a one-day
     * period lists that day's rows and nothing of the days before and after.
     */
    @Test
    public void periodBoundsAreWholeDays() throws Exception {
        // From and to fall on the same day, so only the entries dated 31 March at 00:00 qualify,
        // even though the pickers read 10:15.
        assertEquals(Arrays.asList("Waist", "31-03-2024 | 79.0"), rows(run(new R1(), alice, "2024-03-31 10:15", "2024-03-31 10:15")));
        assertEquals(Arrays.asList("Bench press", "31-03-2024 | 80.0"), rows(run(new R2(), alice, "2024-03-31 10:15", "2024-03-31 10:15")));
        assertEquals(Arrays.asList("31-03-2024 | 19:00 | Supper", "Egg, whole | 60.0", "Milk, 3.2% fat | 200.0"),
                rows(run(new R3(), alice, "2024-03-31 10:15", "2024-03-31 10:15")));
        assertEquals(Arrays.asList("31-03-2024 | 207.8 | 14.0 | 10.0 | 12.1"), rows(run(new R4(), alice, "2024-03-31 10:15", "2024-03-31 10:15")));
        assertEquals(Arrays.asList("Egg, whole | 60.0 | 1", "Milk, 3.2% fat | 200.0 | 1"),
                rows(run(new R5(), alice, "2024-03-31 10:15", "2024-03-31 10:15")));
        // a reversed period or an empty title is refused before any report runs
        assertFalse(filter(new R1(), "title", "2024-03-31 10:15", "2024-03-01 10:15").areValidFilterParameters());
        // The filter element checks these before executeReport is called, the same check that run
        // asserts to be true.
        assertFalse(filter(new R4(), "", "2024-03-01 10:15", "2024-03-31 10:15").areValidFilterParameters());
    }

    /** Each report lists only its owner's rows. */
    @Test
    public void reportsListOnlyTheOwnersRows() throws Exception {
        // bob's data shares 10 March with alice's neck entry, so any row of another owner would
        // show up in these lists.
        assertEquals(Arrays.asList("Waist", "10-03-2024 | 99.0"), rows(run(new R1(), bob, "2024-03-01 10:15", "2024-03-31 10:15")));
        assertEquals(Arrays.asList("Squat", "10-03-2024 | 200.0"), rows(run(new R2(), bob, "2024-03-01 10:15", "2024-03-31 10:15")));
        assertEquals(Arrays.asList("10-03-2024 | 08:00 | Breakfast", "Chicken breast | 300.0"),
                rows(run(new R3(), bob, "2024-03-01 10:15", "2024-03-31 10:15")));
        // 300 g of chicken gives 330 kcal, 69.3 g protein and 3.6 g fat, which is 110 kcal, 23.1 g
        // and 1.2 g per 100 g.
        assertEquals(Arrays.asList("10-03-2024 | 330.0 | 69.3 | 0.0 | 3.6"), rows(run(new R4(), bob, "2024-03-01 10:15", "2024-03-31 10:15")));
        assertEquals(Arrays.asList("Chicken breast | 300.0 | 1"), rows(run(new R5(), bob, "2024-03-01 10:15", "2024-03-31 10:15")));
    }

    /**
     * Job: ReportCreator generates an R4 report and Finish saves it with its filter; the stored
     * print loads back as ReportViewer loads it; editing the report reopens it as R4 with the
     * stored filter and saves it again in place.
     */
    @Test
    public void reportIsSavedReloadedAndEdited() throws Exception {
        Report created = create(new ReportCreator(null, alice), R4.class, "March", "2024-03-01 10:15", "2024-03-31 10:15");
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        // The report is read back through a new EntityManager, so the values checked are those in
        // the database and not the dialog's objects.
        Report stored = em.find(Report.class, created.getReportId());
        em.close();
        assertEquals(R4.class.getName(), stored.getReportClass());
        assertEquals(filter(new R4(), "March", "2024-03-01 10:15", "2024-03-31 10:15").getFilterParametersMap(),
                filter(new R4(), stored.getReportParameterCollection()).getFilterParametersMap());
        // The stored print is XML text; it is encoded back to UTF-8 bytes for the loader.
        JasperPrint loaded = JRPrintXmlLoader.load(new ByteArrayInputStream(stored.getReportXml().getBytes("UTF-8")));
        assertEquals("March", lines(loaded).get(0));
        assertEquals(Arrays.asList("01-03-2024 | 551.5 | 31.0 | 53.5 | 23.3", "31-03-2024 | 207.8 | 14.0 | 10.0 | 12.1"), rows(loaded));

        // Passing the stored report opens the dialog in edit mode; create then skips choosing a
        // template and checks the filter the dialog shows.
        create(new ReportCreator(null, alice, stored), R4.class, "Last day", "2024-03-31 10:15", "2024-03-31 10:15");
        em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        List<Report> reports = em.createQuery("SELECT r FROM Report r").getResultList();
        em.close();
        // Only one Report row remains, so the edit replaced the stored report instead of adding a
        // second one.
        assertEquals(1, reports.size());
        assertEquals(R4.class.getName(), reports.get(0).getReportClass());
        assertEquals("Last day", filter(new R4(), reports.get(0).getReportParameterCollection()).getFilterParametersMap().get(ReportFilterElement.REPORT_NAME));
        loaded = JRPrintXmlLoader.load(new ByteArrayInputStream(reports.get(0).getReportXml().getBytes("UTF-8")));
        assertEquals(Arrays.asList("31-03-2024 | 207.8 | 14.0 | 10.0 | 12.1"), rows(loaded));
    }

    /** Generate's worker leaves the dialog's cards, borders, buttons and animation to the event thread. */
    @Test
    public void generateChangesTheDialogOnTheEventThread() throws Exception {
        final List<String> offThread = new ArrayList<String>();
        // Records the class of every component marked for repaint from a SwingWorker thread; the
        // JDK's default SwingWorker executor names its threads with that prefix.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (Thread.currentThread().getName().startsWith("SwingWorker")) {
                    offThread.add(c.getClass().getSimpleName());
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            create(new ReportCreator(null, alice), R4.class, "March", "2024-03-01 10:15", "2024-03-31 10:15");
        } finally {
            // Restoring the default manager in finally keeps the recording manager out of later
            // tests, even when create fails.
            RepaintManager.setCurrentManager(null);
        }
        // Comparing with an empty list makes a failure print the names of the components changed
        // off the event thread.
        assertEquals(new ArrayList<String>(), offThread);
    }

    /**
     * A report and an own product made in this run, and a report deleted, show in the profile's
     * collections, which were loaded before, as a new EntityManager finds them.
     */
    @Test
    public void newReportsAndProductsReachTheLoadedProfile() throws Exception {
        // Both collections start empty, so each later count shows exactly what this test added.
        assertEquals(0, profile(alice).getReportCollection().size() + profile(alice).getProductCollection().size());
        create(new ReportCreator(null, alice), R4.class, "March", "2024-03-01 10:15", "2024-03-31 10:15");
        final ProductDetails details = new ProductDetails(null, alice, new DataContainer(alice), null);
        // setVisible on a modal dialog blocks until it closes, so it is queued on the event
        // thread, and the loop waits up to 10 s (100 × 100 ms) for the dialog to show.
        SwingUtilities.invokeLater(() -> details.setVisible(true));
        for (int i = 0; i < 100 && !details.isShowing(); i++) {
            Thread.sleep(100);
        }
        // The text field and the save button are changed on the event thread, and the test thread
        // waits until the save has finished.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(details, "productNameTextField")).setText("Rye bread");
            ((JButton) field(details, "saveButton")).doClick();
        });
        assertEquals(1, profile(alice).getReportCollection().size());
        assertEquals("Rye bread", profile(alice).getProductCollection().iterator().next().getProductDesc());

        final ReportPanel panel = new ReportPanel(null, alice);
        // The delete item asks for confirmation before it deletes, so the click is only queued;
        // the test thread answers "Yes" through GuiDriver.
        SwingUtilities.invokeLater(() -> {
            ((JTable) field(panel, "reportsTable")).setRowSelectionInterval(0, 0);
            ((JMenuItem) field(panel, "deleteReportItem")).doClick();
        });
        GuiDriver.answer("Yes");
        // An empty task waits until every event queued before it, including the deletion, has run.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, profile(alice).getReportCollection().size());
    }

    private static UserProfile profile(UserProfile owner) {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        try {
            UserProfile profile = em.find(UserProfile.class, owner.getProfileId());
            // Touching the collections loads them before the EntityManager closes, so callers can
            // read their sizes afterwards.
            profile.getReportCollection().size();
            profile.getProductCollection().size();
            return profile;
        } finally {
            em.close();
        }
    }

    /**
     * Job: the preview's save formats each write a file that opens: PDF, ODT, HTML, and XLS on
     * one sheet or one sheet a page, for a report of two pages, whether or not the name is typed
     * with its extension.
     */
    @Test
    public void previewSavesEachFileFormat() throws Exception {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        UserProfile b = em.find(UserProfile.class, bob.getProfileId());
        // Sixty extra entries of one kind on 11 March, valued 30.0 to 35.9, push R1 for bob onto a
        // second page, which the multi-sheet XLS check needs.
        for (int i = 0; i < 60; i++) {
            measurement(b, 6, "2024-03-11", 30 + i / 10.0);
        }
        em.getTransaction().commit();
        em.close();
        JasperPrint print = run(new R1(), bob, "2024-03-01 10:15", "2024-03-31 10:15");
        assertEquals(2, print.getPages().size());
        File folder = Files.createTempDirectory("reports").toFile();
        List<String> saved = new ArrayList<String>();
        for (JRSaveContributor contributor : new FHReportViewer(print).getSaveContributors()) {
            String description = contributor.getDescription();
            saved.add(description);
            // The PDF, ODT and HTML files are named with an extension taken from the first four
            // characters of the description, for example "HTML" gives "r1.html", while the XLS
            // files get no extension; the checks below read "single.xls" and "multi.xls", so the
            // contributor adds the missing extension.
            String name = description.startsWith("Single") ? "single" : description.startsWith("Multiple") ? "multi" : "r1." + description.substring(0, 4).trim().toLowerCase();
            contributor.save(print, new File(folder, name));
        }
        assertEquals(Arrays.asList("PDF (*.pdf)", "ODT (*.odt)", "HTML (*.htm, *.html)", "Single sheet XLS (*.xls)", "Multiple sheets XLS (*.xls)"), saved);
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as text;
        // "/Count 2" is the page count of the document's page tree.
        String pdf = new String(Files.readAllBytes(new File(folder, "r1.pdf").toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("/Count 2"));
        // An ODT file is a zip archive whose text lives in content.xml.
        assertTrue(new java.util.zip.ZipFile(new File(folder, "r1.odt")).getEntry("content.xml") != null);
        assertTrue(new String(Files.readAllBytes(new File(folder, "r1.html").toPath()), "UTF-8").contains("Forearm"));
        // The single-sheet export puts both pages on one sheet, and the multi-sheet export puts
        // each page on its own sheet.
        assertEquals(1, jxl.Workbook.getWorkbook(new File(folder, "single.xls")).getNumberOfSheets());
        assertEquals(2, jxl.Workbook.getWorkbook(new File(folder, "multi.xls")).getNumberOfSheets());
        // a name typed with its .xls extension is written as typed
        new JRSingleSheetExcelApiSaveContributor().save(print, new File(folder, "typed.xls"));
        // The upper-case ".XLS" is also taken as the extension and is not added a second time.
        new JRMultipleSheetsExcelApiSaveContributor().save(print, new File(folder, "typed-multi.XLS"));
        assertEquals(1, jxl.Workbook.getWorkbook(new File(folder, "typed.xls")).getNumberOfSheets());
        assertEquals(2, jxl.Workbook.getWorkbook(new File(folder, "typed-multi.XLS")).getNumberOfSheets());
    }

    // --- as ReportCreator passes a filter and runs a template

    private static ReportFilterElement filter(ReportTemplate template, String title, String from, String to) throws Exception {
        // The three parameters are the title and the two ends of the period; the dates are stored
        // as epoch milliseconds in strings.
        List<ReportParameter> parameters = new ArrayList<ReportParameter>();
        parameters.add(new ReportParameter(null, ReportFilterElement.REPORT_NAME, title));
        parameters.add(new ReportParameter(null, ReportFilterElement.REPORT_DATE_SRC, Long.toString(FORMAT.parse(from).getTime())));
        parameters.add(new ReportParameter(null, ReportFilterElement.REPORT_DATE_DST, Long.toString(FORMAT.parse(to).getTime())));
        return filter(template, parameters);
    }

    private static ReportFilterElement filter(ReportTemplate template, java.util.Collection<ReportParameter> parameters) {
        // The template keeps one filter element, and this sets its parameters and returns that
        // same element, so validating it or executing the template afterwards uses these values.
        template.getReportFilterElement().setReportParametersCollection(parameters);
        return template.getReportFilterElement();
    }

    private static JasperPrint run(ReportTemplate template, UserProfile owner, String from, String to) throws Exception {
        // Every run passes the same validity check the dialog applies before it generates.
        assertTrue(filter(template, "title", from, to).areValidFilterParameters());
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        try {
            // The profile is found in a new EntityManager, so the report sees the committed data;
            // the EntityManager is closed once the print has been built.
            return template.executeReport(em.find(UserProfile.class, owner.getProfileId()));
        } finally {
            em.close();
        }
    }

    /**
     * Drives the modal dialog: picks the template (a new report) or checks that the edited
     * report's template holds its stored filter, sets the filter, Generate, then Finish.
     */
    private static Report create(final ReportCreator creator, final Class<?> template, String title, String from, String to) throws Exception {
        // Read from the dialog's private field: null for a new report, the stored report when
        // editing.
        final Report edited = field(creator, "report");
        // setVisible of the modal dialog blocks, so it runs later on the event thread while this
        // thread polls for up to 10 s until it shows.
        SwingUtilities.invokeLater(() -> creator.setVisible(true));
        for (int i = 0; i < 100 && !creator.isShowing(); i++) {
            Thread.sleep(100);
        }
        final ReportFilterPanel panel = field(creator, "reportFilterPanel");
        final ReportFilterElement filter = filter((ReportTemplate) template.newInstance(), title, from, to);
        final Map<String, Object> shown = new TreeMap<String, Object>();
        // All dialog work runs on the event thread; "shown" records the filter the selected
        // template held before the test's filter replaces it.
        SwingUtilities.invokeAndWait(() -> {
            if (edited == null) {
                ((JComboBox) field(panel, "reportTypeComboBox")).setSelectedItem(ReportTemplate.MEAL_REPORT);
                JComboBox names = field(panel, "reportSubtypeComboBox");
                for (int i = 0; i < names.getItemCount(); i++) {
                    // Subtype items are template instances, matched by their exact class.
                    if (names.getItemAt(i).getClass() == template) {
                        names.setSelectedIndex(i);
                    }
                }
            }
            assertEquals(template, panel.getSelectedReport().getClass());
            shown.putAll(panel.getSelectedReport().getReportFilterElement().getFilterParametersMap());
            panel.getSelectedReport().getReportFilterElement().setReportParametersCollection(filter.getReportParametersCollection());
            ((JButton) field(creator, "generateButton")).doClick();
        });
        if (edited != null) {
            // When editing, the filter the dialog showed must equal the filter rebuilt from the
            // stored parameters.
            assertEquals(filter((ReportTemplate) template.newInstance(), edited.getReportParameterCollection()).getFilterParametersMap(), shown);
        }
        JButton finish = field(creator, "finishButton");
        // Generate runs in a worker and Finish is enabled only when it ends, so this polls for up
        // to 30 s (300 × 100 ms).
        for (int i = 0; i < 300 && !finish.isEnabled(); i++) {
            Thread.sleep(100);
        }
        // Finish saves the report and closes the dialog; the assertions then check that it is
        // hidden and that a report was created.
        SwingUtilities.invokeAndWait(finish::doClick);
        assertFalse(creator.isShowing());
        assertNotNull(creator.getCreatedReport());
        return creator.getCreatedReport();
    }

    /** The printed text, a line per row of text fields, cells joined by " | ". */
    private static List<String> lines(JasperPrint print) {
        List<String> lines = new ArrayList<String>();
        for (Object page : print.getPages()) {
            // Within one page, text elements are grouped by y and then ordered by x, so each row
            // of fields reads left to right; a second element at the same x and y replaces the
            // first.
            TreeMap<Integer, TreeMap<Integer, String>> byY = new TreeMap<Integer, TreeMap<Integer, String>>();
            for (Object element : ((JRPrintPage) page).getElements()) {
                if (element instanceof JRPrintText) {
                    JRPrintText text = (JRPrintText) element;
                    if (!byY.containsKey(text.getY())) {
                        byY.put(text.getY(), new TreeMap<Integer, String>());
                    }
                    byY.get(text.getY()).put(text.getX(), text.getText());
                }
            }
            // Lines follow increasing y on each page, and pages follow one another.
            for (Map<Integer, String> line : byY.values()) {
                lines.add(String.join(" | ", line.values()));
            }
        }
        return lines;
    }

    /** The rows under the title, type, period and column headers, without page footers. */
    private static List<String> rows(JasperPrint print) {
        // Skips the first four lines, which are the title, type, period and column header lines; a
        // print with fewer than four lines throws here.
        List<String> rows = new ArrayList<String>(lines(print).subList(4, lines(print).size()));
        // Drops the footer lines, which start with "Page ".
        rows.removeIf(line -> line.startsWith("Page "));
        return rows;
    }

    // --- data as AddMeasurement, AddSportRecord and AddMeal save it

    private static void measurement(UserProfile owner, int kind, String day, double cm) throws Exception {
        Measurement m = new Measurement();
        m.setProfileId(owner);
        m.setMeasurementDefId(kind);
        // Saved at midnight of the day, like the dialogs; the period check is what decides whether
        // that midnight falls inside the range.
        m.setMeasurementDate(FORMAT.parse(day + " 00:00"));
        m.setMeasurementValue(cm);
        // Only added to the profile's collection; it is stored by the commit in setUp.
        owner.getMeasurementCollection().add(m);
    }

    private static void lift(UserProfile owner, int kind, String day, double kg) throws Exception {
        SportRecord s = new SportRecord();
        s.setProfileId(owner);
        s.setSportRecordDefId(kind);
        s.setSportRecordDate(FORMAT.parse(day + " 00:00"));
        s.setSportRecordValue(kg);
        owner.getSportRecordCollection().add(s);
    }

    /** productsAndGrams: product id, grams, product id, grams... */
    private static void meal(UserProfile owner, int type, String day, int hour, double... productsAndGrams) throws Exception {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        UserProfile profile = em.find(UserProfile.class, owner.getProfileId());
        Meal meal = new Meal();
        meal.setProfileId(profile);
        meal.setMealTypeId(type);
        meal.setMealDate(FORMAT.parse(day + " 00:00"));
        // The time takes today's date with the given hour and minute 0; seconds are left as they
        // are, since reports print only the hour and minute.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        meal.setMealTime(time.getTime());
        profile.getMealCollection().add(meal);
        // The flush stores the meal now, so getMealId returns the generated id used in the keys
        // below.
        em.persist(meal);
        em.flush();
        // Reads the arguments two at a time, product id then grams; an odd count fails at i + 1.
        for (int i = 0; i < productsAndGrams.length; i += 2) {
            MealData row = new MealData();
            // A row's key is the product id together with the meal id, cast from the double
            // arguments.
            row.setMealDataPK(new MealDataPK((int) productsAndGrams[i], meal.getMealId()));
            row.setProductQuantity(productsAndGrams[i + 1]);
            meal.getMealDataCollection().add(row);
        }
        // merge applies the added product rows to the stored meal before the commit.
        em.merge(meal);
        em.getTransaction().commit();
        em.close();
    }
}
