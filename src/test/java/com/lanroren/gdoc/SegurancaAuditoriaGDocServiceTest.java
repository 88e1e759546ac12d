/*
 * Signs stored PDFs in three steps: obterHash hands out the hash of a prepared PDF,
 * GDocTeste.assina signs it with the test key, and atualizarHash puts the signature back,
 * optionally protocolling. The signatures are then read back with getMetadadosAssinatura.
 * Protocolling depends on the prmPossuiProtocoladoraDigital parameter, which one test sets to '1'
 * directly in the database and resets to '0' in finally.
 */
package com.lanroren.gdoc;

import static com.lanroren.gdoc.GDocTeste.armazene;
import static com.lanroren.gdoc.GDocTeste.falhaCom;
import static com.lanroren.gdoc.GDocTeste.metadado;
import static com.lanroren.gdoc.GDocTeste.odt;
import static com.lanroren.gdoc.GDocTeste.pdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import br.com.lanroren.sider.ires.BancoTeste;

import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNegocio;
import com.lanroren.ecm.gdapi.vo.Metadado;
import com.lanroren.ecm.gdapi.vo.MetadadoAssinatura;
import com.lanroren.gdoc.dto.AssinaturaDTO;
import com.lanroren.gdoc.ssa.SegurancaAuditoriaGDocService;
import com.lanroren.gdoc.ssa.impl.SegurancaAuditoriaGDocServiceImpl;
import com.lanroren.gdoc.ssa.pdde.MensagemProtocolacao;

import java.util.List;

import org.junit.Test;

/** Assinatura pelo serviço: hash do PDF, assinatura feita fora, PDF assinado de volta. */
public class SegurancaAuditoriaGDocServiceTest {

	private final SegurancaAuditoriaGDocService seguranca = GDocTeste.servico(SegurancaAuditoriaGDocServiceImpl.class);

	/**
	 * The DTO from obterHash is reused: its hash field is overwritten with the Base64 PKCS#7, and
	 * the same object goes back to atualizarHash.
	 */
	private String assine(String id, boolean protocolar) throws Exception {
		AssinaturaDTO preparado = seguranca.obterHash(id, false);
		preparado.setHash(GDocTeste.assina(preparado.getHash()));
		return seguranca.atualizarHash(id, preparado, false, protocolar);
	}

	@Test
	public void assinaOPdfELeAAssinatura() throws Exception {
		String id = armazene("sentenca.pdf", pdf("Sentenca"), false);
		assertEquals(id, assine(id, false));

		List<MetadadoAssinatura> assinaturas = seguranca.getMetadadosAssinatura(id);
		assertEquals(1, assinaturas.size());
		assertEquals("FULANO DE TAL", assinaturas.get(0).getNomeAssinante());
		assertEquals("12345678901", assinaturas.get(0).getCpf());
		Metadado metadado = metadado(id);
		assertEquals(true, metadado.getArquivoOriginal().isAssinado());
		assertNotNull(metadado.getCdVerificacao());
	}

	@Test
	public void protocolaPelaProtocoladoraQuandoOParametroPede() throws Exception {
		String id = armazene("acordao.pdf", pdf("Acordao"), false);
		// Before the parameter is set, asking to protocol returns the no-protocoller message as
		// the result instead of throwing.
		assertEquals(MensagemProtocolacao.ERRO_NENHUMA_PROTOCOLADORA_ENCONTRADA.getValor(), assine(id, true));

		BancoTeste.executa("UPDATE EPADVALORPARAMETRO SET VLPARAMETRO = '1' WHERE CDSISTEMA = 153 AND CDPARAMETRO = "
				+ "(SELECT CDPARAMETRO FROM EPADDEFPARAMETRO WHERE DEPARAMETRO = 'prmPossuiProtocoladoraDigital')");
		try {
			assertEquals(MensagemProtocolacao.SUCESSO_PROTOCOLACAO.getValor(), assine(id, true));
		} finally {
			// Reset in finally, so later tests see '0' even when the assertion above fails.
			BancoTeste.executa("UPDATE EPADVALORPARAMETRO SET VLPARAMETRO = '0' WHERE CDSISTEMA = 153 AND CDPARAMETRO = "
					+ "(SELECT CDPARAMETRO FROM EPADDEFPARAMETRO WHERE DEPARAMETRO = 'prmPossuiProtocoladoraDigital')");
		}
		// "S" shows that the protocolled state reached the original file's metadata.
		assertEquals("S", metadado(id).getArquivoOriginal().getFlProtocolado());
		assertEquals(3, seguranca.getMetadadosAssinatura(id).size());
	}

	@Test
	public void recusaPdfEmConversaoSemPdfOuNaoPreparado() throws Exception {
		// A queued ODT has no PDF yet and fails with PDF_AINDA_CONVERTENDO, while a jpg fails with
		// FORMATO_NAO_PDF_RECUPERARHASH.
		falhaCom(GdocErrosNegocio.PDF_AINDA_CONVERTENDO.getChave(), () -> seguranca.obterHash(armazene("fila.odt", odt("Fila"), false), false));
		falhaCom(GdocErrosNegocio.FORMATO_NAO_PDF_RECUPERARHASH.getChave(), () -> seguranca.obterHash(armazene("foto.jpg", new byte[] { 1 }, false), false));

		String id = armazene("despacho.pdf", pdf("Despacho"), false);
		// atualizarHash on a PDF whose hash was never requested fails; this execution error is
		// matched by its message text, not by a key.
		falhaCom(GdocErrosExecucao.PDF_NAO_PREPARADO_ASSINATURA.getMensagem(),
				() -> seguranca.atualizarHash(id, new AssinaturaDTO("", pdf("Despacho")), false, false));
	}
}
