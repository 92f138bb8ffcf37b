package com.calvenia.util;

import com.calvenia.data.entity.ProductGroup;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a product group by its description. AddMeal's "all categories" entry is a group with id 0
 * whose description is the bundle text, so it is shown the same way.
 */
public class ProductGroupListCellRenderer extends DefaultListCellRenderer {

    public ProductGroupListCellRenderer() {
        super();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ProductGroup) {
            setText(((ProductGroup) value).getProductGroupDesc());
        } else if (value == null) {
            // An empty combo renders its null selection; a blank space keeps the row height.
            setText(" ");
        }
        return this;
    }
}
