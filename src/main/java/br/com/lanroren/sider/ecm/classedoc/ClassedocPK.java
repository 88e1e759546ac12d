/*
 * Single-field key for Classedoc, holding nuClassedoc. It can be read and written as a reference
 * string through the inherited intToStr and toInteger helpers. It overrides neither equals nor
 * hashCode, so both come from EcmEntityPK.
 */
package br.com.lanroren.sider.ecm.classedoc;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Classe de entidade.
 */
public class ClassedocPK extends EcmEntityPK {

    private static final long serialVersionUID = -4712265982850113903L;

    private Integer nuClassedoc;

    public ClassedocPK() {}

    public ClassedocPK(Integer nuClassedoc) {
        this.nuClassedoc = nuClassedoc;
    }

    public Integer getNuClassedoc() {
        return nuClassedoc;
    }

    public void setNuClassedoc(Integer nuClassedoc) {
        this.nuClassedoc = nuClassedoc;
    }

    @Override
    public String referenceGet() {
        return intToStr(getNuClassedoc());
    }

    @Override
    public void referenceSet(String value) {
        // Replaces nuClassedoc with the value that the inherited toInteger helper produces from
        // the reference string.
        setNuClassedoc(toInteger(value));
    }
}
