/*
 * Table cell renderer that right-aligns values and shows Double cells with exactly two fraction
 * digits in the default locale's number format. Null becomes empty text, and any other type uses
 * its toString.
 */
package com.calvenia.util;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DoubleTableCellRenderer extends DefaultTableCellRenderer {

    private NumberFormat formatter;

    public DoubleTableCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.RIGHT);
        formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
    }

    /**
     * Runs the default setup first, then replaces its right alignment with the given one.
     */
    public DoubleTableCellRenderer(int alignment) {
        this();
        setHorizontalAlignment(alignment);
    }

    @Override
    public void setValue(Object value) {
        setText((value == null) ? "" : (value instanceof Double) ? formatter.format(value) : value.toString());
    }
}
