/*
 * Declares string constants on top of those inherited from EcmMsgKeys. Each ERRO_ constant holds a
 * dotted lookup key rather than readable text, while TARJA_LATERAL holds a complete two-line
 * Portuguese message. Changing a key's value breaks any lookup that still uses the old key, so the
 * value and whatever resolves it must change together.
 */
package br.com.lanroren.sider.ecm;

public class SiderEcmMsgKeys extends EcmMsgKeys {
    public final static String ERRO_DOCUMENTO_ASSOCIADO_TRAMITACAO_ENCERRADA = "ecm.tramitacao.ocorrida";

    public final static String ERRO_DOCUMENTO_AGUARDANDO_CONVERSAO = "ecm.documento.aguardando.conversao";

    public final static String ERRO_DOCUMENTO_SEM_ARQUIVO = "ecm.documento.sem.arquivo";

    public final static String ERRO_DOCUMENTO_EM_CHECKOUT = "ecm.documento.em.checkout";
    
    public final static String ERRO_DOCUMENTO_NAO_CONVERSIVEL = "ecm.documento.nao.conversivel";

    public final static String ERRO_EXTENSAO_NAO_CONVERSIVEL_PARA_PDF = "ecm.extensao.nao.conversivel.para.pdf";
    
    public final static String ERRO_RECURSO_NOME_INVALIDO = "ecm.recurso.nome.invalido";
    
    public final static String ERRO_RECURSO_INATIVO = "ecm.recurso.inativo";
    
    public final static String ERRO_RECURSO_JA_INATIVO = "ecm.recurso.ja.inativo";

    public final static String ERRO_RECURSO_NAO_INATIVO = "ecm.recurso.nao.inativo";
    
    public final static String ERRO_RECURSO_JA_LIBERADO = "ecm.recurso.ja.liberado";

    public final static String ERRO_RECURSO_NAO_LIBERADO = "ecm.recurso.nao.liberado";
    
    public final static String ERRO_RECURSO_ELIMINADO = "ecm.recurso.eliminado";
    
    public final static String ERRO_RECURSO_JA_ELIMINADO = "ecm.recurso.ja.eliminado";
    
    public final static String ERRO_RECURSO_NAO_ELIMINADO = "ecm.recurso.nao.eliminado";
    
    /**
     * The key spells naoEh in camel case inside an otherwise dotted lower-case path, so a lookup
     * must match it exactly.
     */
    public final static String ERRO_USUARIO_NAO_ASSINADOR = "ecm.usuario.naoEh.assinador";
    
    public final static String ERRO_USUARIO_SEM_CERTIFICADO = "ecm.usuario.sem.certificado";

    public final static String ERRO_USUARIO_CERTIFICADO_DIFERENTE = "ecm.usuario.certificado.diferente";
    
    /**
     * This key and ERRO_PASTA_VAZIA use the msg.aviso. prefix instead of ecm., so their entries
     * belong to a different key family.
     */
    public final static String ERRO_PASTA_NOME_IGUAL = "msg.aviso.pasta.nomeIgual";
    
    public final static String ERRO_PASTA_VAZIA = "msg.aviso.pasta.vazia";
    
    public final static String ERRO_PASTA_POSSUI_SUBPASTAS = "ecm.pasta.possui.subpastas";
    
    public final static String ERRO_PASTA_POSSUI_DOCUMENTOS = "ecm.pasta.possui.documentos";
    
    public final static String ERRO_PASTA_IGUAL_SUPERIOR = "ecm.pasta.igual.superior";
    
    public final static String ERRO_VALORMETADADO_CDDEFMETADADO_ESPERADO = "ecm.metadado.cddefmetadado.esperado";
    
    public final static String ERRO_ARQUIVO_MAXIMO_PERMITIDO = "ecm.arquivo.maximo.permitido";

    /**
     * The key text (nenhum.parametro.informado) does not follow the constant's name, so search by
     * the value when tracing where it is resolved.
     */
    public final static String ERRO_PARAMETROS_INCORRETOS = "ecm.nenhum.parametro.informado";
    
    public final static String ERRO_PAGEFLIP_CONVERSAO_PDF = "ecm.pageFlip.conversao.pdf";
    
    public final static String ERRO_PROTOCOLADORA_INDISPONIVEL = "ecm.protocoladora.indisponivel";

    /**
     * Unlike the keys above, the value is the message text itself, and the embedded newline splits
     * it into two lines, the second starting with Para verificar.
     */
    public static final String TARJA_LATERAL = "O original deste documento é eletrônico e foi assinado digitalmente por ASSINANTES PROTOCOLADO.\n" +
                                               "Para verificar a autenticidade desta cópia impressa, acesse o site URL e informe o processo CHAVE e o código CODIGO.";

    public static final String ERRO_SALVAR_PAGINAS_DOCUMENTO = "ecm.erro.salvar.paginas.documento";

    public final static String ERRO_PAGINA_SOLICITADA_INEXISTENTE = "ecm.pagina.solicitada.nao.existe";

}
