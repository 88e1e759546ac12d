package br.com.lanroren.sider.ecm.arquivo;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Metadata for one stored file, optionally with its content and a link to a PDF counterpart.
 * cdArquivo is the only field that feeds the key and the reference.
 */
public class Arquivoecm extends EcmEntity {

	private static final long serialVersionUID = 8649561971653411924L;
	private Long cdArquivo;
	private byte[] imArquivo;
	/**
	 * The size is kept as a String, so no numeric range is checked here.
	 */
	private String vlTamanho;
	private Integer cdExtensao;
	private String nmArquivo;
	private Long cdArquivoPDF;
	private String flAssinado;
	private String flCompactado;
	private Integer nuPaginasPdf;
	private String flProtocolado;
	/**
	 * Kept apart from cdArquivoPDF; setting one never updates the other.
	 */
	private Arquivoecm arquivoecmPDF;
	/**
	 * Created here because the eleven-argument constructor writes straight into this instance and
	 * would throw NullPointerException on null.
	 */
	private Extensao extensao = new Extensao();

	/**
	 * Construtor com os dados do arquivo e da sua extensão.
	 *
	 * @param cdArquivo
	 * @param vlTamanho
	 * @param cdExtensao
	 * @param nmArquivo
	 * @param cdArquivoPDF
	 * @param flAssinado
	 * @param flCompactado
	 * @param vlExtensao
	 * @param deMimetype
	 * @param flComIcone
	 * @param nuPaginasPdf
	 */
	public Arquivoecm(Long cdArquivo, String vlTamanho, Integer cdExtensao,
			String nmArquivo, Long cdArquivoPDF, String flAssinado,
			String flCompactado, String vlExtensao, String deMimetype,
			String flComIcone, Integer nuPaginasPdf) {
		this();
		this.cdArquivo = cdArquivo;
		this.vlTamanho = vlTamanho;
		this.cdExtensao = cdExtensao;
		this.nmArquivo = nmArquivo;
		this.cdArquivoPDF = cdArquivoPDF;
		this.flAssinado = flAssinado;
		this.flCompactado = flCompactado;
		this.nuPaginasPdf = nuPaginasPdf;

		// The extension code is stored both in cdExtensao and in the extension's key. Later calls
		// to setCdExtensao or setExtensao do not keep the two in step.
		extensao.getExtensaoPK().setCdExtensao(cdExtensao);
		extensao.setVlExtensao(vlExtensao);
		extensao.setDeMimetype(deMimetype);
		extensao.setFlComIcone(flComIcone);
	}

	/**
	 * Construtor com os dados do arquivo, da sua extensão e o seu conteúdo.
	 *
	 * @param cdArquivo
	 * @param vlTamanho
	 * @param cdExtensao
	 * @param nmArquivo
	 * @param cdArquivoPDF
	 * @param flAssinado
	 * @param flCompactado
	 * @param vlExtensao
	 * @param deMimetype
	 * @param flComIcone
	 * @param nuPaginasPdf
	 * @param imArquivo
	 */
	public Arquivoecm(Long cdArquivo, String vlTamanho, Integer cdExtensao,
			String nmArquivo, Long cdArquivoPDF, String flAssinado,
			String flCompactado, String vlExtensao, String deMimetype,
			String flComIcone, Integer nuPaginasPdf, byte[] imArquivo) {
		this(cdArquivo, vlTamanho, cdExtensao, nmArquivo, cdArquivoPDF,
				flAssinado, flCompactado, vlExtensao, deMimetype, flComIcone,
				nuPaginasPdf);
		// The array is kept as passed, so later changes the caller makes to it show up in this
		// entity.
		this.imArquivo = imArquivo;
	}

	/**
	 * Construtor padrão da classe.
	 */
	public Arquivoecm() {

	}

	/**
	 * Retorna o conteúdo de: cdArquivo.
	 *
	 * @return Long
	 */
	public Long getCdArquivo() {
		return this.cdArquivo;
	}

	/**
	 * Atribui novo valor a: cdArquivo.
	 *
	 * @param newCdArquivo
	 */
	public void setCdArquivo(Long newCdArquivo) {
		this.cdArquivo = newCdArquivo;
	}

	/**
	 * Retorna o conteúdo de: imArquivo.
	 *
	 * @return byte[]
	 */

	public byte[] getImArquivo() {
		return this.imArquivo;
	}

	/**
	 * Atribui novo valor a: imArquivo.
	 *
	 * @param newImArquivo
	 */

