/*
 * Swing panel that shows and edits one user profile: name, gender, a birth date split into day,
 * month and year combo boxes, one of three body types, and an avatar picture. One constructor
 * fills the widgets with fixed defaults. The other reloads a stored UserProfile through a JPA
 * EntityManager and copies its fields and its "avatar" setting into them. The public getters and
 * setters convert between widgets and plain values: gender and body type as indexes, the birth
 * date as a Date, and the photo as an avatar base name. Double-clicking the picture opens a
 * SelectPhoto dialog, and its choice replaces the photo.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.gui.SelectPhoto;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Widgets are built in initComponents and held in the fields at the bottom. Every public accessor
 * reads or writes those widgets directly, so they only work after a constructor has run
 * initComponents.
 */
public class UserProfilePanel extends javax.swing.JPanel {
    /**
     * Owner passed to SelectPhoto as the parent of the photo dialog.
     */
    private JDialog parentWindow;
    /**
     * Null when the panel is built with the one-argument constructor; fotoLabelMouseClicked uses
     * that to choose which SelectPhoto constructor to call.
     */
    private UserProfile userProfile;
    /**
     * Taken once per panel; fillPanelWithUserValues opens and closes its own EntityManager from
     * it.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Field initializers run before the constructor body, so the bundle is loaded before
     * initComponents reads label texts from it.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    
    /**
     * Avatar base name returned by getPhoto. It stays null until a default, a stored "avatar"
     * setting or a dialog choice sets it; calling setPhoto directly changes only the icon, not
     * this field.
     */
    private String photoFileName;
    
    /**
     * Form for a new profile: the widgets must exist before fillPanelWithDefaultValues writes into
     * them, hence the order of these two calls.
     */
    public UserProfilePanel(JDialog parentWindow) {
        this.parentWindow = parentWindow;
        initComponents();
        fillPanelWithDefaultValues();
    }
    
    /**
     * Edit form for an existing profile. Only the profile's id is used, because
     * fillPanelWithUserValues replaces the object with a freshly loaded entity.
     */
    public UserProfilePanel(JDialog parentWindow, UserProfile userProfile) {
        this.parentWindow = parentWindow;
        this.userProfile = userProfile;
        initComponents();
        fillPanelWithUserValues();
    }
    
    /**
     * Each default matches the first entry of its list: 1 January 1907 is the first day, month and
     * year in the combo models, gender 0 is the first gender entry, and body type 0 is the
     * endomorph button.
     */
    private void fillPanelWithDefaultValues() {
        // Replaces the same name that initComponents already put into the text field, this time
        // through setValue.
        setUserName(System.getProperty("user.name"));
        Calendar calendar = Calendar.getInstance();
        calendar.set(1907, Calendar.JANUARY, 1);
        setBirthDate(calendar.getTime());
        setGender(0);
        setBodyType(0);
        photoFileName = "01";
        setPhoto(photoFileName);
    }
    
    /**
     * The lookup uses the id of the profile passed to the constructor; an id with no stored row
     * makes find return null, and the next line then throws.
     */
    private void fillPanelWithUserValues() {
        EntityManager em = emf.createEntityManager();
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        setUserName(userProfile.getUserName());
        setGender(userProfile.getGender());
        setBirthDate(userProfile.getBirthDate());
        setBodyType(userProfile.getBodyType());
        // The setting collection is iterated before em.close, so it is read while the
        // EntityManager is still open.
        Collection<UserSetting> userSettingCollection = userProfile.getUserSettingCollection();
        Iterator<UserSetting> it = userSettingCollection.iterator();
        while (it.hasNext()) {
            UserSetting us = it.next();
            // Each matching setting overwrites photoFileName, so with several "avatar" entries the
            // last one iterated wins; with none, photoFileName stays null and the picture stays
            // empty. A setting with a null name throws here.
            if (us.getSettingName().equals("avatar")) {
                photoFileName = us.getSettingValue();
                setPhoto(photoFileName);
            }
        }
        em.close();
    }
    
