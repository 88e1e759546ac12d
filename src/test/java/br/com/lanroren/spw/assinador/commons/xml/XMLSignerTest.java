package br.com.lanroren.spw.assinador.commons.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.lanroren.spw.assinador.TesteAssinaturaXML;
import br.com.lanroren.spw.assinador.dto.FormularioDTO;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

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
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(xml);
		encoder.writeObject(formulario);
		encoder.close();

		assertFalse(XMLVerifier.verifyXML(xml.toByteArray()));
		byte[] assinado = XMLSigner.signXML(xml.toByteArray(), CertificadosDeTeste.ALIAS);
		assertTrue(XMLVerifier.verifyXML(assinado));
		assertFalse(XMLVerifier.verifyXML(new String(assinado, "ISO-8859-1").replace("Fulano", "Beltrano").getBytes("ISO-8859-1")));
	}

	@Test
	public void testeAssinaturaXmlAssinaEVerifica() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida, true));
		try {
			TesteAssinaturaXML.main(new String[0]);
		} finally {
			System.setOut(original);
			// fora do Windows os caminhos c:\temp\... são nomes de arquivo na pasta corrente
			new File("c:\\temp\\teste.xml").delete();
			new File("c:\\temp\\teste_assinado.xml").delete();
		}
		assertTrue(saida.toString().trim().endsWith("true"));
	}
}
