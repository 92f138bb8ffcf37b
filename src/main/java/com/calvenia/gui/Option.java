/*
 * A modal options dialog that lets the user choose a Swing look and feel and, for the JGoodies
 * Plastic family, a color theme. initComponents fills both combo boxes from the installed
 * look-and-feels and themes and preselects the ones in use. Changing either combo enables Apply.
 * Apply switches the look and feel, repaints every window and saves both choices as SystemSetting
 * rows named "lnf" and "lnf.ct", then disables itself again. OK runs Apply only while a change is
 * pending, and both OK and Cancel dispose the dialog.
 */
package com.calvenia.gui;

import com.calvenia.FHPersistenceFactory;
import com.calvenia.data.entity.SystemSetting;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Setting options for the application
**/
public class Option extends JDialog {
	/**
	 * Each Apply opens its own EntityManager from this factory and closes it before returning.
	 */
	private EntityManagerFactory emf = FHPersistenceFactory.getEntityManagerFactory();
	/**
	 * Supplies every visible caption; a missing key makes getString throw while the dialog is
	 * being built.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");

	private JPanel appearancePanel;
	private JComboBox lnfComboBox;
	private JLabel lnfLabel;
	private JLabel colorThemeLabel;
	private JComboBox colorThemeComboBox;
	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;

	public Option(JFrame parentWindow) {
		// The true flag makes the dialog modal, so the parent frame is blocked until OK or Cancel
		// disposes it.
		super(parentWindow, true);
		initComponents();
		this.setLocationRelativeTo(parentWindow);
	}

	private void initComponents() {

		appearancePanel = new JPanel();
		lnfLabel = new JLabel();
		lnfComboBox = new JComboBox();
		colorThemeLabel = new JLabel();
		colorThemeComboBox = new JComboBox();
		okButton = new JButton();
		cancelButton = new JButton();
		applyButton = new JButton();

		setTitle(bundle.getString("app.name"));
		setAlwaysOnTop(true);
		setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/calvenia/gui/images/icon.png")));
		setResizable(false);

		appearancePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("option.appearancePanel")));

		lnfLabel.setText(bundle.getString("option.lnfLabel"));

		DefaultComboBoxModel lnfModel = new DefaultComboBoxModel();
		// Display names go into the model in the same order as the installed array, so a model
		// index equals an array index.
		UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < info.length; i++) {
			lnfModel.addElement(info[i].getName());
		}

		lnfComboBox.setModel(lnfModel);
		// Finds the active look and feel by comparing class names. If none matches, the combo
		// keeps its default selection of the first entry.
		for (int i = 0; i < info.length; i++) {
			if (UIManager.getLookAndFeel().getClass().getName().equals(
					info[i].getClassName())) {
				lnfComboBox.setSelectedIndex(i);
			}
		}
		// The listener is attached only after the initial selection is made, so preselecting does
		// not enable Apply.
		lnfComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				lnfComboBoxActionPerformed(evt);
			}
		});

		colorThemeLabel.setText(bundle.getString("option.colorThemeLabel"));

		DefaultComboBoxModel colorThemeModel = new DefaultComboBoxModel();
		LookAndFeel lnf = UIManager.getLookAndFeel();
		// Plastic themes are offered only when the current look and feel is a Plastic one; any
		// other look and feel gets a single "Default" entry.
		if (PlasticLookAndFeel.class.isInstance(lnf)) {
			List themeList = PlasticLookAndFeel.getInstalledThemes();
			Iterator it = themeList.iterator();
			while (it.hasNext()) {
				PlasticTheme ct = (PlasticTheme) it.next();
				colorThemeModel.addElement(ct.getName());
			}
		} else {
			colorThemeModel.addElement("Default");
		}
		colorThemeComboBox.setModel(colorThemeModel);
		// The counter i tracks the model position. For example, if the current theme is the third
		// one returned, i is 2 when the names match and index 2 is selected. This lines up only
		// while getInstalledThemes returns the same order on both calls.
		if (PlasticLookAndFeel.class.isInstance(lnf)) {
			List themeList = PlasticLookAndFeel.getInstalledThemes();
			int i = 0;
			Iterator it = themeList.iterator();
			while (it.hasNext()) {
				PlasticTheme ct = (PlasticTheme) it.next();
				if (ct.getName().equals(PlasticLookAndFeel.getCurrentTheme().getName())) {
					colorThemeComboBox.setSelectedIndex(i);
				}
				i++;
			}
		}

		colorThemeComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				colorThemeComboBoxActionPerformed(evt);
			}
		});

		GroupLayout appearancePanelLayout = new GroupLayout(appearancePanel);
		appearancePanel.setLayout(appearancePanelLayout);
		// Horizontal layout puts the labels in one column and the combos in a second column that
		// prefers 287 pixels and can grow without limit.
		appearancePanelLayout.setHorizontalGroup(appearancePanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						appearancePanelLayout.createSequentialGroup()
								.addContainerGap().addGroup(
										appearancePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.LEADING)
												.addComponent(lnfLabel)
												.addComponent(colorThemeLabel))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										appearancePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.LEADING)
												.addComponent(
														colorThemeComboBox,
														0,
														287,
														Short.MAX_VALUE)
												.addComponent(lnfComboBox,
														0,
														287,
														Short.MAX_VALUE))
								.addContainerGap()));
		// Vertical layout aligns each label with its combo on the baseline, with a fixed 17-pixel
		// gap between the two rows.
		appearancePanelLayout.setVerticalGroup(appearancePanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						appearancePanelLayout.createSequentialGroup()
								.addContainerGap().addGroup(
										appearancePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(lnfLabel)
												.addComponent(lnfComboBox,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addGap(17, 17, 17).addGroup(
										appearancePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(colorThemeLabel)
												.addComponent(
														colorThemeComboBox,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap(15, Short.MAX_VALUE)));

		okButton.setText(bundle.getString("option.okButton"));
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		cancelButton.setText(bundle.getString("option.cancelButton"));
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		applyButton.setText(bundle.getString("option.applyButton"));
		// Apply starts disabled and is used as the dirty flag that okButtonActionPerformed checks.
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				applyButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The appearance panel spans the full width, and OK, Cancel and Apply sit in a
		// right-aligned row beneath it.
		layout
				.setHorizontalGroup(layout.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(
																appearancePanel,
																GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addComponent(
																				okButton)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				cancelButton)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				applyButton)))
										.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap().addComponent(
						appearancePanel, GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
						layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE).addComponent(
								applyButton).addComponent(cancelButton)
								.addComponent(okButton)).addContainerGap()));

		// Sizes the dialog to its preferred layout; the dialog cannot be resized afterwards.
		pack();
	}

	/**
	 * Only marks a pending change; the theme itself is applied in applyButtonActionPerformed.
	 */
	private void colorThemeComboBoxActionPerformed(ActionEvent evt) {

		applyButton.setEnabled(true);
	}

