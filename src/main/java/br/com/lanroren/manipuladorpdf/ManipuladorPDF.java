package br.com.lanroren.manipuladorpdf;

import br.com.lanroren.assinador.exception.AssinaturaDocumentoException;
import br.com.lanroren.commonsutil.Base64Util;
import br.com.lanroren.commonsutil.IOUtil;
import br.com.lanroren.documentoutil.DocumentoUtil;
import br.com.lanroren.manipuladorpdf.imagemassinatura.ManipuladorImagemAssinatura;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Descrição: Permite a manipulação do documento PDF durante a assinatura.
 */
public final class ManipuladorPDF {

	/** Reserva de tamanho de bytes da assinatura. */
	public static final int ESPACO_ASSINATURA_EM_BYTES = 8192;

	/** Preenche o espaço em branco para se ter uma assinatura válida. */
	public static final byte PADDING_BYTE = (byte) 0x00;

	/** Chave para hash do PDF . */
	public static final String CHAVE_HASH_PDF_PREPARADO_ASSINATURA = "hash";

	/** Chave para buscar o conteúdo do PDF. */
	public static final String CHAVE_CONTEUDO_PDF_PREPARADO_ASSINATURA = "pdf";

	private static final Logger logger = Logger.getLogger(ManipuladorPDF.class
			.getName());

	private ManipuladorPDF() {
	  //Construtor privado.
	}

	/**
	 * Permite a inserção de uma assinatura em um documento PDF já preparado
	 * previamente.
	 * 
	 * @param assinaturaPKCS7Base64
	 *            assinatura em PKCS#7 convertida para base 64.
	 * @param pdfPreparadoComPaddingBase64
	 *            Conteúdo do PDF já preparado com padding convertido para base
	 *            64.
	 * @return O PDF com a assinatura digital inserida.
	 * @throws AssinaturaDocumentoException
	 *             thrown.
	 */
	public static byte[] inserirAssinaturaPDF(
			String assinaturaPKCS7Base64,
			String pdfPreparadoComPaddingBase64
	) throws AssinaturaDocumentoException {
		return inserirAssinaturaPDF(Base64Util.decode64(assinaturaPKCS7Base64),
				Base64Util.decode64(pdfPreparadoComPaddingBase64));
	}

	/**
	 * Permite a inserção de uma assinatura em um documento PDF já preparado
	 * previamente.
	 * 
	 * @param assinaturaPKCS7Base64
	 *            assinatura em PKCS7 convertida para base 64.
	 * @param pdfPreparadoComPadding
	 *            Conteudo do PDF já preparado com padding.
	 * @return O PDF com a assinatura digital inserida.
	 * @throws AssinaturaDocumentoException
	 *             thrown.
	 */
	public static byte[] inserirAssinaturaPDF(
			String assinaturaPKCS7Base64, 
			byte[] pdfPreparadoComPadding
			) throws AssinaturaDocumentoException {
		return inserirAssinaturaPDF(Base64Util.decode64(assinaturaPKCS7Base64),
				pdfPreparadoComPadding);
	}

