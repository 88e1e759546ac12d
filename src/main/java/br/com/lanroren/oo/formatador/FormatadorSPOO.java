/*
 * Contract for formatters that turn a value into text using a mask, with an accessor pair for the
 * map of masks.
 */
package br.com.lanroren.oo.formatador;

import java.util.Map;

public interface FormatadorSPOO 
{
	public String format(Object valor, String mascara);
	
	public void setMascaras( Map<String,String> mascaras );
	
	public Map<String,String> getMascaras();
}
