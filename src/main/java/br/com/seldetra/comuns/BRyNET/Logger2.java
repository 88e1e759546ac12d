package br.com.seldetra.comuns.BRyNET;

/**
 * Registro de depuração da comunicação: escreve na saída padrão quando a propriedade
 * br.com.seldetra.debug contém "net" ou "all".
 */
public class Logger2 {

	private static final String DEBUG = System.getProperty("br.com.seldetra.debug", "");
	private static final boolean HABILITADO = DEBUG.indexOf("net") != -1 || DEBUG.indexOf("all") != -1;

	public static void log(String... mensagens) {
		if (HABILITADO) {
			for (String mensagem : mensagens) {
				System.out.println("[DEBUG] " + mensagem);
			}
		}
	}
}
