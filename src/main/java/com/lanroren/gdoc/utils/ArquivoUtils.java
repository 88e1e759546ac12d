package com.lanroren.gdoc.utils;

import br.com.lanroren.sider.ecm.exception.EcmException;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Classe para obter informacao dos arquivos
 */
public class ArquivoUtils {
	private static final int BUFFER_SIZE = 4096;
	private static final int MAX_SIGNATURE_SIZE = 8;
	private static final int[] PDF_SIG = { 0x25, 0x50, 0x44, 0x46 }; // %PDF

	public static final String PROTOCOLADORA = "protocoladora";
	public static final String ASSINANTES = "assinantes";
	
	/**
	 * Verifica se o arquivo repassado possui a assinatura de cabecalho pdf
	 * padrao(%PDF).
	 * 
	 * @param imArquivo
	 * @return true ou false
	 */
	public static boolean isFileTypePDF(byte[] imArquivo) {
		byte[] buffer = new byte[BUFFER_SIZE];
		ByteArrayInputStream bas = new ByteArrayInputStream(imArquivo);
		try {
			int n, m = 0;
			n = bas.read(buffer, 0, BUFFER_SIZE);
			m = n;

			// Reads until at least 8 bytes are buffered or the stream ends. On an empty array the
			// first read returns -1, so m is negative and the check below returns false.
			while (m < MAX_SIGNATURE_SIZE && n > 0) {
				n = bas.read(buffer, m, BUFFER_SIZE - m);
				m += n;
			}

			// now we have a resonably large prefix for matching the file
			// signature
			if (!matchesSignature(PDF_SIG, buffer, m)) {
				return false;
			}
		} finally {
			try {
				bas.close();
			} catch (Exception ex) {
			}
		}
		return true;
	}

	/**
	 * Verifica se a assinatura do arquivo pertence a assinatura padrao do tipo
	 * pdf.
	 * 
	 * @param signature
	 * @param buffer
	 * @param size
	 * @return true ou false
	 */
	private static boolean matchesSignature(int[] signature, byte[] buffer,
			int size) {
		// Fewer bytes than the 4-byte signature means the data is not a PDF.
		if (size < signature.length) {
			return false;
		}
		boolean b = true;
		for (int i = 0; i < signature.length; ++i) {
			// The mask compares each byte as unsigned (0 to 255), as the signature values are.
			if (signature[i] != (0xff & ((int) buffer[i]))) {
				b = false;
				break;
			}
		}
		return b;
	}

	/**
	 * <p>
	 * Devolve o HashMap com os nomes dos assinantes do arquivo e informa o
	 * indice de qual assinatura foi a protocoladora.
	 * </p>
	 * 
	 * @param reader
	 * @param boolean validaAssinatura
	 * @param List 
	 *            ignorados
	 * @return HashMap<String, Object> resultados
	 */
	public static Map<String, Object> getNomeDosAssinantesHash(PdfReader reader,
			boolean validaAssinatura, List<String> ignorados) {
		try {
			Map<String, Object> resultado 		= new HashMap<String, Object>();
			LinkedList<String> assinantes 		= new LinkedList<String>();

			AcroFields af 						= reader.getAcroFields();
			ArrayList names 					= af.getSignatureNames();
			if (names.size() > 0) {
				// The index stored under PROTOCOLADORA refers to this sorted order.
				Collections.sort(names);
				for (int k = 0; k < names.size(); ++k) {
					boolean possuiErroDesconhecido = false;
					String name 				= (String) names.get(k);
					PdfDictionary dic 			= af.getSignatureDictionary(name);
					PdfObject pdfN 				= dic.get(PdfName.NAME);
					String assinante 			= "";

					try {
						// A /Name entry is used as it is. Only signatures without one are verified
						// and checked for the protocoladora.
						if (pdfN != null) {
							assinante 			= pdfN.toString();
						} else {
							PdfPKCS7 pk 		= af.verifySignature(name);
							assinante 			= PdfPKCS7.getSubjectFields(pk.getSigningCertificate()).getField("CN");
							// A CN containing "PDDE" (any case) or "P7d" is the protocoladora. Its
							// index is stored and it is left out of assinantes. If several match,
							// the last one is kept.
							if (assinante.toUpperCase().indexOf("PDDE") > -1 || assinante.indexOf("P7d") > -1) {
								resultado.put(ArquivoUtils.PROTOCOLADORA, k);
								continue;
							}
						}
					} catch (Exception e) {
						// Only these two decoding messages are tolerated, and they become
						// DESCONHECIDO. Any other error is rethrown.
						if (e.getMessage().equals("java.io.IOException: EOC does not have matching indefinite-length tag")
								|| e.getMessage().equals("can't decode PKCS7SignedData object")) {
							assinante 			= "DESCONHECIDO";
							possuiErroDesconhecido = true;
						} else {
							throw new EcmException(e.getMessage(), e);
						}
					}

					// Text from the first colon on is dropped, e.g. "ABC:123" becomes "ABC".
					int index = assinante.indexOf(":");

					if (index != -1) {
						assinante				= assinante.substring(0, index);
					}

					// Each name is added once, and names in ignorados are skipped. DESCONHECIDO is
					// added only when validaAssinatura is true.
					if (!assinantes.contains(assinante)) {
						if ((ignorados == null) || (!ignorados.contains(assinante))) {
							if (!possuiErroDesconhecido) {
								assinantes.add(assinante);
							} else {
								if (validaAssinatura) {
									assinantes.add(assinante);
								}
							}
						}
					}
				}
			}

			resultado.put(ArquivoUtils.ASSINANTES, assinantes);

			return resultado;
		} catch (Exception e) {
			throw new EcmException(e.getMessage(), e);
		}
	}

}
