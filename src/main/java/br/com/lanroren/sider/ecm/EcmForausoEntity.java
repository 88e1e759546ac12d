/*
 * Entity base with one S/N flag, flForauso, and two boolean views of it: isInativo accepts "S" in
 * any case, while isForauso needs exactly "S". Both boolean setters write "S" or "N".
 */
package br.com.lanroren.sider.ecm;

public abstract class EcmForausoEntity extends EcmEntity {

	private String flForauso;
	
	public boolean isInativo() {
		if (flForauso!=null && flForauso.equalsIgnoreCase("S")) {
			return true;
		} else {
			return false;
		}
	}

	public void setInativo(boolean b) {
		if (b) {
			setFlForauso("S");
		} else {
			setFlForauso("N");
		}
	}

	public String getFlForauso() {
		return flForauso;
	}

	public void setFlForauso(String string) {
		flForauso = string;
	}
	
	public boolean isForauso(){
		// This check is case-sensitive, so a stored "s" is true for isInativo but false here.
		return "S".equals(getFlForauso());
	}
	
	public void setForauso(boolean forauso){
		if (forauso){
			setFlForauso("S");
		}else{
			setFlForauso("N");
		}
	}
	
}
