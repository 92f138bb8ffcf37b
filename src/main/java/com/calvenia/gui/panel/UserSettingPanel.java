/*
 * Builds a fixed-size Swing form with a two-entry unit-system combo box and two lists of Nutr
 * entities: the left list holds active nutrients not chosen and the right list holds the chosen
 * ones. The no-argument constructor preloads the right list with the fixed ids 203, 205, 204 and
 * 208 from the database, while the profile constructor rebuilds both lists and the combo index
 * from that profile's stored settings. Entries move between the lists by the arrow buttons or by
 * double-click. The two selection listeners enable or disable the buttons and clear the other
 * list's selection, which keeps the fixed ids in the right list and stops adding once it holds ten
 * entries. Callers read the result through getMetricSystem and getSelectedNutrientModel.
 */
package com.calvenia.gui.panel;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.Nutr;
import com.calvenia.data.entity.UserProfile;
import com.calvenia.data.entity.UserSetting;
import com.calvenia.util.NutrientComparator;
import com.calvenia.util.UserSettingComparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The user setting panel lets the user choose the metric system and the
 * nutrients to be shown.
 */
public class UserSettingPanel extends JPanel {

    /**
     * Null when built with the no-argument constructor; otherwise replaced in
     * fillPanelWithUserValues by the entity that find returns for the given profile's id.
     */
    private UserProfile userProfile;
    /**
     * Each fill method opens its own EntityManager from this factory and closes it before the list
     * models are installed, so the listed Nutr objects are detached entities.
     */
    private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
    /**
     * Supplies the two label texts; a missing key makes getString throw while the components are
     * being built.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
    /**
     * Receives a copy of every element of both lists when each list model is first installed, left
     * list first and then right; the move handlers never change it, so it keeps the load-time
     * contents.
     */
    private DefaultListModel defaultNutrientModel = new DefaultListModel();
    private JButton addNutrientButton;
    private JButton deleteNutrientButton;
    /**
     * The selected index is the stored metric system value: 0 for "cm / kg", 1 for "inch / lb".
     */
    private JComboBox metricSystemComboBox;
    private JLabel metricSystemLabel;
    /**
     * Left list: active nutrients that can still be chosen, kept sorted.
     */
    private JList nutrientToSelectList;
    private JScrollPane nutrientToSelectScrollPane;
    private JLabel selectNutrientLabel;
    /**
     * Right list: chosen nutrients in the order they were loaded or added; new entries go to the
     * end.
     */
    private JList selectedNutrientList;
    private JScrollPane selectedNutrientScrollPane;

    /**
     * initComponents must run before the fill method, because filling installs models on lists
     * that initComponents creates.
     */
    public UserSettingPanel() {
        initComponents();
        fillPanelWithDefaultValues();
    }

    /**
     * The profile must be non-null and stored in the database, because only its id is used to
     * reload it.
     */
    public UserSettingPanel(UserProfile userProfile) {
        this.userProfile = userProfile;
        initComponents();
        fillPanelWithUserValues();
    }

