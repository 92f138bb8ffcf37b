/*
 * Centred table cell renderer that maps an integer product-source code to one of three classpath
 * icons and sets no text.
 */
package com.calvenia.util;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ProductSourceTableCellRenderer extends DefaultTableCellRenderer {

    public ProductSourceTableCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public void setValue(Object value) {
        // Import icon
        ImageIcon icon = null;
        // 1 = system product, 2 = user product, 3 = imported product
        switch (value == null ? 1 : (Integer) value) {
            case 1:
                icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/system-product-16x16.png"));
                break;
            case 2:
                icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/user-product-16x16.png"));
                break;
            case 3:
                icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/imported-product-16x16.png"));
                break;
        }

        if (icon != null) {
            setIcon(icon);
        }
    }
}
