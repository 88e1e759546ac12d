package br.com.lanroren.sider.ecm.mesclador.campo;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Campo de mesclagem: a variavel nmCampo do modelo recebe o valor vlCampo da entidade nmEntidade
 * dos dados da mesclagem.
 */
public class Campo extends EcmEntity {

	private static final long serialVersionUID = 1L;

	private CampoPK campoPK = new CampoPK();

	private String nmCampo;
	private String nmEntidade;
	private String vlCampo;

	@Override
	public EcmEntityPK getPK() {
		return campoPK;
	}

	@Override
	public Reference getReference() {
		return campoPK;
	}

	public CampoPK getCampoPK() {
		return campoPK;
	}

	public void setCampoPK(CampoPK campoPK) {
		this.campoPK = campoPK;
	}

	public String getNmCampo() {
		return nmCampo;
	}

	public void setNmCampo(String nmCampo) {
		this.nmCampo = nmCampo;
	}

	public String getNmEntidade() {
		return nmEntidade;
	}

	public void setNmEntidade(String nmEntidade) {
		this.nmEntidade = nmEntidade;
	}

	public String getVlCampo() {
		return vlCampo;
	}

	public void setVlCampo(String vlCampo) {
		this.vlCampo = vlCampo;
	}

	/**
	 * Caminho do valor nos dados da mesclagem: "entidade.campo", ou so o campo se nao houver
	 * entidade.
	 */
	public String getHierarquiaParaValor() {
		if (nmEntidade == null || "".equals(nmEntidade.trim())) {
			return vlCampo;
		}
		return nmEntidade + "." + vlCampo;
	}

}
