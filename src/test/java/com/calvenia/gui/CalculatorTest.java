/*
 * Opens BMICalculator and IBWCalculator on the event thread, drives their private spinners and
 * calculate buttons through GuiDriver.field, and compares the text of the result area. Profiles
 * made by TestData carry a goal of 170 cm and 65 kg, which the dialogs show as starting values,
 * converted for an inch/lb profile. The last case deletes that goal first and checks the prompts
 * shown when nothing is filled in, then fills the values by hand. All cases share one new database
 * made once per class, and each adds its own profile.
 */
package com.calvenia.gui;

import static com.calvenia.gui.GuiDriver.edt;
import static com.calvenia.gui.GuiDriver.field;
import static org.junit.Assert.assertEquals;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.TestData;
import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.UserProfile;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BMI and IBW calculators, prefilled from the current goal (170 cm, 65 kg), with their spinner
 * arrows in both unit systems, and for a profile without a goal.
 */
public class CalculatorTest {

    @BeforeClass
    public static void useNewDatabase() throws Exception {
        // Made once for the class; each case adds a differently named profile, so the cases do not
        // depend on one another.
        TestData.useNewDatabase();
    }

    @Test
    public void bmiOfACmUserAfterTheArrows() throws Exception {
        UserProfile profile = TestData.addProfile("Ola", "0");
        // A one-element array lets the lambda run on the event thread hand the dialog back to the
        // test thread.
        final BMICalculator[] bmi = new BMICalculator[1];
        edt(() -> bmi[0] = new BMICalculator(null, profile));
        JSpinner height = field(bmi[0], "heightSpinner");
        JSpinner weight = field(bmi[0], "weightSpinner");
        JButton calculate = field(bmi[0], "calculateButton");
        // 65.5 kg / 1.70 m squared = 22.66
        edt(() -> weight.setValue(weight.getNextValue()));
        edt(calculate::doClick);
        // The arrow moved only the weight; the height spinner still holds the goal's 170 cm as a
        // Double, which assertEquals compares as an object.
        assertEquals(170.0, height.getValue());
        // The text shows the whole part 22 of 22.66, not 23.
        assertEquals("Your BMI is 22. Your weight is normal: keep it that way.", ((JTextArea) field(bmi[0], "resultTextArea")).getText());
        edt(bmi[0]::dispose);
    }

    @Test
    public void ibwHeightOfAnInchUserMovesWithTheArrows() throws Exception {
        // The unit setting "1" makes the dialog show inch values for the stored cm.
        UserProfile profile = TestData.addProfile("Piet", "1");
        final IBWCalculator[] ibw = new IBWCalculator[1];
        edt(() -> ibw[0] = new IBWCalculator(null, profile));
        JSpinner height = field(ibw[0], "heightSpinner");
        // 170 cm is shown as 67.0 inch; one step up is 67.5 inch = 171.5 cm (rounded to 171.5),
        // Broca for a male: 171.5 - 100 -/+ 17.15 = 54-88 kg
        assertEquals(67.0, height.getValue());
        edt(() -> height.setValue(height.getNextValue()));
        edt(((JButton) field(ibw[0], "calculateButton"))::doClick);
        // The range is shown in kg even for this inch/lb profile.
        assertEquals("Your ideal body weight is 54-88 kg.", ((JTextArea) field(ibw[0], "resultTextArea")).getText());
        edt(ibw[0]::dispose);
    }

    @Test
    public void bothOpenForAProfileWithoutGoals() throws Exception {
        // The goal is removed from the database and from the loaded collection within one
        // transaction, so the profile has no goal at all.
        UserProfile profile = TestData.addProfile("Noor", "0");
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        UserProfile stored = em.find(UserProfile.class, profile.getProfileId());
        for (DietaryGoal goal : stored.getDietaryGoalCollection()) {
            em.remove(goal);
        }
        stored.getDietaryGoalCollection().clear();
        em.getTransaction().commit();
        em.close();
        final BMICalculator[] bmi = new BMICalculator[1];
        final IBWCalculator[] ibw = new IBWCalculator[1];
        edt(() -> bmi[0] = new BMICalculator(null, profile));
        edt(() -> ibw[0] = new IBWCalculator(null, profile));
        // With no goal to start from, calculating at once only prompts for the missing input.
        edt(((JButton) field(bmi[0], "calculateButton"))::doClick);
        assertEquals("Enter your height and weight.", ((JTextArea) field(bmi[0], "resultTextArea")).getText());
        // 65 kg / 1.70 m squared = 22.49
        edt(() -> ((JSpinner) field(bmi[0], "heightSpinner")).setValue(170.0));
        edt(() -> ((JSpinner) field(bmi[0], "weightSpinner")).setValue(65.0));
        edt(((JButton) field(bmi[0], "calculateButton"))::doClick);
        assertEquals("Your BMI is 22. Your weight is normal: keep it that way.", ((JTextArea) field(bmi[0], "resultTextArea")).getText());
        edt(((JButton) field(ibw[0], "calculateButton"))::doClick);
        // The ideal body weight asks only for the height, unlike the BMI prompt above.
        assertEquals("Enter your height.", ((JTextArea) field(ibw[0], "resultTextArea")).getText());
        // Both dialogs are disposed on the event thread, as they were created there.
        edt(bmi[0]::dispose);
        edt(ibw[0]::dispose);
    }
}
