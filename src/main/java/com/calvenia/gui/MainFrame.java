/*
 * Builds the application's main window for one user profile: a toolbar of five mutually exclusive
 * view buttons, a second toolbar holding an optional date picker and a message bar, and a card
 * panel whose cards are the view panels. On construction the frame shows only a loading card and
 * disables every menu and view button, while a background SwingWorker builds or re-owns the
 * DataContainer. When that worker finishes on the event thread, setDataContainer creates the view
 * panels, enables the controls, shows the status screen and records the login time through JPA.
 * Every view switch goes through displayMainPanel, which also picks the message shown in the bar
 * from the selected date and the panel's goal count.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.container.DataContainer;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.panel.LoadingPanel;
import com.calvenia.gui.panel.MealPanel;
import com.calvenia.gui.panel.MeasurementPanel;
import com.calvenia.gui.panel.ReportPanel;
import com.calvenia.gui.panel.SportRecordPanel;
import com.calvenia.gui.panel.StatusScreenPanel;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MainFrame extends JFrame {
    /**
     * Profile whose data every panel, dialog and calculator opened from this frame is built for;
     * saveLastLoginDate reloads it by id rather than writing to this instance.
     */
    private UserProfile userProfile;
    /**
     * Holds the container passed in, possibly null; DataContainerWorker.done overwrites it with
     * the loaded result, and after a failed load it is left null.
     */
    private DataContainer dataContainer;
    
    /**
     * Shown as the only card until loading completes; its animation and message report the
     * worker's progress or failure.
     */
    private LoadingPanel loadingPanel;
    private StatusScreenPanel statusScreenPanel;
    private MealPanel mealPanel;
    private MeasurementPanel measurementPanel;
    private SportRecordPanel sportRecordPanel;
    private ReportPanel reportPanel;
    
    /**
     * HTML message bar shared by all views; displayMainPanel decides what it shows, and its links
     * can open the goal editor.
     */
    private MessageEditorPane messageEditorPane;
    private JScrollPane messageScrollPane;
    /**
     * Date the meal, measurement and sport views are browsing; getSelectedDate reads it and its
     * action listener refreshes the visible dated view.
     */
    private DatePicker datePicker;
    
    /**
     * Stays null if Help.hs cannot be loaded, because the exception is only logged.
     */
    private HelpSet helpSet;

    /**
     * Shared factory used to open a short-lived EntityManager in saveLastLoginDate; the exit and
     * window-closing handlers close it through FHPersistenceFactory.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Supplies every visible label and message; a missing key makes getString throw
     * MissingResourceException.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    
    /**
     * Passing a null container makes DataContainerWorker build a new one from the profile.
     */
    public MainFrame(UserProfile userProfile) {
        this(userProfile, null);
    }

    /**
     * The order matters: components must exist before displaySecondToolBar fills the second
     * toolbar, and pack in initComponents must have sized the frame before
     * setLocationRelativeTo(null) centers it on screen. The worker starts last, so the frame
     * already exists with its loading card when setDataContainer adds the real panels.
     */
    public MainFrame(UserProfile userProfile, DataContainer dataContainer) {
        this.userProfile = userProfile;
        this.dataContainer = dataContainer;

        initComponents();
        displaySecondToolBar(false);
        
        setLocationRelativeTo(null);
        
        new DataContainerWorker().execute();
    }

    /**
     * Creates and configures all widgets, wires each listener to a private handler, and lays out
     * the content pane; the menus and view buttons start disabled and are enabled only in
     * setDataContainer.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        mainToolBar = new JToolBar();
        statusScreenToggleButton = new JToggleButton();
        mealsToggleButton = new JToggleButton();
        measurementsToggleButton = new JToggleButton();
        sportRecordsToggleButton = new JToggleButton();
        reportsToggleButton = new JToggleButton();
        calorieTableButton = new JButton();
        secondToolBar = new JToolBar();
        messageEditorPane = new MessageEditorPane();
        messageScrollPane = new JScrollPane();
        // CardLayout is required here because displayMainPanel casts the panel's layout to
        // CardLayout before switching cards.
        mainPanel = new JPanel(new CardLayout());
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        fileSeparator1 = new JSeparator();
        manageUserItem = new JMenuItem();
        manageProductItem = new JMenuItem();
        fileSeparator2 = new JSeparator();
        editProfileItem = new JMenuItem();
        editGoalItem = new JMenuItem();
        optionsItem = new JMenuItem();
        exitItem = new JMenuItem();
        toolsMenu = new JMenu();
        bmiCalcItem = new JMenuItem();
        ibwCalcItem = new JMenuItem();
        helpMenu = new JMenu();
        helpItem = new JMenuItem();
        aboutItem = new JMenuItem();
        
        datePicker = new DatePicker();
        loadingPanel = new LoadingPanel(bundle.getString("mainFrame.message.loadingUserData"));
        
        try {
            // The null first argument makes HelpSet use its default class loader to resolve the
            // help set URL.
            helpSet = new HelpSet(null, getClass().getResource("/com/calvenia/help/Help.hs"));
        } catch (HelpSetException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        }

        // Closing the window ends the JVM once windowClosing has run, so formWindowClosing is the
        // only cleanup hook for that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(bundle.getString("app.name"));
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // A fixed, non-floating toolbar keeps the view buttons at the top where the GroupLayout
        // below places them.
        mainToolBar.setFloatable(false);
        mainToolBar.setRollover(true);
        mainToolBar.setAlignmentY(0.5F);
        mainToolBar.setFocusable(false);
        mainToolBar.setMargin(new Insets(0, 1, 0, 1));
        mainToolBar.setOpaque(false);

        // Adding each toggle to buttonGroup1 keeps at most one selected; the date-picker,
        // edit-profile and edit-goal handlers rely on this to find the current view through
        // isSelected.
        buttonGroup1.add(statusScreenToggleButton);
        // Disabled until the data is loaded, because the handlers call methods on panels that
        // setDataContainer creates; the same holds for the other four toggles.
        statusScreenToggleButton.setEnabled(false);
        statusScreenToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/status-screen-32x32.png")));
        statusScreenToggleButton.setText(bundle.getString("mainFrame.statusScreenToggleButton"));
        statusScreenToggleButton.setFocusable(false);
        statusScreenToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        statusScreenToggleButton.setMargin(new Insets(2, 2, 2, 2));
        // Equal minimum, preferred and maximum sizes fix every view button at 105 by 63 pixels, so
        // the icon sits above its text at a constant size.
        statusScreenToggleButton.setMaximumSize(new Dimension(105, 63));
        statusScreenToggleButton.setMinimumSize(new Dimension(105, 63));
        statusScreenToggleButton.setPreferredSize(new Dimension(105, 63));
        statusScreenToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        statusScreenToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                statusScreenToggleButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(statusScreenToggleButton);

        buttonGroup1.add(mealsToggleButton);
        mealsToggleButton.setEnabled(false);
        mealsToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/meals-32x32.png")));
        mealsToggleButton.setText(bundle.getString("mainFrame.mealsToggleButton"));
        mealsToggleButton.setFocusable(false);
        mealsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        mealsToggleButton.setMargin(new Insets(2, 2, 2, 2));
        mealsToggleButton.setMaximumSize(new Dimension(105, 63));
        mealsToggleButton.setMinimumSize(new Dimension(105, 63));
        mealsToggleButton.setPreferredSize(new Dimension(105, 63));
        mealsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        mealsToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mealsToggleButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(mealsToggleButton);

        buttonGroup1.add(measurementsToggleButton);
        measurementsToggleButton.setEnabled(false);
        measurementsToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/measurements-32x32.png")));
        measurementsToggleButton.setText(bundle.getString("mainFrame.measurementsToggleButton"));
        measurementsToggleButton.setFocusable(false);
        measurementsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        measurementsToggleButton.setMargin(new Insets(2, 2, 2, 2));
        measurementsToggleButton.setMaximumSize(new Dimension(105, 63));
        measurementsToggleButton.setMinimumSize(new Dimension(105, 63));
        measurementsToggleButton.setPreferredSize(new Dimension(105, 63));
        measurementsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        measurementsToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                measurementsToggleButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(measurementsToggleButton);

        buttonGroup1.add(sportRecordsToggleButton);
        sportRecordsToggleButton.setEnabled(false);
        sportRecordsToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/sport-records-32x32.png")));
        sportRecordsToggleButton.setText(bundle.getString("mainFrame.sportRecordsToggleButton"));
        sportRecordsToggleButton.setFocusable(false);
        sportRecordsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        sportRecordsToggleButton.setMargin(new Insets(2, 2, 2, 2));
        sportRecordsToggleButton.setMaximumSize(new Dimension(105, 63));
        sportRecordsToggleButton.setMinimumSize(new Dimension(105, 63));
        sportRecordsToggleButton.setPreferredSize(new Dimension(105, 63));
        sportRecordsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        sportRecordsToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sportRecordsToggleButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(sportRecordsToggleButton);

        buttonGroup1.add(reportsToggleButton);
        reportsToggleButton.setEnabled(false);
        reportsToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/icons/reports-32x32.png")));
        reportsToggleButton.setText(bundle.getString("mainFrame.reportsToggleButton"));
        reportsToggleButton.setFocusable(false);
        reportsToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        reportsToggleButton.setMargin(new Insets(2, 2, 2, 2));
        reportsToggleButton.setMaximumSize(new Dimension(105, 63));
        reportsToggleButton.setMinimumSize(new Dimension(105, 63));
        reportsToggleButton.setPreferredSize(new Dimension(105, 63));
        reportsToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        reportsToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reportsToggleButtonActionPerformed(evt);
            }
        });
        mainToolBar.add(reportsToggleButton);
        
        // Its contents are rebuilt each time by displaySecondToolBar; here only its appearance is
        // set.
        secondToolBar.setFloatable(false);
        secondToolBar.setRollover(true);
        secondToolBar.setMargin(new Insets(0, 1, 0, 1));
        secondToolBar.setOpaque(false);
        
        datePicker.setFocusable(false);
        datePicker.setOpaque(true);
        // Hiding the none button leaves no picker control for clearing the date, which
        // getSelectedDate reads directly.
        datePicker.setShowNoneButton(false);
        datePicker.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                datePickerActionPerformed(evt);
            }
        });
        
        // Disabled while loading; setDataContainer enables it and clears any message.
        messageEditorPane.setEnabled(false);
        // The bar is 690 pixels wide and 34 high, matching the 34-pixel height the vertical layout
        // gives the second toolbar.
        messageEditorPane.setMinimumSize(new Dimension(690, 34));
        messageEditorPane.setPreferredSize(new Dimension(690, 34));
        messageScrollPane.setViewportView(messageEditorPane);
        
        // Fixed at 850 by 520 pixels, and the frame is not resizable, so every card is laid out
        // for exactly this area.
        mainPanel.setMaximumSize(new Dimension(850, 520));
        mainPanel.setMinimumSize(new Dimension(850, 520));
        mainPanel.setPreferredSize(new Dimension(850, 520));
        // The card name string must match what displayMainPanel is given; CardLayout.show does
        // nothing for an unknown name.
        mainPanel.add(this.loadingPanel, "loadingPanel");

        fileMenu.setText(bundle.getString("mainFrame.fileMenu"));
        // The file, tools and help menus start disabled so their dialogs cannot open before the
        // profile's data is ready.
        fileMenu.setEnabled(false);

        editProfileItem.setText(bundle.getString("mainFrame.editProfileItem"));
        editProfileItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editProfileItemActionPerformed(evt);
            }
        });
        fileMenu.add(editProfileItem);

        editGoalItem.setText(bundle.getString("mainFrame.editGoalItem"));
        editGoalItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editGoalItemActionPerformed(evt);
            }
        });
        fileMenu.add(editGoalItem);
        fileMenu.add(fileSeparator1);

        manageUserItem.setText(bundle.getString("mainFrame.manageUserItem"));
        manageUserItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                manageUserItemActionPerformed(evt);
            }
        });
        fileMenu.add(manageUserItem);

        manageProductItem.setText(bundle.getString("mainFrame.manageProductItem"));
        manageProductItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                manageProductItemActionPerformed(evt);
            }
        });
        fileMenu.add(manageProductItem);

        optionsItem.setText(bundle.getString("mainFrame.optionsItem"));
        optionsItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                optionsItemActionPerformed(evt);
            }
        });
        fileMenu.add(optionsItem);
        fileMenu.add(fileSeparator2);

        exitItem.setText(bundle.getString("mainFrame.exitItem"));
        exitItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exitItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);

        toolsMenu.setText(bundle.getString("mainFrame.toolsMenu"));
        toolsMenu.setEnabled(false);

        bmiCalcItem.setText(bundle.getString("mainFrame.bmiCalcItem"));
        bmiCalcItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                bmiCalcItemActionPerformed(evt);
            }
        });
        toolsMenu.add(bmiCalcItem);

        ibwCalcItem.setText(bundle.getString("mainFrame.ibwCalcItem"));
        ibwCalcItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ibwCalcItemActionPerformed(evt);
            }
        });
        toolsMenu.add(ibwCalcItem);

        menuBar.add(toolsMenu);

        helpMenu.setText(bundle.getString("mainFrame.helpMenu"));
        helpMenu.setEnabled(false);

        helpItem.setText(bundle.getString("mainFrame.helpItem"));
        // The help item gets two listeners: the JavaHelp listener shows help from this help set's
        // broker, and the second one runs helpItemActionPerformed. This line dereferences helpSet,
        // which is null if loading Help.hs failed above.
        helpItem.addActionListener(new CSH.DisplayHelpFromSource(helpSet.createHelpBroker()));
        helpItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                helpItemActionPerformed(evt);
            }
        });
        helpMenu.add(helpItem);

        aboutItem.setText(bundle.getString("mainFrame.aboutItem"));
        aboutItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aboutItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // The horizontal group stretches both toolbars from a default width of 850 and gives the
        // card panel its preferred width; the vertical group stacks main toolbar, second toolbar
        // and card panel with zero gaps.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainToolBar, GroupLayout.DEFAULT_SIZE, 850, Short.MAX_VALUE)
            .addComponent(secondToolBar, GroupLayout.DEFAULT_SIZE, 850, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(mainToolBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(secondToolBar, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the frame from the preferred sizes set above; with resizing disabled, that
        // size stays fixed.
        pack();
    }

    /**
     * Runs on the event thread from DataContainerWorker.done once loading succeeds. It builds the
     * five view panels and registers each under the card name that displayMainPanel uses. Only the
     * status and meal panels get the container; the other three work from the frame and the
     * profile. It then enables the menus and view buttons, pre-selects the status toggle to match
     * the first card shown, and finally saves the login time.
     */
    private void setDataContainer(DataContainer dataContainer) {
        this.statusScreenPanel = new StatusScreenPanel(this, this.userProfile, dataContainer);
        this.mealPanel = new MealPanel(this, this.userProfile, dataContainer);
        this.measurementPanel = new MeasurementPanel(this, this.userProfile);
        this.sportRecordPanel = new SportRecordPanel(this, this.userProfile);
        this.reportPanel = new ReportPanel(this, this.userProfile);

        mainPanel.add(this.statusScreenPanel, "statusScreenPanel"); // NOI18N
        mainPanel.add(this.mealPanel, "mealPanel"); // NOI18N
        mainPanel.add(this.measurementPanel, "measurementPanel"); // NOI18N
        mainPanel.add(this.sportRecordPanel, "sportRecordPanel"); // NOI18N
        mainPanel.add(this.reportPanel, "reportPanel"); // NOI18N

        fileMenu.setEnabled(true);
        toolsMenu.setEnabled(true);
        helpMenu.setEnabled(true);

        statusScreenToggleButton.setEnabled(true);
        mealsToggleButton.setEnabled(true);
        measurementsToggleButton.setEnabled(true);
        sportRecordsToggleButton.setEnabled(true);
        reportsToggleButton.setEnabled(true);
        calorieTableButton.setEnabled(true);
        // Selecting the toggle in code fires no action event, so displayMainPanel below switches
        // the card explicitly.
        statusScreenToggleButton.setSelected(true);

        messageEditorPane.setEnabled(true);
        messageEditorPane.clearMessage();

        this.loadingPanel.stopAnimation();
        // Replaces the loading card; it also clears the message bar, because the status card never
        // shows a message.
        displayMainPanel("statusScreenPanel");

        // Runs the database update on the event thread after the UI is already usable; a failure
        // there is logged and rolled back inside saveLastLoginDate.
        saveLastLoginDate(this.userProfile);
    }

    /**
     * Undated views (status and reports) hide the date picker; dated views show it. The dated
     * views refresh after the card switch so they reload for the currently picked date.
     */
    private void statusScreenToggleButtonActionPerformed(ActionEvent evt) {
        displaySecondToolBar(false);
        displayMainPanel("statusScreenPanel");
    }

    private void mealsToggleButtonActionPerformed(ActionEvent evt) {
        displaySecondToolBar(true);
        displayMainPanel("mealPanel");
        this.mealPanel.refreshPanel();
    }

    private void measurementsToggleButtonActionPerformed(ActionEvent evt) {
        displaySecondToolBar(true);
        displayMainPanel("measurementPanel");
        this.measurementPanel.refreshPanel();
    }

    private void sportRecordsToggleButtonActionPerformed(ActionEvent evt) {
        displaySecondToolBar(true);
        displayMainPanel("sportRecordPanel");
        this.sportRecordPanel.refreshPanel();
    }

    private void reportsToggleButtonActionPerformed(ActionEvent evt) {
        displaySecondToolBar(false);
        displayMainPanel("reportPanel");
    }

    /**
     * Each file and tools item opens a new dialog owned by this frame; the management dialogs also
     * receive the shared container.
     */
    private void manageUserItemActionPerformed(ActionEvent evt) {
        new ManageUser(this, this.userProfile, dataContainer).setVisible(true);
    }

    private void manageProductItemActionPerformed(ActionEvent evt) {
        new ManageProduct(this, this.userProfile, dataContainer).setVisible(true);
    }

    /**
     * getSelectedOption is read as soon as setVisible returns. On OK the four profile-dependent
     * panels reload; the report panel is not refreshed. Re-showing the current dated card then
     * recomputes the message bar, for example replacing a set-goal hint once the refreshed panel's
     * goal count is no longer zero.
     */
    private void editProfileItemActionPerformed(ActionEvent evt) {
        EditProfile editProfile = new EditProfile(this, this.userProfile);
        editProfile.setVisible(true);

        if (editProfile.getSelectedOption() == EditProfile.OK_OPTION) {
            this.statusScreenPanel.refreshPanel();
            this.mealPanel.refreshPanel();
            this.measurementPanel.refreshPanel();
            this.sportRecordPanel.refreshPanel();

            if (this.mealsToggleButton.isSelected()) {
                displayMainPanel("mealPanel");
            }

            if (this.measurementsToggleButton.isSelected()) {
                displayMainPanel("measurementPanel");
            }

            if (this.sportRecordsToggleButton.isSelected()) {
                displayMainPanel("sportRecordPanel");
            }
        }
    }

    /**
     * Same refresh-and-redisplay sequence as editProfileItemActionPerformed, run after the goal
     * dialog; the message bar's editGoal link also calls this handler with a null event, which the
     * handler never reads.
     */
    private void editGoalItemActionPerformed(ActionEvent evt) {
        EditGoal editGoal = new EditGoal(this, this.userProfile);
        editGoal.setVisible(true);

        if (editGoal.getSelectedOption() == EditGoal.OK_OPTION) {
            this.statusScreenPanel.refreshPanel();
            this.mealPanel.refreshPanel();
            this.measurementPanel.refreshPanel();
            this.sportRecordPanel.refreshPanel();

            if (this.mealsToggleButton.isSelected()) {
                displayMainPanel("mealPanel");
            }

            if (this.measurementsToggleButton.isSelected()) {
                displayMainPanel("measurementPanel");
            }

            if (this.sportRecordsToggleButton.isSelected()) {
                displayMainPanel("sportRecordPanel");
            }
        }
    }

    private void optionsItemActionPerformed(ActionEvent evt) {
        new Option(this).setVisible(true);
    }

    /**
     * The factory is closed before System.exit so nothing still holds it open while the JVM stops.
     */
    private void exitItemActionPerformed(ActionEvent evt) {
        FHPersistenceFactory.closeEntityManagerFactory();
        System.exit(0);
    }

    private void bmiCalcItemActionPerformed(ActionEvent evt) {
        new BMICalculator(this, this.userProfile).setVisible(true);
    }

    private void ibwCalcItemActionPerformed(ActionEvent evt) {
        new IBWCalculator(this, this.userProfile).setVisible(true);
    }

    /**
     * Computes a position that centers the help presentation over this frame. Example: with the
     * frame at (100, 50) and 856 by 640 pixels, and a 600 by 400 help size, x = 100 + (856 - 600)
     * / 2 = 228 and y = 50 + (640 - 400) / 2 = 170.
     */
    private void helpItemActionPerformed(ActionEvent evt) {
        double helpSetWidth = helpSet.getDefaultPresentation().getSize().getWidth();
        double helpSetHeight = helpSet.getDefaultPresentation().getSize().getHeight();
        helpSet.getDefaultPresentation().getSize().setSize(helpSetWidth, helpSetHeight);

        double mainFrameWidth = getWidth();
        double mainFrameHeight = getHeight();
        Point mainFramePoint = getLocationOnScreen();
        helpSet.getDefaultPresentation().getLocation().setLocation(mainFramePoint.getX() + (mainFrameWidth - helpSetWidth) / 2, mainFramePoint.getY() + (mainFrameHeight - helpSetHeight) / 2);
    }

    private void aboutItemActionPerformed(ActionEvent evt) {
        new About(this).setVisible(true);
    }

    /**
     * Closes the persistence factory before EXIT_ON_CLOSE ends the program.
     */
    private void formWindowClosing(WindowEvent evt) {
        FHPersistenceFactory.closeEntityManagerFactory();
    }

    /**
     * Because the toggles are grouped, at most one branch matches; the status and report views
     * ignore date changes. Calling displayMainPanel before refreshPanel means the goal count it
     * tests is the one the panel held before reloading.
     */
    private void datePickerActionPerformed(ActionEvent evt) {
        if (this.mealsToggleButton.isSelected()) {
            displayMainPanel("mealPanel");
            this.mealPanel.refreshPanel();
        }

        if (this.measurementsToggleButton.isSelected()) {
            displayMainPanel("measurementPanel");
            this.measurementPanel.refreshPanel();
        }

        if (this.sportRecordsToggleButton.isSelected()) {
            displayMainPanel("sportRecordPanel");
            this.sportRecordPanel.refreshPanel();
        }
    }

    /**
     * Clears and rebuilds the second toolbar. With true the date picker and a separator come
     * first; with false only the message scroll pane remains. Callers pass true only for the meal,
     * measurement and sport views.
     */
    private void displaySecondToolBar(Boolean changeDate) {
        this.secondToolBar.removeAll();

        if (changeDate) {
            this.secondToolBar.add(this.datePicker);
            this.secondToolBar.addSeparator();
        }

        this.secondToolBar.add(this.messageScrollPane);
    }

    /**
     * Switches the card and then sets the message bar for that view. Both dates are truncated to
     * midnight, so any time on today's date counts as today. An earlier date shows the history
     * warning. For measurements and sport, today shows a set-goal hint when the panel has zero
     * goals and clears the bar otherwise, and a later date shows the browsing-future info. Meals
     * clear the bar for today and later dates; status and reports always clear it.
     */
    private void displayMainPanel(String panelName) {
        CardLayout cl = (CardLayout) this.mainPanel.getLayout();
        cl.show(mainPanel, panelName);

        // Names that match no branch, such as loadingPanel, leave the message as it was.
        if (panelName.equals("statusScreenPanel")) {
            this.messageEditorPane.clearMessage();
        }

        if (panelName.equals("mealPanel")) {
            if (getSelectedDate().before(getCurrentDate())) {
                this.messageEditorPane.showMessage(MessageEditorPane.WARNING_MESSAGE, bundle.getString("mainFrame.message.browsingHistory"));
            } else {
                this.messageEditorPane.clearMessage();
            }
        }

        if (panelName.equals("measurementPanel")) {
            if (getSelectedDate().before(getCurrentDate())) {
                this.messageEditorPane.showMessage(MessageEditorPane.WARNING_MESSAGE, bundle.getString("mainFrame.message.browsingHistory"));
            } else if (getSelectedDate().equals(getCurrentDate())) {
                if (this.measurementPanel.getMeasurementGoalCount() == 0) {
                    this.messageEditorPane.showMessage(MessageEditorPane.INFO_MESSAGE, bundle.getString("mainFrame.message.setMasurementGoal"));
                } else {
                    this.messageEditorPane.clearMessage();
                }
            } else {
                this.messageEditorPane.showMessage(MessageEditorPane.INFO_MESSAGE, bundle.getString("mainFrame.message.browsingFuture"));
            }
        }

        if (panelName.equals("sportRecordPanel")) {
            if (getSelectedDate().before(getCurrentDate())) {
                this.messageEditorPane.showMessage(MessageEditorPane.WARNING_MESSAGE, bundle.getString("mainFrame.message.browsingHistory"));
            } else if (getSelectedDate().equals(getCurrentDate())) {
                if (this.sportRecordPanel.getSportRecordGoalCount() == 0) {
                    this.messageEditorPane.showMessage(MessageEditorPane.INFO_MESSAGE, bundle.getString("mainFrame.message.setSportRecordGoal"));
                } else {
                    this.messageEditorPane.clearMessage();
                }
            } else {
                this.messageEditorPane.showMessage(MessageEditorPane.INFO_MESSAGE, bundle.getString("mainFrame.message.browsingFuture"));
            }
        }

        if (panelName.equals("reportPanel")) {
            this.messageEditorPane.clearMessage();
        }
    }
    
    /**
     * Uses its own EntityManager and transaction, reloading the profile by id so changes are made
     * on a managed entity. The scan keeps the last setting named last.login. If none exists, a new
     * one is created, linked to the profile and added to its collection. Its value becomes the
     * current time in epoch milliseconds as a decimal string. Any exception is logged and the
     * transaction rolled back. The manager is closed in every case.
     */
    private void saveLastLoginDate(UserProfile userProfile) {
        EntityManager em = this.emf.createEntityManager();
        em.getTransaction().begin();

        try {
            // The parameter is reassigned to the managed copy; the caller's instance and the
            // frame's userProfile field are not updated by this method.
            userProfile = em.find(UserProfile.class, userProfile.getProfileId());

            UserSetting userSetting = null;
            Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();

            for (Iterator<UserSetting> it = userSettingCollection.iterator(); it.hasNext();) {
                UserSetting us = it.next();

                if (us.getSettingName().equals("last.login")) {
                    userSetting = us;
                }
            }

            if (userSetting == null) {
                userSetting = new UserSetting();
                userSetting.setProfileId(userProfile);
                userSetting.setSettingName("last.login");
                userSettingCollection.add(userSetting);
            }

            // Stored as text, so readers of this setting must parse it back with Long.parseLong to
            // get a time.
            userSetting.setSettingValue(Long.toString((new Date()).getTime()));

            em.getTransaction().commit();
        } catch (Exception ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            em.getTransaction().rollback();
        } finally {
            em.close();
        }
    }
    
    /**
     * Lets panels and dialogs that hold this frame ask the status screen to reload; valid only
     * after setDataContainer has created that panel.
     */
    public void refreshStatusScreen() {
        this.statusScreenPanel.refreshPanel();
    }

    /**
     * Returns today at 00:00:00.000 in the default time zone, so it compares equal to a picked
     * date on the same day after getSelectedDate's identical truncation.
     */
    public Date getCurrentDate() {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);

        return currentCalendar.getTime();
    }
    
    /**
     * Copies the picker's date into a calendar and zeroes the time fields. For example, a picked
     * date at 15:42 becomes 00:00 of the same day, so before and equals tests against
     * getCurrentDate compare whole days only.
     */
    public Date getSelectedDate() {
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(this.datePicker.getDate());
        selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
        selectedCalendar.set(Calendar.MINUTE, 0);
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);

        return selectedCalendar.getTime();
    }
    
    /**
     * Non-editable, unfocusable HTML pane used as the frame's status line. Each message is
     * prefixed with the bundle's message label, and the message type selects the background color.
     */
    private class MessageEditorPane extends JEditorPane {
        /**
         * Type codes accepted by showMessage; a value outside 0 to 4 matches no branch, so the
         * text and background stay unchanged.
         */
        public static final int NORMAL_MESSAGE = 0;
        public static final int SUCCESS_MESSAGE = 1;
        public static final int INFO_MESSAGE = 2;
        public static final int WARNING_MESSAGE = 3;
        public static final int ERROR_MESSAGE = 4;
        
        public MessageEditorPane() {
            setEditable(false);
            setFocusable(false);
            setContentType("text/html");
            // Only activated links react, not hover events, and only an href description equal to
            // editGoal is handled; it opens the goal editor as if chosen from the menu.
            addHyperlinkListener(new HyperlinkListener() {
                @Override
                public void hyperlinkUpdate(HyperlinkEvent evt) {
                    if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        if (evt.getDescription().equals("editGoal")) {
                            editGoalItemActionPerformed(null);
                        }
                    }
                }
            });

            // Called in the constructor so the pane shows the label on a white background before
            // any message is set.
            clearMessage();
        }

        public void clearMessage() {
            showMessage(NORMAL_MESSAGE, null);
        }

        public void showMessage(String message) {
            showMessage(NORMAL_MESSAGE, message);
        }

        /**
         * Every type uses the same HTML template: the label, one space, then the trimmed message,
         * with null treated as empty. Only the background differs: white for normal, green for
         * success, blue for info, yellow for warning and red for error.
         */
        public void showMessage(int type, String message) {
            if (type == NORMAL_MESSAGE) {
                setText("<html><body style='margin: 3px; font-family: Dialog; font-size: 10px;'>" + bundle.getString("mainFrame.messageLabel") + " " +  (message == null ? "" : message.trim()) + "</body></html>");
                setBackground(new Color(255, 255, 255));
            } else {
                if (type == SUCCESS_MESSAGE) {
                    setText("<html><body style='margin: 3px; font-family: Dialog; font-size: 10px;'>" + bundle.getString("mainFrame.messageLabel") + " " + (message == null ? "" : message.trim()) + "</body></html>");
                    setBackground(new Color(51, 204, 102));
                }
                
                if (type == INFO_MESSAGE) {
                    setText("<html><body style='margin: 3px; font-family: Dialog; font-size: 10px;'>" + bundle.getString("mainFrame.messageLabel") + " " + (message == null ? "" : message.trim()) + "</body></html>");
                    setBackground(new Color(83, 153, 247));
                }
                
                if (type == WARNING_MESSAGE) {
                    setText("<html><body style='margin: 3px; font-family: Dialog; font-size: 10px;'>" + bundle.getString("mainFrame.messageLabel") + " " + (message == null ? "" : message.trim()) + "</body></html>");
                    setBackground(new Color(255, 255, 0));
                }

                if (type == ERROR_MESSAGE) {
                    setText("<html><body style='margin: 3px; font-family: Dialog; font-size: 10px;'>" + bundle.getString("mainFrame.messageLabel") + " " + (message == null ? "" : message.trim()) + "</body></html>");
                    setBackground(new Color(255, 0, 0));
                }
            }
        }
    }
    
    /**
     * Loads the user's data off the event thread. doInBackground returns the container, or null
     * after logging a failure. done then runs on the event thread and either installs the panels
     * or leaves the loading card with an error message.
     */
    private class DataContainerWorker extends SwingWorker<DataContainer, Void> {
        @Override
        protected DataContainer doInBackground() throws Exception {
            try {
                // Runs on the worker thread, so the loading panel is touched from outside the
                // event thread here.
                loadingPanel.startAnimation();
                
                // With no container given, a new one is built for the profile; otherwise the
                // existing one is switched to this profile and reused.
                if (dataContainer == null) {
                    return new DataContainer(userProfile);
                } else {
                    dataContainer.changeContainerOwner(userProfile);
                    return dataContainer;
                }
            } catch (Exception ex) {
                loadingPanel.stopAnimation();
                loadingPanel.setMessage(bundle.getString("mainFrame.message.loadingUserDataError"));
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
                return null;
            }
        }

        @Override
        public void done() {
            try {
                // get does not block here, because done runs only after doInBackground has
                // finished; its result replaces the frame's dataContainer field, null included.
                dataContainer = get();

                if (dataContainer != null) {
                    // setDataContainer already stops the animation and shows the status card, so
                    // the stopAnimation call after it has nothing left to stop.
                    setDataContainer(dataContainer);
                    loadingPanel.stopAnimation();
                } else {
                    loadingPanel.stopAnimation();
                    loadingPanel.setMessage(bundle.getString("mainFrame.message.loadingUserDataError"));
                }
            } catch (InterruptedException ex) {
                loadingPanel.stopAnimation();
                loadingPanel.setMessage(bundle.getString("mainFrame.message.loadingUserDataError"));
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            } catch (ExecutionException ex) {
                loadingPanel.stopAnimation();
                loadingPanel.setMessage(bundle.getString("mainFrame.message.loadingUserDataError"));
                Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            }
        }
    }
    private javax.swing.JMenuItem aboutItem;
    private javax.swing.JMenuItem bmiCalcItem;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JMenuItem manageProductItem;
    private javax.swing.JMenuItem manageUserItem;
    private javax.swing.JMenuItem editGoalItem;
    private javax.swing.JMenuItem editProfileItem;
    private javax.swing.JMenuItem exitItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JSeparator fileSeparator1;
    private javax.swing.JSeparator fileSeparator2;
    private javax.swing.JMenuItem helpItem;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuItem ibwCalcItem;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JToolBar mainToolBar;
    private javax.swing.JToggleButton mealsToggleButton;
    private javax.swing.JToggleButton measurementsToggleButton;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem optionsItem;
    private javax.swing.JToggleButton reportsToggleButton;
    private javax.swing.JToolBar secondToolBar;
    private javax.swing.JToggleButton sportRecordsToggleButton;
    private javax.swing.JToggleButton statusScreenToggleButton;
    /**
     * Enabled in setDataContainer but never given a listener in initComponents, so clicking it
     * triggers no handler.
     */
    private javax.swing.JButton calorieTableButton;
    private javax.swing.JMenu toolsMenu;
}
