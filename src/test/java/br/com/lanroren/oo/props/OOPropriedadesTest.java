/*
 * Tests OOPropriedades, which reads SPOO.properties and lays per-system values on top of it from
 * two parameter tables found through the JNDI name java:/SIDERDS. In the first test, loading
 * system 153 must fail on a parameter that only another system has. The other parameters of system
 * 153 are still applied, and the port keeps its value from the file. The second test makes two
 * RdbParametersDao queries overlap through proxies, and each query must return its value.
 */
package br.com.lanroren.oo.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.lanroren.oo.dao.RdbParametersDao;
import br.com.lanroren.oo.exception.OOException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Test;

/** SPOO.properties e, por cima, os parametros do sistema no banco (java:/SIDERDS, aqui um H2 em memoria). */
public class OOPropriedadesTest {

	@After
	public void desfazLigacao() throws Exception {
		// InitialContext.bind fails if the name is already bound, so each test's binding is
		// removed after it runs.
		new InitialContext().unbind("java:/SIDERDS");
	}

	@Test
	public void leArquivoEParametrosDoSistema() throws Exception {
		OOPropriedades p = OOPropriedades.getInstance();
		assertEquals("2002", p.getProperty("broffice.port"));

		JdbcDataSource banco = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the
		// connections the code opens later see these tables.
		banco.setURL("jdbc:h2:mem:oo;DB_CLOSE_DELAY=-1");
		Connection con = banco.getConnection();
		Statement st = con.createStatement();
		st.execute("CREATE TABLE EPADDEFPARAMETRO (CDPARAMETRO INT, DEPARAMETRO VARCHAR(100))");
		st.execute("CREATE TABLE EPADVALORPARAMETRO (CDPARAMETRO INT, CDSISTEMA INT, VLPARAMETRO VARCHAR(200))");
		// Parameters are defined by name here, and the values table below holds one value per
		// CDSISTEMA.
		st.execute("INSERT INTO EPADDEFPARAMETRO VALUES (1, 'broffice.server'), (2, 'broffice.port'), (3, 'diretorio.temp'), (4, 'temp.file.prefix')");
		// a porta so para outro sistema
		PreparedStatement valores = con.prepareStatement("INSERT INTO EPADVALORPARAMETRO VALUES (1, 153, 'localhost'), (2, 999, '9999'), (3, 153, ?), (4, 153, 'sptst')");
		// The temp directory goes in as a parameter value so the assertion below can compare
		// against the same string.
		valores.setString(1, System.getProperty("java.io.tmpdir"));
		valores.execute();
		// o nome java:/SIDERDS no JNDI do classpath (jetty-jndi)
		new InitialContext().bind("java:/SIDERDS", banco);

		try {
			// broffice.port has a value only for system 999, so loading system 153 must fail, and
			// the message names the parameter in upper case.
			p.loadPropertiesFromDB(153);
			fail("parametro ausente");
		} catch (OOException e) {
			assertEquals("Erro ao carregar o parâmetro: BROFFICE.PORT", e.getMessage());
		}
		assertEquals(System.getProperty("java.io.tmpdir"), p.getProperty("diretorio.temp"));
		assertEquals("2002", p.getProperty("broffice.port"));
		assertEquals("sptst", p.getProperty("temp.file.prefix"));
		// Clears the named in-memory database, which DB_CLOSE_DELAY=-1 would otherwise keep for as
		// long as the JVM runs.
		st.execute("DROP ALL OBJECTS");
		con.close();
	}

	/** Duas consultas ao mesmo tempo: a que termina primeiro não fecha a conexão da outra. */
	@Test
	public void consultaNaoFechaAConexaoDeOutraEmCurso() throws Exception {
		JdbcDataSource h2 = new JdbcDataSource();
		// A separate database name, oo2, keeps these tables apart from the first test's database.
		h2.setURL("jdbc:h2:mem:oo2;DB_CLOSE_DELAY=-1");
		Connection con = h2.getConnection();
		con.createStatement().execute("CREATE TABLE EPADDEFPARAMETRO (CDPARAMETRO INT, DEPARAMETRO VARCHAR(100));"
				+ "CREATE TABLE EPADVALORPARAMETRO (CDPARAMETRO INT, CDSISTEMA INT, VLPARAMETRO VARCHAR(200));"
				+ "INSERT INTO EPADDEFPARAMETRO VALUES (1, 'broffice.server'); INSERT INTO EPADVALORPARAMETRO VALUES (1, 153, 'localhost')");
		// a primeira consulta para no prepareStatement até a segunda terminar (ou 1 s)
		CountDownLatch dentro = new CountDownLatch(1), liberada = new CountDownLatch(1);
		AtomicBoolean primeira = new AtomicBoolean(true);
		// The bound DataSource is a proxy: any call on it opens a new real H2 connection and
		// returns that connection wrapped in a second proxy.
		new InitialContext().bind("java:/SIDERDS", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DataSource.class }, (ds, m, a) -> {
			Connection real = h2.getConnection();
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (c, metodo, args) -> {
				// getAndSet(false) lets only the first prepareStatement call wait, and every later
				// call passes straight through.
				if (metodo.getName().equals("prepareStatement") && primeira.getAndSet(false)) {
					dentro.countDown();
					liberada.await(1, TimeUnit.SECONDS);
				}
				try {
					return metodo.invoke(real, args);
				} catch (InvocationTargetException e) {
					// Unwraps the reflection wrapper so callers see the JDBC exception itself.
					throw e.getCause();
				}
			});
		}));
		// The background query starts first, and the main thread waits on dentro until that query
		// is blocked inside prepareStatement. The main query then runs and finishes while the
		// other one still holds its connection.
		FutureTask<String> outra = new FutureTask<>(() -> new RdbParametersDao().getParametroAsString("broffice.server", 153));
		new Thread(outra).start();
		dentro.await();
		assertEquals("localhost", new RdbParametersDao().getParametroAsString("broffice.server", 153));
		// Releasing the latch lets the first query go on; if its connection had been closed,
		// outra.get() would throw instead of returning localhost.
		liberada.countDown();
		assertEquals("localhost", outra.get());
		con.createStatement().execute("DROP ALL OBJECTS");
		con.close();
	}
}
