package br.jus.tjce.websocket;

import br.jus.tjce.websocket.selodigital.RegistrarCertificadoSeloDigitalEventSocket;

import java.io.IOException;
import java.net.BindException;

import javax.websocket.server.ServerContainer;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;

/**
 * Servidor que contém informações para inicializar o seviço local de assinatura de documentos.
 * 
 * 
 */
public class EventServer {

	public static void main(String[] args) {
		inicializaServer();

	}

	private static final int[] PORTAS_ALTERNATIVAS = { 8081, 8082, 8099 };

	private static Server server = null;

	/**
	 * Inicializa o servidor na primeira porta alternativa disponível
	 */
	@SuppressWarnings("resource")
	public static void inicializaServer() {

		server = new Server();
		ServletContextHandler context = new ServletContextHandler(
				ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		server.setHandler(context);

		try {
			// Cria o container de WebSocket
			ServerContainer wscontainer = WebSocketServerContainerInitializer
					.configureContext(context);

			// aqui serão adicionadas as instruções para deploy dos websocket
			wscontainer.addEndpoint(RegistrarCertificadoCpaEventSocket.class);
			wscontainer.addEndpoint(AnexarPecaEventSocket.class);
			wscontainer.addEndpoint(AssinarDocumentoEventSocket.class);
			wscontainer.addEndpoint(AssinarProcessoEventSocket.class);
			wscontainer.addEndpoint(AssinarPeticionamentoEventSocket.class);
			wscontainer.addEndpoint(AnexarPecaElaboracaoEventSocket.class);
			wscontainer.addEndpoint(AssinarDocumentoAlxEventSocket.class);
			wscontainer.addEndpoint(BaterPontoEventSocket.class);
			wscontainer.addEndpoint(RegistrarCertificadoSeloDigitalEventSocket.class);

		} catch (Exception e2) {
			e2.printStackTrace();
		}

		// tenta conectar em cada porta alternativa, na ordem, até
		// conseguir uma que não esteja em uso
		boolean conectado = false;
		ServerConnector connector = null;
		for (int i = 0; i < PORTAS_ALTERNATIVAS.length && !conectado; i++) {
			try {
				connector = new ServerConnector(server);
				connector.setPort(PORTAS_ALTERNATIVAS[i]);
				server.addConnector(connector);
				server.start();
				server.dump(System.err);
				server.join();
				conectado = true;
			} catch (Exception e) {
				if (e instanceof BindException || e.getCause() instanceof BindException) {
					// Port is being used (Jetty reports it as the cause of an IOException).
					// destroy conector and try next option
					server.removeConnector(connector);
				} else {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Desliga o servidor
	 */
	public static void tentativaDeDesligarServidor() {
		try {
			doShutdown();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void doShutdown() throws IOException {

		for (Connector connector : server.getConnectors()) {
			connector.shutdown();
		}

		final Server serverAux = server;
		new Thread() {
			@Override
			public void run() {
				try {
					shutdownServer(serverAux);
				} catch (InterruptedException ignored) {
				} catch (Exception e) {
					throw new RuntimeException("Shutting down server", e);
				}
			}
		}.start();
	}

	private static void shutdownServer(Server server) throws Exception {
		server.stop();
		System.exit(0);
	}

}
