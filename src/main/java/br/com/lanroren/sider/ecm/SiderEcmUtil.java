/*
 * Static helpers for stored documents: reading files into bytes, zlib compression and
 * decompression, conversion to PDF, optional PDF compression switched by a system parameter, page
 * counting and splitting, and building a simple notice PDF. Several methods read a PDF's signature
 * fields to build a side stamp text from signer names, the last signature date and an optional
 * protocol date. They also produce signer DTOs and strip signature fields. The signature readers
 * all sort the signature names first, so an index found by getNomeDosAssinantesHash refers to the
 * same signature when passed to getDataAssinatura. The Arquivoecm overload of converteParaPdf
 * chains conversion, compression and page counting, then writes the result through the given
 * Hibernate session.
 */
package br.com.lanroren.sider.ecm;

import br.com.lanroren.oo.OOConversor;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.dto.AssinaturaDTO;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.pdfutils.FraseLateral;
import br.com.lanroren.sider.pdfutils.MarcadorDocumento;
import br.com.lanroren.sider.pdfutils.PdfUtils;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;
import br.com.lanroren.spj.pdfbreaker.PdfBreaker;
import br.com.lanroren.spj.pdfcompressor.PdfCompressor;
import br.com.lanroren.spj.pdfcompressor.PdfCompressorDTO;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class SiderEcmUtil {
	
	/**
	 * Key in the map from getNomeDosAssinantesHash holding the LinkedList of signer names.
	 */
	private final static String ASSINANTES = "nomes";
	/**
	 * Key in the same map holding the Integer index, in sorted signature-name order, of the
	 * signature whose certificate CN matched the protocol markers; it is absent when none matched.
	 */
	private final static String PROTOCOLADORA = "posicao";
	
	public final static int 
	ACAO_INATIVAR = 1,
	ACAO_ATIVAR = 2,
	ACAO_ELIMINAR = 3,
	ACAO_RECUPERAR = 4,
	ACAO_DESTRUIR = 5;
	
	public final static String[] CARACTERES_INVALIDOS_ARRAY = new String[]{"\\", "/", ":", "*", "<", ">", "|", "\"","?"};
	/**
	 * Same characters as CARACTERES_INVALIDOS_ARRAY, but the backslash and double quote are
	 * escaped so each entry can be written inside a JavaScript string literal.
	 */
	public final static String[] CARACTERES_INVALIDOS_ARRAY_JS = new String[]{"\\\\", "/", ":", "*", "<", ">", "|", "\\\"","?"};
	/**
	 * Fixed-size list view over the array, iterated by getNmDocumento and isNmDocumentoValido.
	 */
	public final static List<String> CARACTERES_INVALIDOS_LIST = Arrays.asList(CARACTERES_INVALIDOS_ARRAY);
	/**
	 * 1572864 bytes is 1.5 × 1024 × 1024, that is 1.5 MiB.
	 */
	public final static int TAMANHO_ARQUIVO = 1572864;
	
	public final static String AGUARDANDO_SEGMENTACAO = "Documento aguardando segmentação";
	
	/**
	 * Copies the whole file into memory one byte at a time through buffered streams. Any failure,
	 * including a missing file, is rethrown as EcmException, and the file stream is closed again
	 * in finally.
	 */
	public static byte[] getArquivo(File file){

		byte[] bytes = (byte[]) null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos);

			int x;
			// Single-byte reads are cheap here only because the buffered stream fills its buffer
			// in blocks.
			while ((x=bis.read())!=-1) {
				bos.write(x);
			}

			bis.close();
			bos.close();

			bytes = baos.toByteArray();
		} catch (Exception e) {
			throw new EcmException(e);
		} finally {
			if (fis != null) try { fis.close(); } catch (IOException e) { }
		}
		return bytes;

	}
	
	/**
	 * Output is in zlib format (Deflater without nowrap), which is the format descompactarArquivo
	 * expects back.
	 */
	public static byte[] compactarArquivo(byte[] arquivo){

		try { 
			Deflater compressor = new Deflater();
			compressor.setLevel(Deflater.BEST_COMPRESSION);
			// Give the compressor the data to compress
			compressor.setInput(arquivo);
			compressor.finish();

			// Create an expandable byte array to hold the compressed data.
			// You cannot use an array that's the same size as the orginal because 
			// there is no guarantee that the compressed data will be smaller than
			// the uncompressed data.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(arquivo.length);

			// Compress the data
			byte[] buf = new byte[1024];
			// finish() was called above, so this loop drains the compressed stream in 1 KiB chunks
			// until the deflater reports the end of the stream.
			while (!compressor.finished()) {
				int count = compressor.deflate(buf);
				bos.write(buf, 0, count);
			}
			// end() releases the deflater's native memory; the compressed bytes are already held
			// by bos.
			compressor.end();
			bos.close();

			// Get the compressed data
			return bos.toByteArray();
		} catch (IOException e) {
			throw new EcmException(e.getMessage(), e);
		}
	}
	/**
	 * Reverses compactarArquivo; input that is not complete zlib data surfaces as EcmException.
	 */
	public static byte[] descompactarArquivo(byte[] arquivo) {
		try {

			// Uncompress the bytes
			Inflater decompressor = new Inflater();
			decompressor.setInput(arquivo);
			// Create an expandable byte array to hold the decompressed data
			ByteArrayOutputStream bos = new ByteArrayOutputStream(arquivo.length);

			// Decompress the data
			byte[] buf = new byte[1024];
			while (!decompressor.finished()) {
				int count = decompressor.inflate(buf);
				// With truncated input, inflate returns 0 while needing more input that will never
				// arrive, so without this check the loop would spin forever.
				if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary()))
					throw new DataFormatException("Dados compactados incompletos");
				bos.write(buf, 0, count);
			}
			decompressor.end();
			bos.close();

			// Get the decompressed data
			return bos.toByteArray();
		} catch (IOException e) {
			throw new EcmException(e.getMessage(), e);
		} catch (DataFormatException e) {
			throw new EcmException(e.getMessage(), e);
		}

	}
	
	/**
	 * Appends the extension only when the name has no dot at all. For example, "contrato" with
	 * "docx" becomes "contrato.docx", while a name such as "v1.2 final" is passed unchanged.
	 */
	public static byte[] converteParaPdf(byte[] arquivo, String nmArquivo, String vlExtensao, Integer cdSistema) throws EcmException{
		try {
			if(nmArquivo.indexOf(".") == -1)
				nmArquivo = nmArquivo + "." + vlExtensao;
			
			// The converter is built per call for the given system code and does the actual PDF
			// conversion.
			OOConversor ooconversor = new OOConversor(cdSistema);
			byte[] arquivoPdf = ooconversor.converteParaPdf(arquivo, nmArquivo);
			return arquivoPdf;
		} catch (Exception e) {
			throw new EcmException(e.getMessage(), e);
		}
	}
	
	public static void converteParaPdf(Arquivoecm arquivoecm, Arquivoecm novoArquivo, Integer cdSistema, HibernatePersistenceProvider provider) throws EcmException{
		converteParaPdf(arquivoecm, arquivoecm.getImArquivo(), novoArquivo, cdSistema, provider);
	}
	
	/**
	 * Order matters: the size and page count are taken from the compressed bytes, so they describe
	 * what is stored. Only update and flush are called, so novoArquivo must already be known to
	 * the current session.
	 */
	public static void converteParaPdf(final Arquivoecm arquivoecm, byte[] bytesArquivo, final Arquivoecm novoArquivo, final Integer cdSistema, final HibernatePersistenceProvider provider) throws EcmException{
		
		try {
			
			String vlExtensao = arquivoecm.getExtensao().getVlExtensao();
			byte[] arquivoConvertido = converteParaPdf(bytesArquivo, arquivoecm.getNmArquivo(), vlExtensao, cdSistema);
			// When the compressor parameter is off or compression fails, comprimirPDF hands back
			// the converted bytes unchanged.
			novoArquivo.setImArquivo(comprimirPDF(arquivoConvertido, provider));//acrescentamos o comprimir para o arquivo, desde que o parâmetro esteja ativado.
			// The size is stored as the decimal text of the byte length.
			novoArquivo.setVlTamanho(String.valueOf(novoArquivo.getImArquivo().length));
			Integer totalPaginas = getNumberOfPagesPDF(novoArquivo.getImArquivo());

			novoArquivo.setNuPaginasPdf(totalPaginas);
			provider.getCurrentSession().update(novoArquivo);
			provider.getCurrentSession().flush();

		} catch (Exception e) {
			throw new EcmException(e.getMessage(), e);
		}
	}
	
	/**
	 * Parses the whole PDF just to read its page count; unreadable bytes become EcmException.
	 */
	public static Integer getNumberOfPagesPDF(byte[] arquivo) {
		
		//Contar páginas do documento
		PdfReader pdfReader;
		try {
			pdfReader = new PdfReader(arquivo);
			return pdfReader.getNumberOfPages();
		} catch (IOException e) {
			throw new EcmException(e.getMessage(), e);
		}
	
	}
	
	/**
	 * Passing null as the position leaves FraseLateral at its own default vertical position.
	 */
	public static byte[] adicionarFraseLateral(PdfReader reader, String textoFraseLateral, int tamanhoFonte){
		return adicionarFraseLateral(reader, textoFraseLateral, tamanhoFonte, null);
	}
	
	public static byte[] adicionarFraseLateral(PdfReader reader, String textoFraseLateral, int tamanhoFonte, MarcadorDocumento.PosicaoVertical posicaoTarja){

		try {
			FraseLateral fraseLateral = new FraseLateral(3, 20);
			ArrayList<String> lista = new ArrayList<String>();
			// Only the first newline splits the text, so "A\nB\nC" yields two phrases, "A" and
			// "B\nC".
			int i = textoFraseLateral.indexOf("\n");
			if(i != -1){
				lista.add(textoFraseLateral.substring(0, i));
				lista.add(textoFraseLateral.substring(i + 1, textoFraseLateral.length()));
			}else{
				lista.add(textoFraseLateral);
			}
			fraseLateral.setFrases(lista);
			// The phrases are marked as already prepared before PdfUtils stamps them on every page
			// of the reader.
			fraseLateral.setFrasePreparada(true);
			fraseLateral.setTamanhoFonte(tamanhoFonte);
			if(posicaoTarja != null) fraseLateral.setPosicaoVertical(posicaoTarja);

			return PdfUtils.adicionarMarcadores(reader, fraseLateral, null);

		} catch (Exception e) {
			throw new EcmException(e.getMessage(), e);
		}

	}
	
	/**
	 * Replaces the placeholders ASSINANTES, DATA, URL, CHAVE, CODIGO and PROTOCOLADO in the
	 * template, or returns "" when no signer name is found. The first signer is always kept, and
	 * the next totalParaRetirar names are skipped. For example, signers [A, B, C, D] with
	 * totalParaRetirar 2 give "A e D e outros".
	 */
	public static String getTextoTarja(PdfReader reader, String textoFraseLateral, String url,
			String chave, String codigo, boolean validaAssinatura, int totalParaRetirar, List<String> ignorados){
		
		Map<String, Object> resultado = getNomeDosAssinantesHash(reader, validaAssinatura, ignorados);
		LinkedList<String> nomeDosAssinantes = (LinkedList<String>) resultado.get(ASSINANTES);
		
		if(nomeDosAssinantes.size() > 0){
			String assinantes = "";
			boolean adicionarMais = false;
			int size = nomeDosAssinantes.size();
			int contRetirados = 0;
			for(int i = 0; i < size; i++) {
				// i > 0 protects the first name; i < size is always true inside the loop.
				if(i > 0 && i < size && contRetirados < totalParaRetirar ) {
					contRetirados++;
				}else{
					if(adicionarMais) assinantes += " e ";
					assinantes += nomeDosAssinantes.get(i);
					adicionarMais = true;
				}
			}
			
			// Any positive count adds " e outros", even when fewer names than that existed to
			// skip. The -1 passed by the shorter overload skips nothing and adds nothing.
			if(totalParaRetirar > 0)
				assinantes += " e outros";
			
			String ultimaData = getDataUltimaAssinatura(reader);
			
			//Verifica se é no PDF original, que possui as assinaturas do PROTOCOLADOR
			Integer posicaoProtocoladora = (Integer) resultado.get(PROTOCOLADORA);
			String dtProtocoladora = "";
			// The index refers to the sorted signature list, which getDataAssinatura sorts the
			// same way. An empty date leaves dtProtocoladora as "", which removes the placeholder.
			if(posicaoProtocoladora != null){
				dtProtocoladora = getDataAssinatura(reader, posicaoProtocoladora);
				if(StringUtil.isNotNullOrBlank(dtProtocoladora))
					dtProtocoladora = "e PROTOCOLADO em ".concat(dtProtocoladora);
			}
			
			// Each replacement is a regex replaceAll applied in sequence. The signer names are
			// quoted so characters such as $ in a name stay literal. Because the PROTOCOLADO
			// replacement runs once, the word PROTOCOLADO inside dtProtocoladora is inserted
			// without being replaced again.
			textoFraseLateral = textoFraseLateral.replaceAll("ASSINANTES", Matcher.quoteReplacement(assinantes));
			textoFraseLateral = textoFraseLateral.replaceAll(Matcher.quoteReplacement("DATA"), ultimaData);
			textoFraseLateral = textoFraseLateral.replaceAll(Matcher.quoteReplacement("URL"), url);
			textoFraseLateral = textoFraseLateral.replaceAll(Matcher.quoteReplacement("CHAVE"), chave);
			textoFraseLateral = textoFraseLateral.replaceAll(Matcher.quoteReplacement("CODIGO"), codigo);
			textoFraseLateral = textoFraseLateral.replaceAll(Matcher.quoteReplacement("PROTOCOLADO"), dtProtocoladora);
			return textoFraseLateral;
		}else{
			return "";
		}
	}
	
	public static String getTextoTarja(PdfReader reader, String textoFraseLateral, String url,
			String chave, String codigo, boolean validaAssinatura, List<String> ignorados){
		return getTextoTarja(reader, textoFraseLateral, url, chave, codigo, validaAssinatura, -1, ignorados);
	}
	
	public static LinkedList<String> getNomeDosAssinantes(PdfReader reader, List<String> ignorados){
		return getNomeDosAssinantes(reader, false, ignorados);
	}
	
	public static LinkedList<String> getNomeDosAssinantes(PdfReader reader, boolean validaAssinatura, List<String> ignorados){
		return (LinkedList<String>) getNomeDosAssinantesHash(reader, validaAssinatura, ignorados).get(ASSINANTES);
	}
	
	/**
	 * For each signature in sorted name order, the signer comes from the /Name entry if present,
	 * otherwise from the CN of the signing certificate. CNs containing the protocol markers are
	 * recorded under PROTOCOLADORA and left out of the names; when several match, the last index
	 * wins. Text after a colon, duplicates and names in ignorados are dropped.
	 */
	public static Map<String, Object> getNomeDosAssinantesHash(PdfReader reader, boolean validaAssinatura, List<String> ignorados){
		
		try {
			Map<String, Object> resultado = new HashMap<String, Object>();
			
			LinkedList<String> assinantes = new LinkedList<String> ();
			AcroFields af = reader.getAcroFields();
			ArrayList names = af.getSignatureNames();
			
			if(names.size() > 0){
				Collections.sort(names);
				
				for (int k = 0; k < names.size(); ++k) {

					boolean possuiErroDesconhecido = false;
					
					String name = (String)names.get(k);
					PdfDictionary dic = af.getSignatureDictionary(name);
					PdfObject pdfN = dic.get(PdfName.NAME);
					String assinante = "";
					try {
						if(pdfN != null){
							assinante = pdfN.toString();
						}else{
							// verifySignature parses the PKCS#7 data; the two parse errors
							// tolerated below come from here.
							PdfPKCS7 pk = af.verifySignature(name);
							//obtem o CN do certificado do assinante
							assinante = PdfPKCS7.getSubjectFields(pk.getSigningCertificate()).getField("CN");
							if(assinante.toUpperCase().indexOf("PDDE") > -1 || assinante.indexOf("P7d") > -1){
								resultado.put(PROTOCOLADORA, k);//Para o treprar p/ protocoldora
								continue;
							} 
						}
					}catch(Exception e){
						// Only these two decoding messages turn into the "DESCONHECIDO"
						// placeholder; any other failure aborts the whole call.
						if (!e.getMessage().equals("java.io.IOException: EOC does not have matching indefinite-length tag") 
								&& !e.getMessage().equals("can't decode PKCS7SignedData object")) {
							throw new EcmException(e.getMessage(), e);
						}else {
							assinante = "DESCONHECIDO";
							possuiErroDesconhecido = true;
						}
					}
					
					
					// Names of the form "NOME:CARGO" keep only the part before the first colon, so
					// filtering and duplicate checks compare bare names.
					int index = assinante.indexOf(":");
					if(index != -1){
						assinante = assinante.substring(0, index);
					}
					
					// A "DESCONHECIDO" signer is added at most once, and only when
					// validaAssinatura is true.
					if(!assinantes.contains(assinante) && (ignorados == null || !ignorados.contains(assinante))){
						if (!possuiErroDesconhecido) {
							assinantes.add(assinante);
						} else {
							if(validaAssinatura)
								assinantes.add(assinante);
						}
					}
				}	
			}
			
			resultado.put(ASSINANTES, assinantes);
			return resultado;
		} catch (Exception e) {
			throw new EcmException(e.getMessage(), e);
		}
		
	}
	
	
	
	/**
	 * Works like getNomeDosAssinantesHash with three differences: a protocol certificate becomes
	 * an entry named "PROTOCOLADO" instead of being skipped, the text after the colon becomes the
	 * role (default "Não informado"), and there is no ignore list.
	 */
	public static LinkedList<AssinaturaDTO> getAssinaturaDTO(PdfReader reader, boolean validaAssinatura){
		
		try {
			
			LinkedList<AssinaturaDTO> assinaturas = new LinkedList<AssinaturaDTO>();
			List<String> nomesAdicionados = new ArrayList<String>();
			AcroFields af = reader.getAcroFields();
			ArrayList names = af.getSignatureNames();
			
			if(names.size() > 0){
				Collections.sort(names);
				
				for (int k = 0; k < names.size(); ++k) {

					boolean possuiErroDesconhecido = false;
					
					String name = (String)names.get(k);
					PdfDictionary dic = af.getSignatureDictionary(name);
					PdfObject pdfN = dic.get(PdfName.NAME);
					String assinante = "";
					try {
						if(pdfN != null){
							assinante = pdfN.toString();
						}else{
							PdfPKCS7 pk = af.verifySignature(name);
							//obtem o CN do certificado do assinante
							assinante = PdfPKCS7.getSubjectFields(pk.getSigningCertificate()).getField("CN");
							if(assinante.toUpperCase().indexOf("PDDE") > -1 || assinante.indexOf("P7d") > -1){
								assinante = "PROTOCOLADO";
							} 
						}
					}catch(Exception e){
						if (!e.getMessage().equals("java.io.IOException: EOC does not have matching indefinite-length tag") 
								&& !e.getMessage().equals("can't decode PKCS7SignedData object")) {
							throw new EcmException(e.getMessage(), e);
						}else {
							assinante = "DESCONHECIDO";
							possuiErroDesconhecido = true;
						}
					}
					
					
					int index = assinante.indexOf(":");
					AssinaturaDTO dto;
					if(index != -1){
						String nome = assinante.substring(0, index);
						String cargo = assinante.substring(index + 1, assinante.length());
						dto = new AssinaturaDTO(nome, cargo);
						assinante = assinante.substring(0, index);
					}else{
						dto = new AssinaturaDTO(assinante, "Não informado");
					}
					
					// The name is recorded even when an unknown entry is not added, so later
					// "DESCONHECIDO" signatures are skipped as well.
					if(!nomesAdicionados.contains(assinante)){
						nomesAdicionados.add(assinante);
						if (!possuiErroDesconhecido) {
							assinaturas.add(dto);
						} else {
							if(validaAssinatura)
								assinaturas.add(dto);
						}
					}
				}	
			}
			
			return assinaturas;
		} catch (Exception e) {
			throw new EcmException(e.getMessage(), e);
		}
		
	}
	
	
	/**
	 * A null position selects the last signature in sorted name order. A PDF without signatures
	 * yields "", and an out-of-range position is rethrown as EcmException.
	 */
	public static String getDataAssinatura(PdfReader reader, Integer posicao){
		
		String data = "";
		try {
			
			AcroFields af = reader.getAcroFields();
			ArrayList names = af.getSignatureNames();
			
			if(names.size() > 0) {
				Collections.sort(names);
				
				if(posicao == null)//ultima assintura
					data = getDataAssinatura(af, names, names.size() - 1);//pega data assinatura
				else
					data = getDataAssinatura(af, names, posicao);//pega o elemento informado

			}
			
		} catch (Exception e) {
			throw new EcmException(e.getMessage(), e);
		}
		return data;
	}
	
	public static String getDataUltimaAssinatura(PdfReader reader){
		return getDataAssinatura(reader, null);
	}
	
	/**
	 * Converts the signature's /M date into "dd/MM/yyyy às HH:mm:ss". For
	 * "D:YYYYMMDDHHmmSS-HH'mm'", the prefix through the colon is dropped and the apostrophes are
	 * removed, giving "YYYYMMDDHHmmSS-HHmm" for the Z pattern. Without apostrophes, a trailing Z
	 * is cut and the time is read in the JVM's default zone.
	 */
	private static String getDataAssinatura(AcroFields af, ArrayList names, Integer posicao) throws ParseException, Exception {
		
		String name = (String)names.get(posicao);
		PdfDictionary dic = af.getSignatureDictionary(name);
		PdfObject pdfM = dic.get(PdfName.M);
		String data = new String(((PdfString)pdfM).getBytes());
		DateFormat df = null;
		int i = data.indexOf(":"); //descarta o prefixo ate o ':', se houver
		if(i != -1) i++; else i = 0;
		data = data.substring(i);
		int ii = data.indexOf("'");//primeira apóstrofe do timezone
		int iii = data.lastIndexOf("'");//última apóstrofe do timezone
		
		
		if(ii != -1 && iii != -1){
			String tz = data.substring(ii + 1, iii);//pega os minutos do timezone, entre as apóstrofes
			data = data.substring(0, ii);
			data += tz;
			df = new SimpleDateFormat("yyyyMMddHHmmssZ");
		}else{
			int iz = data.lastIndexOf("Z");
			if(iz != -1) data = data.substring(0, iz);
			df = new SimpleDateFormat("yyyyMMddHHmmss");
		}
		Date date = df.parse(data);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		data = DateUtils.parse(date, "dd/MM/yyyy HH:mm:ss");
		int esp = data.indexOf(" ");
		// The literal " às" is inserted before the first space, which separates the date and time
		// parts of the formatted value.
		data = data.substring(0, esp) + " às" + data.substring(esp);
		
		return data;
	}
	
	@SuppressWarnings("rawtypes")
	public static void removeSignatureFields(PdfReader reader) {

		List<String> fieldsToRemove = new ArrayList<String>();
		AcroFields acroFields = reader.getAcroFields();

		Set keySet = acroFields.getFields().keySet();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			String fieldName = (String) iterator.next();

			int fieldType = acroFields.getFieldType(fieldName);

			if (fieldType == AcroFields.FIELD_TYPE_SIGNATURE) {
				fieldsToRemove.add(fieldName);
			}
		}

		for (String fieldName : fieldsToRemove) {
			acroFields.removeField(fieldName);
		}
	}
	
	/**
	 * Letters are codes 65 to 90, which are ASCII 'A' to 'Z'; digits 0 to 9 are appended as text.
	 * The result is then shuffled, so it has qtdLetras + qtdNumeros characters in mixed order.
	 */
	public static String gerarCodigoVerificacao(int qtdLetras, int qtdNumeros) {
        //Numero de letras para URL de verificacao 
        int min = 65;
        int max = 90;
        String codigo = "";
        
        for (int i = 0; i < qtdLetras; i++) {
            codigo += (char)random(min, max);
        }
        
        for (int i = 0; i < qtdNumeros; i++) {
            codigo += random(0, 9);
        }
        
        codigo = shuffle(codigo);
        
        return codigo;
    }
   
    /**
     * Returns a value in [min, max] inclusive. For 65 and 90, range is 26; nextDouble in [0,1)
     * times 26 truncates to 0–25, and adding 65 gives 65–90. The long arithmetic keeps max - min +
     * 1 from overflowing int.
     */
    private static int random(int min, int max) {
        Random random = new SecureRandom();
        long range = (long)max - (long)min + 1;
        //compute a fraction of the range, 0 <= frac < range
        long fraction = (long)(range * random.nextDouble());
        int randomNumber =  (int)(fraction + min);    
        return randomNumber;
    }
    
    /**
     * Swaps every position with a randomly chosen position anywhere in the string, so the same
     * characters come back in a new order.
     */
    private static String shuffle(String texto) {
        Random random = new SecureRandom();
        char[] array = texto.toCharArray();
        for (int i = 0; i < texto.length(); i++) {
            int pos = random.nextInt(texto.length());
            char aux = array[pos];
            array[pos] = array[i];
            array[i] = aux;
        }
        return new String(array);
    }
    
    public static byte[] removerAssinatura(byte[] pdfAssinado) {
	
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();

		try {
			PdfReader pdfReader = new PdfReader(pdfAssinado);
			
			// The stamper is created before the fields are removed, so the removal is written into
			// the output when the stamper closes; the reader is closed only afterwards.
			PdfStamper pdfStamper = new PdfStamper(pdfReader, byteOutputStream);

			removeSignatureFields(pdfReader);

			pdfStamper.close();
			pdfReader.close();
			
			return byteOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Only the message is kept in the new exception; the stack trace is printed just
			// above.
			throw new EcmException(e.getMessage());
		}
	
	}

	/**
	 * Compresses only when the parameter prmUtilizaCompressorPDF equals "S", ignoring case.
	 * Otherwise, or on any error (which is logged to stderr), the input array itself is returned,
	 * so callers always get usable bytes.
	 */
	public static byte[] comprimirPDF(byte[] arquivo, HibernatePersistenceProvider provider) throws EcmException{
		PdfCompressor pdfCompressor = null;
		PdfCompressorDTO objRetorno = null;
		try{
			String comprimir = SiderEcmParameters.getInstance(provider).getParameterAsString("prmUtilizaCompressorPDF", provider);
			if(StringUtil.isNotNullOrBlank(comprimir) && "S".equalsIgnoreCase(comprimir)){
				pdfCompressor = new PdfCompressor();
				pdfCompressor.setCompressionQuality(0.2f);
				pdfCompressor.setUseMaxPageSize(false);
				objRetorno = pdfCompressor.compress(new ByteArrayInputStream(arquivo));
				// The compressor's output stream is cast to ByteArrayOutputStream to take its
				// bytes.
				return ((ByteArrayOutputStream) objRetorno.getStreamComprimida()).toByteArray();
			}
		}catch(Exception e){
			System.err.println("[SiderEcmUtil.comprimirPDF] Erro ao compactar: "+e.getMessage()); //caso ocorra algum erro ele retorna o arquivo sem compactar
			return arquivo;
		}
		return arquivo;
	}
	
	/**
	 * With the compressor parameter set to "S", the PDF is split into pages by PdfBreaker. When
	 * the parameter is off or PdfBreaker fails, it falls back to the plain page split in
	 * dividirPaginasPDF.
	 */
	public static List<ByteArrayOutputStream> comprimirPaginasPDF(byte[] arquivo, HibernatePersistenceProvider provider) throws EcmException{
		try{
			String comprimir = SiderEcmParameters.getInstance(provider).getParameterAsString("prmUtilizaCompressorPDF", provider);
			if(StringUtil.isNotNullOrBlank(comprimir) && "S".equalsIgnoreCase(comprimir)){
				return new PdfBreaker().breakIntoPages(new ByteArrayInputStream(arquivo));
			}
		}catch(Exception e){
			System.err.println("[SiderEcmUtil.comprimirPaginasPDF] Erro ao compactar e dividir: "+e.getMessage()); //caso ocorra algum erro ele retorna o arquivo sem compactar
		}
		return dividirPaginasPDF(arquivo);
	}
	
	/**
	 * Wraps each page from PdfUtils.getPaginas in its own stream, in the same order, one stream
	 * per page.
	 */
	public static LinkedList<ByteArrayOutputStream> dividirPaginasPDF(byte[] arquivo) throws EcmException{
		try {
			LinkedList<ByteArrayOutputStream> result = new LinkedList<ByteArrayOutputStream>();
			LinkedList<byte[]> paginas = PdfUtils.getPaginas(arquivo);
			ByteArrayOutputStream baos = null;
			for(byte[] bs : paginas){
				baos = new ByteArrayOutputStream();
				baos.write(bs);
				result.add(baos);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw new EcmException("[SiderEcmUtil.dividirPaginasPDF] Erro ao dividir em páginas: "+e.getMessage(), e);
		}
	}
	
	/**
	 * A relative name resolves against the working directory, and an existing file is overwritten.
	 * The stream is closed even when the write fails.
	 */
	public static java.io.File bytesParaFile(byte[] bytes, String nomeArquivo) throws IOException, FileNotFoundException{
		//Caso o arquivo não exista ele será criado
		java.io.File file = new java.io.File(nomeArquivo);
	
		FileOutputStream stream = new FileOutputStream(file);
		try {
			stream.write(bytes);
			stream.flush();
		} finally {
			stream.close();
		}
		return file;
	}
	
	public static byte[] fileParaBytes(java.io.File file) throws IOException{
		return Files.readAllBytes(file.toPath());
	}
	
	/**
	 * Each forbidden character becomes a space, so "a/b:c" becomes "a b c".
	 */
	public static String getNmDocumento(String nmDocumento){
		for(String caracter : CARACTERES_INVALIDOS_LIST){
			if(nmDocumento.indexOf(caracter) != -1)
				nmDocumento = nmDocumento.replace(caracter, " ");
		}
		return nmDocumento;
	}
	
	/**
	 * False as soon as any forbidden character occurs; an empty name is valid.
	 */
	public static boolean isNmDocumentoValido(String nmDocumento){
		for(String caracter : CARACTERES_INVALIDOS_LIST){
			if(nmDocumento.indexOf(caracter) != -1)
				return false;
		}
		return true;
	}
	
	public static boolean isNmDocumentoInvalido(String nmDocumento){
		return !isNmDocumentoValido(nmDocumento);
	}
	
	 /**
	  * Builds a one-page notice with a single centered paragraph: a bold title after four blank
	  * lines, then the optional description and file name. With a null dtData it shows the current
	  * São Paulo date and time as "Solicitado em"; otherwise dtData is cast to Date and shown
	  * without time as "Emitido em". Any failure, including a non-Date dtData, is printed and null
	  * is returned.
	  */
	 public static  byte[] gerarPDFPadrao(String deTitulo, String deDescricao, String nmArquivo, Object dtData) {

	    	try {

	    		Font fontNegrito = new Font(Font.HELVETICA, 12, Font.BOLD);

	    		Document doc = new Document();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				PdfWriter.getInstance(doc, baos);
				doc.open();

				//Cria um paragrafo com alinhamento centralizado
				Paragraph par = new Paragraph();
				par.setAlignment(Paragraph.ALIGN_CENTER);

				//Dados do bloco
				Chunk ck = new Chunk("\n\n\n\n" + deTitulo, fontNegrito);
				par.add(ck);

				if(StringUtil.isNotNullOrBlank(deDescricao)){
					ck = new Chunk("\n\nDescrição: ", fontNegrito);
					par.add(ck);
					ck = new Chunk(deDescricao);
					par.add(ck);
				}

				if(StringUtil.isNotNullOrBlank(nmArquivo)){
					ck = new Chunk("\n\nNome do arquivo: ", fontNegrito);
					par.add(ck);
					ck = new Chunk(nmArquivo);
					par.add(ck);
				}

				if(dtData == null)
					ck = new Chunk("\n\nSolicitado em " + DateUtils.parse(DateUtils.todayAmericaSaoPaulo(), "dd/MM/yyyy HH:mm:ss") + ".", fontNegrito);
				else
					ck = new Chunk("\n\nEmitido em " + DateUtils.parse((Date) dtData, "dd/MM/yyyy") + ".", fontNegrito);

				par.add(ck);

				doc.add(par);
				// The PDF bytes are complete only after the document is closed, so toByteArray
				// must come after close.
				doc.close();

				return baos.toByteArray();

			} catch (Exception e) {
				e.printStackTrace();
			}

	    	return null;
	    }
}
