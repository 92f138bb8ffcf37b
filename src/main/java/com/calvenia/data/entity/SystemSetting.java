/*
 * Maps one program-wide setting row, a name and an optional value keyed by a database-assigned id,
 * and declares the findAll query that loads every row. Equality and hashing go by the id, not by
 * the name.
 */
package com.calvenia.data.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Entity for one SYSTEM_SETTING row: a program-wide name and value pair, such as the look and feel
 * ("lnf") and its colour theme ("lnf.ct").
 */
@Entity
@Table(name = "SYSTEM_SETTING")
@NamedQueries({
    // SystemSetting.findAll returns every setting with no filter, leaving lookup by name to the
    // caller.
    @NamedQuery(name = "SystemSetting.findAll", query = "SELECT s FROM SystemSetting s")})
public class SystemSetting implements Serializable {
    @Id
    @Column(name = "SETTING_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer settingId;
    // No unique constraint on the name is declared here, so uniqueness depends on the schema and
    // on the code that writes rows.
    @Column(name = "SETTING_NAME", nullable = false)
    private String settingName;
    // The only nullable column, so a setting may exist with no value.
    @Column(name = "SETTING_VALUE")
    private String settingValue;

    public SystemSetting() {
    }

    public SystemSetting(Integer settingId) {
        this.settingId = settingId;
    }

    public Integer getSettingId() {
        return settingId;
    }

    public void setSettingId(Integer settingId) {
        this.settingId = settingId;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }


    @Override
    public int hashCode() {
        int hash = 0;
        // The hash equals the id's value, or 0 before the row is inserted.
        hash += (settingId != null ? settingId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof SystemSetting)) {
            return false;
        }
        SystemSetting other = (SystemSetting) object;
        // Unsaved settings, both with null ids, count as equal; otherwise the ids compare by
        // value.
        if ((this.settingId != other.settingId) && (this.settingId == null || !this.settingId.equals(other.settingId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.SystemSetting[settingId=" + settingId + "]";
    }

}
