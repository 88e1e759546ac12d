/*
 * Checks RepositorioAssembla inside a separate JVM. The JUnit test starts this class's main
 * through Programa.iniciar, with os.name set to "Windows 10" and temporary files kept under
 * target, and it passes only if that process exits with code 0 within 60 seconds. main registers
 * two JCE providers and then gets the repository. It compares the aliases, signs with each
 * certificate's private key, and removes trusted-certificate entries both by alias and by
 * certificate.
 */
package br.com.seldetra.x509.repositorios.windows.assembla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11Test;
import br.jus.tjce.websocket.Programa;

import java.security.Security;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import se.assembla.jce.provider.ms.MSProvider;
import sun.security.mscapi.SunMSCAPI;

/**
 * O repositório do Windows (Assembla) como o README manda rodá-lo aqui: noutra JVM, com os.name
 * "Windows 10" e os provedores stand-in adicionados, sobre o PKCS#12 das propriedades do sistema.
 */
public class RepositorioAssemblaTest {

	@Test
	public void listaOsCertificadosDoArquivoEAssinaComSuasChaves() throws Exception {
		// The "env" prefix puts JDK_JAVA_OPTIONS into the child's environment, and the java
		// launcher reads options from that variable. Programa.iniciar adds the PKCS#12 path and
		// password properties itself.
		Process jvm = Programa.iniciar(RepositorioAssemblaTest.class.getName(), "env", "JDK_JAVA_OPTIONS=-Dos.name=\"Windows 10\" -Djava.io.tmpdir=target");
		assertTrue(jvm.waitFor(60, TimeUnit.SECONDS));
		// Any failed assertion in main throws out of main, so the exit value is nonzero. The
		// child's output is written to the log named in the message.
		assertEquals("saída em target/RepositorioAssemblaTest*.log", 0, jvm.exitValue());
	}

	public static void main(String[] args) throws Exception {
		// Both providers are added before getInstance, so they are already registered when the
		// repository is built.
		Security.addProvider(new MSProvider());
		Security.addProvider(new SunMSCAPI());
		RepositorioAssembla repositorio = RepositorioAssembla.getInstance();
		// Order matters: ALIAS comes first, then ALIAS_VENCIDO. The expired entry is still listed
		// by this repository.
		assertEquals(Arrays.asList(CertificadosDeTeste.ALIAS, CertificadosDeTeste.ALIAS_VENCIDO), repositorio.getTodosAlias());
		for (X509Certificado c : repositorio.getTodosCertificados()) {
			assertTrue(RepositorioPKCS11Test.assinaComAChaveDe(repositorio.getChavePrivada(repositorio.getAlias(c), Certificados.SENHA), c.getX509Certificate()));
		}
		// remover, pelo alias e pelo certificado, apaga a entrada de certificado confiável
		repositorio.getKeyStore().setCertificateEntry("ac", Certificados.AC);
		repositorio.remover("ac");
		repositorio.getKeyStore().setCertificateEntry("raiz", Certificados.RAIZ);
		repositorio.remover(new X509Certificado(Certificados.RAIZ));
		// The two removals leave exactly the original two aliases. This shows that both remover
		// overloads deleted the entries added just before them.
		assertEquals(Arrays.asList(CertificadosDeTeste.ALIAS, CertificadosDeTeste.ALIAS_VENCIDO), repositorio.getTodosAlias());
	}
}
