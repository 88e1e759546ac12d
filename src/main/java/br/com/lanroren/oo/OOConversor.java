package br.com.lanroren.oo;

import br.com.lanroren.oo.exception.OOException;
import br.com.lanroren.oo.exception.OONotConnect;
import br.com.lanroren.oo.props.OOPropriedades;
import br.com.lanroren.oo.util.OOFormatoArquivo;
import br.com.lanroren.oo.util.OOServer;
import br.com.lanroren.oo.util.OOUtil;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Processador de conversões para pdf, usando Openoffice 
 */
public class OOConversor {
	private String hostOpenoffice;
	private Integer portOpenoffice;

	/**
	 * Construtor com host e porta padrão.
	 */
	public OOConversor() {
		// Setado o valor padrao da propriedade de conexao
		this.hostOpenoffice = "localhost";
		this.portOpenoffice = 2002;
	}

	/**
	 * Construtor.
	 * 
	 * @param hostOpenoffice
	 *            String: Host onde se localiza o Openoffice Server
	 * @param portOpenoffice
	 *            Integer: Porta aonde o Openoffice escuta as requests
	 */
	public OOConversor(String hostOpenoffice, Integer portOpenoffice) {
		this.hostOpenoffice = hostOpenoffice;
		this.portOpenoffice = portOpenoffice;
	}

	/**
	 * Construtor com o host e a porta do Openoffice configurados para o sistema (SPOO.properties,
	 * depois os parametros do sistema no banco), como no OOMerge.
	 * 
	 * @param cdSistema
	 *            Integer: codigo do sistema
	 */
	public OOConversor(Integer cdSistema) {
		try {
			OOPropriedades.getInstance().loadPropertiesFromDB(cdSistema);
		} catch (Exception e) {
			System.out.println("Parametros do Openoffice do sistema " + cdSistema + " nao lidos; usando SPOO.properties");
		}
		this.hostOpenoffice = OOPropriedades.getInstance().getProperty("broffice.server");
		this.portOpenoffice = Integer.valueOf(OOPropriedades.getInstance().getProperty("broffice.port"));
	}

	/**
	 * Extrai o texto do arquivo: de um PDF, página a página pelo iText; dos demais, convertido pelo
	 * Openoffice em texto simples.
	 * 
	 * @param arquivo
	 *            byte[]
	 * @param extensao
	 *            String: extensao do arquivo (doc, odt, html...)
	 * @return String
	 */
	public String extractTextAsString(byte[] arquivo, String extensao) throws Exception {
		if ("pdf".equalsIgnoreCase(extensao)) {
			PdfReader leitor = new PdfReader(arquivo);
			PdfTextExtractor extrator = new PdfTextExtractor(leitor);
			StringBuilder texto = new StringBuilder();
			for (int pagina = 1; pagina <= leitor.getNumberOfPages(); pagina++) {
				texto.append(extrator.getTextFromPage(pagina)).append('\n');
			}
			return texto.toString();
		}
		File fileOrig = File.createTempFile("texto", "." + extensao);
		File fileDest = File.createTempFile("texto", OOFormatoArquivo.TEXTO.getExtensao());
		try {
			Files.write(fileOrig.toPath(), arquivo);
			OOServer.getInstance(hostOpenoffice, portOpenoffice).convert(fileOrig, fileDest, OOFormatoArquivo.TEXTO);
			String texto = new String(OOUtil.fileParaBytes(fileDest), StandardCharsets.UTF_8);
			return texto.startsWith("\uFEFF") ? texto.substring(1) : texto;
		} finally {
			fileOrig.delete();
			fileDest.delete();
		}
	}

