/*
 * Maps the NUTR table to an entity that the named queries look up by any one column and that
 * ProductData rows reference through their nutr field. Identity rests on nutrId alone: hashCode
 * and equals read only that field, so changing the other columns does not change where an instance
 * sits in a set or map. The id is not generated, so callers must assign it before persisting.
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
@Table(name = "NUTR")
@NamedQueries({
    // Each parameterised query binds a parameter named after the field it filters, e.g.
    // setParameter("nutrId", 5) for findByNutrId; findAll takes none.
    @NamedQuery(name = "Nutr.findAll", query = "SELECT n FROM Nutr n"),
    @NamedQuery(name = "Nutr.findByNutrId", query = "SELECT n FROM Nutr n WHERE n.nutrId = :nutrId"),
    @NamedQuery(name = "Nutr.findByNutrGuid", query = "SELECT n FROM Nutr n WHERE n.nutrGuid = :nutrGuid"),
    @NamedQuery(name = "Nutr.findByNutrUnit", query = "SELECT n FROM Nutr n WHERE n.nutrUnit = :nutrUnit"),
    @NamedQuery(name = "Nutr.findByNutrDesc", query = "SELECT n FROM Nutr n WHERE n.nutrDesc = :nutrDesc"),
    @NamedQuery(name = "Nutr.findByNutrActive", query = "SELECT n FROM Nutr n WHERE n.nutrActive = :nutrActive")})
public class Nutr implements Serializable {
    // There is no @GeneratedValue, so the stored id is whatever the constructor or setNutrId
    // supplied before insert.
    @Id
    @Column(name = "NUTR_ID", nullable = false)
    private Integer nutrId;
    @Column(name = "NUTR_GUID", nullable = false)
    private String nutrGuid;
    @Column(name = "NUTR_UNIT", nullable = false)
    private String nutrUnit;
    @Column(name = "NUTR_DESC", nullable = false)
    private String nutrDesc;
    // A short column; the code gives its values no meaning beyond being searchable through
    // findByNutrActive.
    @Column(name = "NUTR_ACTIVE", nullable = false)
    private short nutrActive;
    // Inverse side of ProductData.nutr, so ProductData rows own the foreign key; CascadeType.ALL
    // carries persist, merge and remove from this Nutr to every ProductData in the collection.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "nutr")
    private Collection<ProductData> productDataCollection;

    public Nutr() {
    }

    public Nutr(Integer nutrId) {
        this.nutrId = nutrId;
    }

    public Nutr(Integer nutrId, String nutrGuid, String nutrUnit, String nutrDesc, short nutrActive) {
        this.nutrId = nutrId;
        this.nutrGuid = nutrGuid;
        this.nutrUnit = nutrUnit;
        this.nutrDesc = nutrDesc;
        this.nutrActive = nutrActive;
    }

    public Integer getNutrId() {
        return nutrId;
    }

    public void setNutrId(Integer nutrId) {
        this.nutrId = nutrId;
    }

    public String getNutrGuid() {
        return nutrGuid;
    }

    public void setNutrGuid(String nutrGuid) {
        this.nutrGuid = nutrGuid;
    }

    public String getNutrUnit() {
        return nutrUnit;
    }

    public void setNutrUnit(String nutrUnit) {
        this.nutrUnit = nutrUnit;
    }

    public String getNutrDesc() {
        return nutrDesc;
    }

    public void setNutrDesc(String nutrDesc) {
        this.nutrDesc = nutrDesc;
    }

    public short getNutrActive() {
        return nutrActive;
    }

    public void setNutrActive(short nutrActive) {
        this.nutrActive = nutrActive;
    }

    public Collection<ProductData> getProductDataCollection() {
        return productDataCollection;
    }

    public void setProductDataCollection(Collection<ProductData> productDataCollection) {
        this.productDataCollection = productDataCollection;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id contributes 0, so every Nutr without an id hashes to 0; otherwise the hash is
        // the id's own, e.g. 5 for nutrId 5.
        hash += (nutrId != null ? nutrId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Nutr)) {
            return false;
        }
        Nutr other = (Nutr) object;
        // Passes when both ids are the same reference, including both null, or when this id is
        // non-null and equal by value; so Nutr(5) equals Nutr(5), and two Nutr with no id are also
        // equal.
        if ((this.nutrId != other.nutrId && (this.nutrId == null || !this.nutrId.equals(other.nutrId)))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.calvenia.data.Nutr[nutrId=" + nutrId + "]";
    }
    
}
