/*
 * Mutable holder handed to both interceptor callbacks, carrying the content format, content,
 * document, stored file record, file DTO and persistence provider for one save. The class sets
 * nothing itself: every field stays null until a caller fills it, so an interceptor has to be
 * ready for unset values.
 */
package com.lanroren.gdoc.filtros;

import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;

import com.lanroren.ecm.gdapi.vo.ConteudoDocumento;
import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.dto.ArquivosEcmDTO;

public class ContextoInterceptor {
	
	private FormatoConteudo formatoConteudo;

	private ConteudoDocumento conteudoDocumento;
	
	private Documento documento;
	
	private Arquivoecm arquivo;
	
	private ArquivosEcmDTO arquivosEcmDTO;
	
	/**
	 * Unlike the base interceptor, which reads its provider from the thread-local context, this is
	 * whatever provider the caller sets here.
	 */
	private PersistenceProvider persistenceProvider;
	
	
	public FormatoConteudo getFormatoConteudo() {
		return formatoConteudo;
	}

	public void setFormatoConteudo(FormatoConteudo formatoConteudo) {
		this.formatoConteudo = formatoConteudo;
	}

	public Documento getDocumento() {
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	public Arquivoecm getArquivo() {
		return arquivo;
	}

	public void setArquivo(Arquivoecm arquivo) {
		this.arquivo = arquivo;
	}

	public PersistenceProvider getPersistenceProvider() {
		return persistenceProvider;
	}

	public void setPersistenceProvider(PersistenceProvider persistenceProvider) {
		this.persistenceProvider = persistenceProvider;
	}

	
	public ConteudoDocumento getConteudoDocumento() {
		return conteudoDocumento;
	}

	public void setConteudoDocumento(ConteudoDocumento conteudoDocumento) {
		this.conteudoDocumento = conteudoDocumento;
	}

	public ArquivosEcmDTO getArquivosEcmDTO() {
		return arquivosEcmDTO;
	}

	public void setArquivosEcmDTO(ArquivosEcmDTO arquivosEcmDTO) {
		this.arquivosEcmDTO = arquivosEcmDTO;
	}
	
}
