package com.lanroren.gdoc.gr;

import com.lanroren.ecm.gdapi.vo.ConteudoDocumento;
import com.lanroren.ecm.gdapi.vo.ConteudoDocumentoAtualizar;
import com.lanroren.ecm.gdapi.vo.ConteudoPasta;
import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.ecm.gdapi.vo.Metadado;
import com.lanroren.gdoc.filtros.EfetivarGravacaoDocumentoInterceptor;
import com.lanroren.gdoc.filtros.GravacaoTempDocumentoInterceptor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Interface para padronização do acesso ao repositório de documentos.
 **/
public interface GerenciadorRepositorio {

	/**
	 * gravarTemp returns a repository code that the archiving service pairs with the conversation
	 * id. The read and update methods take idArmazenamento. findConteudoArquivoOriginal alone
	 * takes a numeric cdArquivo.
	 */
	public void setGravacaoTempDocumentoInterceptors(List<GravacaoTempDocumentoInterceptor> interceptors);

	/**
	 * Each interceptor list is handed over whole, with no add method, so a caller replaces the
	 * full set for that write path at once.
	 */
	public void setEfetivarGravacaoDocumentoInterceptors(List<EfetivarGravacaoDocumentoInterceptor> interceptors);

	/**
	 * Metodo para gravar documentos temporario no repositorio
	 * 
	 * @param dadosRequisicao
	 * @param conteudo
	 * @return cdDocumento
	 */
	public String gravarTemp(FormatoConteudo dadosRequisicao, InputStream conteudo);

	/**
	 * Metodo para gravar documento
	 * 
	 * @param dadosRequisicao
	 * @param conteudoDocumento
	 * @return cddocumento
	 */
	public String gravar(FormatoConteudo dadosRequisicao, ConteudoDocumento conteudoDocumento);

	/**
	 * Metodo para gravar pastas
	 * 
	 * @param conteudoPasta
	 * @return cdPasta
	 */
	public String gravaPasta(ConteudoPasta conteudoPasta);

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
	 * Metodo pra recuperar o conteudo original do arquivo
	 * 
	 * @param idArmazenamento
	 * @param output
	 */
	public void obterConteudoOriginal(String idArmazenamento, OutputStream output);

	/**
	 * Metodo para recuperar o conteudo pdf do arquivo
	 * 
	 * @param idArmazenamento
	 * @param output
	 *            - onde o pdf deverá ser escrito.
	 */
	public void obterConteudoPDF(String idArmazenamento, OutputStream output);

	/**
	 * 
	 * @param idArmazenamento
	 * @param inputStream
	 */
	public String associarPdfConvertido(String idArmazenamento, InputStream inputStream);

	/**
	 * Metodo para atualizar o cooteudo do documento
	 * 
	 * @param conteudoDocumentoAtualizar
	 * @param conteudo
	 */
	public String atualizarDocumento(ConteudoDocumentoAtualizar conteudoDocumentoAtualizar, InputStream conteudo);

	/**
	 * Metodo para atualizar conteudo do documento via idTemporario
	 * 
	 * @param conteudoDocumentoAtualizar
	 * @param idTemporario
	 */
	public String atualizarDocumento(ConteudoDocumentoAtualizar conteudoDocumentoAtualizar, String idTemporario);

	/**
	 * Método limpo para pegar conteúdo.
	 * 
	 * @param cdArquivo
	 * @param outputStream
	 */
	public void findConteudoArquivoOriginal(long cdArquivo, OutputStream outputStream);

}
