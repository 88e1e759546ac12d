package br.com.lanroren.sider.ecm.estadodoc;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * State of a document. Its identity is the cdEstadodoc held in EstadodocPK; the flags are stored
 * as strings and are not checked here.
 */
public class Estadodoc extends EcmEntity {

	private static final long serialVersionUID = 829790115402676478L;

	/**
	 * Created eagerly, so getReference and getPK are non-null unless setEstadodocPK(null) is
	 * called.
	 */
	private EstadodocPK estadodocPK = new EstadodocPK();

	private String nmEstadodoc;

	private String deEstadodoc;

	private String flPodealterardoc;

	private String flForauso;

	@Override
	public Reference getReference() {
		// The same key object serves as both reference and primary key, so changing its
		// cdEstadodoc changes both.
		return estadodocPK;
	}

	@Override
	public EcmEntityPK getPK() {
		return estadodocPK;
	}

	/**
	 *
	 * @return EstadodocPK
	 */
	public EstadodocPK getEstadodocPK() {
		return estadodocPK;
	}

	/**
	 *
	 * @param estadodocPK
	 */
	public void setEstadodocPK(EstadodocPK estadodocPK) {
		// Replaces the object that getReference and getPK return; later changes to the old key no
		// longer affect this entity.
		this.estadodocPK = estadodocPK;
	}

	/**
	 * Nome do Estado Documento
	 *
	 * @return String
	 */
	public String getNmEstadodoc() {
		return nmEstadodoc;
	}

	/**
	 * Nome do Estado Documento
	 *
	 * @param nmEstadodoc
	 */
	public void setNmEstadodoc(String nmEstadodoc) {
		this.nmEstadodoc = nmEstadodoc;
	}

	/**
	 * Descrição do Estado do Documento
	 *
	 * @return String
	 */
	public String getDeEstadodoc() {
		return deEstadodoc;
	}

	/**
	 * Descrição do Estado do Documento
	 *
	 * @param deEstadodoc
	 */
	public void setDeEstadodoc(String deEstadodoc) {
		this.deEstadodoc = deEstadodoc;
	}

	/**
	 * Flag que indica se o documento pode ser alterado
	 *
	 * @return String
	 */
	public String getFlPodealterardoc() {
		return flPodealterardoc;
	}

	/**
	 * Flag que indica se o documento pode ser alterado
	 *
	 * @param flPodealterardoc
	 */
	public void setFlPodealterardoc(String flPodealterardoc) {
		this.flPodealterardoc = flPodealterardoc;
	}

	/**
	 * Flag que indica se o estado está fora de uso
	 *
	 * @return String
	 */
	public String getFlForauso() {
		return flForauso;
	}

	/**
	 * Flag que indica se o estado está fora de uso
	 *
	 * @param flForauso
	 */
	public void setFlForauso(String flForauso) {
		this.flForauso = flForauso;
	}

}
