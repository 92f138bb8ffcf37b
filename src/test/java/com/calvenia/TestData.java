package com.calvenia;

import com.calvenia.data.entity.DietaryGoal;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.ProductGroup;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

import javax.persistence.EntityManager;

/**
 * Test helpers: a new database folder, a profile saved as CreateUser saves one, and an own
 * product.
 */
public class TestData {

    /**
     * Points the persistence factory at a new, empty database folder.
     */
    public static void useNewDatabase() throws Exception {
        FHPersistenceFactory.closeEntityManagerFactory();
        File folder = new File(Files.createTempDirectory("calvenia").toFile(), "db");
        System.setProperty(FHPersistenceFactory.DATABASE_PROPERTY, folder.getPath());
    }

    /**
     * Saves a profile with its settings (avatar, unit system, the four fixed nutrients) and one
     * dietary goal of 170 cm, 65 kg, ratios 30/50/20, dated today.
     *
     * @param metricSystem "0" for cm/kg, "1" for inch/lb
     */
    public static UserProfile addProfile(String name, String metricSystem) {
        UserProfile profile = new UserProfile();
        profile.setProfileGuid(UUID.randomUUID().toString());
        profile.setUserName(name);
        profile.setBirthDate(new Date(0));
        profile.setCreationTime(new Date());
        String[][] settings = {{"avatar", "01"}, {"metric.system", metricSystem}, {"nutrient.0", "203"},
            {"nutrient.1", "204"}, {"nutrient.2", "205"}, {"nutrient.3", "208"}};
        for (String[] pair : settings) {
            UserSetting setting = new UserSetting();
            setting.setSettingName(pair[0]);
            setting.setSettingValue(pair[1]);
            setting.setProfileId(profile);
            profile.getUserSettingCollection().add(setting);
        }
        DietaryGoal goal = new DietaryGoal();
        goal.setDietaryGoalDate(new Date());
        goal.setUserHeight(170);
        goal.setUserWeight(65);
        goal.setProRatio(30);
        goal.setCarboRatio(50);
        goal.setFatRatio(20);
        goal.setProfileId(profile);
        profile.getDietaryGoalCollection().add(goal);
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        em.persist(profile);
        em.getTransaction().commit();
        em.close();
        return profile;
    }

    /** Saves an own product straight to the database, as ProductDetails stores one. */
    public static Product ownProduct(UserProfile owner, int groupId, String desc, double protein) {
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        Product p = new Product();
        p.setProductGroupId(em.find(ProductGroup.class, groupId));
        UserProfile stored = em.find(UserProfile.class, owner.getProfileId());
        p.setProductOwnerId(stored);
        stored.getProductCollection().add(p);
        p.setProductSourceId(2);
        p.setProductGuid(UUID.randomUUID().toString());
        p.setProductDesc(desc);
        em.persist(p);
        em.flush();
        p.getProductDataCollection().add(new ProductData(new ProductDataPK(p.getProductId(), 203), protein));
        p = em.merge(p);
        em.getTransaction().commit();
        em.close();
        return p;
    }
}
