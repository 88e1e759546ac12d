/*
 * Checks signing on the running server's /assinardocumento, /assinarprocesso and
 * /assinarpeticionamento endpoints. The BeforeClass method starts the shared server and prepares
 * three Base64 strings: the user's certificate, a CA certificate the user's repository lacks, and
 * a test PDF. Signed hashes are verified with CertificadosDeTeste.confere against the SHA-256
 * digest OID, and returned PDFs are checked with assinaturaUnica. Each test opens its own
 * ClienteWs and reads replies in order.
 */
package br.jus.tjce.websocket;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Assinatura de hashes e PDFs pelo servidor em execução: /assinardocumento, /assinarprocesso e
 * /assinarpeticionamento.
 */
public class AssinarEventSocketTest {

	/**
	 * This is the SHA-256 digest algorithm OID. It is passed to confere with every hash.
	 */
	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	private static String titular;
	/** Um certificado que não está no repositório do usuário. */
	private static String outro;
	private static String pdf;

	@BeforeClass
	public static void servidor() throws Exception {
		Programa.servidor();
		// These static fields are filled once per class and shared by all tests.
		titular = Base64.getEncoder().encodeToString(CertificadosDeTeste.usuario.getEncoded());
		outro = Base64.getEncoder().encodeToString(Certificados.AC.getEncoded());
		pdf = Base64.getEncoder().encodeToString(CertificadosDeTeste.pdf());
	}

