/*
 * Entity bean holding a string value vlMetadado together with its Defmetadado, the codes
 * cdDefmetadado and nuClassedoc, and an optional list of possible values, identified by a
 * three-part ValormetadadoPK of document, version and sequence. Both the key and the Defmetadado
 * are created when the object is built, so their getters return non-null until a setter replaces
 * them.
 */
package br.com.lanroren.sider.ecm.valormetadado;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.defmetadado.Defmetadado;
import br.com.lanroren.sider.ecm.spi.Reference;

import java.util.List;

public class Valormetadado extends EcmEntity {
	private static final long serialVersionUID = -2415160892328458227L;

	private ValormetadadoPK valormetadadoPK = new ValormetadadoPK();

	private Long cdDefmetadado;

	private Integer nuClassedoc;

	private String vlMetadado;

	/**
	 * Elements are untyped, and the list stays null until setValoresPossiveis is called.
	 */
	private List<?> valoresPossiveis;

	private Defmetadado defmetadado = new Defmetadado();

	/**
	 * Returns the same key object as getValormetadadoPK and getReference, so a change made through
	 * one is seen through the others.
	 */
	@Override
	public EcmEntityPK getPK() {
		return valormetadadoPK;
	}

	public ValormetadadoPK getValormetadadoPK() {
		return valormetadadoPK;
	}

	public void setValormetadadoPK(ValormetadadoPK valormetadadoPK) {
		this.valormetadadoPK = valormetadadoPK;
	}

	public String getVlMetadado() {
		return vlMetadado;
	}

	public void setVlMetadado(String vlMetadado) {
		this.vlMetadado = vlMetadado;
	}

	public Long getCdDefmetadado() {
		return cdDefmetadado;
	}

	public void setCdDefmetadado(Long cdDefmetadado) {
		this.cdDefmetadado = cdDefmetadado;
	}

	public Integer getNuClassedoc() {
		return nuClassedoc;
	}

	public void setNuClassedoc(Integer nuClassedoc) {
		this.nuClassedoc = nuClassedoc;
	}

	public Defmetadado getDefmetadado() {
		return defmetadado;
	}

	public void setDefmetadado(Defmetadado defmetadado) {
		this.defmetadado = defmetadado;
	}

	@Override
	public Reference getReference() {
		return getValormetadadoPK();
	}

	/**
	 * @return Returns the valoresPossiveis.
	 */
	public List<?> getValoresPossiveis() {
		return valoresPossiveis;
	}

	/**
	 * @param valoresPossiveis
	 *            The valoresPossiveis to set.
	 */
	public void setValoresPossiveis(List<?> valoresPossiveis) {
		this.valoresPossiveis = valoresPossiveis;
	}

}
