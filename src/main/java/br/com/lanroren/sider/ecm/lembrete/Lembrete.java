package br.com.lanroren.sider.ecm.lembrete;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;
import br.com.lanroren.sider.util.DateUtils;

import java.util.Date;

/**
 * Classe de modelo com a representacao dos dados da classe lembrete da aplicacao dominio.
 * 
 */
public class Lembrete extends EcmEntity {

	/** Numero serial da classe. */
	private static final long serialVersionUID = 2379125996118484369L;
	
	/** Dados da PK. */
	private LembretePK lembretePK = new LembretePK();
	
	/** Lembrete passado como texto. */
	private String deLembrete;
	
	/** Dados usuario responsavel pela criacao do lembrete. */
	private String cdUsuario;
	
	/** Data do lembrete como java.util.Date. */
	private Date dtLembrete;
	
	/** Dados do relacionamento com a classe Usuario. */
	private Usuarioecm usuario = new Usuarioecm();
	
	/** Dados do relacionamento com a classe Documento. */
	private Documento documento = new Documento();
	
	
	/**
	 * Retorna os dados da PK.
	 * 
	 * @return LembretePK
	 */
	public LembretePK getLembretePK() {
		return lembretePK;
	}
	
	/**
	 * Seta os dados da PK.
	 * 
	 * @param lembretePK: novo valor.
	 */
	public void setlembretePK(LembretePK lembretePK) {
		// Does the same assignment as setLembretePK, so both setters must keep writing the same
		// field or the two property names will disagree.
		this.lembretePK = lembretePK;
	}

	@Override
	public EcmEntityPK getPK() {
		// Returns the same LembretePK instance that getReference returns, so replacing it through
		// either setter changes both the key and the reference.
		return lembretePK;
	}

	@Override
	public Reference getReference() {
		return getLembretePK();
	}

	/**
	 * Retorna o texto do lembrete.
	 * 
	 *  @return String
	 */
	public String getDeLembrete() {
		return deLembrete;
	}

	/**
	 * Seta o texto do lembrete.
	 * 
	 * @param deLembrete: novo valor
	 */
	public void setDeLembrete(String deLembrete) {
		this.deLembrete = deLembrete;
	}

	/**
	 * Retorna o usuario do lembrete.
	 * 
	 * @return String
	 */
	public String getCdUsuario() {
		return cdUsuario;
	}

	/**
	 * Seta o usuario do lembrete.
	 * 
	 * @param cdUsuario: novo usuario
	 */
	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	/**
	 * Retorna a data do lembrete.
	 * 
	 * @return Date
	 */
	public Date getDtLembrete() {
		return dtLembrete;
	}

	/**
	 * Seta a data do lembrete.
	 * 
	 * @param dtLembrete: novo valor
	 */
	public void setDtLembrete(Date dtLembrete) {
		this.dtLembrete = dtLembrete;
	}

	/**
	 * Retorna a classe Usuario.
	 * 
	 * @return Usuario
	 */
	public Usuarioecm getUsuario() {
		return usuario;
	}

	/**
	 * Seta a classe `Usuario` entidade.
	 * 
	 * @param usuario: novo valor.
	 */
	public void setUsuario(Usuarioecm usuario) {
		// Accepts null, and getUsuario then returns null; until this is called the field holds a
		// fresh Usuarioecm, never null.
		this.usuario = usuario;
	}

	/**
	 * Retorna a classe Documento.
	 * 
	 * @return Documento
	 */
	public Documento getDocumento() {
		return documento;
	}

	/**
	 * Seta a classe `Documento` entidade.
	 * 
	 * @param documento: novo valor.
	 */
	public void setDocumento(Documento documento) {
		// Accepts null, and getDocumento then returns null; until this is called the field holds a
		// fresh Documento.
		this.documento = documento;
	}

	/**
	 * Seta a lembretePK que sao as chaves dessa classe.
	 * 
	 * @param lembretePK: novo valor.
	 */
	public void setLembretePK(LembretePK lembretePK) {
		this.lembretePK = lembretePK;
	}
	
	/**
	 * Retorna a data do lembrete formatada como dd/MM/yyyy HH:mm, ou vazio se nao houver data
	 * ou a formatacao falhar.
	 * 
	 * @return String
	 */
	public String getDtLembreteFmt() {if(dtLembrete != null) {
		try {
			// DateUtils.parse is used here to turn the Date into text; the pattern gives a
			// 16-character result: two-digit day and month, four-digit year, and 24-hour time.
			return DateUtils.parse(dtLembrete, "dd/MM/yyyy HH:mm");
		} catch (Exception e) {
			// Any failure while formatting gives the same empty text as a missing date, so callers
			// cannot tell the two cases apart.
			return "";
		}
	 }
		return "";
	}

}