    /**
     * Creates the components, wires the listeners to the handler methods below and lays them out;
     * the panel is pinned to 720 x 450 by equal minimum, preferred and maximum sizes.
     */
    private void initComponents() {
        metricSystemLabel = new JLabel();
        metricSystemComboBox = new JComboBox();
        selectNutrientLabel = new JLabel();
        nutrientToSelectScrollPane = new JScrollPane();
        nutrientToSelectList = new JList();
        addNutrientButton = new JButton();
        deleteNutrientButton = new JButton();
        selectedNutrientScrollPane = new JScrollPane();
        selectedNutrientList = new JList();

        setMaximumSize(new Dimension(720, 450));
        setMinimumSize(new Dimension(720, 450));
        setPreferredSize(new Dimension(720, 450));
        metricSystemLabel.setText(bundle.getString("userSettingPanel.metricSystemLabel"));

        // The order of these two strings defines the index mapping used by getMetricSystem and
        // setMetricSystem.
        metricSystemComboBox.setModel(new DefaultComboBoxModel(new String[] {"cm / kg", "inch / lb"}));
        selectNutrientLabel.setText(bundle.getString("userSettingPanel.selectNutrientLabel"));

        // Single selection lets every handler work with getSelectedValue alone.
        nutrientToSelectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        nutrientToSelectList.setCellRenderer(new NutrientListCellRenderer());
        nutrientToSelectList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Events that are still adjusting are skipped, so the handler runs once per
                // finished selection change.
                if (evt.getValueIsAdjusting()) {
                    return;
                }
                nutrientToSelectListValueChanged(evt);
            }
        });
        // Only clicks are used; a double-click moves the entry to the other list.
        nutrientToSelectList.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent evt){nutrientToSelectListMouseClicked(evt);}
            public void mousePressed(MouseEvent evt){}
            public void mouseReleased(MouseEvent evt){}
            public void mouseEntered(MouseEvent evt){}
            public void mouseExited(MouseEvent evt){}
        });
        nutrientToSelectScrollPane.setViewportView(nutrientToSelectList);

        addNutrientButton.setText("->");
        // Both buttons start disabled and are enabled only by the selection handlers.
        addNutrientButton.setEnabled(false);
        addNutrientButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addNutrientButtonActionPerformed(evt);
            }
        });

        deleteNutrientButton.setText("<-");
        deleteNutrientButton.setEnabled(false);
        deleteNutrientButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteNutrientButtonActionPerformed(evt);
            }
        });

        selectedNutrientList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectedNutrientList.setCellRenderer(new NutrientListCellRenderer());
        selectedNutrientList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                if (evt.getValueIsAdjusting()) {
                    return;
                }
                selectedNutrientListValueChanged(evt);
            }
        });
        selectedNutrientList.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent evt){selectedNutrientListMouseClicked(evt);}
            public void mousePressed(MouseEvent evt){}
            public void mouseReleased(MouseEvent evt){}
            public void mouseEntered(MouseEvent evt){}
            public void mouseExited(MouseEvent evt){}
        });
        selectedNutrientScrollPane.setViewportView(selectedNutrientList);

        // The horizontal layout places the two lists side by side, each 305 pixels wide by
        // preference and able to grow, with the buttons fixed at 70 pixels between them. The unit
        // row and the nutrient label sit above them.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(nutrientToSelectScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(addNutrientButton, 70, 70, 70)
                            .addComponent(deleteNutrientButton, 70, 70, 70))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(selectedNutrientScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(metricSystemLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(metricSystemComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(selectNutrientLabel))
                .addContainerGap())
        );
        // The vertical layout places the unit row, a 10-pixel gap, the nutrient label and another
        // gap above the lists, which prefer 371 pixels of height; the buttons are stacked at the
        // top beside them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(metricSystemLabel)
                    .addComponent(metricSystemComboBox, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addComponent(selectNutrientLabel)
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(selectedNutrientScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                    .addGap(10, 10, 10)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addNutrientButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteNutrientButton))
                    .addComponent(nutrientToSelectScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE))
                .addContainerGap())
        );
        getAccessibleContext().setAccessibleName("UserSettingsPanel");
    }

    /**
     * Runs one query for active nutrients ordered by description and then unit. Each fixed id goes
     * into its reserved slot of the right list and every other nutrient is appended to the left
     * list, so the left list keeps the query order.
     */
    private void fillPanelWithDefaultValues() {
        DefaultListModel nutrientToSelectModel = new DefaultListModel();
        DefaultListModel selectedNutrientModel = new DefaultListModel();
        // Add 4 null elements to be replaced with default nutrients
        selectedNutrientModel.addElement(null);
        selectedNutrientModel.addElement(null);
        selectedNutrientModel.addElement(null);
        selectedNutrientModel.addElement(null);
        EntityManager em = emf.createEntityManager();
        Query query = em.createQuery("SELECT nutr FROM Nutr nutr WHERE nutr.nutrActive = TRUE ORDER BY nutr.nutrDesc, nutr.nutrUnit");
        List<Nutr> result = query.getResultList();
        Iterator<Nutr> it = result.iterator();
        // Put the default nutrients in the selectedNutrientModel
        while (it.hasNext()) {
            Nutr nutr = it.next();
            if (nutr.getNutrId() == 203 || nutr.getNutrId() == 204 || nutr.getNutrId() == 205 || nutr.getNutrId() == 208) {
                // The slot order is 203, 205, 204, 208. For example, 208 arriving first in the
                // query still lands at index 3.
                switch (nutr.getNutrId()) {
                    case 203:
                        selectedNutrientModel.setElementAt(nutr, 0);
                        break;
                    case 204:
                        selectedNutrientModel.setElementAt(nutr, 2);
                        break;
                    case 205:
                        selectedNutrientModel.setElementAt(nutr, 1);
                        break;
                    case 208:
                        selectedNutrientModel.setElementAt(nutr, 3);
                        break;
                    default: break;
                }
            } else {
                nutrientToSelectModel.addElement(nutr);
            }
        }
        // The entity manager is closed before the lists are filled, so later comparisons use the
        // objects already loaded here.
        em.close();
        // The slot of a fixed nutrient that is not active stays null and is dropped
        while (selectedNutrientModel.removeElement(null)) {
        }
        initNutrientToSelectModel(nutrientToSelectModel);
        initSelectedNutrientModel(selectedNutrientModel);
    }

    /**
     * Reloads the profile, walks its settings in UserSettingComparator order and applies each one.
     * "metric.system" sets the combo index, and every "nutrient." setting is read as a Nutr id and
     * appended to the right list. All other active nutrients then go to the left list in query
     * order.
     */
    private void fillPanelWithUserValues() {
        DefaultListModel nutrientToSelectModel = new DefaultListModel();
        DefaultListModel selectedNutrientModel = new DefaultListModel();
        EntityManager em = emf.createEntityManager();
        // Retrieve the current user profile from the entity manager
        userProfile = em.find(UserProfile.class, userProfile.getProfileId());
        // Read every user setting from the userSettingCollection and put the related nutrients
        // in the selectedNutrientModel
        LinkedList<UserSetting> userSettingList = new LinkedList(userProfile.getUserSettingCollection());
        // The settings are copied into a new list before sorting, so the entity's own collection
        // is not reordered.
        Collections.sort(userSettingList, new UserSettingComparator());
        Iterator<UserSetting> it = userSettingList.iterator();
        while (it.hasNext()) {
            UserSetting userSetting = it.next();
            if (userSetting.getSettingName().equals("metric.system")) {
                // The stored value must parse as an integer and be 0 or 1. Otherwise new Integer
                // throws NumberFormatException, or setSelectedIndex throws
                // IllegalArgumentException for an index out of range.
                setMetricSystem(new Integer(userSetting.getSettingValue()));
            }
            if (userSetting.getSettingName().startsWith("nutrient.")) {
                // find returns null when no Nutr has this id; such a setting is skipped.
                Nutr nutr = em.find(Nutr.class, new Integer(userSetting.getSettingValue()));
                if (nutr != null) {
                    selectedNutrientModel.addElement(nutr);
                }
            }
        }
        // Add every nutrient not in the selectedNutrientModel to the nutrientToSelectModel
        Query nutrQuery = em.createQuery("SELECT nutr FROM Nutr nutr WHERE nutr.nutrActive = TRUE ORDER BY nutr.nutrDesc, nutr.nutrUnit");
        List<Nutr> nutrResult = nutrQuery.getResultList();
        Iterator<Nutr> it1 = nutrResult.iterator();
        while (it1.hasNext()) {
            Nutr nutr = it1.next();
            // Both lookups run in the same open entity manager, which returns one instance per id,
            // so contains finds the entries already placed on the right.
            if (!selectedNutrientModel.contains(nutr)) {
                nutrientToSelectModel.addElement(nutr);
            }
        }
        // Init models for lists
        em.close();
        initNutrientToSelectModel(nutrientToSelectModel);
        initSelectedNutrientModel(selectedNutrientModel);
    }

    /**
     * The cast requires a DefaultListModel, and the move handlers also cast the installed models
     * back to DefaultListModel.
     */
    private void initNutrientToSelectModel(ListModel model) {
        for (int i = 0; i < model.getSize(); ++i) {
            defaultNutrientModel.addElement(((DefaultListModel)model).get(i));
        }
        nutrientToSelectList.setModel(model);
    }

    private void initSelectedNutrientModel(ListModel model) {
        for (int i = 0; i < model.getSize(); ++i) {
            defaultNutrientModel.addElement(((DefaultListModel)model).get(i));
        }
        selectedNutrientList.setModel(model);
    }

    /**
     * Runs after the left selection changes. Add is enabled only while the right list holds fewer
     * than ten entries; with ten already chosen it stays disabled. Delete is always disabled here.
     * When the selection becomes empty nothing changes, so the buttons keep the state set by the
     * other handler.
     */
    private void nutrientToSelectListValueChanged(ListSelectionEvent evt) {
        if (nutrientToSelectList.getSelectedIndices().length != 0){
            if (nutrientToSelectList.getSelectedIndices().length == 0) {
                addNutrientButton.setEnabled(false);
            } else {
                if (selectedNutrientList.getModel().getSize() >= 10) {
                    addNutrientButton.setEnabled(false);
                } else {
                    addNutrientButton.setEnabled(true);
                }
            }
            deleteNutrientButton.setEnabled(false);
            if (selectedNutrientList.getSelectedIndices().length != 0) {
                // Clearing fires selectedNutrientListValueChanged with an empty selection, and its
                // outer length check makes that call do nothing, so the two listeners do not keep
                // clearing each other.
                selectedNutrientList.clearSelection();
            }
        }
    }

    /**
     * Mirror of nutrientToSelectListValueChanged for the right list. Selecting one of the four
     * fixed ids leaves delete disabled, and that disabled button is the only thing stopping the
     * delete handler from removing them.
     */
    private void selectedNutrientListValueChanged(ListSelectionEvent evt) {
        Nutr selectedNutr;
        if (selectedNutrientList.getSelectedIndices().length != 0){
            addNutrientButton.setEnabled(false);
            if (selectedNutrientList.getSelectedIndices().length == 0) {
                deleteNutrientButton.setEnabled(false);
            } else {
                // The cast holds because every element installed in the right list is a Nutr.
                selectedNutr = (Nutr) selectedNutrientList.getSelectedValue();
                // The fixed ids can never be removed from the right list, so delete stays off for
                // them.
                if(selectedNutr.getNutrId().equals(new Integer(203))
                        || selectedNutr.getNutrId().equals(new Integer(204))
                        || selectedNutr.getNutrId().equals(new Integer(205))
                        || selectedNutr.getNutrId().equals(new Integer(208))) {
                    deleteNutrientButton.setEnabled(false);
                } else {
                    deleteNutrientButton.setEnabled(true);
                }
            }
            // As on the left side, this clear triggers an empty-selection event that the other
            // handler ignores.
            if (nutrientToSelectList.getSelectedIndices().length != 0) {
                nutrientToSelectList.clearSelection();
            }
        }
    }

    private void nutrientToSelectListMouseClicked(MouseEvent evt) {
        // The first click of a double-click has already selected the entry, so the selection is
        // not empty. The limit of ten is checked here because this path does not go through the
        // add button's enabled state.
        if((evt.getClickCount() == 2) && (nutrientToSelectList.isSelectionEmpty() == false)
                && (selectedNutrientList.getModel().getSize() < 10)){
            DefaultListModel nutrientToSelectModel = (DefaultListModel) nutrientToSelectList.getModel();
            DefaultListModel selectedNutrientModel = (DefaultListModel) selectedNutrientList.getModel();
            Object selectedItem = nutrientToSelectList.getSelectedValue();
            // removeElement removes the first occurrence, and each nutrient appears once in the
            // left list.
            nutrientToSelectModel.removeElement(selectedItem);
            selectedNutrientModel.addElement(selectedItem);
            // Selecting the moved item fires selectedNutrientListValueChanged, which disables add,
            // sets delete and clears the left selection.
            selectedNutrientList.setSelectedValue(selectedItem, true);
        }
    }

    /**
     * A double-click on a fixed id does nothing; any other entry moves back to the left list,
     * which is then sorted again.
     */
    private void selectedNutrientListMouseClicked(MouseEvent evt) {
        Nutr selectedNutr;
        if((evt.getClickCount() == 2) && (selectedNutrientList.isSelectionEmpty() == false)) {
            selectedNutr = (Nutr) selectedNutrientList.getSelectedValue();
            if(!(selectedNutr.getNutrId().equals(new Integer(203)))
                    && !(selectedNutr.getNutrId().equals(new Integer(204)))
                    && !(selectedNutr.getNutrId().equals(new Integer(205)))
                    && !(selectedNutr.getNutrId().equals(new Integer(208)))) {
                DefaultListModel nutrientToSelectModel = (DefaultListModel) nutrientToSelectList.getModel();
                DefaultListModel selectedNutrientModel = (DefaultListModel) selectedNutrientList.getModel();
                Object selectedItem = selectedNutrientList.getSelectedValue();
                selectedNutrientModel.removeElement(selectedItem);
                nutrientToSelectModel.addElement(selectedItem);
                // Sort the nutrientToSelectModel manually in order to have the added element in the right position
                ArrayList<Nutr> collector = new ArrayList();
                for (int i = 0; i < nutrientToSelectModel.getSize(); ++i) {
                    collector.add((Nutr)nutrientToSelectModel.get(i));
                }
                Collections.sort(collector, new NutrientComparator());
                nutrientToSelectModel.removeAllElements();
                Iterator<Nutr> it = collector.iterator();
                while (it.hasNext()) {
                    nutrientToSelectModel.addElement(it.next());
                }
                nutrientToSelectList.setModel(nutrientToSelectModel);
                // Reselects the returned item and scrolls to it. This fires
                // nutrientToSelectListValueChanged, which updates the buttons.
                nutrientToSelectList.setSelectedValue(selectedItem, true);
            }
        }
    }

    /**
     * This method does not check the limit of ten; that depends on
     * nutrientToSelectListValueChanged having disabled the button once the right list is full.
     */
    private void addNutrientButtonActionPerformed(ActionEvent evt) {
        if(nutrientToSelectList.isSelectionEmpty() == false) {
            DefaultListModel nutrientToSelectModel = (DefaultListModel) nutrientToSelectList.getModel();
            DefaultListModel selectedNutrientModel = (DefaultListModel) selectedNutrientList.getModel();
            Object selectedItem = nutrientToSelectList.getSelectedValue();
            nutrientToSelectModel.removeElement(selectedItem);
            selectedNutrientModel.addElement(selectedItem);
            // The entry is appended at the end of the right list, and selecting it scrolls the
            // list so it is visible.
            selectedNutrientList.setSelectedValue(selectedItem, true);
            // This method is automatically called also for selectedNutrientList,
            // so there's no need to change the buttonStatus
        }
    }

    /**
     * Has no fixed-id check of its own and depends on selectedNutrientListValueChanged having
     * disabled the button for those ids.
     */
    private void deleteNutrientButtonActionPerformed(ActionEvent evt) {
        // Follows the same steps as the double-click path: remove from the right, append to the
        // left, then re-sort the left by NutrientComparator.
        if(selectedNutrientList.isSelectionEmpty() == false) {
            DefaultListModel nutrientToSelectModel = (DefaultListModel) nutrientToSelectList.getModel();
            DefaultListModel selectedNutrientModel = (DefaultListModel) selectedNutrientList.getModel();
            Object selectedItem = selectedNutrientList.getSelectedValue();
            selectedNutrientModel.removeElement(selectedItem);
            nutrientToSelectModel.addElement(selectedItem);
            // Sort the nutrientToSelectModel manually in order to have the added element in the right position
            ArrayList<Nutr> collector = new ArrayList();
            for (int i = 0; i < nutrientToSelectModel.getSize(); ++i) {
                collector.add((Nutr)nutrientToSelectModel.get(i));
            }
            Collections.sort(collector, new NutrientComparator());
            nutrientToSelectModel.removeAllElements();
            Iterator<Nutr> it = collector.iterator();
            while (it.hasNext()) {
                nutrientToSelectModel.addElement(it.next());
            }
            nutrientToSelectList.setModel(nutrientToSelectModel);
            // Selecting the returned entry moves the focus to the left list, so add becomes
            // possible again if the right list now has room.
            nutrientToSelectList.setSelectedValue(selectedItem, true);
            // This method is automatically called also for nutrientToSelectList,
            // so there's no need to change the buttonStatus
        }
    }

    /**
     * Returns 0 for "cm / kg" and 1 for "inch / lb", the value that fillPanelWithUserValues reads
     * back from the "metric.system" setting.
     */
    public int getMetricSystem() {
        return metricSystemComboBox.getSelectedIndex();
    }

    public void setMetricSystem(int selectedIndex) {
        metricSystemComboBox.setSelectedIndex(selectedIndex);
    }

    /**
     * Returns the live model of the right list in display order: fixed or loaded entries first,
     * then entries added during this session.
     */
    public ListModel getSelectedNutrientModel() {
        return selectedNutrientList.getModel();
    }

    /**
     * Repeats the standard list cell rendering, except that a Nutr is shown as "description
     * [unit]" and the four fixed ids also get " (default)". For example, description "X" with unit
     * "g" shows as "X [g]".
     */
    private class NutrientListCellRenderer extends DefaultListCellRenderer {
        public NutrientListCellRenderer() {
            super();
        }

        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // Set component orientation according to input list's (used for layouts)
            setComponentOrientation(list.getComponentOrientation());

            // Set some colors
            Color bg = null;
            Color fg = null;
            // A cell that is the current non-insert drop target is painted as selected, using the
            // look and feel's drop colors when they are defined.
            JList.DropLocation dropLocation = list.getDropLocation();
            if (dropLocation != null
                    && !dropLocation.isInsert()
                    && dropLocation.getIndex() == index) {
                bg = UIManager.getColor("List.dropCellBackground");
                fg = UIManager.getColor("List.dropCellForeground");
                isSelected = true;
            }
            // Colors are set on every call because this one label is reused to paint every cell.
            if (isSelected) {
                setBackground(bg == null ? list.getSelectionBackground() : bg);
                setForeground(fg == null ? list.getSelectionForeground() : fg);
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // Set the icon and text
            if (value instanceof Icon) {
                setIcon((Icon) value);
                setText("");
            } else if (value instanceof Nutr) {
                setIcon(null);
                if (value != null) {
                    if (((Nutr)value).getNutrId() == 203
                            || ((Nutr)value).getNutrId() == 204
                            || ((Nutr)value).getNutrId() == 205
                            || ((Nutr)value).getNutrId() == 208) {
                        setText(((Nutr)value).getNutrDesc()
                                + " [" + ((Nutr)value).getNutrUnit()
                                + "] (default)");
                    } else {
                        setText(((Nutr)value).getNutrDesc()
                                + " [" + ((Nutr)value).getNutrUnit() + "]");
                    }
                } else {
                    setText("");
                }

            } else {
                setIcon(null);
                setText((value == null) ? "" : value.toString());
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());

            // A focused cell takes the look and feel's focus border, trying the selected variant
            // first. Other cells get a one-pixel empty border, so the text does not shift when
            // focus moves.
            Border border = null;
            if (cellHasFocus) {
                if (isSelected) {
                    border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
                }
                if (border == null) {
                    border = UIManager.getBorder("List.focusCellHighlightBorder");
                }
            } else {
                border = new EmptyBorder(1, 1, 1, 1);
            }
            setBorder(border);

            // The same component is returned for every cell, so no state may be left over from the
            // previous call.
            return this;
        }
    }

}
