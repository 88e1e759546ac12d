/*
 * Entity for one row keyed by document code and sequence number, carrying a system number, two
 * user codes, a registration date and a one-letter situation code. The Situacao enum pairs each
 * code with a label, and getDeSituacao turns the stored code into that label for display. The key
 * also serves as the entity's Reference.
 */
package br.com.lanroren.sider.ecm.docassina;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;

import java.util.Date;

public class Docassina extends EcmEntity {

	public enum Situacao {

		PENDENTE("P", "Pendente", ""),
		ASSINADO("A", "Assinado", ""),
		RECUSADO("R", "Recusado", "");

		Situacao(String sigla, String descricao, String icone) {
			this.sigla = sigla;
			this.descricao = descricao;
			this.icone = icone;
		}

		private String sigla;
		private String descricao;
		private String icone;

		public String getSigla() {
			return sigla;
		}

		public String getDescricao() {
			return descricao;
		}

		public String getIcone() {
			return icone;
		}
		
	}

	/**
	 * The key and the Usuarioecm below are created eagerly, so their getters return non-null by
	 * default.
	 */
	private DocassinaPK docassinaPK = new DocassinaPK();

	private Integer cdSistema;

	private String cdUsuario;

	private String cdUsrassina;

	private Date dtCadastro;

	/**
	 * P=pendente, A=assinado, R=recusado 
	 */
	private String flSituacao;

	/**
	 * Set independently of cdUsrassina; nothing here keeps the two in step.
	 */
	private Usuarioecm usrassinatura = new Usuarioecm();

	public DocassinaPK getDocassinaPK() {
		return docassinaPK;
	}

	public void setDocassinaPK(DocassinaPK documentoassinaPK) {
		this.docassinaPK = documentoassinaPK;
	}

	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(Integer cdSistema) {
		this.cdSistema = cdSistema;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public String getCdUsrassina() {
		return cdUsrassina;
	}

	public void setCdUsrassina(String cdUsrassinatura) {
		this.cdUsrassina = cdUsrassinatura;
	}

	public Date getDtCadastro() {
		return dtCadastro;
	}

	public void setDtCadastro(Date dtCadastro) {
		this.dtCadastro = dtCadastro;
	}

	public String getFlSituacao() {
		return flSituacao;
	}

	public void setFlSituacao(String flSituacao) {
		this.flSituacao = flSituacao;
	}

	/**
	 * Narrows the return type to DocassinaPK, so callers get the concrete key without a cast.
	 */
	@Override
	public DocassinaPK getPK() {
		return docassinaPK;
	}

	@Override
	public Reference getReference() {
		return this.getDocassinaPK();
	}

	public Usuarioecm getUsrassinatura() {
		return usrassinatura;
	}

	public void setUsrassinatura(Usuarioecm usrassina) {
		this.usrassinatura = usrassina;
	}
	
	/**
	 * Checks the codes case-insensitively in the order P, A, R. For example, "a" gives "Assinado",
	 * while null or an unknown code gives an empty string rather than throwing.
	 */
	public String getDeSituacao() {
		
		if (Situacao.PENDENTE.getSigla().equalsIgnoreCase(this.flSituacao)) {
			return Situacao.PENDENTE.getDescricao();
		}

		if (Situacao.ASSINADO.getSigla().equalsIgnoreCase(this.flSituacao)) {
			return Situacao.ASSINADO.getDescricao();
		}

		if (Situacao.RECUSADO.getSigla().equalsIgnoreCase(this.flSituacao)) {
			return Situacao.RECUSADO.getDescricao();
		}

		return "";

	}
	
}
