package com.lanroren.gdoc.gec;

import com.lanroren.ecm.gdapi.vo.ConteudoPasta;
import com.lanroren.ecm.gdapi.vo.Metadado;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Read side of the repository. The content methods write into an OutputStream the caller supplies
 * instead of returning data. The multi-id obterConteudo is deprecated, and the shown
 * implementation always throws.
 */
public interface EntregaGDocService {

	/**
	 * Obter a representação da pasta
	 * 
	 * @param idPasta
	 */
	public ConteudoPasta obterPasta(String idPasta);

	/**
	 * Obtenha metadados a partir do id. Restorna os metadados do ultimado conteudo
	 * 
	 * @param idArmazenamento
	 */
	public Metadado obterMetadadoConteudo(String idArmazenamento);

	/**
	 * metodo para obter o conteudo pdf de um aquivo pelo idArmazenamento
	 * 
	 * @param idArmazenamento
	 * @param output
	 */
	public void obterConteudoPDF(String idArmazenamento, OutputStream output);
	
	
	/**
	 * Metodo para obter o conteudo original de um arquivo pelo idArmazenamento
	 * 
	 * @param idArmazenamento
	 * @param output
	 * 
	 */
	public void obterConteudoOriginal(String idArmazenamento, OutputStream output);
	
	/**
	 * 
	 * Opera em varios documentos ao mesmo tempo
	 * 
	 * @param idsArmazenamento
	 */
	@Deprecated
	public List<InputStream> obterConteudo(String... idsArmazenamento);

}
