/*
 * Parses a distinguished-name string into CN, O, an ordered list of OU, L, ST, C and e-mail, and
 * keeps the input text for toString. parseDn splits on commas, pipes and plus signs, cuts each
 * token at its first '=' and stores the recognised keys. equals and hashCode work on the parsed
 * attributes, not the text, so names that differ only in spacing around separators or in attribute
 * order (other than among OUs) are equal.
 */
package br.com.seldetra.x509.certificado;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class X509DistinguishedName implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String textoOriginal;
	private String cn;
	private String o;
	private List<String> unidadesOrganizacionais = new ArrayList<String>();
	private String l;
	private String st;
	private String c;
	private String email;
	
	public X509DistinguishedName(final String distinguishedName) {
		parseDn(distinguishedName);
		this.textoOriginal = distinguishedName;
	}
	private void parseDn(String dn) {
		// Keys are matched case-sensitively and untrimmed before '=': "cn=X" and "CN =X" are
		// ignored, while values keep any spaces after '='. A token without '=' throws inside the
		// try and is skipped. For single-valued keys the last occurrence wins; ST and S both fill
		// st, and EMAILADDRESS and E both fill email.
		StringTokenizer st = new StringTokenizer(dn, ",|+");
		while (st.hasMoreTokens()) {
			try {
				String token = st.nextToken().trim();
				String chave = token.substring(0, token.indexOf("="));
				String valor = token.substring(token.indexOf("=")+1);
				if (chave.compareTo("CN") == 0) {
					setCN(valor);
				} else if (chave.compareTo("O") == 0) {
					setO(valor);
				} else if (chave.compareTo("OU") == 0) {
					adicionarOU(valor);
				} else if (chave.compareTo("L") == 0) {
					setL(valor);
				} else if (chave.compareTo("ST") == 0) {
					setST(valor);
				} else if (chave.compareTo("S") == 0) {
					setST(valor);
				} else if (chave.compareTo("C") == 0) {
					setC(valor);
				} else if (chave.compareTo("EMAILADDRESS") == 0) {
					setE(valor);
				} else if (chave.compareTo("E") == 0) {
					setE(valor);
				}
			} catch (Exception e) {}
		}

	}
	/**
	 * Returns the part of CN before its first ':', upper-cased. For example, "Ana:123" gives
	 * "ANA"; a colon at index 0 keeps the whole text. CN must be present.
	 */
	public String getCNFormatado() {
		int indiceFim = 0;
		if ((indiceFim = cn.indexOf(":")) > 0) {
			return cn.substring(0, indiceFim).toUpperCase();
		} else {
			return cn.toUpperCase();
		}
	}
	public String getCN() {
		return cn;
	}
	public void setCN(String cn) {
		this.cn = cn;
	}
	public String getO() {
		return o;
	}
	public void setO(String o) {
		this.o = o;
	}
	public int getQuantidadeOU() {
		return unidadesOrganizacionais.size();
	}
	public String getOU(int i) {
		return unidadesOrganizacionais.get(i);
	}
	public List<String> getOU() {	
		// ArrayList.clone returns a new list, so callers cannot add or remove OUs in this object.
		return (List<String>)((ArrayList<String>)unidadesOrganizacionais).clone();
	}
	public String getOUFormatado() {
		String ouFormatado = null;
		
		// Returns null when there is no OU; otherwise the OUs are joined with ", " in parse order,
		// so ["A","B"] gives "A, B".
		if (unidadesOrganizacionais == null || unidadesOrganizacionais.isEmpty()) {
			ouFormatado = null;
		} else {
			ouFormatado = "";
			for (int i=0; i<unidadesOrganizacionais.size()-1; i++) {
				ouFormatado += unidadesOrganizacionais.get(i) + ", ";
			}
			ouFormatado += unidadesOrganizacionais.get(unidadesOrganizacionais.size()-1);
		}
		return ouFormatado;
	}
	private void adicionarOU(String ou) {
		unidadesOrganizacionais.add(ou);
	}
	public String getL() {
		return l;
	}
	public void setL(String l) {
		this.l = l;
	}
	public String getST() {
		return st;
	}
	public void setST(String st) {
		this.st = st;
	}
	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}
	public String getE() {
		return email;
	}
	public void setE(String e) {
		this.email = e;
	}
	
	@Override
	public String toString() {
		return textoOriginal;
	}
	@Override
	public int hashCode() {
		// Hashes the same seven attributes that equals compares, with the OUs in joined form, so
		// equal names get equal hash codes.
		return Arrays.hashCode(new Object[] {getCN(), getO(), getOUFormatado(), getL(), getST(), getC(), getE()});
	}
	@Override
	public boolean equals(final Object distinguishedName) {
		if (!(distinguishedName instanceof X509DistinguishedName)) {
			return false;
		}
		X509DistinguishedName dn = (X509DistinguishedName)distinguishedName;
		boolean resultado = true;
		resultado = resultado && saoIguais(getCN(), dn.getCN());
		resultado = resultado && saoIguais(getO(), dn.getO());
		resultado = resultado && saoIguais(getOUFormatado(), dn.getOUFormatado());
		resultado = resultado && saoIguais(getL(), dn.getL());
		resultado = resultado && saoIguais(getST(), dn.getST());
		resultado = resultado && saoIguais(getC(), dn.getC());
		resultado = resultado && saoIguais(getE(), dn.getE());
		return resultado;
	}
	
	/**
	 * Null-aware comparison: two nulls are equal, and a null never equals a non-null value.
	 */
	private static boolean saoIguais(final String dn1, final String dn2) {
		if (dn1 != null) {
			return dn1.equals(dn2);
		} else {
			return (dn1 == dn2);
		}
	}
}
