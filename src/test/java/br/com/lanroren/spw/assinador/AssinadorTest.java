package br.com.lanroren.spw.assinador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.jus.tjce.websocket.mensagens.TipoMensagem;

import java.security.MessageDigest;
import java.util.Base64;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.junit.BeforeClass;
import org.junit.Test;

/** O bean de assinatura como os endpoints o usam: com o certificado cadastrado do usuário. */
public class AssinadorTest {

	private static String certificadoCadastrado;

	@BeforeClass
	public static void instalar() throws Exception {
		CertificadosDeTeste.instalar();
		certificadoCadastrado = Base64.getEncoder().encodeToString(CertificadosDeTeste.usuario.getEncoded());
	}

	private static Assinador assinador(String certificado) {
		Assinador assinador = new Assinador();
		assinador.setSelecionaCertificado(false);
		assinador.setUsuarioCertifCad(certificado);
		return assinador;
	}

	@Test
	public void assinaHashsComOCertificadoCadastrado() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("documento".getBytes("UTF-8"));
		String hashBase64 = Base64.getEncoder().encodeToString(hash);
		Assinador assinador = assinador(certificadoCadastrado);
		assinador.addHash(hashBase64);
		assinador.assinaHash();
		assertNull(assinador.getMsgErro());
		byte[] cms = Base64.getDecoder().decode(assinador.getHashAssinado(hashBase64));
		assertTrue(CertificadosDeTeste.confere(cms, hash, NISTObjectIdentifiers.id_sha256.getId()));
	}

	@Test
	public void assinaPdfComOCertificadoCadastrado() throws Exception {
		Assinador assinador = assinador(certificadoCadastrado);
		assinador.assinaBytes(new StringBuilder(Base64.getEncoder().encodeToString(CertificadosDeTeste.pdf())));
		assertNull(assinador.getMsgErro());
		CertificadosDeTeste.assinaturaUnica(Base64.getDecoder().decode(assinador.getPdfAssinado()));
	}

	@Test
	public void certificadoQueNaoEstaNoRepositorioNaoAssina() throws Exception {
		Assinador assinador = assinador(Base64.getEncoder().encodeToString(CertificadosDeTeste.ac.getEncoded()));
		assinador.addHash("aGFzaA==");
		assinador.assinaHash();
		assertEquals(TipoMensagem.RETORNO_ERRO_CERTIF_DIF_USUARIO_CADASTRADO.getMensagem(), assinador.getMsgErro());
	}
}
