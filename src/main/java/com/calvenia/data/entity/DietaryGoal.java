/*
 * Maps one dietary goal row to a plain JPA entity. The database assigns the id on insert, the
 * profile field is the owning side of the link that UserProfile lists in its dietary goal
 * collection, and the rest are scalar columns. Equality and hashing go by the id alone, so their
 * results change once the row is saved.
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
 * Entity for one DIETARY_GOAL row, owned by a user profile. Height is always stored in cm and weight
 * in kg; the three ratios are percentages that add up to 100.
 */
@Entity
@Table(name = "DIETARY_GOAL")
public class DietaryGoal implements Serializable {
    /**
     * IDENTITY leaves the id null on a new object until the provider inserts the row, usually at
     * flush or commit, so callers that need the id must wait for that.
     */
    @Id
    @Column(name = "DIETARY_GOAL_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer dietaryGoalId;
    /**
     * This side owns PROFILE_ID: setting it writes the column, while adding the goal only to the
     * profile's collection writes nothing, so both should be set to keep memory and database
     * alike.
     */
    @ManyToOne
    @JoinColumn(name = "PROFILE_ID", referencedColumnName = "PROFILE_ID")
    private UserProfile profileId;
    /**
     * DATE keeps only the day and drops the time of day on save; UserProfile sorts goals by this
     * day and then by id.
     */
    @Column(name = "DIETARY_GOAL_DATE", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date dietaryGoalDate;
    @Column(name = "DIETARY_GOAL_TYPE", nullable = false)
    private int dietaryGoalType;
    @Column(name = "DIETARY_GOAL_VALUE", nullable = false)
    private int dietaryGoalValue;
    @Column(name = "USER_HEIGHT", nullable = false)
    private double userHeight;
    @Column(name = "USER_WEIGHT", nullable = false)
    private double userWeight;
    @Column(name = "SPORT_ACTIVITY", nullable = false)
    private int sportActivity;
    /**
     * Nothing in this class enforces the sum of 100; whatever sets the three ratios must keep it,
     * for example 30, 50 and 20.
     */
    @Column(name = "PRO_RATIO", nullable = false)
    private int proRatio;
    @Column(name = "CARBO_RATIO", nullable = false)
    private int carboRatio;
    @Column(name = "FAT_RATIO", nullable = false)
    private int fatRatio;

    public DietaryGoal() {
    }

    public DietaryGoal(Integer dietaryGoalId) {
        this.dietaryGoalId = dietaryGoalId;
    }

    public Integer getDietaryGoalId() {
        return dietaryGoalId;
    }

    public void setDietaryGoalId(Integer dietaryGoalId) {
        this.dietaryGoalId = dietaryGoalId;
    }

    public UserProfile getProfileId() {
        return profileId;
    }

    public void setProfileId(UserProfile profileId) {
        this.profileId = profileId;
    }

    public Date getDietaryGoalDate() {
        return dietaryGoalDate;
    }

    public void setDietaryGoalDate(Date dietaryGoalDate) {
        this.dietaryGoalDate = dietaryGoalDate;
    }

    public int getDietaryGoalType() {
        return dietaryGoalType;
    }

    public void setDietaryGoalType(int dietaryGoalType) {
        this.dietaryGoalType = dietaryGoalType;
    }

    public int getDietaryGoalValue() {
        return dietaryGoalValue;
    }

    public void setDietaryGoalValue(int dietaryGoalValue) {
        this.dietaryGoalValue = dietaryGoalValue;
    }

    public double getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(double userHeight) {
        this.userHeight = userHeight;
    }

    public double getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(double userWeight) {
        this.userWeight = userWeight;
    }

    public int getSportActivity() {
        return sportActivity;
    }

    public void setSportActivity(int sportActivity) {
        this.sportActivity = sportActivity;
    }

    public int getProRatio() {
        return proRatio;
    }

    public void setProRatio(int proRatio) {
        this.proRatio = proRatio;
    }

    public int getCarboRatio() {
        return carboRatio;
    }

    public void setCarboRatio(int carboRatio) {
        this.carboRatio = carboRatio;
    }

    public int getFatRatio() {
        return fatRatio;
    }

    public void setFatRatio(int fatRatio) {
        this.fatRatio = fatRatio;
    }


    @Override
    public int hashCode() {
        // Integer's hash is its own value, so a goal with id 42 hashes to 42 and every unsaved
        // goal hashes to 0.
        int hash = 0;
        hash += (dietaryGoalId != null ? dietaryGoalId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DietaryGoal)) {
            return false;
        }
        DietaryGoal other = (DietaryGoal) object;
        // The reference test lets two null ids through, so two unsaved goals count as equal;
        // otherwise the values are compared with equals, so ids 7 and 7 held in distinct Integer
        // objects still match.
        if ((this.dietaryGoalId != other.dietaryGoalId) && (this.dietaryGoalId == null || !this.dietaryGoalId.equals(other.dietaryGoalId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.DietaryGoal[dietaryGoalId=" + dietaryGoalId + "]";
    }

}
