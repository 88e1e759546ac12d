/*
 * Base for ECM entities: identity goes through an abstract primary key, since hashCode and equals
 * both call getPK. A status string marks a pending insert, update or delete, or no change. Status
 * checks ignore case, and static overloads let callers test a raw status string. "DU" and "DI"
 * have no dedicated setter, so they can only come through setStatus.
 */
package br.com.lanroren.sider.ecm;

import br.com.lanroren.sider.ecm.spi.Reference;

import java.io.Serializable;

public abstract class EcmEntity implements Serializable{
	
	/**
	 * The empty string means unmodified. A new entity has status null, which isStatusUnmodified
	 * reports as false because equalsIgnoreCase(null) is false.
	 */
	private static String STATUS_UNMODIFIED = "";
	
	private static String STATUS_INSERT = "I";
	
	private static String STATUS_UPDATE = "U";
	
	private static String STATUS_DELETE = "D";
	
	private static String STATUS_DELETE_UPDATE = "DU";
	
	private static String STATUS_DELETE_INSERT = "DI";
	
	private String status;
	
	public abstract Reference getReference();

	public abstract EcmEntityPK getPK();
	
	/**
	 * getPK must return a non-null key whose hash stays the same while the entity sits in a hash
	 * set or map.
	 */
	@Override
	public int hashCode() {
		return getPK().hashCode();
	}
	
	/**
	 * An entity obj is compared by its PK; any other obj is handed to the PK's equals as given.
	 * A null PK throws NullPointerException.
	 */
	public boolean equals(Object obj){
		if (obj instanceof EcmEntity)
			return getPK().equals(((EcmEntity) obj).getPK());
		return getPK().equals(obj);
	}
	
	public String getStatus(){
		return status;
	}
	
	public void setStatus(String status){
		this.status = status;
	}
	
	public void setStatusInsert(){
		setStatus(STATUS_INSERT);
	}
	
	public void setStatusUpdate(){
		setStatus(STATUS_UPDATE);
	}
	
	public void setStatusDelete(){
		setStatus(STATUS_DELETE);
	}
	
	public void setStatusUnmodified(){
		setStatus(STATUS_UNMODIFIED);
	}
	
	public boolean isStatusInsert(){
		return isStatusInsert(getStatus());
	}
	
	public static boolean isStatusInsert(String newStatus){
		return STATUS_INSERT.equalsIgnoreCase(newStatus);
	}
	
	public boolean isStatusUpdate(){
		return isStatusUpdate(getStatus());
	}
	
	public static boolean isStatusUpdate(String newStatus){
		return STATUS_UPDATE.equalsIgnoreCase(newStatus);
	}
	
	public boolean isStatusDelete(){
		// Delete-update "DU" counts as a delete as well, but delete-insert "DI" does not.
		if ( isStatusDelete(getStatus()) || isStatusDeleteUpdate(getStatus()) ) 
			return true;
		return false;
	}
	
	public static boolean isStatusDelete(String newStatus){
		return STATUS_DELETE.equalsIgnoreCase(newStatus);
	}
	
	public boolean isStatusUnmodified(){
		return isStatusUnmodified(getStatus());
	}
	
	public static boolean isStatusUnmodified(String newStatus){
		return STATUS_UNMODIFIED.equalsIgnoreCase(newStatus);
	}
	
	public boolean isStatusDeleteUpdate(){
		return isStatusDeleteUpdate(getStatus());
	}
	
	public static boolean isStatusDeleteUpdate(String newStatus){
		return STATUS_DELETE_UPDATE.equalsIgnoreCase(newStatus);
	}
	
	public boolean isStatusDeleteInsert(){
		return isStatusDeleteInsert(getStatus());
	}
	
	public static boolean isStatusDeleteInsert(String newStatus){
		return STATUS_DELETE_INSERT.equalsIgnoreCase(newStatus);
	}
}
