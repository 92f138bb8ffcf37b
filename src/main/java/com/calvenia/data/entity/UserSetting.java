/*
 * Maps one row of USER_SETTING: a string name and a string value owned by a user profile.
 * AddMeasurement reads these through the profile's setting collection, looks for the name
 * "metric.system" and parses the value as an integer unit code. Like the other entities here,
 * equality and hashing rest only on the generated SETTING_ID.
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
@Table(name = "USER_SETTING")
@NamedQueries({
    // findBySettingName and findBySettingValue have no profile filter, so they return matching
    // settings from every profile, not just one user's.
    @NamedQuery(name = "UserSetting.findAll", query = "SELECT u FROM UserSetting u"),
    @NamedQuery(name = "UserSetting.findBySettingId", query = "SELECT u FROM UserSetting u WHERE u.settingId = :settingId"),
    @NamedQuery(name = "UserSetting.findBySettingName", query = "SELECT u FROM UserSetting u WHERE u.settingName = :settingName"),
    @NamedQuery(name = "UserSetting.findBySettingValue", query = "SELECT u FROM UserSetting u WHERE u.settingValue = :settingValue")})
public class UserSetting implements Serializable {
    // Assigned by the database's identity column on insert; null until then.
    @Id
    @Column(name = "SETTING_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer settingId;
    // Ties the setting to one profile through the PROFILE_ID column, which lets a profile own many
    // name/value pairs.
    @ManyToOne
    @JoinColumn(name = "PROFILE_ID", referencedColumnName = "PROFILE_ID")
    private UserProfile profileId;
    @Column(name = "SETTING_NAME", nullable = false)
    private String settingName;
    // Stored as text whatever it means; readers such as AddMeasurement parse it themselves, and a
    // value that is not numeric makes their Integer parse throw NumberFormatException.
    @Column(name = "SETTING_VALUE", nullable = false)
    private String settingValue;

    public UserSetting() {
    }

    public UserSetting(Integer settingId) {
        this.settingId = settingId;
    }

    // The profile link is not set here and stays null until setProfileId is called.
    public UserSetting(Integer settingId, String settingName, String settingValue) {
        this.settingId = settingId;
        this.settingName = settingName;
        this.settingValue = settingValue;
    }

    public Integer getSettingId() {
        return settingId;
    }

    public void setSettingId(Integer settingId) {
        this.settingId = settingId;
    }

    public UserProfile getProfileId() {
        return profileId;
    }

    public void setProfileId(UserProfile profileId) {
        this.profileId = profileId;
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
        // A null id hashes to 0 and any other id to its int value.
        hash += (settingId != null ? settingId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof UserSetting)) {
            return false;
        }
        UserSetting other = (UserSetting) object;
        // Passes at once for the same reference or two null ids; for different Integer objects the
        // numeric value decides.
        if ((this.settingId != other.settingId) && (this.settingId == null || !this.settingId.equals(other.settingId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.UserSetting[settingId=" + settingId + "]";
    }
    
}
