/*
 * Implements the storing operations by delegating each call to the repository manager taken from
 * the GDoc singleton configuration, fetched anew on every call, so the class holds no state.
 * Temporary storage first makes sure the request carries a conversation id. It then joins that id
 * with the repository's document code to form the returned storage id. Committing builds a fresh
 * FormatoConteudo that holds only the document's user code and conversation id, then hands it to
 * the repository together with the document.
 */
package com.lanroren.gdoc.gad.impl;

import br.com.lanroren.sider.ires.service.RIDefaultService;

import com.lanroren.ecm.gdapi.vo.ConteudoDocumento;
import com.lanroren.ecm.gdapi.vo.ConteudoDocumentoAtualizar;
import com.lanroren.ecm.gdapi.vo.ConteudoPasta;
import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.GDoc;
import com.lanroren.gdoc.gad.ArquivamentoGDocService;
import com.lanroren.gdoc.gr.GerenciadorRepositorio;

import java.io.InputStream;
import java.util.UUID;

public class ArquivamentoGDocServiceImpl extends RIDefaultService implements
		ArquivamentoGDocService {

	/**
	 * @see:{@link ArquivamentoGDocService#crieIdConversacao()}
	 */
	@Override
	public String crieIdConversacao() {
		// A random UUID in its 36-character hyphenated text form, so independent calls get
		// distinct ids without coordination.
		return UUID.randomUUID().toString();
	}

	/**
	 * @see:{@link ArquivamentoGDocService#armazeneTemporariamente(FormatoConteudo, InputStream)}
	 */
	@Override
	public String armazeneTemporariamente(FormatoConteudo formatoConteudo,
			InputStream inputStream) {
		
		// The "NE" test runs first and calls equals on the constant, so a null id does not throw
		// there. The null test then guards the later equals(""). The generated id is set on the
		// caller's object, so the caller sees it afterwards.
		if ("NE".equals(formatoConteudo.getIdConversacao())
				|| formatoConteudo.getIdConversacao() == null
				|| formatoConteudo.getIdConversacao().equals("")) {
			formatoConteudo.setIdConversacao(crieIdConversacao());
		}

		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();

		String cdDocumento = documentStorage.gravarTemp(formatoConteudo,
				inputStream);

		// Joins the conversation id with the repository's document code; ConteudoDocumento decides
		// the format of the combined id.
		return ConteudoDocumento.crieIdArmazenamento(
				formatoConteudo.getIdConversacao(), cdDocumento);
	}

	@Override
	public String associarPdfConvertido(String idArmazenamento,
			InputStream cloneINputStream) {
		
		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();

		return documentStorage.associarPdfConvertido(idArmazenamento, cloneINputStream);
	}
	
	@Override
	public String atualizarDocumento(
			ConteudoDocumentoAtualizar conteudoDocumentoAtualizar,
			InputStream conteudo) {
		
		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();

		return documentStorage.atualizarDocumento(conteudoDocumentoAtualizar, conteudo);
	}
	
	/**
	 * @see ArquivamentoGDocService#atualizarDocumento(com.lanroren.ecm.gdapi.vo.ConteudoDocumentoAtualizar, String)
	 * @param conteudoDocumentoAtualizar - Com os metadados e parâmetros de configuração a serem utilizados
	 * @param idTemporario - Id temporário do documento
	 */
	@Override
	public String atualizarDocumento(
			ConteudoDocumentoAtualizar conteudoDocumentoAtualizar,
			String idTemporario) {

		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();
		
		return documentStorage.atualizarDocumento(conteudoDocumentoAtualizar, idTemporario);

	}
	
	/**
	 * @see:{@link ArquivamentoGDocService#armazenePasta(ConteudoPasta)}
	 */
	@Override
	public String armazenePasta(ConteudoPasta conteudoPasta) {
		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();

		return documentStorage.gravaPasta(conteudoPasta);
	}

	/**
	 * @see:{@link ArquivamentoGDocService#efetiveArmazenamento(ConteudoDocumento)}
	 */
	@Override
	public String efetiveArmazenamento(final ConteudoDocumento conteudoDocumento) {
		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();

		// Only the user code and conversation id are copied into the request descriptor. Every
		// other FormatoConteudo field keeps its default for this call.
		FormatoConteudo formatoConteudo = new FormatoConteudo();
		formatoConteudo.setCdUsuario(conteudoDocumento.getCdUsuario());
		formatoConteudo.setIdConversacao(conteudoDocumento.getIdConversacao());

		return documentStorage.gravar(formatoConteudo, conteudoDocumento);
	}
}
