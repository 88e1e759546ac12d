package br.com.lanroren.spw.assinador.commons.xml;

import br.com.lanroren.spj.crypto.WindowsKeyStoreUtil;
import br.com.lanroren.spw.assinador.commons.xml.exception.XMLSignerException;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XMLSigner {
	
	/**
	 * Método utilizado para assinar um documento xml.
	 * 
	 * @param xmlIn Documento xml que deve ser assinado.
	 * @param alias Alias do certificado que deverá ser utilizado para assinar o documento xml.
	 * @return O documento xml assinado.
	 * @throws XMLSignerException Caso ocorra algum erro com a assinatura do documento ou este seja nulo ou vazio.
	 */
	public static byte[] signXML(byte[] xmlIn, String alias) throws XMLSignerException {
		try {
			KeyStore keyStore = WindowsKeyStoreUtil.getPKCS11_WinKeyStore();
			
			// The key is read with an empty password. An unknown alias gives a null key and
			// certificate, which then fails inside this try and surfaces as XMLSignerException.
			PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, new char[0]);
			Certificate certificate = keyStore.getCertificate(alias);
			
			// The signature element is placed under the root element of this same document, so doc
			// itself is what gets serialized below.
			Document doc = readXMLDocument(xmlIn);
			// Cria um contexto de assinatura a partir da chave privada e o documento.
	        DOMSignContext dsc = new DOMSignContext(privateKey, doc.getDocumentElement());
	        
	        // Cria uma assinatura xml.
	        XMLSignature signature = createXMLSignature(certificate);
	        
	        // sign changes doc in place, so serialization must come after this call or the output
	        // carries no signature.
	        signature.sign(dsc);
	        
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();

	        // Indenting stays off: reference "" covers the whole document, so whitespace added
	        // after signing would change the signed content and break the digest. Output is always
	        // ISO-8859-1.
	        OutputFormat outFormat = new OutputFormat( "XML", "ISO-8859-1", false );
	        XMLSerializer serializer = new XMLSerializer(outFormat);
			serializer.setOutputByteStream(baos);
			serializer.serialize(doc);

			return baos.toByteArray();
        } catch (Exception e) {
        	throw new XMLSignerException(e);
		}
	}
	
	private static Document readXMLDocument(byte[] bytes) throws ParserConfigurationException, SAXException, IOException, Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		// Impede a resolução de entidades e DTDs externos.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder builder = dbf.newDocumentBuilder();
		return builder.parse(new ByteArrayInputStream(bytes));
	}
	
	/**
	 * Builds one reference to the whole document (URI ""), a SHA-256 digest and an RSA-SHA256
	 * signature, with the signer's certificate in KeyInfo.
	 */
	private static XMLSignature createXMLSignature(Certificate certificate) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
		// Cria uma factory de assinatura xml.
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		
		// Cria o tipo de digest que será utilizado (nesse caso o algoritimo sha256). 
		DigestMethod digestMethod = fac.newDigestMethod(DigestMethod.SHA256, null);
		
		// A assinatura fica dentro do próprio documento assinado (referência ""), então o resumo a exclui.
		Transform transform = fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null);
		Reference ref = fac.newReference("", digestMethod, Collections
        		.singletonList(transform), null, null);
		
		CanonicalizationMethod canonicalizationMethod =
				fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null);
		// Cria o tipo de assinatura. Um empacotador de ponteiros para o 
		// digest para transformação e canonização da assinatura.
		SignatureMethod signatureMethod = 
				fac.newSignatureMethod(SignatureMethod.RSA_SHA256, null);
		SignedInfo si = fac.newSignedInfo(canonicalizationMethod, signatureMethod, 
				Collections.singletonList(ref));
		
		// Cria o KeyInfo contendo a Chave Pública + Nome do Signatário
		KeyInfoFactory keyInfoFactory = fac.getKeyInfoFactory();
        // The list must hold X509Certificate objects for newX509Data, so the keystore entry has to
        // be an X.509 certificate.
        List x509DataList = new ArrayList();
        x509DataList.add(certificate);
        ArrayList data = new ArrayList();
        data.add(keyInfoFactory.newX509Data(x509DataList));
        KeyInfo keyInfo = keyInfoFactory.newKeyInfo(data);

        // Cria uma nova assinatura xml.
        return fac.newXMLSignature(si, keyInfo);
	}
}
