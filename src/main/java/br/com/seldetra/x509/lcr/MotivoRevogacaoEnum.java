package br.com.seldetra.x509.lcr;

/**
 * Motivos de revogação (CRLReason, RFC 5280), com o código usado nas LCRs e nas respostas OCSP.
 */
public enum MotivoRevogacaoEnum {
	NAO_ESPECIFICADO(0),
	CHAVE_COMPROMETIDA(1),
	AC_COMPROMETIDA(2),
	AFILIACAO_ALTERADA(3),
	SUBSTITUIDO(4),
	CESSACAO_DE_OPERACAO(5),
	CERTIFICADO_SUSPENSO(6),
	REMOVIDO_DA_LCR(8),
	PRIVILEGIO_RETIRADO(9),
	AA_COMPROMETIDA(10);

	private final int valor;

	MotivoRevogacaoEnum(int valor) {
		this.valor = valor;
	}

	/**
	 * @return o motivo do código, ou nulo quando o código não é definido.
	 */
	public static MotivoRevogacaoEnum getMotivoRevogacaoEnumPorValor(int valor) {
		for (MotivoRevogacaoEnum motivo : values()) {
			if (motivo.valor == valor) {
				return motivo;
			}
		}
		return null;
	}
}
