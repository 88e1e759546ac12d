/*
 * Holds three S/N permission flags (leitura, documento, pasta) that can only be built through get
 * from SIM_NAO values and are kept as the enum names "S" or "N". There are no setters, and the
 * is... methods turn each flag into a boolean.
 */
package br.com.lanroren.sider.ecm;

import java.io.Serializable;

public class Autpastaconfig implements Serializable{
	
	private static final long serialVersionUID = -8484745727396137252L;
	
	public enum SIM_NAO {S,N};
	
	private String flLeitura;
	private String flDocumento;
	private String flPasta;


	private Autpastaconfig(String flL,String fldoc,String flPasta){
		this.flDocumento = fldoc;
		this.flLeitura = flL;
		this.flPasta = flPasta;
	}
	
	/**
	 * Each argument must be non-null, because name() is called on it. An object built here
	 * therefore never has a null flag, so the is...Empty checks report false for it.
	 */
	public static Autpastaconfig get(SIM_NAO flLeitura,SIM_NAO flDocumento,SIM_NAO flPasta){
		return new Autpastaconfig(flLeitura.name(),flDocumento.name(),flPasta.name());
	}

	public String getFlLeitura() {
		return flLeitura;
	}




	public String getFlDocumento() {
		return flDocumento;
	}



	public String getFlPasta() {
		return flPasta;
	}

	public boolean isDocumento(){
		// The match is case-insensitive against "S", so only S counts as granted. "N" or null
		// yields false.
		return SIM_NAO.S.name().equalsIgnoreCase(getFlDocumento());
	}
	
	public boolean isLeitura(){
		return SIM_NAO.S.name().equalsIgnoreCase(getFlLeitura());
	}
	
	public boolean isPasta(){
		return SIM_NAO.S.name().equalsIgnoreCase(getFlPasta());
	}
	
	public boolean isFlDocumentoEmpty(){
		if (getFlDocumento() == null) 
			return true;
		else
			return false;
	}
	
	public boolean isFlLeituraEmpty(){
		if (getFlLeitura() == null) 
			return true;
		else
			return false;	
	}
	
	public boolean isFlPastaEmpty(){
		if (getFlPasta() == null) 
			return true;
		else
			return false;
	}

}
