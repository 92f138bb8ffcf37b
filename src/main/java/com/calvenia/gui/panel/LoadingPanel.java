/*
 * Shows a centred label whose icon switches between an idle and an animated busy image, with a
 * message below it. The text comes from the resource bundle unless the caller passes its own.
 */
package com.calvenia.gui.panel;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/*** Animated loading icon
 */
public class LoadingPanel extends JPanel {
    /** Resource bundle for internalization */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /** Animation worker */
    private SwingWorker animationWorker;
    
    /** Creates new LoadingPanel */
    public LoadingPanel() {
        // Shows the bundle's default message with the idle icon.
        initComponents();
    }
    
    /** Creates new LoadingPanel with message */
    public LoadingPanel(String message) {
        initComponents();
        // Runs after initComponents, so the given text replaces the default.
        setMessage(message);
    }
    
    /** Initializes the components in the panel */
    private void initComponents() {
        messageLabel = new JLabel();

        // Starts idle; startAnimation must be called to show the busy image.
        messageLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/busy/idle.gif"))); // NOI18N
        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageLabel.setText(bundle.getString("loadingPanel.messageLabel")); // NOI18N
        // Centres the text under the icon.
        messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        messageLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, 670, Short.MAX_VALUE)
                .addContainerGap())
        );
        
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, 527, Short.MAX_VALUE)
                .addContainerGap())
        );
    }
    
    /** Shows the animated busy icon */
    public void startAnimation() {
        // Loads a new ImageIcon from the classpath on each call; the gif animates while shown.
        messageLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/busy/busy.gif")));
    }
    
    /** Shows the idle icon */
    public void stopAnimation() {
        // Restores the static idle image set at construction.
        messageLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/busy/idle.gif")));
    }
    
    /** Sets loading message */
    public void setMessage(String message) {
        // Only the text changes; the current icon is kept.
        messageLabel.setText(message);
    }

    // Variables declaration - do not modify
    /** Loader message label */
    private javax.swing.JLabel messageLabel;
    // End of variables declaration
}
