package br.jus.tjce.websocket.mensagens;

/**
 * Descriptions are not unique. The two EXCLUIR_ARQUIVO_CONFIRMADO constants share one text and
 * three signing constants have empty text, so identify a type by its constant, not by
 * getMensagem().
 */
public enum TipoMensagem {
	
	/**
     * Mensagem de entrada
     */
    LISTAR_CERTIFICADOS("Listar Certificados"),	
    
    /**
     * Carrega os dados iniciais
     */
    CARREGA_DADOS_INICIAIS("Carrega os dados iniciais"),	
	
    /**
     * Mensagem de entrada
     */
    REGISTRAR_CERTIFICADO("Regitrar Certificados"),	
    
    /**
     * Mensagem de retorno
     */
    RETORNO_LISTAR_CERTIFICADOS ("Retorno da Listagem de Certificados"),
    
    /**
     * Mensagem de retorno
     */
    RETORNO_REGISTRAR_CERTIFICADO ("Retorno do Registro do Certificado"),    
        
    /**
     * Upload de arquivo 
     */
    UPLOAD_ARQUIVO ("Upload de arquivo"),
    
    /**
     * Upload de arquivo(Tela passo 2 anexar peça)
     */
    UPLOAD_PASSO2 ("Tela Passo 2-anexar peça"),
    
    /**
     * Upload de arquivo único
     */
    UPLOAD_ARQUIVO_UNICO ("Upload de arquivo único"),
    
    /**
     * Upload de arquivos múltiplos
     */
    UPLOAD_ARQUIVOS_MULTIPLOS ("Upload arquivos múltiplos"),    
    
    /**
     * Upload de arquivos parâmetros
     */
    UPLOAD_PARAMS ("Parâmetros de upload"),
    
    /**
     * Seta quantidade de arquivos
     */
    SETA_QTDE_ARQUIVO ("Seta quantidade de arquivos"),  
    
    /**
     * Arquivo enviado para sajadm.
     */
    RETORNO_UPLOAD_ARQUIVO_UNICO ("Arquivo enviado para sajadm"),
    
    /**
     * Arquivos enviados para sajadm
     */
    RETORNO_UPLOAD_ARQUIVOS_MULTIPLOS ("Arquivos enviados para sajadm"),
    
    /**
     * Arquivo enviado
     */
    RETORNO_ARQUIVO_ENVIADO("Arquivo enviado"),
    
    /**
     * Arquivo validado
     */
    RETORNO_ARQUIVO_VALIDO("Arquivo validado"),
    
    /**
     * Excluir arquivo da sessão
     */
    EXCLUIR_ARQUIVO ("Excluir arquivo da sessão"),
    
    /**
     * Excluir arquivo da sessão elaboraçao
     */
    EXCLUIR_ARQUIVO_CONFIRMADO("Excluir arquivo da sessão elaboraçao"),
    
    /**
     * Retorno Excluir arquivo da sessão elaboração
     */
    RETORNO_EXCLUIR_ARQUIVO_CONFIRMADO("Excluir arquivo da sessão elaboraçao"),
    
    /**
     * Assinar processo
     */
    ASSINAR ("Assinar processo"),
    
    /**
     * Assinar encaminhamento
     */
    PARAMS_ASSINA_ENCAMINHAMENTO ("Assinar encaminhamento"),  
    
    /**
     * Assinar arquivamento
     */
    PARAMS_ASSINA_ARQUIVAMENTO ("Assinar arquivamento"),    
    
    /**
     * Assinar encaminhamento
     */
    ASSINAR_ENCAMINHAMENTO ("") ,
    
    /**
     * Assinar arquivamento
     */
    ASSINAR_ARQUIVAMENTO ("") ,
    
    
    /**
     * Empty description, like ASSINAR_ENCAMINHAMENTO and ASSINAR_ARQUIVAMENTO above.
     */
    ASSINAR_DISTRIBUICAO ("") ,
    
    /**
     * Parâmetros assinar.
     */
    PARAMS ("Parâmetros assinar processo"),
    
    /**
     * Logout.
     */
    LOGOUT("Lougout sessão do certificado"),
    
    /**
     * Retorna erro
     */
    RETORNO_ERRO("Erro"),
    
    /**
     * Retorna erro de certificado diferente do cadastrado para o usuário
     */
    RETORNO_ERRO_CERTIF_DIF_USUARIO_CADASTRADO("O certificado utilizado não é o cadastrado para o usuário."),
    
    /**
     * Retorna hash assinado
     */
    RETORNO_HASH_ASSINADO("Retorna hash assinado"),
    
    /**
     * Retorna processo assinado
     */
    RETORNO_PROCESSO_ASSINADO("Retorna processo assinado"),
    
    /**
     * Retorna encaminhamento de processo assinado
     */
    RETORNO_ENCAMINHAMENTO_ASSINADO("Retorna documento assinado para encaminhamento de processo"),
  
    /**
     * Retorna arquivamento de processo assinado
     */
    RETORNO_ARQUIVAMENTO_ASSINADO("Retorna documento assinado para arquivamento de processo"),
    
    /**
     * Assinar hash peticionamento
     */
    ASSINAR_HASH_PETICIONAMENTO ("Assinar hash peticionamento"),
    
    /**
     * Obter hash
     */
    OBTER_HASH ("Obter dados de assinatura"),
        
    /**
     * retorno Obter hash
     */
    RETORNO_OBTER_HASH ("Retorna hash obtido"),
    
    /**
     * Atualiza hash
     */
    ATUALIZA_HASH ("Atualiza hash"),
        
    /**
     * retorno Atualiza hash
     */
    RETORNO_ATUALIZA_HASH ("Retorna atualiza hash"),
    
    /**
     * This constant and those below it, through SALVAR_BYTES_BANCO_DWR, have no doc comment, so
     * their text is the only description.
     */
    ASSINAR_DESAFIO("Assinar desafio"),
    
    RETORNO_ASSINAR_DESAFIO("Retorna assinar desafio"),
    
    LOGOUT_PROVIDER("Logout provider"),
    
    CREATE_NEW_UPLOAD_DWR("Create new upload via DWR"),
    
    PROSSEGUIR_UPLOAD("Prosseguir upload"),
    
    RETORNO_EXCLUIR_ARQUIVO("Retorno excluir arquivo"),
    
    SALVAR_BYTES_BANCO_DWR("Salvar bytes no banco via DWR"),
    
    /**
     * Websocket desatualizado
     */
    VERSAO_DESATUALIZADA("Versão do websocket desatualizada"),
    
    /**
     * Fecha conexão do websocket
     */
    FECHAR_CONEXAO_WEBSOCKET("Fechar conexão websocket"),
    
    /**
     * Bater ponto via portal
     */
    BATER_PONTO("Bater ponto via portal"),
    
    
    /**
     * Informações do host
     */
    RETORNO_INFO_HOST("Informações do host");
    
    private String mensagem;
    
    /**
     * Each constant's text is set once here and never reassigned.
     */
    private TipoMensagem(String msg) {
    	this.mensagem = msg;
    }
        
	/**
	 * May return an empty string for the three empty-text signing constants.
	 */
	public String getMensagem() {
		return mensagem;
	}
   
    
    
}
