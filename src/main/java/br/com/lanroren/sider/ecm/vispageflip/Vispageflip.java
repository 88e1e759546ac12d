package br.com.lanroren.sider.ecm.vispageflip;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Registro de visualização do PageFlip.
 */
public class Vispageflip extends EcmEntity {

	private VispageflipPK vispageflipPK;

	private byte[] imVisualizacao;

	private java.util.Date dtVisualizacao;

	/**
	 * Construtor padrão.
	 */
	public Vispageflip() {
		super();
		// Starts with an empty key so getPK and getReference return a non-null object until
		// setVispageflipPK replaces it.
		this.setVispageflipPK(new VispageflipPK());
	}

	/**
	 * PK.
	 */
	public VispageflipPK getVispageflipPK() {
		return vispageflipPK;
	}

	/**
	 * PK.
	 * 
	 * @param newvispageflipPK
	 */
	public void setVispageflipPK(VispageflipPK newvispageflipPK) {
		this.vispageflipPK = newvispageflipPK;
	}

	/**
	 * Conteúdo binário da visualização.
	 */
	public byte[] getImVisualizacao() {
		return imVisualizacao;
	}

	/**
	 * Conteúdo binário da visualização.
	 * 
	 * @param newImVisualizacao
	 */
	public void setImVisualizacao(byte[] newImVisualizacao) {
		this.imVisualizacao = newImVisualizacao;
	}

	/**
	 * Data e hora da visualização do arquivo.
	 */
	public java.util.Date getDtVisualizacao() {
		return dtVisualizacao;
	}

	/**
	 * Data e hora da visualização do arquivo.
	 * 
	 * @param newDtVisualizacao
	 */
	public void setDtVisualizacao(java.util.Date newDtVisualizacao) {
		this.dtVisualizacao = newDtVisualizacao;
	}

	@Override
	public VispageflipPK getPK() {
		return this.vispageflipPK;
	}

	@Override
	public Reference getReference() {
		// The key object also serves as the reference, so getPK and getReference return the same
		// instance.
		return this.getVispageflipPK();
	}

}
