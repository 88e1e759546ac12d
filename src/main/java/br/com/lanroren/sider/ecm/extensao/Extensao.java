/*
 * Holds one file-extension record: a key, the extension value, a description, a MIME type, two
 * flag strings and a size. The key object created with the entity is returned by both getPK and
 * getReference, so it identifies the entity the same way through either method. The two flag
 * setters turn missing input into a default.
 */
package br.com.lanroren.sider.ecm.extensao;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Entidade extensao.
 */
public class Extensao extends EcmEntity {	

	private static final long serialVersionUID = 671752709632927075L;
	
	public static final String PADRAO = "padrao";
	public static final String VL_EXTENSAO_PDF = "pdf";
	public static final String VL_EXTENSAO_ODT = "odt";
	public static final String VL_EXTENSAO_HTML = "html";	
	
	
	/**
	 * Created with the entity so that getPK and getReference return a key even before
	 * setExtensaoPK is called; passing null to that setter makes both methods return null.
	 */
	private ExtensaoPK extensaoPK = new ExtensaoPK();
	private String vlExtensao;
	private String deExtensao;
	private String deMimetype;
	private String flConvertePDF;
	private String flComIcone;
	private Float vlTamanhoArquivo;

	@Override
	public EcmEntityPK getPK() {
		return this.extensaoPK;
	}	
	
	public ExtensaoPK getExtensaoPK() {
		return extensaoPK;
	}

	public void setExtensaoPK(ExtensaoPK extensaoPK) {
		this.extensaoPK = extensaoPK;
	}
	
	public String getVlExtensao() {
		return vlExtensao;
	}
	public void setVlExtensao(String vlExtensao) {
		this.vlExtensao = vlExtensao;
	}
	public String getDeExtensao() {
		return deExtensao;
	}
	public void setDeExtensao(String deExtensao) {
		this.deExtensao = deExtensao;
	}

	public String getDeMimetype() {
		return deMimetype;
	}
	public void setDeMimetype(String deMimetype) {
		this.deMimetype = deMimetype;
	}	
	
	public String getFlConvertePDF() {
		return flConvertePDF;
	}
	
	public void setFlConvertePDF(String flConvertePDF) {
		// Null and empty text are both stored as "N", so after this setter runs the getter never
		// returns null or "". Any other value, for example "S", is kept as given.
		if (flConvertePDF==null || flConvertePDF.equals("")) {
			this.flConvertePDF = "N";
		} else {
			this.flConvertePDF = flConvertePDF;
		}
	}
	
	
	public String getFlComIcone() {
		return flComIcone;
	}
	
	public void setFlComIcone(String flComIcone) {
		// Follows the same rule as the PDF flag: null or "" is stored as "N".
		if (flComIcone==null || flComIcone.equals("")) {
			this.flComIcone = "N";
		} else {
			this.flComIcone = flComIcone;
		}
	}	
	
	@Override
	public Reference getReference() {
		// Goes through the getter, so it returns the same object as getPK.
		return this.getExtensaoPK();
	}

	public Float getVlTamanhoArquivo() {
		return vlTamanhoArquivo;
	}

	public void setVlTamanhoArquivo(Float vlTamanhoArquivo) {
		this.vlTamanhoArquivo = vlTamanhoArquivo;
	}
	
}
