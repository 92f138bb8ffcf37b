/*
 * Maps REPORT_PARAMETER rows as name and value string pairs, each optionally tied to a Report
 * through REPORT_ID. The database generates the id on insert, and hashCode and equals use only
 * that id. Named queries find parameters by id, name or value.
 */
package com.calvenia.data.entity;

import java.io.Serializable;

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

@Entity
@Table(name = "REPORT_PARAMETER")
@NamedQueries({
    @NamedQuery(name = "ReportParameter.findAll", query = "SELECT rp FROM ReportParameter rp"),
    @NamedQuery(name = "ReportParameter.findByReportParameterId", query = "SELECT rp FROM ReportParameter rp WHERE rp.reportParameterId = :reportParameterId"),
    @NamedQuery(name = "ReportParameter.findByReportParameterName", query = "SELECT rp FROM ReportParameter rp WHERE rp.reportParameterName = :reportParameterName"),
    @NamedQuery(name = "ReportParameter.findByReportParameterValue", query = "SELECT rp FROM ReportParameter rp WHERE rp.reportParameterValue = :reportParameterValue")})
public class ReportParameter implements Serializable {
    // A fixed serialVersionUID, so Java serialization does not derive one from the class
    // structure.
    private static final long serialVersionUID = 1L;
    // IDENTITY generation leaves the id null on an instance built with the no-arg constructor
    // until the insert assigns it.
    @Id
    @Column(name = "REPORT_PARAMETER_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer reportParameterId;
    // Name and value map to non-null columns, so both must be set before insert.
    @Column(name = "REPORT_PARAMETER_NAME", nullable = false)
    private String reportParameterName;
    @Column(name = "REPORT_PARAMETER_VALUE", nullable = false)
    private String reportParameterValue;
    // REPORT_ID has no nullable = false, so a parameter can exist without a Report.
    @JoinColumn(name = "REPORT_ID", referencedColumnName = "REPORT_ID")
    @ManyToOne
    private Report reportId;

    public ReportParameter() {
    }

    public ReportParameter(Integer reportParameterId) {
        this.reportParameterId = reportParameterId;
    }

    public ReportParameter(Integer reportParameterId, String reportParameterName, String reportParameterValue) {
        this.reportParameterId = reportParameterId;
        this.reportParameterName = reportParameterName;
        this.reportParameterValue = reportParameterValue;
    }

    public Integer getReportParameterId() {
        return reportParameterId;
    }

    public void setReportParameterId(Integer reportParameterId) {
        this.reportParameterId = reportParameterId;
    }

    public String getReportParameterName() {
        return reportParameterName;
    }

    public void setReportParameterName(String reportParameterName) {
        this.reportParameterName = reportParameterName;
    }

    public String getReportParameterValue() {
        return reportParameterValue;
    }

    public void setReportParameterValue(String reportParameterValue) {
        this.reportParameterValue = reportParameterValue;
    }

    public Report getReportId() {
        return reportId;
    }

    public void setReportId(Report reportId) {
        this.reportId = reportId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // 0 when no id has been assigned, otherwise the id's hash.
        hash += (reportParameterId != null ? reportParameterId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ReportParameter)) {
            return false;
        }
        ReportParameter other = (ReportParameter) object;
        // Unequal when only this id is null, or when this id is set and differs, including when
        // the other id is null, since Integer.equals(null) is false. Two null ids compare equal;
        // ids 8 and 8 are equal, while 8 and null are not.
        if ((this.reportParameterId == null && other.reportParameterId != null) || (this.reportParameterId != null && !this.reportParameterId.equals(other.reportParameterId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.entity.ReportParameter[id=" + reportParameterId + "]";
    }
    
}
