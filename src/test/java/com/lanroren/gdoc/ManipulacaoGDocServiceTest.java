/*
 * Checks template merging and blank-file creation through the office. The merge test stores an ODT
 * containing the field #{nome}#. It registers that ODT as template 41 by inserting rows straight
 * into the database: the template, a field mapping nome to entity parte and value nmParte, and the
 * link between document type 41 and that field. It then passes mesclarDocumento a map keyed by
 * entity and expects the merged text.
 */
package com.lanroren.gdoc;

import static org.junit.Assert.assertEquals;

import br.com.lanroren.oo.OdtTeste;
import br.com.lanroren.sider.ires.BancoTeste;

import com.lanroren.gdoc.gmc.ManipulacaoGDocService;
import com.lanroren.gdoc.gmc.impl.ManipulacaoGDocServiceImpl;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/** Mesclagem de um modelo guardado no GDoc e arquivo em branco, pelo office em localhost:2002. */
public class ManipulacaoGDocServiceTest {

	private final ManipulacaoGDocService manipulacao = GDocTeste.servico(ManipulacaoGDocServiceImpl.class);

	@Test
	public void mesclaModeloComOsDadosDoTipoDeDocumento() throws Exception {
		String id = GDocTeste.armazene("modelo.odt", GDocTeste.odt("Intimo #{nome}# da decisao."), false);
		// The document code is the number after the last underscore of the storage id, the shape
		// armazene asserts.
		Long cdDocumento = Long.valueOf(id.substring(id.lastIndexOf('_') + 1));
		BancoTeste.executa("INSERT INTO EECMMODELODOC (CDMODELODOC, CDDOCUMENTO, CDSISTEMA, CDTIPODOCDIGITAL, TPEDITORDOC, FLFORAUSO) VALUES (?, ?, 153, 41, 'O', 'N')",
				41, cdDocumento);
		BancoTeste.executa("INSERT INTO EECMCAMPO (CDCAMPO, NMCAMPO, NMENTIDADE, VLCAMPO) VALUES (41, 'nome', 'parte', 'nmParte')");
		BancoTeste.executa("INSERT INTO EECMTIPODOCCAMPO (CDTIPODOCDIGITAL, CDCAMPO) VALUES (41, 41)");

		Map<String, Object> valores = new HashMap<String, Object>();
		// Values nest by entity, then by value name: parte, then nmParte, then "Ana", matching the
		// NMENTIDADE and VLCAMPO columns inserted above.
		valores.put("parte", Collections.singletonMap("nmParte", "Ana"));
		InputStream mesclado = manipulacao.mesclarDocumento("41", valores);
		assertEquals("Intimo Ana da decisao.\n", OdtTeste.textoOdt(IOUtils.toByteArray(mesclado)));
	}

	@Test
	public void criaArquivoEmBrancoNoOffice() throws Exception {
		// An ODF package starts with the zip entry named mimetype, so this checks that the blank
		// file is an ODF package without reading further.
		assertEquals("mimetype", new ZipInputStream(manipulacao.criarArquivoEmBranco()).getNextEntry().getName());
	}
}