	/**
	 * Converte arquivo para pdf.
	 * 
	 * @param arquivo
	 *            byte[]
	 * @param nomeArquivo
	 *            String
	 * @return byte[]
	 * @throws Exception
	 *             thrown
	 */
	public byte[] converteParaPdf(byte[] arquivo, String nomeArquivo)
			throws Exception {
		// The extension is the text after the last '.', or the whole name when there is no dot.
		// For example, "Relatorio.DOC" gives "doc" and "LEIAME" gives "leiame", which is rejected
		// below. A null name throws NullPointerException.
		String extensao = getExtensaoArquivo(nomeArquivo).toLowerCase();
		if ("pdf".equalsIgnoreCase(extensao)) {
			// The same array is returned, not a copy.
			return arquivo;
		} else if ("jpg".equalsIgnoreCase(extensao)
				|| "gif".equalsIgnoreCase(extensao)
				|| "tif".equalsIgnoreCase(extensao)
				|| "jpeg".equalsIgnoreCase(extensao)
				|| "png".equalsIgnoreCase(extensao)) {
			return OOUtil.converteParaPdf(arquivo, nomeArquivo);
		} else if ("bmp".equalsIgnoreCase(extensao)) {
			// The name is changed to .jpg so the converted bytes are handled as a jpg image.
			byte[] emJpg = OOUtil.convertBmpToJpg(arquivo);
			return OOUtil.converteParaPdf(emJpg, changeExtension(nomeArquivo,
					".jpg"));
		} else if ("rtf".equalsIgnoreCase(extensao)
				|| "doc".equalsIgnoreCase(extensao)
				|| "xls".equalsIgnoreCase(extensao)
				|| "ppt".equalsIgnoreCase(extensao)
				|| "txt".equalsIgnoreCase(extensao)
				|| "html".equalsIgnoreCase(extensao)
				|| "odt".equalsIgnoreCase(extensao)
				|| "ods".equalsIgnoreCase(extensao)
				|| "odp".equalsIgnoreCase(extensao)
				|| "odg".equalsIgnoreCase(extensao)) {
			return converteUsandoOpenOffice(arquivo, nomeArquivo);
		}

		throw new OOException("Extensão \"" + extensao + "\" não suportada.");
	}

	/**
	 * Converte arquivos usando o Openoffice(Conversão de DOCs , RTFs , etc).
	 * 
	 * @param arquivo
	 *            byte[]
	 * @param nomeArquivo
	 *            String
	 * @return byte[]
	 */
	private byte[] converteUsandoOpenOffice(byte[] arquivo, String nomeArquivo)
			throws Exception {
		File fileDest = null;
		File fileTemp = null;
		try {
			// cria o arquivo destino
			fileDest = File.createTempFile("oo_" + getNomeArquivo(nomeArquivo), ".odt");
			OOServer.getInstance(hostOpenoffice, portOpenoffice);
			// converte o array para file
			fileTemp = OOUtil.bytesParaFile(arquivo, nomeArquivo);

			// converte o file para pdf
			File result = OOServer.getServerDefault().convert(fileTemp,
					fileDest, OOFormatoArquivo.PDF);
			// converte o file para array de byte
			return OOUtil.fileParaBytes(result);
		} catch (OONotConnect e) {
			throw e;
		} catch (OOException e) {
			throw e;
		} finally {
			// Exceptions here are swallowed, so the caller sees only the result or the exception
			// of the try block.
			try {
				//Se a deleção falhar não é necessário tratar exceção
				fileDest.delete();
				fileTemp.delete();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Recupera a extensao do arquivo.
	 * 
	 * @param nomeArquivo
	 *            Nome do Arquivo com a extensao
	 * @return String
	 */
	private String getExtensaoArquivo(String nomeArquivo) {
		int posPonto = nomeArquivo.lastIndexOf('.');
		return nomeArquivo.substring(posPonto + 1, nomeArquivo.length());
	}

	/**
	 * Recupera o nome do arquivo sem a extensao.
	 * 
	 * @param nomeArquivo
	 *            String
	 * @return String
	 */
	private String getNomeArquivo(String nomeArquivo) {
		// A name without a dot, such as "doc", passes the extension check and is returned whole.
		int posPonto = nomeArquivo.lastIndexOf('.');
		return posPonto == -1 ? nomeArquivo : nomeArquivo.substring(0, posPonto);
	}

	/**
	 * Altera a extensao do arquivo.
	 * 
	 * @param originalName
	 *            String
	 * @param newExtension
	 *            String
	 * @return String
	 */
	private String changeExtension(String originalName, String newExtension) {
		// For example, "foto.bmp" becomes "foto.jpg", and a name with no dot just gets the
		// extension appended.
		int lastDot = originalName.lastIndexOf(".");

		if (lastDot != -1) {
			return originalName.substring(0, lastDot) + newExtension;
		}

		return originalName + newExtension;
	}
}
