package br.com.seldetra.signersdk.excecoes;

/**
 * A chave privada do certificado de assinatura não foi encontrada no repositório.
 */
public class ExcecaoChavePrivada extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcecaoChavePrivada(String mensagem) {
		super(mensagem);
	}
}
