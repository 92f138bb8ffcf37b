/*
 * Checks the data layer on a new database folder: the starter nutrients, product groups and empty
 * tables first, then a profile saved with one child of every kind through the profile's cascades
 * alone. The saved profile is read back twice through new entity managers, once from the same
 * factory and once after the factory has been closed and created again. The second read shows the
 * rows come from the database folder rather than from the first factory's cache. The meal's
 * product row is added after a flush, since its key needs the meal's generated id.
 */
package com.calvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.Meal;
import com.calvenia.data.entity.MealData;
import com.calvenia.data.entity.MealDataPK;
import com.calvenia.data.entity.Measurement;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.Report;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.persistence.EntityManager;

import org.junit.Test;

/**
 * The data layer on a new database: starter data, named queries, the profile's cascades, and a
 * database that outlives its factory.
 */
public class FHPersistenceFactoryTest {

    @Test
    public void newDatabaseHoldsStarterDataAndKeepsWhatIsSavedThroughTheProfile() throws Exception {
        // Gives this test its own empty folder, so the empty profile and setting queries below
        // hold.
        TestData.useNewDatabase();
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        // The four nutrient ids that TestData also stores as a profile's nutrient settings must
        // exist in the starter data.
        for (int id : new int[]{203, 204, 205, 208}) {
            assertNotNull(em.find(Nutr.class, id));
        }
        // The starter product groups fall into exactly two product types; ProductJobsTest relies
        // on type 2 for supplements.
        assertEquals(2L, em.createQuery("SELECT COUNT(DISTINCT pg.productTypeId) FROM ProductGroup pg").getSingleResult());
        assertTrue(em.createNamedQuery("UserProfile.findAll").getResultList().isEmpty());
        assertTrue(em.createNamedQuery("SystemSetting.findAll").getResultList().isEmpty());
        // Starter product 1, found again below by its description "Milk, 3.2% fat".
        Product product = em.find(Product.class, 1);

        // Only the profile is persisted: every child reaches the database through a collection on
        // the profile, and each child also points back to it so both sides of each relation agree.
        UserProfile profile = new UserProfile();
        profile.setProfileGuid(UUID.randomUUID().toString());
        profile.setUserName("Anna");
        profile.setBirthDate(new Date(0));
        profile.setCreationTime(new Date());
        UserSetting setting = new UserSetting();
        setting.setSettingName("metric.system");
        setting.setSettingValue("0");
        setting.setProfileId(profile);
        profile.getUserSettingCollection().add(setting);
        DietaryGoal goal = new DietaryGoal();
        goal.setDietaryGoalDate(new Date());
        goal.setUserHeight(170);
        goal.setUserWeight(65);
        goal.setProfileId(profile);
        profile.getDietaryGoalCollection().add(goal);
        Measurement measurement = new Measurement();
        measurement.setMeasurementDefId(3);
        measurement.setMeasurementDate(new Date());
        measurement.setMeasurementValue(70);
        measurement.setProfileId(profile);
        profile.getMeasurementCollection().add(measurement);
        Meal meal = new Meal();
        meal.setMealTypeId(1);
        meal.setMealDate(new Date());
        meal.setMealTime(new Date());
        // Set to a new list here because the product row is added to it only after the flush.
        meal.setMealDataCollection(new ArrayList<MealData>());
        meal.setProfileId(profile);
        profile.getMealCollection().add(meal);
        Report report = new Report();
        report.setReportClass("com.calvenia.report.r1.R1");
        report.setReportTime(new Date());
        report.setReportXml("<jasperPrint/>");
        report.setProfileId(profile);
        // A parameter sits two levels below the profile, under the report, so it checks that the
        // cascade carries on through the report.
        ReportParameter parameter = new ReportParameter();
        parameter.setReportParameterName("FH_REPORT_NAME");
        parameter.setReportParameterValue("May");
        parameter.setReportId(report);
        report.getReportParameterCollection().add(parameter);
        profile.getReportCollection().add(report);
        em.getTransaction().begin();
        em.persist(profile);
        // The flush makes the database assign generated ids, including the meal's.
        em.flush();
        // The meal needs its id before its product row can be keyed, as AddMeal does it.
        MealData mealData = new MealData();
        mealData.setMealDataPK(new MealDataPK(product.getProductId(), meal.getMealId()));
        mealData.setProductQuantity(250);
        mealData.setMeal(meal);
        mealData.setProduct(product);
        meal.getMealDataCollection().add(mealData);
        // The profile is already managed, so merge passes down its cascades and stores the new
        // meal row added to the persisted meal.
        em.merge(profile);
        em.getTransaction().commit();
        // Read after commit; the entity manager is closed next, so the checks below cannot be
        // answered from its own state.
        int profileId = profile.getProfileId();
        em.close();

        assertProfileComplete(profileId);
        // Closing the factory drops its shared cache; the next getEntityManagerFactory call builds
        // a new one that must read the rows from the folder.
        FHPersistenceFactory.closeEntityManagerFactory();
        assertProfileComplete(profileId);
        FHPersistenceFactory.closeEntityManagerFactory();
    }

    /**
     * Each collection must hold exactly one element, and all lazy collections are read before this
     * entity manager is closed.
     */
    private void assertProfileComplete(int profileId) {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        UserProfile stored = em.find(UserProfile.class, profileId);
        assertEquals("Anna", stored.getUserName());
        assertEquals(1, stored.getUserSettingCollection().size());
        assertEquals(1, stored.getDietaryGoalCollection().size());
        assertEquals(1, stored.getMeasurementCollection().size());
        Meal meal = stored.getMealCollection().iterator().next();
        MealData mealData = meal.getMealDataCollection().iterator().next();
        assertEquals(250d, mealData.getProductQuantity(), 0d);
        // The description proves the stored meal row still links to starter product 1.
        assertEquals("Milk, 3.2% fat", mealData.getProduct().getProductDesc());
        Report report = stored.getReportCollection().iterator().next();
        // The parameter value checks the chain profile, report, parameter survived both reads.
        assertEquals("May", report.getReportParameterCollection().iterator().next().getReportParameterValue());
        em.close();
    }
}
