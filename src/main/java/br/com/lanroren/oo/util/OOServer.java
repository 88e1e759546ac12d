/*
 * Keeps one shared connection to a LibreOffice process reached over a UNO socket, and uses it to
 * convert files. abreDocumento loads a file hidden through the desktop's component loader, and the
 * map-taking convert can rewrite the document's text fields. salvaDocumento then stores the result
 * with the chosen export filter and disposes the document. The connection is made once, by the
 * private constructor that getInstance calls, and every later open, save and URL translation
 * relies on the stored componentContext and componentLoader.
 */
package br.com.lanroren.oo.util;

import br.com.lanroren.oo.exception.OOException;
import br.com.lanroren.oo.exception.OONotConnect;
import br.com.lanroren.oo.props.OOPropriedades;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.NoConnectException;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.io.IOException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.text.XDependentTextField;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uri.ExternalUriReferenceTranslator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe Server do OO. 
 *
 */
public class OOServer {
	/**
	 * Shared by getInstance, getServerDefaultInit and getServerDefault, and stays null until a
	 * constructor call completes without throwing.
	 */
	private static OOServer serverDefault;
	
	private String host;
	private int port;
	private XComponentContext componentContext;
	private XComponentLoader componentLoader;
	
	/**
	 * Construtor.
	 *
	 * @param host
	 * @param port
	 * @throws OOException, OONotConnect 
	 */
	private OOServer(String host, int port) throws OOException, OONotConnect{
		connect(host, port);
	}

	
	
	/**
	 * Obtem uma instancia do server.
	 *
	 * @param host
	 * @param port
	 * @throws OOException, OONotConnect 
	 */
	public static OOServer getInstance(String host, int port) throws OOException, OONotConnect{
		// Only the first successful call connects, and later calls return the same server whatever
		// they pass. For example, getInstance("a", 8100) followed by getInstance("b", 2002)
		// returns the server connected to host a.
		if(serverDefault == null){
			serverDefault = new OOServer(host, port);
		}
		return serverDefault;
	}

	/**
	 * Retorna o host.
	 *
	 * @return o host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Retorna o port.
	 *
	 * @return o port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Efetua a conexao com o servidor libreoffice.
	 *
	 * @param host
	 * @param port
	 * @throws OOException, OONotConnect 
	 */
	private void connect(String host, int port) throws OOException, OONotConnect {
		try {
			XComponentContext xComponentContext = Bootstrap.createInitialComponentContext(null);
			XUnoUrlResolver xUrlResolver = UnoUrlResolver.create(xComponentContext);
			// For host "localhost" and port 8100 this resolves
			// "uno:socket,host=localhost,port=8100;urp;StarOffice.ServiceManager", the remote
			// service manager.
			Object initialObject = xUrlResolver.resolve("uno:socket,host=".concat(host).concat(",port=").concat(port+"").concat(";urp;StarOffice.ServiceManager"));
			XMultiComponentFactory xMCF = OOHelper.XMultiComponentFactory(initialObject);
			XPropertySet xProperySet = OOHelper.XPropertySet(xMCF);
			// The remote manager's DefaultContext becomes componentContext, which createUNOFileURL
			// later needs to translate file URLs.
			Object oDefaultContext = xProperySet.getPropertyValue("DefaultContext");
			componentContext = OOHelper.XComponentContext(oDefaultContext);
			Object desktop = xMCF.createInstanceWithContext("com.sun.star.frame.Desktop",componentContext);
			componentLoader = OOHelper.XComponentLoader(desktop);
			// host and port are recorded only after every step above has succeeded.
			this.host = host;
			this.port = port;
		} catch (NoConnectException nce) {
            // A refused or unreachable socket becomes OONotConnect. Any other failure in the steps
            // above becomes the more general OOException, which is why the specific catch comes
            // first.
            throw new OONotConnect(getMsgErroConexao(host, port), nce);
		}catch (Exception e) {
			throw new OOException(getMsgErroConexao(host, port), e);
		}
	}

	/**
	 * Retorna a mensagem de erro da conexao.
	 *
	 * @param host
	 * @param port
	 */
	private String getMsgErroConexao(String host, int port) {
		return "Erro ao conectar-se com o OpenOffice. Host: ".concat(host).concat(" Porta: ").concat(port+"");
	}

