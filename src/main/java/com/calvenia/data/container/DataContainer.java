/*
 * Keeps an in-memory, per-user cache of products and their nutrient values for the GUI. The
 * constructor loads shared products (those with no owner) and the given user's own products, plus
 * a map from (product, nutrient) key to value limited to the nutrients the user chose through
 * "nutrient." settings. changeContainerOwner swaps in another user's products and nutrient choice
 * step by step, while addProduct, removeProduct and refreshProduct keep the lists and map in line
 * with one product's database rows. All reads go through one EntityManager held for the object's
 * whole life, and the getters hand out the live collections, so callers see later changes.
 */
package com.calvenia.data.container;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.ProductData;
import com.calvenia.data.entity.ProductDataPK;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.util.UserSettingComparator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;

public class DataContainer {

    /**
     * All products visible to the owner, with shared ones first and then the owner's own, which
     * are also listed in userProducts.
     */
    private LinkedList<Product> products;
    private LinkedList<Product> userProducts;
    private LinkedList<Nutr> nutrs;
    /**
     * Values for the selected nutrients, keyed by product and nutrient; after the constructor it
     * holds both shared and owner values.
     */
    private HashMap<ProductDataPK, Double> productsData;
    /**
     * Only the current owner's values, kept apart so that an owner change can reload them.
     */
    private HashMap<ProductDataPK, Double> userProductsData;
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Created once per container and closed only in finalize, so every entity found here belongs
     * to this one persistence context.
     */
    private EntityManager em = emf.createEntityManager();

