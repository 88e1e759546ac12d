/*
 * Round-trips XML signatures through XMLSigner and XMLVerifier, using the alias in
 * CertificadosDeTeste's PKCS#12 file. An unsigned document fails, a signed one passes, and the
 * same document with one name changed after signing fails. A second test requires RSA-SHA256 with
 * SHA-256 digests, and requires rejection of an enveloped signature made with RSA-SHA1 and SHA-1.
 * The last test runs the TesteAssinaturaXML sample program and reads its verdict from standard
 * output.
 */
package br.com.lanroren.spw.assinador.commons.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.lanroren.spw.assinador.TesteAssinaturaXML;
import br.com.lanroren.spw.assinador.dto.FormularioDTO;
import br.com.seldetra.x509.Certificados;

import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/** Assinatura XML de um formulário com o repositório do Windows (substituto) e sua verificação. */
public class XMLSignerTest {

	@BeforeClass
	public static void instalar() throws Exception {
		CertificadosDeTeste.instalar();
	}

	@Test
	public void assinaOFormularioEVerificaERecusaOAlterado() throws Exception {
		FormularioDTO formulario = new FormularioDTO();
		formulario.setTitle("Solicitação");
		formulario.addCampo("Nome", "Fulano de Tal");
		// XMLEncoder serializes the bean to XML, giving a real form document to sign.
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(xml);
		encoder.writeObject(formulario);
		encoder.close();

		assertFalse(XMLVerifier.verifyXML(xml.toByteArray()));
		byte[] assinado = XMLSigner.signXML(xml.toByteArray(), CertificadosDeTeste.ALIAS);
		assertTrue(XMLVerifier.verifyXML(assinado));
		// Decoding and re-encoding as ISO-8859-1 maps each byte to one char and back, so only the
		// replaced name differs and the signed digest no longer matches.
		assertFalse(XMLVerifier.verifyXML(new String(assinado, "ISO-8859-1").replace("Fulano", "Beltrano").getBytes("ISO-8859-1")));
	}

	@Test
	public void assinaComSha256ERecusaAssinaturaSha1() throws Exception {
		byte[] xml = "<formulario>Fulano de Tal</formulario>".getBytes("UTF-8");
		String assinado = new String(XMLSigner.signXML(xml, CertificadosDeTeste.ALIAS), "ISO-8859-1");
		// The algorithm URIs show up as Algorithm attribute values in the serialized signature.
		assertTrue(assinado.contains(SignatureMethod.RSA_SHA256) && assinado.contains(DigestMethod.SHA256));

		// o mesmo documento assinado com RSA-SHA1 e resumo SHA-1
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		// Builds an enveloped signature over the whole document. It uses an empty reference URI,
		// the enveloped transform, inclusive canonicalization and the holder certificate in
		// KeyInfo, and it is signed with the holder's own private key, so the SHA-1 algorithms are
		// what sets it apart.
		fac.newXMLSignature(fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fac.newSignatureMethod("http://www.w3.org/2000/09/xmldsig#rsa-sha1", null),
				Collections.singletonList(fac.newReference("", fac.newDigestMethod(DigestMethod.SHA1, null),
						Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null))),
				kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(CertificadosDeTeste.usuario)))))
				.sign(new DOMSignContext(Certificados.PAR_TITULAR.getPrivate(), doc.getDocumentElement()));
		ByteArrayOutputStream sha1 = new ByteArrayOutputStream();
		// An identity transformer writes the signed DOM back to bytes for the verifier.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(sha1));
		assertFalse(XMLVerifier.verifyXML(sha1.toByteArray()));
	}

	@Test
	public void testeAssinaturaXmlAssinaEVerifica() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// System.out is swapped for a buffer because the sample reports its result by printing it.
		// Autoflush pushes each println into the buffer.
		System.setOut(new PrintStream(saida, true));
		try {
			TesteAssinaturaXML.main(new String[0]);
		} finally {
			System.setOut(original);
			// fora do Windows os caminhos c:\temp\... são nomes de arquivo na pasta corrente
			new File("c:\\temp\\teste.xml").delete();
			new File("c:\\temp\\teste_assinado.xml").delete();
		}
		// Passes only when the printed output ends with true, the verification outcome.
		assertTrue(saida.toString().trim().endsWith("true"));
	}
}