	/**
	 * Permite a inserção de uma assinatura em um documento PDF já preparado
	 * previamente.
	 * 
	 * @param assinaturaPKCS7
	 *            assinatura em PKCS7.
	 * @param pdfPreparadoComPadding
	 *            Conteudo do PDF já preparado com padding.
	 * @return O PDF com a assinatura digital inserida.
	 * @throws AssinaturaDocumentoException
	 *             thrown.
	 */
	public static byte[] inserirAssinaturaPDF(
			byte[] assinaturaPKCS7, 
			byte[] pdfPreparadoComPadding
			) throws AssinaturaDocumentoException {

		// Index of the '(' that opens the zero-filled /Contents string written by
		// prepararPDFParaAssinatura, or -1 when none is found; a null array fails there with
		// NullPointerException.
		final int posicaoAPartirDaQualProcuraAPosicaoDaAssinatura = findPosicaoAssinaturaPDF(pdfPreparadoComPadding);

		// Zero is rejected along with -1.
		if (posicaoAPartirDaQualProcuraAPosicaoDaAssinatura <= 0) {
			throw new AssinaturaDocumentoException("Posição da assinatura não encontrada no pdf.");
		}

		// 2 é o tamanho do valor hexadecimal que padrão da \x e + 1 por causa
		// do byte final
		final int posicaoFinalParaSabermosOOffset = (posicaoAPartirDaQualProcuraAPosicaoDaAssinatura
				+ (2 * ESPACO_ASSINATURA_EM_BYTES) + 1 + 1);
		// The signature goes into a zero-filled buffer of exactly 8192 bytes. A shorter PKCS#7
		// keeps trailing zero bytes, and one longer than 8192 bytes makes arraycopy throw
		// IndexOutOfBoundsException.
		byte[] hexBufferEmHexChar = new byte[ESPACO_ASSINATURA_EM_BYTES];
		System.arraycopy(assinaturaPKCS7, 0, hexBufferEmHexChar, 0,
				assinaturaPKCS7.length);

		byte[] assinaturaPKCS7HexFinalBytes = DocumentoUtil
				.fromBytesToHexBytes(hexBufferEmHexChar);
		ByteArrayOutputStream outArray = null;

		try {
			outArray = new ByteArrayOutputStream();
			// The output is the bytes before the '(', then the hex text, then everything after the
			// closing ')'. With the '(' at 1000, that is bytes 0 to 999, the hex, then bytes from
			// 1000 + 16386 = 17386 onward. The hash from prepararPDFParaAssinatura covers only the
			// bytes outside this region, so they must pass through unchanged.
			outArray.write(pdfPreparadoComPadding, 0,
					posicaoAPartirDaQualProcuraAPosicaoDaAssinatura);
			outArray.write(assinaturaPKCS7HexFinalBytes, 0,
					assinaturaPKCS7HexFinalBytes.length);
			outArray.write(pdfPreparadoComPadding,
					posicaoFinalParaSabermosOOffset,
					pdfPreparadoComPadding.length
							- posicaoFinalParaSabermosOOffset);

			return (outArray.toByteArray());

		} finally {           
			IOUtil.closeQuietly(outArray);
		}
	}

	/**
	 * Prepara o PDF para poder ser assinado.
	 * 
	 * @param pdfEmBytes
	 *            arquivo pdf em bytes.
	 * @param incluirImgAssinatura
	 *            se verdadeiro, inclui a imagem da assinatura digital.
	 * @param manipuladorImgAssinado
	 *            Objeto de implementacao da imagem da assinatura na qual se
	 *            deseja inserir no PDF.
	 * @return Mapa (Parametro: chave: chave: String 'hash': hash do pdf sem
	 *         padding. 'pdf': arquivo em bytes ja com espacos em branco para a
	 *         assinatura digital.
	 * @throws AssinaturaDocumentoException
	 *             thrown
	 */
	public static Map<String, byte[]> prepararPDFParaAssinatura(
			byte[] pdfEmBytes,
			boolean incluirImgAssinatura,
			ManipuladorImagemAssinatura manipuladorImgAssinado
	) throws AssinaturaDocumentoException {

		ByteArrayOutputStream os = null;
		PdfReader reader = null;

		try {
			os = new ByteArrayOutputStream();

			// Cria um novo Stamper
			reader = new PdfReader(pdfEmBytes);
			// '\0' keeps the PDF version, null keeps the work in memory instead of a temp file,
			// and true appends an incremental update, so the original bytes stay as they were.
			final PdfStamper pdfStamper = PdfStamper.createSignature(reader, os,
					'\0', null, true);

			final PdfSignatureAppearance appearance = pdfStamper.getSignatureAppearance();

			//Inclui a imagem na assinatura somente se solicitado.
			if (incluirImgAssinatura && manipuladorImgAssinado != null) {
				// Verifica se a imagem da assinatura e o lugar de insercao do
				// mesmo
				manipuladorImgAssinado.criarImagemVisivelAssinaturaPDF(appearance, reader);
			} else {
				// Without an image the layer 2 text is set empty, so no default description text
				// is drawn.
				appearance.setLayer2Text("");
			}

			// The signing time M is written into the document, so each call yields different bytes
			// and a different hash.
			final Calendar cal = Calendar.getInstance();

			final PdfDictionary dic = new PdfDictionary();
			// Detached PKCS#7: the signature later given to inserirAssinaturaPDF must sign the
			// data whose hash is returned under "hash".
			dic.put(PdfName.FT, PdfName.SIG);
			dic.put(PdfName.FILTER, PdfName.ADOBE_PPKLITE);
			dic.put(PdfName.SUBFILTER, PdfName.ADBE_PKCS7_DETACHED);
			dic.put(PdfName.M, new PdfDate(cal));

			appearance.setCryptoDictionary(dic);

			// 16386 = 8192 bytes as two hex digits each, plus the two string delimiters. It must
			// match the 16384 zero bytes plus '(' and ')' written by close below.
			final HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
			// Necessário reservar o tamanho da assinatura
			exc.put(PdfName.CONTENTS, new Integer((2 * ESPACO_ASSINATURA_EM_BYTES) + 2));

			final byte[] dummySignatureValue = new byte[128];
			Arrays.fill(dummySignatureValue, (byte) 0x02);

			//Metodo utilizado para informar o padding do PDF para a assinatura
			//que sera adicionado
			appearance.setExternalDigest(dummySignatureValue, new byte[20],
					"RSA");

			// Pega o hash para ser assinado.
			appearance.preClose(exc);

			// The range stream is the whole output except the reserved /Contents region. Its SHA-256
			// is what the external signer must sign.
			final byte[] buff = readStreamToBytes(appearance
					.getRangeStream());

			// SHA-256 (32 bytes): o assinador deduz o algoritmo pelo tamanho do hash.
			final byte[] mdBytes13 = MessageDigest.getInstance("SHA-256").digest(buff);

			final byte[] emptyPadding = new byte[2 * ESPACO_ASSINATURA_EM_BYTES];
			//O padding que sera preenchido eh o padding com espacos em branco
			//para ser configurado a assinatura.
			Arrays.fill(emptyPadding, PADDING_BYTE);

			//Preenche o espaço que é reservado para a assinatura com caracteres 00 (nulos).
			final PdfDictionary dic2 = new PdfDictionary();
			// Written as a literal string, not hex, so it appears as '(' followed by 16384 0x00
			// bytes and ')'. findPosicaoAssinaturaPDF searches for exactly that pattern.
			dic2.put(PdfName.CONTENTS,
					(new PdfString(emptyPadding)).setHexWriting(false));
			appearance.close(dic2);

			final Map<String, byte[]> mapa = new HashMap<String, byte[]>();
			// The hash and the pdf belong together. Preparing the same input again gives another M
			// date and so another hash.
			mapa.put(CHAVE_HASH_PDF_PREPARADO_ASSINATURA, mdBytes13);
			mapa.put(CHAVE_CONTEUDO_PDF_PREPARADO_ASSINATURA,
					os.toByteArray());

			return mapa;

		} catch (DocumentException de) {
			throw new AssinaturaDocumentoException(de);
		} catch (NoSuchAlgorithmException nsae) {
			throw new AssinaturaDocumentoException(nsae);
		} catch (IOException ioe) {
			throw new AssinaturaDocumentoException(ioe);
		} finally {
		  //Usado o método closeQuietly. Não é necessário tratar as exceções provenientes de IOException.
			DocumentoUtil.closeQuietly(reader);
			IOUtil.closeQuietly(os);
		}
	}

