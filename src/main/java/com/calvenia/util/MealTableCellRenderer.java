/*
 * Left-aligned table cell renderer that shows a Meal cell as its meal time in 24-hour HH:mm form.
 * Null shows as empty text, and any other value uses toString.
 */
package com.calvenia.util;

import com.calvenia.data.entity.Meal;

import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class MealTableCellRenderer extends DefaultTableCellRenderer {

    private SimpleDateFormat formatter;

    public MealTableCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.LEFT);
        formatter = new SimpleDateFormat("HH:mm");
    }

    @Override
    public void setValue(Object value) {
        setText((value == null) ? "" : (value instanceof Meal) ? formatter.format(((Meal) value).getMealTime()) : value.toString());
    }
}
