/*
 * Declares the message keys that the locator code passes to ResourceException. A main method
 * writes each key with its Portuguese message text into a properties file, one key=value line
 * each.
 */
package br.com.lanroren.sider.ires;

import java.io.FileOutputStream;

public class IResMsgKeys {

	public static String ERRO_PROVIDER_INSTANCIAR = "ecm.provider.instanciar";

	public final static String ERRO_FACTORY_INITIALCONTEXT = "factory.initialcontext";

	public final static String ERRO_FACTORY_INSTANCIAR = "factory.instanciar";

	public final static String ERRO_FACTORY_NAO_ENCONTRADO = "factory.nao.encontrado";

	public final static String ERRO_FACTORY_NAO_SUBCLASSE = "factory.subclasse.invalida";

	public final static String ERRO_RECURSO_NAO_ENCONTRADO = "recurso.nao.encontrado";

	public static void main(String[] args) throws Exception {
		StringBuilder s = new StringBuilder();
		s.append(ERRO_PROVIDER_INSTANCIAR
				+ "=Não foi possível criar o provedor de serviços.\n");
		s.append(ERRO_FACTORY_INITIALCONTEXT
				+ "=Não foi possível criar o ContextoInicial.\n");
		s.append(ERRO_FACTORY_INSTANCIAR
				+ "=Não foi possível criar o factory.\n");
		s.append(ERRO_FACTORY_NAO_ENCONTRADO
				+ "=A classe do factory não foi encontrada.\n");
		s.append(ERRO_FACTORY_NAO_SUBCLASSE
				+ "=A classe informada para a operação não é uma subclasse do recurso esperado.\n");
		s.append(ERRO_RECURSO_NAO_ENCONTRADO
				+ "=O recurso solicitado não foi encontrado.\n");
		// getBytes uses the platform default charset, so the accented characters are written in
		// whatever encoding the running JVM defaults to.
		FileOutputStream out = new FileOutputStream("c:\\ires_messages.properties");
		try {
			out.write(s.toString().getBytes());
			out.flush();
		} finally {
			out.close();
		}
	}

}
