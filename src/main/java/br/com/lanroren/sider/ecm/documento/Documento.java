/*
 * Holds one document record: its id, owning folder, creating and checkout users, archive dates,
 * status flags, and its linked versions, reminders, notifications and signature entries. Only the
 * numeric id goes into its key: getPK and getReference both wrap cdDocumento in a fresh
 * DocumentoPK. The code form and the object form of the folder, users and state are stored side by
 * side and set independently, so callers must keep each pair consistent. Checkout state is read
 * only from the checkout user code, and clone copies just part of the scalar fields.
 */
package br.com.lanroren.sider.ecm.documento;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.docassina.Docassina;
import br.com.lanroren.sider.ecm.estadodoc.Estadodoc;
import br.com.lanroren.sider.ecm.lembrete.Lembrete;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;

import java.util.Date;
import java.util.Set;

/**
 * Cloneable is paired with an overriding clone that builds the copy by hand instead of through
 * Object.clone.
 */
public class Documento extends EcmEntity implements Cloneable{
	/**
	 * Kept fixed so that serialized documents stay readable while the field layout remains
	 * compatible.
	 */
	private static final long serialVersionUID = -394973253852594582L;

	/**
	 * Each constant pairs a one-letter code with its written-out description; the document itself
	 * keeps that letter in the String field flDestfinal, and nothing shown converts between the
	 * two.
	 */
	public enum DestinacaoFinal{
		ELIMINACAO("E", "Eliminação"),
		GUARDA_PERMANENTE("G", "Guarda permanente");

		private String flDestfinal;             /*Letra que identifica a Destinação Final*/		
		private String deDestfinal;             /*Descrição por extenso da Destinação Final*/		

		DestinacaoFinal(String flDestfinal, String deDestfinal){
			this.flDestfinal = flDestfinal;
			this.deDestfinal = deDestfinal;
		}

		public String getFlDestfinal() {
			return flDestfinal;
		}

		public void setFlDestfinal(String flDestfinal) {
			this.flDestfinal = flDestfinal;
		}

		public String getDeDestfinal() {
			return deDestfinal;
		}

		public void setDeDestfinal(String deDestfinal) {
			this.deDestfinal = deDestfinal;
		}		

	}		

	private Long cdDocumento;               /*Código de identificação do documento.*/		
	private Long cdPasta;                   /*Código de identificação da pasta a que o documento pertence.*/	
	private String cdUsrcriacao;         	/*Código do usuário que criou o documento.	 */	
	private Date dtCriacao;                 /*Data em que o documento foi criado.*/		
	private String cdUsrcheckout;        	/*Código do usuário que fez o check out do documento.	 */	
	private Date dtCheckout;                /*Data em que o documento foi retirado.*/		
	private Date dtArquivinterm;            /*Data em que o documento foi arquivado intermediariamente pela última vez. Pode ser Nulo.*/		
	private Date dtArquivfinal;             /*Data em que o documento foi arquivado finalmente pela última vez. Pode ser Nulo.*/		
	private String flExcluido;              /*Indica se o documento foi apagado(marcado para eliminação).*/		
	private String flFinal;                 /*Indica se o documento tem versão definitiva.*/		
	private String flLiberado;              /*Indica se o documento pode ser incluído em tramitação.*/	
	private String cdVerificacao;           /*Código usado para verificação da assinatura eletrônica.*/		
	/**
	 * Kept alongside cdPasta with no syncing between them: setPasta does not change cdPasta, nor
	 * the reverse, so code that sets one must set the other. The same holds for the user objects
	 * with cdUsrcriacao and cdUsrcheckout, and for estadodoc with cdEstadodoc.
	 */
	private Pasta pasta;
	private Usuarioecm usuarioCriacao;
	private Usuarioecm usuarioCheckout;
	private String flDestfinal;             /*Destinação Final*/			
	private Long cdEstadodoc;               /*estado do documento*/			
	private Integer cdTipodocdigital;       /*tipo de documento*/	
	private Estadodoc estadodoc;
	/**
	 * The four sets start null and are stored as given; the getters hand back the same instance,
	 * so adding to a returned set changes this document's collection.
	 */
	private Set<Lembrete> lembretes;
	private Set<Lembrete> notificacoes;
	private Set<Versaodoc> versoes;
	private Set<Docassina> usrsassina;
	private Integer cdOrgaosetor; 			//relacionado ao cdOrgaosetor da versao da versaodoc
	private Integer cdTipoexpediente; 		//relacionado ao cdTipoexpediente da versao da versaodoc
	private String nuDocumentoFormat;		//relacionado ao nuDocumentoFormat da versao da versaodoc
	

