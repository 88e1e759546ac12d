/*
 * Signs PDF documents with iText's incremental signature mode, and signs sets of Base64 hashes
 * with keys from the Windows certificate store or a PKCS#11 token. The byte-array overload of sign
 * returns the signed PDF in memory. The key-and-chain overload writes to a temporary file and
 * picks its path from the static flags assinaturaVisivel and carimbar. Those flags and
 * hostAplicacao are shared static state and must be set before that overload runs. The stamping
 * path builds the PKCS#7 signature itself, sends it through carimba and embeds the reply, while
 * assinarHashs works apart from the PDF code.
 */
package br.com.lanroren.spw.assinador.commons.pdf;

import br.com.seldetra.signersdk.excecoes.ExcecaoChavePrivada;
import br.com.seldetra.signersdk.signer.Assinador;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;
import br.com.seldetra.x509.repositorios.windows.RepositorioWindows;
import br.com.lanroren.spj.crypto.WindowsKeyStoreUtil;
import br.com.lanroren.spw.assinador.commons.pdf.exception.PDFSigningException;
import br.com.lanroren.spw.assinador.commons.pdf.exception.TimeStampException;

import com.lowagie.text.BadElementException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HostParams;
import org.bouncycastle.asn1.DEROctetString;

public class PDFSigner {

	private static final String ASSINATURA = "assinatura4.bmp";

	/**
	 * Resolved once when the class loads, through the context class loader of the loading thread;
	 * both image helpers draw this same resource.
	 */
	private static final URL CARIMBO = Thread.currentThread().getContextClassLoader().getResource(ASSINATURA);
	/**
	 * Base address of the stamping service; carimba appends "/ecmTimeStamp" to it as is, so it
	 * should carry no trailing slash.
	 */
	public static String hostAplicacao;
	/**
	 * Read only by the key-and-chain sign overload; together with carimbar it selects one of that
	 * method's three signing paths.
	 */
	public static boolean assinaturaVisivel;
	public static boolean carimbar;

