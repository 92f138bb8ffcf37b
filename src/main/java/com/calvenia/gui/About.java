/*
 * Everything in the dialog is built once, in the constructor: all texts come from the shared
 * resource bundle, and the icon comes from the classpath image that is also used as the window
 * icon. The dialog is modal, so a caller's setVisible(true) blocks until OK, Enter or the close
 * box disposes it. Nothing is kept or read back after the dialog closes.
 */
package com.calvenia.gui;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Modal dialog showing the program's icon, its name and version (the bundle's app.name) and a
 * short description.
 */
public class About extends JDialog {

    /**
     * getBundle throws MissingResourceException when the bundle is missing, and each getString
     * below throws the same for a missing key, so a missing text makes the construction fail
     * instead of leaving a label blank.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");

    public About(MainFrame parentFrame) {
        // The true flag makes the dialog modal over the main frame, which blocks input to that
        // frame until the dialog is disposed.
        super(parentFrame, true);
        initComponents();
        // Centering comes after initComponents because pack, at its end, gives the dialog the size
        // that centering needs.
        setLocationRelativeTo(parentFrame);
    }

    private void initComponents() {
        mainPanel = new JPanel();
        iconLabel = new JLabel();
        appNameLabel = new JLabel();
        descriptionLabel = new JLabel();
        okButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("about.title"));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createEtchedBorder());

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icon.png")));

        // The name is bold and six points larger than the label's default font, so a 12 point
        // default becomes 18 point; getSize2D keeps any fractional size.
        appNameLabel.setFont(appNameLabel.getFont().deriveFont(Font.BOLD, appNameLabel.getFont().getSize2D() + 6f));
        appNameLabel.setText(bundle.getString("app.name"));

        descriptionLabel.setText(bundle.getString("about.descriptionLabel"));

        okButton.setText(bundle.getString("about.okButton"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        // Enter closes the dialog as the button does.
        getRootPane().setDefaultButton(okButton);

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The icon comes first, then an 18 pixel gap, then the column of name and description; the
        // trailing gap is at least 40 pixels and takes any extra width.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(iconLabel)
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(appNameLabel)
                    .addComponent(descriptionLabel))
                .addContainerGap(40, Short.MAX_VALUE))
        );
        // The icon and the text column both start at the top, and the name sits directly above the
        // description.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(iconLabel)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(appNameLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(descriptionLabel)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel stretches across the content width, and the OK button is aligned to the
        // panel's right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(okButton))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton)
                .addContainerGap())
        );

        // This sizes the dialog to the layouts' preferred sizes; with setResizable(false) that
        // size then stays fixed.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Hiding first lets a caller blocked in setVisible(true) continue; dispose then frees the
        // window, the same as the close box does.
        setVisible(false);
        dispose();
    }

    private JPanel mainPanel;
    private JLabel iconLabel;
    private JLabel appNameLabel;
    private JLabel descriptionLabel;
    private JButton okButton;
}
