/*
 * Presents a fixed-size form where goals for eight body measurements are entered, each as a
 * spinner with a photo, a name and a unit label, split into two columns of four. Callers pass
 * goals in and read them back in centimetres through a get/set pair per measurement. An integer
 * unit index picks what the spinner shows: 0 shows the value unchanged with the cm label, and 1
 * shows it converted to inches with MeasurementSystemConverter, converting it back on reading. The
 * constructor builds every component and layout through initComponents. Each spinner starts with a
 * maximum of 0.0 and an empty unit label, so the matching setter must run before a goal can be
 * edited. Any other index blanks the spinner to 0.0 with the unknown-unit label and makes the
 * getter return null.
 */
package com.calvenia.gui.panel;

import com.calvenia.util.MeasurementSystemConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Holds no goal values of its own: the eight spinner models are the only store, so a getter
 * returns whatever its spinner currently holds, whether a setter put it there or the user typed or
 * stepped to it.
 */
public class UserMeasurementGoalPanel extends JPanel {
    
    /**
     * Initialised as a field, so it is already loaded when the constructor runs initComponents,
     * which reads the measurement names and goal caption from it; the setters read the unit texts
     * from it on every call. A missing bundle or key makes getBundle or getString throw
     * MissingResourceException.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
        
    /**
     * Builds all components and layouts; afterwards every spinner sits at 0.0 with a 0.0 maximum
     * until its setter is called.
     */
    public UserMeasurementGoalPanel() {
        initComponents();
    }
        
    /**
     * Returns the neck goal in centimetres whichever unit is shown. unitIndex must match the index
     * last passed to setNeckGoal, since only that tells this method whether the spinner holds cm
     * or inches; reading with 1 after setting with 0 would treat a cm figure as inches and convert
     * it.
     */
    public Double getNeckGoal(Integer unitIndex) {
        // Comparing the Integer with an int literal unboxes it, so a null unitIndex throws
        // NullPointerException here instead of reaching the null return.
        if (unitIndex == 0) {
            // The cast expects a Double, which is what the double-based model and the setters'
            // double arguments produce.
            return ((Double) neckGoalSpinner.getValue());
        } else if (unitIndex == 1) {
            // The inch figure goes back through the converter to centimetres, so setting 40.0 with
            // index 1 and reading with index 1 returns the converter's round trip of 40.0, not the
            // inch figure shown.
            return MeasurementSystemConverter.convertInchToCm((Double) neckGoalSpinner.getValue());
        }
        // Any index other than 0 or 1, for example 2, yields null instead of a number, so callers
        // must handle a missing goal.
        return null;
    }
    
