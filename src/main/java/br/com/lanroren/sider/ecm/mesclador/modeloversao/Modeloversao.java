/*
 * Groups a template version's key with the template, document, version and file objects it refers
 * to, as plain state with no logic. getPK and getReference return one shared ModeloversaoPK, and
 * Modeloultversao inherits all of it unchanged.
 */
package br.com.lanroren.sider.ecm.mesclador.modeloversao;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;

/**
 * Versao de um modelo de documento (visao): o modelo com o documento, a versao e o arquivo
 * principal dela.
 */
public class Modeloversao extends EcmEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The codes live only in this key; the four object fields below are set separately, so nothing
	 * here keeps them in step with cdModelodoc, cdDocumento or nuVersao.
	 */
	private ModeloversaoPK modeloversaoPK = new ModeloversaoPK();

	private Modelodoc modelodoc;
	private Documento documento;
	private Versaodoc versao;
	private Arquivoecm arquivo;

	@Override
	public EcmEntityPK getPK() {
		return modeloversaoPK;
	}

	@Override
	public Reference getReference() {
		return modeloversaoPK;
	}

	public ModeloversaoPK getModeloversaoPK() {
		return modeloversaoPK;
	}

	public void setModeloversaoPK(ModeloversaoPK modeloversaoPK) {
		this.modeloversaoPK = modeloversaoPK;
	}

	public Modelodoc getModelodoc() {
		return modelodoc;
	}

	public void setModelodoc(Modelodoc modelodoc) {
		this.modelodoc = modelodoc;
	}

	public Documento getDocumento() {
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	public Versaodoc getVersao() {
		return versao;
	}

	public void setVersao(Versaodoc versao) {
		this.versao = versao;
	}

	public Arquivoecm getArquivo() {
		return arquivo;
	}

	public void setArquivo(Arquivoecm arquivo) {
		this.arquivo = arquivo;
	}

}
