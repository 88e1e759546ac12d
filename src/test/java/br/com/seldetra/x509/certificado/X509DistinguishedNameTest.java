/*
 * Checks that X509DistinguishedName parses a DN string into its attributes and compares names by
 * those attributes.
 */
package br.com.seldetra.x509.certificado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class X509DistinguishedNameTest {

	@Test
	public void leCamposDoNomeDoTitular() {
		X509DistinguishedName dn = new X509DistinguishedName(
				"CN=FULANO DE TAL:12345678901, OU=RFB e-CPF A3, OU=Secretaria da Receita Federal, O=ICP-Brasil, L=Fortaleza, S=CE, C=BR, EMAILADDRESS=fulano@exemplo.br");
		assertEquals("FULANO DE TAL", dn.getCNFormatado());
		// Repeated OU values are joined with ", " in the order they appear; the S attribute is
		// read back through getST.
		assertEquals("RFB e-CPF A3, Secretaria da Receita Federal", dn.getOUFormatado());
		assertEquals("CE", dn.getST());
		assertEquals("fulano@exemplo.br", dn.getE());
		assertEquals("BR", dn.getC());
	}

	@Test
	public void comparaPelosCamposENaoPeloTexto() {
		X509DistinguishedName a = new X509DistinguishedName("CN=AC TESTE,O=ICP-Brasil,C=BR");
		// Attribute order and spacing do not matter, but an extra OU makes the names unequal.
		assertTrue(a.equals(new X509DistinguishedName("C=BR, O=ICP-Brasil, CN=AC TESTE")));
		assertFalse(a.equals(new X509DistinguishedName("CN=AC TESTE,O=ICP-Brasil,OU=X,C=BR")));
	}
}
