/*
 * Maps the PRODUCT table to an entity at the centre of several relations: each product belongs to
 * one ProductGroup, may have an owning UserProfile, carries ProductData and MealData rows, and is
 * linked to profiles through the FAVORITE_PRODUCT join table. The database assigns productId on
 * insert, and hashCode and equals read only that id, so identity tells products apart only once
 * their rows are persisted. Named queries cover lookup by each column.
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
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "PRODUCT")
@NamedQueries({
    // The queries on productGroupId and productOwnerId compare association fields, so their
    // parameters take ProductGroup and UserProfile instances rather than raw ids.
    @NamedQuery(name = "Product.findAll", query = "SELECT p FROM Product p"),
    @NamedQuery(name = "Product.findByProductId", query = "SELECT p FROM Product p WHERE p.productId = :productId"),
    @NamedQuery(name = "Product.findByProductGroupId", query = "SELECT p FROM Product p WHERE p.productGroupId = :productGroupId"),
    @NamedQuery(name = "Product.findByProductOwnerId", query = "SELECT p FROM Product p WHERE p.productOwnerId = :productOwnerId"),
    @NamedQuery(name = "Product.findByProductSourceId", query = "SELECT p FROM Product p WHERE p.productSourceId = :productSourceId"),
    @NamedQuery(name = "Product.findByProductGuid", query = "SELECT p FROM Product p WHERE p.productGuid = :productGuid"),
    @NamedQuery(name = "Product.findByProductDesc", query = "SELECT p FROM Product p WHERE p.productDesc = :productDesc"),
    @NamedQuery(name = "Product.findByProductManufacturer", query = "SELECT p FROM Product p WHERE p.productManufacturer = :productManufacturer"),
    @NamedQuery(name = "Product.findByProductDeleteTime", query = "SELECT p FROM Product p WHERE p.productDeleteTime = :productDeleteTime")})
public class Product implements Serializable {
    // With IDENTITY generation the database supplies the value on insert; a Product made with the
    // no-arg constructor has a null id until then.
    @Id
    @Column(name = "PRODUCT_ID", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer productId;
    // Holds the ProductGroup entity itself, joined on PRODUCT_GROUP_ID; the column is declared
    // non-null, so a group must be set before the product is inserted.
    @JoinColumn(name = "PRODUCT_GROUP_ID", referencedColumnName = "PRODUCT_GROUP_ID", nullable = false)
    @ManyToOne
    private ProductGroup productGroupId;
    // Optional owner, joined from PRODUCT_OWNER_ID to the UserProfile's PROFILE_ID; this column
    // allows null.
    @JoinColumn(name = "PRODUCT_OWNER_ID", referencedColumnName = "PROFILE_ID")
    @ManyToOne
    private UserProfile productOwnerId;
    @Column(name = "PRODUCT_SOURCE_ID", nullable = false)
    private int productSourceId;
    @Column(name = "PRODUCT_GUID", nullable = false)
    private String productGuid;
    @Column(name = "PRODUCT_DESC", nullable = false)
    private String productDesc;
    @Column(name = "PRODUCT_MANUFACTURER")
    private String productManufacturer;
    // TemporalType.DATE keeps only the calendar date, so any time of day in the Date is dropped
    // when stored.
    @Column(name = "PRODUCT_DELETE_TIME")
    @Temporal(TemporalType.DATE)
    private Date productDeleteTime;
    // Both collections are the inverse sides of the product field in ProductData and MealData;
    // CascadeType.ALL makes persisting, merging or removing this Product do the same to their
    // entries.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "product")
    private Collection<ProductData> productDataCollection;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "product")
    private Collection<MealData> mealDataCollection;
    // This side owns the many-to-many, so adding or removing a UserProfile here is what inserts or
    // deletes FAVORITE_PRODUCT rows, keyed by PRODUCT_ID and PROFILE_ID.
    @JoinTable(name = "FAVORITE_PRODUCT", joinColumns = {
        @JoinColumn(name = "PRODUCT_ID", referencedColumnName = "PRODUCT_ID")}, inverseJoinColumns = {
        @JoinColumn(name = "PROFILE_ID", referencedColumnName = "PROFILE_ID")})
    @ManyToMany
    private Collection<UserProfile> favoriteProductOwnerCollection;

    public Product() {
    }

    public Product(Integer productId) {
        this.productId = productId;
    }

    // productSourceId is unboxed into an int field, so passing null throws NullPointerException.
    public Product(Integer productId, ProductGroup productGroupId, Integer productSourceId, String productGuid, String productDesc) {
        this.productId = productId;
        this.productGroupId = productGroupId;
        this.productSourceId = productSourceId;
        this.productGuid = productGuid;
        this.productDesc = productDesc;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public ProductGroup getProductGroupId() {
        return productGroupId;
    }

    public void setProductGroupId(ProductGroup productGroupId) {
        this.productGroupId = productGroupId;
    }

    public UserProfile getProductOwnerId() {
        return productOwnerId;
    }

    public void setProductOwnerId(UserProfile productOwnerId) {
        this.productOwnerId = productOwnerId;
    }

    public int getProductSourceId() {
        return productSourceId;
    }

    public void setProductSourceId(int productSourceId) {
        this.productSourceId = productSourceId;
    }

    public String getProductGuid() {
        return productGuid;
    }

    public void setProductGuid(String productGuid) {
        this.productGuid = productGuid;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductManufacturer() {
        return productManufacturer;
    }

    public void setProductManufacturer(String productManufacturer) {
        this.productManufacturer = productManufacturer;
    }

    public Date getProductDeleteTime() {
        return productDeleteTime;
    }

    public void setProductDeleteTime(Date productDeleteTime) {
        this.productDeleteTime = productDeleteTime;
    }

    public Collection<ProductData> getProductDataCollection() {
        return productDataCollection;
    }

    public void setProductDataCollection(Collection<ProductData> productDataCollection) {
        this.productDataCollection = productDataCollection;
    }

    public Collection<MealData> getMealDataCollection() {
        return mealDataCollection;
    }

    public void setMealDataCollection(Collection<MealData> mealDataCollection) {
        this.mealDataCollection = mealDataCollection;
    }

    public Collection<UserProfile> getFavoriteProductOwnerCollection() {
        return favoriteProductOwnerCollection;
    }

    public void setFavoriteProductOwnerCollection(Collection<UserProfile> favoriteProductOwnerCollection) {
        this.favoriteProductOwnerCollection = favoriteProductOwnerCollection;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id gives 0, so every unsaved Product shares hash 0; after insert the hash becomes
        // that of the generated id.
        hash += (productId != null ? productId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Product)) {
            return false;
        }
        Product other = (Product) object;
        // Two Products are equal when their ids are the same reference or equal by value, which
        // also makes two products that both lack an id equal.
        if ((this.productId != other.productId && (this.productId == null || !this.productId.equals(other.productId)))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.Product[productId=" + productId + "]";
    }
    
}
