package br.com.lanroren.commonsutil;

import br.com.lanroren.commonsutil.enums.BitsSistemaOperacional;
import br.com.lanroren.commonsutil.enums.SistemaOperacional;
import br.com.lanroren.commonsutil.enums.VersaoJava;

/**
 * Classe utilitária responsável por identificar a versão do Java e do Sistema Operacional utilizados.
 *
 */
public class VersaoUtil {

    /**
     * Construtor privado pois é uma classe utilitária.
     */
    private VersaoUtil() {
    }

    /**
     * Retorna um enum que identifica versão do SO atual.
     *
     * @return a versão do SO atual.
     */
    public static SistemaOperacional getVersaoSistemaOperacional() {
        String nomeSO = System.getProperty("os.name").toLowerCase().trim();
        if (nomeSO.contains("windows")) {
            String versaoSO = System.getProperty("os.version");
            // Only the first three characters are kept; e.g. "6.1.7601" becomes "6.1" and "10.0"
            // becomes "10.", which still parses as 10.0.
            if (versaoSO.length() > 3) {
                versaoSO = versaoSO.substring(0, 3);
            }
            // Version 5.0 and above, e.g. "5.1" or "6.1", counts as WINDOWS_NT50_OU_MAIOR.
            if (Double.parseDouble(versaoSO.trim()) >= 5.0) {
                return SistemaOperacional.WINDOWS_NT50_OU_MAIOR;
            }
            return SistemaOperacional.WINDOWS_ANTIGO;
        }
        return SistemaOperacional.OUTROS;
    }

    /**
     * Retorna um enum que identifica a quantidade de bits do SO, a partir das variáveis de ambiente do Windows.
     *
     * @return a quantidade de bits do SO.
     */
    public static BitsSistemaOperacional getBitsSistemaOperacional() {
        // Requires the Windows variable PROCESSOR_ARCHITECTURE to be set; if it is absent,
        // endsWith throws NullPointerException.
        String arch = System.getenv("PROCESSOR_ARCHITECTURE");
        // A 32-bit JVM on 64-bit Windows sees a 32-bit value in PROCESSOR_ARCHITECTURE and the
        // real architecture here, so both variables are checked.
        String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
        boolean is64bits = arch.endsWith("64") || (wow64Arch != null && wow64Arch.endsWith("64"));
        if (!is64bits) {
            return BitsSistemaOperacional.BITS_32;
        }
        return BitsSistemaOperacional.BITS_64;
    }

    /**
     * Retorna um enum que identifica versão do Java atual.
     *
     * @return a versão do Java atual.
     */
    public static VersaoJava getVersaoJava() {
        String versaoJava = System.getProperty("java.version");
        versaoJava = versaoJava.toLowerCase().trim();
        // Releases with a major number of two or more digits, e.g. "11.0.2" or "15", are Java 10 or later.
        if (versaoJava.matches("[1-9]\\d+(\\D.*)?")) {
            return VersaoJava.JAVA6_OU_MAIOR;
        }
        // Dots are removed before the prefix tests; e.g. "1.6.0_45" becomes "160_45" and matches
        // "16".
        versaoJava = versaoJava.replaceAll("\\.", "");
        if (versaoJava.startsWith("15") || versaoJava.startsWith("5")) {
            return VersaoJava.JAVA5;
        } else if (
                versaoJava.startsWith("16") || versaoJava.startsWith("6") ||
                versaoJava.startsWith("17") || versaoJava.startsWith("7") ||
                versaoJava.startsWith("18") || versaoJava.startsWith("8") ||
                versaoJava.startsWith("19") || versaoJava.startsWith("9")
        ) {
            return VersaoJava.JAVA6_OU_MAIOR;
        }
        return VersaoJava.OUTROS;
    }

}
