/*
 * Maps one row of SPORT_RECORD_GOAL to an object with the same layout as SportRecord: a profile, a
 * definition id, a calendar day and a double value, stored in its own table. Named queries fetch
 * rows by a single column, and equals and hashCode rely only on the generated key. Because the
 * definition id is a plain int, grouping goals by definition is up to the caller, who must match
 * that int by hand.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "SPORT_RECORD_GOAL")
@NamedQueries({
    // Every lookup except findAll binds one parameter named after its field; the date query
    // matches by calendar day because of the DATE mapping below, and the value query needs an
    // exact double match.
    @NamedQuery(name = "SportRecordGoal.findAll", query = "SELECT s FROM SportRecordGoal s"),
    @NamedQuery(name = "SportRecordGoal.findBySportRecordGoalId", query = "SELECT s FROM SportRecordGoal s WHERE s.sportRecordGoalId = :sportRecordGoalId"),
    @NamedQuery(name = "SportRecordGoal.findBySportRecordDefId", query = "SELECT s FROM SportRecordGoal s WHERE s.sportRecordDefId = :sportRecordDefId"),
    @NamedQuery(name = "SportRecordGoal.findBySportRecordGoalDate", query = "SELECT s FROM SportRecordGoal s WHERE s.sportRecordGoalDate = :sportRecordGoalDate"),
    @NamedQuery(name = "SportRecordGoal.findBySportRecordGoalValue", query = "SELECT s FROM SportRecordGoal s WHERE s.sportRecordGoalValue = :sportRecordGoalValue")})
public class SportRecordGoal implements Serializable {
    // Filled by the database's identity column on insert, so the key stays null on an object that
    // has not yet been written.
    @Id
    @Column(name = "SPORT_RECORD_GOAL_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer sportRecordGoalId;
    // A many-to-one link to the owning UserProfile through PROFILE_ID; many goal rows can point at
    // the same profile.
    @ManyToOne
    @JoinColumn(name = "PROFILE_ID", referencedColumnName = "PROFILE_ID")
    private UserProfile profileId;
    // Not a relation, so nothing checks it against any definition table here; an unset value is
    // stored as 0 because the column is non-null and the field is primitive.
    @Column(name = "SPORT_RECORD_DEF_ID", nullable = false)
    private int sportRecordDefId;
    // Only the day part of the Date is kept, so two Dates on the same day but with different times
    // read back as equal days.
    @Column(name = "SPORT_RECORD_GOAL_DATE", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date sportRecordGoalDate;
    @Column(name = "SPORT_RECORD_GOAL_VALUE", nullable = false)
    private double sportRecordGoalValue;

    public SportRecordGoal() {
    }

    // Only the key is set; the date stays null and the numbers stay 0 until their setters run.
    public SportRecordGoal(Integer sportRecordGoalId) {
        this.sportRecordGoalId = sportRecordGoalId;
    }

    // Sets every column except the profile link, which has to be set separately.
    public SportRecordGoal(Integer sportRecordGoalId, int sportRecordDefId, Date sportRecordGoalDate, double sportRecordGoalValue) {
        this.sportRecordGoalId = sportRecordGoalId;
        this.sportRecordDefId = sportRecordDefId;
        this.sportRecordGoalDate = sportRecordGoalDate;
        this.sportRecordGoalValue = sportRecordGoalValue;
    }

    public Integer getSportRecordGoalId() {
        return sportRecordGoalId;
    }

    public void setSportRecordGoalId(Integer sportRecordGoalId) {
        this.sportRecordGoalId = sportRecordGoalId;
    }

    public UserProfile getProfileId() {
        return profileId;
    }

    public void setProfileId(UserProfile profileId) {
        this.profileId = profileId;
    }

    public int getSportRecordDefId() {
        return sportRecordDefId;
    }

    public void setSportRecordDefId(int sportRecordDefId) {
        this.sportRecordDefId = sportRecordDefId;
    }

    public Date getSportRecordGoalDate() {
        return sportRecordGoalDate;
    }

    public void setSportRecordGoalDate(Date sportRecordGoalDate) {
        this.sportRecordGoalDate = sportRecordGoalDate;
    }

    public double getSportRecordGoalValue() {
        return sportRecordGoalValue;
    }

    public void setSportRecordGoalValue(double sportRecordGoalValue) {
        this.sportRecordGoalValue = sportRecordGoalValue;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Null key gives 0, and otherwise the Integer's own value, so key 7 hashes to 7.
        hash += (sportRecordGoalId != null ? sportRecordGoalId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SportRecordGoal)) {
            return false;
        }
        SportRecordGoal other = (SportRecordGoal) object;
        // Reference equality, which includes both keys being null, returns true straight away;
        // otherwise Integer.equals decides, so two distinct Integer objects of 500 count as the
        // same goal.
        if ((this.sportRecordGoalId != other.sportRecordGoalId) && (this.sportRecordGoalId == null || !this.sportRecordGoalId.equals(other.sportRecordGoalId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.SportRecordGoal[sportRecordGoalId=" + sportRecordGoalId + "]";
    }
    
}
