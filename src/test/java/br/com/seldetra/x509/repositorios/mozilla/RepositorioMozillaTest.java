package br.com.seldetra.x509.repositorios.mozilla;

import static br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11Test.assinaComAChaveDe;
import static br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11Test.executar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.api.RepositorioLocator;
import br.com.seldetra.x509.repositorios.api.TipoRepositorio;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class RepositorioMozillaTest {

	/**
	 * Uma pasta sem banco NSS é recusada; depois certutil e pk12util (libnss3-tools) gravam nela o
	 * PKCS#12 do titular, e o repositório lista seus certificados e assina com a sua chave.
	 */
	@Test
	public void abreOBancoNssDoPerfilListaEAssina() throws Exception {
		File perfil = Files.createTempDirectory("perfil").toFile();
		IRepositorio repositorio = RepositorioLocator.carregaRepositorio(TipoRepositorio.MOZILLA);
		try {
			repositorio.inicializa(perfil.getPath());
			fail();
		} catch (ExcecaoX509Repositorio e) {
		}

		X509Certificate titular = Certificados.titular(null, null);
		File pfx = new File(perfil, "titular.p12");
		Files.write(pfx.toPath(), Certificados.pfx("fulano", titular));
		executar("certutil", "-N", "-d", "sql:" + perfil, "--empty-password");
		executar("pk12util", "-i", pfx.getPath(), "-d", "sql:" + perfil, "-W", Certificados.SENHA);
		repositorio.inicializa(perfil.getPath());

		assertEquals(new HashSet<>(Arrays.asList(new X509Certificado(titular), new X509Certificado(Certificados.AC), new X509Certificado(Certificados.RAIZ))),
				new HashSet<>(repositorio.getTodosCertificados()));
		assertTrue(assinaComAChaveDe(repositorio.getChavePrivada("fulano", null), titular));
		// Sem isto, o KeyStore PKCS11 do JSS serviria o KeyStore.getInstance("pkcs11") dos testes do token.
		Security.removeProvider("Mozilla-JSS");
	}
}
