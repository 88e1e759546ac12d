package br.com.lanroren.sider.ires.test;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;

import org.junit.Test;

public class JdbcTestCaseTest extends JdbcTestCase {

	@Test
	public void usaAConexaoDoContextoAberto() throws Exception {
		ResultSet rs = getCurrentConnection().createStatement().executeQuery("SELECT COUNT(*) FROM EPADGERACODIGO WHERE 1 = 0");
		rs.next();
		assertEquals(0, rs.getInt(1));
	}

}
