package br.com.lanroren.oo;

import br.com.lanroren.oo.exception.OOException;
import br.com.lanroren.oo.exception.OONotConnect;
import br.com.lanroren.oo.props.OOPropriedades;
import br.com.lanroren.oo.sptags.ProcessadorSPTags;
import br.com.lanroren.oo.util.OOServer;
import br.com.lanroren.oo.util.OOUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * MailMerge em doc. (Openoffice)
 */
public class OOMerge {

	private File fileDoc;
	private Map<String, Object> mapVariaveis = new HashMap<String, Object>();
	private Map<String, String> mapFuncoes = new HashMap<String, String>();
	private Map<String, Object> formatadores = new HashMap<String, Object>();

	/**
	 * Construtor.
	 * 
	 * @param fileDoc
	 * 			documento
	 * @param cdSistema
	 * 			sistema
	 * @exception OONotConnect
	 * 			throws
	 * @exception OOException
	 * 			throws
	 */
	public OOMerge(final File fileDoc, final int cdSistema) throws OONotConnect, OOException {
		this.fileDoc = fileDoc;

		try {
			// A load failure is only printed, and construction goes on with whatever
			// OOPropriedades already holds.
			OOPropriedades.getInstance().loadPropertiesFromDB(cdSistema);
		} catch (Exception e) {
			System.out.println("O arquivo SPOO.properties não existe. Configurações default foram carregadas");
		}

		try {
			String server = OOPropriedades.getInstance().getProperty(
					"broffice.server");
			// A missing or non-numeric port throws NumberFormatException, which neither catch
			// below handles.
			Integer port = Integer.valueOf(OOPropriedades.getInstance()
					.getProperty("broffice.port"));

			// Connecting here makes OONotConnect surface from the constructor rather than from
			// getArquivoFile.
			OOServer.getInstance(server, port);
		} catch (OONotConnect e) {
			throw e;
		} catch (OOException e) {
			throw e;
		}
	}

	/**
	 * Add ao map de variáveis.
	 * @param key
	 * 			chave
	 * @param valor
	 * 			objeto
	 */
	public void addVariaveis(String key, Object valor) {
		mapVariaveis.put(key, valor);
	}

	/**
	 * Adiciona a função ao arquivo.
	 * @param nomeDocumento
	 * 			nome do documento
	 * @param nomeFuncao
	 * 			nome da função
	 */
	public void addFuncao(String nomeDocumento, String nomeFuncao) {
		// For example, addFuncao("a", "b") maps "#{a}#" to "#{b}#". Reusing a document name
		// replaces the earlier function.
		mapFuncoes.put("#{" + nomeDocumento + "}#", "#{" + nomeFuncao + "}#");
	}

	/**
	 * Adiciona a função do tipo "para_cada", do próprio BR.
	 * @param nomeDocumento
	 * 			nome
	 * @param nomeVariavel
	 * 			nome
	 * @param nomeLista
	 * 			nome
	 */
	public void addFuncaoFor(String nomeDocumento, String nomeVariavel,
			String nomeLista) {
		// For example, ("itens", "item", "lista") maps "#{:para_cada itens}#" to "#{:para_cada
		// item em lista}#".
		mapFuncoes.put("#{:para_cada " + nomeDocumento + "}#", "#{:para_cada "
				+ nomeVariavel + " em " + nomeLista + "}#");
	}

	/**
	 * Substitui todas as variáveis e funções do documentos passadas e retorna o
	 * arquivo final (doc, docx ou pdf).
	 * @return file 
	 * 			arquivo final
	 * @throws OOException
	 * 			throws
	 */
	public File getArquivoFile() throws OOException {
		//SPTags
		ProcessadorSPTags proc = new ProcessadorSPTags();

		// Formatters alone are not enough; at least one variable or function is required.
		if (mapVariaveis.isEmpty() && mapFuncoes.isEmpty()) {
			throw new OOException(
					"Não existe nenhuma variável ou função para trocar no documento.");
		}

		// fileDoc is replaced by the processed file. A second call processes the previous output,
		// and deleteFile removes the latest file.
		fileDoc = proc.processeArquivo(fileDoc, mapVariaveis, mapFuncoes,
				getFormatadores());

		System.out.println("Arquivo criado: " + fileDoc.getAbsolutePath());

		return fileDoc;
	}

	/**
	 * Substitui todas as variáveis e funções do documentos passadas e retorna
	 * o arquivo final (doc, docx ou pdf).
	 * @return bit
	 * 			byte finais
	 * @throws IOException
	 * 				throws
	 * @throws OOException
	 * 				throws
	 */
	public byte[] getArquivoByte() throws IOException, OOException {
		return OOUtil.fileParaBytes(getArquivoFile());
	}

	/**
	 * Deleta o arquivo .doc, .docx ou .pdf
	 */
	public void deleteFile() {
		System.out.println(" Arquivo " + fileDoc.getName()
				+ " foi excluído : " + ((fileDoc.delete()) ? "Sim" : "Não"));
	}

	/**
	 * Retorna map de formatadores.
	 * @return formatadores
	 * 			map
	 */
	public Map<String, Object> getFormatadores() {
		return formatadores;
	}

	/**
	 * Seta o map de fomatadores.
	 * @param formatadores
	 * 				map
	 */
	public void setFormatadores(Map<String, Object> formatadores) {
		// The given map itself is kept, so later changes to it affect the next getArquivoFile.
		this.formatadores = formatadores;
	}
}
