/*
 * Tests OOMerge filling an office template. The template's #{...}# tags use formatter pipes and a
 * for-each block, and the merged text is compared with ESPERADO. mescle registers three
 * FormatadorSPOOHelper methods under the names the template uses, sets the variables and returns
 * the merged file; modelo builds the template as an ODT. The same merge runs on a normal ODT, on
 * the same ODT rewritten with every entry stored, and on a DOC converted from it. A template that
 * cannot be converted must fail and leave the caller's file in place.
 */
package br.com.lanroren.oo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.lanroren.oo.exception.OOException;
import br.com.lanroren.oo.formatador.FormatadorSPOOHelper;
import br.com.lanroren.oo.util.OOFormatoArquivo;
import br.com.lanroren.oo.util.OOServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

/** Precisa do office em localhost:2002 (o .ci/run o inicia). */
public class OOMergeTest {

	/**
	 * One line per paragraph: "Ana" upper-cased, the date after its mask, 110 written out in
	 * words, then one "- " line for each item of the list.
	 */
	private static final String ESPERADO = "Ao Sr. ANA, em 05/01/2024.\nValor: cento e dez reais\n- primeiro\n- segundo\n";

	private File mescle(File modelo) throws Exception {
		OOMerge merge = new OOMerge(modelo, 153);
		FormatadorSPOOHelper helper = new FormatadorSPOOHelper();
		Map<String, Object> formatadores = new HashMap<String, Object>();
		// Each entry maps the name after "|" in a tag to the pair {method name, object to call it
		// on}; "data" takes its mask after ":" in the template.
		formatadores.put("maiusculo", new Object[] { "maiusculo", helper });
		formatadores.put("data", new Object[] { "dataComMascara", helper });
		formatadores.put("extenso", new Object[] { "valorPorExtenso", helper });
		merge.setFormatadores(formatadores);
		merge.addVariaveis("nome", "Ana");
		merge.addVariaveis("data", new GregorianCalendar(2024, 0, 5).getTime());
		merge.addVariaveis("valor", 110);
		Map<String, Object> primeiro = new HashMap<String, Object>(), segundo = new HashMap<String, Object>();
		primeiro.put("descricao", "primeiro");
		segundo.put("descricao", "segundo");
		// The list is stored under the dotted name the for-each loops over, and each item's map
		// supplies item.descricao.
		merge.addVariaveis("pedido.itens", Arrays.asList(primeiro, segundo));
		return merge.getArquivoFile();
	}

	private File modelo() throws Exception {
		return OdtTeste.crieOdt(File.createTempFile("modelo", ".odt"), "Ao Sr. #{nome|maiusculo}#, em #{data|data:dd/MM/yyyy}#.",
				"Valor: #{valor|extenso}#", "#{:para_cada item em pedido.itens}#", "- #{item.descricao}#",
				"#{:fim_para_cada}#");
	}

	@Test
	public void mesclaModeloOdt() throws Exception {
		File modelo = modelo();
		File resultado = mescle(modelo);

		assertEquals(ESPERADO, OdtTeste.textoOdt(resultado));
		// delete returning true shows the template file still existed after the merge.
		assertTrue("o modelo do chamador fica", modelo.delete());
		resultado.delete();
	}

	@Test
	public void mesclaModeloOdtSemCompressao() throws Exception {
		File modelo = modelo();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(FileUtils.readFileToByteArray(modelo)));
		// The whole file was read into memory above, before this FileOutputStream truncates it. A
		// STORED entry needs its size and CRC set before putNextEntry, so each entry is read in
		// full first.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(modelo));
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			byte[] b = IOUtils.toByteArray(in);
			CRC32 crc = new CRC32();
			crc.update(b);
			ZipEntry guardada = new ZipEntry(e.getName());
			guardada.setMethod(ZipEntry.STORED);
			guardada.setSize(b.length);
			guardada.setCrc(crc.getValue());
			out.putNextEntry(guardada);
			out.write(b);
		}
		out.close();
		File resultado = mescle(modelo);

		assertEquals(ESPERADO, OdtTeste.textoOdt(resultado));
		modelo.delete();
		resultado.delete();
	}

	@Test
	public void mesclaModeloDoc() throws Exception {
		File odt = modelo();
		File doc = OOServer.getServerDefaultInit().convert(odt, File.createTempFile("modelo", ".doc"),
				OOFormatoArquivo.MSWORD, new HashMap<String, String>());
		odt.delete();
		File resultado = mescle(doc);
		// The merged file keeps the template's .doc extension, and it is converted back to ODT
		// only so its text can be read.
		assertTrue(resultado.getName().endsWith(".doc"));

		File comoOdt = OOServer.getServerDefault().convert(resultado, OOFormatoArquivo.OPENOFFICE, new HashMap<String, String>());
		assertEquals(ESPERADO, OdtTeste.textoOdt(comoOdt));
		comoOdt.delete();
		resultado.delete();
		doc.delete();
	}

	@Test
	public void modeloQueNaoConverteFalhaEFica() throws Exception {
		File modelo = File.createTempFile("modelo", ".docx");
		// The four bytes of a ZIP local header under a .docx name, which the merge must reject
		// with OOException.
		FileUtils.writeByteArrayToFile(modelo, new byte[] { 'P', 'K', 3, 4 });
		try {
			mescle(modelo);
			fail();
		} catch (OOException e) {
			// The delete succeeding shows that the failed merge did not remove the caller's
			// template.
			assertTrue("o modelo do chamador fica", modelo.delete());
		}
	}
}
