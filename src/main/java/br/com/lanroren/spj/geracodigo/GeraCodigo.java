package br.com.lanroren.spj.geracodigo;

import br.com.lanroren.spj.pdutil.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Gera o próximo código de uma coluna da chave de uma tabela, contado à parte para cada combinação
 * de valores das colunas da chave que vêm antes dela. Exemplo: colunas {CDPAI, CDFILHO} e valores
 * {7} geram o próximo CDFILHO do pai 7.
 *
 * O último código de cada tabela e escopo fica na tabela de controle EPADGERACODIGO, cuja linha é
 * travada durante a geração.
 */
public class GeraCodigo {

	public enum TipoCodigo { NUMERICO }

	private Connection conexao;

	private String tabela;

	private String[] colunas;

	private Object[] valores;

	private DBType dbType;

	private String owner;

	private boolean verificaTabela;

	private int maxChaves;

	private boolean transacaoJaControlada = true;

	/**
	 * @param conexao			conexão usada na geração
	 * @param tabela			tabela dona da chave
	 * @param colunas			colunas da chave, na ordem; a gerada é a que vem logo após os valores
	 * @param valores			valores das colunas anteriores à gerada
	 * @param dbType			banco de dados (define a forma de travar a linha de controle)
	 * @param owner				esquema das tabelas ("" para o esquema da conexão)
	 * @param verificaTabela	se o código gerado também deve passar do maior já gravado na tabela
	 * @param tipoCodigo		tipo do código gerado
	 * @param maxChaves			número máximo de colunas da chave
	 */
	public GeraCodigo(Connection conexao, String tabela, String[] colunas, Object[] valores, DBType dbType,
			String owner, boolean verificaTabela, TipoCodigo tipoCodigo, int maxChaves) {
		this.conexao = conexao;
		this.tabela = tabela;
		this.colunas = colunas;
		this.valores = valores;
		this.dbType = dbType;
		this.owner = (owner == null || owner.trim().equals("")) ? "" : owner.trim() + ".";
		this.verificaTabela = verificaTabela;
		this.maxChaves = maxChaves;
	}

	/**
	 * Com false, a geração tem transação própria: confirma ao final (ou desfaz em erro). Com true
	 * (padrão), fica na transação de quem chama.
	 */
	public void setTransacaoJaControlada(boolean transacaoJaControlada) {
		this.transacaoJaControlada = transacaoJaControlada;
	}

	public long geraCodigo() throws SQLException {
		if (colunas.length > maxChaves) {
			throw new SQLException("A chave da tabela " + tabela + " tem " + colunas.length
					+ " colunas, mais que o máximo de " + maxChaves + ".");
		}
		if (valores.length >= colunas.length) {
			throw new SQLException("Não há coluna a gerar na chave da tabela " + tabela + ".");
		}
		StringBuilder chave = new StringBuilder();
		for (int i = 0; i < valores.length; i++) {
			chave.append(colunas[i].toUpperCase()).append('=').append(valores[i]).append(';');
		}
		chave.append(colunas[valores.length].toUpperCase());

		boolean autoCommit = conexao.getAutoCommit();
		if (!transacaoJaControlada) {
			conexao.setAutoCommit(false);
		}
		try {
			long codigo = gera(chave.toString());
			if (!transacaoJaControlada) {
				conexao.commit();
			}
			return codigo;
		} catch (SQLException e) {
			if (!transacaoJaControlada) {
				conexao.rollback();
			}
			throw e;
		} finally {
			if (!transacaoJaControlada) {
				conexao.setAutoCommit(autoCommit);
			}
		}
	}

	private long gera(String chave) throws SQLException {
		String controle = owner + "EPADGERACODIGO";
		boolean sqlServer = dbType == DBType.SQLSERVER;
		Long ultimo = consulta("SELECT VLCODIGO FROM " + controle + (sqlServer ? " WITH (UPDLOCK)" : "")
				+ " WHERE NMTABELA = ? AND DECHAVE = ?" + (sqlServer ? "" : " FOR UPDATE"), tabela, chave);
		long codigo = ultimo == null ? 0 : ultimo;
		if (verificaTabela) {
			StringBuilder sql = new StringBuilder("SELECT MAX(" + colunas[valores.length] + ") FROM " + owner + tabela + " WHERE 1=1");
			for (int i = 0; i < valores.length; i++) {
				sql.append(" AND ").append(colunas[i]).append(" = ?");
			}
			Long maior = consulta(sql.toString(), valores);
			if (maior != null && maior > codigo) {
				codigo = maior;
			}
		}
		codigo++;
		String sql = ultimo == null
				? "INSERT INTO " + controle + " (VLCODIGO, NMTABELA, DECHAVE) VALUES (?, ?, ?)"
				: "UPDATE " + controle + " SET VLCODIGO = ? WHERE NMTABELA = ? AND DECHAVE = ?";
		PreparedStatement st = conexao.prepareStatement(sql);
		try {
			st.setLong(1, codigo);
			st.setString(2, tabela);
			st.setString(3, chave);
			st.executeUpdate();
		} finally {
			st.close();
		}
		return codigo;
	}

	/**
	 * @return o primeiro valor da primeira linha, ou null sem linha ou com valor nulo
	 */
	private Long consulta(String sql, Object... parametros) throws SQLException {
		PreparedStatement st = conexao.prepareStatement(sql);
		try {
			for (int i = 0; i < parametros.length; i++) {
				st.setObject(i + 1, parametros[i]);
			}
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				long valor = rs.getLong(1);
				return rs.wasNull() ? null : Long.valueOf(valor);
			}
			return null;
		} finally {
			st.close();
		}
	}

}
