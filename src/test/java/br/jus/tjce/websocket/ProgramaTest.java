package br.jus.tjce.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * O programa como o usuário o inicia (Systray.main, com a bandeja de um Xvfb) sobe o servidor na
 * porta seguinte quando a 8081 está ocupada, recusa outra versão do cliente e termina a pedido da
 * página.
 */
public class ProgramaTest {

	@Test
	public void sobeNaPortaLivreRecusaOutraVersaoETerminaAPedido() throws Exception {
		Programa.servidor();
		Process programa = Programa.iniciar(Systray.class.getName(),
				"xvfb-run", "-a", "sh", "-c", "trayer >/dev/null 2>&1 & sleep 1; exec \"$@\"", "programa");
		try {
			Programa.esperarPorta(8082, programa);
			try (ClienteWs antigo = new ClienteWs(8082, "registrarcertificado/1.02")) {
				assertEquals("VERSAO_DESATUALIZADA", antigo.recebeTipo());
			}
			try (ClienteWs cliente = new ClienteWs(8082, "anexarpeca/1.03")) {
				cliente.envia("FECHAR_CONEXAO_WEBSOCKET");
				assertEquals("VERSAO_DESATUALIZADA", cliente.fechamento.poll(30, TimeUnit.SECONDS).getReasonPhrase());
			}
			assertTrue(programa.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, programa.exitValue());
		} finally {
			programa.descendants().forEach(ProcessHandle::destroy);
			programa.destroy();
		}
	}
}
