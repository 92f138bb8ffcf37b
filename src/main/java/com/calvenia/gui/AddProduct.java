/*
 * The constructor sets up a locale number format, builds the layout, shows the product's name and
 * centres the dialog; the caller may then prefill a quantity before showing it. Save parses the
 * field with the shared parseNumber and refuses anything that is not a positive, finite number;
 * only then does it store the quantity and OK_OPTION. Cancel and the close box leave
 * CANCEL_OPTION. Because the dialog is modal, the caller reads getSelectedOption and
 * getProductQuantity once its setVisible(true) returns. The same number format writes the
 * prefilled value and reads the typed one.
 */
package com.calvenia.gui;

import com.calvenia.data.entity.Product;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Modal dialog asking for the quantity in grams of one product in a meal. AddMeal prefills the
 * quantity of a product already in the meal and reads getProductQuantity after OK.
 */
public class AddProduct extends JDialog {

    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * This starts as cancel, so a dialog closed by its close box, which only disposes it, reports
     * CANCEL_OPTION.
     */
    private int selectedOption = CANCEL_OPTION;
    private Product product;
    /**
     * This holds the prefilled value until a valid save replaces it; it is null when nothing was
     * prefilled and the dialog was cancelled.
     */
    private Double productQuantity;
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Default locale, no grouping, so "150" and "150.5" (or "150,5") are read and written alike.
     */
    private NumberFormat numberFormat;

    public AddProduct(AddMeal parentDialog, Product product) {
        super(parentDialog, true);
        this.product = product;
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(false);
        // Two fraction digits limit only what format writes; parsing reads any number of digits. A
        // prefilled 150.456 is shown as 150.46, and saving it without editing returns 150.46.
        numberFormat.setMaximumFractionDigits(2);
        // initComponents must come first, since initValues writes into the labels it creates.
        initComponents();
        initValues();
        setLocationRelativeTo(parentDialog);
    }

    private void initComponents() {
        mainPanel = new JPanel();
        productLabel = new JLabel();
        productNameLabel = new JLabel();
        productQuantityLabel = new JLabel();
        productQuantityTextField = new JTextField();
        productQuantityUnitLabel = new JLabel();
        saveButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("addProduct.mainPanel")));

        productLabel.setText(bundle.getString("addProduct.productLabel"));

        // OR-ing BOLD into the current style keeps any other style bits the default font already
        // has.
        productNameLabel.setFont(productNameLabel.getFont().deriveFont(productNameLabel.getFont().getStyle() | Font.BOLD));

        productQuantityLabel.setText(bundle.getString("addProduct.productQuantityLabel"));

        productQuantityTextField.setHorizontalAlignment(JTextField.RIGHT);

        productQuantityUnitLabel.setText(bundle.getString("addProduct.productQuantityUnitLabel"));

        saveButton.setText(bundle.getString("addProduct.saveButton"));
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        // Enter in the quantity field confirms, as the save button does.
        getRootPane().setDefaultButton(saveButton);

        cancelButton.setText(bundle.getString("addProduct.cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // The product name label is fixed at 260 pixels wide, so a long name is cut off; the
        // tooltip set in initValues shows it whole.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(productLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(productNameLabel, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(productQuantityLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(productQuantityTextField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(productQuantityUnitLabel))
                    .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)))
                .addContainerGap())
        );
        // The two labels share one width so the values after them line up.
        mainPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {productLabel, productQuantityLabel});
        // The quantity field is fixed at 20 pixels high, and a 20 pixel gap separates the buttons
        // from the fields above them.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(productLabel)
                    .addComponent(productNameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(productQuantityLabel)
                    .addComponent(productQuantityTextField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(productQuantityUnitLabel))
                .addGap(20, 20, 20)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(saveButton))
                .addContainerGap())
        );

        // The panel is held at its preferred size in both directions; with pack and
        // setResizable(false), the dialog fits it exactly.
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
        // A null product leaves the name label empty, and the dialog still asks for the quantity.
        if (product != null) {
            String productDesc = product.getProductDesc();
            String productManufacturer = product.getProductManufacturer();
            // With a manufacturer the text reads as the description followed by the manufacturer
            // in brackets, for example "Oats [Mill]"; without one, only the description is shown.
            productNameLabel.setText(productManufacturer != null ? productDesc + " [" + productManufacturer + "]" : productDesc);
            productNameLabel.setToolTipText(productNameLabel.getText());
        }
    }

    /**
     * Reads a number typed in a field; null when it is empty or not entirely a number.
     * AddProductNutrient reads its value the same way.
     */
    static Double parseNumber(NumberFormat numberFormat, String text) {
        // Leading and trailing spaces are dropped first, so " 150 " is accepted as 150.
        text = text.trim();
        if (text.isEmpty()) {
            return null;
        }
        // The ParsePosition form of parse returns null instead of throwing, and the end index
        // shows how much text was consumed. "150g" parses as 150 but stops after 3 of 4
        // characters, so it is refused; "150" stops after 3 of 3 and passes.
        ParsePosition position = new ParsePosition(0);
        Number number = numberFormat.parse(text, position);
        if (number == null || position.getIndex() != text.length()) {
            return null;
        }
        // parse may return a Long for a whole number such as "150"; doubleValue turns it into
        // 150.0. A negative result such as -5 comes back as well, so the range check is left to
        // the callers.
        return number.doubleValue();
    }

    private void saveButtonActionPerformed(ActionEvent evt) {
        Double quantity = parseNumber(numberFormat, productQuantityTextField.getText());
        // An empty, unreadable or non-positive quantity is refused and the dialog stays open.
        if (quantity == null || quantity.isNaN() || quantity.isInfinite() || quantity <= 0) {
            // The message is modal over this dialog; afterwards focus goes back to the field so
            // the value can be retyped.
            JOptionPane.showMessageDialog(this, bundle.getString("addProduct.message.wrongQuantity"));
            productQuantityTextField.requestFocusInWindow();
            return;
        }
        // The result fields are set before the dialog is hidden, because hiding lets the caller's
        // blocked setVisible(true) return and read them.
        productQuantity = quantity;
        selectedOption = OK_OPTION;
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel sets only the option, so callers must check getSelectedOption before using
        // getProductQuantity.
        selectedOption = CANCEL_OPTION;
        setVisible(false);
        dispose();
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    /**
     * The quantity in grams confirmed with OK, or the prefilled one otherwise.
     */
    public Double getProductQuantity() {
        return productQuantity;
    }

    /**
     * Prefills the quantity field; call before setVisible.
     */
    public void setProductQuantity(Double productQuantity) {
        this.productQuantity = productQuantity;
        // The value is written with the same two-digit, ungrouped format, so the shown text reads
        // back through parseNumber; null clears the field.
        productQuantityTextField.setText(productQuantity == null ? "" : numberFormat.format(productQuantity));
    }

    /**
     * These components are created in initComponents; only the quantity field is read back, and
     * only on save.
     */
    private JPanel mainPanel;
    private JLabel productLabel;
    private JLabel productNameLabel;
    private JLabel productQuantityLabel;
    private JTextField productQuantityTextField;
    private JLabel productQuantityUnitLabel;
    private JButton saveButton;
    private JButton cancelButton;
}
