/*
 * Tests certificate listing and registration on three endpoints of the running server. Each test
 * reads CARREGA_DADOS_INICIAIS, sends LISTAR_CERTIFICADOS, and hands the reply to
 * assertCertificadoListado together with that endpoint's array name. That method expects exactly
 * the one valid certificate. Further steps cover registration, signing a hash by alias, and the
 * holder fields given by the selo digital endpoint.
 */
package br.jus.tjce.websocket;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Signature;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonObject;

/**
 * Listagem e registro de certificados pelo servidor em execução: /registrarcertificado,
 * /assinardocumentoalx e /selo-digital/cadastrarCertificado.
 */
public class CertificadosEventSocketTest {

	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";
	/**
	 * Set in BeforeClass. Every listing must return this exact Base64 string.
	 */
	private static String TITULAR_BASE64;

	@BeforeClass
	public static void servidor() throws Exception {
		Programa.servidor();
		TITULAR_BASE64 = Base64.getEncoder().encodeToString(CertificadosDeTeste.usuario.getEncoded());
	}

	/**
	 * The array name differs by endpoint: "certificados" or "certificadosSeloDigital".
	 */
	private static void assertCertificadoListado(JsonObject retorno, String lista) {
		assertEquals("RETORNO_LISTAR_CERTIFICADOS", retorno.get("tipoMensagem").getAsString());
		// o arquivo tem também um certificado vencido, que fica fora
		assertEquals(1, retorno.get("quantidade").getAsInt());
		JsonObject certificado = retorno.getAsJsonArray(lista).get(0).getAsJsonObject();
		assertEquals(CertificadosDeTeste.ALIAS, certificado.get("alias").getAsString());
		assertEquals(TITULAR_BASE64, certificado.get("certificadoEncodedBase64").getAsString());
	}

	@Test
	public void registrarCertificadoListaEAssinaComAChaveDoAlias() throws Exception {
		try (ClienteWs cliente = new ClienteWs("registrarcertificado/1.03")) {
			assertEquals("CARREGA_DADOS_INICIAIS", cliente.recebeTipo());
			assertCertificadoListado(cliente.envia("LISTAR_CERTIFICADOS").recebe(), "certificados");

			JsonObject registro = cliente.envia("REGISTRAR_CERTIFICADO#" + CertificadosDeTeste.ALIAS).recebe();
			assertEquals("RETORNO_REGISTRAR_CERTIFICADO", registro.get("tipoMensagem").getAsString());
			JsonObject registra = registro.getAsJsonObject("registraCertificado");
			// Despite the name, hashCertificado carries the alias.
			assertEquals(CertificadosDeTeste.ALIAS, registra.get("hashCertificado").getAsString());
			Signature verificador = Signature.getInstance("SHA1withRSA");
			verificador.initVerify(CertificadosDeTeste.usuario);
			// The signed text is the certificate's own Base64 string, signed with SHA1withRSA by
			// the user's key.
			verificador.update(TITULAR_BASE64.getBytes());
			assertTrue(verificador.verify(Base64.getDecoder().decode(registra.get("textoAssinado").getAsString())));
		}
	}

	@Test
	public void registrarCertificadoSemAliasOuComAliasDesconhecidoDaErro() throws Exception {
		try (ClienteWs cliente = new ClienteWs("registrarcertificado/1.03")) {
			cliente.recebe();
			// An alias made only of a space yields the generic message, trailing space included.
			JsonObject erro = cliente.envia("REGISTRAR_CERTIFICADO# ").recebe();
			assertEquals("RETORNO_ERRO", erro.get("tipoMensagem").getAsString());
			assertEquals("Erro ao Registrar Certificado. ", erro.get("mensagem").getAsString());
			assertEquals("RETORNO_ERRO", cliente.envia("REGISTRAR_CERTIFICADO#outro").recebeTipo());
		}
	}

	@Test
	public void assinarDocumentoAlxListaEAssinaOHashDoAlias() throws Exception {
		try (ClienteWs cliente = new ClienteWs("assinardocumentoalx/1.03")) {
			assertEquals("CARREGA_DADOS_INICIAIS", cliente.recebeTipo());
			assertCertificadoListado(cliente.envia("LISTAR_CERTIFICADOS").recebe(), "certificados");
			String hash = Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest("documento".getBytes()));
			// Here ASSINAR takes an alias and a hash, not a certificate.
			JsonObject assinado = cliente.envia("ASSINAR#" + CertificadosDeTeste.ALIAS + "#" + hash).recebe();
			assertEquals("RETORNO_HASH_ASSINADO", assinado.get("tipoMensagem").getAsString());
			assertTrue(CertificadosDeTeste.confere(Base64.getDecoder().decode(assinado.get("hashAssinado").getAsString()),
					Base64.getDecoder().decode(hash), SHA256));
		}
	}

	@Test
	public void seloDigitalListaOsDadosDoTitular() throws Exception {
		try (ClienteWs cliente = new ClienteWs("selo-digital/cadastrarCertificado")) {
			assertEquals("CARREGA_DADOS_INICIAIS", cliente.recebeTipo());
			JsonObject retorno = cliente.envia("LISTAR_CERTIFICADOS").recebe();
			assertCertificadoListado(retorno, "certificadosSeloDigital");
			JsonObject certificado = retorno.getAsJsonArray("certificadosSeloDigital").get(0).getAsJsonObject();
			assertEquals(Certificados.EMAIL, certificado.get("email").getAsString());
			assertEquals(Certificados.CPF, certificado.get("cpfCnpj").getAsString());
			// proprietario holds the holder name, a colon, and the CPF.
			assertEquals("FULANO DE TAL:" + Certificados.CPF, certificado.get("proprietario").getAsString());
			assertEquals("AC Teste", certificado.get("orgaoEmissor").getAsString());
			// Only the presence of the validity dates is checked, not their values.
			assertTrue(certificado.has("dtInicioValidade") && certificado.has("dtFinalValidade"));
		}
	}
}
