/*
 * Entity whose only state beyond EcmEntity is a RelmascvardocPK. The key is created empty in the
 * constructor and returned as both the primary key and the reference.
 */
package br.com.lanroren.sider.ecm.relmascvardoc;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Relmascvardoc extends EcmEntity {

    private static final long serialVersionUID = 3983110729251397715L;
    private RelmascvardocPK   relmascvardocPK;

    /**
     * CONSTRUTOR
     */
    public Relmascvardoc() {
	super();
	// getPK goes through the getter while getReference reads the field, but both hand out this one
	// object. Replacing it with the setter therefore changes what both of them return.
	this.setRelmascvardocPK(new RelmascvardocPK());
    }

    /**
     * GETTER SETTER
     * 
     */
    public RelmascvardocPK getRelmascvardocPK() {
	return this.relmascvardocPK;
    }

    public void setRelmascvardocPK(final RelmascvardocPK newrelmascvardocPK) {
	this.relmascvardocPK = newrelmascvardocPK;
    }

    @Override
    public EcmEntityPK getPK() {
	return this.getRelmascvardocPK();
    }

	@Override
	public Reference getReference() {
		return relmascvardocPK;
	}

}
