/*
 * Ties one field, held as a whole Campo object, to a list under the composite ListacampoPK; getPK
 * and getReference both return that same key instance.
 */
package br.com.lanroren.sider.ecm.mesclador.listacampo;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.mesclador.campo.Campo;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Campo de um item de uma lista de mesclagem.
 */
public class Listacampo extends EcmEntity {

	private static final long serialVersionUID = 1L;

	private ListacampoPK listacampoPK = new ListacampoPK();

	/**
	 * Kept apart from the key: setCampo does not change cdCampo in listacampoPK, and setting the
	 * key does not change this field.
	 */
	private Campo campo;

	@Override
	public EcmEntityPK getPK() {
		return listacampoPK;
	}

	@Override
	public Reference getReference() {
		return listacampoPK;
	}

	public ListacampoPK getListacampoPK() {
		return listacampoPK;
	}

	public void setListacampoPK(ListacampoPK listacampoPK) {
		this.listacampoPK = listacampoPK;
	}

	public Campo getCampo() {
		return campo;
	}

	public void setCampo(Campo campo) {
		this.campo = campo;
	}

}