    public DataContainer(UserProfile userProfile) {
        // The profile is re-read in this container's context so its settings collection can load
        // and it can serve as a query parameter.
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        nutrs = new LinkedList();
        LinkedList<UserSetting> userSettingList = new LinkedList(userProfile.getUserSettingCollection());
        // The nutrient list follows the order UserSettingComparator gives the settings; a setting
        // value that is not an integer makes new Integer throw NumberFormatException and the
        // constructor fails.
        Collections.sort(userSettingList, new UserSettingComparator());
        for (Iterator<UserSetting> usIt = userSettingList.iterator(); usIt.hasNext();) {
            UserSetting us = usIt.next();
            if (us.getSettingName().startsWith("nutrient.")) {
                // Example: a setting "nutrient.1" with value "208" loads Nutr 208; an id with no
                // Nutr row is skipped without error.
                Nutr n = em.find(Nutr.class, new Integer(us.getSettingValue()));
                if (n != null) {
                    nutrs.add(n);
                }
            }
        }

        Query productsQuery = em.createQuery("SELECT p FROM Product p WHERE p.productOwnerId IS NULL");
        Collection<Product> productsResult = productsQuery.getResultList();
        products = new LinkedList(productsResult);

        Query userProductsQuery = em.createQuery("SELECT p FROM Product p WHERE p.productOwnerId = :productOwnerId").setParameter("productOwnerId", userProfile);
        Collection<Product> userProductsResult = userProductsQuery.getResultList();
        userProducts = new LinkedList(userProductsResult);

        products.addAll(userProducts);

        productsData = new HashMap();
        // One query runs per selected nutrient; with no nutrients selected both maps stay empty,
        // though products are still listed.
        Query productDataQuery = em.createQuery("SELECT pd FROM ProductData pd JOIN pd.product p WHERE p.productOwnerId IS NULL AND pd.nutr = :nutr");
        for (Iterator<Nutr> nIt = nutrs.iterator(); nIt.hasNext();) {
            productDataQuery.setParameter("nutr", nIt.next());
            Collection<ProductData> productDataResult = productDataQuery.getResultList();
            for (Iterator<ProductData> pdIt = productDataResult.iterator(); pdIt.hasNext();) {
                ProductData pd = pdIt.next();
                productsData.put(pd.getProductDataPK(), pd.getNutrValue());
            }
        }

        userProductsData = new HashMap();
        Query userProductDataQuery = em.createQuery("SELECT pd FROM ProductData pd JOIN pd.product p WHERE p.productOwnerId = :productOwnerId AND pd.nutr = :nutr").setParameter("productOwnerId", userProfile);
        for (Iterator<Nutr> nIt = nutrs.iterator(); nIt.hasNext();) {
            userProductDataQuery.setParameter("nutr", nIt.next());
            Collection<ProductData> userProductDataResult = userProductDataQuery.getResultList();
            for (Iterator<ProductData> pdIt = userProductDataResult.iterator(); pdIt.hasNext();) {
                ProductData pd = pdIt.next();
                userProductsData.put(pd.getProductDataPK(), pd.getNutrValue());
            }
        }

        // A product is either shared or owned, so owner keys never share a product id with shared
        // keys and merging only adds entries.
        productsData.putAll(userProductsData);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            em.close();
        } finally {
            super.finalize();
        }
    }

    public void changeContainerOwner(UserProfile userProfile) {
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        LinkedList<Nutr> newUserNutrs = new LinkedList();
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        for (Iterator<UserSetting> usIt = userSettingCollection.iterator(); usIt.hasNext();) {
            UserSetting us = usIt.next();
            if (us.getSettingName().startsWith("nutrient.")) {
                Nutr n = em.find(Nutr.class, new Integer(us.getSettingValue()));
                if (n != null) {
                    newUserNutrs.add(n);
                }
            }
        }
        // Nutrients the new owner did not choose are dropped along with all their cached values.
        // Example: old {203, 204} and new {204, 205} removes 203, keeps 204 with its shared
        // values, and adds 205 below.
        for (Iterator<Nutr> nIt = nutrs.iterator(); nIt.hasNext();) {
            Nutr n = nIt.next();
            if (!newUserNutrs.contains(n)) {
                nIt.remove();
                for (Iterator<ProductDataPK> pdIt = productsData.keySet().iterator(); pdIt.hasNext();) {
                    ProductDataPK pd = pdIt.next();
                    if (pd.getNutrId() == n.getNutrId()) {
                        pdIt.remove();
                    }
                }
            }
        }
        // The old owner's products and every value keyed by them leave the cache before the new
        // owner's products are queried.
        products.removeAll(userProducts);
        for (Iterator<Product> pIt = userProducts.iterator(); pIt.hasNext();) {
            Product p = pIt.next();
            for (Iterator<ProductDataPK> pdIt = productsData.keySet().iterator(); pdIt.hasNext();) {
                ProductDataPK pd = pdIt.next();
                if (pd.getProductId() == p.getProductId()) {
                    pdIt.remove();
                }
            }
        }

        Query userProductsQuery = em.createQuery("SELECT p FROM Product p WHERE p.productOwnerId = :productOwnerId").setParameter("productOwnerId", userProfile);
        Collection<Product> userProductsResult = userProductsQuery.getResultList();
        userProducts = new LinkedList(userProductsResult);
        products.addAll(userProducts);

        Query productDataQuery = em.createQuery("SELECT pd FROM ProductData pd JOIN pd.product p WHERE p.productOwnerId IS NULL AND pd.nutr = :nutr");
        // Shared values are fetched only for newly chosen nutrients, because those already present
        // still have their shared rows in the map; new nutrients are appended to the end of the
        // list.
        for (Iterator<Nutr> newNutrIt = newUserNutrs.iterator(); newNutrIt.hasNext();) {
            Nutr n = newNutrIt.next();
            if (!nutrs.contains(n)) {
                nutrs.add(n);
                productDataQuery.setParameter("nutr", n);
                Collection<ProductData> productDataResult = productDataQuery.getResultList();
                for (Iterator<ProductData> pdIt = productDataResult.iterator(); pdIt.hasNext();) {
                    ProductData pd = pdIt.next();
                    productsData.put(pd.getProductDataPK(), pd.getNutrValue());
                }
            }
        }

        // drop the previous owner's product data before loading the new owner's
        userProductsData.clear();
        Query userProductDataQuery = em.createQuery("SELECT pd FROM ProductData pd JOIN pd.product p WHERE p.productOwnerId = :productOwnerId AND pd.nutr = :nutr").setParameter("productOwnerId", userProfile);
        // Owner values are loaded for every current nutrient, since all of the new owner's
        // products are new to the cache.
        for (Iterator<Nutr> allNutrIt = nutrs.iterator(); allNutrIt.hasNext();) {
            Nutr n = allNutrIt.next();
            userProductDataQuery.setParameter("nutr", n);
            Collection<ProductData> userProductDataResult = userProductDataQuery.getResultList();
            for (Iterator<ProductData> pdIt = userProductDataResult.iterator(); pdIt.hasNext();) {
                ProductData pd = pdIt.next();
                userProductsData.put(pd.getProductDataPK(), pd.getNutrValue());
            }
        }
        productsData.putAll(userProductsData);
    }

    public void addProduct(Product product) {
        // The product is found again and refreshed in this context so that edits committed through
        // another EntityManager are seen; an id with no row makes find return null and the
        // following calls fail.
        product = em.find(Product.class, product.getProductId());
        em.refresh(product);
        products.add(product);
        // Every caller adds the owner's own product; listing it among userProducts lets
        // changeContainerOwner drop it and its values for the next owner.
        userProducts.add(product);

        // Values are cached for every nutrient the product has, not only the selected ones.
        Query productDataQuery = em.createNamedQuery("ProductData.findByProductId");
        productDataQuery.setParameter("productId", product.getProductId());
        Collection<ProductData> productDataResult = productDataQuery.getResultList();
        for (Iterator<ProductData> pdIt = productDataResult.iterator(); pdIt.hasNext();) {
            ProductData productData = pdIt.next();
            // Each row is refreshed so that edited values replace cached ones.
            em.refresh(productData);
            productsData.put(productData.getProductDataPK(), productData.getNutrValue());
        }
    }

    public void refreshProduct(Product product) {
        // Removing first clears stale values, including those for nutrients the product no longer
        // has, before the current rows are reloaded.
        removeProduct(product);
        addProduct(product);
    }

    public void removeProduct(Product product) {
        products.remove(product);
        userProducts.remove(product);

        // Keys are dropped for every nutrient in the database, matching addProduct, which caches
        // all of a product's nutrients; a freshly built key finds its entry only through
        // ProductDataPK's equals and hashCode.
        Query nutrsQuery = em.createNamedQuery("Nutr.findAll");
        Collection<Nutr> nutrsResult = nutrsQuery.getResultList();
        for (Iterator<Nutr> nIt = nutrsResult.iterator(); nIt.hasNext();) {
            Nutr nutr = nIt.next();
            productsData.remove(new ProductDataPK(product.getProductId(), nutr.getNutrId()));
        }
    }

    /**
     * The lists and map are returned as the fields themselves, so changes made through them alter
     * this cache.
     */
    public LinkedList<Product> getProducts() {
        return products;
    }

    public LinkedList<Nutr> getUserNutrs() {
        return nutrs;
    }

    public HashMap<ProductDataPK, Double> getUserProductsData() {
        return productsData;
    }
}
