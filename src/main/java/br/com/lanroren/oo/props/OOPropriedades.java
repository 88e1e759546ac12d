package br.com.lanroren.oo.props;

import br.com.lanroren.oo.dao.RdbParametersDao;
import br.com.lanroren.oo.exception.OOException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Propriedades do office: as do arquivo SPOO.properties (classpath), sobrepostas pelos
 * parametros do sistema no banco.
 */
public class OOPropriedades {

	private static final String ARQUIVO = "/SPOO.properties";

	private static OOPropriedades instancia;

	private Properties propriedades = new Properties();

	private OOPropriedades() {
		InputStream is = OOPropriedades.class.getResourceAsStream(ARQUIVO);
		if (is == null) {
			return;
		}
		try {
			propriedades.load(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized OOPropriedades getInstance() {
		if (instancia == null) {
			instancia = new OOPropriedades();
		}
		return instancia;
	}

	/**
	 * Le do banco, para o sistema, o parametro de mesmo nome de cada propriedade. Um parametro
	 * ausente mantem o valor do arquivo; o erro e lancado depois de lidos os demais.
	 */
	public void loadPropertiesFromDB(int cdSistema) throws OOException {
		RdbParametersDao dao = new RdbParametersDao();
		OOException erro = null;
		for (String nome : propriedades.stringPropertyNames()) {
			try {
				String valor = dao.getParametroAsString(nome, cdSistema);
				if (valor != null) {
					propriedades.setProperty(nome, valor);
				}
			} catch (OOException e) {
				erro = e;
			}
		}
		if (erro != null) {
			throw erro;
		}
	}

	public String getProperty(String nome) {
		return propriedades.getProperty(nome);
	}
}
