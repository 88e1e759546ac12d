/*
 * Extends Autpastaentity with an AutpastasetorPK key and an Orgaosetorecm link. Both fields start
 * as new empty objects, so their getters return non-null unless a setter has stored null. getPK
 * and getReference hand out the same key object, so changes made through one are seen through the
 * other.
 */
package br.com.lanroren.sider.ecm.autpastasetor;

import br.com.lanroren.sider.ecm.Autpastaentity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.orgaosetorecm.Orgaosetorecm;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Classe de entidade.
 */
public class Autpastasetor extends Autpastaentity {

    private static final long serialVersionUID = 4639038574943103516L;
    private AutpastasetorPK autpastasetorPK = new AutpastasetorPK();
    private Orgaosetorecm orgaosetorecm = new Orgaosetorecm();

    @Override
    public EcmEntityPK getPK() {
        return autpastasetorPK;
    }

    public AutpastasetorPK getAutpastasetorPK() {
        return autpastasetorPK;
    }

    public void setAutpastasetorPK(AutpastasetorPK autpastasetorPK) {
        this.autpastasetorPK = autpastasetorPK;
    }

    public Orgaosetorecm getOrgaosetorecm() {
        return orgaosetorecm;
    }

    public void setOrgaosetorecm(Orgaosetorecm orgaosetorecm) {
        this.orgaosetorecm = orgaosetorecm;
    }

    @Override
    public Reference getReference() {
        return getAutpastasetorPK();
    }

    /**
     * Mixes the superclass hash with the key's hash using prime 31. A null key adds 0. Example: a
     * super hash of 7 and a key hash of 1033 give 31*7+1033 = 1250. Changing the key's fields
     * after the entity is placed in a hash set changes this value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((autpastasetorPK == null) ? 0 : autpastasetorPK.hashCode());
        return result;
    }

}
