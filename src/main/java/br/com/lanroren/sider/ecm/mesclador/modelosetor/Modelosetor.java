/*
 * Carries no data besides its key: which template and which sector it pairs lives wholly in
 * ModelosetorPK, and getPK and getReference both return that same instance.
 */
package br.com.lanroren.sider.ecm.mesclador.modelosetor;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Setor (orgao/setor) que pode usar um modelo de documento.
 */
public class Modelosetor extends EcmEntity {

	private static final long serialVersionUID = 1L;

	private ModelosetorPK modelosetorPK = new ModelosetorPK();


	@Override
	public EcmEntityPK getPK() {
		return modelosetorPK;
	}

	@Override
	public Reference getReference() {
		return modelosetorPK;
	}

	public ModelosetorPK getModelosetorPK() {
		return modelosetorPK;
	}

	public void setModelosetorPK(ModelosetorPK modelosetorPK) {
		this.modelosetorPK = modelosetorPK;
	}

}
