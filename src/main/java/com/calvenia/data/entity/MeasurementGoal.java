/*
 * Maps one measurement goal row with the same shape as Measurement: a database-assigned id, an
 * owning link to UserProfile, a definition id, a day and a target value. Equality and hashing go
 * by the id only.
 */
package com.calvenia.data.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for one MEASUREMENT_GOAL row, owned by a user profile. The value is stored in cm; 0 means
 * no goal.
 */
@Entity
@Table(name = "MEASUREMENT_GOAL")
public class MeasurementGoal implements Serializable {
    /**
     * Stays null on a new goal until IDENTITY assigns it at insert.
     */
    @Id
    @Column(name = "MEASUREMENT_GOAL_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer measurementGoalId;
    /**
     * Owning side: setting this writes PROFILE_ID, while adding to UserProfile's goal list alone
     * writes nothing.
     */
    @ManyToOne
    @JoinColumn(name = "PROFILE_ID", referencedColumnName = "PROFILE_ID")
    private UserProfile profileId;
    /**
     * A plain int column, not a relation, so nothing is joined in when a goal loads.
     */
    @Column(name = "MEASUREMENT_DEF_ID", nullable = false)
    private int measurementDefId;
    /**
     * Only the day is kept; any time of day set here is lost on save.
     */
    @Column(name = "MEASUREMENT_GOAL_DATE", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date measurementGoalDate;
    /**
     * The column is not nullable, so "no goal" is stored as 0 rather than as null, and readers
     * must test for 0.
     */
    @Column(name = "MEASUREMENT_GOAL_VALUE", nullable = false)
    private double measurementGoalValue;

    public MeasurementGoal() {
    }

    public MeasurementGoal(Integer measurementGoalId) {
        this.measurementGoalId = measurementGoalId;
    }

    public Integer getMeasurementGoalId() {
        return measurementGoalId;
    }

    public void setMeasurementGoalId(Integer measurementGoalId) {
        this.measurementGoalId = measurementGoalId;
    }

    public UserProfile getProfileId() {
        return profileId;
    }

    public void setProfileId(UserProfile profileId) {
        this.profileId = profileId;
    }

    public int getMeasurementDefId() {
        return measurementDefId;
    }

    public void setMeasurementDefId(int measurementDefId) {
        this.measurementDefId = measurementDefId;
    }

    public Date getMeasurementGoalDate() {
        return measurementGoalDate;
    }

    public void setMeasurementGoalDate(Date measurementGoalDate) {
        this.measurementGoalDate = measurementGoalDate;
    }

    public double getMeasurementGoalValue() {
        return measurementGoalValue;
    }

    public void setMeasurementGoalValue(double measurementGoalValue) {
        this.measurementGoalValue = measurementGoalValue;
    }


    @Override
    public int hashCode() {
        int hash = 0;
        // Id 42 hashes to 42; before the id is assigned the hash is 0, so it changes once the goal
        // is saved.
        hash += (measurementGoalId != null ? measurementGoalId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MeasurementGoal)) {
            return false;
        }
        MeasurementGoal other = (MeasurementGoal) object;
        // Two null ids pass the reference test, so those goals count as equal; a null id against a
        // set one fails.
        if ((this.measurementGoalId != other.measurementGoalId) && (this.measurementGoalId == null || !this.measurementGoalId.equals(other.measurementGoalId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.MeasurementGoal[measurementGoalId=" + measurementGoalId + "]";
    }

}
