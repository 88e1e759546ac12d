package br.com.lanroren.sider.ecm.arquivopagina;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Two-part key (cdArquivo, nuSeqpagina) stored as one string built with the inherited join and
 * split.
 */
public class ArquivopaginaPK extends EcmEntityPK {

	private static final long serialVersionUID = 8736600032082690758L;

	private Long cdArquivo;

	private Integer nuSeqpagina;

	/**
	 * Construtor padrao.
	 */
	public ArquivopaginaPK() {
	}

	/**
	 * Construtor.
	 *
	 * @param cdArquivo
	 * @param nuSeqpagina
	 */
	public ArquivopaginaPK(Long cdArquivo, Integer nuSeqpagina){
		this.cdArquivo = cdArquivo;
		this.nuSeqpagina = nuSeqpagina;
	}

	/**
	 * Retorna o conteudo de: cdArquivo
	 *
	 * @return the cdArquivo
	 */
	public Long getCdArquivo() {
		return cdArquivo;
	}

	/**
	 * Atribui novo valor a: cdArquivo
	 *
	 * @param cdArquivo
	 */
	public void setCdArquivo(Long cdArquivo) {
		this.cdArquivo = cdArquivo;
	}

	/**
	 * Retorna o conteudo de: nuSeqpagina
	 *
	 * @return the nuSeqpagina
	 */
	public Integer getNuSeqpagina() {
		return nuSeqpagina;
	}

	/**
	 * Atribui novo valor a: nuSeqpagina
	 *
	 * @param nuSeqpagina
	 */
	public void setNuSeqpagina(Integer nuSeqpagina) {
		this.nuSeqpagina = nuSeqpagina;
	}

	/**
	 * Recebe a string e "quebra" em seus parametros
	 * (cdArquivo e nuSeqpagina).
	 *
	 * @param value
	 */
	@Override
	public void referenceSet(String value){
		// Fewer than two parts in value throws ArrayIndexOutOfBoundsException. The part order must
		// match referenceGet.
		String valores[] = split(value);
		setCdArquivo(toLong(valores[0]));
		setNuSeqpagina(toInteger(valores[1]));
	}

	/**
	 * Gera a string para ser gravada como string id.
	 *
	 * @return String
	 */
	@Override
	public String referenceGet(){
		// cdArquivo must come first, because referenceSet reads index 0 as the file code and index
		// 1 as the page.
		return join(longToStr( getCdArquivo()),
				    intToStr( getNuSeqpagina()) );
	}

}
