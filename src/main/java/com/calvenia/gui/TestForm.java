/*
 * A standalone window for trying out interface pieces. It shows an HTML message with a link in a
 * toolbar, an empty table with a column control, an error dialog that can report by mail, and a
 * progress monitor fed from a worker thread. main configures log4j and the Plastic look and feel
 * on the event thread, then shows the window. The constructor builds the components and then
 * replaces the message with one whose image points at a resolved resource URL. The link opens
 * another copy of the window, and closing any copy ends the program.
 */
package com.calvenia.gui;

import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.theme.ExperienceGreen;

import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.LayoutStyle;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkEvent;

import org.apache.log4j.PropertyConfigurator;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;
import org.jdesktop.swingx.error.ErrorReporter;

public class TestForm extends javax.swing.JFrame {

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JEditorPane jEditorPane1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToolBar jToolBar2;
    private org.jdesktop.swingx.JXTable jXTable1;

    public TestForm() {
        initComponents();
        // Runs after initComponents, so the message text set here replaces the one set there.
        initValues();
    }

    private void initValues() {
        // Resolving the icon through the class loader gives a URL that works whether the resources
        // sit in a folder or a jar; a missing file gives null, and the src then reads null.
        URL imageURL = getClass().getResource("/com/calvenia/gui/images/icons/error-16x16.png");
        jEditorPane1.setText("<html><body style=\"margin:0px; font-family: Dialog; font-size: 10px;\">Message: <img style='vertical-align: middle;' src=\"" + imageURL
                + "\"/> To change measurement value, set your measurement goal first. To do it <a href=\"goal\">click here</a></body></html> ");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jToolBar2 = new javax.swing.JToolBar();
        jScrollPane1 = new javax.swing.JScrollPane();
        jEditorPane1 = new javax.swing.JEditorPane();
        jScrollPane2 = new javax.swing.JScrollPane();
        jXTable1 = new org.jdesktop.swingx.JXTable();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        // This applies to every TestForm, including those opened through the link, so closing any
        // of them exits the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jToolBar2.setRollover(true);

        jEditorPane1.setBackground(new java.awt.Color(83, 153, 247));
        jEditorPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The content type is set before the text so that the markup is parsed as HTML instead of
        // shown as source.
        jEditorPane1.setContentType("text/html");
        // A JEditorPane delivers hyperlink events only while it is not editable.
        jEditorPane1.setEditable(false);
        jEditorPane1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
        jEditorPane1.setText("<html><body style=\"margin:0px; font-family: Dialog; font-size: 10px;\">Message: <img src=\"jar:file:/com/calvenia/gui/images/icon.png\"/>To change measurement value, set your measurement goal first. To do it <a href=\"goal\">click here</a></body></html> ");
        jEditorPane1.setFocusable(false);
        jEditorPane1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jEditorPane1.setMaximumSize(new java.awt.Dimension(93, 32));
        jEditorPane1.setMinimumSize(new java.awt.Dimension(93, 32));
        jEditorPane1.setPreferredSize(new java.awt.Dimension(430, 36));
        jEditorPane1.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
                jEditorPane1HyperlinkUpdate(evt);
            }
        });
        jScrollPane1.setViewportView(jEditorPane1);

        jToolBar2.add(jScrollPane1);

        // Four rows of nulls under four titled columns, so the table shows empty cells.
        jXTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // With auto resize off and horizontal scrolling on, columns keep their own widths and the
        // scroll pane scrolls sideways; the column control adds a button for showing and hiding
        // columns.
        jXTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        jXTable1.setColumnControlVisible(true);
        jXTable1.setHorizontalScrollEnabled(true);
        jXTable1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jXTable1KeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(jXTable1);

        jButton1.setText("jButton1");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("jButton2");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/busy/idle.png"))); // NOI18N
        jLabel1.setText("Loading user data, please wait...");
        jLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jLabel1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jToolBar2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jButton2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton1))))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(263, 263, 263)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jToolBar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 75, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap())
        );

        pack();
    }
    // </editor-fold>//GEN-END:initComponents

    private void jEditorPane1HyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {//GEN-FIRST:event_jEditorPane1HyperlinkUpdate
        // Only a click, the ACTIVATED event, counts, not hovering. getDescription gives the raw
        // href, which is needed because goal has no scheme and so yields no URL.
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (evt.getDescription().equals("goal")) {
                // Each click opens a further window, and closing any of them exits, as set in
                // initComponents.
                new TestForm().setVisible(true);
            }
        }
    }//GEN-LAST:event_jEditorPane1HyperlinkUpdate

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        URL url = null;
        try {
            // The string has no protocol, so the URL constructor throws MalformedURLException and
            // the error dialog below is shown on every click.
            url = new URL("xxx");

        } catch (MalformedURLException e) {
            String msg = "The web resource you entered is not formatted correctly.";
            // The exception's text is appended to the HTML shown under Details.
            String details = "<html>Web resources should begin with \"http://\" and cannot contain any spaces. Below are a few more guidelines. " + e.toString() + "</html>";
            JXErrorPane pane = new JXErrorPane();
            // The error info carries the title, the short message, the guidance shown under
            // Details and the exception; the remaining fields are left null.
            pane.setErrorInfo(new ErrorInfo("Fitness Helper", msg,
                    details, null, e, null, null));
            // The reporter runs when the user asks the pane to report the error; on platforms
            // without Desktop support it does nothing.
            pane.setErrorReporter(new ErrorReporter() {

                public void reportError(ErrorInfo errorInfo) throws NullPointerException {
                    if (Desktop.isDesktopSupported()) {
                        try {
                            Desktop desktop = Desktop.getDesktop();
                            StackTraceElement[] stackTrace = e.getStackTrace();
                            String mailBody = "";
                            // Each stack frame goes on its own line after four tabs, one
                            // concatenation per frame.
                            for (int i = 0; i < stackTrace.length; i++) {
                                mailBody += "\t\t\t\t" + stackTrace[i].toString() + "\n";
                            }
                            // The three-argument URI constructor quotes characters a URI cannot
                            // hold, such as the spaces, tabs and newlines in the body. An
                            // IOException from opening the mail client is only logged.
                            desktop.mail(new URI("mailto", "errors@mail.example?subject=Error&body="+mailBody, null));
                        } catch (URISyntaxException ex) {
                            Logger.getLogger(TestForm.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(TestForm.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            });
            // The dialog is owned by this frame, and the application icon is loaded from the
            // classpath for its title bar.
            JDialog d = JXErrorPane.createDialog(this, pane);
            d.setIconImage(java.awt.Toolkit.getDefaultToolkit().createImage(
                    getClass().getResource("/com/calvenia/gui/images/icon.png")));
            d.setResizable(false);
            d.setVisible(true);
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jXTable1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jXTable1KeyPressed
    }//GEN-LAST:event_jXTable1KeyPressed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // The monitor spans 0 to 100; by default it appears only after half a second, and only if
        // the task looks set to take longer than two seconds.
        final ProgressMonitor pm = new ProgressMonitor(this, "Running a Long Task", null, 0, 100);
        pm.setProgress(1);
        // The eight-second task runs on its own thread, so the event thread and every window stay
        // responsive. After each of its eight seconds the progress is handed to the monitor on the
        // event thread; reaching the maximum after the last one closes the monitor.
        new Thread(new Runnable() {

            public void run() {
                for (int i = 1; i <= 8; i++) {
                    try {
                        // An interrupt is only logged, and the loop goes on to the next step
                        // without waiting out the rest of that second.
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(TestForm.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    // Integer division rounds down: step 3 gives 300 / 8 = 37, and step 8 gives
                    // exactly 100, the monitor's maximum. A new final variable is declared in each
                    // pass, so each posted Runnable keeps its own step's value.
                    final int progress = i * 100 / 8;
                    java.awt.EventQueue.invokeLater(new Runnable() {

                        public void run() {
                            pm.setProgress(progress);
                        }
                    });
                }
            }
        }).start();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * All setup runs on the event thread, before the first window is created.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {

                // getClass here is the anonymous Runnable's class; the leading slash makes the
                // path absolute, so the properties load from the classpath root.
                PropertyConfigurator.configure(getClass().getResource("/com/calvenia/resources/log4j.properties"));

                PlasticXPLookAndFeel plasticLookAndFeel = new PlasticXPLookAndFeel();
                // The theme is set before the look and feel is installed, so the installed look
                // and feel uses it.
                PlasticXPLookAndFeel.setPlasticTheme(new ExperienceGreen());
                try {
                    UIManager.setLookAndFeel(plasticLookAndFeel);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(TestForm.class.getName()).log(Level.SEVERE, null, ex);
                }
                new TestForm().setVisible(true);
            }
        });
    }
}
