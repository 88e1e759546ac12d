package br.com.lanroren.spw.assinador.commons.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every outcome is reported through the boolean and a console message. No exception leaves
 * verifyXML.
 */
public class XMLVerifier {
	
	/**
	 * Método utilizado para verificar a validade da assinatura de um documento xml.
	 * 
	 * @param xmlIn O documento xml a ser verificado.
	 * @return True caso o documento xml esteja assinado corretamente, false se não estiver assinado ou a assinatura não for válida.
	 */
	public static boolean verifyXML(byte[] xmlIn) {
		try {
			Document doc = readXMLDocument(xmlIn);
			// Procura o elemento que contem a assinatura ("ds:Signature")
	        NodeList nl = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
	        // Only the first Signature element is validated. Any later ones in the document are
	        // ignored.
	        if (nl.getLength() == 0) {
	            System.out.println("Elemento contendo a assinatura não encontrado.");
	            return false;
	        }
	        
	        DOMValidateContext dsc = new DOMValidateContext(new X509KeySelector(), nl.item(0));
	        // Validação segura: recusa algoritmos fracos (SHA-1) e limita referências e transformações.
	        dsc.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.TRUE);

	        XMLSignature signature = null;
	        // The XMLDSigRI provider is named explicitly, so no default provider lookup takes
	        // place.
	        try {
	            // Instancia uma nova assinatura xml.
	            XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM", new XMLDSigRI());
	            signature = fac.unmarshalXMLSignature(dsc);
	        } catch (Exception e) {
	            System.out.println("Não foi possível deserializar a assinatura.");
	            e.printStackTrace();
	            return false;
	        }
	        
	        // validate returns false for a bad signature value or digest. It throws only on
	        // processing errors, and the outer catch turns those into false.
	        if (!signature.validate(dsc)) {
	            System.out.println("A assinatura não está válida.");
	            return false;
	        } else {
	            System.out.println("A assinatura está válida.");
	        }
	        
	        return true;
		} catch (Exception e) {
			System.out.println("Não foi possível ler o documento xml passado.");
        	e.printStackTrace();
        	return false;
		}
	}
	
	
	/**
	 * Uses the same parser settings as XMLSigner. If the parser lacks one of these features,
	 * setFeature throws and the result is false.
	 */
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
	
}
