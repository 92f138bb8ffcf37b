/*
 * Maps one body measurement row. The database assigns the id, the profile field owns the link
 * listed in UserProfile's measurement collection, and the definition id, day and value are scalar
 * columns. Equality and hashing go by the id.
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
 * Entity for one MEASUREMENT row, owned by a user profile. The value is stored in cm.
 */
@Entity
@Table(name = "MEASUREMENT")
public class Measurement implements Serializable {
    /**
     * IDENTITY leaves the id null until the row is inserted at flush or commit.
     */
    @Id
    @Column(name = "MEASUREMENT_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer measurementId;
    /**
     * Owning side of the profile link: this field decides PROFILE_ID, and the profile's collection
     * is not written.
     */
    @ManyToOne
    @JoinColumn(name = "PROFILE_ID", referencedColumnName = "PROFILE_ID")
    private UserProfile profileId;
    /**
     * Held as a plain int, not a mapped relation, so no definition entity is loaded with a
     * measurement.
     */
    @Column(name = "MEASUREMENT_DEF_ID", nullable = false)
    private int measurementDefId;
    /**
     * DATE keeps only the day; the time of day is dropped on save.
     */
    @Column(name = "MEASUREMENT_DATE", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date measurementDate;
    @Column(name = "MEASUREMENT_VALUE", nullable = false)
    private double measurementValue;

    public Measurement() {
    }

    public Measurement(Integer measurementId) {
        this.measurementId = measurementId;
    }

    public Integer getMeasurementId() {
        return measurementId;
    }

    public void setMeasurementId(Integer measurementId) {
        this.measurementId = measurementId;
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

    public Date getMeasurementDate() {
        return measurementDate;
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate;
    }

    public double getMeasurementValue() {
        return measurementValue;
    }

    public void setMeasurementValue(double measurementValue) {
        this.measurementValue = measurementValue;
    }


    @Override
    public int hashCode() {
        int hash = 0;
        // Id 42 hashes to 42; unsaved measurements hash to 0.
        hash += (measurementId != null ? measurementId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Measurement)) {
            return false;
        }
        Measurement other = (Measurement) object;
        // Two null ids pass the reference test, so unsaved measurements are equal to each other;
        // otherwise Integer.equals compares the values.
        if ((this.measurementId != other.measurementId) && (this.measurementId == null || !this.measurementId.equals(other.measurementId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.Measurement[measurementId=" + measurementId + "]";
    }

}
