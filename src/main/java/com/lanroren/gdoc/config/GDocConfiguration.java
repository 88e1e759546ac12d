package com.lanroren.gdoc.config;

import com.lanroren.ecm.gdapi.vo.ConfiguracaoCliente;
import com.lanroren.gdoc.filtros.compressor.DocumentCompressor;
import com.lanroren.gdoc.filtros.converter.openoffice.DocumentConverter;
import com.lanroren.gdoc.gr.GerenciadorRepositorio;
import com.lanroren.gdoc.mesclador.MescladorDocumento;

/**
 * Chooses the implementation classes for repository manager, converter, compressor and
 * MescladorDocumento, hands out instances of them and keeps the client settings.
 */
public interface GDocConfiguration {
	
	public static final String USR_PADRO_ECM_GDOC = "_GDOC_SYSTEM_USER";
	/**
	 * Has the same value as UtilConstantes.PARAM_CODIGO_PASTA_TEMPORARIA, so keep the two equal
	 * when changing either.
	 */
	public static final String PRM_ECM_G_DOC_CD_PASTA_TEMP = "prmEcmGDocCdPastaTemp";	
	public static final String PRM_ECM_GDOC_SERVICES_URL   = "prmEcmGdocServicesUrl";
	public static final String PRM_URL_BASE_SERVIDOR_HTTP  = "prmUrlBaseServidorHTTP";
	public static final String PRM_CLASSE_DOC_PADRAO       = "prmClasseDocPecaProcessual";
	public static final int    CDSISTEMA_PRM_GDOCSERVICES  = 153;
	
	
	/**
	 * Define a classe responsável pela criação de instância do gerenciador de repositório.
	 * 
	 * @param repositoryManagerClass
	 */
	void setGerenciadorRepositorioClass(Class<? extends GerenciadorRepositorio> repositoryManagerClass);
	
	/**
	 * Define a classe responsável pela criação de instância do conversor de documentos.
	 * 
	 * @param documentConverterClass
	 */
	void setDocumentConverterClass(Class<? extends DocumentConverter> documentConverterClass);
	
	/**
	 * Define a classe responsável pela criação de instância do compressor de documentos.
	 * 
	 * @param documentCompressorClass
	 */
	void setDocumentCompressorClass(Class<? extends DocumentCompressor> documentCompressorClass);
	
	/**
	 * Defines the class that getMescladorDocumentoInstance instantiates. Unlike the other setters,
	 * its name has no Class suffix.
	 */
	void setMescladorDocumento(Class<? extends MescladorDocumento> mescladorDocumentoClass);
	
	/**
	 * Obtêm uma instância do gerenciador de repositório.
	 * 
	 * @return GerenciadorRepositorio
	 */
	GerenciadorRepositorio getGerenciadorRepositorioInstance();
	
	/**
	 * Obtêm uma instância do conversor de documentos.
	 * 
	 * @return DocumentConverter
	 */
	DocumentConverter getDocumentConverterInstance();
	
	/**
	 * Obtêm uma instância do compressor de documentos.
	 * 
	 * @return DocumentCompressor
	 */
	DocumentCompressor getDocumentCompressorInstance();
	
	/**
	 * Returns an instance of the class set through setMescladorDocumento.
	 */
	MescladorDocumento getMescladorDocumentoInstance();
	
	/**
	 * Obtem as configurações do client.
	 * 
	 * @return ConfiguracaoCliente
	 */
	ConfiguracaoCliente getConfiguracoes();
	
	/**
	 * Define as configurações do client.
	 * 
	 * @param configuracoes
	 */
	void setConfiguracoes(ConfiguracaoCliente configuracoes);

}
