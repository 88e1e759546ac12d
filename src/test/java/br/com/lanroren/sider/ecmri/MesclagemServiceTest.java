/*
 * Runs a whole document merge. It seeds the merge metadata with SQL, stores an ODT template that
 * holds a tag with a mask, registers it as a model and merges it with serialized parameters in
 * three ways. It then checks the lookups for fields, lists, masks and models, and that deleting a
 * model only takes it out of use. Values written here, such as type 10, model code and system 153,
 * are read back by the later queries, so the steps must run in this order.
 */
package br.com.lanroren.sider.ecmri;

import static org.junit.Assert.*;

import br.com.lanroren.oo.OdtTeste;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.mesclador.modelodoc.Modelodoc;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.MesclagemManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

public class MesclagemServiceTest extends EcmTeste {

	@Test
	public void mesclaModeloEConsultas() throws Exception {
		// Seeds document type 10 with fields "nome" and "descricao", list "itens" holding
		// "descricao", and mask "maiusculo" backed by FormatadorSPOOHelper. No service writes
		// these rows, and MERGE by key keeps a single row when the test runs again.
		executar("MERGE INTO EECMTIPODOCDIGITAL KEY (CDTIPODOCDIGITAL) VALUES (10, 1, 'Ofício', 'N', 'N', NULL, 'N')",
				"MERGE INTO EECMCAMPO KEY (CDCAMPO) VALUES (1, 'nome', 'parte', 'nome')",
				"MERGE INTO EECMCAMPO KEY (CDCAMPO) VALUES (2, 'descricao', 'item', 'descricao')",
				"MERGE INTO EECMTIPODOCCAMPO KEY (CDTIPODOCDIGITAL, CDCAMPO) VALUES (10, 1)",
				"MERGE INTO EECMTIPODOCCAMPO KEY (CDTIPODOCDIGITAL, CDCAMPO) VALUES (10, 2)",
				"MERGE INTO EECMLISTA KEY (CDLISTA) VALUES (1, 'itens', 'pedido', 'itens')",
				"MERGE INTO EECMLISTACAMPO KEY (CDLISTA, CDCAMPO) VALUES (1, 2)",
				"MERGE INTO EECMMASCARACAMPO KEY (CDMASCARACAMPO) VALUES (1, 'maiusculo', 'br.com.lanroren.oo.formatador.FormatadorSPOOHelper', 'maiusculo', 1)");
		DocumentoManager docs = servicos.getDocumentoService();
		MesclagemManager mesclagem = servicos.getMesclagemService();
		Pasta pasta = novaPasta("Modelos", null);
		// The template holds one tag, #{nome|maiusculo}#; with parte.nome = "Ana" the expected
		// text is "Ao Sr. ANA.".
		File odt = OdtTeste.crieOdt(File.createTempFile("modelo", ".odt"), "Ao Sr. #{nome|maiusculo}#.");
		DocumentoPK modeloDoc = (DocumentoPK) docs.salveNovoDocumento(novoDocumento(pasta, "Modelo de ofício", "oficio.odt", 3, Files.readAllBytes(odt.toPath())));
		// The temporary file is deleted once its bytes have been read into the document.
		odt.delete();
		Modelodoc modelo = new Modelodoc();
		modelo.setCdDocumento(modeloDoc.getCdDocumento());
		modelo.setCdSistema(153);
		modelo.setCdTipodocdigital(10);
		modelo.setTpEditordoc("O");
		// The saved model's generated code is what every merge and lookup below uses.
		Integer cdModelo = docs.salveModelodoc(modelo).getModelodocPK().getCdModelodoc();

		HashMap<String, Object> parte = new HashMap<>();
		parte.put("nome", "Ana");
		HashMap<String, Object> dados = new HashMap<>(Collections.singletonMap("parte", parte));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(dados);
		}
		// The parameters travel as Base64 of a Java-serialized HashMap {"parte": {"nome": "Ana"}},
		// so both maps must be serializable.
		String params = Base64.getEncoder().encodeToString(bytes.toByteArray());
		Integer cdPasta = pasta.getPastaPK().getCdPasta().intValue();

		// Returns the merged DTO without storing anything; its ODT bytes are checked for text
		// only.
		DocumentoDTO semSalvar = mesclagem.mesclarModeloDocumentoSemSalvar(153, cdModelo, cdPasta, null, params, null, "Ofício 1", null, true);
		assertEquals("Ao Sr. ANA.", OdtTeste.textoOdt(semSalvar.getArquivo()).trim());
		DocumentoPK mesclado = mesclagem.mesclarModeloDocumento(153, cdModelo, cdPasta, null, params, 1, "Ofício 2", new Integer[] { 10 });
		// The saved document takes its file name from the given title plus ".odt" and records the
		// model's document as cdDocmodelo.
		assertEquals("Ofício 2.odt", docs.findArquivoPrincipalUltimaVersaoDocumento(mesclado).getNmArquivo());
		assertEquals(Integer.valueOf(modeloDoc.getCdDocumento().intValue()), docs.findUltimaVersaoDocumento(mesclado).getCdDocmodelo());
		// Merging again into the existing document code adds a second version rather than a new
		// document.
		mesclagem.mesclarModeloDocumentoESalvar(153, cdModelo, cdPasta, mesclado.getCdDocumento().intValue(), params, 1, "Ofício 2", new Integer[] { 10 }, false);
		assertEquals(2, docs.getListVersoesDoDocumento(mesclado).size());

		// Type 10 has the two seeded fields, and its list resolves down to the field "descricao".
		assertEquals(2, mesclagem.findCamposByCdTipodocdigital(new Integer[] { 10 }).size());
		assertEquals("descricao", mesclagem.findListasByCdTipodocdigital(new Integer[] { 10 }).get(0).getListListacampo().get(0).getCampo().getNmCampo());
		assertEquals(1, mesclagem.findMascarasByTipocampo(1).size());
		assertFalse(mesclagem.findAllMascaras().isEmpty());
		int cdDocModelo = modeloDoc.getCdDocumento().intValue();
		// Both version lookups find the model from the template document's code and the system.
		assertEquals(cdModelo, mesclagem.findModeloversaoByCdDocumentoCdSistema(cdDocModelo, 153).getModeloversaoPK().getCdModelodoc());
		assertEquals(cdModelo, mesclagem.findModeloultversaoByCdDocumentoCdSistema(cdDocModelo, 153).getModeloversaoPK().getCdModelodoc());
		assertEquals("O", mesclagem.findModelodocByCdSistemaCdModelodoc(153, cdModelo).getTpEditordoc());
		assertEquals(cdModelo, mesclagem.findModelodocByCdSistemaCdDocumento(153, cdDocModelo).getModelodocPK().getCdModelodoc());
		assertEquals(1, mesclagem.findModelosdocByListCdTipodocdigitalCdSistema(Arrays.asList(10), 153).size());
		// Deleting marks the model as out of use ("S"). The NoFetch lookup still returns it, while
		// the listing by type and system no longer does.
		mesclagem.excluirModelodoc(cdModelo);
		assertEquals("S", mesclagem.findModelodocByCdSistemaCdModelodocNoFetch(153, cdModelo).getFlForauso());
		assertTrue(mesclagem.findModelosdocByListCdTipodocdigitalCdSistema(Arrays.asList(10), 153).isEmpty());
	}
}
