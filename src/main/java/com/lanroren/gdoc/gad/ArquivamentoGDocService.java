/*
 * Declares the storing operations of the document service, each returning a String identifier:
 * creating a conversation id, storing content temporarily, storing folders, committing a document,
 * attaching a converted PDF, and updating a document from either a stream or a temporary id.
 */
package com.lanroren.gdoc.gad;

import com.lanroren.ecm.gdapi.vo.ConteudoDocumento;
import com.lanroren.ecm.gdapi.vo.ConteudoDocumentoAtualizar;
import com.lanroren.ecm.gdapi.vo.ConteudoPasta;
import com.lanroren.ecm.gdapi.vo.FormatoConteudo;

import java.io.InputStream;

public interface ArquivamentoGDocService {

	public String crieIdConversacao();

	public String armazeneTemporariamente(FormatoConteudo formatoConteudo,
			InputStream conteudo);

	public String armazenePasta(ConteudoPasta conteudoPasta);

	public String efetiveArmazenamento(ConteudoDocumento conteudoDocumento);

	public String associarPdfConvertido(String idArmazenamento, InputStream cloneInputStream);

	public String atualizarDocumento(ConteudoDocumentoAtualizar conteudoDocumentoAtualizar, InputStream conteudo);

	public String atualizarDocumento(ConteudoDocumentoAtualizar conteudoDocumentoAtualizar, String idTemporario);
}
