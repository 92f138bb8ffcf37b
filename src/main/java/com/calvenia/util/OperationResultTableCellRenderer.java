/*
 * Centred table cell renderer that shows a Boolean cell as a success or error icon from the
 * classpath and sets no text.
 */
package com.calvenia.util;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class OperationResultTableCellRenderer extends DefaultTableCellRenderer {

    public OperationResultTableCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public void setValue(Object value) {
        // Import icon
        ImageIcon icon = null;
        // Cells must hold a non-null Boolean, or the cast and unboxing throw.
        if ((Boolean) value) {
            icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/success-16x16.png"));
        } else {
            icon = new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/error-16x16.png"));
        }

        if (icon != null) {
            setIcon(icon);
        }
    }
}
