/*
 * Entity pairing a FuncaoFluxoPK key with a deFuncao string. getPK and getReference both return
 * the same key object, so key handling and reference handling act on one instance.
 */
package br.com.lanroren.sider.ecm.funcaofluxo;

import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.EcmForausoEntity;
import br.com.lanroren.sider.ecm.spi.Reference;

public class FuncaoFluxo extends EcmForausoEntity {

	private static final long serialVersionUID = 3832288360079875180L;
	// Pk's
	private FuncaoFluxoPK funcaoFluxoPK = new FuncaoFluxoPK();
	// Attributos
	private String deFuncao;

	@Override
	public EcmEntityPK getPK() {
		return getFuncaoFluxoPK();
	}

	public FuncaoFluxoPK getFuncaoFluxoPK() {
		return funcaoFluxoPK;
	}

	/**
	 * Replacing the key changes what both getPK and getReference return, since each reads this
	 * field.
	 */
	public void setFuncaoFluxoPK(FuncaoFluxoPK funcaoFluxoPK) {
		this.funcaoFluxoPK = funcaoFluxoPK;
	}

	public String getDeFuncao() {
		return deFuncao;
	}

	public void setDeFuncao(String deFuncao) {
		this.deFuncao = deFuncao;
	}

	@Override
	public Reference getReference() {
		return getFuncaoFluxoPK();
	}
}
