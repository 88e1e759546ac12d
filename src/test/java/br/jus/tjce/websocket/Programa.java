package br.jus.tjce.websocket;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * O programa em um processo próprio, como o usuário o inicia: os certificados de teste num arquivo
 * PKCS#12 dado pelas propriedades do sistema, as flags do JDK do pom e o classpath dos testes. O servidor
 * compartilhado (EventServer na porta 8081) sobe uma vez e cai no fim da JVM dos testes.
 */
public final class Programa {

	private static Process servidor;

	private Programa() {
	}

	/**
	 * Inicia a classe dada em outra JVM, com os certificados de teste; a saída vai para target/.
	 * Antes do comando, prefixo (por exemplo xvfb-run).
	 */
	public static Process iniciar(String classe, String... prefixo) throws Exception {
		List<String> comando = new ArrayList<String>(Arrays.asList(prefixo));
		comando.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		comando.addAll(Arrays.asList(System.getProperty("jdk.flags").trim().split("\\s+")));
		CertificadosDeTeste.instalar();
		comando.add("-D" + RepositorioPKCS11.PROPRIEDADE_PKCS12 + "=" + System.getProperty(RepositorioPKCS11.PROPRIEDADE_PKCS12));
		comando.add("-D" + RepositorioPKCS11.PROPRIEDADE_PKCS12_SENHA + "=" + Certificados.SENHA);
		comando.add("-cp");
		comando.add(System.getProperty("java.class.path"));
		comando.add(classe);
		File log = new File("target", classe.substring(classe.lastIndexOf('.') + 1) + System.nanoTime() + ".log");
		return new ProcessBuilder(comando).redirectErrorStream(true).redirectOutput(log).start();
	}

	/** Espera até 60 s que a porta aceite conexões. */
	public static void esperarPorta(int porta, Process processo) throws Exception {
		for (int i = 0; i < 600; i++) {
			if (!processo.isAlive()) {
				throw new IllegalStateException("o programa terminou com " + processo.exitValue());
			}
			try (Socket s = new Socket("127.0.0.1", porta)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("nada na porta " + porta);
	}

	/** Sobe o servidor compartilhado (EventServer, porta 8081) se ainda não subiu. */
	public static synchronized void servidor() throws Exception {
		if (servidor == null) {
			servidor = iniciar(EventServer.class.getName());
			final Process p = servidor;
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			esperarPorta(8081, servidor);
		}
	}
}
