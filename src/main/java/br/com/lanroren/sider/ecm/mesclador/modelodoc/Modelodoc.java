package br.com.lanroren.sider.ecm.mesclador.modelodoc;

import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.EcmForausoEntity;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.mesclador.modelosetor.Modelosetor;
import br.com.lanroren.sider.ecm.sistema.Sistemaecm;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.tipodocdigital.Tipodocdigital;

import java.util.HashSet;
import java.util.Set;

/**
 * Modelo de documento: o documento do ECM com o arquivo do modelo, o sistema, o tipo de documento
 * digital (que define os campos e listas da mesclagem), o editor (W doc, O odt, E FCK, outro html)
 * e os setores que podem usa-lo. flForauso "S" tira o modelo de uso.
 */
public class Modelodoc extends EcmForausoEntity {

	private static final long serialVersionUID = 1L;

	private ModelodocPK modelodocPK = new ModelodocPK();

	private Long cdDocumento;
	private Documento documento;
	private Integer cdSistema;
	private Sistemaecm sistema;
	private Integer cdTipodocdigital;
	private Tipodocdigital tipodocdigital;
	private String tpEditordoc;
	private Set<Modelosetor> setores = new HashSet<Modelosetor>();

	@Override
	public EcmEntityPK getPK() {
		return modelodocPK;
	}

	@Override
	public Reference getReference() {
		return modelodocPK;
	}

	public ModelodocPK getModelodocPK() {
		return modelodocPK;
	}

	public void setModelodocPK(ModelodocPK modelodocPK) {
		this.modelodocPK = modelodocPK;
	}

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	public Documento getDocumento() {
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(Integer cdSistema) {
		this.cdSistema = cdSistema;
	}

	public Sistemaecm getSistema() {
		return sistema;
	}

	public void setSistema(Sistemaecm sistema) {
		this.sistema = sistema;
	}

	public Integer getCdTipodocdigital() {
		return cdTipodocdigital;
	}

	public void setCdTipodocdigital(Integer cdTipodocdigital) {
		this.cdTipodocdigital = cdTipodocdigital;
	}

	public Tipodocdigital getTipodocdigital() {
		return tipodocdigital;
	}

	public void setTipodocdigital(Tipodocdigital tipodocdigital) {
		this.tipodocdigital = tipodocdigital;
	}

	public String getTpEditordoc() {
		return tpEditordoc;
	}

	public void setTpEditordoc(String tpEditordoc) {
		this.tpEditordoc = tpEditordoc;
	}

	public Set<Modelosetor> getSetores() {
		return setores;
	}

	public void setSetores(Set<Modelosetor> setores) {
		this.setores = setores;
	}

}