	/**
	 * Abre um documento passado como parametro.
	 *
	 * @param doc
	 * @throws OOException 
	 */
	private XComponent abreDocumento(File doc) throws OOException {
		if(componentLoader == null){
			throw new OOException("O server nao esta conectado ao OO");
		}
		try {
			PropertyValue[] properties = new PropertyValue[1];
			// Hidden keeps the loaded document out of view, and "_blank" asks for a new frame for
			// it.
			properties[0] = OOHelper.createPropertyValue("Hidden", true);

			return componentLoader.loadComponentFromURL(createUNOFileURL(doc), "_blank", 0, properties);
		} catch (IOException ioe) {
			throw new OOException("Erro de IO ao abrir arquivo de origem", ioe);
		} catch (com.sun.star.lang.IllegalArgumentException iae) {
			throw new OOException("Erro de arguments ao abrir arquivo de origem", iae);
		}
	}

	/**
	 * Salva o documento.
	 *
	 * @param doc
	 * @param fileDest
	 * @param formatoDestino
	 * @throws OOException 
	 */
	private File salvaDocumento(XComponent doc, File fileDest, OOFormatoArquivo formatoDestino)	throws OOException {
 		// The finally block disposes doc whether or not storing succeeds, so callers must not use
 		// the component after this call. Only UNO IOException is wrapped, and other exceptions
 		// propagate after the dispose.
 		XStorable xStorable = OOHelper.XStorable(doc);
		try {
			PropertyValue[] properties = new PropertyValue[2];
			// Overwrite replaces an existing destination file, and FilterName selects the output
			// format, for example "writer_pdf_Export" for PDF.
			properties[0] = OOHelper.createPropertyValue("Overwrite", true);
			properties[1] = OOHelper.createPropertyValue("FilterName", formatoDestino.getFiltro());
			xStorable.storeToURL(createUNOFileURL(fileDest), properties);
		} catch (IOException ioe) {
			throw new OOException("Erro de IO ao converter arquivo ", ioe);
		} finally {
			doc.dispose();
		}
		return fileDest;
	}