	public void setImArquivo(byte[] newImArquivo) {
		this.imArquivo = newImArquivo;
	}

	/**
	 * Retorna o conteúdo de: vlTamanho.
	 *
	 * @return String
	 */
	public String getVlTamanho() {
		return this.vlTamanho;
	}

	/**
	 * Atribui novo valor a: vlTamanho.
	 *
	 * @param newVlTamanho
	 */
	public void setVlTamanho(String newVlTamanho) {
		this.vlTamanho = newVlTamanho;
	}

	/**
	 * Retorna o conteúdo de: cdExtensao.
	 *
	 * @return Integer
	 */
	public Integer getCdExtensao() {
		return this.cdExtensao;
	}

	/**
	 * Atribui novo valor a: cdExtensao.
	 *
	 * @param newCdExtensao
	 */
	public void setCdExtensao(Integer newCdExtensao) {
		this.cdExtensao = newCdExtensao;
	}

	/**
	 * Retorna o conteúdo de: extensao.
	 *
	 * @return Extensao
	 */
	public Extensao getExtensao() {
		return extensao;
	}

	/**
	 * Atribui novo valor a: extensao.
	 *
	 * @param newExtensao
	 */
	public void setExtensao(Extensao newExtensao) {
		extensao = newExtensao;
	}

	/**
	 * Retorna o conteúdo de: nmArquivo.
	 *
	 * @return String
	 */
	public String getNmArquivo() {
		return this.nmArquivo;
	}

	/**
	 * Atribui novo valor a: nmArquivo.
	 *
	 * @param newNmArquivo
	 */
	public void setNmArquivo(String newNmArquivo) {
		this.nmArquivo = newNmArquivo;
	}

	/**
	 * Retorna o conteúdo de: cdArquivoPDF.
	 *
	 * @return Long
	 */
	public Long getCdArquivoPDF() {
		return cdArquivoPDF;
	}

	/**
	 * Atribui novo valor a: cdArquivoPDF.
	 *
	 * @param cdArquivoPDF
	 */
	public void setCdArquivoPDF(Long cdArquivoPDF) {
		this.cdArquivoPDF = cdArquivoPDF;
	}

	public Arquivoecm getArquivoecmPDF() {
		return arquivoecmPDF;
	}

	public void setArquivoecmPDF(Arquivoecm arquivoecmPDF) {
		this.arquivoecmPDF = arquivoecmPDF;
	}

	/**
	 * Gets the reference.
	 *
	 * @return the reference
	 */
	@Override
	public Reference getReference() {
		// Each call builds a new view over cdArquivo. A null code reads as "null", and feeding
		// that back to referenceSet throws NumberFormatException.
		return new Reference() {
			public String referenceGet() {
				return String.valueOf(cdArquivo);
			}

			public void referenceSet(String value) {
				// Writes into this entity's code. Any non-numeric value throws
				// NumberFormatException.
				cdArquivo = Long.valueOf(value);
			}

			public String getString() {
				return String.valueOf(cdArquivo);
			}
		};
	}

	public String getFlAssinado() {
		return flAssinado;
	}

	public void setFlAssinado(String flAssinado) {
		this.flAssinado = flAssinado;
	}

	public String getFlCompactado() {
		return flCompactado;
	}

	public void setFlCompactado(String flCompactado) {
		this.flCompactado = flCompactado;
	}

	public Integer getNuPaginasPdf() {
		return nuPaginasPdf;
	}

	public void setNuPaginasPdf(Integer nuPaginasPdf) {
		this.nuPaginasPdf = nuPaginasPdf;
	}

	public String getFlProtocolado() {
		return flProtocolado;
	}

	public void setFlProtocolado(String flProtocolado) {
		this.flProtocolado = flProtocolado;
	}

	/*
	 * PK derivada do cdArquivo deste arquivo.
	 *
	 * @see
	 * br.com.lanroren.sider.ecm.IEcmEntity#getPK()
	 */
	@Override
	public EcmEntityPK getPK() {
		// The key is rebuilt on every call and holds no state of its own. Setting through it
		// changes cdArquivo on this entity.
		return new EcmEntityPK() {
			private static final long serialVersionUID = -8054425857758271297L;

			@Override
			public String referenceGet() {
				return String.valueOf(cdArquivo);
			}

			@Override
			public void referenceSet(String value) {
				cdArquivo = Long.valueOf(value);
			}
		};
	}

}
