package br.com.lanroren.sider.sql;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Comando SQL montado por partes, cada uma com os valores dos seus "?". As linhas de uma
 * consulta viram objetos da classe pedida: cada coluna vai para a propriedade de mesmo nome (sem
 * diferenca de maiusculas), do proprio objeto ou de um objeto que ele ja traga preenchido (a
 * chave, por exemplo). Colunas sem propriedade sao ignoradas. A conexao nao e fechada.
 */
public class SelectSQL {

	private final StringBuilder sql = new StringBuilder();

	private final List<Object> parametros = new ArrayList<Object>();

	public SelectSQL append(String trecho, Object... valores) {
		sql.append(trecho);
		parametros.addAll(Arrays.asList(valores));
		return this;
	}

	public <T> List<T> executeQuery(Connection conn, Class<T> classe) throws SQLException {
		PreparedStatement pstmt = prepare(conn);
		try {
			ResultSet rs = pstmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			List<T> result = new ArrayList<T>();
			while (rs.next()) {
				T objeto = classe.getDeclaredConstructor().newInstance();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					preencher(objeto, meta.getColumnLabel(i), rs.getObject(i));
				}
				result.add(objeto);
			}
			return result;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException("Erro ao montar " + classe.getName() + " a partir da consulta", e);
		} finally {
			pstmt.close();
		}
	}

	/**
	 * @return o objeto da unica linha, ou null se nao houver linha
	 * @throws SQLException se houver mais de uma linha
	 */
	public <T> T uniqueResult(Connection conn, Class<T> classe) throws SQLException {
		List<T> result = executeQuery(conn, classe);
		if (result.size() > 1) {
			throw new SQLException("A consulta devolveu " + result.size() + " linhas: " + sql);
		}
		return result.isEmpty() ? null : result.get(0);
	}

	public int executeUpdate(Connection conn) throws SQLException {
		PreparedStatement pstmt = prepare(conn);
		try {
			return pstmt.executeUpdate();
		} finally {
			pstmt.close();
		}
	}

	private PreparedStatement prepare(Connection conn) throws SQLException {
		PreparedStatement pstmt = conn.prepareStatement(sql.toString());
		for (int i = 0; i < parametros.size(); i++) {
			pstmt.setObject(i + 1, parametros.get(i));
		}
		return pstmt;
	}

	private static boolean preencher(Object bean, String coluna, Object valor) throws Exception {
		for (PropertyDescriptor prop : PropertyUtils.getPropertyDescriptors(bean)) {
			if (prop.getWriteMethod() != null && prop.getName().equalsIgnoreCase(coluna)) {
				Object convertido = converter(valor, prop.getPropertyType());
				if (convertido != null || !prop.getPropertyType().isPrimitive()) {
					prop.getWriteMethod().invoke(bean, convertido);
				}
				return true;
			}
		}
		for (PropertyDescriptor prop : PropertyUtils.getPropertyDescriptors(bean)) {
			if (prop.getReadMethod() != null && prop.getWriteMethod() != null && !prop.getPropertyType().getName().startsWith("java")
					&& !prop.getPropertyType().isPrimitive()) {
				Object interno = prop.getReadMethod().invoke(bean);
				if (interno != null && preencher(interno, coluna, valor)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Object converter(Object valor, Class<?> tipo) {
		if (valor == null || tipo.isInstance(valor)) {
			return valor;
		}
		if (valor instanceof Number) {
			Number n = (Number) valor;
			if (tipo == Long.class || tipo == long.class) {
				return n.longValue();
			}
			if (tipo == Integer.class || tipo == int.class) {
				return n.intValue();
			}
			if (tipo == Short.class || tipo == short.class) {
				return n.shortValue();
			}
			if (tipo == Double.class || tipo == double.class) {
				return n.doubleValue();
			}
			if (tipo == BigDecimal.class) {
				return new BigDecimal(n.toString());
			}
		}
		if (tipo == String.class) {
			return valor.toString();
		}
		if (tipo == Character.class && valor.toString().length() > 0) {
			return valor.toString().charAt(0);
		}
		return valor;
	}
}
