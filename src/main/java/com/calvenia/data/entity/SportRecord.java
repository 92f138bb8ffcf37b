/*
 * Maps one row of SPORT_RECORD to an object that holds a dated numeric value tied to a user
 * profile and to a definition id. The named queries on the class let callers fetch rows by any one
 * column through the persistence provider. Identity rests on the generated key alone, so equals
 * and hashCode agree only while the key stays the same during the object's time in a hash-based
 * collection.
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
@Table(name = "SPORT_RECORD")
@NamedQueries({
    // Each query binds one named parameter that matches the field it filters;
    // findBySportRecordValue compares doubles exactly, so a parameter of 2.5 matches only a stored
    // 2.5 and not 2.4999.
    @NamedQuery(name = "SportRecord.findAll", query = "SELECT s FROM SportRecord s"),
    @NamedQuery(name = "SportRecord.findBySportRecordId", query = "SELECT s FROM SportRecord s WHERE s.sportRecordId = :sportRecordId"),
    @NamedQuery(name = "SportRecord.findBySportRecordDefId", query = "SELECT s FROM SportRecord s WHERE s.sportRecordDefId = :sportRecordDefId"),
    @NamedQuery(name = "SportRecord.findBySportRecordDate", query = "SELECT s FROM SportRecord s WHERE s.sportRecordDate = :sportRecordDate"),
    @NamedQuery(name = "SportRecord.findBySportRecordValue", query = "SELECT s FROM SportRecord s WHERE s.sportRecordValue = :sportRecordValue")})
public class SportRecord implements Serializable {
    // The database fills this key from an identity column when the provider inserts the row, so a
    // new object keeps a null key until that insert happens.
    @Id
    @Column(name = "SPORT_RECORD_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer sportRecordId;
    // Holds the owning UserProfile entity itself, not a number; the PROFILE_ID join column carries
    // that profile's key.
    @ManyToOne
    @JoinColumn(name = "PROFILE_ID", referencedColumnName = "PROFILE_ID")
    private UserProfile profileId;
    // A plain int, not a relation, so no entity is loaded for it, and a record that never gets a
    // definition id is stored with 0.
    @Column(name = "SPORT_RECORD_DEF_ID", nullable = false)
    private int sportRecordDefId;
    // TemporalType.DATE keeps only the calendar day, so any time of day on the Date is dropped on
    // save, and date queries match by day.
    @Column(name = "SPORT_RECORD_DATE", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date sportRecordDate;
    @Column(name = "SPORT_RECORD_VALUE", nullable = false)
    private double sportRecordValue;

    public SportRecord() {
    }

    // Sets only the key; the columns marked non-null keep their Java defaults (0, null, 0.0) until
    // their setters run.
    public SportRecord(Integer sportRecordId) {
        this.sportRecordId = sportRecordId;
    }

    // profileId stays null here and has to be set separately with setProfileId.
    public SportRecord(Integer sportRecordId, int sportRecordDefId, Date sportRecordDate, double sportRecordValue) {
        this.sportRecordId = sportRecordId;
        this.sportRecordDefId = sportRecordDefId;
        this.sportRecordDate = sportRecordDate;
        this.sportRecordValue = sportRecordValue;
    }

    public Integer getSportRecordId() {
        return sportRecordId;
    }

    public void setSportRecordId(Integer sportRecordId) {
        this.sportRecordId = sportRecordId;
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

    public Date getSportRecordDate() {
        return sportRecordDate;
    }

    public void setSportRecordDate(Date sportRecordDate) {
        this.sportRecordDate = sportRecordDate;
    }

    public double getSportRecordValue() {
        return sportRecordValue;
    }

    public void setSportRecordValue(double sportRecordValue) {
        this.sportRecordValue = sportRecordValue;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key hashes to 0; otherwise Integer.hashCode returns the value itself, so key 42
        // gives hash 42.
        hash += (sportRecordId != null ? sportRecordId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SportRecord)) {
            return false;
        }
        SportRecord other = (SportRecord) object;
        // The first test compares references and passes for the same Integer object or for two
        // nulls; only when the references differ does Integer.equals decide, so two separately
        // boxed keys of 1000 still match, while a null key here against a non-null one returns
        // false.
        if ((this.sportRecordId != other.sportRecordId) && (this.sportRecordId == null || !this.sportRecordId.equals(other.sportRecordId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.SportRecord[sportRecordId=" + sportRecordId + "]";
    }
    
}
