package br.com.lanroren.commonsutil.enums;

/**
 * Enum que define a versão do Sistema Operacional WINDOWS.
 */
public enum SistemaOperacional {

	/**
	 * Chosen by VersaoUtil from os.version: at least 5.0, below 5.0, or not Windows.
	 */
	WINDOWS_NT50_OU_MAIOR,
	WINDOWS_ANTIGO,
	OUTROS;

}
