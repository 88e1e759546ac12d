/*
 * Implements the retrieval operations by fetching the repository manager from the GDoc singleton
 * configuration on each call and delegating to it, holding no state of its own. Folder and
 * metadata lookups return the repository's result as is. The two content methods write the
 * original or PDF bytes into the caller's OutputStream and return nothing. The multi-id variant
 * throws on every call.
 */
package com.lanroren.gdoc.gec.impl;

import br.com.lanroren.sider.ires.service.RIDefaultService;

import com.lanroren.ecm.gdapi.vo.ConteudoPasta;
import com.lanroren.ecm.gdapi.vo.Metadado;
import com.lanroren.gdoc.GDoc;
import com.lanroren.gdoc.exceptions.GerenciadorRepositorioException;
import com.lanroren.gdoc.gec.EntregaGDocService;
import com.lanroren.gdoc.gr.GerenciadorRepositorio;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EntregaGDocServiceImpl extends RIDefaultService implements
		EntregaGDocService {

	/**
	 * @see:{@link EntregaGDocService#obterPasta(String)}
	 */
	@Override
	public ConteudoPasta obterPasta(String idPasta) {

		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();

		return documentStorage.obterPasta(idPasta);
	}

	/**
	 * @see:{@link EntregaGDocService#obterMetadadoConteudo(String)}
	 */
	@Override
	public Metadado obterMetadadoConteudo(String idArmazenamento) {
		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();

		return documentStorage.obterMetadadoConteudo(idArmazenamento);
	}

	@Override
	public void obterConteudoPDF(String idArmazenamento, OutputStream output) {
		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();

		// The bytes go into the caller's stream; this method neither flushes nor closes it.
		documentStorage.obterConteudoPDF(idArmazenamento, output);

	}

	@Override
	public void obterConteudoOriginal(String idArmazenamento, OutputStream output) {
		GerenciadorRepositorio documentStorage = GDoc.getInstance()
				.getConfiguration().getGerenciadorRepositorioInstance();

		documentStorage.obterConteudoOriginal(idArmazenamento, output);

	}
	
	/**
	 * @see:{@link EntregaGDocService#obterConteudo(String...)}
	 */
	@Override
	@Deprecated
	public List<InputStream> obterConteudo(String... idsArmazenamento) {
		// Throws for every call, including one with no ids, instead of returning a list.
		throw new GerenciadorRepositorioException(
				"MÃ©todo obterConteudo(Vetor ids) nÃ£o implementado.");
	}
}
