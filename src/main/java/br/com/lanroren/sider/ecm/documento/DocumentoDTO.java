package br.com.lanroren.sider.ecm.documento;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.docassina.Docassina;
import br.com.lanroren.sider.ecm.lembrete.Lembrete;
import br.com.lanroren.sider.ecm.spi.Reference;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Flat transfer object that joins document data with version and file data in one record. Unlike
 * Documento, its sets start empty instead of null.
 */
public class DocumentoDTO extends EcmEntity{
	private static final long serialVersionUID = 5074579196357866942L;

	/**
	 * Sort keys for document listings, given as property names. Callers pass one of these strings
	 * instead of a column name.
	 */
	public static final String ORDER_BY_NMDOCUMENTO = "nmDocumento"; /*Nome do documento*/		
	public static final String ORDER_BY_DTCRIACAO = "dtCriacao"; /*Data em que o documento foi criado.*/		
	public static final String ORDER_BY_CDUSRCHECKOUT = "cdUsrCheckout"; /*Código do usuário que fez o check out do documento.	 */
	public static final String ORDER_BY_VLEXTENSAO = "vlExtensao"; /*Extensão do arquivo*/	

	private Long cdDocumento;               /*Código de identificação do documento.*/		
	private Date dtCriacao;                 /*Data em que o documento foi criado.*/		
	private Reference pastaReferece;
	private String flLiberado;              /*Indica se o documento pode ser incluído em tramitação.*/	
	private Integer cdTipodocdigital;       /*tipo de documento*/	
	private String versaodocReference; 						/*Reference da Versaodoc */
	private String nmDocumento;             /*Nome do documento*/		
	private String deDocumento;             /*Descricao do documento*/		
	/**
	 * Primitive int, so an unset version reads as 0 and can never be null.
	 */
	private int nuVersao;                   /*Numero da Versao*/		
	private Date dtVersao;                  /*Data em que a versao foi criada	 */	
	private String cdUsuario;               /*Código do usuário que cadastrou a versão do documento.	*/	
	private Reference classedocReferece;
	private String flPublicado;             /*Indica se o documento está publicado.*/		
	private String flForauso;               /*Indica se o documento, na versão atual, ainda têm validade. Pode ser Nulo.*/		
	private String flExcluido;              /*Indica se o documento foi apagado(marcado para eliminação).*/		
	private Reference extensaoReference;
	private Long cdArquivo;													/*Código do arquivo*/
	private String nomeArquivo;                                             /*Nome do arquivo.*/
	/**
	 * Both byte arrays are stored and returned by reference. Changes the caller makes to an array
	 * after setting or getting it are visible through this object.
	 */
	private byte[] arquivo;                                                 /*Arquivo*/
	private byte[] arquivoPDF;                                              /*Arquivo PDF (se possuir)*/
	private String flCompactado;                                            /*Indica se o arquivo está compactado*/
	private Integer nuPaginasPdf;											/*NUMERO DE PAGINAS DO DOCUMENTO PDF*/
	private String flAssinado;												/*IDENTIFICA SE O ARQUIVO FOI ASSINADO*/
	private String flPrincipal;                                             /*Indica se é a opção principal do documento.*/
	/**
	 * The primitive flags here default to false when the object is built without setting them.
	 */
	private boolean converteNaHora;											/*Indica se o documento deve ser convertido na hora*/
	/**
	 * Kept apart from flPublicado. Nothing in this class keeps the boolean and the flag in step,
	 * so set both when one is changed.
	 */
	private boolean isPublicado;											/*Indica se o documento é publicado = true ou para circulacao = false*/
	private boolean checkoutAutomatico;                                     /*Indica se o processamento do checkoutautomatico acontecera*/
	private Integer cdModelodocumento;										/*ID DO MODELO DE DOCUMENTO*/
	private Integer nuVersaomodelo;											/*NUMERO DA VERSÃO DO MODELO DO DOCUMENTO NO MOMENTO DA CRIACAO*/
	private Integer cdDocumentoMesclado;                                    /*Documento Mesclado*/
	private String formato;
	private String tpDocumento;
	/**
	 * Starts as an empty set, so callers can add to it without a null check. The setter can still
	 * replace it with null.
	 */
	private Set<Lembrete> lembretes = new HashSet<Lembrete>();
	private Integer cdSistema;
	/**
	 * Same rule as lembretes: empty by default, replaceable through the setter.
	 */
	private Set<Docassina> ursassina = new HashSet<Docassina>();


	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getTpDocumento() {
		return tpDocumento;
	}

	public void setTpDocumento(String tpDocumento) {
		this.tpDocumento = tpDocumento;
	}

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	public String getVersaodocReference() {
		return versaodocReference;
	}

	public void setVersaodocReference(String versaodocReference) {
		this.versaodocReference = versaodocReference;
	}

	public String getNmDocumento() {
		return nmDocumento;
	}

	public void setNmDocumento(String nmDocumento) {
		this.nmDocumento = nmDocumento;
	}

	public String getDeDocumento() {
		return deDocumento;
	}