	private static String hash(String texto) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(texto.getBytes()));
	}

	@Test
	public void assinarDocumentoAssinaCadaHashDoCertificadoCadastrado() throws Exception {
		try (ClienteWs cliente = new ClienteWs("assinardocumento/1.03")) {
			String h1 = hash("um"), h2 = hash("dois");
			// The certificate goes in the third field, and fields 3 to 9 are filler. The two
			// hashes after them come back as two signatures, in the same order.
			JsonObject retorno = cliente.envia("PARAMS#1#" + titular + "#3#4#5#6#7#8#9#" + h1 + "#" + h2).recebe();
			assertEquals("RETORNO_HASH_ASSINADO", retorno.get("tipoMensagem").getAsString());
			JsonArray assinados = retorno.getAsJsonArray("listaHashsAssinados");
			assertEquals(2, assinados.size());
			assertTrue(CertificadosDeTeste.confere(Base64.getDecoder().decode(assinados.get(0).getAsString()), Base64.getDecoder().decode(h1), SHA256));
			assertTrue(CertificadosDeTeste.confere(Base64.getDecoder().decode(assinados.get(1).getAsString()), Base64.getDecoder().decode(h2), SHA256));

			// On this endpoint ASSINAR with a PDF produces no message within one second.
			cliente.envia("ASSINAR#" + pdf);
			assertTrue(cliente.semResposta());

			// A certificate other than the user's gets this specific error type.
			JsonObject erro = cliente.envia("PARAMS#1#" + outro + "#3#4#5#6#7#8#9#" + h1).recebe();
			assertEquals("RETORNO_ERRO_CERTIF_DIF_USUARIO_CADASTRADO", erro.get("tipoMensagem").getAsString());
		}
	}

	@Test
	public void assinarProcessoDevolveOPdfAssinadoEmCadaTipo() throws Exception {
		try (ClienteWs cliente = new ClienteWs("assinarprocesso/1.03")) {
			// This endpoint sends CARREGA_DADOS_INICIAIS right after connecting, before any
			// request.
			assertEquals("CARREGA_DADOS_INICIAIS", cliente.recebeTipo());
			String[][] tipos = { { "ASSINAR", "RETORNO_PROCESSO_ASSINADO" }, { "ASSINAR_DISTRIBUICAO", "RETORNO_PROCESSO_ASSINADO" },
					{ "ASSINAR_ENCAMINHAMENTO", "RETORNO_ENCAMINHAMENTO_ASSINADO" }, { "ASSINAR_ARQUIVAMENTO", "RETORNO_ARQUIVAMENTO_ASSINADO" } };
			// Every command signs the same original PDF, not the previous result. ASSINAR and
			// ASSINAR_DISTRIBUICAO share one reply type.
			for (String[] tipo : tipos) {
				JsonObject retorno = cliente.envia(tipo[0] + "#" + titular + "#" + pdf).recebe();
				assertEquals(tipo[1], retorno.get("tipoMensagem").getAsString());
				CertificadosDeTeste.assinaturaUnica(Base64.getDecoder().decode(retorno.get("mensagem").getAsString()));
			}
			cliente.envia("LOGOUT");
			assertTrue(cliente.semResposta());
		}
	}

	@Test
	public void assinarProcessoComOutroCertificadoOuSemPdfDaErro() throws Exception {
		try (ClienteWs cliente = new ClienteWs("assinarprocesso/1.03")) {
			cliente.recebe();
			// For the same foreign certificate, ASSINAR returns the specific type, while
			// ASSINAR_ARQUIVAMENTO returns the generic RETORNO_ERRO.
			assertEquals("RETORNO_ERRO_CERTIF_DIF_USUARIO_CADASTRADO", cliente.envia("ASSINAR#" + outro + "#" + pdf).recebeTipo());
			assertEquals("RETORNO_ERRO", cliente.envia("ASSINAR_ARQUIVAMENTO#" + outro + "#" + pdf).recebeTipo());
			JsonObject semPdf = cliente.envia("ASSINAR#" + titular).recebe();
			assertEquals("RETORNO_ERRO", semPdf.get("tipoMensagem").getAsString());
		}
	}

	@Test
	public void assinarProcessoEncaminhamentoComOutroCertificadoDaErro() throws Exception {
		try (ClienteWs cliente = new ClienteWs("assinarprocesso/1.03")) {
			cliente.recebe();
			assertEquals("RETORNO_ERRO", cliente.envia("ASSINAR_ENCAMINHAMENTO#" + outro + "#" + pdf).recebeTipo());
		}
	}

	@Test
	public void assinarPeticionamentoAssinaHashPdfEmDuasFasesEDesafio() throws Exception {
		try (ClienteWs cliente = new ClienteWs("assinarpeticionamento/1.03")) {
			assertEquals("CARREGA_DADOS_INICIAIS", cliente.recebeTipo());
			JsonObject lista = cliente.envia("LISTAR_CERTIFICADOS").recebe();
			assertEquals(titular, lista.getAsJsonArray("dadosCertificados").get(0).getAsJsonObject().get("certificadoEncodedBase64").getAsString());

			String h = hash("peticao");
			// The optional fourth field, p1, is echoed back as idArmazenamento.
			JsonObject hashAssinado = cliente.envia("ASSINAR_HASH_PETICIONAMENTO#" + titular + "#" + h + "#p1").recebe();
			assertEquals("RETORNO_HASH_ASSINADO", hashAssinado.get("tipoMensagem").getAsString());
			assertEquals("p1", hashAssinado.get("idArmazenamento").getAsString());
			assertTrue(CertificadosDeTeste.confere(Base64.getDecoder().decode(hashAssinado.get("hashAssinado").getAsString()), Base64.getDecoder().decode(h), SHA256));

			// This is the two-phase PDF flow. OBTER_HASH for doc1 returns the hash of the prepared
			// PDF, signing that hash yields a PKCS#7 string, and ATUALIZA_HASH with the same id
			// doc1 embeds that string and returns the signed PDF.
			JsonObject obtido = cliente.envia("OBTER_HASH#doc1#N#" + pdf).recebe();
			assertEquals("RETORNO_OBTER_HASH", obtido.get("tipoMensagem").getAsString());
			String hashPdf = obtido.get("hashObtido").getAsString();
			String pkcs7 = cliente.envia("ASSINAR_HASH_PETICIONAMENTO#" + titular + "#" + hashPdf).recebe().get("hashAssinado").getAsString();
			JsonObject atualizado = cliente.envia("ATUALIZA_HASH#doc1#N#" + pkcs7 + "#N").recebe();
			assertEquals("RETORNO_ATUALIZA_HASH", atualizado.get("tipoMensagem").getAsString());
			CertificadosDeTeste.assinaturaUnica(Base64.getDecoder().decode(atualizado.get("pdfAssinado").getAsString()));

			// The challenge text is signed with SHA1withRSA by the key behind ALIAS. The MIME
			// decoder accepts Base64 that is split into lines.
			JsonObject desafio = cliente.envia("ASSINAR_DESAFIO#" + CertificadosDeTeste.ALIAS + "#desafio-123").recebe();
			assertEquals("RETORNO_ASSINAR_DESAFIO", desafio.get("tipoMensagem").getAsString());
			Signature verificador = Signature.getInstance("SHA1withRSA");
			verificador.initVerify(CertificadosDeTeste.usuario);
			verificador.update("desafio-123".getBytes());
			assertTrue(verificador.verify(Base64.getMimeDecoder().decode(desafio.get("desafioAssinadoBase64").getAsString())));
			// The chain arrives as a Java-serialized Certificate array, and its first element must
			// be the user's certificate.
			Certificate[] cadeia = (Certificate[]) new ObjectInputStream(new ByteArrayInputStream(
					Base64.getMimeDecoder().decode(desafio.get("cadeiaCertificadoBase64").getAsString()))).readObject();
			assertEquals(CertificadosDeTeste.usuario, cadeia[0]);

			cliente.envia("LOGOUT_PROVIDER");
			assertTrue(cliente.semResposta());
		}
	}

	@Test
	public void assinarPeticionamentoSemPdfPreparadoOuComOutroCertificadoDaErro() throws Exception {
		try (ClienteWs cliente = new ClienteWs("assinarpeticionamento/1.03")) {
			cliente.recebe();
			// ATUALIZA_HASH for an id that OBTER_HASH never prepared fails with a message starting
			// "Erro ao: ".
			JsonObject erro = cliente.envia("ATUALIZA_HASH#nenhum#N#" + hash("x") + "#N").recebe();
			assertEquals("RETORNO_ERRO", erro.get("tipoMensagem").getAsString());
			assertTrue(erro.get("mensagem").getAsString().startsWith("Erro ao: "));
			// Unlike /assinardocumento, a foreign certificate here yields the generic
			// RETORNO_ERRO.
			assertEquals("RETORNO_ERRO", cliente.envia("ASSINAR_HASH_PETICIONAMENTO#" + outro + "#" + hash("x")).recebeTipo());
		}
	}
}
