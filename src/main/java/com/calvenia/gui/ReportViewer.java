/*
 * Shows a stored report, given as a JasperReports print XML string such as the one ReportCreator
 * saves, in a non-modal frame. The constructor builds the UI and then starts LoadReportWorker,
 * which parses the XML on a worker thread. Its done() either fills the preview card and switches
 * to it, or leaves the loading card showing an error message. The only user action is Close.
 */
package com.calvenia.gui;

import com.calvenia.gui.panel.LoadingPanel;
import com.calvenia.gui.panel.ReportPreviewPanel;

import java.awt.CardLayout;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.xml.JRPrintXmlLoader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * It is the main class for previewing generated reports. It provides GUI that loads and 
 * displays preliminary generated reports in a GUI window. 
 */ 
public class ReportViewer extends JFrame
{
    /**
     * Used only to position the frame next to its parent.
     */
    private JFrame parentWindow;
    private String jasperPrintXML; // representation of report in XML
    private ResourceBundle bundle = 
            ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");

    private JPanel mainPanel;
    private JPanel cardsPanel;
    private LoadingPanel loadingPanel;
    private ReportPreviewPanel reportPreviewPanel;
    private JButton closeButton;
 
    /** 
     * Creates new report viewer window 
     * @param parentWindow is a parent window
     * @param jasperPrintXML is an XML representation of preliminary generated report
     */
    public ReportViewer(JFrame parentWindow, String jasperPrintXML)
    {
        this.parentWindow = parentWindow;
        this.jasperPrintXML = jasperPrintXML;

        this.initComponents();
        this.setLocationRelativeTo(this.parentWindow);
        // The worker is started after initComponents because it uses loadingPanel,
        // reportPreviewPanel and cardsPanel; it runs even before the caller makes the frame
        // visible.
        new LoadReportWorker().execute();
    }
    
    private void initComponents()
    {
        mainPanel = new JPanel();
        // The loading card is added first, so it is the one visible while the worker runs.
        cardsPanel = new JPanel(new CardLayout());
        loadingPanel = new LoadingPanel(bundle.getString("reportViewer.message.loadingReport"));
        reportPreviewPanel = new ReportPreviewPanel();
        closeButton = new JButton();

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(bundle.getString("app.name"));
        this.setIconImage(
                Toolkit.getDefaultToolkit().
                createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        this.setResizable(false);

        mainPanel.setBorder(
                javax.swing.BorderFactory.createTitledBorder(bundle.getString("reportViewer.mainPanel")));
        // The sizes and the 546 px button gap below mirror ReportCreator, with Close as the only
        // button.
        mainPanel.setPreferredSize(new java.awt.Dimension(800, 600));

        cardsPanel.setPreferredSize(new java.awt.Dimension(790, 530));
        cardsPanel.add(loadingPanel, "loadingPanel");
        cardsPanel.add(reportPreviewPanel, "reportPreviewPanel");

        closeButton.setText(bundle.getString("reportViewer.closeButton"));
        closeButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(cardsPanel, GroupLayout.PREFERRED_SIZE,
                    GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(GroupLayout.Alignment.TRAILING,
                      mainPanelLayout.createSequentialGroup()
                    .addContainerGap(464, Short.MAX_VALUE)
                    .addComponent(closeButton)
                    .addContainerGap()));
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(cardsPanel, GroupLayout.PREFERRED_SIZE, 
                    GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(mainPanelLayout.createSequentialGroup()
                    .addGap(546, 546, 546)
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(closeButton))
                    .addContainerGap()));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
             layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE,
                       GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));
        layout.setVerticalGroup(
             layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addContainerGap()));

        pack();
    }
    
    /**
     * Closing while the worker is still running does not cancel it.
     */
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.setVisible(false);
        this.dispose();
    }
    
    private class LoadReportWorker extends SwingWorker<JasperPrint,Void>
    {
        @Override
        protected JasperPrint doInBackground() throws Exception
        {
            // A null XML string skips parsing and the animation; done() then receives null and
            // shows the loading error.
            if(jasperPrintXML != null)
            {
                try
                {
                    // start loading animation on the event thread
                    SwingUtilities.invokeLater(() -> loadingPanel.startAnimation());
                    // The string is encoded to UTF-8 bytes for the loader. An
                    // UnsupportedEncodingException from getBytes is not caught here and reaches
                    // done() as an ExecutionException.
                    JasperPrint jasperPrint = JRPrintXmlLoader.load(new ByteArrayInputStream(
                            jasperPrintXML.getBytes("UTF-8")));
                    return jasperPrint;
                }
                catch(JRException ex)
                {
                    // A parse error posts the error message to the event thread and returns null,
                    // so done() shows the message again.
                    SwingUtilities.invokeLater(() -> {
                        loadingPanel.stopAnimation();
                        loadingPanel.setMessage(
                                bundle.getString("reportViewer.message.loadingReportError"));
                    });
                    Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                     return null;
                }
            }
            else
                return null;  
        }
        
        @Override 
        protected void done()
        { 
            try
            {
                // Does not block, because the background work has already finished when done()
                // runs.
                JasperPrint jasperPrint = get();
                if(jasperPrint != null)
                {
                    reportPreviewPanel.setReportToPreview(jasperPrint);
                    loadingPanel.stopAnimation();
                    ((CardLayout)(cardsPanel.getLayout())).show(cardsPanel, "reportPreviewPanel");
                }
                else
                {
                    loadingPanel.stopAnimation();
                    loadingPanel.setMessage(
                            bundle.getString("reportViewer.message.loadingReportError"));
                }
            }
            catch (InterruptedException ex)
            {
                loadingPanel.stopAnimation();
                loadingPanel.setMessage(
                        bundle.getString("reportViewer.message.loadingReportError"));
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            }
            catch (ExecutionException ex)
            {
                loadingPanel.stopAnimation();
                loadingPanel.setMessage(
                        bundle.getString("reportViewer.message.loadingReportError"));
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            }
        }
    }
}