	public void setDeDocumento(String deDocumento) {
		this.deDocumento = deDocumento;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public Reference getPastaReferece() {
		return pastaReferece;
	}

	public void setPastaReferece(Reference pastaReferece) {
		this.pastaReferece = pastaReferece;
	}

	public Reference getClassedocReferece() {
		return classedocReferece;
	}

	public void setClassedocReferece(Reference classedocReferece) {
		this.classedocReferece = classedocReferece;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public byte[] getArquivo() {
		return arquivo;
	}

	public void setArquivo(byte[] arquivo) {
		this.arquivo = arquivo;
	}

	public Reference getExtensaoReference() {
		return extensaoReference;
	}

	public void setExtensaoReference(Reference extensaoReference) {
		this.extensaoReference = extensaoReference;
	}

	public String getFlPrincipal() {
		return flPrincipal;
	}

	public void setFlPrincipal(String flPrincipal) {
		this.flPrincipal = flPrincipal;
	}

	public String getFlLiberado() {
		return flLiberado;
	}

	public void setFlLiberado(String flLiberado) {
		this.flLiberado = flLiberado;
	}

	public boolean isConverteNaHora() {
		return converteNaHora;
	}

	public void setConverteNaHora(boolean converteNaHora) {
		this.converteNaHora = converteNaHora;
	}

	public String getFlCompactado() {
		return flCompactado;
	}

	public void setFlCompactado(String flCompactado) {
		this.flCompactado = flCompactado;
	}

	public int getNuVersao() {
		return nuVersao;
	}

	public void setNuVersao(int nuVersao) {
		this.nuVersao = nuVersao;
	}

	public Date getDtCriacao() {
		return dtCriacao;
	}

	public void setDtCriacao(Date dtCriacao) {
		this.dtCriacao = dtCriacao;
	}

	public Date getDtVersao() {
		return dtVersao;
	}

	public void setDtVersao(Date dtVersao) {
		this.dtVersao = dtVersao;
	}

	public Long getCdArquivo() {
		return cdArquivo;
	}

	public void setCdArquivo(Long cdArquivo) {
		this.cdArquivo = cdArquivo;
	}

	public boolean isPublicado() {
		return isPublicado;
	}

	public void setPublicado(boolean isPublicado) {
		this.isPublicado = isPublicado;
	}

	public Integer getNuPaginasPdf() {
		return nuPaginasPdf;
	}

	public void setNuPaginasPdf(Integer nuPaginasPdf) {
		this.nuPaginasPdf = nuPaginasPdf;
	}

	public String getFlPublicado() {
		return flPublicado;
	}

	public void setFlPublicado(String flPublicado) {
		this.flPublicado = flPublicado;
	}

	public String getFlForauso() {
		return flForauso;
	}

	public void setFlForauso(String flForauso) {
		this.flForauso = flForauso;
	}

	public String getFlExcluido() {
		return flExcluido;
	}

	public void setFlExcluido(String flExcluido) {
		this.flExcluido = flExcluido;
	}

	/**
	 * The key carries the current cdDocumento, which is null when no code has been set.
	 */
	@Override
	public Reference getReference(){
		DocumentoPK pk = new DocumentoPK();
		pk.setCdDocumento(this.cdDocumento);
		return pk;
	}

	@Override
	public EcmEntityPK getPK() {
		return new DocumentoPK();
	}

	public boolean isCheckoutAutomatico() {
		return checkoutAutomatico;
	}

	public void setCheckoutAutomatico(boolean checkoutAutomatico) {
		this.checkoutAutomatico = checkoutAutomatico;
	}

	public byte[] getArquivoPDF() {
		return arquivoPDF;
	}

	public void setArquivoPDF(byte[] arquivoPDF) {
		this.arquivoPDF = arquivoPDF;
	}

	public Integer getCdModelodocumento() {
		return cdModelodocumento;
	}

	public void setCdModelodocumento(Integer cdModelodocumento) {
		this.cdModelodocumento = cdModelodocumento;
	}

	public Integer getNuVersaomodelo() {
		return nuVersaomodelo;
	}

	public void setNuVersaomodelo(Integer nuVersaomodelo) {
		this.nuVersaomodelo = nuVersaomodelo;
	}

	public Integer getCdDocumentoMesclado() {
		return cdDocumentoMesclado;
	}

	public void setCdDocumentoMesclado(Integer cdDocumentoMesclado) {
		this.cdDocumentoMesclado = cdDocumentoMesclado;
	}

	public Integer getCdTipodocdigital() {
		return cdTipodocdigital;
	}

	public void setCdTipodocdigital(Integer cdTipodocdigital) {
		this.cdTipodocdigital = cdTipodocdigital;
	}

	public String getFlAssinado() {
		return flAssinado;
	}

	public void setFlAssinado(String flAssinado) {
		this.flAssinado = flAssinado;
	}

	public Set<Lembrete> getLembretes() {
		return lembretes;
	}

	public void setLembretes(Set<Lembrete> lembretes) {
		this.lembretes = lembretes;
	}

	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(Integer cdSistema) {
		this.cdSistema = cdSistema;
	}

	public Set<Docassina> getUrsassina() {
		return ursassina;
	}

	public void setUrsassina(Set<Docassina> ursassina) {
		this.ursassina = ursassina;
	}
}