	/**
	 * Switches the look and feel to the selected display name and then saves the selection. The
	 * save step still runs when the switch fails with one of the caught exceptions, because those
	 * are only logged.
	 */
	private void applyButtonActionPerformed(ActionEvent evt) {

		try {
			UIManager.LookAndFeelInfo[] LNFInfoArray = UIManager.getInstalledLookAndFeels();

			for (int i = 0; i < LNFInfoArray.length; i++) {
				// Matches on the display name shown in the combo. If no installed entry matches,
				// no look and feel is set, but all windows are still refreshed and the names are
				// still saved.
				if (LNFInfoArray[i].getName().equals(lnfComboBox.getSelectedItem().toString())) {
					if (LNFInfoArray[i].getName().equals("Metal")) {
						MetalLookAndFeel metalLookAndFeel = (MetalLookAndFeel) Class.forName(
								LNFInfoArray[i].getClassName()).newInstance();
						// The Metal choice always gets OceanTheme, whatever the color theme combo
						// shows.
						MetalLookAndFeel.setCurrentTheme(new OceanTheme());
						UIManager.setLookAndFeel(metalLookAndFeel);
					} else if (LNFInfoArray[i].getName().equals("Plastik")
							|| LNFInfoArray[i].getName().equals("Plastik XP")
							|| LNFInfoArray[i].getName().equals("Plastik 3D")) {
						PlasticLookAndFeel plasticLookAndFeel = (PlasticLookAndFeel) Class.forName(
								LNFInfoArray[i].getClassName()).newInstance();
						// The theme is set on PlasticLookAndFeel before setLookAndFeel installs
						// it, so the new defaults use the chosen theme. If no theme name matches,
						// for example "Default", the current Plastic theme stays.
						List plasticThemeList = PlasticLookAndFeel.getInstalledThemes();
						Iterator it = plasticThemeList.iterator();
						while (it.hasNext()) {
							PlasticTheme plasticTheme = (PlasticTheme) it.next();
							if (plasticTheme.getName().equals(
									colorThemeComboBox.getSelectedItem().toString())) {
								PlasticLookAndFeel.setPlasticTheme(plasticTheme);
							}
						}
						UIManager.setLookAndFeel(plasticLookAndFeel);
					} else {
						// Other look-and-feels are loaded by class name with their own default
						// theme.
						UIManager.setLookAndFeel(LNFInfoArray[i].getClassName());
					}
					// Stops at the first matching name.
					break;
				}
			}

			// Existing components keep their old UI delegates until updateComponentTreeUI runs, so
			// every window the application owns is refreshed, including this dialog.
			Window[] windows = getWindows();
			for (int windowIndex = 0; windowIndex < windows.length; windowIndex++) {
				SwingUtilities.updateComponentTreeUI(windows[windowIndex]);
			}
		} catch (ClassNotFoundException ex) {
			Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
		} catch (InstantiationException ex) {
			Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
		} catch (IllegalAccessException ex) {
			Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
		}

		EntityManager em = emf.createEntityManager();
		// Loads every setting and picks out the two by name. If a name appears more than once, the
		// last row in query order is the one updated.
		List<SystemSetting> result = em.createNamedQuery("SystemSetting.findAll").getResultList();
		SystemSetting lnfSetting = null;
		SystemSetting ctSetting = null;
		Iterator<SystemSetting> it = result.iterator();
		while (it.hasNext()) {
			SystemSetting ss = it.next();
			if (ss.getSettingName().equals("lnf")) {
				lnfSetting = ss;
			}
			if (ss.getSettingName().equals("lnf.ct")) {
				ctSetting = ss;
			}
		}

		em.getTransaction().begin();
		try {
			// Creates the row on the first save. After that, the managed entity is changed in
			// place and the commit writes the change.
			if (lnfSetting == null) {
				SystemSetting lnf = new SystemSetting();
				lnf.setSettingName("lnf");
				lnf.setSettingValue(lnfComboBox.getSelectedItem().toString());
				em.persist(lnf);
			} else {
				lnfSetting.setSettingValue(lnfComboBox.getSelectedItem().toString());
			}

			// The stored theme value is the combo's display text, such as "Default" when the look
			// and feel is not Plastic.
			if (ctSetting == null) {
				SystemSetting ct = new SystemSetting();
				ct.setSettingName("lnf.ct");
				ct.setSettingValue(colorThemeComboBox.getSelectedItem().toString());
				em.persist(ct);
			} else {
				ctSetting.setSettingValue(colorThemeComboBox.getSelectedItem().toString());
			}
			em.getTransaction().commit();

		} catch (Exception ex) {
			Logger.getRootLogger().log(Level.ERROR, ex.getMessage(), ex);
			// Rolls back both settings together, so a failure never leaves one saved without the
			// other.
			em.getTransaction().rollback();
		} finally {
			em.close();
		}

		// Clears the pending-change flag even when the switch or the save failed.
		applyButton.setEnabled(false);
	}

