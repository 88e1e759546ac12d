package br.com.seldetra.x509.repositorios.pkcs11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import org.junit.Assume;
import org.junit.Test;

public class RepositorioPKCS11Test {

	private static final String BIBLIOTECA = "/usr/lib/softhsm/libsofthsm2.so";

	public static boolean assinaComAChaveDe(PrivateKey chave, X509Certificate cert) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(chave);
		s.update(new byte[] { 1, 2, 3 });
		byte[] assinatura = s.sign();
		s.initVerify(cert.getPublicKey());
		s.update(new byte[] { 1, 2, 3 });
		return s.verify(assinatura);
	}

	@Test
	public void importaPfxListaBuscaDaChaveERemove() throws Exception {
		X509Certificate titular = Certificados.titular(null, null);
		RepositorioPKCS11 repositorio = new RepositorioPKCS11();
		repositorio.adicionar(TipoRepositorioArquivo.PKCS12, Certificados.pfx("fulano", titular), Certificados.SENHA);

		assertEquals(Collections.singletonList("fulano"), repositorio.getTodosAlias());
		X509Certificado cert = repositorio.getCertificado("fulano");
		assertEquals("FULANO DE TAL", cert.getAssuntoCNFormatado());
		assertEquals(cert, repositorio.getCertificadoPorEmissorSerial(cert.getEmissor(), titular.getSerialNumber()));
		assertTrue(assinaComAChaveDe(repositorio.getChavePrivada("fulano", null), titular));
		assertEquals(3, repositorio.getCadeiaCertificacao(cert).size());

		repositorio.remover("fulano");
		assertEquals(0, repositorio.getNumeroCertificados());
	}

	@Test
	public void recusaSenhaErradaEArquivoInexistente() throws Exception {
		RepositorioPKCS11 repositorio = new RepositorioPKCS11();
		try {
			repositorio.adicionar(TipoRepositorioArquivo.PKCS12, Certificados.pfx("fulano", Certificados.titular(null, null)), "errada");
			fail();
		} catch (ExcecaoSenhaInvalida e) {
		}
		try {
			repositorio.adicionar(TipoRepositorioArquivo.PKCS12, "/nao/existe.pfx", Certificados.SENHA);
			fail();
		} catch (ExcecaoArquivoInexistente e) {
		}
		try {
			repositorio.adicionarDoDispositivo("/nao/existe.cfg", "1234");
			fail();
		} catch (ExcecaoArquivoInexistente e) {
		}
	}

	@Test
	public void recusaChavePrivadaComSenhaErrada() throws Exception {
		RepositorioPKCS11 repositorio = new RepositorioPKCS11();
		repositorio.adicionar(TipoRepositorioArquivo.PKCS12, Certificados.pfx("fulano", Certificados.titular(null, null)), Certificados.SENHA);
		try {
			repositorio.getChavePrivada("fulano", "errada");
			fail();
		} catch (ExcecaoX509Repositorio e) {
		}
	}

	/**
	 * Cria um token SoftHSM2 em target/ (SOFTHSM2_CONF vem do pom), grava nele a chave e o
	 * certificado do titular e o carrega pelo arquivo de configuração PKCS#11.
	 */
	@Test
	public void carregaTokenPkcs11ComPin() throws Exception {
		Assume.assumeTrue(new File(BIBLIOTECA).exists() && System.getenv("SOFTHSM2_CONF") != null);
		File conf = new File(System.getenv("SOFTHSM2_CONF"));
		File dir = new File(conf.getParentFile(), "softhsm-token");
		if (dir.exists()) {
			executar("rm", "-rf", dir.getPath());
		}
		dir.mkdirs();
		Files.write(conf.toPath(), ("directories.tokendir = " + dir.getAbsolutePath() + "\nobjectstore.backend = file\n").getBytes(StandardCharsets.UTF_8));
		String saida = executar("softhsm2-util", "--init-token", "--free", "--label", "teste", "--pin", "1234", "--so-pin", "5678");
		String slot = saida.replaceAll("(?s).*slot (\\d+).*", "$1");

		X509Certificate titular = Certificados.titular(null, null);
		File chave = new File(dir, "chave.pem");
		File cert = new File(dir, "cert.der");
		Files.write(chave.toPath(), ("-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(Certificados.PAR_TITULAR.getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n").getBytes(StandardCharsets.US_ASCII));
		Files.write(cert.toPath(), titular.getEncoded());
		executar("softhsm2-util", "--import", chave.getPath(), "--token", "teste", "--label", "titular", "--id", "01", "--pin", "1234");
		executar("pkcs11-tool", "--module", BIBLIOTECA, "--token-label", "teste", "--login", "--pin", "1234",
				"--write-object", cert.getPath(), "--type", "cert", "--id", "01", "--label", "titular");
		File pkcs11 = new File(dir, "pkcs11.cfg");
		Files.write(pkcs11.toPath(), ("name = SoftHSM\nlibrary = " + BIBLIOTECA + "\nslot = " + slot + "\n").getBytes(StandardCharsets.UTF_8));

		RepositorioPKCS11 repositorio = new RepositorioPKCS11();
		repositorio.adicionarDoDispositivo(pkcs11.getPath(), "1234");
		X509Certificado doToken = new X509Certificado(titular);
		assertEquals(Collections.singletonList(doToken), repositorio.getTodosCertificados());
		assertEquals(doToken, repositorio.getCertificado(0));
		assertTrue(assinaComAChaveDe(repositorio.getChavePrivada(doToken.getHashCertificadoString(), null), titular));
	}

	public static String executar(String... comando) throws Exception {
		Process p = new ProcessBuilder(comando).redirectErrorStream(true).start();
		String saida = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(saida, 0, p.waitFor());
		return saida;
	}
}
