/*
 * The combo box is filled, in list order, from the nutrients passed to the constructor, and a
 * label beside the value field shows the selected nutrient's unit. Each action event from the
 * combo box refreshes that label through updateUnitLabel. For an edit, the caller calls
 * setNutrient, which may add the row's nutrient to the list and lock the combo box, and then
 * setNutrientValue, both before showing the dialog. Save requires a selection and a finite,
 * non-negative value, and only then stores both with OK_OPTION; the caller reads the getters after
 * its setVisible(true) returns.
 */
package com.calvenia.gui;

import com.calvenia.data.entity.Nutr;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Modal dialog choosing one nutrient of a product and its value per 100 g. ProductDetails passes
 * the nutrients that may be chosen; for an edit it also sets the row's nutrient and value before
 * showing the dialog.
 */
public class AddProductNutrient extends JDialog {

    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * This starts as cancel, so closing with the close box, which just disposes the dialog,
     * reports CANCEL_OPTION.
     */
    private int selectedOption = CANCEL_OPTION;
    private List<Nutr> nutrList;
    /**
     * These hold the chosen nutrient and its value: the prefilled ones until a valid save
     * overwrites both.
     */
    private Nutr nutrient;
    private Double nutrientValue;
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Default locale, no grouping, so values are read and written alike.
     */
    private NumberFormat numberFormat;

    public AddProductNutrient(ProductDetails parentDialog, List<Nutr> nutrList) {
        super(parentDialog, true);
        this.nutrList = nutrList;
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(false);
        // Three fraction digits limit only what format writes. A prefilled 0.0456 is shown as
        // 0.046, and saving it unchanged stores 0.046; parsing is not limited to three digits.
        numberFormat.setMaximumFractionDigits(3);
        // initComponents must run before initValues, which installs the model on the combo box
        // that initComponents creates.
        initComponents();
        initValues();
        setLocationRelativeTo(parentDialog);
    }

