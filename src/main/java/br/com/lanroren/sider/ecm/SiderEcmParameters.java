/*
 * Reads configuration values from the epadValorParametro and epadDefParametro tables. For system
 * code 153, getInstance fills a static name-to-value map from one query, and later lookups read
 * that map. For any other code, each lookup runs its own query through getParameterSystem.
 * getParameter turns a null value into a RuntimeException, and the AsInt variants add
 * Integer.parseInt, so a non-numeric value raises NumberFormatException. The private constructor
 * means callers can obtain the object only through getInstance.
 */
package br.com.lanroren.sider.ecm;

import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class SiderEcmParameters {
    private static final String PRM_TAMANHO_MAXIMO_ARQUIVO = "prmTamanhoMaximoArquivo";

    /**
     * Shared by every instance and thread. If the load returns the same deParametro twice, the
     * last value read is kept.
     */
    private static Map<String, String> ecmParameters = new HashMap<String, String>();

    private static SiderEcmParameters instance;

    private static boolean parametersLoaded;

    private SiderEcmParameters() {
        parametersLoaded = false;
    }

    /**
     * Synchronized on the class, like getParam, so loading and cached reads cannot run at the same
     * time. The map is loaded again whenever parametersLoaded is false.
     */
    public static synchronized SiderEcmParameters getInstance(HibernatePersistenceProvider provider) {
        if (instance == null) {
            instance = new SiderEcmParameters();
        }
        if (!parametersLoaded) {
            instance.loadEcmParameters(provider);
        }
        return instance;
    }

    public int getParameterAsInt(Integer cdSistema,  String name, HibernatePersistenceProvider provider) {
        String vlParametro = getParameter(cdSistema, name, provider);
        return Integer.parseInt(vlParametro);
    }

    public int getParameterAsInt(String name, HibernatePersistenceProvider provider) {
        // The overloads without cdSistema fix the code to 153, which sends them to the cache path.
        return getParameterAsInt(153, name, provider);
    }

    public String getParameterAsString(Integer cdSistema, String name, HibernatePersistenceProvider provider) {
        return getParameter(cdSistema, name, provider);
    }

    public String getParameterAsString(String name, HibernatePersistenceProvider provider) {
        return getParameterAsString(153, name, provider);
    }

    private String getParameter(Integer cdSistema, String name, HibernatePersistenceProvider provider) {
        if (name == null)
            throw new RuntimeException("[SiderEcmParameters] getParameter: O NOME DO PARÂMETRO NÃO PODE SER NULO.");

        String vlParametro = null;
        
        // Parâmetros do próprio ECM vêm do cache; os demais sistemas são consultados no banco
        if (cdSistema.intValue() == 153) {
            vlParametro = getParam(name);
        } else {
            vlParametro = getParameterSystem(cdSistema, name, provider).getVlParametro();
        }

        if (vlParametro == null)
            throw new RuntimeException(String.format("[SiderEcmParameters] Parâmetro '%s' não cadastrado para o sistema %s", name, 153));

        return vlParametro;
    }

    private static synchronized String getParam(String name) {
        String vlParametro = ecmParameters.get(name);
        // A null or blank cached value falls back to a default only for prmTamanhoMaximoArquivo,
        // and that default is stored so later calls find it in the map. Any other blank value is
        // returned unchanged, so it passes getParameter's null check.
        if (StringUtil.isNullOrBlank(vlParametro)) {
            if (PRM_TAMANHO_MAXIMO_ARQUIVO.equals(name)) {
                vlParametro = String.valueOf(1572864);
                ecmParameters.put(PRM_TAMANHO_MAXIMO_ARQUIVO, vlParametro);
            }
        }
        return vlParametro;
    }

    private void loadEcmParameters(HibernatePersistenceProvider provider) {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            con = provider.getCurrentConnection();
            String sql = " SELECT def.deParametro, vl.vlParametro " +
                         " FROM  epadValorParametro vl " +
                         " INNER JOIN epadDefParametro def " +
                         " ON vl.cdParametro = def.cdParametro " +
                         " WHERE vl.cdSistema = ? ";
            st = con.prepareStatement(sql.toString());
            st.setInt(1, 153);
            rs = st.executeQuery();
            while (rs.next()) {
                ecmParameters.put(rs.getString("deParametro"), rs.getString("vlParametro"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {rs.close();} catch (Exception ignored) {}
            try {st.close();} catch (Exception ignored) {}
            try {con.close();} catch (Exception ignored) {}
        }
    }

    protected String getSqlParameter(String deParametro){
		StringBuffer sql = new StringBuffer();
		sql.append(" Select upper(DEF.deParametro), VAL.vlParametro, VAL.cdParametro ");
		sql.append(" From epadDefParametro DEF, epadValorParametro VAL ");
		// Both sides are compared in upper case, so the lookup ignores case. Single quotes are
		// doubled to keep the name inside the literal: prm'A becomes 'PRM''A'.
		sql.append(" Where UPPER(DEF.deParametro) = '" + deParametro.toUpperCase().replace("'", "''") + "'");
		// This is the only placeholder, which is why getParameterSystem binds cdSistema at index
		// 1.
		sql.append(" and VAL.cdSistema = ? ");
		sql.append(" and DEF.cdParametro = VAL.cdParametro ");
		return sql.toString();
	}

	private Parameter getParameterSystem(Integer cdSistema, String deParametro, HibernatePersistenceProvider provider) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = provider.getCurrentConnection();
			String sql = getSqlParameter(deParametro);
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, cdSistema);
			rs = stmt.executeQuery();
			// Only the first row is used, and its columns are read by position in SELECT order:
			// name, value, code.
			if (rs.next()) {
				Parameter parameter = new Parameter(rs.getString(1), rs.getString(2), rs.getInt(3));
				return parameter;
			} else {
				rs.close();
			}
		} catch (Exception e) {
			// Failures surface as ResourceException, not as the RuntimeException used by
			// loadEcmParameters.
			throw new ResourceException(e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				stmt.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		// Not found gives an empty name, a null value and code -1.
		return new Parameter ("", null, -1);
	}
    
	/**
	 * Holds one row. It is an inner class, so each object keeps a reference to the enclosing
	 * SiderEcmParameters.
	 */
	public class Parameter {
		private String deParametro;
		private String vlParametro;
		private Integer cdParametro;
		
		public Parameter(String deParametro, String vlParametro, Integer cdParametro) {
			this.deParametro = deParametro;
			this.vlParametro = vlParametro;
			this.cdParametro = cdParametro;
		}
		public String getDeParametro() {
			return deParametro;
		}
		public void setDeParametro(String deParametro) {
			this.deParametro = deParametro;
		}
		public String getVlParametro() {
			return vlParametro;
		}
		public void setVlParametro(String vlParametro) {
			this.vlParametro = vlParametro;
		}
		public Integer getCdParametro() {
			return cdParametro;
		}
		public void setCdParametro(Integer cdParametro) {
			this.cdParametro = cdParametro;
		}
		
	}

}