	/**
	 * Rebuilds the theme list for the newly selected look and feel without applying it. The list
	 * shows Plastic themes for any of the three Plastik names and "Default" for everything else.
	 */
	private void lnfComboBoxActionPerformed(ActionEvent evt) {
		DefaultComboBoxModel colorThemeModel = new DefaultComboBoxModel();
		if (lnfComboBox.getSelectedItem().toString().equals("Plastik")
				|| lnfComboBox.getSelectedItem().toString().equals("Plastik 3D")
				|| lnfComboBox.getSelectedItem().toString().equals("Plastik XP")) {
			List themeList = PlasticLookAndFeel.getInstalledThemes();
			Iterator it = themeList.iterator();
			while (it.hasNext()) {
				PlasticTheme ct = (PlasticTheme) it.next();
				colorThemeModel.addElement(ct.getName());
			}
		} else {
			colorThemeModel.addElement("Default");
		}
		// Replacing the model drops the previous theme selection.
		colorThemeComboBox.setModel(colorThemeModel);
		applyButton.setEnabled(true);

	}

	/**
	 * Discards pending combo changes. A look and feel already applied through Apply stays in
	 * effect and stays saved.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {

		setVisible(false);
		dispose();
	}

	private void okButtonActionPerformed(ActionEvent evt) {

		// Skips the apply step when nothing has changed since the last Apply, which avoids a
		// redundant repaint and database write.
		if (applyButton.isEnabled()) {
			applyButtonActionPerformed(evt);
		}

		setVisible(false);
		dispose();
	}
}