    private void initComponents() {
        mainPanel = new JPanel();
        nutrientLabel = new JLabel();
        // This is a raw JComboBox; its items are Nutr objects and are cast back whenever they are
        // read.
        nutrientComboBox = new JComboBox();
        nutrientValueLabel = new JLabel();
        nutrientValueTextField = new JTextField();
        nutrientUnitLabel = new JLabel();
        saveButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("addProductNutrient.mainPanel")));

        nutrientLabel.setText(bundle.getString("addProductNutrient.nutrientLabel"));

        // The renderer changes only the text that is shown; the items themselves stay Nutr
        // objects.
        nutrientComboBox.setRenderer(new NutrientListCellRenderer());
        // The action event keeps the unit label in step with the chosen nutrient.
        nutrientComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nutrientComboBoxActionPerformed(evt);
            }
        });

        nutrientValueLabel.setText(bundle.getString("addProductNutrient.nutrientValueLabel"));

        nutrientValueTextField.setHorizontalAlignment(JTextField.RIGHT);

        saveButton.setText(bundle.getString("addProductNutrient.saveButton"));
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        // Enter in the value field saves, as the save button does.
        getRootPane().setDefaultButton(saveButton);

        cancelButton.setText(bundle.getString("addProductNutrient.cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // The combo box is fixed at 251 pixels wide and the value field at 80, with the unit label
        // 4 pixels after the field.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(nutrientLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nutrientComboBox, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(nutrientValueLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nutrientValueTextField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(nutrientUnitLabel))
                    .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)))
                .addContainerGap())
        );
        // The two labels share one width so the fields after them line up.
        mainPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {nutrientLabel, nutrientValueLabel});
        // The combo box and the value field are both fixed at 20 pixels high.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nutrientLabel)
                    .addComponent(nutrientComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nutrientValueLabel)
                    .addComponent(nutrientValueTextField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nutrientUnitLabel))
                .addGap(20, 20, 20)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(saveButton))
                .addContainerGap())
        );

        // The panel keeps its preferred size; with pack and setResizable(false), the dialog fits
        // it exactly.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    private void initValues() {
        // A fresh model is filled in the given order, so a nutrient listed twice appears twice.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // A null list gives an empty combo box, and save then reports that no nutrient is chosen.
        if (nutrList != null) {
            Iterator<Nutr> it = nutrList.iterator();
            while (it.hasNext()) {
                model.addElement(it.next());
            }
        }
        // A new model selects its first element, which also sets the unit label.
        nutrientComboBox.setModel(model);
        // The label is refreshed directly after the model is installed, so it shows the unit of
        // the element the model selected, or stays empty for an empty list.
        updateUnitLabel();
    }

    /**
     * Shows the unit of the selected nutrient, e.g. "g per 100 g".
     */
    private void updateUnitLabel() {
        // The selected item is null only when nothing is selected, for example when the list is
        // empty; the label is then cleared.
        Nutr n = (Nutr) nutrientComboBox.getSelectedItem();
        // The unit is joined to the bundle text with a single space between them.
        nutrientUnitLabel.setText(n == null ? "" : n.getNutrUnit() + " " + bundle.getString("addProductNutrient.per100g"));
    }

    private void nutrientComboBoxActionPerformed(ActionEvent evt) {
        updateUnitLabel();
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        // This is checked before the value, so an empty combo box is reported even when the value
        // is valid.
        if (nutrientComboBox.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(this, bundle.getString("addProductNutrient.message.noNutrient"));
            return;
        }
        // This uses the same parser as AddProduct, which trims the text and returns null for empty
        // text or text with anything after the number. Unlike a product quantity, zero is accepted
        // here.
        Double value = AddProduct.parseNumber(numberFormat, nutrientValueTextField.getText());
        // An empty, unreadable or negative value is refused and the dialog stays open.
        if (value == null || value.isNaN() || value.isInfinite() || value < 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("addProductNutrient.message.wrongValue"));
            // Focus returns to the value field so the value can be retyped.
            nutrientValueTextField.requestFocusInWindow();
            return;
        }
        // Both results and the option are set before the dialog is hidden, because hiding lets the
        // caller's blocked setVisible(true) return and read them.
        nutrient = (Nutr) nutrientComboBox.getSelectedItem();
        nutrientValue = value;
        selectedOption = OK_OPTION;
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // The nutrient and the value keep what setNutrient and setNutrientValue gave, so callers
        // must check getSelectedOption first.
        selectedOption = CANCEL_OPTION;
        setVisible(false);
        dispose();
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    /**
     * After a cancel, this returns the nutrient passed to setNutrient, or null when none was
     * passed.
     */
    public Nutr getNutrient() {
        return nutrient;
    }

    /**
     * Selects the nutrient being edited; call before setVisible. A required nutrient (203, 204,
     * 205, 208) cannot be swapped for another, since ProductDetails never lets it be removed.
     */
    public void setNutrient(Nutr nutrient) {
        // The nutrient is stored first, so a cancelled edit still returns the row's nutrient from
        // getNutrient.
        this.nutrient = nutrient;
        // A row's nutrient missing from the offered list (e.g. no longer active) is added, so
        // the edit does not silently switch to another nutrient.
        if (nutrient != null && ((DefaultComboBoxModel) nutrientComboBox.getModel()).getIndexOf(nutrient) == -1) {
            ((DefaultComboBoxModel) nutrientComboBox.getModel()).addElement(nutrient);
        }
        // A non-editable combo box selects only an object equal to one of its items, so the
        // addition above is what lets this selection succeed.
        nutrientComboBox.setSelectedItem(nutrient);
        // This is called directly, so the unit label matches the nutrient even when the selection
        // did not change.
        updateUnitLabel();
        // For these ids the combo box is disabled, so only the value can be changed; save still
        // reads the selected item from the disabled combo box.
        if (nutrient != null && (nutrient.getNutrId() == 203 || nutrient.getNutrId() == 204 || nutrient.getNutrId() == 205 || nutrient.getNutrId() == 208)) {
            nutrientComboBox.setEnabled(false);
        }
    }

    public Double getNutrientValue() {
        return nutrientValue;
    }

    /**
     * Prefills the value field; call before setVisible.
     */
    public void setNutrientValue(Double nutrientValue) {
        this.nutrientValue = nutrientValue;
        // The value is written with the same three-digit, ungrouped format that save parses, so
        // the shown text reads back; null clears the field.
        nutrientValueTextField.setText(nutrientValue == null ? "" : numberFormat.format(nutrientValue));
    }

    /**
     * Shows a nutrient as "desc [unit]", the form ProductDetails' table uses.
     */
    private class NutrientListCellRenderer extends DefaultListCellRenderer {

        public NutrientListCellRenderer() {
            super();
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call first sets colours, font and a default text from the value; only
            // the text is then replaced.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Nutr) {
                Nutr n = (Nutr) value;
                // For example, a description of Protein with unit g is shown as "Protein [g]".
                setText(n.getNutrDesc() + " [" + n.getNutrUnit() + "]");
            } else if (value == null) {
                // A null value, as shown when nothing is selected, gets a single space; any other
                // value that is not a Nutr keeps the superclass text.
                setText(" ");
            }
            return this;
        }
    }

    /**
     * These components are created in initComponents; the combo box and the value field are the
     * ones read on save.
     */
    private JPanel mainPanel;
    private JLabel nutrientLabel;
    private JComboBox nutrientComboBox;
    private JLabel nutrientValueLabel;
    private JTextField nutrientValueTextField;
    private JLabel nutrientUnitLabel;
    private JButton saveButton;
    private JButton cancelButton;
}
