/*
 * Default GDocConfiguration: it keeps one implementation class per service, preset to
 * GerenciadorRepositorioECM, OpenOfficeDocumentConverter, NoCompressionDocumentCompressor and
 * MescladorDocumentoLibreOffice, and builds a new object by reflection on every get...Instance
 * call. Repository managers also receive the two interceptor lists this object holds at the moment
 * of the call. The client settings object is only stored and handed back. A static helper writes a
 * default repository.properties file from RepositoryConstantes.
 */
package com.lanroren.gdoc.config;

import com.lanroren.ecm.gdapi.vo.ConfiguracaoCliente;
import com.lanroren.gdoc.constantes.RepositoryConstantes;
import com.lanroren.gdoc.exceptions.GerenciadorRepositorioException;
import com.lanroren.gdoc.filtros.EfetivarGravacaoDocumentoInterceptor;
import com.lanroren.gdoc.filtros.GravacaoTempDocumentoInterceptor;
import com.lanroren.gdoc.filtros.compressor.DocumentCompressor;
import com.lanroren.gdoc.filtros.compressor.NoCompressionDocumentCompressor;
import com.lanroren.gdoc.filtros.converter.openoffice.DocumentConverter;
import com.lanroren.gdoc.filtros.converter.openoffice.OpenOfficeDocumentConverter;
import com.lanroren.gdoc.gr.GerenciadorRepositorio;
import com.lanroren.gdoc.gr.impl.GerenciadorRepositorioECM;
import com.lanroren.gdoc.mesclador.MescladorDocumento;
import com.lanroren.gdoc.mesclador.MescladorDocumentoLibreOffice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GDocDefaultConfiguration implements GDocConfiguration {

	/**
	 * Each class field must name a concrete type with an accessible no-argument constructor,
	 * because the get...Instance methods create objects through Class.newInstance.
	 */
	private Class<? extends GerenciadorRepositorio> repositoryManagerClass = GerenciadorRepositorioECM.class;

	private Class<? extends DocumentConverter> documentConverterClass = OpenOfficeDocumentConverter.class;
	
	private Class<? extends DocumentCompressor> documentCompressorClass = NoCompressionDocumentCompressor.class;
	
	private Class<? extends MescladorDocumento> mescladorDocumentoClass = MescladorDocumentoLibreOffice.class;	
	
	/**
	 * Never null: it starts as an empty list and the setter ignores null, so
	 * getGerenciadorRepositorioInstance always passes a list to the manager.
	 */
	private List<GravacaoTempDocumentoInterceptor> gravacaoTempDocumentoInterceptors = new ArrayList<GravacaoTempDocumentoInterceptor>();
	
	private List<EfetivarGravacaoDocumentoInterceptor> efetivarGravacaoDocumentoInterceptors = new ArrayList<EfetivarGravacaoDocumentoInterceptor>();
	
	/**
	 * ConfiguracaoCliente contendo todas as informações necessárias para 
	 * execução do cliente.
	 */
	private ConfiguracaoCliente configuracoes;
	
	/**
	 * Accepts null without a check. The NullPointerException then happens inside the try block of
	 * getGerenciadorRepositorioInstance and comes out wrapped as a
	 * GerenciadorRepositorioException.
	 */
	@Override
	public void setGerenciadorRepositorioClass(Class<? extends GerenciadorRepositorio> repositoryManagerClass) {
		this.repositoryManagerClass = repositoryManagerClass;		
	}

	@Override
	public void setDocumentConverterClass(Class<? extends DocumentConverter> documentConverterClass) {
		this.documentConverterClass = documentConverterClass;		
	}
	
	@Override
	public void setDocumentCompressorClass(Class<? extends DocumentCompressor> documentCompressorClass) {
		this.documentCompressorClass = documentCompressorClass;				
	}

	@Override
	public void setMescladorDocumento(Class<? extends MescladorDocumento> mescladorDocumentoClass) {
		this.mescladorDocumentoClass = mescladorDocumentoClass;
	}
	
	@Override
	public GerenciadorRepositorio getGerenciadorRepositorioInstance() {
		try {			
			// Nothing is cached, so each call returns a separate manager.
			GerenciadorRepositorio gerenciadorRepositorio = this.repositoryManagerClass.newInstance();
			// Passes the list references held right now. A later call to
			// setGravacaoTempDocumentoInterceptors replaces this field only, and does not change
			// the lists a manager has already received.
			gerenciadorRepositorio.setGravacaoTempDocumentoInterceptors(this.getGravacaoTempDocumentoInterceptors());
			gerenciadorRepositorio.setEfetivarGravacaoDocumentoInterceptors(this.getEfetivarGravacaoDocumentoInterceptors());
			return gerenciadorRepositorio;
		} catch (Exception e) {
			// Any failure is wrapped here, whether it is a missing constructor, a constructor
			// exception, a null class or an error in the interceptor setters. This method declares
			// no throws clause, so the wrapping exception is unchecked.
			throw new GerenciadorRepositorioException(e);
		}		
	}

	@Override
	public DocumentConverter getDocumentConverterInstance() {		
		try {
			return this.documentConverterClass.newInstance();
		} catch (Exception e) {
			throw new GerenciadorRepositorioException(e);
		}		
	}

	@Override
	public DocumentCompressor getDocumentCompressorInstance() {
		try {
			return this.documentCompressorClass.newInstance();
		} catch (Exception e) {
			throw new GerenciadorRepositorioException(e);
		}		
	}
	
	@Override
	public ConfiguracaoCliente getConfiguracoes() {
		// Null until setConfiguracoes is called. The stored object itself is returned.
		return configuracoes;
	}

	@Override
	public MescladorDocumento getMescladorDocumentoInstance() {
		try {			
			return mescladorDocumentoClass.newInstance();
		} catch (Exception e) {
			throw new GerenciadorRepositorioException(e);
		}		
	}	
	
	@Override
	public void setConfiguracoes(ConfiguracaoCliente configuracoes) {
		this.configuracoes = configuracoes;
	}

	/**
	 * Creates confDir/repository.properties, or truncates it if it exists, and fills it with the
	 * six default repository entries. confDir is joined with the platform separator and not
	 * checked, so a missing directory makes FileOutputStream fail.
	 */
	public static void criaRepositoryPropertiesPadrao(String confDir) {
		
		String repository = confDir + File.separator + "repository.properties";
		
		/*
		 * Cria repository.properties na área de configuração.
		 */
		
		Properties properties = new Properties();
		
		try {
			FileOutputStream out = new FileOutputStream(repository);
		
			// The Properties object is still empty here, so this first store writes only the
			// header comment and a timestamp line.
			properties.store(out, "Gerado automaticamente pelo GDOC RestServer");
			
			properties.put(RepositoryConstantes.PARAM_CLASS,                   RepositoryConstantes.VALOR_DEFAULT_CLASS);
			properties.put(RepositoryConstantes.PARAM_REPOSITORY_ID,           RepositoryConstantes.VALOR_DEFAULT_REP_ID);
			properties.put(RepositoryConstantes.PARAM_REPOSITORY_NAME,         RepositoryConstantes.VALOR_DEFAULT_REP_NAME);
			properties.put(RepositoryConstantes.PARAM_REPOSITORY_ROOTFOLDER_ID,RepositoryConstantes.VALOR_DEFAULT_REP_PASTAROOT_ID);
			properties.put(RepositoryConstantes.PARAM_USER,                    RepositoryConstantes.VALOR_DEFAULT_REP_USER);
			properties.put(RepositoryConstantes.PARAM_PASSWORD,                RepositoryConstantes.VALOR_DEFAULT_REP_PASSWORD);
			
			// This second store on the same open stream appends an empty comment line, a second
			// timestamp and the six entries. The file therefore holds two comment blocks before
			// the keys.
			properties.store(out, "");
			
			out.close();
			
		} catch (Exception e) {
			// Covers both I/O and stream errors and names the file in the message.
			throw new GerenciadorRepositorioException("Erro ao criar o arquivo \"repository.properties\".",e);
		}
	
	}
	
	public List<GravacaoTempDocumentoInterceptor> getGravacaoTempDocumentoInterceptors() {
		return gravacaoTempDocumentoInterceptors;
	}

	public void setGravacaoTempDocumentoInterceptors(List<GravacaoTempDocumentoInterceptor> gravacaoTempDocumentoInterceptors) {
		// Null keeps the current list, so the getter never returns null.
		if (null != gravacaoTempDocumentoInterceptors) {
			this.gravacaoTempDocumentoInterceptors = gravacaoTempDocumentoInterceptors;
		}
	}

	public List<EfetivarGravacaoDocumentoInterceptor> getEfetivarGravacaoDocumentoInterceptors() {
		return efetivarGravacaoDocumentoInterceptors;
	}

	public void setEfetivarGravacaoDocumentoInterceptors(List<EfetivarGravacaoDocumentoInterceptor> efetivarGravacaoDocumentoInterceptors) {
		if (null != efetivarGravacaoDocumentoInterceptors) {
			this.efetivarGravacaoDocumentoInterceptors = efetivarGravacaoDocumentoInterceptors;
		}
	}
	
}
