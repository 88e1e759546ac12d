/*
 * Entity for an archive unit type, identified by a TipounidadearqPK that both getPK and
 * getReference return. Besides the name and description, it holds one flag, and its setter
 * replaces null or empty input with "N".
 */
package br.com.lanroren.sider.ecm.tipounidadearq;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Tipounidadearq extends EcmEntity {
	
	private static final long serialVersionUID = 7379085361987048209L;
	
	/**
	 * Created eagerly so getPK and getReference return a non-null key on a new instance until the
	 * setter replaces it.
	 */
	private TipounidadearqPK tipounidadearqPK = new TipounidadearqPK();
	
	private String nmTipounidadearq;
	private String deTipounidadearq;
	/**
	 * Null until setFlForauso is called; after that it is never null or empty.
	 */
	private String flForauso;

	//--------------------------------------------------------------------------------
	public TipounidadearqPK getTipounidadearqPK() {
		return tipounidadearqPK;
	}

	//--------------------------------------------------------------------------------
	public void setTipounidadearqPK(TipounidadearqPK tipounidadearqPK) {
		this.tipounidadearqPK = tipounidadearqPK;
	}

	
	//--------------------------------------------------------------------------------
	public String getNmTipounidadearq() {
		return nmTipounidadearq;
	}
	
	//--------------------------------------------------------------------------------
	public void setNmTipounidadearq(String nmTipounidadearq) {
		this.nmTipounidadearq = nmTipounidadearq;
	}
	
	//--------------------------------------------------------------------------------
	public String getDeTipounidadearq() {
		return deTipounidadearq;
	}
	
	//--------------------------------------------------------------------------------
	public void setDeTipounidadearq(String deTipounidadearq) {
		this.deTipounidadearq = deTipounidadearq;
	}

	//--------------------------------------------------------------------------------
	public String getFlForauso() {
		return flForauso;
	}

	//--------------------------------------------------------------------------------
	public void setFlForauso(String flForauso) {
		// Example: null and "" both store "N", while "S" is stored as "S"; a blank " " is not
		// empty and is stored as given.
		if (flForauso!= null && !flForauso.equals(""))
			this.flForauso = flForauso;
		else
			this.flForauso = "N";
	}

	//--------------------------------------------------------------------------------
	@Override
	public EcmEntityPK getPK() {
		// Same object as getReference returns, so both follow setTipounidadearqPK.
		return tipounidadearqPK;
	}

	//--------------------------------------------------------------------------------
	@Override
	public Reference getReference() {
		return getTipounidadearqPK();
	}

}