    /**
     * Loads a goal given in centimetres into the neck spinner and relabels it for the chosen unit.
     * The maximum is raised before the value is set because the model starts with a 0.0 maximum,
     * under which the arrows cannot step above zero and the editor cannot take a larger typed
     * entry. Worked case: setNeckGoal(null, 0) gives a range of 0.0 to 250.0, shows 0.0 and shows
     * the cm label.
     */
    public void setNeckGoal(Double measurementGoal, Integer unitIndex) {
        // Index 0 keeps centimetres, so the cap is 250.0 and the goal is passed to the spinner
        // unconverted.
        if (unitIndex == 0) {
            ((SpinnerNumberModel) neckGoalSpinner.getModel()).setMaximum(250.0);
            // A null goal shows as 0.0, which getNeckGoal(0) then returns as 0.0 rather than null,
            // so an unset goal and a zero goal read back alike.
            neckGoalSpinner.setValue(measurementGoal != null ? measurementGoal.doubleValue() : 0.0);
            // The label is set in the same branch as the range, so the text and the cap always
            // describe one unit.
            neckGoalUnitLabel.setText(bundle.getString("general.cmUnit"));        
        } else if (unitIndex == 1) {
            ((SpinnerNumberModel) neckGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            // The goal is converted to inches just as the 250 cm cap above it is, keeping value
            // and range in one unit; the 0.5 step then moves in half inches instead of half
            // centimetres.
            neckGoalSpinner.setValue(measurementGoal != null ? MeasurementSystemConverter.convertCmToInch(measurementGoal.doubleValue()) : 0.0);            
            neckGoalUnitLabel.setText(bundle.getString("general.inchUnit"));
        } else {
            ((SpinnerNumberModel) neckGoalSpinner.getModel()).setMaximum(0.0);
            // For any other index the range collapses to 0.0 to 0.0 and the value to 0.0, so the
            // spinner cannot be moved, and the getter returns null for that same index.
            neckGoalSpinner.setValue(0.0);
            neckGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    /**
     * Reads brustGoalSpinner only. The result includes edits the user made after setBrustGoal,
     * since the model is the sole place the value lives.
     */
    public Double getBrustGoal(Integer unitIndex) {
        if (unitIndex == 0) {
            return ((Double) brustGoalSpinner.getValue());
        } else if (unitIndex == 1) {
            return MeasurementSystemConverter.convertInchToCm((Double) brustGoalSpinner.getValue());
        }
        return null;
    }

    /**
     * To switch units, call this again with the new index and the centimetre goal, for example the
     * one getBrustGoal returns for the old index. The conversion starts from the argument, not
     * from what the spinner shows.
     */
    public void setBrustGoal(Double measurementGoal, Integer unitIndex) {
        if (unitIndex == 0) {
            ((SpinnerNumberModel) brustGoalSpinner.getModel()).setMaximum(250.0);
            // With index 0 a goal of 95.5 shows as 95.5 under the cm label and steps to 95.0 or
            // 96.0 with the arrows.
            brustGoalSpinner.setValue(measurementGoal != null ? measurementGoal.doubleValue() : 0.0);
            brustGoalUnitLabel.setText(bundle.getString("general.cmUnit"));        
        } else if (unitIndex == 1) {
            ((SpinnerNumberModel) brustGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            brustGoalSpinner.setValue(measurementGoal != null ? MeasurementSystemConverter.convertCmToInch(measurementGoal.doubleValue()) : 0.0);            
            brustGoalUnitLabel.setText(bundle.getString("general.inchUnit"));
        } else {
            ((SpinnerNumberModel) brustGoalSpinner.getModel()).setMaximum(0.0);
            brustGoalSpinner.setValue(0.0);
            brustGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    /**
     * Example: a spinner showing 80.0 returns 80.0 with index 0. With index 1 the 80.0 is taken as
     * inches and returned in centimetres.
     */
    public Double getWaistGoal(Integer unitIndex) {
        if (unitIndex == 0) {
            return ((Double) waistGoalSpinner.getValue());
        } else if (unitIndex == 1) {
            return MeasurementSystemConverter.convertInchToCm((Double) waistGoalSpinner.getValue());
        }
        return null;
    }

    /**
     * The unit label text set here is the only text these labels receive, because initComponents
     * leaves every unit label empty; until this runs, the waist row shows a spinner with no unit
     * beside it.
     */
    public void setWaistGoal(Double measurementGoal, Integer unitIndex) {
        if (unitIndex == 0) {
            ((SpinnerNumberModel) waistGoalSpinner.getModel()).setMaximum(250.0);
            waistGoalSpinner.setValue(measurementGoal != null ? measurementGoal.doubleValue() : 0.0);
            waistGoalUnitLabel.setText(bundle.getString("general.cmUnit"));        
        } else if (unitIndex == 1) {
            ((SpinnerNumberModel) waistGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            waistGoalSpinner.setValue(measurementGoal != null ? MeasurementSystemConverter.convertCmToInch(measurementGoal.doubleValue()) : 0.0);            
            waistGoalUnitLabel.setText(bundle.getString("general.inchUnit"));
        } else {
            ((SpinnerNumberModel) waistGoalSpinner.getModel()).setMaximum(0.0);
            waistGoalSpinner.setValue(0.0);
            waistGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    /**
     * Returning a boxed Double lets the null of an unknown index through; a caller that unboxes
     * the result to double gets NullPointerException in that case.
     */
    public Double getHipGoal(Integer unitIndex) {
        if (unitIndex == 0) {
            return ((Double) hipGoalSpinner.getValue());
        } else if (unitIndex == 1) {
            return MeasurementSystemConverter.convertInchToCm((Double) hipGoalSpinner.getValue());
        }
        return null;
    }

    /**
     * Switching hipGoalSpinner from inches to centimetres means passing the value from
     * getHipGoal(1) with index 0. The cap is reset to 250.0 before that value is placed.
     */
    public void setHipGoal(Double measurementGoal, Integer unitIndex) {
        if (unitIndex == 0) {
            ((SpinnerNumberModel) hipGoalSpinner.getModel()).setMaximum(250.0);
            hipGoalSpinner.setValue(measurementGoal != null ? measurementGoal.doubleValue() : 0.0);
            hipGoalUnitLabel.setText(bundle.getString("general.cmUnit"));        
        } else if (unitIndex == 1) {
            ((SpinnerNumberModel) hipGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            hipGoalSpinner.setValue(measurementGoal != null ? MeasurementSystemConverter.convertCmToInch(measurementGoal.doubleValue()) : 0.0);            
            hipGoalUnitLabel.setText(bundle.getString("general.inchUnit"));
        } else {
            ((SpinnerNumberModel) hipGoalSpinner.getModel()).setMaximum(0.0);
            hipGoalSpinner.setValue(0.0);
            hipGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }    
    
    /**
     * Works on bicepsGoalSpinner in jPanel2, the right-hand column. Unit handling is the same as
     * in the left-column getters.
     */
    public Double getBicepsGoal(Integer unitIndex) {
        if (unitIndex == 0) {
            return ((Double) bicepsGoalSpinner.getValue());
        } else if (unitIndex == 1) {
            return MeasurementSystemConverter.convertInchToCm((Double) bicepsGoalSpinner.getValue());
        }
        return null;
    }

    /**
     * Only the maximum is changed on the model here. The minimum of 0.0 and the step of 0.5 stay
     * as initComponents created them, whatever unit is chosen.
     */
    public void setBicepsGoal(Double measurementGoal, Integer unitIndex) {
        if (unitIndex == 0) {
            ((SpinnerNumberModel) bicepsGoalSpinner.getModel()).setMaximum(250.0);
            bicepsGoalSpinner.setValue(measurementGoal != null ? measurementGoal.doubleValue() : 0.0);
            bicepsGoalUnitLabel.setText(bundle.getString("general.cmUnit"));        
        } else if (unitIndex == 1) {
            ((SpinnerNumberModel) bicepsGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            bicepsGoalSpinner.setValue(measurementGoal != null ? MeasurementSystemConverter.convertCmToInch(measurementGoal.doubleValue()) : 0.0);            
            bicepsGoalUnitLabel.setText(bundle.getString("general.inchUnit"));
        } else {
            ((SpinnerNumberModel) bicepsGoalSpinner.getModel()).setMaximum(0.0);
            bicepsGoalSpinner.setValue(0.0);
            bicepsGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    /**
     * With index 2 or any value other than 0 or 1 it returns null without reading the spinner at
     * all.
     */
    public Double getForearmGoal(Integer unitIndex) {
        if (unitIndex == 0) {
            return ((Double) forearmGoalSpinner.getValue());
        } else if (unitIndex == 1) {
            return MeasurementSystemConverter.convertInchToCm((Double) forearmGoalSpinner.getValue());
        }
        return null;
    }

    /**
     * With index 1 the cap becomes the converter's inch form of 250.0, the same ceiling used for
     * every other measurement. The forearm goal therefore has the same limit as the waist or hip.
     */
    public void setForearmGoal(Double measurementGoal, Integer unitIndex) {
        if (unitIndex == 0) {
            ((SpinnerNumberModel) forearmGoalSpinner.getModel()).setMaximum(250.0);
            forearmGoalSpinner.setValue(measurementGoal != null ? measurementGoal.doubleValue() : 0.0);
            forearmGoalUnitLabel.setText(bundle.getString("general.cmUnit"));        
        } else if (unitIndex == 1) {
            ((SpinnerNumberModel) forearmGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            forearmGoalSpinner.setValue(measurementGoal != null ? MeasurementSystemConverter.convertCmToInch(measurementGoal.doubleValue()) : 0.0);            
            forearmGoalUnitLabel.setText(bundle.getString("general.inchUnit"));
        } else {
            ((SpinnerNumberModel) forearmGoalSpinner.getModel()).setMaximum(0.0);
            forearmGoalSpinner.setValue(0.0);
            forearmGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    /**
     * Values come back in centimetres for both valid indexes, so storage or comparison code
     * outside this panel never needs to know which unit is displayed.
     */
    public Double getThighGoal(Integer unitIndex) {
        if (unitIndex == 0) {
            return ((Double) thighGoalSpinner.getValue());
        } else if (unitIndex == 1) {
            return MeasurementSystemConverter.convertInchToCm((Double) thighGoalSpinner.getValue());
        }
        return null;
    }

    /**
     * Unlike the spinner value, which the user can change, the unit label keeps the text of the
     * most recent call here. It therefore shows the unitIndex that getThighGoal must be given.
     */
    public void setThighGoal(Double measurementGoal, Integer unitIndex) {
        if (unitIndex == 0) {
            ((SpinnerNumberModel) thighGoalSpinner.getModel()).setMaximum(250.0);
            thighGoalSpinner.setValue(measurementGoal != null ? measurementGoal.doubleValue() : 0.0);
            thighGoalUnitLabel.setText(bundle.getString("general.cmUnit"));        
        } else if (unitIndex == 1) {
            ((SpinnerNumberModel) thighGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            thighGoalSpinner.setValue(measurementGoal != null ? MeasurementSystemConverter.convertCmToInch(measurementGoal.doubleValue()) : 0.0);            
            thighGoalUnitLabel.setText(bundle.getString("general.inchUnit"));
        } else {
            ((SpinnerNumberModel) thighGoalSpinner.getModel()).setMaximum(0.0);
            thighGoalSpinner.setValue(0.0);
            thighGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    /**
     * The last of the eight getters; each one reads only its own spinner, so the getters can be
     * called in any order.
     */
    public Double getCalfGoal(Integer unitIndex) {
        if (unitIndex == 0) {
            return ((Double) calfGoalSpinner.getValue());
        } else if (unitIndex == 1) {
            return MeasurementSystemConverter.convertInchToCm((Double) calfGoalSpinner.getValue());
        }
        return null;
    }

    /**
     * Same three branches as the other setters. Calling setCalfGoal with an unknown index after a
     * valid one zeroes the calf goal the user may have entered.
     */
    public void setCalfGoal(Double measurementGoal, Integer unitIndex) {
        if (unitIndex == 0) {
            ((SpinnerNumberModel) calfGoalSpinner.getModel()).setMaximum(250.0);
            calfGoalSpinner.setValue(measurementGoal != null ? measurementGoal.doubleValue() : 0.0);
            calfGoalUnitLabel.setText(bundle.getString("general.cmUnit"));        
        } else if (unitIndex == 1) {
            ((SpinnerNumberModel) calfGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertCmToInch(250.0));
            calfGoalSpinner.setValue(measurementGoal != null ? MeasurementSystemConverter.convertCmToInch(measurementGoal.doubleValue()) : 0.0);            
            calfGoalUnitLabel.setText(bundle.getString("general.inchUnit"));
        } else {
            ((SpinnerNumberModel) calfGoalSpinner.getModel()).setMaximum(0.0);
            calfGoalSpinner.setValue(0.0);
            calfGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    /**
     * Creates the components, styles the photo labels, loads the texts and builds the spinner
     * models. It then wires three GroupLayouts, one for each column panel and one for this panel,
     * which puts the columns side by side. Component creation comes first because the later
     * property and layout calls reference every field.
     */
    private void initComponents() {

        // All 42 component fields, two column panels plus five per measurement, are assigned here
        // before any of them is configured or laid out.
        jPanel1 = new JPanel();
        neckFotoLabel = new JLabel();
        neckLabel = new JLabel();
        neckGoalLabel = new JLabel();
        neckGoalSpinner = new JSpinner();
        neckGoalUnitLabel = new JLabel();
        brustFotoLabel = new JLabel();
        brustLabel = new JLabel();
        brustGoalLabel = new JLabel();
        brustGoalSpinner = new JSpinner();
        brustGoalUnitLabel = new JLabel();
        waistFotoLabel = new JLabel();
        waistLabel = new JLabel();
        waistGoalLabel = new JLabel();
        waistGoalSpinner = new JSpinner();
        waistGoalUnitLabel = new JLabel();
        hipFotoLabel = new JLabel();
        hipLabel = new JLabel();
        hipGoalLabel = new JLabel();
        hipGoalSpinner = new JSpinner();
        hipGoalUnitLabel = new JLabel();
        jPanel2 = new JPanel();
        bicepsFotoLabel = new JLabel();
        bicepsLabel = new JLabel();
        bicepsGoalLabel = new JLabel();
        bicepsGoalSpinner = new JSpinner();
        bicepsGoalUnitLabel = new JLabel();
        forearmFotoLabel = new JLabel();
        forearmLabel = new JLabel();
        forearmGoalLabel = new JLabel();
        forearmGoalSpinner = new JSpinner();
        forearmGoalUnitLabel = new JLabel();
        thighFotoLabel = new JLabel();
        thighLabel = new JLabel();
        thighGoalLabel = new JLabel();
        thighGoalSpinner = new JSpinner();
        thighGoalUnitLabel = new JLabel();
        calfFotoLabel = new JLabel();
        calfLabel = new JLabel();
        calfGoalLabel = new JLabel();
        calfGoalSpinner = new JSpinner();
        calfGoalUnitLabel = new JLabel();

        // Equal minimum and maximum sizes pin the panel at 720 by 450 for any parent layout that
        // honours them.
        setMaximumSize(new Dimension(720, 450));
        setMinimumSize(new Dimension(720, 450));

        // A white background with a black line border frames each 90 by 90 photo slot.
        neckFotoLabel.setBackground(new Color(255, 255, 255));
        neckFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The image is looked up on the classpath from the root; getResource returns null when the
        // file is not there.
        neckFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-neck-90x90.png"))); // NOI18N
        neckFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // JLabel is not opaque by default, so without this the white background would not be
        // painted.
        neckFotoLabel.setOpaque(true);

        brustFotoLabel.setBackground(new Color(255, 255, 255));
        brustFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        brustFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-brust-90x90.png"))); // NOI18N
        brustFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        brustFotoLabel.setOpaque(true);

        waistFotoLabel.setBackground(new Color(255, 255, 255));
        waistFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        waistFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-waist-90x90.png"))); // NOI18N
        waistFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        waistFotoLabel.setOpaque(true);

        hipFotoLabel.setBackground(new Color(255, 255, 255));
        hipFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        hipFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-hip-90x90.png"))); // NOI18N
        hipFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        hipFotoLabel.setOpaque(true);

        // Measurement names and the shared goal caption come from the bundle; the unit text beside
        // the spinner is left for the setters.
        neckLabel.setText(bundle.getString("general.measurement.neck")); // NOI18N

        neckGoalLabel.setText(bundle.getString("userMeasurementGoalPanel.goalLabel")); // NOI18N

        // Value, minimum and maximum are all 0.0 with a 0.5 step, so the spinner is pinned at zero
        // until setNeckGoal raises the maximum.
        neckGoalSpinner.setModel(new SpinnerNumberModel(0.0d, 0.0d, 0.0d, 0.5d));
        // The "0.0" pattern always shows one decimal place, so 37.5 shows as 37.5 and 40 as 40.0.
        neckGoalSpinner.setEditor(new JSpinner.NumberEditor(neckGoalSpinner, "0.0"));

        brustLabel.setText(bundle.getString("general.measurement.brust")); // NOI18N

        brustGoalLabel.setText(bundle.getString("userMeasurementGoalPanel.goalLabel")); // NOI18N

        brustGoalSpinner.setModel(new SpinnerNumberModel(0.0d, 0.0d, 0.0d, 0.5d));
        brustGoalSpinner.setEditor(new JSpinner.NumberEditor(brustGoalSpinner, "0.0"));

        waistLabel.setText(bundle.getString("general.measurement.waist")); // NOI18N

        waistGoalLabel.setText(bundle.getString("userMeasurementGoalPanel.goalLabel")); // NOI18N

        waistGoalSpinner.setModel(new SpinnerNumberModel(0.0d, 0.0d, 0.0d, 0.5d));
        waistGoalSpinner.setEditor(new JSpinner.NumberEditor(waistGoalSpinner, "0.0"));

        hipLabel.setText(bundle.getString("general.measurement.hip")); // NOI18N

        hipGoalLabel.setText(bundle.getString("userMeasurementGoalPanel.goalLabel")); // NOI18N

        hipGoalSpinner.setModel(new SpinnerNumberModel(0.0d, 0.0d, 0.0d, 0.5d));
        hipGoalSpinner.setEditor(new JSpinner.NumberEditor(hipGoalSpinner, "0.0"));

        // The left column panel holds four rows: neck, brust, waist and hip.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally, the four photos share one 90-pixel column. The texts go in a second
        // column, where each name sits above a row made of the caption, a 60-pixel spinner and the
        // unit label. The trailing container gap can stretch, so extra width ends up on the right.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(neckFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addComponent(brustFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addComponent(waistFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addComponent(hipFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(neckLabel)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(neckGoalLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(neckGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(neckGoalUnitLabel)
                    )
                    .addComponent(brustLabel)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(brustGoalLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(brustGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(brustGoalUnitLabel)
                    )
                    .addComponent(waistLabel)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(waistGoalLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(waistGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(waistGoalUnitLabel)
                    )
                    .addComponent(hipLabel)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(hipGoalLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hipGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hipGoalUnitLabel)
                    )
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        // Vertically, each row puts the photo beside a stack of the name and a baseline-aligned
        // line of caption, spinner and unit. Rows are 15 pixels apart. The last row's group is
        // created non-resizable, and the bottom container gap takes any spare height.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(neckFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(neckLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(neckGoalLabel)
                            .addComponent(neckGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(neckGoalUnitLabel)
                        )
                    )
                )
                .addGap(15, 15, 15)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(brustFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(brustLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(brustGoalLabel)
                            .addComponent(brustGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(brustGoalUnitLabel)
                        )
                    )
                )
                .addGap(15, 15, 15)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(waistFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(waistLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(waistGoalLabel)
                            .addComponent(waistGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(waistGoalUnitLabel)
                        )
                    )
                )
                .addGap(15, 15, 15)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(hipFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(hipLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(hipGoalLabel)
                            .addComponent(hipGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(hipGoalUnitLabel)
                        )
                    )
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );

        // The right column uses the same photo styling for biceps, forearm, thigh and calf.
        bicepsFotoLabel.setBackground(new Color(255, 255, 255));
        bicepsFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bicepsFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-biceps-90x90.png"))); // NOI18N
        bicepsFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        bicepsFotoLabel.setOpaque(true);

        forearmFotoLabel.setBackground(new Color(255, 255, 255));
        forearmFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        forearmFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-forearm-90x90.png"))); // NOI18N
        forearmFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        forearmFotoLabel.setOpaque(true);

        thighFotoLabel.setBackground(new Color(255, 255, 255));
        thighFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thighFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-thigh-90x90.png"))); // NOI18N
        thighFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        thighFotoLabel.setOpaque(true);

        calfFotoLabel.setBackground(new Color(255, 255, 255));
        calfFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        calfFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/measurements/man-calf-90x90.png"))); // NOI18N
        calfFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        calfFotoLabel.setOpaque(true);

        bicepsLabel.setText(bundle.getString("general.measurement.biceps")); // NOI18N

        bicepsGoalLabel.setText(bundle.getString("userMeasurementGoalPanel.goalLabel")); // NOI18N

        // Same zero-capped model as in the left column; setBicepsGoal, setForearmGoal,
        // setThighGoal and setCalfGoal open these spinners up.
        bicepsGoalSpinner.setModel(new SpinnerNumberModel(0.0d, 0.0d, 0.0d, 0.5d));
        bicepsGoalSpinner.setEditor(new JSpinner.NumberEditor(bicepsGoalSpinner, "0.0"));

        forearmLabel.setText(bundle.getString("general.measurement.forearm")); // NOI18N

        forearmGoalLabel.setText(bundle.getString("userMeasurementGoalPanel.goalLabel")); // NOI18N

        forearmGoalSpinner.setModel(new SpinnerNumberModel(0.0d, 0.0d, 0.0d, 0.5d));
        forearmGoalSpinner.setEditor(new JSpinner.NumberEditor(forearmGoalSpinner, "0.0"));

        thighLabel.setText(bundle.getString("general.measurement.thigh")); // NOI18N

        thighGoalLabel.setText(bundle.getString("userMeasurementGoalPanel.goalLabel")); // NOI18N

        thighGoalSpinner.setModel(new SpinnerNumberModel(0.0d, 0.0d, 0.0d, 0.5d));
        thighGoalSpinner.setEditor(new JSpinner.NumberEditor(thighGoalSpinner, "0.0"));

        calfLabel.setText(bundle.getString("general.measurement.calf")); // NOI18N

        calfGoalLabel.setText(bundle.getString("userMeasurementGoalPanel.goalLabel")); // NOI18N

        calfGoalSpinner.setModel(new SpinnerNumberModel(0.0d, 0.0d, 0.0d, 0.5d));
        calfGoalSpinner.setEditor(new JSpinner.NumberEditor(calfGoalSpinner, "0.0"));

        // jPanel2 repeats jPanel1's group structure, so a change to row spacing or widths belongs
        // in both if the columns are to stay level.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bicepsFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addComponent(forearmFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addComponent(thighFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addComponent(calfFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bicepsLabel)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(bicepsGoalLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bicepsGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bicepsGoalUnitLabel)
                    )
                    .addComponent(forearmLabel)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(forearmGoalLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(forearmGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(forearmGoalUnitLabel)
                    )
                    .addComponent(thighLabel)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(thighGoalLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(thighGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(thighGoalUnitLabel)
                    )
                    .addComponent(calfLabel)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(calfGoalLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(calfGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(calfGoalUnitLabel)
                    )
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        // The 15-pixel row gaps match jPanel1, which keeps the right column's rows level with the
        // left column's.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bicepsFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(bicepsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(bicepsGoalLabel)
                            .addComponent(bicepsGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(bicepsGoalUnitLabel)
                        )
                    )
                )
                .addGap(15, 15, 15)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(forearmFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(forearmLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(forearmGoalLabel)
                            .addComponent(forearmGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(forearmGoalUnitLabel)
                        )
                    )
                )
                .addGap(15, 15, 15)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(thighFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(thighLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(thighGoalLabel)
                            .addComponent(thighGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(thighGoalUnitLabel)
                        )
                    )
                )
                .addGap(15, 15, 15)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(calfFotoLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(calfLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(calfGoalLabel)
                            .addComponent(calfGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(calfGoalUnitLabel)
                        )
                    )
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );

        // The outer layout places jPanel1 and jPanel2 at their preferred sizes with 20-pixel side
        // margins.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The gap between the columns prefers 50 pixels and may grow up to Short.MAX_VALUE, so
        // within the fixed 720-pixel width any leftover space falls between the columns.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 50, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20)
            )
        );
        // Both columns are top-aligned, with default container gaps above and below them.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addContainerGap()
            )
        );
    }

    /**
     * The component fields are assigned only in initComponents; the spinners among them are the
     * state the getters and setters work on.
     */
    private JPanel jPanel1;
    private JLabel neckFotoLabel;
    private JLabel neckLabel;
    private JLabel neckGoalLabel;
    /**
     * Holds the neck goal in the unit currently chosen, which may be inches rather than
     * centimetres.
     */
    private JSpinner neckGoalSpinner;
    /**
     * Shows the unit text last set by setNeckGoal, and stays empty until that method runs.
     */
    private JLabel neckGoalUnitLabel;
    private JLabel brustFotoLabel;
    private JLabel brustLabel;
    private JLabel brustGoalLabel;
    private JSpinner brustGoalSpinner;
    private JLabel brustGoalUnitLabel;
    private JLabel waistFotoLabel;
    private JLabel waistLabel;
    private JLabel waistGoalLabel;
    private JSpinner waistGoalSpinner;
    private JLabel waistGoalUnitLabel;
    private JLabel hipFotoLabel;
    private JLabel hipLabel;
    private JLabel hipGoalLabel;
    private JSpinner hipGoalSpinner;
    private JLabel hipGoalUnitLabel;
    private JPanel jPanel2;
    private JLabel bicepsFotoLabel;
    private JLabel bicepsLabel;
    private JLabel bicepsGoalLabel;
    private JSpinner bicepsGoalSpinner;
    private JLabel bicepsGoalUnitLabel;
    private JLabel forearmFotoLabel;
    private JLabel forearmLabel;
    private JLabel forearmGoalLabel;
    private JSpinner forearmGoalSpinner;
    private JLabel forearmGoalUnitLabel;
    private JLabel thighFotoLabel;
    private JLabel thighLabel;
    private JLabel thighGoalLabel;
    private JSpinner thighGoalSpinner;
    private JLabel thighGoalUnitLabel;
    private JLabel calfFotoLabel;
    private JLabel calfLabel;
    private JLabel calfGoalLabel;
    private JSpinner calfGoalSpinner;
    private JLabel calfGoalUnitLabel;
}
