/*
 * Walks a meal through the real MainFrame: add it with AddMeal and AddProduct, read the meal
 * card's totals and chart, reopen and change it, then delete it. Buttons are clicked later on the
 * event thread through GuiDriver, because their handlers open modal dialogs, and window, gone and
 * answer wait for those dialogs to show and close. A second goal of 80 kg is added before the
 * window opens, so the g/kg figure and the calorie marker show which goal the card uses. A second
 * test compares the calorie need computed from a stored inch/lb profile with the same formula fed
 * converted values, without any window.
 */
package com.calvenia.gui;

import static com.calvenia.gui.GuiDriver.*;
import static org.junit.Assert.*;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.TestData;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.util.CalorieRequirementCalculator;
import com.calvenia.util.MeasurementSystemConverter;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.ui.Layer;
import org.junit.Test;

/**
 * The meal jobs through the real main window, and the calorie need for an inch/lb user.
 */
public class MealJobsTest {

    /**
     * Job: Meals card > Add meal with milk 200 g and whey 30 g (after an empty quantity is
     * refused), then the card's totals, g/kg of the current goal's weight and calorie markers,
     * the edited meal's new type (Supper) saved after the product column was dragged aside, and
     * deleting the meal. Starter data per 100 g: milk 3.2 protein, 61 kcal; whey 80 protein,
     * 406 kcal.
     */
    @Test
    public void addEditAndDeleteMeal() throws Exception {
        // Each test here makes its own new database, as the class has no shared setup.
        TestData.useNewDatabase();
        UserProfile profile = TestData.addProfile("Adam", "0");
        // the weight changed to 80 kg today, added as EditGoal adds a goal: the current goal counts
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        UserProfile stored = em.find(UserProfile.class, profile.getProfileId());
        // Only added to the managed profile's collection; the commit stores it through the cascade
        // from the profile, so no persist call is made.
        DietaryGoal current = new DietaryGoal();
        current.setProfileId(stored);
        current.setDietaryGoalDate(new Date());
        current.setUserHeight(170);
        current.setUserWeight(80);
        current.setProRatio(30);
        current.setCarboRatio(50);
        current.setFatRatio(20);
        stored.getDietaryGoalCollection().add(current);
        em.getTransaction().commit();
        em.close();

        // A one-element array lets the lambda on the event thread hand the new frame back.
        final MainFrame[] frame = new MainFrame[1];
        edt(() -> {
            frame[0] = new MainFrame(profile);
            frame[0].setVisible(true);
        });
        // The frame creates mealPanel after it is shown; this waits up to about 10 seconds for the
        // field to stop being null.
        for (int i = 0; i < 100 && field(frame[0], "mealPanel") == null; i++) {
            sleep(100);
        }
        click(frame[0], "mealsToggleButton");
        final Object mealPanel = field(frame[0], "mealPanel");
        click(mealPanel, "addMealButton");
        final Window addMeal = window(AddMeal.class);
        edt(() -> {
            // Index 1 here is read back as index 1 on editing, and index 2 later is stored as meal
            // type 3, so the stored type id is the index plus one.
            try {
                ((JComboBox) field(addMeal, "mealTypeComboBox")).setSelectedIndex(1);
                ((JTextField) field(addMeal, "s1EngineFormattedTextField")).setText("milk");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // The same result table is searched twice, first for milk and then for whey.
        JTable results = field(addMeal, "s1ResultTable");
        // Only the first product also tries the empty quantity, so the refusal message is checked
        // once.
        addProduct(results, "Milk, 3.2% fat", true, "200");
        edt(() -> {
            try {
                ((JRadioButton) field(addMeal, "s1SuplementRadioButton")).doClick();
                ((JTextField) field(addMeal, "s1EngineFormattedTextField")).setText("whey");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // This second search runs with the supplement option selected.
        addProduct(results, "Whey protein", false, "30");
        click(addMeal, "saveButton");
        gone(addMeal);

        JTable meals = field(mealPanel, "mealsTable");
        assertEquals(1, meals.getRowCount());
        // Column 2 counts the meal's products: milk and whey.
        assertEquals(2, meals.getValueAt(0, 2));
        // Protein: 200 g milk at 3.2 per 100 g gives 6.4, plus 30 g whey at 80 per 100 g gives
        // 24.0, 30.4 in all.
        assertEquals(6.4 + 24.0, (Double) meals.getValueAt(0, 3), 1e-9);
        // Energy: 200 g milk at 61 kcal per 100 g gives 122.0, plus 30 g whey at 406 kcal gives
        // 121.8.
        assertEquals(122.0 + 121.8, (Double) meals.getValueAt(0, 6), 1e-9);
        JTable chart = field(mealPanel, "chartTable");
        // 30.4 g of protein divided by the current goal's 80 kg gives 0.38 g/kg; the older 65 kg
        // goal would give about 0.468.
        assertEquals(30.4 / 80, (Double) chart.getValueAt(4, 1), 1e-9);
        CategoryPlot plot = (CategoryPlot) ((ChartPanel) field(mealPanel, "chartPanel2")).getChart().getPlot();
        List<Double> markers = new ArrayList<>();
        for (Object m : plot.getRangeMarkers(Layer.FOREGROUND)) {
            markers.add(((ValueMarker) m).getValue());
        }
        // Built from the 80 kg, 170 cm goal and the profile's birth date with the metric formula;
        // the first foreground marker must hold this value.
        double need = new CalorieRequirementCalculator(0, 80.0, 170.0, profile.getBirthDate(), 0, 0, 0.0, 0).getDailyCalorieNeed();
        assertEquals(need, markers.get(0), 1e-9);
        // The chart's upper bound must reach the need, so the marker lies inside the plot.
        assertTrue(plot.getRangeAxis().getUpperBound() >= need);

        // Double-clicking the meal row reopens it in a new AddMeal dialog.
        doubleClick(meals, 0);
        Window edited = window(AddMeal.class);
        assertEquals(1, ((JComboBox) field(edited, "mealTypeComboBox")).getSelectedIndex());
        // Both products come back as two rows of the edited meal.
        assertEquals(2, ((JTable) field(edited, "mealTable")).getRowCount());
        edt(() -> ((JComboBox) field(edited, "mealTypeComboBox")).setSelectedIndex(2));
        final JTable mealTable = field(edited, "mealTable");
        edt(() -> {
            // Drags the first column one place aside, then renders view cell 0,0, which now shows
            // a different model column than before.
            mealTable.moveColumn(0, 1);
            mealTable.prepareRenderer(mealTable.getCellRenderer(0, 0), 0, 0);
        });
        click(edited, "saveButton");
        gone(edited);
        em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        // getSingleResult also fails unless exactly one meal is stored, so editing did not add a
        // second meal.
        assertEquals(3, em.createQuery("SELECT m.mealTypeId FROM Meal m").getSingleResult());
        em.close();

        edt(() -> meals.setRowSelectionInterval(0, 0));
        // Deleting works on the selected row, so the row is selected on the event thread first.
        click(mealPanel, "deleteMealItem");
        answer("Yes");
        assertEquals(0, ((JTable) field(mealPanel, "mealsTable")).getRowCount());
        edt(() -> frame[0].dispose());
    }

    /**
     * Double-clicks the product's row in the results, waits for AddProduct, optionally saves with
     * no quantity and confirms the refusal, then enters the grams and saves and waits for the
     * dialog to close.
     */
    private void addProduct(JTable results, String product, boolean tryEmpty, String grams) throws Exception {
        doubleClick(results, row(results, 0, product));
        final Window quantity = window(AddProduct.class);
        if (tryEmpty) {
            click(quantity, "saveButton");
            assertEquals("Enter a quantity in grams greater than zero.", answer("OK"));
        }
        edt(() -> {
            try {
                ((JTextField) field(quantity, "productQuantityTextField")).setText(grams);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        click(quantity, "saveButton");
        gone(quantity);
    }

    /** Stored values are cm and kg: an inch/lb user gets the inch/lb formula on converted values. */
    @Test
    public void calorieNeedOfInchUser() throws Exception {
        TestData.useNewDatabase();
        UserProfile profile = TestData.addProfile("Eva", "1");
        // Expected value: 65 kg and 170 cm from the stored goal, converted to lb and inch, fed to
        // the formula chosen by the last argument 1.
        double expected = new CalorieRequirementCalculator(0, MeasurementSystemConverter.convertKgToLb(65.0),
                MeasurementSystemConverter.convertCmToInch(170.0), profile.getBirthDate(), 0, 0, 0.0, 1).getDailyCalorieNeed();
        // The profile-based constructor must reach the same value from the stored cm and kg and
        // the profile's unit setting.
        assertEquals(expected, new CalorieRequirementCalculator(profile).getDailyCalorieNeed(), 1e-9);
    }
}
