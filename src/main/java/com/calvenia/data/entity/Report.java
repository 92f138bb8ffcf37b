/*
 * Maps one saved report row: a database-assigned id, an owning link to UserProfile, the template
 * class name, a save timestamp, the XML held as a large object, and a parameter list saved and
 * removed with the report. Reports sort by save time through compareTo, while equality and hashing
 * go by id, so the two orderings can disagree.
 */
package com.calvenia.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for one saved REPORT row, owned by a user profile: the template's class name, the filled
 * report as JasperReports print XML, and the filter parameters it was generated with.
 */
@Entity
@Table(name = "REPORT")
public class Report implements Serializable, Comparable<Report> {
    @Id
    @Column(name = "REPORT_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer reportId;
    @ManyToOne
    @JoinColumn(name = "PROFILE_ID", referencedColumnName = "PROFILE_ID")
    private UserProfile profileId;
    @Column(name = "REPORT_CLASS", nullable = false)
    private String reportClass;
    /**
     * TIMESTAMP keeps both date and time, which compareTo needs to order reports saved on the same
     * day.
     */
    @Column(name = "REPORT_TIME", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date reportTime;
    @Lob
    @Column(name = "REPORT_XML", nullable = false)
    private String reportXml;
    /**
     * ReportParameter's reportId field owns this link, so each parameter needs that field set to
     * this report; the list starts empty so that parameters can be added before the first save.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "reportId")
    private Collection<ReportParameter> reportParameterCollection = new ArrayList<ReportParameter>();

    public Report() {
    }

    public Report(Integer reportId) {
        this.reportId = reportId;
    }

    public Integer getReportId() {
        return reportId;
    }

    public void setReportId(Integer reportId) {
        this.reportId = reportId;
    }

    public UserProfile getProfileId() {
        return profileId;
    }

    public void setProfileId(UserProfile profileId) {
        this.profileId = profileId;
    }

    public String getReportClass() {
        return reportClass;
    }

    public void setReportClass(String reportClass) {
        this.reportClass = reportClass;
    }

    public Date getReportTime() {
        return reportTime;
    }

    public void setReportTime(Date reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportXml() {
        return reportXml;
    }

    public void setReportXml(String reportXml) {
        this.reportXml = reportXml;
    }

    public Collection<ReportParameter> getReportParameterCollection() {
        return reportParameterCollection;
    }

    public void setReportParameterCollection(Collection<ReportParameter> reportParameterCollection) {
        this.reportParameterCollection = reportParameterCollection;
    }

    /**
     * Reports are ordered by the time they were saved.
     */
    public int compareTo(Report other) {
        // Both times must be set, because a null reportTime on either side throws
        // NullPointerException; equal times give 0 even when the ids differ.
        return reportTime.compareTo(other.reportTime);
    }


    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's value, or 0 while the report is unsaved.
        hash += (reportId != null ? reportId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Report)) {
            return false;
        }
        Report other = (Report) object;
        // Two unsaved reports with null ids count as equal; otherwise the ids are compared by
        // value.
        if ((this.reportId != other.reportId) && (this.reportId == null || !this.reportId.equals(other.reportId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.Report[reportId=" + reportId + "]";
    }

}