	/**
	 * Takes the key and certificate for alias from the Windows keystore helper with an empty
	 * password, and signs with a one-element chain, so no intermediate certificates are embedded.
	 * The signature is invisible unless flAssinaturavisivel is true, and any failure surfaces as a
	 * PDFSigningException.
	 */
	public static byte[] sign(byte []bytes, String alias, boolean flAssinaturavisivel) throws PDFSigningException {
		try {
			KeyStore keyStore = WindowsKeyStoreUtil.getPKCS11_WinKeyStore();
			PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, new char[0]);

			Certificate certificate = keyStore.getCertificate(alias);
			Certificate chain[] = { certificate };

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// The '\0' keeps the source PDF version, the null temp file keeps the work in memory,
			// and true appends an incremental revision so earlier signatures in the file stay
			// intact.
			PdfStamper stp = PdfStamper.createSignature(new PdfReader(bytes), baos, '\0', null, true);
			PdfSignatureAppearance sap = stp.getSignatureAppearance();
			sap.setCrypto(privateKey, chain, null, PdfSignatureAppearance.WINCER_SIGNED);

			if (flAssinaturavisivel)
				setImageDigitalSignatureOnly(sap);

			// Closing the stamper computes and writes the signature; baos holds the finished
			// document only after this call.
			stp.close();
			baos.flush();
			baos.close();
			return baos.toByteArray();

		} catch (Exception e) {
			throw new PDFSigningException(e, "Não foi possível assinar o PDF");
		}
	}

	
	/**
	 * Writes the signed PDF to a temporary file that is deleted when the JVM exits, so callers
	 * must consume it before then. PDFSigningException from the helpers passes through unchanged,
	 * while iText's ExceptionConverter and every other exception are wrapped with different
	 * messages.
	 */
	public static File sign(PrivateKey key, Certificate[] chain, byte[] bytes) throws PDFSigningException {
		Date dataAtual = new Date();
		FileOutputStream fout = null;
		try {
			PdfReader reader = new PdfReader(bytes);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			File temp = File.createTempFile("tmp-" + dataAtual.getTime() , ".pdf");
			temp.deleteOnExit();
			File tempOut = File.createTempFile("tmpOut-" + dataAtual.getTime() , ".pdf");
			tempOut.deleteOnExit();
			fout = new FileOutputStream(tempOut);

			// Passing the temp file makes iText buffer the pending document on disk instead of in
			// memory.
			PdfStamper stp = PdfStamper.createSignature(reader, fout, '\0', temp, true);				
			PdfSignatureAppearance sap = stp.getSignatureAppearance();
			sap.isInvisible();
			
			// With neither flag the signature is invisible; with assinaturaVisivel only, the image
			// is set and the stamper closed; with carimbar, assinaECarimba finishes the document
			// through the appearance, so the stamper is not closed here.
			if (!assinaturaVisivel && !carimbar) {
				sap.setCrypto(key, chain, null, PdfSignatureAppearance.WINCER_SIGNED);
				stp.close();
			} else {

				if (assinaturaVisivel) {
					setImage(key, chain, sap, reader);
					if (!carimbar)
						stp.close();
				}
				
				if (carimbar) {
					assinaECarimba(key, chain, sap);
				}
			}
			
			baos.flush();
			baos.close();
			return tempOut;
		} catch (PDFSigningException e) {
			e.printStackTrace();
			throw e;
		} catch (ExceptionConverter e) {
			e.printStackTrace();
			throw new PDFSigningException(e, "Não foi possível assinar o documento.");
		} catch (Exception e) {
			e.printStackTrace();
			throw new PDFSigningException(e, "Erro ao assinar o documento PDF.");
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets the crypto data as well as the image, so the visible branch relies on this call to
	 * attach the key. The box sits at the top-right of page 1: on a 595 by 842 page it spans x 542
	 * to 594 and y 789 to 841, since 595-(6+42+5)=542 and 595-6+5=594.
	 */
	private static void setImage(PrivateKey privateKey, Certificate[] chain, PdfSignatureAppearance sap,
			PdfReader reader) throws PDFSigningException {
		try {

			Image imagemDoCarimbo = Image.getInstance(CARIMBO);
			sap.setImage(imagemDoCarimbo);
			sap.setCrypto(privateKey, chain, null, PdfSignatureAppearance.WINCER_SIGNED);
			sap.setImageScale(0.55f);
			sap.setAcro6Layers(true);
			sap.setLayer2Text("");
			int distanciaDaBorda = 6;
			int padding = 5;
			int tamanhoBrasao = 42;
			Rectangle r = reader.getPageSize(1);
			float superiorX = r.getWidth() - (distanciaDaBorda + tamanhoBrasao + padding);
			float superiorY = r.getHeight() - (distanciaDaBorda + tamanhoBrasao + padding);
			float inferiorX = r.getWidth() - distanciaDaBorda + padding;
			float inferiorY = r.getHeight() - distanciaDaBorda + padding;
			sap.setVisibleSignature(new Rectangle(superiorX, superiorY, inferiorX, inferiorY), 1, null);
		} catch (Exception e) {
			throw new PDFSigningException(e, "Erro ao inserir imagem de carimbo para assinatura.");
		}
	}

	/**
	 * Places the image at its natural size with its lower-left corner fixed at (495, 717) on page
	 * 1, whatever the page size; a 100 by 50 image covers x 495 to 595 and y 717 to 767.
	 */
	private static void setImageDigitalSignatureOnly(PdfSignatureAppearance sap) throws BadElementException, MalformedURLException, IOException {
		Image imagemDoCarimbo = Image.getInstance(CARIMBO);
		sap.setImage(imagemDoCarimbo);
		sap.setLayer2Font(new Font(Font.TIMES_ROMAN, 10));

		float superiorX, superiorY, inferiorX, inferiorY;

		superiorX = 495 + imagemDoCarimbo.getWidth();
		superiorY = 717 + imagemDoCarimbo.getHeight();
		inferiorX = 495f;
		inferiorY = 717f;

		sap.setVisibleSignature(new Rectangle(superiorX, superiorY, inferiorX, inferiorY), 1, null);
	}

	/**
	 * Builds a detached PKCS#7 signature outside iText's own closing step. preClose reserves the
	 * Contents space, the range stream yields every document byte except that gap for the SHA-256
	 * digest, and close writes the stamped result into the gap. Any failure is rethrown as a
	 * RuntimeException with a fixed message.
	 */
	private static void assinaECarimba(PrivateKey key, Certificate[] chain, PdfSignatureAppearance sap) throws Exception {

		try {
			Calendar cal = Calendar.getInstance();
			PdfDictionary dic = new PdfDictionary();
			dic.put(PdfName.FT, PdfName.SIG);
			dic.put(PdfName.FILTER, new PdfName("SAFE.PPKSF"));
			dic.put(PdfName.SUBFILTER, new PdfName("adbe.pkcs7.detached"));
			dic.put(PdfName.M, new PdfDate(cal));
			// chain[0] must be an X509Certificate; its subject CN becomes the signer name.
			dic.put(PdfName.NAME, new PdfString(PdfPKCS7.getSubjectFields((X509Certificate) chain[0]).getField("CN")));
			sap.setCryptoDictionary(dic);
			HashMap reservados = new HashMap();
			// The reservation counts written characters: the hex string takes two per byte plus
			// its two angle brackets, so 8406 bytes need 8406*2+2 = 16814, matching outc below.
			reservados.put(PdfName.CONTENTS, new Integer(16814));
			sap.preClose(reservados);

			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");

			byte[] buf = new byte[8393];
			int n;
			InputStream inp = sap.getRangeStream();
			while ((n = inp.read(buf)) > 0) {
				messageDigest.update(buf, 0, n);
			}
			byte[] hash = messageDigest.digest();
			PdfPKCS7 pk7 = new PdfPKCS7(key, chain, null, "SHA-256", null, false);
			// The authenticated attributes bind the digest and signing time; updating with them
			// makes the private key sign those attributes rather than the bare hash.
			byte[] sh = pk7.getAuthenticatedAttributeBytes(hash, cal, null);
			pk7.update(sh, 0, sh.length);
			byte[] sig = pk7.getEncodedPKCS7(hash, cal);
			// Unused tail bytes stay zero and pad the reserved gap; a reply longer than 8406 bytes
			// makes the arraycopy throw, which ends in the RuntimeException below.
			byte[] outc = new byte[8406];

			sig = carimba(sig);

			System.arraycopy(sig, 0, outc, 0, sig.length);
			PdfDictionary dic2 = new PdfDictionary();
			dic2.put(PdfName.CONTENTS, new PdfString(outc).setHexWriting(true));
			sap.close(dic2);
		} catch (Exception e) {
			throw new RuntimeException("Não foi possível carimbar o documento.");
		}
	}

	/**
	 * Posts the signature as a multipart file part named arquivoEcm.pdf and returns the raw
	 * response body. A non-200 status raises a TimeStampException inside the try, which the catch
	 * below rewraps, so callers see the certificate message with the status message as cause. The
	 * connection is released on every path.
	 */
	private static byte[] carimba(byte[] bytes) throws TimeStampException {
		PostMethod metodo = null;
		try {
			String nmArquivo = "arquivoEcm.pdf";
			String urlParaEnviarArquivos = hostAplicacao + "/ecmTimeStamp";
			metodo = new PostMethod(urlParaEnviarArquivos);
			HttpClient client = new HttpClient();
			ByteArrayPartSource baps = new ByteArrayPartSource(nmArquivo, bytes);

			Part[] partes = { new FilePart(nmArquivo, baps) };

			MultipartRequestEntity entidade = new MultipartRequestEntity(partes, metodo.getParams());
			metodo.setRequestEntity(entidade);
			client.getHostConfiguration().setParams(new HostParams());
			metodo.setRequestHeader("Connection", "Keep-Alive");
			// Up to five retries; false means a request whose body was already sent is not
			// retried.
			metodo.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(5, false));

			//Conexão
			int status = client.executeMethod(metodo);
			if (status != HttpStatus.SC_OK) {
				throw new TimeStampException( "Erro ao carimbar documento. Verifique se o serviço está disponível.");
			}
			
			byte[] retorno = metodo.getResponseBody(); 
			return retorno;
		} catch (Exception e) {
			throw new TimeStampException("Erro ao carimbar documento. Verifique se o servidor possui um certificado válido.", e);
		} finally {
			if (metodo != null) {
				metodo.releaseConnection();
			}
		}
	}
	
	/**
	 * Replaces each Base64 value in hashs with its Base64 signature and returns the same map; null
	 * input returns null, and an empty map comes back unchanged. Only existing keys are written,
	 * so the key set is not altered during iteration. The Windows store is tried first, with
	 * PKCS#11 as fallback.
	 */
	@SuppressWarnings("deprecation")
	public static Map<String, String> assinarHashs(String alias, Map<String, String> hashs, int tpAssinatura) throws PDFSigningException {

		if (hashs == null)
			return null;

		IRepositorio repositorio;
		Assinador assinador;
		X509Certificado certificadoParaAssinar;

		try {

			try {
				repositorio = RepositorioWindows.getInstance();
			} catch (Exception e) {
				repositorio = RepositorioPKCS11.getInstance();
			}

			assinador = new Assinador(repositorio);

			certificadoParaAssinar = repositorio.getCertificado(alias);

		} catch (Exception e2) {
			throw new PDFSigningException(e2, "Erro ao carregar certificados");
		}
		
		PrivateKey chavePrivada = null;
		
		// Only type 2 needs the raw private key; the other path lets the signing library reach the
		// key through the repository.
		if (tpAssinatura == 2) {
			try {
				chavePrivada = repositorio.getChavePrivada(certificadoParaAssinar.getAlias(), null);
			} catch (ExcecaoChavePrivadaIrrecuperavel e) {
				e.printStackTrace();
				throw new PDFSigningException(e, e.getMessage());
			} catch (ExcecaoX509Repositorio e) {
				e.printStackTrace();
				throw new PDFSigningException(e, e.getMessage());
			}
		}

		int cont = 1;
		for (String key : hashs.keySet()) {

			System.out.println("LOG: Assinando " + cont + " de " + hashs.size());
			String conteudoParaAssinar = hashs.get(key);
			String conteudoAssinado;
			
			if (tpAssinatura == 2) {
				try {
					// SunMSCAPI is the Windows CryptoAPI provider; where it is absent, getInstance
					// throws NoSuchProviderException, reported as PDFSigningException.
					Signature signature = Signature.getInstance("SHA1withRSA", "SunMSCAPI");
					signature.initSign(chavePrivada);
					signature.update(Base64.getDecoder().decode(conteudoParaAssinar));
					byte[] signedData = signature.sign();
					
					// The raw signature is wrapped as a DER OCTET STRING: a 256-byte RSA-2048
					// signature becomes 04 82 01 00 followed by the 256 bytes, 260 bytes before
					// Base64.
					DEROctetString octet = new DEROctetString(signedData);
					conteudoAssinado = Base64.getEncoder().encodeToString(octet.getEncoded());
					
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					throw new PDFSigningException(e, e.getMessage());
				} catch (NoSuchProviderException e) {
					e.printStackTrace();
					throw new PDFSigningException(e, e.getMessage());
				} catch (InvalidKeyException e) {
					e.printStackTrace();
					throw new PDFSigningException(e, e.getMessage());
				} catch (SignatureException e) {
					e.printStackTrace();
					throw new PDFSigningException(e, e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					throw new PDFSigningException(e, e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					throw new PDFSigningException(e, e.getMessage());
				}
				
			} else {
				// Each value is treated as a precomputed hash for a detached signature that
				// carries the certificate chain but neither the document nor CRLs; the settings
				// are reapplied on every pass.
				assinador.setFormatoDadosMemoria(2);
				assinador.setCarregaCadeiaRepositorio(true);
				assinador.setIncluirDocumento(false);
				assinador.incluirCRL(false);
				assinador.incluirCaminho(true);

				assinador.assineMemDetachedComHash(Base64.getDecoder().decode(conteudoParaAssinar), null, certificadoParaAssinar);
				// The library reports failures through getExcecao instead of throwing, so it must
				// be checked after each call before the signature is read.
				Exception exception = assinador.getExcecao();

				// A private-key failure maps to the missing-token message and a SignatureException
				// cause to the cancelled-by-user message; anything else keeps its own message.
				if (exception != null) {
					if (exception instanceof ExcecaoChavePrivada)
						throw new PDFSigningException(exception, "Nenhum certificado digital foi encontrado na sua máquina. Verifique se o token foi inserido corretamente.");
					else if (exception.getCause() != null && exception.getCause() instanceof SignatureException)
						throw new PDFSigningException(exception.getCause(), "A ação foi cancelada pelo usuário.");
					else
						throw new PDFSigningException(exception, exception.getMessage());
				}
				conteudoAssinado = Base64.getEncoder().encodeToString(assinador.retorneAssinaturaMem());
			}
			
			hashs.put(key, conteudoAssinado);
			System.out.println("LOG: Assinatura realizada com sucesso " + cont + " de " + hashs.size());
			cont++;
		}
		return hashs;
	}

}
