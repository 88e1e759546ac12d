/*
 * Classifies the running operating system and Java version into coarse enums read from system
 * properties.
 */
package br.com.lanroren.spj.crypto.util;

/**
 * Classe para conhecimento da versão do sistema operacional e do java.
 *
 */
public class VersionUtil {

	public enum SistemaOperacional {WINDOWS_NT50_OU_MAIOR, WINDOWS_ANTIGO, OUTROS};

	public enum VersaoJava {JAVA6_OU_MAIOR, JAVA5, OUTROS};
	
	public static SistemaOperacional getVersaoSistema() {
		String osName = System.getProperty("os.name");
		osName = osName.toLowerCase().trim();
		if (osName.contains("windows")) {
			String osVersion = System.getProperty("os.version");
			if (osVersion.length() > 3) {
				osVersion = osVersion.substring(0, 3);
			}
			osVersion = osVersion.trim();
			// Only the first three characters are parsed, so "6.1" gives 6.1 and "10.0" becomes
			// "10.", which parses as 10.0. Anything below 5.0 counts as old Windows.
			double version = Double.parseDouble(osVersion);
			if (version >= 5.0) {
				return SistemaOperacional.WINDOWS_NT50_OU_MAIOR;
			}
			return SistemaOperacional.WINDOWS_ANTIGO;
		}
		return SistemaOperacional.OUTROS;
	}
	
	/**
	 * Recupera a versão do java. Exemplos: 1.6.0_30 1.7.0_10
	 * 
	 * @return Retorna um enum VersaoJava.
	 */
	public static VersaoJava getVersaoJava() {
		String javaVersion = System.getProperty("java.version");
		javaVersion = javaVersion.toLowerCase().trim();

		// Versões 10 ou maiores não usam o prefixo "1."
		if (javaVersion.matches("[1-9]\\d+(\\D.*)?")) {
			return VersaoJava.JAVA6_OU_MAIOR;
		}

		// Tira pontos
		javaVersion = javaVersion.replaceAll("\\.", "");

		// With dots removed, "1.5.0" becomes "150" (JAVA5) and "1.8.0_292" becomes "180_292"
		// (JAVA6_OU_MAIOR). "9.0.1" misses the regex, which needs two leading digits, and matches
		// here on "9". "1.4.2" gives OUTROS.
		if(javaVersion.startsWith("15") || javaVersion.startsWith("5")){
			return VersaoJava.JAVA5;
		}else if (javaVersion.startsWith("16") || javaVersion.startsWith("6") ||
				  javaVersion.startsWith("17") || javaVersion.startsWith("7") ||
				  javaVersion.startsWith("18") || javaVersion.startsWith("8") ||
				  javaVersion.startsWith("19") || javaVersion.startsWith("9")) {
			return VersaoJava.JAVA6_OU_MAIOR;
		}
		return VersaoJava.OUTROS;

	}
}
