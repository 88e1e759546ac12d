package br.com.seldetra.x509.ocsp;

/**
 * Status de uma resposta OCSP (OCSPResponseStatus, RFC 6960).
 */
public enum StatusRespostaOCSP {
    SUCESSO(0),
    REQUISICAO_MAL_FORMADA(1),
    ERRO_INTERNO(2),
    TENTE_MAIS_TARDE(3),
    ASSINATURA_REQUERIDA(5),
    NAO_AUTORIZADO(6);

    private final int codigo;

    StatusRespostaOCSP(int codigo) {
        this.codigo = codigo;
    }

    /**
     * @return o status do código, ou nulo quando o código não é definido.
     */
    public static StatusRespostaOCSP getStatusResposta(int codigo) {
        for (StatusRespostaOCSP status : values()) {
            if (status.codigo == codigo) {
                return status;
            }
        }
        return null;
    }
}
