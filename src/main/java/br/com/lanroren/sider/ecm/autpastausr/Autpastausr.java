/*
 * Extends Autpastaentity with an AutpastausrPK key and a Usuarioecm link. Both fields start as new
 * empty objects, so their getters return non-null unless a setter stored null. The same key object
 * serves as both getPK and getReference.
 */
package br.com.lanroren.sider.ecm.autpastausr;

import br.com.lanroren.sider.ecm.Autpastaentity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;

/**
 * Classe de entidade.
 */
public class Autpastausr extends Autpastaentity {

    private static final long serialVersionUID = 1L;
    private AutpastausrPK autpastausrPK = new AutpastausrPK();
    private Usuarioecm usuario = new Usuarioecm();

    @Override
    public EcmEntityPK getPK() {
        return autpastausrPK;
    }

    public AutpastausrPK getAutpastausrPK() {
        return autpastausrPK;
    }

    public void setAutpastausrPK(AutpastausrPK autpastausrPK) {
        this.autpastausrPK = autpastausrPK;
    }

    public Usuarioecm getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuarioecm usuario) {
        this.usuario = usuario;
    }

    @Override
    public Reference getReference() {
        return getAutpastausrPK();
    }

    /**
     * Combines super.hashCode() with the key's hash using prime 31, and a null key contributes 0.
     * For example, a super hash of 3 with a null key gives 93.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((autpastausrPK == null) ? 0 : autpastausrPK.hashCode());
        return result;
    }
}
