/*
 * Runs a modal wizard in which the user picks a report template and sets its filter parameters,
 * generates the report off the event thread, previews it, and on Finish stores it as a Report
 * entity. A CardLayout switches between the filter, loading and preview cards through
 * displayCardPanel, which also sets the step title and enables the buttons for that step. Generate
 * checks the selection and starts CreateReportWorker, whose done() fills the jasperPrint field and
 * shows the preview. Finish saves only when that field is set, creating a new Report or
 * overwriting the one given to the constructor, inside one JPA transaction. getCreatedReport is
 * read after the dialog closes and returns null after a failed save.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Report;
import com.calvenia.data.entity.ReportParameter;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.gui.panel.LoadingPanel;
import com.calvenia.gui.panel.ReportFilterPanel;
import com.calvenia.gui.panel.ReportPreviewPanel;
import com.calvenia.report.ReportTemplate;

import java.awt.CardLayout;
import java.awt.Toolkit;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * It is the main class for generating reports. It provides GUI so that the user can select
 * a report to execute and set its filter parameters. It generates the report in a way that the 
 * user is able to preview the generated report in this modal window. 
 */ 
public class ReportCreator extends JDialog 
{
    private JFrame parentWindow;
    /**
     * Owner of the generated report, passed to executeReport; on Finish it is replaced by a copy
     * loaded in that EntityManager.
     */
    private UserProfile userProfile;
    /**
     * Null when a new report is being created, or the report being edited when the three-argument
     * constructor is used; after Finish it holds the saved entity, or null if saving failed.
     */
    private Report report;
    private ResourceBundle bundle = 
            ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Stays null until the worker finishes with a result; Finish only writes to the database when
     * it is non-null.
     */
    private JasperPrint jasperPrint;

    private JPanel mainPanel;
    private JPanel cardPanel;
    private ReportFilterPanel reportFilterPanel;
    private LoadingPanel loadingPanel;
    private ReportPreviewPanel reportPreviewPanel;
    private JButton cancelButton;
    private JButton previousButton;
    private JButton generateButton;
    private JButton finishButton;
    
    /** 
     * Creates new report creator modal dialog 
     * @param parent is a parent window
     * @param userProfile is a user profile
     */
    public ReportCreator(JFrame parent, UserProfile userProfile) 
    {       
        // The true flag makes the dialog modal, so a caller's setVisible(true) blocks until the
        // dialog is disposed, and getCreatedReport can then be read.
        super(parent, true);
        
        this.parentWindow = parent;
        this.userProfile = userProfile;
        
        this.initComponents();
        this.setLocationRelativeTo(parent);
    }
    
    /** 
     * Creates new report creator modal dialog 
     * @param parent is a parent window
     * @param userProfile is a user profile
     * @param report is a fitness diary report that should be updated
     */
    public ReportCreator(JFrame parent, UserProfile userProfile, Report report)
    {
        super(parent, true);
        
        this.parentWindow = parent;
        this.userProfile = userProfile;
        this.report = report;
        
        this.initComponents();
        // Preselects the stored report's template; this must come after initComponents, which
        // creates reportFilterPanel.
        this.reportFilterPanel.setSelectedReport(report);
        this.setLocationRelativeTo(parent);
    }
    
    /**
     * Builds all widgets. Previous and Finish start disabled, which matches the state
     * displayCardPanel sets for the filter card.
     */
    private void initComponents() 
    {
        mainPanel = new JPanel();
        
        cardPanel = new JPanel();
        cancelButton = new JButton();
        previousButton = new JButton();
        generateButton = new JButton();
        finishButton = new JButton();
        
        reportFilterPanel = new ReportFilterPanel();
        loadingPanel = new LoadingPanel(
                bundle.getString("reportCreator.message.generatingReport"));
        reportPreviewPanel = new ReportPreviewPanel();        

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle(bundle.getString("app.name"));
        this.setIconImage(
                Toolkit.getDefaultToolkit().
                createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        this.setResizable(false);

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
                bundle.getString("reportCreator.mainPanel.step1")));
        mainPanel.setPreferredSize(new java.awt.Dimension(800, 600));

        cardPanel.setPreferredSize(new java.awt.Dimension(790, 530));
        cardPanel.setLayout(new java.awt.CardLayout());
        // These card names are the keys that displayCardPanel compares against; the first card
        // added, the filter panel, is the one shown first.
        cardPanel.add(reportFilterPanel, "reportFilterPanel");
        cardPanel.add(loadingPanel, "loadingPanel");
        cardPanel.add(reportPreviewPanel, "reportPreviewPanel");

