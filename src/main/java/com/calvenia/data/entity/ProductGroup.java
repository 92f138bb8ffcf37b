/*
 * Maps PRODUCT_GROUP to an entity that groups Product rows, which point to it through their
 * productGroupId field. The id is assigned by the caller rather than generated, and hashCode and
 * equals rely on it alone. Named queries look groups up by id, type id, guid or description.
 */
package com.calvenia.data.entity;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "PRODUCT_GROUP")
@NamedQueries({
    // Parameters are named after the filtered field, e.g. setParameter("productTypeId", 2) for
    // findByProductTypeId.
    @NamedQuery(name = "ProductGroup.findAll", query = "SELECT p FROM ProductGroup p"),
    @NamedQuery(name = "ProductGroup.findByProductGroupId", query = "SELECT p FROM ProductGroup p WHERE p.productGroupId = :productGroupId"),
    @NamedQuery(name = "ProductGroup.findByProductTypeId", query = "SELECT p FROM ProductGroup p WHERE p.productTypeId = :productTypeId"),
    @NamedQuery(name = "ProductGroup.findByProductGroupGuid", query = "SELECT p FROM ProductGroup p WHERE p.productGroupGuid = :productGroupGuid"),
    @NamedQuery(name = "ProductGroup.findByProductGroupDesc", query = "SELECT p FROM ProductGroup p WHERE p.productGroupDesc = :productGroupDesc")})
public class ProductGroup implements Serializable {
    // There is no @GeneratedValue, so productGroupId must be set before persist; Product's
    // non-null join column refers to this value.
    @Id
    @Column(name = "PRODUCT_GROUP_ID", nullable = false)
    private Integer productGroupId;
    // Stored as a primitive, so a group built with the one-argument or no-arg constructor has type
    // id 0 until it is set.
    @Column(name = "PRODUCT_TYPE_ID", nullable = false)
    private int productTypeId;
    @Column(name = "PRODUCT_GROUP_GUID", nullable = false)
    private String productGroupGuid;
    @Column(name = "PRODUCT_GROUP_DESC", nullable = false)
    private String productGroupDesc;
    // Inverse side: mappedBy names Product's productGroupId field, which owns the PRODUCT_GROUP_ID
    // column. CascadeType.ALL spreads persist, merge and remove from the group to its products, so
    // removing a group removes them as well.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productGroupId")
    private Collection<Product> productCollection;

    public ProductGroup() {
    }

    public ProductGroup(Integer productGroupId) {
        this.productGroupId = productGroupId;
    }

    public ProductGroup(Integer productGroupId, int productTypeId, String productGroupGuid, String productGroupDesc) {
        this.productGroupId = productGroupId;
        this.productTypeId = productTypeId;
        this.productGroupGuid = productGroupGuid;
        this.productGroupDesc = productGroupDesc;
    }

    public Integer getProductGroupId() {
        return productGroupId;
    }

    public void setProductGroupId(Integer productGroupId) {
        this.productGroupId = productGroupId;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductGroupGuid() {
        return productGroupGuid;
    }

    public void setProductGroupGuid(String productGroupGuid) {
        this.productGroupGuid = productGroupGuid;
    }

    public String getProductGroupDesc() {
        return productGroupDesc;
    }

    public void setProductGroupDesc(String productGroupDesc) {
        this.productGroupDesc = productGroupDesc;
    }

    public Collection<Product> getProductCollection() {
        return productCollection;
    }

    public void setProductCollection(Collection<Product> productCollection) {
        this.productCollection = productCollection;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // 0 for a group without an id, otherwise the Integer's hash, e.g. 4 for id 4.
        hash += (productGroupId != null ? productGroupId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ProductGroup)) {
            return false;
        }
        ProductGroup other = (ProductGroup) object;
        // Equal when the ids are the same reference or equal by value, so two groups with null ids
        // are also equal; null and any object that is not a ProductGroup were already rejected.
        if ((this.productGroupId != other.productGroupId && (this.productGroupId == null || !this.productGroupId.equals(other.productGroupId)))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.ProductGroup[productGroupId=" + productGroupId + "]";
    }
    
}
