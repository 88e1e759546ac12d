package br.com.lanroren.sider.ires;

import br.com.lanroren.sider.ires.persistence.RIDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Acesso direto ao banco dos testes (ri.properties), numa conexão à parte e em autocommit: vê só o
 * que já foi confirmado.
 */
public class BancoTeste {

	public static void executa(String sql, Object... parametros) throws Exception {
		Connection con = new RIDataSource().getConnection();
		try {
			prepara(con, sql, parametros).executeUpdate();
		} finally {
			con.close();
		}
	}

	public static String consulta(String sql, Object... parametros) throws Exception {
		Connection con = new RIDataSource().getConnection();
		try {
			ResultSet rs = prepara(con, sql, parametros).executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			con.close();
		}
	}

	private static PreparedStatement prepara(Connection con, String sql, Object... parametros) throws Exception {
		PreparedStatement st = con.prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			st.setObject(i + 1, parametros[i]);
		}
		return st;
	}

}
