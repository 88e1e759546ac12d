/*
 * Lists the outcomes of certificate checks, each flagged as valid or not; CERTIFICADO_VALIDO is
 * the only constant built with true. Each constant derives message keys from its own name and
 * looks up its localized name and description through the Mensagens singleton.
 */
package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.util.Mensagens;

public enum StatusCertificadoEnum {
	CERTIFICADO_VALIDO(true),
	CERTIFICADO_AINDA_NAO_VALIDO(false),
	CERTIFICADO_DESANINHADO(false),
	CERTIFICADO_EXPIRADO(false),
	CERTIFICADO_ASSINATURA_INVALIDA(false),
	CERTIFICADO_REVOGADO(false), 
	CERTIFICADO_NAO_CONFIAVEL(false),
	CERTIFICADO_PROPOSITO_INVALIDO(false),
	CERTIFICADO_INVALIDO(false),
	CERTIFICADO_SEM_CAMPO_ICP_BRASIL(false),
	CERTIFICADO_DIFERENTE_REFERENCIA(false),
	CADEIA_CERTIFICACAO_INVALIDA(false),
	CADEIA_CERTIFICACAO_INCOMPLETA(false),
	ESTADO_REVOGACAO_INDEFINIDO(false);
	
	private boolean valido;
	
	StatusCertificadoEnum(final boolean valido) {
		this.valido = valido;
	}
	
	public final boolean isValido() {
		return this.valido;
	}
	public final String getChave() {
		// Example: CERTIFICADO_EXPIRADO yields "x509.certificado.status.certificado_expirado", and
		// getChaveDescricao appends ".descricao" to that key.
		return "x509.certificado.status." + name().toLowerCase();
	}
	public final String getChaveDescricao() {
		return getChave()+".descricao";
	}
	public final String getNome() {
		return Mensagens.getInstance().getString(getChave());
	}
	public final String getDescricao() {
		return Mensagens.getInstance().getString(getChaveDescricao());
	}
}