	/**
	 * Leaves every field null; identity and relations are filled in afterwards through setters.
	 */
	public Documento() {
		super();
	}

	public Long getCdDocumento() {
		return this.cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	/**
	 * Copies only the id out of the key; a null key throws NullPointerException on the getter
	 * call.
	 */
	public void setDocumentoPK(DocumentoPK documentoPK){
		this.cdDocumento = documentoPK.getCdDocumento();
	}

	/**
	 * Returns a new key on every call, built from the current id, so a key taken before a later
	 * setCdDocumento keeps the old value; with no id set, the key holds null.
	 */
	@Override
	public EcmEntityPK getPK(){
		return new DocumentoPK(this.getCdDocumento());
	}


	public Long getCdPasta() {
		return this.cdPasta;
	}

	public void setCdPasta(Long cdPasta) {
		this.cdPasta = cdPasta;
	}


	public String getCdUsrcriacao() {
		return this.cdUsrcriacao;
	}

	public void setCdUsrcriacao(String cdUsuario) {
		this.cdUsrcriacao = cdUsuario;
	}

	public Date getDtCheckout() {
		return this.dtCheckout;
	}

	public void setDtCheckout(Date dtCheckout) {
		this.dtCheckout = dtCheckout;
	}

	public Pasta getPasta() {
		return pasta;
	}

	public void setPasta(Pasta pasta) {
		this.pasta = pasta;
	}

	public Usuarioecm getUsuarioCriacao() {
		return usuarioCriacao;
	}

	public void setUsuarioCriacao(Usuarioecm usuario) {
		this.usuarioCriacao = usuario;
	}

	public Date getDtArquivinterm() {
		return dtArquivinterm;
	}

	public void setDtArquivinterm(Date dtArquivinterm) {
		this.dtArquivinterm = dtArquivinterm;
	}

	public Date getDtArquivfinal() {
		return dtArquivfinal;
	}

	public void setDtArquivfinal(Date dtArquivfinal) {
		this.dtArquivfinal = dtArquivfinal;
	}

	public Set<Versaodoc> getVersoes() {
		return versoes;
	}

	public void setVersoes(Set<Versaodoc> versoes) {
		this.versoes = versoes;
	}

	public Usuarioecm getUsuarioCheckout() {
		return usuarioCheckout;
	}

	public void setUsuarioCheckout(Usuarioecm usuarioCheckout) {
		this.usuarioCheckout = usuarioCheckout;
	}

	public String getCdUsrcheckout() {
		return cdUsrcheckout;
	}

	public void setCdUsrcheckout(String cdUsuarioCheckout) {
		this.cdUsrcheckout = cdUsuarioCheckout;
	}
	
	/**
	 * Decided solely by whether the checkout user code is non-null; dtCheckout and usuarioCheckout
	 * are not consulted, and an empty string counts as checked out.
	 */
	public boolean isCheckedOut(){
		if(this.getCdUsrcheckout() != null){
			return true;
		}
		return false;
	}

	/**
	 * Returns the same kind of DocumentoPK as getPK, typed as Reference so callers can turn the id
	 * into a string and back.
	 */
	@Override
	public Reference getReference(){
		return new DocumentoPK(this.getCdDocumento());

	}

	public String getFlLiberado() {
		return flLiberado;
	}

	public void setFlLiberado(String flLiberado) {
		this.flLiberado = flLiberado;
	}
	

	/**
	 * Builds a fresh Documento and copies seven fields: id, folder code, checkout and creator
	 * codes, both archive dates and the checkout date. Everything else, including dtCriacao, the
	 * flags, the related objects and the sets, stays null in the copy. The Date objects are
	 * shared, not duplicated, so mutating one through the copy also changes the original. Nothing
	 * here throws the declared exception.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Documento doc = new Documento();
		doc.setCdDocumento(this.getCdDocumento());
		doc.setCdPasta(this.getCdPasta());
		doc.setCdUsrcheckout(this.getCdUsrcheckout());
		doc.setCdUsrcriacao(this.getCdUsrcriacao());
		doc.setDtArquivfinal(this.getDtArquivfinal());
		doc.setDtArquivinterm(this.getDtArquivinterm());
		doc.setDtCheckout(this.getDtCheckout());
		return doc;
	}

	public Date getDtCriacao() {
		return dtCriacao;
	}

	public void setDtCriacao(Date dtCriacao) {
		this.dtCriacao = dtCriacao;
	}

	public String getFlDestfinal() {
		return flDestfinal;
	}

	public void setFlDestfinal(String flDestfinal) {
		this.flDestfinal = flDestfinal;
	}

	public Long getCdEstadodoc() {
		return cdEstadodoc;
	}

	public void setCdEstadodoc(Long cdEstadodoc) {
		this.cdEstadodoc = cdEstadodoc;
	}

	public String getFlExcluido() {
		return flExcluido;
	}

	public void setFlExcluido(String flExcluido) {
		this.flExcluido = flExcluido;
	}

	public String getFlFinal() {
		return flFinal;
	}

	public void setFlFinal(String flFinal) {
		this.flFinal = flFinal;
	}

	public Set<Lembrete> getLembretes() {
		return lembretes;
	}

	public void setLembretes(Set<Lembrete> lembretes) {
		this.lembretes = lembretes;
	}

	public Estadodoc getEstadodoc() {
		return estadodoc;
	}

	public void setEstadodoc(Estadodoc estadodoc) {
		this.estadodoc = estadodoc;
	}

	public Set<Lembrete> getNotificacoes() {
		return notificacoes;
	}

	public void setNotificacoes(Set<Lembrete> notificacoes) {
		this.notificacoes = notificacoes;
	}

	public Integer getCdTipodocdigital() {
		return cdTipodocdigital;
	}

	public void setCdTipodocdigital(Integer cdTipodocdigital) {
		this.cdTipodocdigital = cdTipodocdigital;
	}

	public String getCdVerificacao() {
		return cdVerificacao;
	}

	public void setCdVerificacao(String cdVerificacao) {
		this.cdVerificacao = cdVerificacao;
	}

	public Set<Docassina> getUsrsassina() {
		return usrsassina;
	}

	public void setUsrsassina(Set<Docassina> usrsassina) {
		this.usrsassina = usrsassina;
	}

	public Integer getCdOrgaosetor() {
		return cdOrgaosetor;
	}

	public void setCdOrgaosetor(Integer cdOrgaosetor) {
		this.cdOrgaosetor = cdOrgaosetor;
	}

	public Integer getCdTipoexpediente() {
		return cdTipoexpediente;
	}

	public void setCdTipoexpediente(Integer cdTipoExpediente) {
		this.cdTipoexpediente = cdTipoExpediente;
	}	

	public String getNuDocumentoFormat() {
		return nuDocumentoFormat;
	}

	public void setNuDocumentoFormat(String nuDocumentoFormat) {
		this.nuDocumentoFormat = nuDocumentoFormat;
	}

}