	/**
	 * Procura a posicao do padding no documento.
	 * 
	 * @param pdfPreparadoComPadding
	 *            pdf preparado
	 * @return Posicao na qual o padding se encontra no arquivo.
	 */
	public static int findPosicaoAssinaturaPDF(
			byte[] pdfPreparadoComPadding) {

		// Percorre o array em busca do padding.
		for (int i = 0; i < pdfPreparadoComPadding.length; i++) {

			//Encontra o padrão definido de início do padding.
			if (pdfPreparadoComPadding[i] == (byte) '(') {

				//Percorre a partir do início do padding verificando se
				//os próximos bytes estão com caracteres nulos e verifica a posição final.
				for (int j = i + 1; j < pdfPreparadoComPadding.length; j++) {

					// Any non-zero byte ends this candidate, and the outer loop moves on to the
					// next '('.
					if (pdfPreparadoComPadding[j] != ManipuladorPDF.PADDING_BYTE) {
						break;
					}

					//Se verdadeiro, significa que o padding foi encontrado.
					if ((j - i) == 2 * ManipuladorPDF.ESPACO_ASSINATURA_EM_BYTES) {
						// j - i = 16384 means bytes i+1 through i+16384 are all 0x00. The ')'
						// after them is not checked.
						return i;
					}
				}
			}
		}

		// Esse caso aconteceria somente se o padding não fosse encontrado
		return -1;
	}

	/**
	 * Ler a InputStream e transforma-a em array de byte.
	 * 
	 * @param is
	 *            InputStream
	 * @return array de bytes
	 * @throws IOException
	 * 				throws
	 */
	private static byte[] readStreamToBytes(InputStream is) throws IOException {
		ByteArrayOutputStream os = null;

		try {
			os = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int cnt = 0;

			while (-1 != (cnt = is.read(buffer))) {
				os.write(buffer, 0, cnt);
			}

			return (os.toByteArray());

		} catch (IOException ioee) {
			logger.log(Level.SEVERE,
					"Erro ao converter a InputStream para array de byte.");
			throw ioee;
		} finally {       
			IOUtil.closeQuietly(os);
		}
	}

}
