/*
 * Checks that signature policies and certificate and CRL references compute their hashes. It
 * covers the stored hash of a built-in policy and the hash algorithm of a policy looked up by OID.
 * It also builds references from a Certificados titular and an empty CRL, whose hashes must equal
 * a MessageDigest over their DER encoding.
 */
package br.com.seldetra.signer.atributo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.util.AlgoritmoHash;

import java.security.MessageDigest;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class ReferenciasTest {

	@Test
	public void politicasEReferenciasCalculamSeusHashes() throws Exception {
		// The policy hash is compared against a fixed upper-case hex string, so any change in how
		// it is stored or formatted fails here.
		assertEquals("20D6789325513BBC8C29624E1F40B61813EC5CE7", Politica.ADRB_CMS.getValorHashString());
		assertEquals(AlgoritmoHash.SHA1, Politica.getPolitica("2.16.76.1.7.1.2.1").getAlgHash());

		X509Certificate cert = Certificados.titular(null, null);
		CertificateRef certRef = new CertificateRef(new X509Certificado(cert), AlgoritmoHash.SHA256);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()), certRef.getValorHash());
		assertEquals(cert.getSerialNumber(), certRef.getSerial());
		assertTrue(certRef.equals(new CertificateRef(new X509Certificado(cert), AlgoritmoHash.SHA256)));
		// Equality takes the hash algorithm into account: the same certificate referenced with
		// SHA-1 instead of SHA-256 is not equal.
		assertFalse(certRef.equals(new CertificateRef(new X509Certificado(cert), AlgoritmoHash.SHA1)));

		// lcr() with no serials gives a CRL of the intermediate AC with no revoked entries; only
		// its encoding and thisUpdate are checked.
		X509CRL crl = Certificados.lcr();
		RevocationRef revRef = new RevocationRef(new X509LCR(crl), AlgoritmoHash.MD5);
		assertArrayEquals(MessageDigest.getInstance("MD5").digest(crl.getEncoded()), revRef.getValorHash());
		// The emission date is the CRL's thisUpdate, which Certificados.lcr sets to one day before
		// its fixed AGORA instant.
		assertEquals(crl.getThisUpdate(), revRef.getDataEmissao());
	}
}
