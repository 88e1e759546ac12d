package br.com.lanroren.oo.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.lanroren.oo.exception.OOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Test;

/** SPOO.properties e, por cima, os parametros do sistema no banco (java:/SIDERDS, aqui um H2 em memoria). */
public class OOPropriedadesTest {

	@After
	public void desfazLigacao() throws Exception {
		new InitialContext().unbind("java:/SIDERDS");
	}

	@Test
	public void leArquivoEParametrosDoSistema() throws Exception {
		OOPropriedades p = OOPropriedades.getInstance();
		assertEquals("2002", p.getProperty("broffice.port"));

		JdbcDataSource banco = new JdbcDataSource();
		banco.setURL("jdbc:h2:mem:oo;DB_CLOSE_DELAY=-1");
		Connection con = banco.getConnection();
		Statement st = con.createStatement();
		st.execute("CREATE TABLE EPADDEFPARAMETRO (CDPARAMETRO INT, DEPARAMETRO VARCHAR(100))");
		st.execute("CREATE TABLE EPADVALORPARAMETRO (CDPARAMETRO INT, CDSISTEMA INT, VLPARAMETRO VARCHAR(200))");
		st.execute("INSERT INTO EPADDEFPARAMETRO VALUES (1, 'broffice.server'), (2, 'broffice.port'), (3, 'diretorio.temp'), (4, 'temp.file.prefix')");
		// a porta so para outro sistema
		PreparedStatement valores = con.prepareStatement("INSERT INTO EPADVALORPARAMETRO VALUES (1, 153, 'localhost'), (2, 999, '9999'), (3, 153, ?), (4, 153, 'sptst')");
		valores.setString(1, System.getProperty("java.io.tmpdir"));
		valores.execute();
		// o nome java:/SIDERDS no JNDI do classpath (jetty-jndi)
		new InitialContext().bind("java:/SIDERDS", banco);

		try {
			p.loadPropertiesFromDB(153);
			fail("parametro ausente");
		} catch (OOException e) {
			assertEquals("Erro ao carregar o parâmetro: BROFFICE.PORT", e.getMessage());
		}
		assertEquals(System.getProperty("java.io.tmpdir"), p.getProperty("diretorio.temp"));
		assertEquals("2002", p.getProperty("broffice.port"));
		assertEquals("sptst", p.getProperty("temp.file.prefix"));
		st.execute("DROP ALL OBJECTS");
		con.close();
	}
}
