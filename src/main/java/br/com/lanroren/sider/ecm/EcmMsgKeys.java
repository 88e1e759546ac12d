/*
 * Message keys for ECM errors, plus a main that writes a properties file pairing each key with its
 * Portuguese text. main collects "key=text" lines ending in \n in a StringBuilder. It then writes
 * them to a fixed file using the platform's default charset. ERRO_PROVIDER_INSTANCIAR is the only
 * key that is not final.
 */
package br.com.lanroren.sider.ecm;

import java.io.FileOutputStream;

public class EcmMsgKeys {

	/**
	 * Because this key is not final, it can be reassigned at runtime, and main would then write
	 * the new key name.
	 */
	public static String ERRO_PROVIDER_INSTANCIAR =  "ecm.provider.instanciar";
	
	public static final String ERRO_FACTORY_INITIALCONTEXT = "ecm.factory.initialcontext";

	public static final String ERRO_FACTORY_INSTANCIAR = "ecm.factory.instanciar";

	public static final String ERRO_FACTORY_NAO_ENCONTRADO = "ecm.factory.nao.encontrado";

	public static final String ERRO_FACTORY_NAO_SUBCLASSE = "ecm.factory.nao.subclasse";

	public static final String ERRO_DOCUMENTO_JA_CHECADO = "ecm.documento.ja.checado";

	public static final String ERRO_DOCUMENTO_NAO_CHECADO = "ecm.documento.nao.checado";

	public static final String ERRO_DOCUMENTO_USUARIO_CHECKIN_DIFERENTE = "ecm.documento.usuario.checkin.diferente";

	public static final String ERRO_DOCUMENTO_CLONE = "ecm.documento.clone";

	public static final String ERRO_PERMISSAO_NEGADA = "ecm.permissao.negada";

	public static final String ERRO_RECURSO_NAO_ENCONTRADO = "ecm.recurso.nao.encontrado";

	public static void main(String[] args) throws Exception {

		StringBuilder s = new StringBuilder();
		
		// Each line has the form key=text, and the order of the lines follows these appends rather
		// than the order of the constants.
		s.append(ERRO_PROVIDER_INSTANCIAR + "=Não foi possível criar o provedor de serviços do ECM.\n");
		
		s.append(ERRO_FACTORY_INITIALCONTEXT + "=Não foi possível criar o ContextoInicial.\n");

		s.append(ERRO_FACTORY_INSTANCIAR + "=Não foi possível criar o factory.\n");

		s.append(ERRO_FACTORY_NAO_ENCONTRADO + "=A classe do factory não foi encontrada.\n");

		s.append(ERRO_FACTORY_NAO_SUBCLASSE + "=A classe informada para a operação não é uma subclasse do recurso esperado.\n");

		s.append(ERRO_DOCUMENTO_JA_CHECADO + "=O documento já encontra-se de posse de um outro usuário.\n");

		s.append(ERRO_DOCUMENTO_NAO_CHECADO + "=O documento não está de posse de nenhum usuário para poder se checado.\n");

		s.append(ERRO_DOCUMENTO_USUARIO_CHECKIN_DIFERENTE + "=O documento esta de posse de um usuário diferente do que está"
				+ " realizando o chekout.\n");

		s.append(ERRO_PERMISSAO_NEGADA + "=O usuário não tem permissão para realizar a operação.\n");

		s.append(ERRO_DOCUMENTO_CLONE + "=O gerenciador de documentos do ECM reportou um erro o clonar o documento.\n");

		s.append(ERRO_RECURSO_NAO_ENCONTRADO + "=O recurso solicitado não foi encontrado.\n");

		// Writes to a fixed absolute path on drive C, replacing any existing file. main declares
		// throws Exception, so an I/O failure propagates out of it.
		FileOutputStream out = new FileOutputStream("c:\\ecm_messages.properties");
		
		// getBytes() with no argument encodes using the platform default charset, so the accented
		// letters are written in that encoding.
		out.write(s.toString().getBytes());
		
		out.flush();
		
		out.close();
	}

}
