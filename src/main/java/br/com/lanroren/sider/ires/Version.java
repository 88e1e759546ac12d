package br.com.lanroren.sider.ires;

/**
 * [I]nterface [Re]source
 * 
 */
public class Version {

	/**
	 * Numero da versao
	 */
	public static final String NUMBER = "01.06.01" + "-" + "00";
	
	/**
	 * Optional
	 */
	public static final String NAME = "";
}
