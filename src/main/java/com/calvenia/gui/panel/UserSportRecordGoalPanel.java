/*
 * A fixed-size Swing panel that shows three lifts (squat, bench press, deadlift), each as a row
 * with a picture, a localized name, a goal spinner and a unit label. Callers keep goals in kg and
 * pass a unit index: the setters take a kg goal and show it as kg (index 0) or convert it for the
 * lb display (index 1), and the getters turn the spinner value back into kg. Each spinner is built
 * with a maximum of 0.0, so it cannot be raised until its setter has run once. The three rows
 * repeat the same pattern, and a change to one usually has to be made in all three.
 */
package com.calvenia.gui.panel;

import com.calvenia.util.MeasurementSystemConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class UserSportRecordGoalPanel extends JPanel
{
    /**
     * Kept as a field because the setters read the unit texts from it long after construction, not
     * just initComponents.
     */
    private ResourceBundle bundle;
   
    public UserSportRecordGoalPanel() 
    {
        // Loaded before initComponents because every label text set there comes from this bundle;
        // a missing bundle or key throws MissingResourceException and the panel is not built.
        bundle = ResourceBundle.getBundle("com/calvenia/gui/resources/Resources");
        
        initComponents();
    }
    
    /**
     * Creates every component, sets its look and spinner model, then places all of them with a
     * GroupLayout; the unit labels are left empty here and get their text only from the setters.
     */
    private void initComponents() {
        squatFotoLabel = new JLabel();
        squatLabel = new JLabel();
        squatGoalLabel = new JLabel();
        squatGoalSpinner = new JSpinner();
        squatGoalUnitLabel = new JLabel();
        benchpressFotoLabel = new JLabel();
        benchpressLabel = new JLabel();
        benchpressGoalLabel = new JLabel();
        benchpressGoalSpinner = new JSpinner();
        benchpressGoalUnitLabel = new JLabel();
        deadliftFotoLabel = new JLabel();
        deadliftLabel = new JLabel();
        deadliftGoalLabel = new JLabel();
        deadliftGoalSpinner = new JSpinner();
        deadliftGoalUnitLabel = new JLabel();

        // Equal minimum and maximum sizes pin the panel to 720x450, which the three 100-pixel-high
        // rows, their 15-pixel gaps and the container gaps fit into.
        setMaximumSize(new Dimension(720, 450));
        setMinimumSize(new Dimension(720, 450));
        
        squatFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The picture is looked up from the classpath root, so the image file must sit on the
        // classpath at this exact path for the label to be built.
        squatFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/sport_records/squat-140x100.png"))); 
        squatFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Minimum, maximum and preferred are all 140x100, so the picture cell keeps the image size
        // however the layout stretches.
        squatFotoLabel.setMinimumSize(new Dimension(140, 100));
        squatFotoLabel.setMaximumSize(new Dimension(140, 100));
        squatFotoLabel.setPreferredSize(new Dimension(140, 100));
        
        squatLabel.setText(bundle.getString("general.sportRecord.squat"));
        
        // The same goal-label key is used for all three rows; only the name label above it differs
        // per lift.
        squatGoalLabel.setText(bundle.getString("userSportRecordGoalPanel.goalLabel"));
        
        // Arguments are value, minimum, maximum and step: starting at 0.0 with a 0.0 ceiling, the
        // arrows cannot move until setSquatGoal raises the maximum, and each click then changes
        // the value by 0.5.
        squatGoalSpinner.setModel(new SpinnerNumberModel(0.0, 0.0, 0.0, 0.5));
        // The "0.0" pattern shows one decimal place, matching the 0.5 step, e.g. 102.5.
        squatGoalSpinner.setEditor(new JSpinner.NumberEditor(squatGoalSpinner, "0.0"));
        
        benchpressFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        benchpressFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/sport_records/benchpress-140x100.png"))); 
        benchpressFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        benchpressFotoLabel.setMinimumSize(new Dimension(140, 100));
        benchpressFotoLabel.setMaximumSize(new Dimension(140, 100));
        benchpressFotoLabel.setPreferredSize(new Dimension(140, 100)); 
       
        benchpressLabel.setText(bundle.getString("general.sportRecord.benchPress"));
        
        benchpressGoalLabel.setText(bundle.getString("userSportRecordGoalPanel.goalLabel"));
        
        // Same locked 0.0 to 0.0 range as the squat spinner, opened up only by setBenchpressGoal.
        benchpressGoalSpinner.setModel(new SpinnerNumberModel(0.0, 0.0, 0.0, 0.5));
        benchpressGoalSpinner.setEditor(new JSpinner.NumberEditor(benchpressGoalSpinner, "0.0"));
        
        deadliftFotoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        deadliftFotoLabel.setIcon(new ImageIcon(getClass().getResource("/com/calvenia/gui/images/sport_records/deadlift-140x100.png"))); 
        deadliftFotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        deadliftFotoLabel.setMinimumSize(new Dimension(140, 100));
        deadliftFotoLabel.setMaximumSize(new Dimension(140, 100));
        deadliftFotoLabel.setPreferredSize(new Dimension(140, 100));
        
        deadliftLabel.setText(bundle.getString("general.sportRecord.deadlift"));
        
        deadliftGoalLabel.setText(bundle.getString("userSportRecordGoalPanel.goalLabel"));
        
        // Same locked range as the other two spinners, opened up only by setDeadliftGoal.
        deadliftGoalSpinner.setModel(new SpinnerNumberModel(0.0, 0.0, 0.0, 0.5));
        deadliftGoalSpinner.setEditor(new JSpinner.NumberEditor(deadliftGoalSpinner, "0.0"));
        
        // Every component must appear in both the horizontal and the vertical group, or
        // GroupLayout fails at layout time.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Left to right: a 20-pixel gap, then each row as a 140-wide picture followed by a column
        // holding the name with, below it, goal label, 60-wide spinner and unit label in sequence;
        // all three rows share the same left edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(20, 20, 20)

                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(squatFotoLabel, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)

                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(squatLabel)

                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(squatGoalLabel)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(squatGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(squatGoalUnitLabel)
                                )   
                            )
                        )
                        
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(benchpressFotoLabel, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)

                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(benchpressLabel)

                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(benchpressGoalLabel)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(benchpressGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(benchpressGoalUnitLabel)
                                )   
                            )
                        )
                        
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(deadliftFotoLabel, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)

                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(deadliftLabel)

                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(deadliftGoalLabel)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(deadliftGoalSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(deadliftGoalUnitLabel)
                                )   
                            )
                        )   
                    )   
                    .addContainerGap()
                )
        );

        // Top to bottom: the three rows are stacked with 15-pixel gaps, and within a row the name
        // sits above the goal line, whose label, spinner and unit label are aligned on their text
        // baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()

                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(squatFotoLabel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(squatLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)

                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(squatGoalLabel)
                                .addComponent(squatGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(squatGoalUnitLabel)
                            )    
                        )   
                    )   
                    .addGap(15, 15, 15)

                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(benchpressFotoLabel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(benchpressLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)

                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(benchpressGoalLabel)
                                .addComponent(benchpressGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(benchpressGoalUnitLabel)
                            )    
                        )   
                    )   
                    .addGap(15, 15, 15)

                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(deadliftFotoLabel, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                        
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(deadliftLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)

                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(deadliftGoalLabel)
                                .addComponent(deadliftGoalSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(deadliftGoalUnitLabel)
                            )    
                        )   
                    )
                    .addContainerGap()    
                )
        );
    }

    /**
     * Returns the goal in kg: the raw spinner value for index 0, or the spinner value passed
     * through convertLbToKg for index 1; e.g. with index 1 and a spinner showing 220.0, the result
     * is convertLbToKg(220.0).
     */
    public Double getSquatGoal(Integer unitIndex)
    {
        // unitIndex is unboxed for these comparisons, so a null index throws NullPointerException
        // instead of reaching the null return.
        if(unitIndex == 0)
            return (Double)squatGoalSpinner.getValue();
        else if(unitIndex == 1)
            return MeasurementSystemConverter.convertLbToKg((Double)squatGoalSpinner.getValue());
        
        // Any index other than 0 or 1 gives null, which callers must handle.
        return null;
    }
    
    /**
     * Takes a goal in kg and shows it in the chosen unit, setting the spinner ceiling to 500 kg or
     * its lb equivalent first; a null goal shows 0.0.
     */
    public void setSquatGoal(Double sportRecordGoal, Integer unitIndex)
    {
        if(unitIndex == 0)
        {
            ((SpinnerNumberModel)squatGoalSpinner.getModel()).setMaximum(500.0);
            // For index 0 the kg value goes in unchanged, e.g. 120.0 shows as 120.0 with a 0 to
            // 500 range.
            squatGoalSpinner.setValue(sportRecordGoal == null ? 0.0 : sportRecordGoal);
            squatGoalUnitLabel.setText(bundle.getString("general.kgUnit"));
        }
        else if(unitIndex == 1)
        {
            ((SpinnerNumberModel)squatGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertKgToLb(500.0));
            // For index 1 both the value and the ceiling go through convertKgToLb, so the range
            // and the shown goal are in the same unit that getSquatGoal later converts back from.
            squatGoalSpinner.setValue(sportRecordGoal == null ? 0.0 : MeasurementSystemConverter.convertKgToLb(sportRecordGoal));
            squatGoalUnitLabel.setText(bundle.getString("general.lbUnit"));
        }
        else
        {
            ((SpinnerNumberModel)squatGoalSpinner.getModel()).setMaximum(0.0);
            // Any other index resets the range to 0.0 to 0.0 and the value to 0.0, so the spinner
            // stays at zero; getSquatGoal then returns null for that same index.
            squatGoalSpinner.setValue(0.0);
            squatGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    /**
     * Same kg rule as getSquatGoal, read from the bench press spinner; indices other than 0 or 1
     * give null.
     */
    public Double getBenchpressGoal(Integer unitIndex)
    {
        if(unitIndex == 0)
            return (Double)benchpressGoalSpinner.getValue();
        else if(unitIndex == 1)
            return MeasurementSystemConverter.convertLbToKg((Double)benchpressGoalSpinner.getValue());
        
        return null;
    }
    
    /**
     * Same steps as setSquatGoal for the bench press row: a 500 kg ceiling (or its converted lb
     * value), a null goal shown as 0.0, and any other index locking the spinner at zero.
     */
    public void setBenchpressGoal(Double sportRecordGoal, Integer unitIndex)
    {
        if(unitIndex == 0)
        {
            ((SpinnerNumberModel)benchpressGoalSpinner.getModel()).setMaximum(500.0);
            benchpressGoalSpinner.setValue(sportRecordGoal == null ? 0.0 : sportRecordGoal);
            benchpressGoalUnitLabel.setText(bundle.getString("general.kgUnit"));
        }
        else if(unitIndex == 1)
        {
            ((SpinnerNumberModel)benchpressGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertKgToLb(500.0));
            benchpressGoalSpinner.setValue(sportRecordGoal == null ? 0.0 : MeasurementSystemConverter.convertKgToLb(sportRecordGoal));
            benchpressGoalUnitLabel.setText(bundle.getString("general.lbUnit"));
        }
        else
        {
            ((SpinnerNumberModel)benchpressGoalSpinner.getModel()).setMaximum(0.0);
            benchpressGoalSpinner.setValue(0.0);
            benchpressGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    /**
     * Same kg rule as getSquatGoal, read from the deadlift spinner; indices other than 0 or 1 give
     * null.
     */
    public Double getDeadliftGoal(Integer unitIndex)
    {
        if(unitIndex == 0)
            return (Double)deadliftGoalSpinner.getValue();
        else if(unitIndex == 1)
            return MeasurementSystemConverter.convertLbToKg((Double)deadliftGoalSpinner.getValue());
        
        return null;
    }
    
    /**
     * Same steps as setSquatGoal for the deadlift row, with the same 500 kg ceiling, the same
     * conversion for index 1 and the same zero lock for any other index.
     */
    public void setDeadliftGoal(Double sportRecordGoal, Integer unitIndex)
    {
        if(unitIndex == 0)
        {
            ((SpinnerNumberModel)deadliftGoalSpinner.getModel()).setMaximum(500.0);
            deadliftGoalSpinner.setValue(sportRecordGoal == null ? 0.0 : sportRecordGoal);
            deadliftGoalUnitLabel.setText(bundle.getString("general.kgUnit"));
        }
        else if(unitIndex == 1)
        {
            ((SpinnerNumberModel)deadliftGoalSpinner.getModel()).setMaximum(MeasurementSystemConverter.convertKgToLb(500.0));
            deadliftGoalSpinner.setValue(sportRecordGoal == null ? 0.0 : MeasurementSystemConverter.convertKgToLb(sportRecordGoal));
            deadliftGoalUnitLabel.setText(bundle.getString("general.lbUnit"));
        }
        else
        {
            ((SpinnerNumberModel)deadliftGoalSpinner.getModel()).setMaximum(0.0);
            deadliftGoalSpinner.setValue(0.0);
            deadliftGoalUnitLabel.setText(bundle.getString("general.unknownUnit"));
        }
    }
    
    private JLabel squatFotoLabel;
    private JLabel squatLabel;
    private JLabel squatGoalLabel;
    /**
     * Holds the goal in the unit last passed to setSquatGoal, not always kg, so it must be read
     * through getSquatGoal with that same index.
     */
    private JSpinner squatGoalSpinner;
    private JLabel squatGoalUnitLabel;
    private JLabel benchpressFotoLabel;
    private JLabel benchpressLabel;
    private JLabel benchpressGoalLabel;
    /**
     * Like the squat spinner, its value is in the unit last passed to setBenchpressGoal.
     */
    private JSpinner benchpressGoalSpinner;
    private JLabel benchpressGoalUnitLabel;
    private JLabel deadliftFotoLabel;
    private JLabel deadliftLabel;
    private JLabel deadliftGoalLabel;
    /**
     * Like the squat spinner, its value is in the unit last passed to setDeadliftGoal.
     */
    private JSpinner deadliftGoalSpinner;
    private JLabel deadliftGoalUnitLabel;
}
