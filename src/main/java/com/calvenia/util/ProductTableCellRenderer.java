/*
 * Left-aligned renderer for product cells that shows the description, followed by the manufacturer
 * in brackets when one is present. When built with a profile, it also shows a filled or empty star
 * depending on whether the product is in that profile's favourites. The profile is loaded once
 * when the renderer is constructed, and favourites are read from that loaded copy on every render.
 * Values that are not products get default text rendering.
 */
package com.calvenia.util;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Product;
import com.calvenia.data.entity.UserProfile;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ProductTableCellRenderer extends DefaultTableCellRenderer {

    private UserProfile userProfile;

    public ProductTableCellRenderer() {
        super();
        userProfile = null;
        setHorizontalAlignment(SwingConstants.LEFT);
    }

    public ProductTableCellRenderer(UserProfile userProfile) {
        super();
        this.userProfile = userProfile;
        // Replaces the passed profile with a copy loaded by id through a new entity manager, which
        // is closed right away. Later favourite lookups run on this detached entity.
        EntityManager em = FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
        this.userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        em.close();
        setHorizontalAlignment(SwingConstants.LEFT);
    }

    @Override
    public void setValue(Object value) {
        if (userProfile != null) {
            // Import icon
            ImageIcon icon = null;
            // Under a profile, a value that is not a Product gets no icon.
            if (value instanceof Product) {
                if (userProfile.getFavoriteProductCollection().contains((Product) value)) {
                    icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/star-active-16x16.png"));
                } else {
                    icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/star-inactive-16x16.png"));
                }
            }

            if (icon != null) {
                setIcon(icon);
            }
        }

        if (value instanceof Product) {
            String productDesc = ((Product) value).getProductDesc();
            String productManufacturer = ((Product) value).getProductManufacturer();
            // A product with no manufacturer shows its bare description.
            setText((productManufacturer != null) ? productDesc + " [" + productManufacturer + "]" : productDesc);
        } else {
            super.setValue(value);
        }
    }
}