        cancelButton.setText(bundle.getString("reportCreator.cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                cancelButtonActionPerformed(evt);
            }
        });

        previousButton.setText(bundle.getString("reportCreator.previousButton"));
        previousButton.setEnabled(false);
        previousButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                previousButtonActionPerformed(evt);
            }
        });

        generateButton.setText(bundle.getString("reportCreator.generateButton"));
        generateButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                generateButtonActionPerformed(evt);
            }
        });

        finishButton.setText(bundle.getString("reportCreator.finishButton"));
        finishButton.setEnabled(false);
        finishButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                finishButtonActionPerformed(evt);
            }
        });

        // The card panel fills the top of mainPanel, and the four buttons form a right-aligned
        // row; the fixed 546 px vertical gap places that row just below the 530 px high card
        // panel.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(cardPanel, GroupLayout.PREFERRED_SIZE, 
                    GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(GroupLayout.Alignment.TRAILING, 
                      mainPanelLayout.createSequentialGroup()
                        .addContainerGap(464, Short.MAX_VALUE)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(previousButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(generateButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(finishButton)
                        .addContainerGap()));
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(cardPanel, GroupLayout.PREFERRED_SIZE, 
                    GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(mainPanelLayout.createSequentialGroup()
                    .addGap(546, 546, 546)
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(cancelButton)
                        .addComponent(previousButton)
                        .addComponent(generateButton)
                        .addComponent(finishButton))
                    .addContainerGap()));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
             layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel,
                      GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));
        layout.setVerticalGroup(
             layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel,
                    GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addContainerGap()));

        // Sizes the dialog from the preferred sizes; the constructors call setLocationRelativeTo
        // after this, so centring uses the final size.
        pack();
    }

    /**
     * Closes without saving, so the report field keeps whatever the constructor set.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        this.setVisible(false);
        this.dispose();
    }
    
    /**
     * Returns to the filter card while keeping jasperPrint; Finish is disabled there, so a new
     * Generate is needed to reach Finish again.
     */
    private void previousButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        this.displayCardPanel("reportFilterPanel");
    }
    
    /**
     * A background run starts only when a template is selected and its filter element reports
     * valid parameters; otherwise a message is shown and the dialog stays on the filter card.
     */
    private void generateButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        ReportTemplate selectedReport = this.reportFilterPanel.getSelectedReport();
        if(selectedReport != null)
        {
            if(selectedReport.getReportFilterElement().areValidFilterParameters())
                new CreateReportWorker().execute();
            else
                JOptionPane.showMessageDialog(this, 
                  bundle.getString("reportCreator.message.parameterRequired"));
        } 
        else
            JOptionPane.showMessageDialog(this, 
                    bundle.getString("reportCreator.message.selectReport"));
    }
    
    private void finishButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {    
        // If no report was generated, Finish just closes the dialog and the database is not
        // touched.
        if(this.jasperPrint != null)
        {
          // create EntityManager
          EntityManager em = 
                  FHPersistenceFactory.getEntityManagerFactory().createEntityManager();
          // Every change below happens in this one transaction, so it is either all committed or
          // rolled back.
          em.getTransaction().begin();
          try                    
          {
            // reload user profile in this persistence context
            this.userProfile = em.find(UserProfile.class, this.userProfile.getProfileId());
            
            // if we create new report 
            if(this.report == null)
            {
                // save generated report here
                this.report = new Report();
                // Both sides of the profile–report link are set, so the in-memory collection
                // agrees with the new row.
                this.report.setProfileId(this.userProfile);
                this.userProfile.getReportCollection().add(this.report);
                this.report.setReportTime(new Date());
                this.report.setReportClass(
                        this.reportFilterPanel.getSelectedReport().getClass().getName());
                // The print is stored as JasperReports print XML, the format that ReportViewer
                // parses back with JRPrintXmlLoader; an export failure throws JRException, handled
                // below.
                this.report.setReportXml(JasperExportManager.exportReportToXml(this.jasperPrint));
                    
                // flush sends the insert to the database now, before the parameters are attached
                // further down.
                em.persist(this.report);
                em.flush();
            }
            else // update existing report
            { 
                // Loads the managed copy by id, so the setters below are written at commit without
                // a merge.
                this.report = em.find(Report.class, this.report.getReportId());
                this.report.setReportTime(new Date()); // change generation parameters
                this.report.setReportClass(
                        this.reportFilterPanel.getSelectedReport().getClass().getName());
                this.report.setReportXml(JasperExportManager.exportReportToXml(this.jasperPrint));
            }

            // delete previous parameters and set new one
            Collection<ReportParameter> reportParameterCollection = 
                    this.report.getReportParameterCollection();
            // Each old parameter row is removed before the collection is emptied. For a report
            // being edited, this replaces its previous filter values instead of adding to them.
            if(!reportParameterCollection.isEmpty())
            {
              Iterator<ReportParameter> rpIt = reportParameterCollection.iterator();
              while(rpIt.hasNext())
              {
                  em.remove(rpIt.next());
              }
              
              // Clearing after the removals keeps deleted entities out of the collection that the
              // new parameters are added to.
              reportParameterCollection.clear();
            }
            
            // add generated and created filter parameters
            Iterator<ReportParameter> rpIt = 
                    this.reportFilterPanel.getSelectedReport().
                            getReportFilterElement().getReportParametersCollection().iterator();
                // Each parameter from the current filter element gets a back-reference to this
                // report and joins its collection.
                while(rpIt.hasNext())
                {
                  ReportParameter rp = rpIt.next();
                  rp.setReportId(this.report);
                  reportParameterCollection.add(rp);
                }
            
            em.persist(this.report);
            
            // commit changes...
            em.getTransaction().commit();
          }
          catch(JRException ex)
          {
            // Setting the report to null tells the caller, through getCreatedReport, that nothing
            // was saved, even in edit mode, where the original report is dropped.
            this.report = null;
            em.getTransaction().rollback();
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
          }
          catch(Exception ex)  // any other exceptions
          {
            this.report = null;
            // The transaction may already be inactive here, for example after a failed commit, and
            // calling rollback on an inactive transaction would throw again.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
          }
          finally
          {
            // Closing in finally releases the EntityManager on success and on both failure paths.
            em.close();
          }
        }
        
        // The dialog closes whether saving succeeded or not; the caller distinguishes the two
        // through getCreatedReport.
        this.setVisible(false);
        this.dispose();
    }
    
    /**
     * Shows the named card and sets the step title and button states for it; an unknown name
     * matches none of the three blocks, and CardLayout.show does nothing for a name it does not
     * hold.
     */
    private void displayCardPanel(String panelName)
    {
        CardLayout cl = (CardLayout)(cardPanel.getLayout());
        cl.show(cardPanel, panelName);

        if(panelName.equals("reportFilterPanel"))
        { 
          this.mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
                  bundle.getString("reportCreator.mainPanel.step1")));
          
          this.cancelButton.setEnabled(true);
          this.previousButton.setEnabled(false);
          this.generateButton.setEnabled(true);
          this.finishButton.setEnabled(false);
        }
        
        // While generating, only Cancel stays enabled, so a second worker cannot be started.
        if(panelName.equals("loadingPanel"))
        { 
          this.mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
                  bundle.getString("reportCreator.mainPanel.step2")));
          
          this.cancelButton.setEnabled(true);
          this.previousButton.setEnabled(false);
          this.generateButton.setEnabled(false);
          this.finishButton.setEnabled(false);
        }
        
        // Shares the step-2 title with the loading card; from here Previous goes back to the
        // filters and Finish saves.
        if(panelName.equals("reportPreviewPanel"))
        {
          this.mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
                  bundle.getString("reportCreator.mainPanel.step2")));
          
          this.cancelButton.setEnabled(true);
          this.previousButton.setEnabled(true);
          this.generateButton.setEnabled(false);
          this.finishButton.setEnabled(true);
        }
    }
    
    /** 
     * Returns the instance of the created report 
     * @return the instance of the created report 
     */
    public Report getCreatedReport()
    {
        // Returns null when nothing was created and no report was passed in, or after a failed
        // save; after Cancel it is the report given to the constructor.
        return this.report;
    }
    
    /**
     * doInBackground runs on a worker thread and done() runs on the event thread, so all Swing
     * changes made outside done() are posted with invokeLater.
     */
    private class CreateReportWorker extends SwingWorker<JasperPrint,Void>
    {
        @Override
        protected JasperPrint doInBackground() throws Exception
        {
            try
            {
                // start loading animation on the event thread
                SwingUtilities.invokeLater(() -> {
                    displayCardPanel("loadingPanel");
                    loadingPanel.startAnimation();
                });

                // get selected report and execute report on background 
                ReportTemplate selectedReport = reportFilterPanel.getSelectedReport();
                // Report generation runs here, off the event thread. A JRException is handled
                // below; any other exception reaches done() as an ExecutionException.
                return selectedReport.executeReport(userProfile);
            }
            catch(JRException ex)
            {
                // The error message is posted and null is returned; done() then sees null and
                // shows the same message again.
                SwingUtilities.invokeLater(() -> {
                    loadingPanel.stopAnimation();
                    loadingPanel.setMessage(
                            bundle.getString("reportCreator.message.generatingReportError"));
                });
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                return null;
            }
        }
        
        @Override 
        protected void done()
        { 
            try
            {
                // get() does not block here, because done() runs only after doInBackground has
                // finished; storing the result in the field is what lets Finish save it.
                jasperPrint = get();
                if(jasperPrint != null)
                {
                    reportPreviewPanel.setReportToPreview(jasperPrint);
                    loadingPanel.stopAnimation();
                    // The switch happens only on success; on any failure the loading card stays up
                    // with the error message, and only Cancel is enabled.
                    displayCardPanel("reportPreviewPanel");
                }
                else
                {
                    loadingPanel.stopAnimation();
                    loadingPanel.setMessage(
                            bundle.getString("reportCreator.message.generatingReportError"));
                }
            }
            catch (InterruptedException ex)
            {
                loadingPanel.stopAnimation();
                loadingPanel.setMessage(
                        bundle.getString("reportCreator.message.generatingReportError"));
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            }
            catch (ExecutionException ex)
            {
                loadingPanel.stopAnimation();
                loadingPanel.setMessage(
                        bundle.getString("reportCreator.message.generatingReportError"));
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            }
        }
    }
}
