/*
 * Maps one user profile row, the root of every per-user record. Settings, dietary and measurement
 * goals, sport record goals, meals, measurements, sport records, reports and owned products each
 * sit in a one-to-many collection whose owning side is the child's field. Favourite products are a
 * many-to-many owned by Product, with no cascade. Every collection starts as an empty list, so a
 * new profile can gather children before it is saved. Equality goes by id, and unsaved profiles
 * are equal only to themselves.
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
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for one USER_PROFILE row. Everything a user owns hangs off the profile and is saved and
 * removed with it through the cascades.
 */
@Entity
@Table(name = "USER_PROFILE")
@NamedQueries({
    // UserProfile.findAll loads every profile with no filter or ordering.
    @NamedQuery(name = "UserProfile.findAll", query = "SELECT u FROM UserProfile u")})
public class UserProfile implements Serializable {
    // IDENTITY leaves the id null until the row is inserted; equals shows how unsaved profiles
    // compare.
    @Id
    @Column(name = "PROFILE_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer profileId;
    // A required string column kept apart from the numeric id; nothing in this class fills it, so
    // it must be set before the first save.
    @Column(name = "PROFILE_GUID", nullable = false)
    private String profileGuid;
    @Column(name = "USER_NAME", nullable = false)
    private String userName;
    // The only nullable scalar column, so a profile may be saved without a value here.
    @Column(name = "USER_PASS")
    private String userPass;
    @Column(name = "GENDER", nullable = false)
    private int gender;
    @Column(name = "BIRTH_DATE", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date birthDate;
    @Column(name = "BODY_TYPE", nullable = false)
    private int bodyType;
    // TIMESTAMP keeps both the date and the time of creation, unlike BIRTH_DATE, which keeps only
    // the day.
    @Column(name = "CREATION_TIME", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date creationTime;
    // mappedBy names UserSetting's profileId field, so setting that field is what writes the link;
    // adding here only changes the in-memory list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "profileId")
    private Collection<UserSetting> userSettingCollection = new ArrayList<UserSetting>();
    // Loaded sorted by goal day, then by id to order goals that fall on the same day.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "profileId")
    @OrderBy("dietaryGoalDate, dietaryGoalId")
    private Collection<DietaryGoal> dietaryGoalCollection = new ArrayList<DietaryGoal>();
    // No @OrderBy here, so the load order of these goals is left to the provider.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "profileId")
    private Collection<MeasurementGoal> measurementGoalCollection = new ArrayList<MeasurementGoal>();
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "profileId")
    private Collection<SportRecordGoal> sportRecordGoalCollection = new ArrayList<SportRecordGoal>();
    // Loaded sorted by day and then by time of day, matching Meal's separate DATE and TIME
    // columns.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "profileId")
    @OrderBy("mealDate, mealTime")
    private Collection<Meal> mealCollection = new ArrayList<Meal>();
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "profileId")
    private Collection<Measurement> measurementCollection = new ArrayList<Measurement>();
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "profileId")
    private Collection<SportRecord> sportRecordCollection = new ArrayList<SportRecord>();
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "profileId")
    private Collection<Report> reportCollection = new ArrayList<Report>();
    // Products are linked through Product's productOwnerId field, and cascade ALL means removing
    // the profile also removes the products it owns.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productOwnerId")
    private Collection<Product> productCollection = new ArrayList<Product>();
    // Product's favoriteProductOwnerCollection owns the join table, so favourites change only
    // through that side; with no cascade, saving or removing a profile does not save or remove
    // these products.
    @ManyToMany(mappedBy = "favoriteProductOwnerCollection")
    private Collection<Product> favoriteProductCollection = new ArrayList<Product>();

    public UserProfile() {
    }

    // Sets only the id; all other fields stay at their defaults and the collections start empty.
    public UserProfile(Integer profileId) {
        this.profileId = profileId;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public String getProfileGuid() {
        return profileGuid;
    }

    public void setProfileGuid(String profileGuid) {
        this.profileGuid = profileGuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public Collection<UserSetting> getUserSettingCollection() {
        return userSettingCollection;
    }

    // Each setter replaces the whole list, but the children's own profileId fields still decide
    // what is stored.
    public void setUserSettingCollection(Collection<UserSetting> userSettingCollection) {
        this.userSettingCollection = userSettingCollection;
    }

    public Collection<DietaryGoal> getDietaryGoalCollection() {
        return dietaryGoalCollection;
    }

    public void setDietaryGoalCollection(Collection<DietaryGoal> dietaryGoalCollection) {
        this.dietaryGoalCollection = dietaryGoalCollection;
    }

    public Collection<MeasurementGoal> getMeasurementGoalCollection() {
        return measurementGoalCollection;
    }

    public void setMeasurementGoalCollection(Collection<MeasurementGoal> measurementGoalCollection) {
        this.measurementGoalCollection = measurementGoalCollection;
    }

    public Collection<SportRecordGoal> getSportRecordGoalCollection() {
        return sportRecordGoalCollection;
    }

    public void setSportRecordGoalCollection(Collection<SportRecordGoal> sportRecordGoalCollection) {
        this.sportRecordGoalCollection = sportRecordGoalCollection;
    }

    public Collection<Meal> getMealCollection() {
        return mealCollection;
    }

    public void setMealCollection(Collection<Meal> mealCollection) {
        this.mealCollection = mealCollection;
    }

    public Collection<Measurement> getMeasurementCollection() {
        return measurementCollection;
    }

    public void setMeasurementCollection(Collection<Measurement> measurementCollection) {
        this.measurementCollection = measurementCollection;
    }

    public Collection<SportRecord> getSportRecordCollection() {
        return sportRecordCollection;
    }

    public void setSportRecordCollection(Collection<SportRecord> sportRecordCollection) {
        this.sportRecordCollection = sportRecordCollection;
    }

    public Collection<Report> getReportCollection() {
        return reportCollection;
    }

    public void setReportCollection(Collection<Report> reportCollection) {
        this.reportCollection = reportCollection;
    }

    public Collection<Product> getProductCollection() {
        return productCollection;
    }

    public void setProductCollection(Collection<Product> productCollection) {
        this.productCollection = productCollection;
    }

    public Collection<Product> getFavoriteProductCollection() {
        return favoriteProductCollection;
    }

    public void setFavoriteProductCollection(Collection<Product> favoriteProductCollection) {
        this.favoriteProductCollection = favoriteProductCollection;
    }


    @Override
    public int hashCode() {
        int hash = 0;
        // Id 42 hashes to 42; every unsaved profile hashes to 0, which agrees with equals, since
        // equal objects then share the hash 0.
        hash += (profileId != null ? profileId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof UserProfile)) {
            return false;
        }
        UserProfile other = (UserProfile) object;
        // Two profiles that are not saved yet are equal only when they are the same object.
        if (this.profileId == null && other.profileId == null) {
            return this == other;
        }
        // Reached only when at least one id is set: a null on either side fails, otherwise the ids
        // compare by value, so 7 and 7 match.
        if ((this.profileId != other.profileId) && (this.profileId == null || !this.profileId.equals(other.profileId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.UserProfile[profileId=" + profileId + "]";
    }

}
