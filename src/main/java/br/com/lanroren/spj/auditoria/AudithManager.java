package br.com.lanroren.spj.auditoria;

import br.com.lanroren.spj.pdutil.DBType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Acumula os registros de auditoria de uma conexão e os grava na tabela EPADAUDITORIA no flush(),
 * na transação da conexão.
 */
public class AudithManager {

	private Connection conexao;

	private String owner;

	private List<Object[]> registros = new ArrayList<Object[]>();

	/**
	 * @param owner esquema da tabela de auditoria ("" para o esquema da conexão)
	 */
	public AudithManager(Connection conexao, String owner, DBType dbType) {
		this.conexao = conexao;
		this.owner = (owner == null || owner.trim().equals("")) ? "" : owner.trim() + ".";
	}

	/**
	 * @param operacao I (inclusão), U (alteração) ou D (exclusão)
	 */
	void registra(AudithInformation info, String tabela, String operacao, String chave, String valorAntigo, String valorNovo) {
		registros.add(new Object[] { tabela, operacao, chave, valorAntigo, valorNovo,
				info == null ? null : info.getCdUsuario(), info == null ? null : info.getCdSistema(),
				info == null ? null : info.getCdTela(), new Timestamp(System.currentTimeMillis()) });
	}

	/**
	 * Grava os registros acumulados e esvazia a lista.
	 */
	public void flush() {
		if (registros.isEmpty()) {
			return;
		}
		try {
			PreparedStatement st = conexao.prepareStatement("INSERT INTO " + owner + "EPADAUDITORIA "
					+ "(NMTABELA, TPOPERACAO, DECHAVE, DEVALORANTIGO, DEVALORNOVO, CDUSUARIO, CDSISTEMA, CDTELA, DTOPERACAO) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
			try {
				for (Object[] registro : registros) {
					for (int i = 0; i < registro.length; i++) {
						if (registro[i] == null) {
							st.setNull(i + 1, i == 6 || i == 7 ? Types.INTEGER : Types.VARCHAR);
						} else {
							st.setObject(i + 1, registro[i]);
						}
					}
					st.addBatch();
				}
				st.executeBatch();
			} finally {
				st.close();
			}
			registros.clear();
		} catch (SQLException e) {
			throw new IllegalStateException("Erro ao gravar a auditoria.", e);
		}
	}

}
