package br.com.lanroren.sider.ires.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class JdbcTestCaseTest extends JdbcTestCase {

	@Test
	public void usaAConexaoDoContextoAberto() throws Exception {
		PreparedStatement insert = getCurrentConnection().prepareStatement("INSERT INTO EPADGERACODIGO (NMTABELA, DECHAVE, VLCODIGO) VALUES (?, ?, ?)");
		insert.setString(1, "JDBCTESTCASE");
		insert.setString(2, "CD");
		insert.setLong(3, 7);
		insert.executeUpdate();
		// a segunda chamada devolve a mesma conexão, na base do ri.properties: a linha ainda não confirmada está lá
		PreparedStatement select = getCurrentConnection().prepareStatement("SELECT VLCODIGO FROM EPADGERACODIGO WHERE NMTABELA = ?");
		select.setString(1, "JDBCTESTCASE");
		ResultSet rs = select.executeQuery();
		assertTrue(rs.next());
		assertEquals(7, rs.getLong(1));
	}

}
