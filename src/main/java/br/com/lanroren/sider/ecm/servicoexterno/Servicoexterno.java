/*
 * Entity that holds a ServicoexternoPK key, a system code, a description, a service URL, a type
 * flag, an out-of-use flag and a Sistemaecm object. getPK and getReference both return the key
 * instance held in servicoexternoPK.
 */
package br.com.lanroren.sider.ecm.servicoexterno;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.sistema.Sistemaecm;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Classes responsável pela configuração do servição externo.
 * 
 */
public class Servicoexterno extends EcmEntity {
	
    private static final long serialVersionUID = -3086214473418271808L;

	/**
	 * Initialised here because the class declares no constructor. Calling
	 * setServicoexternoPK(null) would make both getPK and getReference return null.
	 */
	private ServicoexternoPK servicoexternoPK = new ServicoexternoPK();
	
    /**
     * Held independently of sistema: nothing in this class keeps cdSistema equal to the code
     * inside the Sistemaecm key. Setting one leaves the other unchanged.
     */
    private Integer cdSistema;
    private String deServicoexterno;
    private String deUrlServico;
    private String flTipoServico;
    private String flForaUso;
	private Sistemaecm sistema;

    @Override
	public EcmEntityPK getPK() {
		return this.servicoexternoPK;
	}
	
	public ServicoexternoPK getServicoexternoPK() {
		return servicoexternoPK;
	}

	public void setServicoexternoPK(ServicoexternoPK servicoexternoPK) {
		this.servicoexternoPK = servicoexternoPK;
	}

	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(Integer cdSistema) {
		this.cdSistema = cdSistema;
	}

	public String getDeServicoexterno() {
		return deServicoexterno;
	}

	public void setDeServicoexterno(String deServicoexterno) {
		this.deServicoexterno = deServicoexterno;
	}

	public String getDeUrlServico() {
		return deUrlServico;
	}

	public void setDeUrlServico(String deUrlServico) {
		this.deUrlServico = deUrlServico;
	}

	/**
	 * These accessors are spelled getFlTiposervico and getFlForauso. Any JavaBeans-style property
	 * names derived from them therefore differ in case from the fields flTipoServico and
	 * flForaUso.
	 */
	public String getFlTiposervico() {
		return flTipoServico;
	}

	public void setFlTiposervico(String flTipoServico) {
		this.flTipoServico = flTipoServico;
	}

	public String getFlForauso() {
		return flForaUso;
	}

	public void setFlForauso(String flForaUso) {
		this.flForaUso = flForaUso;
	}

	public Sistemaecm getSistema() {
		return sistema;
	}

	public void setSistema(Sistemaecm sistema) {
		this.sistema = sistema;
	}

	@Override
	public Reference getReference() {
		return this.getServicoexternoPK();
	}

}
