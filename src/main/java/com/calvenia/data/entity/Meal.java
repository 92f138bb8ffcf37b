/*
 * Maps one meal row. The database assigns the id, the profile field owns the link to UserProfile,
 * and the meal's product rows are the inverse side of MealData's meal field. Equality and hashing
 * go by the id alone.
 */
package com.calvenia.data.entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for one MEAL row, owned by a user profile. Its product rows are saved and removed with it.
 */
@Entity
@Table(name = "MEAL")
public class Meal implements Serializable {
    @Id
    @Column(name = "MEAL_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer mealId;
    @ManyToOne
    @JoinColumn(name = "PROFILE_ID", referencedColumnName = "PROFILE_ID")
    private UserProfile profileId;
    @Column(name = "MEAL_TYPE_ID", nullable = false)
    private int mealTypeId;
    @Column(name = "MEAL_DATE", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date mealDate;
    /**
     * TIME keeps only the time of day; the day lives in mealDate, and UserProfile sorts meals by
     * mealDate and then by this field.
     */
    @Column(name = "MEAL_TIME", nullable = false)
    @Temporal(TemporalType.TIME)
    private Date mealTime;
    /**
     * MealData.meal owns this link, so adding a row here does not set its key; the row's
     * MealDataPK must carry this meal's id. The field stays null on a new Meal until it is set,
     * unlike the collections that UserProfile starts empty.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "meal")
    private Collection<MealData> mealDataCollection;

    public Meal() {
    }

    public Meal(Integer mealId) {
        this.mealId = mealId;
    }

    public Integer getMealId() {
        return mealId;
    }

    public void setMealId(Integer mealId) {
        this.mealId = mealId;
    }

    public UserProfile getProfileId() {
        return profileId;
    }

    public void setProfileId(UserProfile profileId) {
        this.profileId = profileId;
    }

    public int getMealTypeId() {
        return mealTypeId;
    }

    public void setMealTypeId(int mealTypeId) {
        this.mealTypeId = mealTypeId;
    }

    public Date getMealDate() {
        return mealDate;
    }

    public void setMealDate(Date mealDate) {
        this.mealDate = mealDate;
    }

    public Date getMealTime() {
        return mealTime;
    }

    public void setMealTime(Date mealTime) {
        this.mealTime = mealTime;
    }

    public Collection<MealData> getMealDataCollection() {
        return mealDataCollection;
    }

    public void setMealDataCollection(Collection<MealData> mealDataCollection) {
        this.mealDataCollection = mealDataCollection;
    }


    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 before the id is assigned and the id's value after, so it changes once the
        // meal is saved.
        hash += (mealId != null ? mealId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Meal)) {
            return false;
        }
        Meal other = (Meal) object;
        // Two unsaved meals with null ids count as equal; saved ones match on equal id values.
        if ((this.mealId != other.mealId) && (this.mealId == null || !this.mealId.equals(other.mealId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.Meal[mealId=" + mealId + "]";
    }

}
