package br.jus.tjce.websocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.security.Signature;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * Confere as assinaturas devolvidas pelo servidor com a chave pública do titular de teste.
 */
final class Assinaturas {

	private Assinaturas() {
	}

	/** CMS destacado (Base64) sobre o hash (Base64), assinado pelo titular. */
	static void assertAssinaturaDoHash(String cmsBase64, String hashBase64) throws Exception {
		CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(cmsBase64));
		SignerInformation assinante = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
		ASN1OctetString resumo = (ASN1OctetString) assinante.getSignedAttributes().get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0);
		assertArrayEquals(Base64.getDecoder().decode(hashBase64), resumo.getOctets());
		String algoritmo = "1.3.14.3.2.26".equals(assinante.getDigestAlgOID()) ? "SHA1withRSA" : "SHA256withRSA";
		Signature verificador = Signature.getInstance(algoritmo);
		verificador.initVerify(Programa.TITULAR);
		verificador.update(assinante.getEncodedSignedAttributes());
		assertTrue(verificador.verify(assinante.getSignature()));
	}
}
