/*
 * Entity carrying a RelModelodocVareditorPK that the constructor creates empty. getPK and
 * getReference both return that same key instance.
 */
package br.com.lanroren.sider.ecm.relmodelodocvareditor;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

public class RelModelodocVareditor extends EcmEntity {

	private static final long serialVersionUID = -7987879035438720832L;

	private RelModelodocVareditorPK relmodelodocvareditorPK;

	public RelModelodocVareditor() {
		super();
		// Without this step, getPK and getReference would both return null until
		// setRelmodelodocvareditorPK is called.
		this.setRelmodelodocvareditorPK(new RelModelodocVareditorPK());
	}

	@Override
	public EcmEntityPK getPK() {
		return this.getRelmodelodocvareditorPK();
	}

	public RelModelodocVareditorPK getRelmodelodocvareditorPK() {
		return relmodelodocvareditorPK;
	}

	public void setRelmodelodocvareditorPK(RelModelodocVareditorPK relmodelodocvareditorPK) {
		this.relmodelodocvareditorPK = relmodelodocvareditorPK;
	}

	@Override
	public Reference getReference() {
		return relmodelodocvareditorPK;
	}

}
