/*
 * Stores an ODT with conversion and checks what the delivery service gives back: the original
 * bytes unchanged, a PDF whose first page holds the text, and metadata echoing the id, the odt
 * extension, the not-protocolled flag "N" and convertibility.
 */
package com.lanroren.gdoc;

import static com.lanroren.gdoc.GDocTeste.armazene;
import static com.lanroren.gdoc.GDocTeste.metadado;
import static com.lanroren.gdoc.GDocTeste.odt;
import static com.lanroren.gdoc.GDocTeste.originalDe;
import static com.lanroren.gdoc.GDocTeste.pdfDe;
import static com.lanroren.gdoc.GDocTeste.texto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanroren.ecm.gdapi.vo.Metadado;

import org.junit.Test;

/** Entrega pelo serviço: o original, o PDF convertido na gravação e os metadados. */
public class EntregaGDocServiceTest {

	@Test
	public void entregaOriginalPdfEMetadados() throws Exception {
		byte[] original = odt("Certidao de entrega");
		String id = armazene("certidao.odt", original, true);

		assertArrayEquals(original, originalDe(id));
		// texto reads page 1 only, which is enough for a one-paragraph document.
		assertTrue(texto(pdfDe(id)).contains("Certidao de entrega"));
		Metadado metadado = metadado(id);
		assertEquals(id, metadado.getIdArmazenamento());
		assertEquals("odt", metadado.getArquivoOriginal().getVlExtensao());
		assertEquals("N", metadado.getArquivoOriginal().getFlProtocolado());
		assertTrue(metadado.isFlConversivel());
	}
}