    /**
     * Builds every widget and the GroupLayout of the whole panel. It runs once from either
     * constructor, before any accessor touches a widget.
     */
    @SuppressWarnings("unchecked") 
    private void initComponents() {
        bodyTypeButtonGroup = new ButtonGroup();
        userNameLabel = new JLabel();
        userNameFormattedTextField = new JFormattedTextField();
        genderLabel = new JLabel();
        genderComboBox = new JComboBox();
        birthDateLabel = new JLabel();
        birthDayComboBox = new JComboBox();
        birthMonthComboBox = new JComboBox();
        birthYearComboBox = new JComboBox();
        bodyTypeLabel = new JLabel();
        endoBodyTypePanel = new JPanel();
        endoBodyTypePhotoLabel = new JLabel();
        endoBodyTypeRadioButton = new JRadioButton();
        mesoBodyTypePanel = new JPanel();
        mesoBodyTypePhotoLabel = new JLabel();
        mesoBodyTypeRadioButton = new JRadioButton();
        ectoBodyTypePanel = new JPanel();
        ectoBodyTypePhotoLabel = new JLabel();
        ectoBodyTypeRadioButton = new JRadioButton();
        fotoLabel = new JLabel();

        // Minimum, maximum and preferred size are all 720x450, so a surrounding layout cannot
        // resize the panel.
        setMaximumSize(new Dimension(720, 450));
        setMinimumSize(new Dimension(720, 450));
        setPreferredSize(new Dimension(720, 450));

        userNameLabel.setText(bundle.getString("userProfilePanel.userNameLabel"));

        userNameFormattedTextField.setText(System.getProperty("user.name"));

        genderLabel.setText(bundle.getString("userProfilePanel.genderLabel"));

        // Index 0 is male and 1 is female; getGender and setGender use these indexes, so the order
        // here decides what stored gender values mean.
        genderComboBox.setModel(new DefaultComboBoxModel<>(new String[]{bundle.getString("general.gender.male"), bundle.getString("general.gender.female")}));

        birthDateLabel.setText(bundle.getString("userProfilePanel.birthDateLabel"));

        // The three models come from the helper methods below; getBirthDate and setBirthDate rely
        // on their element types (Integer days and years, String month names).
        birthDayComboBox.setModel(getDayComboBoxModel());

        birthMonthComboBox.setModel(getMonthComboBoxModel());

        birthYearComboBox.setModel(getYearComboBoxModel());

        bodyTypeLabel.setText(bundle.getString("userProfilePanel.bodyTypeLabel"));

        endoBodyTypePanel.setBackground(new Color(255, 255, 255));
        endoBodyTypePanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        endoBodyTypePhotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/body_types/endomorph.png")));
        endoBodyTypePhotoLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // All three body-type buttons join one ButtonGroup, so selecting one clears the others;
        // endomorph starts selected, so getBodyType normally finds one selected.
        bodyTypeButtonGroup.add(endoBodyTypeRadioButton);
        endoBodyTypeRadioButton.setSelected(true);
        endoBodyTypeRadioButton.setText(bundle.getString("general.bodyType.endomorph"));
        endoBodyTypeRadioButton.setBackground(new Color(255, 255, 255));
        endoBodyTypeRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        endoBodyTypeRadioButton.setHorizontalAlignment(SwingConstants.CENTER);
        endoBodyTypeRadioButton.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout endoBodyTypePanelLayout = new GroupLayout(endoBodyTypePanel);
        endoBodyTypePanel.setLayout(endoBodyTypePanelLayout);
        endoBodyTypePanelLayout.setHorizontalGroup(
            endoBodyTypePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(endoBodyTypePhotoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(endoBodyTypeRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Photo on top, a 10 pixel gap, then the radio button under it; the other two body-type
        // panels repeat this layout.
        endoBodyTypePanelLayout.setVerticalGroup(
            endoBodyTypePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, endoBodyTypePanelLayout.createSequentialGroup()
                .addComponent(endoBodyTypePhotoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(10)
                .addComponent(endoBodyTypeRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        mesoBodyTypePanel.setBackground(new Color(255, 255, 255));
        mesoBodyTypePanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        mesoBodyTypePhotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/body_types/mesomorph.png")));
        mesoBodyTypePhotoLabel.setHorizontalAlignment(SwingConstants.CENTER);

        bodyTypeButtonGroup.add(mesoBodyTypeRadioButton);
        mesoBodyTypeRadioButton.setText(bundle.getString("general.bodyType.mesomorph"));
        mesoBodyTypeRadioButton.setBackground(new Color(255, 255, 255));
        mesoBodyTypeRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        mesoBodyTypeRadioButton.setHorizontalAlignment(SwingConstants.CENTER);
        mesoBodyTypeRadioButton.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout mesoBodyTypePanelLayout = new GroupLayout(mesoBodyTypePanel);
        mesoBodyTypePanel.setLayout(mesoBodyTypePanelLayout);
        mesoBodyTypePanelLayout.setHorizontalGroup(
            mesoBodyTypePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mesoBodyTypePhotoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(mesoBodyTypeRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        mesoBodyTypePanelLayout.setVerticalGroup(
            mesoBodyTypePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mesoBodyTypePanelLayout.createSequentialGroup()
                .addComponent(mesoBodyTypePhotoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(10)
                .addComponent(mesoBodyTypeRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        ectoBodyTypePanel.setBackground(new Color(255, 255, 255));
        ectoBodyTypePanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        ectoBodyTypePhotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/body_types/ectomorph.png")));
        ectoBodyTypePhotoLabel.setHorizontalAlignment(SwingConstants.CENTER);

        bodyTypeButtonGroup.add(ectoBodyTypeRadioButton);
        ectoBodyTypeRadioButton.setText(bundle.getString("general.bodyType.ectomorph"));
        ectoBodyTypeRadioButton.setBackground(new Color(255, 255, 255));
        ectoBodyTypeRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ectoBodyTypeRadioButton.setHorizontalAlignment(SwingConstants.CENTER);
        ectoBodyTypeRadioButton.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout ectoBodyTypePanelLayout = new GroupLayout(ectoBodyTypePanel);
        ectoBodyTypePanel.setLayout(ectoBodyTypePanelLayout);
        ectoBodyTypePanelLayout.setHorizontalGroup(
            ectoBodyTypePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ectoBodyTypePhotoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(ectoBodyTypeRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        ectoBodyTypePanelLayout.setVerticalGroup(
            ectoBodyTypePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, ectoBodyTypePanelLayout.createSequentialGroup()
                .addComponent(ectoBodyTypePhotoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(10)
                .addComponent(ectoBodyTypeRadioButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        fotoLabel.setBackground(new Color(255, 255, 255));
        fotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        fotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fotoLabel.setOpaque(true);
        // Clicks are forwarded to fotoLabelMouseClicked, which reacts only to double clicks.
        fotoLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                fotoLabelMouseClicked(evt);
            }
        });

        // Name, gender and birth-date rows and the body-type heading go at the top left, with the
        // 90x90 photo at the top right to fit the 90x90 avatar images. The three body-type panels
        // sit side by side below and stretch vertically to fill the rest.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(genderLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(genderComboBox, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(userNameLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(userNameFormattedTextField, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(birthDateLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(birthDayComboBox, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(birthMonthComboBox, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(birthYearComboBox, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                            .addComponent(bodyTypeLabel))
                        .addGap(8, 8, Short.MAX_VALUE)
                        .addComponent(fotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(endoBodyTypePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(8, 8, 8)
                        .addComponent(mesoBodyTypePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(8, 8, 8)
                        .addComponent(ectoBodyTypePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        
        // Linking sizes gives the three row labels one width, so their fields start in one column,
        // and gives the three body-type panels one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{birthDateLabel, genderLabel, userNameLabel});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{ectoBodyTypePanel, endoBodyTypePanel, mesoBodyTypePanel});
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(userNameLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(userNameFormattedTextField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(genderLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(genderComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(birthDateLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(birthDayComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(birthMonthComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(birthYearComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bodyTypeLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addComponent(fotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mesoBodyTypePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(ectoBodyTypePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(endoBodyTypePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }
    
    private void fotoLabelMouseClicked(MouseEvent evt) {
        // Only a click count of exactly 2 counts; a single or triple click does nothing.
        if (evt.getClickCount() == 2) {
            // The two branches differ only in whether the loaded profile is handed to SelectPhoto.
            if (userProfile != null) {
                SelectPhoto selectPhoto = new SelectPhoto(parentWindow, userProfile, true);
                selectPhoto.setVisible(true);
                // The choice is read as soon as setVisible returns; null leaves both the picture
                // and photoFileName unchanged.
                if (selectPhoto.getSelectedPhoto() != null) {
                    photoFileName = selectPhoto.getSelectedPhoto();
                    setPhoto(photoFileName);
                }
            } else {
                SelectPhoto selectPhoto = new SelectPhoto(parentWindow, true);
                selectPhoto.setVisible(true);
                if (selectPhoto.getSelectedPhoto() != null) {
                    photoFileName = selectPhoto.getSelectedPhoto();
                    setPhoto(photoFileName);
                }
            }
        }
    }
    
    /**
     * Days 1 to 31 as Integer for every month; impossible dates such as 31 April are rejected only
     * when getBirthDate builds the Date.
     */
    private DefaultComboBoxModel getDayComboBoxModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (int i = 1; i < 32; i++) {
            model.addElement(i);
        }
        return model;
    }
    
    private DefaultComboBoxModel getMonthComboBoxModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // getMonths returns month names in the default locale; for the Gregorian calendar it has
        // 13 entries, and the last one is empty.
        String months[] = new DateFormatSymbols().getMonths();
        String monthStrings[];
        int lastIndex = months.length - 1;
        // With 13 entries and an empty last one, lastIndex is 12 and the else branch copies
        // entries 0 to 11, giving twelve months; a non-empty last entry keeps all of them.
        if (months[lastIndex] != null && months[lastIndex].length() > 0) {
            monthStrings = months;
            for (int i = 0; i < monthStrings.length; i++) {
                model.addElement(monthStrings[i]);
            }
        } else {
            monthStrings = new String[lastIndex];
            System.arraycopy(months, 0, monthStrings, 0, lastIndex);
            for (int i = 0; i < monthStrings.length; i++) {
                model.addElement(monthStrings[i]);
            }
        }
        return model;
    }
    
    /**
     * Years 1907 to 2007 inclusive, 101 Integer entries; the first matches the default birth date.
     */
    private DefaultComboBoxModel getYearComboBoxModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (int i = 1907; i < 2008; i++) {
            model.addElement(i);
        }
        return model;
    }
    
    /**
     * Returns the field's displayed text, while setUserName writes through setValue.
     */
    public String getUserName() {
        return userNameFormattedTextField.getText();
    }
    
    public void setUserName(String userName) {
        userNameFormattedTextField.setValue(userName);
    }
    
    /**
     * 0 or 1 by the order in genderComboBox, or -1 when nothing is selected.
     */
    public int getGender() {
        return genderComboBox.getSelectedIndex();
    }
    
    /**
     * JComboBox accepts -1 to clear the selection; a value below -1 or at least 2 makes it throw
     * IllegalArgumentException.
     */
    public void setGender(int genderIndex) {
        genderComboBox.setSelectedIndex(genderIndex);
    }
    
    /**
     * Builds the Date from the three selections; a non-lenient Calendar makes impossible dates
     * fail instead of rolling over. Example: 31, April, 2000 throws when getTime checks the
     * fields, the error is logged, and null is returned.
     */
    public Date getBirthDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setLenient(false);
            // The casts rely on the year and day models holding Integer.
            int birthYear = (Integer)birthYearComboBox.getSelectedItem();
            int birthMonth = 0;
            String months[] = new DateFormatSymbols().getMonths();
            // Compares the selected name with getMonths, so the array index equals the Calendar
            // month constant (0 for January); if nothing matches, birthMonth stays 0.
            for (int i = 0; i < months.length; i++) {
                if (months[i].equals(birthMonthComboBox.getSelectedItem())) {
                    birthMonth = i;
                }
            }
            int birthDay = (Integer)birthDayComboBox.getSelectedItem();
            // set replaces only year, month and day, so the returned Date keeps the current time
            // of day from getInstance.
            calendar.set(birthYear, birthMonth, birthDay);
            return calendar.getTime();
        } catch (IllegalArgumentException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
            return null;
        }
    }
    
    /**
     * Each combo is set to the matching item; JComboBox.setSelectedItem ignores an item that is
     * not in a non-editable list, so a year outside 1907 to 2007 leaves the previous year
     * selected.
     */
    public void setBirthDate(Date birthDate) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setLenient(false);
            calendar.setTime(birthDate);
            birthYearComboBox.setSelectedItem(calendar.get(Calendar.YEAR));
            String months[] = new DateFormatSymbols().getMonths();
            // Calendar.MONTH is 0-based and indexes getMonths directly, giving the same string the
            // month model holds, as long as the default locale has not changed since the model was
            // built.
            birthMonthComboBox.setSelectedItem(months[calendar.get(Calendar.MONTH)]);
            birthDayComboBox.setSelectedItem(calendar.get(Calendar.DAY_OF_MONTH));
        } catch (IllegalArgumentException ex) {
            Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
        }
    }
    
    /**
     * 0 endomorph, 1 mesomorph, 2 ectomorph; -1 only if no button is selected.
     */
    public int getBodyType() {
        int index = -1;
        if (endoBodyTypeRadioButton.isSelected()) {
            index = 0;
        } else if (mesoBodyTypeRadioButton.isSelected()) {
            index = 1;
        } else if (ectoBodyTypeRadioButton.isSelected()) {
            index = 2;
        }
        return index;
    }
    
    /**
     * Values other than 0, 1 or 2 are ignored and the current selection stays.
     */
    public void setBodyType(int bodyTypeIndex) {
        if (bodyTypeIndex == 0) {
            endoBodyTypeRadioButton.setSelected(true);
        } else if (bodyTypeIndex == 1) {
            mesoBodyTypeRadioButton.setSelected(true);
        } else if (bodyTypeIndex == 2) {
            ectoBodyTypeRadioButton.setSelected(true);
        }
    }
    
    /**
     * Returns photoFileName, which follows the defaults, the stored setting and dialog choices,
     * but not direct calls to setPhoto.
     */
    public String getPhoto() {
        return photoFileName;
    }
    
    public void setPhoto(String fileName) {
        // The argument is a base name without extension or size. For example, "01" loads
        // /com/calvenia/gui/images/avatars/01-90x90.png, which matches the 90x90 size of
        // fotoLabel.
        fotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/avatars/" + fileName + "-90x90.png")));
    }
    
    /**
     * Widgets created in initComponents; the public accessors read and write them directly.
     */
    private ButtonGroup bodyTypeButtonGroup;
    private JLabel userNameLabel;
    private JFormattedTextField userNameFormattedTextField;
    private JLabel genderLabel;
    private JComboBox genderComboBox;
    private JLabel birthDateLabel;
    private JComboBox birthDayComboBox;
    private JComboBox birthMonthComboBox;
    private JComboBox birthYearComboBox;
    private JLabel bodyTypeLabel;
    private JPanel endoBodyTypePanel;
    private JLabel endoBodyTypePhotoLabel;
    private JRadioButton endoBodyTypeRadioButton;
    private JPanel mesoBodyTypePanel;
    private JLabel mesoBodyTypePhotoLabel;
    private JRadioButton mesoBodyTypeRadioButton;
    private JPanel ectoBodyTypePanel;
    private JLabel ectoBodyTypePhotoLabel;
    private JRadioButton ectoBodyTypeRadioButton;
    private JLabel fotoLabel;
}
