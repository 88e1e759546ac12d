/*
 * Holds one page of a stored file: a page number, the page's bytes and the owning Arquivoecm, all
 * keyed by an ArquivopaginaPK. The same key object serves as both the entity PK and its string
 * reference, so the two always agree.
 */
package br.com.lanroren.sider.ecm.arquivopagina;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Arquivopagina extends EcmEntity{

	private static final long serialVersionUID = 8649561971653411924L;
	/**
	 * Created eagerly so getPK and getReference return a key rather than null on a new page;
	 * replacing it with setArquivopaginaPK changes what both return.
	 */
	private ArquivopaginaPK arquivopaginaPK = new ArquivopaginaPK();
	private Integer nuPagina;
	private byte[] imPagina;
	private Arquivoecm arquivoecm = new Arquivoecm();

	/**
	 * Retorna o conteúdo de: arquivopaginaPK.
	 *
	 * @return ArquivopaginaPK
	 */
	public ArquivopaginaPK getArquivopaginaPK() {
		return arquivopaginaPK;
	}

	/**
	 * Atribui novo valor a: arquivopaginaPK.
	 *
	 * @param newPaginaPK
	 */
	public void setArquivopaginaPK(ArquivopaginaPK newPaginaPK) {
		this.arquivopaginaPK = newPaginaPK;
	}

	/**
	 * Retorna o conteudo de: nuPagina
	 *
	 * @return the nuPagina
	 */
	public Integer getNuPagina() {
		return nuPagina;
	}

	/**
	 * @param nuPagina
	 */
	public void setNuPagina(Integer nuPagina) {
		this.nuPagina = nuPagina;
	}

	public byte[] getImPagina() {
		return imPagina;
	}

	public void setImPagina(byte[] imPagina) {
		this.imPagina = imPagina;
	}

	@Override
	public ArquivopaginaPK getPK() {
		return arquivopaginaPK;
	}

	@Override
	public Reference getReference() {
		// The reference string is the key's join of cdArquivo and nuSeqpagina, not of nuPagina.
		return getArquivopaginaPK();
	}

	public Arquivoecm getArquivoecm() {
		return arquivoecm;
	}

	public void setArquivoecm(Arquivoecm arquivoecm) {
		this.arquivoecm = arquivoecm;
	}


}