	/**
	 * Converte um arquivo de um formato para outro.
	 *
	 * @param fileOrig
	 * @param fileDest
	 * @param formatoDestino
	 * @param mapVariaveisDocODT 
	 * @throws OOException 
	 */
	public File convert(File fileOrig, File fileDest, OOFormatoArquivo formatoDestino, Map<String, String> mapVariaveisDocODT) throws OOException {
		XComponent doc = abreDocumento(fileOrig);
		// The map must not be null, since isEmpty is called on it. With an empty map the document
		// is only re-saved.
		if(!mapVariaveisDocODT.isEmpty()) {
			XTextFieldsSupplier xTextFieldsSupplier = OOHelper.XTextFieldsSupplier(doc);
			XEnumerationAccess xEnumeratedFields = xTextFieldsSupplier.getTextFields();
			XEnumeration enumeration = xEnumeratedFields.createEnumeration();
			try {
				// Matches a whole field content such as "##:se !idade >= limite##". In that case
				// group 1 is "idade", group 4 is ">=" and group 6 is "limite". The operator and
				// second operand are optional, so "##:se ativo##" gives group 1 "ativo" and group
				// 6 null.
				Pattern regExpSe = Pattern.compile("##:se\\s+!?([a-zA-Z_]\\S*)(\\s*)((==|<=|>=|>|<?)(\\s+)([a-zA-Z_]\\S*?)(\\s*))?##");
				Matcher matcherSe = null;
				while (enumeration.hasMoreElements()) {
					Object field = enumeration.nextElement();
					XPropertySet fieldProperties = OOHelper.XPropertySet(field);
					String conteudo = (String) fieldProperties.getPropertyValue("Content");
					matcherSe = regExpSe.matcher(conteudo);
					if(matcherSe.matches()) {
						String primeiraCondicao = matcherSe.group(1);
						if(primeiraCondicao != null){
							// Map keys carry the ## markers, and the value's own ## markers are
							// stripped before insertion. For example, "##idade##" mapped to "30"
							// turns the content into "##:se !30 >= limite##". replaceAll treats
							// the name as a regular expression and changes every occurrence in the
							// content.
							String novoConteudo = mapVariaveisDocODT.get(new StringBuilder("##").append(primeiraCondicao).append("##").toString());
							if(novoConteudo != null){
								conteudo = conteudo.replaceAll(primeiraCondicao, novoConteudo.replaceAll("##", ""));
							}
						}
						String segundaCondicao = matcherSe.group(6);
						// The lookup is skipped only when the second operand reads false in any
						// letter case. The true check adds nothing, so "true" and every other name
						// go on to the lookup.
						if(segundaCondicao != null && (!segundaCondicao.equalsIgnoreCase("false") || segundaCondicao.equalsIgnoreCase("true"))){
							String novoConteudo = mapVariaveisDocODT.get(new StringBuilder("##").append(segundaCondicao).append("##").toString());
							if(novoConteudo != null){
								conteudo = conteudo.replaceAll(segundaCondicao, novoConteudo.replaceAll("##", ""));
							}
						}
						// The content is written back even when neither operand had a map entry.
						fieldProperties.setPropertyValue("Content", conteudo);
					} else {
						// A field that is not a condition is replaced only when its entire content
						// is a map key, and the value is used as-is with its ## markers kept.
						String novoConteudo = mapVariaveisDocODT.get(conteudo);
						if(novoConteudo != null){
							fieldProperties.setPropertyValue("Content", novoConteudo);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return salvaDocumento(doc, fileDest, formatoDestino);
	}

	/**
	 * Converte um arquivo de um formato para outro.
	 *
	 * @param fileOrig
	 * @param fileDest
	 * @param formatoDestino
	 * @throws OOException 
	 */
	public File convert(File fileOrig, File fileDest, OOFormatoArquivo formatoDestino) throws OOException {
		XComponent doc = abreDocumento(fileOrig);
		return salvaDocumento(doc, fileDest, formatoDestino);
	}

	/**
	 * Converte um arquivo de um formato para outro.
	 *
	 * @param fileOrig
	 * @param formatoDestino
	 * @param mapVariaveisDocODT 
	 * @throws OOException
	 */
	public File convert(File fileOrig, OOFormatoArquivo formatoDestino, Map<String, String> mapVariaveisDocODT) throws OOException {
		try {
			// The destination is a new temporary file with the target's extension, for example a
			// name ending in ".pdf" for PDF.
			return convert(fileOrig, OOTempFile.crieArquivoTemp(formatoDestino.getExtensao()), formatoDestino, mapVariaveisDocODT);
		} catch (java.io.IOException ioe) {
			throw new OOException("Erro ao criar arquivo temporario de destino.", ioe);
		}
	}

	/**
	 * Cria a URL do file.
	 *
	 * @param file
	 * @throws OOException 
	 */
	private String createUNOFileURL(File file) throws OOException {
		URL before = null;
		try {
			before = file.toURL();
		} catch (MalformedURLException mue) {
			throw new OOException("Erro ao converter URL do arquivo", mue);
		}
		// Turns the java.net file URL into the office's internal URL form. An empty result means
		// it could not be translated and is rejected below.
		String myUNOFileURL = ExternalUriReferenceTranslator.create(componentContext).translateToInternal(before.toExternalForm());
		if (myUNOFileURL.length() == 0) {
		  throw new OOException("Erro na conversao da URL do arquivo do OO. Existem caracteres ilegais no nome.");
		} else {
		  return myUNOFileURL;
		}
	}

	/**
	 * Processa o texto apagado do arquivo.
	 *
	 * @param file
	 * @param formatoDestino
	 * @throws OOException 
	 */
	public File processeTrechosApagadosArquivo(File file, OOFormatoArquivo formatoDestino) throws OOException {
		XComponent doc = abreDocumento(file);
		try {
			// The parameter is reused for a new temporary destination, so the input file is left
			// untouched and only the returned file holds the output. This path does no field
			// processing.
			file = OOTempFile.crieArquivoTemp(formatoDestino.getExtensao());
		} catch (java.io.IOException e) {
			throw new OOException("Erro ao criar arquivo de destino.", e);
		}
		return salvaDocumento(doc, file, formatoDestino);
	}

	/**
	 * Procura Tags do documento Apagar.
	 *
	 * @param doc
	 * @param xEnumeratedFields
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	private void procureTagsApagar(XComponent doc, XEnumerationAccess xEnumeratedFields) throws Exception {
		// Throws if "@fim_apagar" comes before any "@inicio_apagar". Once a start marker is found,
		// its content is cleared and the inner loop consumes the rest of the enumeration. Each
		// later "@fim_apagar" is cleared and the range from that same start field through it is
		// deleted, so the outer loop ends after the first start marker.
		XEnumeration enumeration = xEnumeratedFields.createEnumeration();
		int ind = 0;
		Object field = null;
		XPropertySet fieldProperties =null;
		while (enumeration.hasMoreElements()) {
			field = enumeration.nextElement();
			fieldProperties = OOHelper.XPropertySet(field);
			String conteudo = (String) fieldProperties.getPropertyValue("Content");
			System.out.println("--->"+(ind)+":"+conteudo);	
			if("@fim_apagar".equals(conteudo)) {
				//achou um fim_apagar sem nunca ter achado um inicio_apagar
				throw new OOException("Ocorreu um 'fim_apagar' sem inicio");
			}
			if("@inicio_apagar".equals(conteudo)) {
				Object fieldInicio = field;
				fieldProperties.setPropertyValue("Content", "");
				while(enumeration.hasMoreElements()){
					field = enumeration.nextElement();
					fieldProperties = OOHelper.XPropertySet(field);
					conteudo = (String) fieldProperties.getPropertyValue("Content");
					if("@fim_apagar".equals(conteudo)) {
						Object fieldFim = field;
						fieldProperties.setPropertyValue("Content", "");
						deleteConteudoEntreFields(doc, fieldInicio, fieldFim);
					} 
				}//fim do while 2
			}
		}//fim do while
	}//fim do metodo

	/**
	 * Delete conteudo entre fields.
	 *
	 * @param doc
	 * @param field1
	 * @param field2
	 */
	private void deleteConteudoEntreFields(XComponent doc, Object field1, Object field2) {
		XDependentTextField dependentTextField1 = OOHelper.XDependentTextField(field1);
		XDependentTextField dependentTextField2 = OOHelper.XDependentTextField(field2);

		XTextDocument xTextDocument = OOHelper.XTextDocument(doc);
		// Requires the document to have a controller, because the deletion is done with the view
		// cursor rather than a model cursor.
		XTextViewCursorSupplier xViewCursorSupplier = OOHelper.XTextViewCursorSupplier(xTextDocument.getCurrentController());
		XTextViewCursor xTextViewCursor = xViewCursorSupplier.getViewCursor();
		// The cursor collapses to the start of the first field's anchor and then extends to the
		// end of the second's. setString("") therefore removes both fields and everything between
		// them.
		xTextViewCursor.gotoRange(dependentTextField1.getAnchor().getStart(), false);
		xTextViewCursor.gotoRange(dependentTextField2.getAnchor().getEnd(), true);
		xTextViewCursor.setString("");
	}


	/**
	 * Obtem o server do host e porta das propriedades (broffice.server, broffice.port).
	 *
	 * @throws OOException, OONotConnect
	 */
	public static OOServer getServerDefaultInit() throws OOException, OONotConnect {
		OOPropriedades propriedades = OOPropriedades.getInstance();
		// The port text goes through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException, which is not wrapped in OOException.
		return getInstance(propriedades.getProperty("broffice.server"), Integer.parseInt(propriedades.getProperty("broffice.port")));
	}

	/**
	 * Cria um documento de texto vazio.
	 *
	 * @return os bytes do documento (ODT)
	 * @throws OOException
	 */
	public byte[] createEmptyFile() throws OOException {
		File arquivo = null;
		try {
			PropertyValue[] properties = new PropertyValue[] { OOHelper.createPropertyValue("Hidden", true) };
			// "private:factory/swriter" creates a new Writer document, which is saved as ODT to a
			// temp file and read back into bytes. The temp file is deleted in the finally block
			// once salvaDocumento has returned it.
			XComponent doc = componentLoader.loadComponentFromURL("private:factory/swriter", "_blank", 0, properties);
			arquivo = salvaDocumento(doc, OOTempFile.crieArquivoTemp(OOFormatoArquivo.OPENOFFICE.getExtensao()), OOFormatoArquivo.OPENOFFICE);
			return OOUtil.fileParaBytes(arquivo);
		} catch (OOException e) {
			// Rethrown as-is so errors from salvaDocumento are not wrapped twice. Everything else,
			// including a missing connection, becomes "Erro ao criar arquivo vazio".
			throw e;
		} catch (Exception e) {
			throw new OOException("Erro ao criar arquivo vazio", e);
		} finally {
			if (arquivo != null) {
				arquivo.delete();
			}
		}
	}

	/**
	 * Retorna o serverDefault.
	 *
	 * @return o serverDefault
	 */
	public static OOServer getServerDefault() {
		// Returns null until getInstance or getServerDefaultInit has connected.
		return serverDefault;
	}
	
	
}
